package com.baidu.dusecurity.a;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Keeps at most one live instance of each Activity subclass.<br>
 * When a new instance is created, the previous instance of the same class
 * is finished.<br>
 * Activities get this behaviour by extending this class.
 */
public abstract class SingleInstanceActivity extends BaseActivity {

	private String instanceKey;

	/**
	 * Maps a class name to a weak reference to the newest instance, so finished activities can
	 * still be collected.
	 */
	private static WeakHashMap instances = new WeakHashMap();

	/**
	 * Returns the instance registered under this class's name, or null if none is registered or it
	 * was collected. The first call also sets instanceKey.
	 */
	private SingleInstanceActivity onFinished() {
		if (instanceKey == null) {
			instanceKey = getClass().getName();
		}

		WeakReference existingActivityReference = (WeakReference) instances
				.get(instanceKey);

		SingleInstanceActivity existingActivity = null;

		if (existingActivityReference != null) {
			existingActivity = (SingleInstanceActivity) existingActivityReference
					.get();
		}
		return existingActivity;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		// Calling onFinished here sets instanceKey before super.onCreate runs.
		StringBuilder stringbuilder = (new StringBuilder())
				.append("==== onCreate").append(onFinished()).append(
						instanceKey);
		super.onCreate(icicle);

		SingleInstanceActivity existingActivity = onFinished();

		// The older instance is finished before this one replaces it in the map.
		if (existingActivity != null) {
			// finish the older instance of this activity
			existingActivity.finish();
		}

		synchronized (instances) {
			instances.put(instanceKey, new WeakReference(this));
		}
	}

	@Override
	protected void onDestroy() {
		StringBuilder stringbuilder = (new StringBuilder())
				.append("==== onDestroy").append(onFinished());
		super.onDestroy();

		SingleInstanceActivity existingActivity = onFinished();
		// Removes the entry only if it still points to this activity, so a newer instance that
		// replaced it stays registered.
		if (existingActivity == this) {
			synchronized (instances) {
				instances.remove(instanceKey);
			}
		}
	}
}
