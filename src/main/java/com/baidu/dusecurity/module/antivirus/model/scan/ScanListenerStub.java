/*
 * Receives ScanListener calls sent through Binder from another process. onTransact checks each
 * parcel's interface token and maps the transaction code to the matching method with its
 * arguments. It then writes a reply with no exception, plus the int result for getProgress.
 * asInterface gives callers the local object when the binder lives in their process, and a proxy
 * otherwise.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ScanListenerStub extends Binder implements ScanListener {
    /**
     * Registers this object under the descriptor, so queryLocalInterface in the same process
     * returns it instead of a proxy.
     */
    public ScanListenerStub() {
        attachInterface(this, "com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
    }

    /**
     * A null binder yields null. A local ScanListener is returned as is, so its calls skip
     * marshalling, and any other binder is wrapped in a proxy that sends transactions.
     */
    public static ScanListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
        if (iin == null || !(iin instanceof ScanListener)) {
            return new AVScanListenerProxy(obj);
        }
        return (ScanListener) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Codes 1 to 13 must match the numbering the sending side uses, so renumbering a case breaks
     * every caller. enforceInterface throws SecurityException when the parcel was written for
     * another descriptor.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                setPhase(data.readInt());
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                onPhaseBegin();
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                setFileCount(data.readInt());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                setTotalCount(data.readInt());
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                onPhaseEnd();
                reply.writeNoException();
                return true;
            case 6:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                onStepDone(data.readInt());
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                onProgressUpdate(data.readInt());
                reply.writeNoException();
                return true;
            case 8:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                // Arguments are read in the order they were written: the string first, then the
                // float.
                onFileProgress(data.readString(), data.readFloat());
                reply.writeNoException();
                return true;
            case 9:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                RiskInfo _arg0;
                // A leading int flags presence: 0 means a null RiskInfo, and any other value means
                // its fields follow for RiskInfo.CREATOR.
                if (data.readInt() != 0) {
                    _arg0 = (RiskInfo) RiskInfo.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                onResultFound(_arg0);
                reply.writeNoException();
                return true;
            case 10:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                onScanError(data.readInt());
                reply.writeNoException();
                return true;
            case 11:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                onCancelled();
                reply.writeNoException();
                return true;
            case 12:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                onFinished();
                reply.writeNoException();
                return true;
            case 13:
                data.enforceInterface("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                // The only code with a return value, which is written after the no-exception
                // header.
                int _result = getProgress();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            // IBinder.INTERFACE_TRANSACTION asks for the descriptor and is answered without an
            // interface check.
            case 1598968902:
                reply.writeString("com.baidu.dusecurity.module.antivirus.model.scan.IAVScanListener");
                return true;
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
