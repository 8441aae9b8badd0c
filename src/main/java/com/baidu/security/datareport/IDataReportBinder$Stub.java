/*
 * Receiving side of the IDataReportBinder interface for Android Binder IPC. A service subclasses
 * it to implement the six report methods, and onTransact unpacks each incoming transaction code
 * back into one of those calls. asInterface gives a caller either the local object, when the
 * binder lives in the same process, or a DataReportBinderProxy that writes calls into parcels. The
 * proxy must use the same transaction codes and argument order that onTransact reads, or the
 * arguments will be read wrongly.
 */
package com.baidu.security.datareport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IDataReportBinder$Stub extends Binder implements IDataReportBinder {
    private static final String DESCRIPTOR = "com.baidu.security.datareport.IDataReportBinder";

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION: basicTypes 0, record 1, send 2, count 3,
     * repeat 4, crash 5. Both sides must use the same numbers.
     */
    static final int TRANSACTION_basicTypes = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_count = (IBinder.FIRST_CALL_TRANSACTION + 3);

    static final int TRANSACTION_crash = (IBinder.FIRST_CALL_TRANSACTION + 5);

    static final int TRANSACTION_record = (IBinder.FIRST_CALL_TRANSACTION + 1);

    static final int TRANSACTION_repeat = (IBinder.FIRST_CALL_TRANSACTION + 4);

    static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 2);

    /**
     * Construct the stub at attach it to the interface.
     */
    public IDataReportBinder$Stub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when caller and
        // service share a process.
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.baidu.security.datareport.IDataReportBinder interface,
     * generating a proxy if needed.
     */
    public static IDataReportBinder asInterface(IBinder obj) {
        // Same process: the attached stub is returned and calls run directly. Other process:
        // queryLocalInterface gives null and the calls go through the proxy.
        if ((obj == null)) {
            return null;
        }
        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof IDataReportBinder))) {
            return ((IDataReportBinder) iin);
        }
        return new DataReportBinderProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            // Answers the framework's descriptor query with this interface's name.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_basicTypes: {
                // Throws SecurityException when the parcel's interface token does not match
                // DESCRIPTOR; every case checks this before reading arguments.
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                long _arg1;
                _arg1 = data.readLong();
                boolean _arg2;
                // Booleans travel as ints, and any nonzero value means true.
                _arg2 = (0 != data.readInt());
                float _arg3;
                _arg3 = data.readFloat();
                double _arg4;
                _arg4 = data.readDouble();
                String _arg5;
                _arg5 = data.readString();
                this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_record: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                String _arg1;
                _arg1 = data.readString();
                this.record(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_send: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                String _arg1;
                _arg1 = data.readString();
                this.send(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_count: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                int _arg2;
                _arg2 = data.readInt();
                this.count(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_repeat: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                String _arg2;
                _arg2 = data.readString();
                this.repeat(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_crash: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                String _arg1;
                _arg1 = data.readString();
                this.crash(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
        }
        // Unknown codes go to Binder's default handling, which returns false for codes it does not
        // know.
        return super.onTransact(code, data, reply, flags);
    }
}
