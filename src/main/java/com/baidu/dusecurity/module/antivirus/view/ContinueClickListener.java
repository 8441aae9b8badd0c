/*
 * Continue button of the mobile-network dialog: it saves the remember box's state through the
 * updater, starts the update check and closes the dialog.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.view.View;
import android.widget.CheckBox;

final class ContinueClickListener implements
        View.OnClickListener {

    final UpdateLibraryActivity activity;

    final CheckBox checkBox;

    ContinueClickListener(UpdateLibraryActivity activity, CheckBox box) {
        super();
        this.activity = activity;
        this.checkBox = box;
    }

    @Override
    public final void onClick(View v) {
        // A checked box saves true and an unchecked one saves false, which is the same as passing
        // isChecked().
        if (checkBox.isChecked()) {
            activity.updater.setUseMobileNetwork(activity.context, true);
        } else {
            activity.updater.setUseMobileNetwork(activity.context, false);
        }
        activity.updater.startUpdateCheck(activity.context);
        activity.checkDialog.dismiss();
    }

}
