/*
 * Cancel button of the mobile-network dialog: it finishes UpdateLibraryActivity without starting
 * an update check.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    
    final UpdateLibraryActivity activity;
    
    CancelClickListener(UpdateLibraryActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
