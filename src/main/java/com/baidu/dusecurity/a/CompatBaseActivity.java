package com.baidu.dusecurity.a;

import android.os.Bundle;
import android.support.v7.a.q;

import com.baidu.dusecurity.util.ActivityStack;

/**
 * Same lifecycle bookkeeping as BaseActivity, but the locale is not reapplied on resume.
 */
public class CompatBaseActivity extends q  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance();
		ActivityStack.pushActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance();
		ActivityStack.popActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.baidu.b.e.b(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.baidu.b.e.a(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with unregister in onStop. Android throws if an unregistered receiver is removed.
		NotificationReceiverRegistry.getInstance().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		NotificationReceiverRegistry.getInstance().unregister(this);
	}

}
