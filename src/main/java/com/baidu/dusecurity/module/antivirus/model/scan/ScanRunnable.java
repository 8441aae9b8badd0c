package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.ScanResultListener;

/**
 * Runs one scan result through the model. forced is always false, so the risk's ignore is
 * cancelled, and the change is notified; the boolean returned by updateRisk is passed on to the
 * listener as the deleted flag.
 */
public final class ScanRunnable implements Runnable {
    final ScanResultListener listener;
    final Context context;
    final RiskInfo result;
    final boolean forced;
    public ScanRunnable(ScanResultListener aListener, Context context, RiskInfo result) {
        listener = aListener;
        this.context = context;
        this.result = result;
        forced = false;
    }

    @Override
    public final void run() {
        listener.onScanFinished();
        boolean deleted = ((AntivirusModel)AntivirusModelFactory.getScanModel(context)).updateRisk(result, forced, true);
        listener.onItemScanned(result, deleted);
    }
}
