/*
 * Per-task options that Task2 creates fresh, all starting at zero or false.
 */
package com.baidu.dscoreservice.schedule.task;

public final class TaskSettings {
    public int priority = 0;
    public int retryCount = 0;
    public int maxRetries = 0;
    public int timeout = 0;
    public boolean enabled = false;

}
