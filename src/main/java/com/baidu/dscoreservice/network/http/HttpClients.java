/*
 * Builds one OkHttp client with the dispatcher, interceptors and timeouts, plus two copies that
 * route through fixed HTTP proxies, and picks one per call from the active mobile APN.
 * selectClient reads NetStatusMonitor's connectivity manager, so the monitor must be initialised
 * first, as NetWorkService's constructor does.
 */
package com.baidu.dscoreservice.network.http;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.dscoreservice.network.http.interceptor.NetInterceptor;
import com.baidu.dscoreservice.network.monitors.NetStatusMonitor;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

public final class HttpClients {

  OkHttpClient dispatcherClient;
  OkHttpClient ctWapClient;
  OkHttpClient wapProxyClient;

  public HttpClients() {
    // With a core size of 0 and a SynchronousQueue, no task waits in a queue: each call takes an
    // idle thread or a new one, up to 20, and idle threads end after 60 seconds. The dispatcher's
    // limit of 10 running requests keeps it below that thread cap.
    ThreadPoolExecutor threadPool = new ThreadPoolExecutor(Config.corePoolSize,
        Config.maxPoolSize, Config.keepAliveSeconds, TimeUnit.SECONDS,
        new SynchronousQueue(),
        Util.threadFactory("DSHttp Dispatcher", false));
    Dispatcher dispatcher = new Dispatcher(threadPool);
    dispatcher.setMaxRequests(Config.maxRequests);
    dispatcher.setMaxRequestsPerHost(Config.maxRequestsPerHost);
    // NetInterceptor runs before LoggingInterceptor, since application interceptors run in the
    // order they are added.
    dispatcherClient = new OkHttpClient.Builder()
        .addInterceptor(new NetInterceptor())
        .addInterceptor(new LoggingInterceptor(this))
        .dispatcher(dispatcher)
        .connectTimeout(Config.connectTimeout, TimeUnit.SECONDS)
        .readTimeout(Config.readTimeout, TimeUnit.SECONDS)
        .writeTimeout(Config.writeTimeout, TimeUnit.SECONDS)
        .build();

    Proxy proxy =
        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
    // newBuilder keeps the base client's dispatcher, thread pool and interceptors and changes only
    // the proxy.
    wapProxyClient = dispatcherClient.newBuilder().proxy(proxy).build();

    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
    ctWapClient = dispatcherClient.newBuilder().proxy(proxy).build();
  }

  // Picks the client whose proxy matches the current mobile APN.
  public final OkHttpClient selectClient() {
    NetworkInfo activeNetwork =
        NetStatusMonitor.getInstance().connectivityManager.getActiveNetworkInfo();
    // Stays "Unknow" when there is no active network, when it isn't mobile, or when it has no
    // extra info, and then the base client is chosen. Example: extra info "cmwap" is upper-cased
    // to "CMWAP" and selects wapProxyClient.
    String apn = "Unknow";
    if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
      String extraInfo = activeNetwork.getExtraInfo();
      if (extraInfo != null) {
        apn = extraInfo.toUpperCase();
      }
    }
    OkHttpClient httpClient;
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
