/*
 * Click handler that shows the user experience programme text in a fixed-height dialog over the
 * About screen. The builder gets a title, the message text and a positive button that only
 * dismisses the dialog. Touching outside the dialog does not close it.
 */
package com.baidu.dusecurity.mainframe.view;

import android.view.View;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.commonui.CommonAlertDialog;
import com.baidu.dusecurity.commonui.CommonAlertDialogBuilder;

/**
 * 用户体验改进计划点击监听
 */
final class AboutPolicyClickListener implements android.view.View.OnClickListener {

    /**
     * 父级视图
     */
    final AboutActivity activity;

    AboutPolicyClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击监听
     * @param v 视图对象
     */
    @Override
    public final void onClick(View v) {
        CommonAlertDialogBuilder commonAlertDialogBuilder = new CommonAlertDialogBuilder(activity);
        CommonAlertDialogBuilder titledBuilder = commonAlertDialogBuilder.setTitleRes(R.string.about_user_policy);
        // The message text is read from the resource through the builder's own context and written
        // straight into its message field. This must happen before create is called.
        titledBuilder.message = (String) titledBuilder.context.getText(R.string.user_experience_agreement);
        titledBuilder.setPositiveButton(new PolicyDialogDismissListener(this));
        CommonAlertDialog dialog = commonAlertDialogBuilder.useFixedHeight().create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
