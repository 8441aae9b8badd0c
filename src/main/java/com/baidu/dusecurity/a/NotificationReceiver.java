/*
 * Receiver that NotificationReceiverRegistry registers for the update notification action; each
 * matching broadcast logs a trace event and sets a result code that later receivers of an ordered
 * broadcast see.
 */
package com.baidu.dusecurity.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.dusecurity.util.Logger;

final class NotificationReceiver extends BroadcastReceiver {
final NotificationReceiverRegistry owner;
    
    NotificationReceiver(NotificationReceiverRegistry notificationreceiverregistry) {
        super();
        owner = notificationreceiverregistry;
    }

    // Clears the result code of the ordered broadcast.
    @Override
    public final void onReceive(Context context, Intent intent) {
        String tag = NotificationReceiverRegistry.TAG;
        Logger.traceEvent();
        setResultCode(0);
    }
}
