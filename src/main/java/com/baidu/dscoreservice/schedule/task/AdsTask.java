/*
 * Task for the "ads" scheme whose start always reports false and whose stop does nothing;
 * ScheduleService creates it but never enqueues it, since no "ads" scheduler is registered.
 */
package com.baidu.dscoreservice.schedule.task;

import android.content.Context;

import com.baidu.dscoreservice.schedule.IScheduleListener;
import com.baidu.dscoreservice.schedule.ParsedUri;
import com.baidu.dscoreservice.schedule.ScheduleTask;

public final class AdsTask extends Task2 {
    public AdsTask(Context context, ParsedUri uri, String data, int type, ScheduleTask callback,
            IScheduleListener listener) {
        super(context, uri, data, type, callback, listener);
    }

    @Override
    public final boolean start() {
        return false;
    }

    @Override
    public final void stop() {

    }

}
