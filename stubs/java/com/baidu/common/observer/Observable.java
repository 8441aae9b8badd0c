package com.baidu.common.observer;

import android.content.Context;

import com.baidu.observer.ObserverList;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the common SDK's process-wide observable, which can't be had: it only keeps the
 * observers registered with it.
 */
public final class Observable {
    private static final Observable instance = new Observable();
    public final AtomicBoolean enabled = new AtomicBoolean(true);
    public final ObserverList registry = new ObserverList();

    public static Observable getInstance(Context context) {
        return instance;
    }
}
