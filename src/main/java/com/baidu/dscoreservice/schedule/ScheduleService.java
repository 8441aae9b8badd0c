/*
 * Routes scheduling requests to per-protocol schedulers. Each public task method parses the URI,
 * builds a task class chosen by its scheme, and hands it to dispatch, which enqueues it on the
 * scheduler registered for that scheme. The caller gets the task's result string, or null if
 * creation or dispatch fails. The protocols map, filled once in the constructor, is the state all
 * methods read, and getInstance lazily builds the one shared service.
 */
package com.baidu.dscoreservice.schedule;

import android.content.Context;

import com.baidu.dscoreservice.DsLog;
import com.baidu.dscoreservice.LogLevel;
import com.baidu.dscoreservice.schedule.task.AdsTask;
import com.baidu.dscoreservice.schedule.task.DbTask;
import com.baidu.dscoreservice.schedule.task.HttpTask;
import com.baidu.dscoreservice.schedule.task.Task2;
import com.baidu.dscoreservice.schedule.task.TaskType;

import java.util.HashMap;

public class ScheduleService extends ScheduleServiceStub {
    /**
     * Maps a scheme name to its ITaskScheduler; only "http" is ever put, so dispatch,
     * isTaskScheduled and cancelTask fail for every other scheme.
     */
    private HashMap protocols;

    /**
     * Volatile so a thread reading it outside the lock in getInstance sees a fully built service.
     */
    private static volatile ScheduleService instance;

    private Context context;

    private Task2 createTask(String url, String data, int taskType, ScheduleTask callback,
            IScheduleListener listener) {
        Task2 task = null;
        ParsedUri parsedUri = new ParsedUri(url);
        switch (parsedUri.getScheme()) {
            case "http":
                task = new HttpTask(context, parsedUri, data, taskType, callback, listener);
                break;
            case "ads":
                task = new AdsTask(context, parsedUri, data, taskType, callback, listener);
                break;
            case "db":
                task = new DbTask(context, parsedUri, data, taskType, callback, listener);
                break;
        }
        return task;
    }

    /**
     * Private so getInstance is the only way in; this context is kept for every task the service
     * creates.
     */
    private ScheduleService(Context context) {
        this.context = context;
        protocols = new HashMap<String, com.baidu.dscoreservice.schedule.ITaskScheduler>();
        com.baidu.dscoreservice.schedule.ITaskScheduler httpTask = new TaskScheduler(this.context);
        protocols.put("http", httpTask);
    }

