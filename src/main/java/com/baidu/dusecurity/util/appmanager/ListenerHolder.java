/*
 * Wraps an EventListener in a weak reference, together with its class name and a paused flag that
 * EventRunnable checks before delivering.
 */
package com.baidu.dusecurity.util.appmanager;

import java.lang.ref.WeakReference;

public final class ListenerHolder {
	String className;
	boolean paused = false;
	public WeakReference listenerRef;

	public ListenerHolder(EventListener listener) {
		super();
		className = listener.getClass().getName();
		listenerRef = new WeakReference(listener);
	}
}
