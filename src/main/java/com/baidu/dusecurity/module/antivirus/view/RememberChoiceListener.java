/*
 * Checked-change listener for the dialog's remember box. Toggling the box does nothing on its own;
 * only Continue saves its state through the updater.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.widget.CompoundButton;

final class RememberChoiceListener implements CompoundButton.OnCheckedChangeListener {

    final UpdateLibraryActivity activity;

    RememberChoiceListener(UpdateLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // the state is read when the user continues
    }
}
