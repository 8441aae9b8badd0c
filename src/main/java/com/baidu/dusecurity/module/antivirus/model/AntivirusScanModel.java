/*
 * Declares the scan model: scanning one package with a ScanTimestamp and reporting the result as a
 * boolean, plus clearing and reading a cache of risks, all given a Context.
 */
package com.baidu.dusecurity.module.antivirus.model;

import android.content.Context;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.scan.ScanTimestamp;

import java.util.List;

public abstract interface AntivirusScanModel extends MarkerInterface {
    public abstract boolean scanPackage(Context context, String pkg,
                                        ScanTimestamp timestamp);

    public abstract void clearCache(Context context);

    public abstract List getCachedRisks(Context context);
}
