/*
 * Callbacks through which a task reports its state; each may throw RemoteException when the
 * listener is reached through Binder and the call fails.
 */
package com.baidu.dscoreservice.schedule;

import android.os.IInterface;
import android.os.RemoteException;

public interface IScheduleListener extends IInterface
{
    void onStart    ( String result ) throws RemoteException;
    void onProgress ( String result, int type, long rate ) throws RemoteException;
    void onError    ( String result, int errorCode, String text ) throws RemoteException;
    void onCancel   ( String result, int errorCode, String text ) throws RemoteException;
    void onComplete ( String result, int errorCode, String text ) throws RemoteException;
}
