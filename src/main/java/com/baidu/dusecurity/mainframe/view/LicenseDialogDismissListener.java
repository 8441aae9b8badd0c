/*
 * Positive-button handler for the license dialog opened from the About screen. Whatever the value
 * of which, a press only dismisses the dialog.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.DialogInterface;

/**
 * 用户许可协议弹框按钮点击事件监听
 */
final class LicenseDialogDismissListener implements android.content.DialogInterface.OnClickListener {

    /**
     * 父级视图
     */
    final AboutLicenseClickListener parentListener;

    LicenseDialogDismissListener(AboutLicenseClickListener parentListener) {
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
