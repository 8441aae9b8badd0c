package com.baidu.dscoreservice.network;

import io.Buffer;
import io.ByteString;
import io.SegmentedByteString;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Pair;

import com.baidu.dscoreservice.network.http.FileResponseBody;
import com.baidu.dscoreservice.network.http.HttpScheduler;
import com.baidu.dscoreservice.network.http.IProgressCallBack;
import com.baidu.dscoreservice.network.http.MediaTypes;
import com.baidu.dscoreservice.network.http.Request;
import com.baidu.dscoreservice.network.http.client.ByteStringBody;
import com.baidu.dscoreservice.network.http.client.FormBodyBuilder;
import com.baidu.dscoreservice.network.http.client.Headers;
import com.baidu.dscoreservice.network.http.client.HeadersBuilder;
import com.baidu.dscoreservice.network.http.client.HttpUrl;
import com.baidu.dscoreservice.network.http.client.MediaType;
import com.baidu.dscoreservice.network.http.client.MultipartBody;
import com.baidu.dscoreservice.network.http.client.MultipartBuilder;
import com.baidu.dscoreservice.network.http.client.RequestBody;
import com.baidu.dscoreservice.network.http.client.RequestBuilder;
import com.baidu.dscoreservice.network.http.client.internal.ThreadFactories;
import com.baidu.dscoreservice.network.monitors.NetStatusMonitor;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetWorkService extends NetWorkStub {

  private static volatile NetWorkService instance = null;

  private HttpScheduler client;
  private Context context;

  private NetWorkService(Context context) {
    this.context = context;
    client = new HttpScheduler(this.context);
    this.context.registerReceiver(NetStatusMonitor.getInstance(), new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION));
  }

  public static NetWorkService getInstance(Context context) {
    if (instance == null) {
      synchronized (NetWorkService.class) {
        if (instance == null) {
          instance = new NetWorkService(context);
        }
      }
    }
    return instance;
  }

  @Override
  public final void execute(Request req) {
    HttpScheduler scheduler = client;
    RequestBuilder builder = new RequestBuilder();
    builder.tag = req.requestId;
    String url = req.url;
    if (url == null) {
      throw new IllegalArgumentException("url == null");
    }
    // Web socket schemes are requested over plain HTTP(S).
    if (url.regionMatches(true, 0, "ws:", 0, 3)) {
      url = "http:" + url.substring(3);
    } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
      url = "https:" + url.substring(4);
    }
    HttpUrl httpUrl = HttpUrl.parse(url);
    if (httpUrl == null) {
      String message = "unexpected url: " + url;
      throw new IllegalArgumentException(message);
    }
    builder.url(httpUrl);
    builder.timeout = req.timeout;
    builder.header("User-Agent", "DSCore");
    if (req.fileName != null) {
      // Resume a partial download that is already in the cache directory.
      String cacheName = FileUtils.md5(req.url);
      File cacheDir = FileUtils.getCacheDirectory(scheduler.context);
      File cacheFile = new File(cacheDir, cacheName);
      if (cacheFile.exists()) {
        builder.header("Range", "bytes=" + cacheFile.length() + "-");
      }
    }
    if (!req.headers.isEmpty()) {
      for (Map.Entry entry : (Set<Map.Entry>) req.headers.entrySet()) {
        builder.header((String) entry.getKey(), (String) entry.getValue());
      }
    }
    List parts = new ArrayList<>();
    if (req.textPart != null) {
      MediaType mediaType = MediaType.parse(req.textPart.second);
      if (mediaType == null) {
        mediaType = MediaTypes.octetStream;
      }
      String text = req.textPart.first;
      Charset charset = ThreadFactories.UTF_8;
      if (mediaType != null) {
        if (mediaType.charset != null) {
          charset = Charset.forName(mediaType.charset);
        } else {
          charset = null;
        }
        if (charset == null) {
          charset = ThreadFactories.UTF_8;
          mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        }
      }
      RequestBody body = RequestBody.create(mediaType, text.getBytes(charset));
      Headers partHeaders = new HeadersBuilder().add("type", "StringBody").build();
      parts.add(new Pair(partHeaders, body));
    }
    if (req.bytes != null) {
      RequestBody body = RequestBody.create(MediaTypes.octetStream, req.bytes);
      Headers partHeaders = new HeadersBuilder().add("type", "BytesBody").build();
      parts.add(new Pair(partHeaders, body));
    }
    if (!req.formParams.isEmpty()) {
      // Form-urlencode the parameters as key=value pairs joined by '&'.
      FormBodyBuilder form = new FormBodyBuilder();
      for (Map.Entry entry : (Set<Map.Entry>) req.formParams.entrySet()) {
        String key = (String) entry.getKey();
        String value = (String) entry.getValue();
        if (form.content.size > 0L) {
          form.content.writeByte(38);
        }
        HttpUrl.canonicalize(form.content, key, 0, key.length(), " \"'<>#&=", false, true);
        form.content.writeByte(61);
        HttpUrl.canonicalize(form.content, value, 0, value.length(), " \"'<>#&=", false, true);
      }
      Headers partHeaders = new HeadersBuilder().add("type", "Params").build();
      if (form.content.size == 0L) {
        throw new IllegalStateException("Form encoded body must have at least one part.");
      }
      MediaType contentType = FormBodyBuilder.CONTENT_TYPE;
      Buffer content = form.content;
      if (content.size > 2147483647L) {
        String message = "size > Integer.MAX_VALUE: " + content.size;
        throw new IllegalArgumentException(message);
      }
      int size = (int) content.size;
      ByteString encoded = size == 0 ? ByteString.EMPTY : new SegmentedByteString(content, size);
      ByteStringBody body = new ByteStringBody(contentType, encoded);
      parts.add(new Pair(partHeaders, body));
    }
    if (req.filePath != null) {
      String filePath = req.filePath;
      File file = new File(filePath);
      MediaType mediaType = MediaTypes.octetStream;
      IProgressCallBack progress = req.progress;
      FileResponseBody body = new FileResponseBody(progress, mediaType, file);
      Headers partHeaders = new HeadersBuilder().add("type", "File").build();
      parts.add(new Pair(partHeaders, body));
    }
    int count = parts.size();
    if (count == 1) {
      builder.method("POST", (RequestBody) ((Pair) parts.get(0)).second);
    } else if (count > 1) {
      MultipartBuilder multipart = new MultipartBuilder();
      MediaType formType = MultipartBuilder.FORM;
      if (formType == null) {
        throw new NullPointerException("type == null");
      }
      if (!formType.type.equals("multipart")) {
        String message = "multipart != " + formType;
        throw new IllegalArgumentException(message);
      }
      multipart.type = formType;
      for (int i = 0; i < count; i++) {
        Headers partHeaders = (Headers) ((Pair) parts.get(i)).first;
        RequestBody partBody = (RequestBody) ((Pair) parts.get(i)).second;
        if (partBody == null) {
          throw new NullPointerException("body == null");
        }
        if (partHeaders != null && partHeaders.get("Content-Type") != null) {
          throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (partHeaders != null && partHeaders.get("Content-Length") != null) {
          throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        multipart.partHeaders.add(partHeaders);
        multipart.partBodies.add(partBody);
      }
      if (multipart.partHeaders.isEmpty()) {
        throw new IllegalStateException("Multipart body must have at least one part.");
      }
      MediaType type = multipart.type;
      ByteString boundary = multipart.boundary;
      List headers = multipart.partHeaders;
      List bodies = multipart.partBodies;
      builder.method("POST", new MultipartBody(type, boundary, headers, bodies));
    }
    scheduler.enqueue(builder.build(), req.fileName, req.listener, req.progress);
  }

  @Override
  public final void cancel(String requestId) {
    client.httpClients.selectClient().dispatcher.cancel(requestId);
  }

}
