/*
 * Stores a feedback comment string in preferences under group "feedback" and key "comment", using
 * PrefsManager's putString3.
 */
package com.baidu.dusecurity.module.feedback.submit;

import android.content.Context;

import com.baidu.dusecurity.util.shareprefs.PrefsManager;

public final class FeedbackSaver {
    public static void saveComment(Context context, String content) {
        PrefsManager.getInstance().putString3(context, "feedback", "comment", content);
    }
}
