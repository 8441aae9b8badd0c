/*
 * Holds the task type constant used as the default, zero.
 */
package com.baidu.dscoreservice.schedule.task;

public final class TaskType {
    public static final int DEFAULT = 0;
}
