/*
 * Declares the schedule service's task operations, each keyed by a type string plus either a task
 * id or, in addTaskWithData, a raw byte payload.
 */
package com.baidu.dscoreservice.schedule;

import android.os.IInterface;

public interface IScheduleService extends IInterface {

    public abstract String addTask( String type, String taskId,
            ScheduleTask task, IScheduleListener listener );
    
    public abstract String addTaskWithData( String type, byte[] data,
            ScheduleTask task, IScheduleListener listener );

    /**
     * When called through the stub, both boolean answers travel as an int, 1 or 0.
     */
    public abstract boolean cancelTask( String type, String taskId );

    public abstract boolean isTaskScheduled( String type, String taskId );

    public abstract String replaceTask( String type, String taskId,
            ScheduleTask task, IScheduleListener listener );

    public abstract String submitTask( String type, String taskId,
            ScheduleTask task, IScheduleListener listener );

    public abstract String updateTask( String type, String taskId,
            ScheduleTask task, IScheduleListener listener );
}
