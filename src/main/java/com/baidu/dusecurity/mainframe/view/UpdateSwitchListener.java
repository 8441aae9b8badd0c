/*
 * Reacts to the automatic virus-library update switch. Each change reports a SETTING event and
 * adds a second event when the switch is turned off. It then stores the new value through
 * SettingsStore.setAutoUpdate.
 */
package com.baidu.dusecurity.mainframe.view;

import android.widget.CompoundButton;

import com.baidu.dusecurity.mainframe.settings.SettingsStore;
import com.baidu.dusecurity.report.EventReporter;

final class UpdateSwitchListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;
	UpdateSwitchListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton v, boolean flag) {
		EventReporter.reportEvent(activity, "SETTING", "updte_virus_switch");
		if(!flag)
		{
			EventReporter.reportEvent(activity, "ANTIVIRUS_TURN_OFF_AUTO_UPDATE", "");
		}
		SettingsStore.setAutoUpdate(activity, flag);
	}
}
