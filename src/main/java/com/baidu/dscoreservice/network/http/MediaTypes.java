/*
 * Shared media type constants, each parsed once with a UTF-8 charset. Because octetStream already
 * carries a charset, NetWorkService's text-part fallback to it keeps UTF-8 and appends nothing.
 */
package com.baidu.dscoreservice.network.http;

import okhttp3.MediaType;

public final class MediaTypes {

  public static final MediaType markdown = MediaType.parse("text/x-markdown; charset=utf-8");
  public static final MediaType octetStream = MediaType.parse("application/octet-stream; charset=utf-8");
  public static final MediaType plainText = MediaType.parse("text/plain; charset=utf-8");
  public static final MediaType json = MediaType.parse("text/json; charset=utf-8");
  public static final MediaType xml = MediaType.parse("text/xml; charset=utf-8");
  public static final MediaType html = MediaType.parse("text/html; charset=utf-8");

}
