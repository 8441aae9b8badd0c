/*
 * Base activity that keeps each instance in the shared activity stack from create to destroy. It
 * registers the update-notification receiver while started, reapplies the saved language on every
 * resume, and passes itself to e.a on resume and to e.b on pause.
 */
package com.baidu.dusecurity.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.util.ActivityStack;

public class BaseActivity extends Activity {
	private static final String TAG = BaseActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance();
		// Pushed after super.onCreate and popped in onDestroy, so the stack holds the activity for
		// its whole lifetime.
		ActivityStack.pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance();
		ActivityStack.popActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.baidu.b.e.b(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Configuration config = getResources().getConfiguration();
		// Re-reading the language on each resume lets a change made in another screen take effect
		// on return.
		config.locale = SettingsStore.getLanguage2(this);
		getResources().updateConfiguration(config, null);
		com.baidu.b.e.a(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration here and unregistration in onStop must stay paired, because unregistering a
		// receiver that is not registered throws.
		NotificationReceiverRegistry.getInstance().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NotificationReceiverRegistry.getInstance().unregister(this);
	}

}
