/*
 * Returns the local scan engine from LocalScanEngine.getInstance, typed as the IScanEngine
 * interface.
 */
package com.baidu.security.scansdk.localscan;

import android.content.Context;

import com.baidu.security.scansdk.core.LocalScanEngine;

public class ScanEngineFactory {
    public static IScanEngine getLocalScanEngine(Context context) {
        return LocalScanEngine.getInstance(context);
    }
}
