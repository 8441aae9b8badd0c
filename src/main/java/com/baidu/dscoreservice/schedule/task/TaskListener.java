/*
 * Relays network callbacks for one HttpTask to its scheduler and schedule listener. Cancel, error
 * and success first ask the scheduler, if the weak handler still holds it, to remove the running
 * task, passing a numeric code that differs per outcome, the request id and the callback's
 * priority. They then forward the request id, code and message to the listener. A missing
 * scheduler or listener is only logged.
 */
package com.baidu.dscoreservice.schedule.task;

import android.os.RemoteException;

import com.baidu.dscoreservice.DsLog;
import com.baidu.dscoreservice.LogLevel;
import com.baidu.dscoreservice.network.http.HttpResult;
import com.baidu.dscoreservice.network.http.ICallBackStub;
import com.baidu.dscoreservice.network.http.IProgressCallBack;

final class TaskListener extends ICallBackStub implements IProgressCallBack {

    final HttpTask owner;

    TaskListener(HttpTask owner) {
        this.owner = owner;
    }

    /**
     * Forwards to the listener's onStart with the request id; unlike the outcome hooks it leaves
     * the scheduler untouched.
     */
    @Override
    public final void onFinish() throws RemoteException {
        DsLog.logMessage(("mScheduleListener onStart..."), LogLevel.DEBUG);
        if (owner.listener != null) {
            owner.listener.onStart(owner.result);
        } else {
            DsLog.logMessage("mScheduleListener is null", LogLevel.ERROR);
        }

    }

    @Override
    public final void onProgress(long downloadSize, long totalSize, long workSpeed)
            throws RemoteException {
        if (owner.listener != null) {
            // Whole percentage, multiplied before dividing: 512 of 2048 bytes gives 512*100/2048 =
            // 25. A total of zero or less reports 0 rather than dividing by zero, and the long
            // arithmetic keeps downloadSize*100 from overflowing before the cast.
            int progress = totalSize > 0 ? (int) (downloadSize * 100 / totalSize) : 0;
            owner.listener.onProgress(owner.result, progress, workSpeed);
        } else {
            DsLog.checkNotNull(owner.listener, "mScheduleListener is null");
        }

    }

    @Override
    public final void onCancel(HttpResult httpResult) throws RemoteException {
        DsLog.logMessage(("mScheduleListener onCancel..." + httpResult.message), LogLevel.DEBUG);
        // The scheduler is told before the listener, so anything the listener starts runs after
        // the removal request.
        if (owner.handler.get() != null) {
            ((com.baidu.dscoreservice.schedule.ITaskScheduler) owner.handler.get()).removeRunningTask(
                    4, owner.result, owner.callback.priority);
        } else {
            DsLog.logMessage("mNetSchedule.get() is null", LogLevel.ERROR);
        }
        if (owner.listener != null) {
            owner.listener.onCancel(owner.result, httpResult.code, httpResult.message);
        } else {
            DsLog.logMessage("mScheduleListener is null", LogLevel.ERROR);
        }
    }

    @Override
    public final void onError(HttpResult httpResult) throws RemoteException {
        DsLog.logMessage(("mScheduleListener onFailure..." + httpResult.message), LogLevel.DEBUG);
        // Same order as onCancel, with a different code.
        if (owner.handler.get() != null) {
            ((com.baidu.dscoreservice.schedule.ITaskScheduler) owner.handler.get()).removeRunningTask(
                    2, owner.result, owner.callback.priority);
        } else {
            DsLog.logMessage("mNetSchedule.get() is null", LogLevel.ERROR);
        }
        if (owner.listener != null) {
            owner.listener.onError(owner.result, httpResult.code,
                    httpResult.message);
        } else {
            DsLog.logMessage("mScheduleListener is null", LogLevel.ERROR);
        }
    }

    @Override
    public final void onSuccess(HttpResult httpResult) throws RemoteException {
        DsLog.logMessage(("mScheduleListener onComplete..." + httpResult.message), LogLevel.DEBUG);
        if (owner.handler.get() != null) {
            ((com.baidu.dscoreservice.schedule.ITaskScheduler) owner.handler.get()).removeRunningTask(
                    3, owner.result, owner.callback.priority);
        } else {
            DsLog.checkNotNull(owner.handler.get(), "mNetScheduler.get() is null");
        }
        if (owner.listener != null) {
            owner.listener.onComplete(owner.result, httpResult.code,
                    httpResult.message);
        } else {
            DsLog.checkNotNull(owner.listener, "mScheduleListener is null");
        }
    }
}
