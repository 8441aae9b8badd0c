/*
 * Lazily created singleton that holds one receiver and registers it on a given context for the
 * update SHOW_NOTIFICATION action, accepting only senders that hold the internal permission. The
 * base activities call register in onStart and unregister in onStop.
 */
package com.baidu.dusecurity.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class NotificationReceiverRegistry {
	static final String TAG = NotificationReceiverRegistry.class.getSimpleName();
	private static volatile NotificationReceiverRegistry instance;
	
	/**
	 * One receiver object is shared by every context, so unregister must get a context on which
	 * register was called.
	 */
	private BroadcastReceiver receiver = new NotificationReceiver(this);
	
	public static NotificationReceiverRegistry getInstance() {
		// Double-checked locking; the volatile field makes the second check see a fully
		// constructed object.
		if (instance == null) {
			synchronized (NotificationReceiverRegistry.class) {
				if (instance == null) {
					instance = new NotificationReceiverRegistry();
					
				}
			}
		}
		return instance;
	}
	
	public final void unregister(Context context) {
		context.unregisterReceiver(receiver);
	}
	
	/**
	 * Listens for update notification broadcasts sent with the internal permission.
	 * 
	 * @param context
	 */
	public final void register(Context context) {
		IntentFilter filter = new IntentFilter("com.baidu.dusecurity.module.antivirus.model.update.SHOW_NOTIFICATION");
		context.registerReceiver(receiver, filter, "com.baidu.dusecurity.permission.INTERNAL_COMMON", null);
	}
}
