/*
 * Client side of the scan service for callers in another process. Each method writes the token and
 * its arguments into a fresh parcel, sends it under its own code from 1 to 13, and reads the
 * answer from the reply. call() always recycles the request. On success it returns the reply still
 * open, and readInt, readList or a direct recycle must then free it, so each reply is freed once
 * on every path. Booleans travel as ints: 1 for true, 0 for false.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Calls the scan service in another process, with the codes of AntivirusManagerStub.
 */
final class AntivirusManagerProxy implements IAntivirusManager {
    private final IBinder remote;

    AntivirusManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * On failure the reply is recycled here before the exception is rethrown, because the caller
     * never receives it.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * Uses the stub's descriptor, which is the token its onTransact enforces.
     */
    private static Parcel data() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(AntivirusManagerStub.DESCRIPTOR);
        return data;
    }

    /**
     * Writes 1 and then the risk, or a lone 0 for null. AntivirusManagerStub.readRisk reads the
     * same layout.
     */
    private static void writeRisk(Parcel data, RiskInfo risk) {
        if (risk != null) {
            data.writeInt(1);
            risk.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    /**
     * Frees the reply after the read, so it must be the last read on that reply.
     */
    private int readInt(Parcel reply) {
        int value = reply.readInt();
        reply.recycle();
        return value;
    }

    private List readList(Parcel reply) {
        // RiskInfo's class loader is supplied so that the parcelled elements can be rebuilt.
        List value = reply.readArrayList(RiskInfo.class.getClassLoader());
        reply.recycle();
        return value;
    }

    @Override
    public int setAutoScan(boolean isAuto) throws RemoteException {
        Parcel data = data();
        data.writeInt(isAuto ? 1 : 0);
        return readInt(call(1, data));
    }

    @Override
    public int startScan(List pkgs, ScanListener listener, int scanType) throws RemoteException {
        Parcel data = data();
        data.writeList(pkgs);
        // Only the listener's binder crosses the process boundary, and a null listener is sent as
        // a null binder.
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        data.writeInt(scanType);
        return readInt(call(2, data));
    }

    @Override
    public int registerListener(int type, ScanListener listener) throws RemoteException {
        Parcel data = data();
        data.writeInt(type);
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        return readInt(call(3, data));
    }

    @Override
    public void cancelScan(int id) throws RemoteException {
        Parcel data = data();
        data.writeInt(id);
        // No answer is read, but the open reply that call() returned still has to be recycled
        // here.
        call(4, data).recycle();
    }

    @Override
    public boolean addResult(RiskInfo riskInfo, boolean isTrust) throws RemoteException {
        Parcel data = data();
        writeRisk(data, riskInfo);
        data.writeInt(isTrust ? 1 : 0);
        // The service's boolean comes back as an int, and any nonzero value counts as true.
        return readInt(call(5, data)) != 0;
    }

    @Override
    public boolean addResultOption(RiskInfo riskInfo, boolean isTrust, boolean isRestore) throws RemoteException {
        Parcel data = data();
        writeRisk(data, riskInfo);
        data.writeInt(isTrust ? 1 : 0);
        data.writeInt(isRestore ? 1 : 0);
        return readInt(call(6, data)) != 0;
    }

    @Override
    public void stopScan(int scanType) throws RemoteException {
        Parcel data = data();
        data.writeInt(scanType);
        call(7, data).recycle();
    }

    @Override
    public boolean registerRiskListener(IRiskChangeListener listener) throws RemoteException {
        Parcel data = data();
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        return readInt(call(8, data)) != 0;
    }

    @Override
    public boolean unregisterRiskListener(IRiskChangeListener listener) throws RemoteException {
        Parcel data = data();
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        return readInt(call(9, data)) != 0;
    }

    @Override
    public List getThreats(int riskType, int flags) throws RemoteException {
        Parcel data = data();
        data.writeInt(riskType);
        data.writeInt(flags);
        return readList(call(10, data));
    }

    @Override
    public int getThreatCount(int riskType, int flags) throws RemoteException {
        Parcel data = data();
        data.writeInt(riskType);
        data.writeInt(flags);
        return readInt(call(11, data));
    }

    @Override
    public List getHistory(int riskType, int flags) throws RemoteException {
        Parcel data = data();
        data.writeInt(riskType);
        data.writeInt(flags);
        return readList(call(12, data));
    }

    @Override
    public int getRiskLevel(int riskType, int flags) throws RemoteException {
        Parcel data = data();
        data.writeInt(riskType);
        data.writeInt(flags);
        return readInt(call(13, data));
    }
}
