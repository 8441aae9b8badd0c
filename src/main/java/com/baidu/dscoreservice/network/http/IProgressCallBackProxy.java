/*
 * Client-side IProgressCallBack that sends each progress update across Binder as three longs after
 * the interface token. It makes a blocking transact with TRANSACTION_onProgress and rethrows any
 * exception returned in the reply.
 */
package com.baidu.dscoreservice.network.http;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class IProgressCallBackProxy implements IProgressCallBack {

    private IBinder remote;

    IProgressCallBackProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * 下载进度回调
     *
     * @param currentLen 当前进度
     * @param totalLen   下载文件总长度
     * @param speed      下载速度
     */
    public final void onProgress(long currentLen, long totalLen, long speed) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IProgressCallBackStub.DESCRIPTOR);

            // The write order (current, total, speed) must match the read order in
            // IProgressCallBackStub.onTransact.
            data.writeLong(currentLen);
            data.writeLong(totalLen);
            data.writeLong(speed);

            remote.transact(IProgressCallBackStub.TRANSACTION_onProgress, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public final android.os.IBinder asBinder() {
        return remote;
    }
}