    /**
     * The second null check inside the lock stops two racing threads from each building a service.
     * Only the first caller's context is stored; later arguments are ignored.
     */
    public static ScheduleService getInstance(Context context) {
        if (instance == null) {
            synchronized (ScheduleService.class) {
                if (instance == null) {
                    instance = new ScheduleService(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false, enqueuing nothing, when no scheduler is registered for the task's scheme;
     * otherwise hands the task to that scheduler and returns true.
     */
    private boolean dispatch(Task2 task) {
        boolean ret = false;
        if (!protocols.containsKey(task.getUri().getScheme())) {
            return ret;
        }
        com.baidu.dscoreservice.schedule.ITaskScheduler taskScheduler = (com.baidu.dscoreservice.schedule.ITaskScheduler) protocols.get(task.getUri().getScheme());
        taskScheduler.enqueueTask(task);
        ret = true;
        return ret;
    }

    @Override
    public final String addTask(String url, String data, ScheduleTask callback,
            IScheduleListener listener) {
        DsLog.logMessage(("ScheduleService:" + data), LogLevel.DEBUG);
        // TaskType.DEFAULT becomes the task's priority in Task2.
        Task2 task = createTask(url, data, TaskType.DEFAULT, callback, listener);
        if (task == null) {
            DsLog.logMessage("scheduleService pushData create task failed...", LogLevel.ERROR);
            return null;
        } else if (!dispatch(task)) {
            return null;
        } else {
            // For an HttpTask this is the request id, the same value the listener callbacks carry,
            // so callers can match events to this call.
            return task.getResult();
        }
    }

    /**
     * Byte-payload variant of addTask: only "http" is accepted, and the byte[] HttpTask
     * constructor attaches bs to the request instead of a text part.
     */
    @Override
    public final String addTaskWithData(String uri, byte[] bs, ScheduleTask callback,
            IScheduleListener listener) {
        DsLog.logMessage(("abc_ScheduleService: uri:" + uri + " data:" + bs + " listener:"
                + listener), LogLevel.DEBUG);
        DsLog.logMessage(("abc_ScheduleService: listener:" + listener), LogLevel.DEBUG);
        Task2 task = null;
        int taskType = TaskType.DEFAULT;
        ParsedUri parsedUri = new ParsedUri(uri);
        switch (parsedUri.getScheme()) {
            case "http":
                task = new HttpTask(context, parsedUri, bs, taskType, callback, listener);
                break;
        }

        if (task == null) {
            DsLog.logMessage("scheduleService pullData create task failed...", LogLevel.ERROR);
            return null;
        } else if (!dispatch(task)) {
            return null;
        } else {
            return task.getResult();
        }
    }

    /**
     * Chooses the scheduler by the protocol argument rather than by parsing uri; false when no
     * scheduler is registered for it.
     */
    @Override
    public final boolean isTaskScheduled(String uri, String protocol) {
        if (!protocols.containsKey(protocol)) {
            DsLog.logMessage("not find protocol", LogLevel.ERROR);
            return false;
        }
        com.baidu.dscoreservice.schedule.ITaskScheduler taskScheduler = (com.baidu.dscoreservice.schedule.ITaskScheduler) protocols.get(protocol);
        return taskScheduler.isTaskScheduled(uri);
    }

    @Override
    public final String updateTask(String uri, String data, ScheduleTask callback,
            IScheduleListener listener) {
        DsLog.logMessage(("abc_ScheduleService: uri:" + uri + " data:" + data + " listener:"
                + listener), LogLevel.DEBUG);
        DsLog.logMessage(("abc_ScheduleService: listener:" + listener), LogLevel.DEBUG);
        // Same create-then-dispatch steps as addTask; only the log text differs.
        Task2 task = createTask(uri, data, TaskType.DEFAULT, callback, listener);
        if (task == null) {
            DsLog.logMessage("scheduleService pullData create task failed...", LogLevel.ERROR);
            return null;
        } else if (!dispatch(task)) {
            return null;
        } else {
            return task.getResult();
        }
    }

    /**
     * Delegates to the scheduler's cancelTaskSilently with the tag; false when protocol has no
     * scheduler.
     */
    @Override
    public final boolean cancelTask(String tag, String protocol) {
        if (!protocols.containsKey(protocol)) {
            DsLog.logMessage("not find protocol", LogLevel.ERROR);
            return false;
        }
        com.baidu.dscoreservice.schedule.ITaskScheduler taskSchedule = (com.baidu.dscoreservice.schedule.ITaskScheduler) protocols.get(protocol);
        return taskSchedule.cancelTaskSilently(tag);
    }

    @Override
    public final String replaceTask(String uri, String data, ScheduleTask callback,
            IScheduleListener listener) {
        DsLog.logMessage(("schedule updateData:" + data), LogLevel.DEBUG);
        // Identical flow to addTask apart from logging.
        Task2 task = createTask(uri, data, TaskType.DEFAULT, callback, listener);
        if (task == null) {
            DsLog.logMessage("scheduleService updateData create task failed...", LogLevel.ERROR);
            return null;
        } else if (!dispatch(task)) {
            return null;
        } else {
            return task.getResult();
        }
    }

    @Override
    public final String submitTask(String uri, String data, ScheduleTask callback,
            IScheduleListener listener) {
        DsLog.logMessage(("schedule deleteData:" + data), LogLevel.DEBUG);
        // Also follows the addTask flow; nothing here differs but the messages.
        Task2 task = createTask(uri, data, TaskType.DEFAULT, callback, listener);
        if (task == null) {
            DsLog.logMessage("schedulerService deleteData create task filed...", LogLevel.ERROR);
            return null;
        } else if (!dispatch(task)) {
            return null;
        } else {
            return task.getResult();
        }
    }

}
