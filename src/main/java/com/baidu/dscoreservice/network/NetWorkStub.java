/*
 * Binder stub that unpacks transactions for the INetWork descriptor, forwards them to execute or
 * cancel, and writes an empty no-exception reply. Code 2 carries a Request and code 3 a request
 * id; codes it doesn't handle fall through to Binder's default handling.
 */
package com.baidu.dscoreservice.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.baidu.dscoreservice.network.http.Request;

public abstract class NetWorkStub extends Binder implements INetWork {

  public NetWorkStub() {
    attachInterface(this, "com.baidu.dscoreservice.network.INetWork");
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    switch (code) {
      case INTERFACE_TRANSACTION: {
        reply.writeString("com.baidu.dscoreservice.network.INetWork");
        return true;
      }
      case 1: {
        // enforceInterface rejects a parcel whose descriptor token differs from this interface's
        // descriptor.
        data.enforceInterface("com.baidu.dscoreservice.network.INetWork");
        // The arguments of this transaction are read and ignored.
        data.readInt();
        data.readLong();
        data.readInt();
        data.readFloat();
        data.readDouble();
        data.readString();
        reply.writeNoException();
        return true;
      }
      case 2: {
        data.enforceInterface("com.baidu.dscoreservice.network.INetWork");
        final Request request;
        // A leading int marks whether a Request follows: 0 means the caller sent null, any other
        // value means a Request parcel comes next.
        if ((0 != data.readInt())) {
          request = (Request) Request.CREATOR.createFromParcel(data);
        } else {
          request = null;
        }
        this.execute(request);
        reply.writeNoException();
        return true;
      }
      case 3: {
        data.enforceInterface("com.baidu.dscoreservice.network.INetWork");
        final String requestId = data.readString();
        this.cancel(requestId);
        reply.writeNoException();
        return true;
      }
      default: {
        return super.onTransact(code, data, reply, flags);
      }
    }
  }

}
