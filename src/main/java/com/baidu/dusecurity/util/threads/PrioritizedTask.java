/*
 * Wraps a Runnable so a PriorityBlockingQueue can order it. compareTo puts a lower priority number
 * first and breaks ties by earlier enqueueTime: priority 3 runs before 5, and two priority-5 tasks
 * queued at 1000 and 1200 run in that order. The isUiTask constructor keeps the default priority
 * of 5. run() lowers the thread to background priority before calling the task, then drops the
 * task reference.
 */
package com.baidu.dusecurity.util.threads;

import android.os.SystemClock;

public final class PrioritizedTask implements Comparable, Runnable {

    private int priority = 5;
    public long enqueueTime;
    private boolean isUiTask;
    private Runnable task;

    public PrioritizedTask(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
        this.isUiTask = false;
    }

    public PrioritizedTask(Runnable task, boolean isUiTask) {
        this.task = task;
        this.isUiTask = isUiTask;
    }

    @Override
    public final int compareTo(Object obj) {
        int i = -1;
        PrioritizedTask pt = (PrioritizedTask) obj;
        if (priority < pt.priority) {
            i = -1;
        } else if (priority > pt.priority) {
            i = 1;
        } else if (enqueueTime < pt.enqueueTime) {
            i = -1;
        } else if (enqueueTime > pt.enqueueTime) {
            i = 1;
        } else if (enqueueTime >= pt.enqueueTime) {
            i = 0;
        }

        return i;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(10);
        SystemClock.elapsedRealtime();
        task.run();
        SystemClock.elapsedRealtime();
        task = null;

    }

}
