/*
 * Service side of the scan interface. A subclass implements the methods. onTransact turns each
 * incoming parcel back into a call, reading arguments in the order the proxy wrote them, then
 * writes a no-exception marker followed by the result. asInterface serves clients: in the same
 * process it returns the local object, and otherwise it wraps the binder in an
 * AntivirusManagerProxy.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Service-side base of IAntivirusManager: unpacks each transaction (codes 1 to 13, in the order
 * of the interface) and calls the method.
 */
public abstract class AntivirusManagerStub extends Binder implements IAntivirusManager {
    static final String DESCRIPTOR = "com.baidu.dusecurity.module.antivirus.model.scan.IAntivirusManager";

    public AntivirusManagerStub() {
        // Attaching under the descriptor is what lets queryLocalInterface in asInterface find this
        // object in its own process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null, so callers must check the result.
     */
    public static IAntivirusManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IAntivirusManager) {
            return (IAntivirusManager) iin;
        }
        return new AntivirusManagerProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static RiskInfo readRisk(Parcel data) {
        // The inverse of the proxy's writeRisk: a 0 flag gives null and nothing more is read,
        // while 1 means a RiskInfo follows.
        return data.readInt() != 0 ? (RiskInfo) RiskInfo.CREATOR.createFromParcel(data) : null;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // This code is answered with the descriptor alone, before the token check and the range
        // test.
        if (code == 1598968902) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1 to 13 are handed to Binder, so the default branch below only ever sees
        // 11 and 13.
        if (code < 1 || code > 13) {
            return super.onTransact(code, data, reply, flags);
        }
        // enforceInterface throws SecurityException when the leading token is not this descriptor.
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1: {
                int result = setAutoScan(data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 2: {
                List pkgs = data.readArrayList(getClass().getClassLoader());
                // The arguments are read in writing order: the list, then the listener binder,
                // then the scan type. Changing the order on either side breaks the other.
                int result = startScan(pkgs, ScanListenerStub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 3: {
                int type = data.readInt();
                int result = registerListener(type, ScanListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
            case 4:
                cancelScan(data.readInt());
                reply.writeNoException();
                break;
            case 5: {
                RiskInfo risk = readRisk(data);
                boolean result = addResult(risk, data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 6: {
                RiskInfo risk = readRisk(data);
                // Java evaluates arguments left to right, so isTrust is read before isRestore,
                // matching the proxy.
                boolean result = addResultOption(risk, data.readInt() != 0, data.readInt() != 0);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 7:
                stopScan(data.readInt());
                reply.writeNoException();
                break;
            case 8:
            case 9: {
                IRiskChangeListener listener = RiskChangeListenerStub.asInterface(data.readStrongBinder());
                boolean result = code == 8 ? registerRiskListener(listener) : unregisterRiskListener(listener);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                break;
            }
            case 10:
            case 12: {
                int riskType = data.readInt();
                // riskType comes first and flags second. The list goes back through writeList,
                // which the proxy reads with readArrayList.
                List result = code == 10 ? getThreats(riskType, data.readInt()) : getHistory(riskType, data.readInt());
                reply.writeNoException();
                reply.writeList(result);
                break;
            }
            // Only codes 11 and 13 reach this branch: 11 gives getThreatCount and 13 gives
            // getRiskLevel.
            default: {
                int riskType = data.readInt();
                int result = code == 11 ? getThreatCount(riskType, data.readInt()) : getRiskLevel(riskType, data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                break;
            }
        }
        return true;
    }
}
