/*
 * Click handler that opens the user license agreement in a dialog over the About screen. The
 * dialog has a fixed height and a title, and its positive button closes it through
 * LicenseDialogDismissListener. It is shown with showLicenseAgreement instead of a plain show.
 */
package com.baidu.dusecurity.mainframe.view;

import android.view.View;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.commonui.CommonAlertDialog;
import com.baidu.dusecurity.commonui.CommonAlertDialogBuilder;

/**
 * 查看用户许可协议点击监听
 */
final class AboutLicenseClickListener implements android.view.View.OnClickListener {

    /**
     * 父级视图
     */
    final AboutActivity activity;

    AboutLicenseClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * 按钮点击事件
     * @param v 视图对象
     */
    @Override
    public final void onClick(View v) {
        CommonAlertDialogBuilder commonAlertDialogBuilder = new CommonAlertDialogBuilder(activity);
        commonAlertDialogBuilder.setTitleRes(R.string.about_user_license_title)
                .setPositiveButton(new LicenseDialogDismissListener(this));
        CommonAlertDialog dialog = commonAlertDialogBuilder.useFixedHeight().create();
        // With outside-touch cancel turned off, the only way to close the dialog is its button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.showLicenseAgreement();
    }
}
