/*
 * Receiving side of the schedule service: the constructor registers this object under the service
 * descriptor, and onTransact decodes each call and passes it to the abstract IScheduleService
 * method a subclass implements. It then writes the no-exception marker and the result. Codes map
 * as 1 addTask, 2 updateTask, 3 addTaskWithData, 4 replaceTask, 5 submitTask, 6 isTaskScheduled
 * and 7 cancelTask, while 8 returns a fixed 0.
 */
package com.baidu.dscoreservice.schedule;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ScheduleServiceStub extends Binder implements IScheduleService {

    /**
     * Attaching the interface lets a same-process queryLocalInterface on this descriptor return
     * this object itself.
     */
    public ScheduleServiceStub() {
        attachInterface(this, "com.baidu.dscoreservice.schedule.IScheduleService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {

        switch (code) {
            // A caller must write, in exactly this order, the token, type, task id, an int flag,
            // the task fields when the flag is nonzero, and then the listener binder.
            case 1: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                String type = data.readString();
                String taskId = data.readString();
                ScheduleTask task = null;
                // A zero flag means no task was sent and the method gets null. Any nonzero value,
                // for example 1, makes ScheduleTaskCreator read the eight task fields that follow.
                if (0 != data.readInt()) {
                    task = (ScheduleTask) ScheduleTask.CREATOR.createFromParcel(data);
                }

                // asInterface wraps the listener binder, so a null binder gives a null listener
                // and a remote one gives a proxy.
                IScheduleListener listener = ScheduleListenerStub.asInterface(data
                        .readStrongBinder());
                String result = this.addTask(type, taskId, task, listener);
                reply.writeNoException();
                // The result may be null; writeString records that, and the caller reads it back
                // as null.
                reply.writeString(result);
                return true;
            }
            case 2: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                String type = data.readString();
                String taskId = data.readString();
                ScheduleTask task = null;
                if (0 != data.readInt()) {
                    task = (ScheduleTask) ScheduleTask.CREATOR.createFromParcel(data);
                }

                IScheduleListener listener = ScheduleListenerStub
                        .asInterface(data.readStrongBinder());
                String result = this.updateTask(type, taskId, task, listener);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 3: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                String type = data.readString();
                // Code 3 carries a byte array in place of the task id, read with createByteArray,
                // which gives null when the caller wrote a null array.
                byte[] payload = data.createByteArray();
                ScheduleTask task = null;
                if (0 != data.readInt()) {
                    task = (ScheduleTask) ScheduleTask.CREATOR.createFromParcel(data);
                }

                IScheduleListener listener = ScheduleListenerStub
                        .asInterface(data.readStrongBinder());
                String result = this.addTaskWithData(type, payload, task, listener);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 4: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                String type = data.readString();
                String taskId = data.readString();
                ScheduleTask task = null;
                if (0 != data.readInt()) {
                    task = (ScheduleTask) ScheduleTask.CREATOR.createFromParcel(data);
                }

                IScheduleListener listener = ScheduleListenerStub
                        .asInterface(data.readStrongBinder());
                String result = this.replaceTask(type, taskId, task, listener);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 5: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                String type = data.readString();
                String taskId = data.readString();
                ScheduleTask task = null;
                if (0 != data.readInt()) {
                    task = (ScheduleTask) ScheduleTask.CREATOR.createFromParcel(data);
                }

                IScheduleListener listener = ScheduleListenerStub
                        .asInterface(data.readStrongBinder());
                String result = this.submitTask(type, taskId, task, listener);
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 6: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                String type = data.readString();
                String taskId = data.readString();
                boolean result = this.isTaskScheduled(type, taskId);
                reply.writeNoException();
                // Booleans are sent as int 1 for true and 0 for false.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 7: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                String type = data.readString();
                String taskId = data.readString();
                boolean result = this.cancelTask(type, taskId);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 8: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleService");
                // Code 8 neither checks the token nor reads arguments; it always replies 0.
                int result = 0;
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            // Binder's interface-descriptor query, answered with the service descriptor.
            case 1598968902: {
                reply.writeString("com.baidu.dscoreservice.schedule.IScheduleService");
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
