/*
 * Client side of a scan listener in another process. Each method writes the interface token and
 * its arguments, sends them under a fixed code from 1 to 13, and blocks until the reply comes
 * back. data() builds the request with the token. call() transacts, rethrows any exception the
 * other side recorded, and recycles both parcels. Only getProgress reads a value back.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a scan listener in another process, with the codes of ScanListenerStub.
 */
final class AVScanListenerProxy implements ScanListener {
    private static final String DESCRIPTOR = "com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener";
    private final IBinder remote;

    AVScanListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private Parcel data() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends the call and returns the int the listener answered with (0 for none). */
    private int call(int code, Parcel data, boolean answers) throws RemoteException {
        // call takes ownership of data. Both parcels are recycled in finally, even when transact
        // or readException throws, so callers must not use data afterwards.
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes this a two-way call, so a reply arrives even for void methods.
            remote.transact(code, data, reply, 0);
            // If the listener recorded an exception in the reply, it is rethrown here instead of
            // failing silently.
            reply.readException();
            return answers ? reply.readInt() : 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Shorthand for the many callbacks that send one int and expect nothing back.
     */
    private void call(int code, int value) throws RemoteException {
        Parcel data = data();
        data.writeInt(value);
        call(code, data, false);
    }

    @Override
    public void setPhase(int i) throws RemoteException {
        call(1, i);
    }

    @Override
    public void onPhaseBegin() throws RemoteException {
        call(2, data(), false);
    }

    @Override
    public void setFileCount(int i) throws RemoteException {
        call(3, i);
    }

    @Override
    public void setTotalCount(int i) throws RemoteException {
        call(4, i);
    }

    @Override
    public void onPhaseEnd() throws RemoteException {
        call(5, data(), false);
    }

    @Override
    public void onStepDone(int i) throws RemoteException {
        call(6, i);
    }

    @Override
    public void onProgressUpdate(int i) throws RemoteException {
        call(7, i);
    }

    @Override
    public void onFileProgress(String str, float f) throws RemoteException {
        Parcel data = data();
        data.writeString(str);
        data.writeFloat(f);
        call(8, data, false);
    }

    @Override
    public void onResultFound(RiskInfo riskInfo) throws RemoteException {
        Parcel data = data();
        // A leading 1 or 0 tells the reader whether a RiskInfo follows, which lets null cross the
        // binder.
        if (riskInfo != null) {
            data.writeInt(1);
            riskInfo.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        call(9, data, false);
    }

    @Override
    public void onScanError(int i) throws RemoteException {
        call(10, i);
    }

    @Override
    public void onCancelled() throws RemoteException {
        call(11, data(), false);
    }

    @Override
    public void onFinished() throws RemoteException {
        call(12, data(), false);
    }

    @Override
    public int getProgress() throws RemoteException {
        // The only call that reads an answer: the int that follows the no-exception marker in the
        // reply.
        return call(13, data(), true);
    }
}
