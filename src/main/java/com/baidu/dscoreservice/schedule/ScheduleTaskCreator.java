/*
 * Rebuilds a ScheduleTask by reading its fields in the order ScheduleTask.writeToParcel writes
 * them.
 */
package com.baidu.dscoreservice.schedule;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduleTaskCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel( Parcel source ) {
        
        ScheduleTask task = new ScheduleTask();
        task.priority = source.readInt();
        task.type = source.readInt();
        task.retryCount = source.readInt();
        // Only a stored 1 reads as true; 0 or any other value gives false.
        task.forceRun = source.readInt()==1;
        task.timeout = source.readInt();
        task.interval = source.readInt();
        task.enabled = source.readInt()==1;
        task.taskId = source.readString();
        return task;
    }

    @Override
    public final Object[] newArray( int size ) {
        // The array is typed ScheduleTask[], so callers may cast it to that type.
        return new ScheduleTask[size];
    }

}
