/*
 * Holds a task's settings as a Parcelable so they can cross processes in schedule-service calls.
 * CREATOR rebuilds one using the same field order that writeToParcel writes.
 */
package com.baidu.dscoreservice.schedule;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScheduleTask implements Parcelable {

    public static final Parcelable.Creator CREATOR;
    public int priority;
    public int type;

    int retryCount;
    boolean forceRun;
    int timeout;
    int interval;
    
    public boolean enabled;
    public String taskId;
    
    static {
        CREATOR = new ScheduleTaskCreator();
    }
    
    public final int describeContents() {
        return 0;
    }

    /**
     * Seven ints are written, then the id string, with the two booleans sent as 1 or 0; any change
     * here must be matched in ScheduleTaskCreator.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.priority);
        parcel.writeInt(this.type);
        parcel.writeInt(this.retryCount);
        parcel.writeInt(this.forceRun ? 1 : 0);
        parcel.writeInt(this.timeout);
        parcel.writeInt(this.interval);
        parcel.writeInt(enabled?1:0);
        parcel.writeString(this.taskId);
    }

}
