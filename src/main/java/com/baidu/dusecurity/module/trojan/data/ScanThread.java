/*
 * Starts a scan off the calling thread: run asks the scan model to scan manager.scanSource,
 * reporting to manager.scanCallback, and stores the returned task id for cancelScan. An id of -1
 * means nothing started, so EmptyRunnable is posted to the handler to report an error and a
 * finish.
 */
package com.baidu.dusecurity.module.trojan.data;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.Logger;

public final class ScanThread extends Thread {
    final TrojanScanManager manager;

    public ScanThread(TrojanScanManager trojanScanManager) {
        this.manager = trojanScanManager;
    }

    @Override
    public final void run() {
        this.manager.taskId = ((AntivirusModel) AntivirusModelFactory
                .getScanModel(AppContext.context))
                .getRiskState(this.manager.scanSource, this.manager.scanCallback);
        new StringBuilder(" ").append(String.valueOf(this.manager.taskId));
        Logger.traceEvent();
        if (this.manager.taskId == -1) {
            TrojanScanManager.handler.post(new EmptyRunnable(this));
        }
    }
}
