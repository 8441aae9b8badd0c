/*
 * Receiving side of the ICallBack Binder interface. Subclasses implement the four callbacks, and
 * onTransact unpacks incoming parcels and calls them. asInterface returns a local object when the
 * binder lives in this process and an ICallBackProxy otherwise, so callers use the same ICallBack
 * type in both cases. The descriptor and the four transaction codes are shared with ICallBackProxy
 * and must agree on both sides.
 */
package com.baidu.dscoreservice.network.http;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调函数处理类
 */
public abstract class ICallBackStub extends Binder implements ICallBack {
    static final String DESCRIPTOR = "com.baidu.dscoreservice.network.http.ICallBack";

    public ICallBackStub() {
        // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
        // within the same process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * 绑定
     */
    public static ICallBack asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }

        // Non-null only for a Binder in this process that attached an owner under DESCRIPTOR. A
        // binder from another process gives null and is wrapped in a proxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

        if ((iin != null) && (iin instanceof ICallBack)) {
            return (ICallBack) iin;
        }

        return new ICallBackProxy(obj);
    }
    /**
     * 绑定对象
     */
    public IBinder asBinder() {
        return this;
    }

    /**
     * 复写收发函数
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // INTERFACE_TRANSACTION is the framework's descriptor query, and it is answered
            // without reading an interface token.
            case INTERFACE_TRANSACTION:

                reply.writeString(DESCRIPTOR);

                return true;
            case TRANSACTION_onSuccess: {
                data.enforceInterface(DESCRIPTOR);

                HttpResult _arg0;

                // Mirrors the proxy: a leading int 0 means a null result, and any other value
                // means a parcelled HttpResult follows.
                if (0 != data.readInt()) {
                    _arg0 = HttpResult.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }

                this.onSuccess(_arg0);

                reply.writeNoException();

                return true;
            }
            case TRANSACTION_onCancel: {
                data.enforceInterface(DESCRIPTOR);

                HttpResult _arg0;

                if (0 != data.readInt()) {
                    _arg0 = HttpResult.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }

                this.onCancel(_arg0);

                reply.writeNoException();

                return true;
            }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);

                HttpResult _arg0;

                if (0 != data.readInt()) {
                    _arg0 = HttpResult.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }

                this.onError(_arg0);

                reply.writeNoException();

                return true;
            }
            case TRANSACTION_onFinish: {
                data.enforceInterface(DESCRIPTOR);


                this.onFinish();

                reply.writeNoException();

                return true;
            }
            default:
                // Unknown codes go to Binder, which handles the framework's own transactions and
                // returns false for the rest.
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and are fixed per method. Both ends must use the same
     * numbers, so renumbering changes which callback a peer's call reaches.
     */
    static final int TRANSACTION_onFinish  = (IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_onCancel  = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onError   = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
