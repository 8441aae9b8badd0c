/*
 * Risk listener for SettingActivity. Each non-null RiskInfo posts a ScanFinishRunnable to the
 * activity's UI thread, which calls onFinished there.
 */
package com.baidu.dusecurity.mainframe.view;

import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

final class VirusScanCallback extends AbstractRiskItem {
	final SettingActivity activity;

	VirusScanCallback(SettingActivity activity) {
		super();
		this.activity = activity;
	}


	@Override
	public final void onRiskChanged(RiskInfo riskInfo) {
		// A null RiskInfo is ignored and no finish callback is posted.
		if (riskInfo != null) {
			activity.runOnUiThread(new ScanFinishRunnable(this));
		}
	}
}
