/*
 * Click listener that inverts the checked state of the given CheckBox on each click of the view it
 * is set on. Because setChecked changes the state, the box's own change listener then fires.
 */
package com.baidu.dusecurity.mainframe.view;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxToggleListener implements android.view.View.OnClickListener {

	final SettingActivity activity;
	final CheckBox checkBox;
	CheckBoxToggleListener(SettingActivity activity, CheckBox box)
	{
		this.activity = activity;
		checkBox = box;
	} 

	@Override
	public final void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
	}
}
