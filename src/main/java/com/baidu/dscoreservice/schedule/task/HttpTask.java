/*
 * Ties a scheduled task to one network Request: configure builds the request from the task's URI,
 * payload and callback, and start and stop pass that request's id or the request itself to the
 * network service's cancel and execute. The request id becomes the task's result, so scheduler
 * bookkeeping, cancellation and listener callbacks all share one key.
 */
package com.baidu.dscoreservice.schedule.task;

import android.content.Context;
import android.os.RemoteException;

import com.baidu.dscoreservice.network.INetWork;
import com.baidu.dscoreservice.network.NetWorkService;
import com.baidu.dscoreservice.network.http.Request;
import com.baidu.dscoreservice.schedule.IScheduleListener;
import com.baidu.dscoreservice.schedule.ParsedUri;
import com.baidu.dscoreservice.schedule.ScheduleTask;

public final class HttpTask extends Task2 {
    private Request request;

    public HttpTask(Context context, ParsedUri uri, String data, int type, ScheduleTask callback,
            IScheduleListener listener) {
        super(context, uri, data, type, callback, listener);
        configure(false);
    }

    public HttpTask(Context context, ParsedUri uri, byte[] bytes, int type, ScheduleTask callback,
            IScheduleListener listener) {
        super(context, uri, bytes, type, callback, listener);
        configure(true);
    }

    /**
     * Runs after super in each constructor, so text or bytes are already set; isBytes says which
     * one to attach.
     */
    private void configure(boolean isBytes) {

        request = new Request();
        result = request.requestId;

        // One TaskListener serves as both the completion and the progress callback.
        TaskListener taskListener = new TaskListener(this);
        request.listener = taskListener;
        request.progress = taskListener;
        request.timeout = callback.type;
        // A URI that failed to parse leaves the request url null.
        request.url = uri.uri == null ? null : uri.uri.toString();

        if (isBytes) {
            request.bytes = bytes;
        } else {
            request.setTextPart(text, "text/x-markdown; charset=utf-8");
        }

        if (callback.enabled) {
            request.fileName = callback.taskId;
        }
    }

    /**
     * Cancels the request: the scheduler cancels a running task through start().
     */
    @Override
    public final boolean start() {
        try {
            ((INetWork) NetWorkService.getInstance(context)).cancel(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reports true whether or not the remote cancel threw.
        return true;
    }

    /**
     * Sends the request: the scheduler dispatches a task through stop().
     */
    @Override
    public final void stop() {
        try {
            ((INetWork) NetWorkService.getInstance(context)).execute(request);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
