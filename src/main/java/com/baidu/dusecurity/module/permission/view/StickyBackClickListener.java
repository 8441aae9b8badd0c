/*
 * Click listener that StickyHeaderController attaches to the sticky logo; each click calls the
 * given activity's onBackPressed.
 */
package com.baidu.dusecurity.module.permission.view;

import android.app.Activity;
import android.view.View;

final class StickyBackClickListener implements View.OnClickListener {

    final StickyHeaderController controller;
    final Activity activity;

    StickyBackClickListener(StickyHeaderController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }

}
