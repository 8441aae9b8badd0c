/*
 * Turns an IOException from a failed call into an HttpResult. A cancelled call, for example one
 * stopped through NetWorkService.cancel, gets code 2 and a fixed message; any other failure gets
 * code 16 and carries the exception's message.
 */
package com.baidu.dscoreservice.network.http;

import java.io.IOException;

import okhttp3.Call;

public final class ResponseFactory {

  public static HttpResult fromException(Call httpCall, IOException e) {
    boolean isCanceled = httpCall.isCanceled();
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
