/*
 * Client side of the listener interface: each callback is packed into a Parcel and sent through
 * the remote binder, using codes 1 to 5 for onStart through onComplete to match what
 * ScheduleListenerStub reads. Calls use flags 0, so each blocks until the other side answers. Any
 * exception recorded in the reply is rethrown here.
 */
package com.baidu.dscoreservice.schedule;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ScheduleListenerProxy implements IScheduleListener
{
    /**
     * The binder of the listener in the other process; asBinder returns it so the proxy can be
     * passed on as that same binder.
     */
    private IBinder remote;

    ScheduleListenerProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void onStart( String result ) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The interface token goes first, because the receiving stub's enforceInterface
            // rejects a parcel whose token names a different interface.
            data.writeInterfaceToken("com.baidu.dscoreservice.schedule.IScheduleListener");
            data.writeString(result);
            remote.transact(1, data, reply, 0);
            // readException throws if the receiving side reported an exception in place of the
            // no-exception marker.
            reply.readException();
        } finally {
            // Both parcels come from a pool and are returned in finally, so they are released even
            // when the transaction throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onProgress( String result, int type, long rate )
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.baidu.dscoreservice.schedule.IScheduleListener");
            data.writeString(result);
            // The order string, int, long must stay in step with the stub's reads for code 2.
            data.writeInt(type);
            data.writeLong(rate);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onError( String result, int errorCode, String text )
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.baidu.dscoreservice.schedule.IScheduleListener");
            data.writeString(result);
            data.writeInt(errorCode);
            data.writeString(text);
            remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onCancel( String result, int errorCode, String text )
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.baidu.dscoreservice.schedule.IScheduleListener");
            data.writeString(result);
            data.writeInt(errorCode);
            data.writeString(text);
            remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void onComplete( String result, int errorCode, String text )
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.baidu.dscoreservice.schedule.IScheduleListener");
            data.writeString(result);
            data.writeInt(errorCode);
            data.writeString(text);
            remote.transact(5, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

}
