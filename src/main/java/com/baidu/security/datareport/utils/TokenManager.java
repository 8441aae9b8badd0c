package com.baidu.security.datareport.utils;

import android.content.Context;

import com.baidu.security.scansdk.common.DeviceUtil;

/**
 * The device token (CUID) reports carry: the scan SDK's device id.
 */
public class TokenManager {
    public static String getToken(Context context) {
        return DeviceUtil.getDeviceID(context);
    }
}
