/*
 * Timer task run by ProgressReporter's scheduled executor. It reports the bytes moved since the
 * previous run as the speed, then moves the reporter's last-reported mark forward.
 */
package com.baidu.dscoreservice.network.http;

import android.os.RemoteException;

/**
 * 进度上报任务
 */
final class ProgressReportTask implements Runnable {

    private final ProgressReporter reporter;

    ProgressReportTask(ProgressReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        if (reporter.callback != null) {
            long current = reporter.currentBytes.get();
            long last = reporter.startBytes.get();

            try {
                // Speed is the byte difference since the last report. With runs about a second
                // apart, a mark of 4000 and a current count of 6500 report a speed of 2500.
                reporter.callback.onProgress(current, reporter.totalBytes, current - last);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // 下次汇报的起始点
            reporter.startBytes.set(current);
        }
    }
}
