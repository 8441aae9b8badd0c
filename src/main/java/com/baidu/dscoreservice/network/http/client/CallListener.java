package com.baidu.dscoreservice.network.http.client;

import java.io.IOException;

import okhttp3.Response;

/**
 * One call's events: onFinish when its wait in the dispatcher's queue is over and it runs, then
 * one of onResponse, onFailure or onCancel (2: cancelled, 1: the network type doesn't fit).
 */
public interface CallListener {
    void onFinish();

    void onCancel(int reason);

    void onResponse(Response response);

    void onFailure(IOException e);
}
