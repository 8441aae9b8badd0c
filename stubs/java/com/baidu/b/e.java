package com.baidu.b;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's per-screen hooks (a = resumed, b = paused); the SDK can't be
 * had, so nothing is counted.
 */
public final class e {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
