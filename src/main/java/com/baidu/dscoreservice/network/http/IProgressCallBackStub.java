/*
 * Receiving side of the IProgressCallBack Binder interface. onTransact unpacks the three longs of
 * a progress call and invokes onProgress, which subclasses implement along with asBinder.
 * asInterface returns the IProgressCallBack that queryLocalInterface finds under DESCRIPTOR, or
 * else wraps the binder in an IProgressCallBackProxy.
 */
package com.baidu.dscoreservice.network.http;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IProgressCallBackStub extends Binder implements IProgressCallBack {

    static final String DESCRIPTOR = "com.baidu.dscoreservice.network.http.IProgressCallBack";

    /**
     * 绑定
     */
    public static IProgressCallBack asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

        if ((iin != null) && (iin instanceof IProgressCallBack)) {
            return (IProgressCallBack) iin;
        }

        return new IProgressCallBackProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:

                reply.writeString(DESCRIPTOR);

                return true;
            case TRANSACTION_onProgress: {
                data.enforceInterface(DESCRIPTOR);

                // Read in the order the proxy writes them: current, total, speed.
                long currentLen = data.readLong();
                long totalLen = data.readLong();
                long speed = data.readLong();

                this.onProgress(currentLen, totalLen, speed);

                reply.writeNoException();

                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * The interface has a single method, so its code is FIRST_CALL_TRANSACTION, the same constant
     * the proxy sends.
     */
    static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION);
}
