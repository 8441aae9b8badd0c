/*
 * Keeps the guide screen's continue button in step with the license-agreement checkbox. Checking
 * the box enables the button at full opacity. Unchecking it disables the button at half opacity
 * and reports an event.
 */
package com.baidu.dusecurity.mainframe.view;

import android.widget.CompoundButton;

import com.baidu.dusecurity.report.EventReporter;

/**
 * 同意用户许可协议勾选框点击事件监听
 */
final class GuideCheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    /**
     * 父级视图
     */
    final FirstGuideActivity activity;

    GuideCheckChangeListener(FirstGuideActivity activity) {
        this.activity = activity;
    }

    /**
     * 按钮点击事件
     * @param buttonView 按钮实例
     * @param isChecked 按钮状态
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.continueButton.setEnabled(isChecked);
        if(isChecked)
            activity.continueButton.setAlpha(1F);
        else {
            activity.continueButton.setAlpha(0.5F);
            // The event MAINFRAME_GUIDE_CANCLE_CHECK is sent only when the box is unchecked, with
            // an empty value.
            EventReporter.reportEvent(activity, "MAINFRAME_GUIDE_CANCLE_CHECK", "");
        }
    }
}
