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
    }
}
