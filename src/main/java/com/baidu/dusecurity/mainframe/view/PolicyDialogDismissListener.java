/*
 * Positive-button handler for the user experience programme dialog opened from the About screen.
 * Whatever the value of which, a press only dismisses the dialog.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.DialogInterface;

/**
 * 体验改进计划弹框点击事件监听
 */
final class PolicyDialogDismissListener implements android.content.DialogInterface.OnClickListener {

    /**
     * 父级视图
     */
    final AboutPolicyClickListener parentListener;

    PolicyDialogDismissListener(AboutPolicyClickListener parentListener) {
        this.parentListener = parentListener;
    }

    /**
     * 按钮点击事件
     * @param dialog 对话框对象
     * @param which 点击按钮值
     */
    @Override
    public final void onClick(DialogInterface dialog,int which) {
        dialog.dismiss();
    }
}
