package com.baidu.common;

import android.content.Context;

/**
 * Stand-in for the analytics SDK that EventReporter forwards events to; the SDK can't be had, so
 * events go no further than the app's own log.
 */
public final class AppInitializer {
    public static void init() {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEventAcc(Context context, String eventId, String label, int acc) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
    }
}
