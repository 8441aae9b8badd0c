/*
 * Holds the state every scheduled task shares: context, parsed URI, priority, callback and
 * listener from ScheduleService, plus a text or a byte payload depending on the constructor used.
 * Subclasses supply start and stop and fill result, and TaskListener reads the weakly held
 * scheduler back to remove finished tasks.
 */
package com.baidu.dscoreservice.schedule.task;

import android.content.Context;

import com.baidu.dscoreservice.schedule.IScheduleListener;
import com.baidu.dscoreservice.schedule.ITaskScheduler;
import com.baidu.dscoreservice.schedule.ParsedUri;
import com.baidu.dscoreservice.schedule.ScheduleTask;

import java.lang.ref.WeakReference;

public abstract class Task2 {
    protected Context context;
    protected ParsedUri uri;
    protected int priority;
    protected IScheduleListener listener;
    protected ScheduleTask callback;
    protected String text;
    protected byte[] bytes;
    protected TaskSettings settings;
    protected String result;
    /**
     * Weak, so a task does not keep its scheduler alive; get() yields null once it is collected,
     * which TaskListener checks.
     */
    protected WeakReference handler;

    /**
     * Text constructor; bytes stays null here and text stays null in the byte constructor, so each
     * task carries one payload.
     */
    public Task2(Context context, ParsedUri uri, String text, int priority,
            ScheduleTask callback, IScheduleListener listener) {
        this.context = context;
        this.uri = uri;
        this.priority = priority;
        this.callback = callback;
        this.text = text;
        this.listener = listener;
        this.settings = new TaskSettings();
    }
    public Task2(Context context, ParsedUri uri, byte[] bytes, int priority,
            ScheduleTask callback, IScheduleListener listener) {
        this.context = context;
        this.uri = uri;
        this.priority = priority;
        this.callback = callback;
        this.bytes = bytes;
        this.listener = listener;
        this.settings = new TaskSettings();
    }

    public final void setHandler(ITaskScheduler handler) {
        this.handler = new WeakReference(handler);
    }

    public abstract boolean start();

    public abstract void stop();


    public final IScheduleListener getListener() {
        return listener;
    }

    public final ParsedUri getUri() {
        return uri;
    }

    public final ScheduleTask getCallback() {
        return callback;
    }

    public final String getResult(){
        return result;
    }

    /**
     * Clears the listener under the task's lock; later TaskListener callbacks then find it null
     * and only log.
     */
    public final void release() {
        synchronized (this) {
            listener = null;
        }
        return;
    }
}
