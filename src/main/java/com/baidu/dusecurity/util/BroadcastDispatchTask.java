/*
 * A Runnable that delivers one broadcast, as its action and Intent, to one listener.
 * BroadcastReceiverManager posts it to its handler, so the listener runs on that handler's thread
 * and not inside onReceive.
 */
package com.baidu.dusecurity.util;

import android.content.Intent;

final class BroadcastDispatchTask implements Runnable {

    final BroadcastReceiverManager manager;
    final BroadcastListener listener;
    final String action;
    final Intent intent;

    BroadcastDispatchTask(BroadcastReceiverManager manager, BroadcastListener listener, String action, Intent intent) {
        this.manager = manager;
        this.listener = listener;
        this.action = action;
        this.intent = intent;
    }

    @Override
    public final void run() {
        listener.onBroadcast(action, intent);
    }
}
