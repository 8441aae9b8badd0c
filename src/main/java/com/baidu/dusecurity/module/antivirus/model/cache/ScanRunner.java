/*
 * Moves trusted ignore records out of the JSON risk cache and into the ignored-risk store.
 * refreshRiskList reads the cached risks through the shared RiskStore and asks scanPackage for
 * each one's ignore state and date. It keeps only the risks reported as ignored, clears the
 * cache's risk and ignore sections, and passes any kept risks to the model from
 * AntivirusModelFactory.
 */
package com.baidu.dusecurity.module.antivirus.model.cache;

import android.content.Context;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.AntivirusScanModel;
import com.baidu.dusecurity.module.antivirus.model.IgnoredRiskStore;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.antivirus.model.scan.ScanTimestamp;

import java.util.Iterator;
import java.util.List;

public final class ScanRunner {
    /**
     * One timestamp is reused for every lookup; scanPackage resets it on each call, so it is read
     * right after each call.
     */
    private static ScanTimestamp sharedState = new ScanTimestamp();

    public static void refreshRiskList(Context context) {
        MarkerInterface model = null;
        if(context != null) {
            new RiskStore();
            model = RiskStore.getRiskCount();
        }

        AntivirusScanModel scanModel = (AntivirusScanModel)model;
        List risks = scanModel.getCachedRisks(context);
        Iterator iterator = risks.iterator();
        while(iterator.hasNext()) {
            Object risk = iterator.next();
            boolean isApp = ((RiskInfo)risk).isApp;
            // Apps are looked up by package name and files by path, both against the ignore
            // entries' "pkg" field.
            String key = isApp ? ((RiskInfo)risk).pkgName : ((RiskInfo)risk).path;
            ((RiskInfo)risk).ignored = scanModel.scanPackage(context, key, sharedState);
            ((RiskInfo)risk).ignoreDate = sharedState.timeMillis;
            if(!((RiskInfo)risk).ignored) {
                iterator.remove();
            }
        }

        scanModel.clearCache(context);
        if(risks.size() > 0) {
            ((IgnoredRiskStore)AntivirusModelFactory.getIgnoredRiskModel(context)).saveIgnoredRisks(context, risks);
        }
    }
}
