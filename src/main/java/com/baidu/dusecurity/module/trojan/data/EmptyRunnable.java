package com.baidu.dusecurity.module.trojan.data;

final class EmptyRunnable implements Runnable {
    /**
     * Keeps a reference to the ScanThread that posted it.
     */
    final ScanThread worker;

    EmptyRunnable(ScanThread scanThread) {
        this.worker = scanThread;
    }

    @Override
    public final void run() {
        // -1: no service to scan with. The listeners hear it as a lost service (error 2, then the
        // end), so the scan screen does not wait for ever.
        this.worker.manager.scanCallback.onProgressChanged(-1, 2);
        this.worker.manager.scanCallback.onCountChanged(-1);
    }
}
