/*
 * Listener side of risk changes. A subclass implements onRiskChanged, and onTransact checks the
 * token and unpacks transaction 1 into that call. asInterface lets a holder keep either the local
 * object or a RiskChangeListenerProxy behind the same interface.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RiskChangeListenerStub extends Binder implements IRiskChangeListener {
    static final String DESCRIPTOR = "com.baidu.dusecurity.module.antivirus.model.scan.IRiskChangeListener";

    public RiskChangeListenerStub() {
        // Attaching under the descriptor lets asInterface return this object directly in its own
        // process, with no parcel round trip.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * A local listener is returned as it is; any other binder is wrapped in a proxy.
     */
    public static IRiskChangeListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IRiskChangeListener) {
            return (IRiskChangeListener) iin;
        }
        return new RiskChangeListenerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // The token is checked only for code 1. The descriptor query below is answered
                // without it.
                data.enforceInterface(DESCRIPTOR);
                // A leading int tells whether a RiskInfo follows.
                onRiskChanged(data.readInt() != 0 ? (RiskInfo) RiskInfo.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Any other code is left to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
