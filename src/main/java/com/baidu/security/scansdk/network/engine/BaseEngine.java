/*
 * Wraps an HttpUtil client built from the same context and handler. It gives subclasses
 * argument-checked GET and POST calls, timeout setters, cancellation, and a way to post progress
 * messages back to the handler. Each request returns the client's response string and passes the
 * client's network, I/O and interruption exceptions through unchanged.
 */
package com.baidu.security.scansdk.network.engine;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.scansdk.network.HttpUtil;

import java.io.IOException;

/**
 * Base for engines that send requests through an HttpUtil client and report progress to a handler.
 */
public class BaseEngine {
    public Context context;
    public HttpUtil client;
    private Handler handler;

    public BaseEngine(Context context, Handler handler) {
        client = new HttpUtil(context, handler);
        this.context = context;
        this.handler = handler;
    }

    /**
     * Rejects null or empty paths before the client is used, whereas postBytes rejects only null.
     */
    public String fetch(String path) throws NetworkErrorException, IOException, InterruptedException {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException();
        }
        return client.get(path);
    }

    protected String postBytes(String path, byte[] data) throws NetworkErrorException, IOException, InterruptedException {
        if (path == null) {
            throw new IllegalArgumentException();
        }
        return client.postBytes(path, data);
    }

    /**
     * The array must be {url, body}, the shape returned by the CloudProtocol build*Request
     * methods; any other length is rejected, and both parts are logged before the POST.
     */
    public String postForm(String[] request2) throws NetworkErrorException, IOException, InterruptedException {
        if (request2 == null || request2.length != 2) {
            throw new IllegalArgumentException();
        }
        LoggerUtils.i("BaseEngine","postToServerForm request[0] : "+request2[0]+" ; request[1] : "+request2[1]);
        return client.post(request2[0], request2[1]);
    }

    public void close() {
        client.cancel();
    }

    public void setTimeout(int timeout) {
        client.setConnectTimeout(timeout);
    }

    /**
     * Nothing is sent when no handler was given; what carries the message kind and arg1 the value.
     */
    protected void postMessage(int what, int arg1) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    public void setReadTimeout(int readTimeout) {
        client.setReadTimeout(readTimeout);
    }

    /**
     * Progress uses message kind 1, so handler code must read what == 1 as a progress value in
     * arg1.
     */
    protected void reportStatus(int progress) {
        postMessage(1, progress);
    }
}
