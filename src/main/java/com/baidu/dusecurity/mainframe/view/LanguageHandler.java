/*
 * Handler tied to the language screen. handleMessage reads the message code into a local and takes
 * no further action for any code.
 */
package com.baidu.dusecurity.mainframe.view;

import android.os.Handler;
import android.os.Message;

/**
 * 语言设置页面消息处理
 */
final class LanguageHandler extends Handler {

    /**
     * 父级视图
     */
    final LanguageActivity activity;

    LanguageHandler(LanguageActivity activity) {
        this.activity = activity;
    }

    /**
     * 消息处理
     * @param msg 消息对象
     */
    @Override
    public final void handleMessage(Message msg) {
        int i = msg.what;
    }
}
