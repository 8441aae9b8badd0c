package com.trustgo.common;

import android.content.Context;

/**
 * Stand-in for the TrustGo native helper (libTrustGoJni.so), which can't be had; its init does
 * nothing.
 */
public class TrustgoJni {
    public static void initTrustgoJniNative(Context context) {
    }
}
