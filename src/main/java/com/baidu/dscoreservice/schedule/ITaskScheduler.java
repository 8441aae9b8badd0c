/*
 * The scheduler contract: queue Task2 objects, cancel or look them up by id, and release a running
 * slot.
 */
package com.baidu.dscoreservice.schedule;

import com.baidu.dscoreservice.schedule.task.Task2;

public interface ITaskScheduler {
    public void enqueueTask(Task2 task);
 
    boolean cancelTask(String taskId);
    boolean cancelTaskSilently(String taskId);
    boolean isTaskScheduled(String taskId);
    
    void removeRunningTask(int what, String resultId, int priority);
}
