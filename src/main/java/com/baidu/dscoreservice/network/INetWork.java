package com.baidu.dscoreservice.network;

import android.os.IInterface;

import com.baidu.dscoreservice.network.http.Request;

public interface INetWork extends IInterface {

  void execute(Request req);

  void cancel(String requestId);

}
