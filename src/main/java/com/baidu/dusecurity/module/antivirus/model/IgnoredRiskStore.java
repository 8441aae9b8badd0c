package com.baidu.dusecurity.module.antivirus.model;

import android.content.Context;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

import java.util.List;

/**
 * Persists ignored risks. They can be removed by file path or by package name.
 */
public abstract interface IgnoredRiskStore
        extends MarkerInterface {
    public abstract int saveIgnoredRisks(Context paramContext, List paramList);

    public abstract void removeIgnoredRiskByPath(Context paramContext, String paramString);

    /**
     * The boolean decides whether observers are notified after the removal.
     */
    public abstract void removeIgnoredRiskByPkg(Context paramContext, String paramString, boolean paramBoolean);

    public abstract void saveIgnoredRisk(Context paramContext, RiskInfo paramRiskInfo);

    public abstract List loadIgnoredRisks(Context paramContext);
}
