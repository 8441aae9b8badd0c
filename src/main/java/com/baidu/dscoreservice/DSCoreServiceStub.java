/*
 * Receives Binder calls for the core service and turns each transaction code into a call on the
 * abstract getters, which a subclass supplies. The constructor registers this object under the
 * interface descriptor, so a same-process lookup of that descriptor gets the object itself rather
 * than a proxy. Each reply writes the no-exception marker before the result, so callers must read
 * in that order.
 */
package com.baidu.dscoreservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DSCoreServiceStub extends Binder implements IDSCoreService{

    public DSCoreServiceStub() {
        attachInterface(this, "com.baidu.dscoreservice.IDSCoreService");
    }
    
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact( int code, Parcel data,
            Parcel reply, int flags )
            throws RemoteException {

        switch (code) {
            // Code 1 returns the name string, while codes 2 and 3 hand back the network and
            // schedule binders.
            case 1: {
                data.enforceInterface("com.baidu.dscoreservice.IDSCoreService");
                String result = this.getName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 2: {
                data.enforceInterface("com.baidu.dscoreservice.IDSCoreService");
                IBinder result = this.getNetworkBinder();
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            case 3: {
                data.enforceInterface("com.baidu.dscoreservice.IDSCoreService");
                IBinder result = this.getScheduleBinder();
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            // Binder's interface-descriptor query, answered with the descriptor string.
            case 1598968902: {
                reply.writeString("com.baidu.dscoreservice.IDSCoreService");
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    
    }
}
