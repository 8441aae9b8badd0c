/*
 * Gives AppCompat activities the same lifecycle bookkeeping as BaseActivity: activity stack push
 * and pop, notification receiver registration between start and stop, and the e.a and e.b calls on
 * resume and pause. Unlike BaseActivity, it does not reapply the saved language on resume.
 */
package com.baidu.dusecurity.a;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.dusecurity.util.ActivityStack;

public class CompatBaseActivity extends AppCompatActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance();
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
		com.baidu.b.e.a(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		NotificationReceiverRegistry.getInstance().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NotificationReceiverRegistry.getInstance().unregister(this);
	}

}
