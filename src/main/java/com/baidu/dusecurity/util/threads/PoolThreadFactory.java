/*
 * Names each new thread after its pool kind plus a per-factory counter starting at 1. A UI
 * factory's first thread is DxOptUiThreadPool#1, and a background factory's first is
 * DxOptBkgThreadPool#1.
 */
package com.baidu.dusecurity.util.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory implements ThreadFactory {

    private AtomicInteger threadCounter = new AtomicInteger(1);
    private boolean uiThread;

    public PoolThreadFactory(boolean uiT2) {
        uiThread = uiT2;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        if (uiThread) {
            return new Thread(runnable, "DxOptUiThreadPool#" + threadCounter.getAndIncrement());
        }
        return new Thread(runnable, "DxOptBkgThreadPool#" + threadCounter.getAndIncrement());
    }
}
