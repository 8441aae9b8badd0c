/*
 * Sends a risk change to a listener in another process as transaction 1, carrying the token, a
 * presence flag and the RiskInfo. It blocks for the reply, rethrows any exception the listener
 * recorded, and recycles both parcels even when the call fails.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a listener in another process through its binder, with the codes of
 * RiskChangeListenerStub.
 */
final class RiskChangeListenerProxy implements IRiskChangeListener {
    private final IBinder remote;

    RiskChangeListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onRiskChanged(RiskInfo riskInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RiskChangeListenerStub.DESCRIPTOR);
            // The same flag-then-RiskInfo layout that RiskChangeListenerStub reads back.
            if (riskInfo != null) {
                data.writeInt(1);
                riskInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
