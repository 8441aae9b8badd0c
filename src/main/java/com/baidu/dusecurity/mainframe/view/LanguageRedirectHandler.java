/*
 * After a language change, message 0 makes this handler close every activity on ActivityStack
 * except the current language screen's class. It then reopens SettingActivity with launch type 256
 * and no transition animation. Any other message code is ignored. An Exception thrown during these
 * steps is caught and dropped.
 */
package com.baidu.dusecurity.mainframe.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.dusecurity.util.ActivityStack;

/**
 * 语言切换后跳转处理
 */
final class LanguageRedirectHandler extends Handler {

    /**
     * 父级视图
     */
    final LanguageActivity activity;

    LanguageRedirectHandler(LanguageActivity activity) {
        this.activity = activity;
    }

    /**
     * 语言切换后跳转处理
     * @param msg 消息对象
     */
    @Override
    public final void handleMessage(Message msg) {
        if(msg.what != 0)
            return;
        try {
            ActivityStack instance = ActivityStack.getInstance();
            instance.finishAllExcept(activity.getClass());

            Intent intent = new Intent();
            intent.setClass(activity, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("main_launch_type", 256);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            // Do nothing
        }
    }
}
