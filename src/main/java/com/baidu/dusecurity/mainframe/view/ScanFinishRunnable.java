/*
 * Runnable that calls onFinished on the SettingActivity held by the given VirusScanCallback, which
 * posts it to the UI thread.
 */
package com.baidu.dusecurity.mainframe.view;

final class ScanFinishRunnable implements Runnable {
	 final VirusScanCallback activity;
	 
	 ScanFinishRunnable(VirusScanCallback callback)
	 {
		activity = callback;
	 }

	@Override
	public final void run() {
		activity.activity.onFinished();
	}
}
