package com.baidu.dscoreservice.network.http;

import com.baidu.dscoreservice.network.http.client.ClientRequest;
import com.baidu.dscoreservice.network.http.client.ClientResponse;
import com.baidu.dscoreservice.network.http.client.Interceptor;
import com.baidu.dscoreservice.network.http.client.InterceptorChain;

import java.io.IOException;

final class LoggingInterceptor implements Interceptor {

  final HttpClients client;

  LoggingInterceptor(HttpClients client) {
    this.client = client;
  }

  @Override
  public final ClientResponse intercept(InterceptorChain chain) throws IOException {
    ClientRequest request = chain.request();
    new StringBuilder().append(request.url).append(" request");
    ClientResponse response = chain.proceed(request);
    new StringBuilder().append(request.url).append(" response");
    return response;
  }

}
