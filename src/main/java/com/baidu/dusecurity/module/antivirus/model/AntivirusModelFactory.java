/*
 * Hands out the scan model and the ignored-risk store. Each call builds a new object and returns
 * that class's getInstance; the scan model gets the application context, and a null context
 * returns null.
 */
package com.baidu.dusecurity.module.antivirus.model;

import android.content.Context;

import com.baidu.dusecurity.b.Marker;
import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.scan.AntivirusClient;

public final class AntivirusModelFactory extends Marker {
    public static MarkerInterface getScanModel(Context context) {
        if (context != null) {
            return new AntivirusClient(context.getApplicationContext()).getInstance();
        }
        return null;
    }

    public static MarkerInterface getIgnoredRiskModel(Context context) {
        if (context != null) {
            return new JsonIgnoredRiskStore().getInstance();
        }
        return null;
    }
}
