package com.baidu.dusecurity.module.antivirus.model;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

/**
 * 扫描结果的监听器
 *
 */
public interface ScanResultListener {

    /**
     * 当扫描完成一项的时候
     */
    public void onItemScanned(RiskInfo info, boolean notifyClients);

    /**
     * 扫描完成
     */
    public void onScanFinished();
}
