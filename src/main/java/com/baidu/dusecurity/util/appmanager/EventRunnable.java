/*
 * Delivers one event to AppManager's listeners. It first copies the live holders under the
 * listeners lock, then calls them outside the lock. The copy also prunes holders whose weakly held
 * listener has been collected.
 */
package com.baidu.dusecurity.util.appmanager;

import java.util.ArrayList;

final class EventRunnable implements Runnable {

	final AppManager manager;
	final AppEvent event;

	EventRunnable(AppManager appManager, AppEvent appEvent) {
		super();
		manager = appManager;
		event = appEvent;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		ArrayList holderList = new ArrayList();
		synchronized (manager.listeners) {
			int i = 0;
			while (i < manager.listeners.size()) {
				ListenerHolder holder = (ListenerHolder) manager.listeners.get(i);
				if ((EventListener) holder.listenerRef.get() == null) {
					// The index is not advanced after a removal, because the next holder has
					// shifted into slot i.
					manager.listeners.remove(i);
				} else {
					holderList.add(holder);
					i++;
				}
			}
		}

		int j = 0;
		while (j < holderList.size()) {
			ListenerHolder holder = (ListenerHolder) holderList.get(j);
			// Paused holders are skipped, and the reference is read again because the listener may
			// have been collected after the snapshot.
			if (!holder.paused) {
				EventListener listener = (EventListener) holder.listenerRef.get();
				if (listener != null) {
					listener.onEvent(event);
				}
			}
			j++;
		}
	}
}
