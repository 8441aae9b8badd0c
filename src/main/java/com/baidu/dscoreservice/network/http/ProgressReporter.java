/*
 * Tracks transfer progress and pushes it to an IProgressCallBack. start records the initial and
 * total byte counts and schedules a ProgressReportTask every second. updateProgress stores the
 * latest absolute count. finish sends any unreported bytes, then a closing report with speed 0,
 * and cancels the task. start must run first because it creates the counters; with a null callback
 * every method does nothing and the counters stay unset.
 */
package com.baidu.dscoreservice.network.http;

import android.os.RemoteException;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 进度处理器
 */
public final class ProgressReporter {

    // 回调
    IProgressCallBack callback;
    // 总字节数
    long totalBytes;
    // 当前已经下载的字节数
    AtomicLong currentBytes;
    // 最后一次汇报时的位置
    AtomicLong startBytes;

    // 定时器
    private ScheduledFuture timer;

    /**
     * 构造函数
     *
     * @param callback 回调接口
     */
    public ProgressReporter(IProgressCallBack callback) {
        this.callback = callback;
    }

    /**
     * 下载完成后的进度确认
     */
    public final void finish() {
        if (callback != null) {
            try {
                // With a mark of 9000 and a final count of 9400, one report carries speed 400
                // before the closing report with speed 0. With no gap, only the closing report is
                // sent.
                long gap = currentBytes.get() - startBytes.get();
                if (gap > 0) {
                    // 有额外的增量（gap）就得汇报一下
                    callback.onProgress(currentBytes.get(), totalBytes, gap);
                }

                // speed位0，表示下载结束
                callback.onProgress(currentBytes.get(), totalBytes, 0);

            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // 停掉定时器
            if (timer != null) {
                // cancel(true) also interrupts a report that is running at that moment.
                timer.cancel(true);
            }
        }
    }

    /**
     * 更新进度
     *
     * @param byteCount 更新下载的字节数
     */
    public final void updateProgress(long byteCount) {
        if (callback != null) {
            // Stores an absolute count, not an increment, and the report task derives speed from
            // it.
            currentBytes.set(byteCount);
        }
    }

    /**
     * 启动
     *
     * @param startBytes 开始时的进度
     */
    public final void start(long startBytes, long totalBytes) {
        if (callback != null) {
            // The last-reported mark and the current count both start at startBytes, so the first
            // timed report's speed covers only bytes moved after start.
            this.startBytes = new AtomicLong(startBytes);
            this.currentBytes = new AtomicLong(startBytes);
            this.totalBytes = totalBytes;

            // 每秒汇报一次进度
            timer = ExecutorHolder
                    .getInstance()
                    .executor
                    .scheduleWithFixedDelay(new ProgressReportTask(this), 1, 1, TimeUnit.SECONDS);
        }
    }

}
