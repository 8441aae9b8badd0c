package com.baidu.dscoreservice.network.http;

import com.baidu.dscoreservice.network.http.client.HttpCall;

import java.io.IOException;

public final class ResponseFactory {

  public static HttpResult fromException(HttpCall httpCall, IOException e) {
    boolean isCanceled = httpCall.canceled;
    HttpResult result = new HttpResult();
    if (isCanceled) {
      result.code = 2;
      result.message = "Canceled by handle";
    } else {
      result.code = 16;
      result.message =
          "Exception occured while reading response body: { " + e.getMessage() + " }";
    }

    return result;
  }

}
