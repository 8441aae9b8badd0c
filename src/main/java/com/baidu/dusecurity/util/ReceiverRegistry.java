package com.baidu.dusecurity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers receivers for system broadcasts on the application context, so they stay registered
 * whichever component asked.
 */
public final class ReceiverRegistry {
    private static ReceiverRegistry instance;
    private final Context context;

    private ReceiverRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReceiverRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ReceiverRegistry(context);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }
}
