/*
 * Receiving side of the listener interface: onTransact unpacks each parcel written by
 * ScheduleListenerProxy and calls the matching abstract callback, which a subclass implements.
 * asInterface gives callers an IScheduleListener for any binder, either the local object itself or
 * a proxy over it.
 */
package com.baidu.dscoreservice.schedule;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ScheduleListenerStub extends Binder implements IScheduleListener
{
    /**
     * Returns null for a null binder. When the binder's local interface under this descriptor is
     * an IScheduleListener, that object is used directly; otherwise calls go through a new
     * ScheduleListenerProxy.
     */
    public static IScheduleListener asInterface(IBinder iBinder)
    {
        if (iBinder == null) {
            return null;
        }
        
        IInterface iInterface = iBinder.queryLocalInterface("com.baidu.dscoreservice.schedule.IScheduleListener");
        if ((iInterface != null) && ((iInterface instanceof IScheduleListener))) {
            return (IScheduleListener)iInterface;
        } else {
            return new ScheduleListenerProxy(iBinder);
        }
    }
    
    @Override
    public boolean onTransact( int code, Parcel data, Parcel reply, int flags ) throws RemoteException {
        
        // Codes 1 to 5 are onStart, onProgress, onError, onCancel and onComplete. Each checks the
        // interface token, reads its arguments in the order the proxy wrote them, and writes back
        // only the no-exception marker.
        switch (code) {
            case 1: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleListener");
                String result1 = data.readString();
                this.onStart(result1);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleListener");
                String result2 = data.readString();
                int type = data.readInt();
                long rate = data.readLong();
                this.onProgress(result2, type, rate);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleListener");
                String result3 = data.readString();
                // Error, cancel and complete all share the layout: string result, int code, string
                // text.
                int code3 = data.readInt();
                String text3 = data.readString();
                this.onError(result3, code3, text3);
                reply.writeNoException();
                return true;
            }
            case 4: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleListener");
                String result4 = data.readString();
                int code4 = data.readInt();
                String text4 = data.readString();
                this.onCancel(result4, code4, text4);
                reply.writeNoException();
                return true;
            }
            case 5: {
                data.enforceInterface("com.baidu.dscoreservice.schedule.IScheduleListener");
                String result5 = data.readString();
                int code5 = data.readInt();
                String text5 = data.readString();
                this.onComplete(result5, code5, text5);
                reply.writeNoException();
                return true;
            }
            // Binder's interface-descriptor query, answered with the descriptor and no token
            // check.
            case 1598968902: {
                reply.writeString("com.baidu.dscoreservice.schedule.IScheduleListener");
                return true;
            }
            default:
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
        
    }

    
}
