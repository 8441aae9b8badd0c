/*
 * Client-side ICallBack that forwards each callback across Binder to the object behind remote.
 * Each method writes the interface token and, for an HttpResult argument, an int flag (1 present,
 * 0 null) followed by the parcelled result. It then makes a blocking transact with the code
 * defined in ICallBackStub and rethrows any exception the other side wrote into the reply. Both
 * parcels are recycled in finally on every path.
 */
package com.baidu.dscoreservice.network.http;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ICallBackProxy implements ICallBack {

    private IBinder remote;

    ICallBackProxy(IBinder remote) {
        this.remote = remote;
    }

    public final void onFinish() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token must equal ICallBackStub.DESCRIPTOR, or enforceInterface on the receiving
            // side rejects the call.
            _data.writeInterfaceToken(ICallBackStub.DESCRIPTOR);

            remote.transact(ICallBackStub.TRANSACTION_onFinish, _data, _reply, 0);
            // readException throws the exception that the receiving side recorded, so a failure in
            // the remote callback reaches the caller as an exception.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    public final void onCancel(HttpResult result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICallBackStub.DESCRIPTOR);

            // The flag and the field order must mirror what ICallBackStub.onTransact reads for
            // TRANSACTION_onCancel.
            if (result != null) {
                _data.writeInt(1);
                result.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }

            remote.transact(ICallBackStub.TRANSACTION_onCancel, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Returns the binder this proxy talks to, so the callback can be written into another parcel.
     */
    public final android.os.IBinder asBinder() {
        return remote;
    }

    public final void onError(HttpResult result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICallBackStub.DESCRIPTOR);

            if (result != null) {
                _data.writeInt(1);
                result.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }

            remote.transact(ICallBackStub.TRANSACTION_onError, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public final void onSuccess(HttpResult result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(ICallBackStub.DESCRIPTOR);

            if (result != null) {
                _data.writeInt(1);
                result.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }

            remote.transact(ICallBackStub.TRANSACTION_onSuccess, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
