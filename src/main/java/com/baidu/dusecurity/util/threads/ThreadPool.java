/*
 * Holds two executors backed by unbounded PriorityBlockingQueues that order waiting
 * PrioritizedTasks. The UI pool has max(2, cores/2) threads, so 8 cores give 4 threads and 2 cores
 * give 2. The background pool has a single thread. Core and maximum sizes are equal, so neither
 * pool grows. enqueueTime is stamped before execute, so tasks of equal priority run in submission
 * order. A task that starts a new core thread skips the queue.
 */
package com.baidu.dusecurity.util.threads;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {

    public ThreadPoolExecutor uiExecutor;
    public ThreadPoolExecutor bkgExecutor;

    private ThreadPool() {
        int executorNum = Math.max(2, Runtime.getRuntime().availableProcessors() / 2);
        uiExecutor = new ThreadPoolExecutor(executorNum, executorNum, 1L, TimeUnit.SECONDS,
                new PriorityBlockingQueue(), new PoolThreadFactory(true));

        bkgExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS,
                new PriorityBlockingQueue(), new PoolThreadFactory(false));
    }

    ThreadPool(byte b) {
        this();
    }

    public final void executeHighPriority(Runnable runnable) {
        PrioritizedTask task = new PrioritizedTask(runnable, true);
        task.enqueueTime = System.currentTimeMillis();
        this.uiExecutor.execute(task);
    }

    public final void executeWithPriority(Runnable runnable, int priority) {
        PrioritizedTask task = new PrioritizedTask(runnable, priority);
        task.enqueueTime = System.currentTimeMillis();
        this.bkgExecutor.execute(task);
    }

}
