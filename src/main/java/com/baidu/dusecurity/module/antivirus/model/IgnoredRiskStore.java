/*
 * Declares storage of ignored risks: a bulk save that returns a count, a single save, loading, and
 * removal by path or by package, each taking a Context; JsonIgnoredRiskStore implements it with a
 * JSON string.
 */
package com.baidu.dusecurity.module.antivirus.model;

import android.content.Context;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

import java.util.List;

public abstract interface IgnoredRiskStore
        extends MarkerInterface {
    public abstract int saveIgnoredRisks(Context context, List risks);

    public abstract void removeIgnoredRiskByPath(Context context, String path);

    /**
     * notify decides whether observers are told of the removal.
     */
    public abstract void removeIgnoredRiskByPkg(Context context, String pkg, boolean notify);

    public abstract void saveIgnoredRisk(Context context, RiskInfo risk);

    public abstract List loadIgnoredRisks(Context context);
}
