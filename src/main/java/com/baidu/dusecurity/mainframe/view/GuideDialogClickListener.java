/*
 * Button handler for the license dialog on the guide screen. Any button press ticks the agreement
 * checkbox if it is not already ticked, then closes the dialog.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.DialogInterface;

/**
 * 用户许可协议弹框按钮点击事件监听
 */
final class GuideDialogClickListener implements android.content.DialogInterface.OnClickListener {

    /**
     * 父级视图
     */
    final FirstGuideActivity activity;

    GuideDialogClickListener(FirstGuideActivity activity) {
        this.activity = activity;
    }

    /**
     * 按钮点击事件
     * @param dialog 对话框对象
     * @param which 点击按钮值
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The guard means setChecked is called only when the state actually changes.
        if(!activity.agreeCheckBox.isChecked())
            activity.agreeCheckBox.setChecked(true);
        dialog.dismiss();
    }
}
