package com.baidu.dscoreservice.network.http;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dscoreservice.network.http.client.Dispatcher;
import com.baidu.dscoreservice.network.http.client.HttpClient;
import com.baidu.dscoreservice.network.http.client.internal.ThreadFactories;
import com.baidu.dscoreservice.network.http.interceptor.NetInterceptor;
import com.baidu.dscoreservice.network.monitors.NetStatusMonitor;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HttpClients {

  HttpClient dispatcherClient;
  HttpClient ctWapClient;
  HttpClient wapProxyClient;

  public HttpClients() {
    dispatcherClient = new HttpClient();
    dispatcherClient.interceptors.add(new NetInterceptor());
    dispatcherClient.interceptors.add(new LoggingInterceptor(this));

    ThreadPoolExecutor threadPool = new ThreadPoolExecutor(Config.corePoolSize,
        Config.maxPoolSize, Config.keepAliveSeconds, TimeUnit.SECONDS,
        new SynchronousQueue(),
        ThreadFactories.threadFactory("DSHttp Dispatcher", false));
    Dispatcher dispatcher = new Dispatcher(threadPool);
    dispatcher.b(Config.maxRequests);
    dispatcher.a(Config.maxRequestsPerHost);
    dispatcherClient.dispatcher = dispatcher;

    long connectTimeout = Config.connectTimeout;
    TimeUnit connectUnit = TimeUnit.SECONDS;
    if (connectTimeout < 0L) {
      throw new IllegalArgumentException("timeout < 0");
    }
    if (connectUnit == null) {
      throw new IllegalArgumentException("unit == null");
    }
    long connectMillis = connectUnit.toMillis(connectTimeout);
    if (connectMillis > 2147483647L) {
      throw new IllegalArgumentException("Timeout too large.");
    }
    if (connectMillis == 0L && connectTimeout > 0L) {
      throw new IllegalArgumentException("Timeout too small.");
    }
    dispatcherClient.connectTimeout = (int) connectMillis;

    long readTimeout = Config.readTimeout;
    TimeUnit readUnit = TimeUnit.SECONDS;
    if (readTimeout < 0L) {
      throw new IllegalArgumentException("timeout < 0");
    }
    if (readUnit == null) {
      throw new IllegalArgumentException("unit == null");
    }
    long readMillis = readUnit.toMillis(readTimeout);
    if (readMillis > 2147483647L) {
      throw new IllegalArgumentException("Timeout too large.");
    }
    if (readMillis == 0L && readTimeout > 0L) {
      throw new IllegalArgumentException("Timeout too small.");
    }
    dispatcherClient.readTimeout = (int) readMillis;

    long writeTimeout = Config.writeTimeout;
    TimeUnit writeUnit = TimeUnit.SECONDS;
    if (writeTimeout < 0L) {
      throw new IllegalArgumentException("timeout < 0");
    }
    if (writeUnit == null) {
      throw new IllegalArgumentException("unit == null");
    }
    long writeMillis = writeUnit.toMillis(writeTimeout);
    if (writeMillis > 2147483647L) {
      throw new IllegalArgumentException("Timeout too large.");
    }
    if (writeMillis == 0L && writeTimeout > 0L) {
      throw new IllegalArgumentException("Timeout too small.");
    }
    dispatcherClient.writeTimeout = (int) writeMillis;

    wapProxyClient = dispatcherClient.copy();
    Proxy proxy =
        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
    wapProxyClient.proxy = proxy;

    ctWapClient = dispatcherClient.copy();
    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
    ctWapClient.proxy = proxy;
  }

  // Picks the client whose proxy matches the current mobile APN.
  public final HttpClient selectClient() {
    NetworkInfo activeNetwork =
        NetStatusMonitor.getInstance().connectivityManager.getActiveNetworkInfo();
    String apn = "Unknow";
    if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
      String extraInfo = activeNetwork.getExtraInfo();
      apn = extraInfo.toUpperCase();
    }
    HttpClient httpClient;
    if (apn.equals("CMWAP") || apn.equals("UNIWAP") || apn.equals("3GWAP")) {
      httpClient = wapProxyClient;
    } else if (apn.equals("CTWAP")) {
      httpClient = ctWapClient;
    } else {
      httpClient = dispatcherClient;
    }
    return httpClient;
  }

}
