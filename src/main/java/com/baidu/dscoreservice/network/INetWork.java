/*
 * Binder interface through which other components queue a Request and later cancel it by its
 * request id.
 */
package com.baidu.dscoreservice.network;

import android.os.IInterface;
import android.os.RemoteException;

import com.baidu.dscoreservice.network.http.Request;

public interface INetWork extends IInterface {

  void execute(Request req) throws RemoteException;

  void cancel(String requestId) throws RemoteException;

}
