/*
 * Handles clicks on the scanning screen's back image by reporting a cancel event with an empty
 * value, then asking the activity to cancel the scan.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.view.View;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.trojan.data.TrojanExtraKeys;
import com.baidu.dusecurity.report.EventReporter;

/** 扫描页返回按钮的点击处理 */
final class BackClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor; onClick passes it to the reporter and calls cancelScanning on
     * it, so a null activity fails on the first back click.
     */
    final TrojanscanningActivity activity;

    BackClickListener(TrojanscanningActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Only the back image reacts. The cancel event is reported before cancelScanning runs.
        switch (v.getId()) {
            case R.id.img_homepage_back:
                EventReporter.reportEvent(activity, TrojanExtraKeys.scanningCancelKey, "");
                activity.cancelScanning();
                break;
        }
    }
}
