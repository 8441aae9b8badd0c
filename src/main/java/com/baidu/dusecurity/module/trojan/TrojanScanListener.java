/*
 * Scan events TrojanScanManager relays to listeners from its handler messages: start, progress,
 * risks, errors and finish.
 */
package com.baidu.dusecurity.module.trojan;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

public interface TrojanScanListener {
    public void onScanError(int i);

    public void onScanFinish();

    public void onScanProgress(int i);

    public void onRiskFound(RiskInfo riskInfo);

    public void onScanStart();
}
