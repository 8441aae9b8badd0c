/*
 * A named looper thread at priority 0, on which the scheduler's handler runs.
 */
package com.baidu.dscoreservice.schedule;

import android.os.HandlerThread;

final class SchedulerThread extends HandlerThread {

    final TaskScheduler scheduler;

    public SchedulerThread(TaskScheduler scheduler, String name) {
        super(name, 0);
        this.scheduler = scheduler;
    }

}
