/*
 * Turns the scan model's ScanActionListener callbacks into messages on TrojanScanManager.handler,
 * whose handleMessage relays them to scan listeners. The method names differ from the events they
 * carry: onRangeChanged posts 2 (start), onStateChanged 3 (progress), onRiskSelected 4 (risk
 * found), onCountChanged 5 (finish) and onProgressChanged 8 (error). The handler must be non-null
 * before the model calls back.
 */
package com.baidu.dusecurity.module.trojan.data;

import android.os.Message;

import com.baidu.dusecurity.module.antivirus.model.ScanActionListener;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.util.Logger;

public final class ScanCallbackForwarder implements ScanActionListener {
    final TrojanScanManager manager;

    public ScanCallbackForwarder(TrojanScanManager trojanScanManager) {
        this.manager = trojanScanManager;
    }

    @Override
    public final void onCountChanged(int i) {
        new StringBuilder("mScanCallback -> onScanFinish，Taskid = ").append(String.valueOf(i));
        Logger.trace();
        // Code 5 also sets scanFinished, which lets later risk changes through.
        TrojanScanManager.handler.sendEmptyMessage(5);
    }

    @Override
    public final void onProgressChanged(int i, int i2) {
        new StringBuilder("mScanCallback -> onError，taskId=").append(String.valueOf(i))
                .append("***").append(String.valueOf(i2));
        Logger.trace();
        Message obtainMessage = TrojanScanManager.handler.obtainMessage();
        obtainMessage.what = 8;
        // Only the second argument travels, as the error code; EmptyRunnable passes 2 when no task
        // started.
        obtainMessage.arg1 = i2;
        TrojanScanManager.handler.sendMessage(obtainMessage);
    }

    @Override
    public final void onRangeChanged(int i, int i2) {
        new StringBuilder("mScanCallback -> onScanStart，Taskid=").append(String.valueOf(i))
                .append("**").append(String.valueOf(i2));
        Logger.trace();
        TrojanScanManager.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onRiskSelected(RiskInfo riskInfo) {
        Message obtainMessage = TrojanScanManager.handler.obtainMessage();
        obtainMessage.what = 4;
        obtainMessage.obj = riskInfo;
        TrojanScanManager.handler.sendMessage(obtainMessage);
    }

    @Override
    public final void onStateChanged(int i) {
        Message obtainMessage = TrojanScanManager.handler.obtainMessage();
        obtainMessage.what = 3;
        // arg1 carries the progress value straight to onScanProgress.
        obtainMessage.arg1 = i;
        TrojanScanManager.handler.sendMessage(obtainMessage);
    }
}
