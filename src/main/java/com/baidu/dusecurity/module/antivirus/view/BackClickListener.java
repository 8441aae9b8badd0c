/*
 * Click listener for the ignore list's back icon; a click runs the activity's onBackPressed, the
 * same as the system back key.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final AntivirusIgnoreListActivity activity;

    BackClickListener(AntivirusIgnoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
