/*
 * Inflates a chooser view with two options and turns a click into a page mode for
 * PermissionMainPageActivity. The app option gives mode 1 and the type option gives mode 0. Any
 * other view gives -1.
 */
package com.baidu.dusecurity.module.permission.view;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.dusecurity.R;

public final class TypeChooserPopup implements View.OnClickListener {

    private PermissionMainPageActivity activity;
    private PopupWindow popup;
    private RelativeLayout appLayout;
    private RelativeLayout typeLayout;

    private View view;

    public TypeChooserPopup(final PermissionMainPageActivity activity) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(R.layout.permission_main_page_choose_view, null, false);
        typeLayout = (RelativeLayout)view.findViewById(R.id.check_type_layout);
        appLayout = (RelativeLayout)view.findViewById(R.id.check_app_layout);
        typeLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(final View v) {
        int mode = -1;
        if (v.getId() == R.id.check_app_layout) {
            mode = 1;
        } else if (v.getId() == R.id.check_type_layout) {
            mode = 0;
        }

        // On a recognized click, a showing popup is dismissed and its field cleared, so a later
        // click does not dismiss it again.
        if (mode != -1) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                popup = null;
            }
        }

        // setMode is called for every click, including -1 from an unrecognized view.
        activity.setMode(mode);
    }

}
