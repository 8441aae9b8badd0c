/*
 * Sends behavior events. Each method logs the event id, label and any extra value under the
 * DataReport tag, then passes the same values to the matching AppInitializer call.
 */
package com.baidu.dusecurity.report;

import android.content.Context;

import com.baidu.common.AppInitializer;
import com.baidu.dusecurity.log.Log;

/**
 * 行为日志报送
 */
public final class EventReporter {
    public static String TAG = "DataReport";

    /**
     * 上报行为事件
     * @param label : 事件标签
     */
    public static void reportEvent(Context context, String eventId, String label) {
        // Logging happens before forwarding, so the log line is written even if the forward call
        // throws.
        Log.getLogger().infoWithTag(TAG, "eventId:" + eventId + ",lable:" + label);
        AppInitializer.onEvent(context, eventId, label);
    }

    /**
     * 上报带数值的行为事件
     * @param label : 事件标签
     * @param acc: 数值
     */
    public static void reportEventWithAccuracy(Context context, String eventId, String label, int acc) {
        Log.getLogger().infoWithTag(TAG, "eventId:" + eventId + ",lable:" + label + ",acc:" + acc);
        AppInitializer.onEventAcc(context, eventId, label, acc);
    }

    /**
     * 上报带时长的行为事件
     * @param label : 事件标签
     * @param milliseconds : 事件持续的时间（毫秒）
     */
    public static void reportEventWithDuration(Context context, String eventId, String label, long milliseconds) {
        Log.getLogger().infoWithTag(TAG, "eventId:" + eventId + ",lable:" + label + ",milliseconds:" + milliseconds);
        AppInitializer.onEventDuration(context, eventId, label, milliseconds);
    }
}
