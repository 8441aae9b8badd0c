/*
 * AsyncTask that drives the update view. Before it runs, it starts the view's animation and shows
 * the checking text. In the background it asks the scan model for its total count, and on
 * completion it passes that number to setUpdateState.
 */
package com.baidu.dusecurity.module.antivirus.update;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;

final class DbUpdateTask extends AsyncTask {

	final AntivirusUpdater owner;

	private Context context;

	DbUpdateTask(AntivirusUpdater updater, Context context) {
		super();
		owner = updater;
		this.context = context;
	}

	private Integer fetchUpdateStatus() {
		int i;
		try {
			AntivirusModel model = (AntivirusModel) AntivirusModelFactory.getScanModel(context);
			i = model.getTotalCount();
		} catch (Exception e) {
			i = 3;
		}
		return i;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		return fetchUpdateStatus();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		Integer integer = (Integer) obj;
		// fetchUpdateStatus boxes a primitive int, so the value is never null and setUpdateState
		// always runs.
		if (integer != null) {
			owner.view.setUpdateState(integer.intValue());
			super.onPostExecute(obj);
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the animation and text show while the
		// count is fetched.
		owner.view.startAnimation();
		owner.view.setStatusText(R.string.virus_db_check_update);
		super.onPreExecute();
	}
}
