/*
 * Forwards risk changes from the scan model to TrojanScanManager's handler as message 7, but only
 * once a scan has finished and the risk is non-null; earlier changes are dropped.
 */
package com.baidu.dusecurity.module.trojan.data;

import android.os.Message;

import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

final class ScanResultForwarder extends AbstractRiskItem {
    ScanResultForwarder() {
    }

    @Override
    public final void onRiskChanged(RiskInfo riskInfo) {
        if (TrojanScanManager.scanFinished && riskInfo != null) {
            Message obtainMessage = TrojanScanManager.handler.obtainMessage();
            obtainMessage.what = 7;
            obtainMessage.obj = riskInfo;
            TrojanScanManager.handler.sendMessage(obtainMessage);
        }
    }
}
