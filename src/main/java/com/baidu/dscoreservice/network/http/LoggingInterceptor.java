/*
 * Application interceptor that passes each request down the chain unchanged and returns the
 * response as received; because it is added after NetInterceptor, it sees the request as that
 * interceptor passes it on.
 */
package com.baidu.dscoreservice.network.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class LoggingInterceptor implements Interceptor {

  final HttpClients client;

  LoggingInterceptor(HttpClients client) {
    this.client = client;
  }

  @Override
  public final Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    new StringBuilder().append(request.url()).append(" request");
    Response response = chain.proceed(request);
    new StringBuilder().append(request.url()).append(" response");
    return response;
  }

}
