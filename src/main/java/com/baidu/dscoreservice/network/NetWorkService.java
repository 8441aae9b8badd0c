/*
 * A process-wide singleton turns a parcelled Request into an OkHttp request, queues it on
 * HttpScheduler, and cancels queued or running calls by request id. execute sets the request id as
 * the call's tag, and cancel finds calls by comparing that tag. Construction initialises
 * NetStatusMonitor and registers it for connectivity broadcasts, which HttpClients.selectClient
 * later reads to choose a client.
 */
package com.baidu.dscoreservice.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Pair;

import com.baidu.dscoreservice.network.http.FileResponseBody;
import com.baidu.dscoreservice.network.http.HttpScheduler;
import com.baidu.dscoreservice.network.http.IProgressCallBack;
import com.baidu.dscoreservice.network.http.MediaTypes;
import com.baidu.dscoreservice.network.http.Request;
import com.baidu.dscoreservice.network.monitors.NetStatusMonitor;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetWorkService extends NetWorkStub {

  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile NetWorkService instance = null;

  private HttpScheduler client;
  private Context context;

  private NetWorkService(Context context) {
    this.context = context;
    client = new HttpScheduler(this.context);
    NetStatusMonitor.getInstance().init(this.context);
    this.context.registerReceiver(NetStatusMonitor.getInstance(), new IntentFilter(
        ConnectivityManager.CONNECTIVITY_ACTION));
  }

  /**
   * Only the first caller's context is kept; contexts passed after the instance exists are
   * ignored.
   */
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
    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
    // Stored as the untyped tag, which call.request().tag() returns in cancel; the Integer tag set
    // below is held separately by its type.
    builder.tag(req.requestId);
    String url = req.url;
    if (url == null) {
      throw new IllegalArgumentException("url == null");
    }
    // Web socket schemes are requested over plain HTTP(S).
    builder.url(url);
    // The request's net-type mask (Request.timeout), for NetInterceptor.
    builder.tag(Integer.class, req.timeout);
    // header() replaces earlier values of the same name, so a "User-Agent" entry in req.headers
    // overrides this default.
    builder.header("User-Agent", "DSCore");
    if (req.fileName != null) {
      // Resume a partial download that is already in the cache directory.
      String cacheName = FileUtils.md5(req.url);
      File cacheDir = FileUtils.getCacheDirectory(scheduler.context);
      File cacheFile = new File(cacheDir, cacheName);
      // A cached file of 1024 bytes yields "Range: bytes=1024-", which asks the server for the
      // rest, starting at that offset.
      if (cacheFile.exists()) {
        builder.header("Range", "bytes=" + cacheFile.length() + "-");
      }
    }
    if (!req.headers.isEmpty()) {
      for (Map.Entry entry : (Set<Map.Entry>) req.headers.entrySet()) {
        builder.header((String) entry.getKey(), (String) entry.getValue());
      }
    }
    // Collects up to four body parts (text, bytes, form, file), each tagged with a "type" header
    // naming its kind.
    List parts = new ArrayList<>();
    if (req.textPart != null) {
      MediaType mediaType = MediaType.parse(req.textPart.second);
      if (mediaType == null) {
        mediaType = MediaTypes.octetStream;
      }
      String text = req.textPart.first;
      Charset charset = StandardCharsets.UTF_8;
      if (mediaType != null) {
        charset = mediaType.charset();
        if (charset == null) {
          charset = StandardCharsets.UTF_8;
          // A type parsed without a charset, such as "text/plain", becomes "text/plain;
          // charset=utf-8", so the header matches the UTF-8 bytes encoded below.
          mediaType = MediaType.parse(mediaType + "; charset=utf-8");
        }
      }
      RequestBody body = RequestBody.create(mediaType, text.getBytes(charset));
      Headers partHeaders = new Headers.Builder().add("type", "StringBody").build();
      parts.add(new Pair(partHeaders, body));
    }
    if (req.bytes != null) {
      RequestBody body = RequestBody.create(MediaTypes.octetStream, req.bytes);
      Headers partHeaders = new Headers.Builder().add("type", "BytesBody").build();
      parts.add(new Pair(partHeaders, body));
    }
    if (!req.formParams.isEmpty()) {
      // Form-urlencode the parameters as key=value pairs joined by '&'.
      FormBody.Builder form = new FormBody.Builder();
      for (Map.Entry entry : (Set<Map.Entry>) req.formParams.entrySet()) {
        form.add((String) entry.getKey(), (String) entry.getValue());
      }
      Headers partHeaders = new Headers.Builder().add("type", "Params").build();
      parts.add(new Pair(partHeaders, form.build()));
    }
    if (req.filePath != null) {
      String filePath = req.filePath;
      File file = new File(filePath);
      MediaType mediaType = MediaTypes.octetStream;
      IProgressCallBack progress = req.progress;
      FileResponseBody body = new FileResponseBody(progress, mediaType, file);
      Headers partHeaders = new Headers.Builder().add("type", "File").build();
      parts.add(new Pair(partHeaders, body));
    }
    // With one part, its body is sent directly as the POST body; with several, they are combined
    // as multipart/form-data; with none, no method is set and OkHttp sends a GET.
    int count = parts.size();
    if (count == 1) {
      builder.method("POST", (RequestBody) ((Pair) parts.get(0)).second);
    } else if (count > 1) {
      MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
      for (int i = 0; i < count; i++) {
        multipart.addPart((Headers) ((Pair) parts.get(i)).first, (RequestBody) ((Pair) parts.get(i)).second);
      }
      builder.method("POST", multipart.build());
    }
    scheduler.enqueue(builder.build(), req.fileName, req.listener, req.progress);
  }

  /**
   * Cancels the calls, queued or running, tagged with the request id.
   */
  @Override
  public final void cancel(String requestId) {
    // Every client in HttpClients comes from one base client through newBuilder, so all share this
    // dispatcher and calls made on any of them are found here.
    Dispatcher dispatcher = client.clientProvider.selectClient().dispatcher();
    List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
    // Queued and running calls go into one list, so both kinds are checked against the id.
    calls.addAll(dispatcher.runningCalls());
    for (Call call : calls) {
      if (requestId.equals(call.request().tag())) {
        call.cancel();
      }
    }
  }

}
