/*
 * Keeps scan risks and ignore entries as two JSON arrays, "risk" and "ignore", inside one JSON
 * object saved as the CacheSettings cache text. Every load re-parses that text into the static
 * cacheJson. Every private remove rewrites one section through saveSection, which saves the whole
 * cacheJson, so a load must come right before it. getCachedRisks builds RiskInfo objects and
 * prunes stale entries as it goes, scanPackage reads one ignore entry, and clearCache drops both
 * sections.
 */
package com.baidu.dusecurity.module.antivirus.model.cache;

import android.content.Context;
import android.net.Uri;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.AntivirusScanModel;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.antivirus.model.scan.ScanTimestamp;
import com.baidu.dusecurity.util.appmanager.AppInfo3;
import com.baidu.dusecurity.util.appmanager.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RiskStore implements AntivirusScanModel {
    public static final Uri cacheUri = Uri.parse("content://com.baidu.dusecurity.module.antivirus.provider/cache");
    /**
     * Object from the latest load; saveSection writes it back whole. If parsing fails, the field
     * keeps the object it already held.
     */
    private static JSONObject cacheJson = new JSONObject();
    private static RiskStore instance = null;

    /**
     * Only the first instance built is stored as the shared one that getRiskCount returns; later
     * instances are not stored.
     */
    public RiskStore() {
        super();
        synchronized(this) {
            if(RiskStore.instance == null) {
                RiskStore.instance = this;
            }
        }
    }

    public static MarkerInterface getRiskCount() {
        return RiskStore.instance;
    }

    /**
     * Rebuilds the risk section without every entry whose "pkg" equals pkg, so all duplicates go;
     * an entry with no "pkg" reads as empty text.
     */
    private static void removeByPkg(Context context, String pkg) {
        JSONArray risks = RiskStore.loadRisk(context);
        JSONArray tmp = new JSONArray();
        int len = risks.length();
        for(int idx = 0; idx < len; ++idx) {
            JSONObject item = risks.optJSONObject(idx);
            if(!pkg.equals(item.optString("pkg"))) {
                tmp.put(item);
            }
        }

        RiskStore.saveSection(context, "risk", tmp);
    }

    /**
     * Same as removeByPkg, matched on "path".
     */
    private static void removeByPath(Context context, String path) {
        JSONArray risks = RiskStore.loadRisk(context);
        JSONArray tmp = new JSONArray();
        int len = risks.length();
        for(int idx = 0; idx < len; ++idx) {
            JSONObject item = risks.optJSONObject(idx);
            if(!path.equals(item.optString("path"))) {
                tmp.put(item);
            }
        }

        RiskStore.saveSection(context, "risk", tmp);
    }

    /**
     * Same filtering, applied to the ignore section by package.
     */
    private static void removeIgnoredPkg(Context context, String pkg) {
        JSONArray ignore = RiskStore.loadIgnore(context);
        JSONArray tmp = new JSONArray();
        int len = ignore.length();
        for(int idx = 0; idx < len; ++idx) {
            JSONObject item = ignore.optJSONObject(idx);
            if(!pkg.equals(item.optString("pkg"))) {
                tmp.put(item);
            }
        }

        RiskStore.saveSection(context, "ignore", tmp);
    }

    /**
     * Re-parses the stored cache and returns its risk array, or a new empty array when the text is
     * not a JSON object or lacks the array, so callers never get null.
     */
    private static JSONArray loadRisk(Context context) {
        JSONArray risks = null;
        try {
            RiskStore.cacheJson = new JSONObject(CacheSettings.getCache(context));
            risks = RiskStore.cacheJson.optJSONArray("risk");
        }
        catch(JSONException e) {
        }

        if(risks == null) {
            return new JSONArray();
        }

        return risks;
    }

    /**
     * Same as loadRisk, for the ignore section.
     */
    private static JSONArray loadIgnore(Context context) {
        JSONArray ignore = null;
        try {
            RiskStore.cacheJson = new JSONObject(CacheSettings.getCache(context));
            ignore = RiskStore.cacheJson.optJSONArray("ignore");
        }
        catch(JSONException e) {
        }

        if(ignore == null) {
            return new JSONArray();
        }

        return ignore;
    }

    /**
     * Builds one RiskInfo per risk entry and skips null slots. Missing fields read as empty text,
     * false or 0 through the org.json opt defaults. enabled is copied only for apps AppManager
     * still knows. Stale entries are deleted from the store as they are found, but the loop keeps
     * walking the array it loaded first, so its indices do not shift.
     */
    @Override
    public final List getCachedRisks(Context context) {
        List result = new ArrayList();
        JSONArray risks = RiskStore.loadRisk(context);
        int len = risks.length();
        for(int idx = 0; idx < len; ++idx) {
            JSONObject item = risks.optJSONObject(idx);
            RiskInfo risk;
            if(item == null) {
                risk = null;
            }
            else {
                risk = new RiskInfo();
                risk.pkgName = item.optString("pkg");
                risk.path = item.optString("path");
                risk.isApp = item.optBoolean("isapp");
                risk.name = item.optString("name");
                // A missing or empty "virus" value gives null, not an empty array.
                risk.virusTags = ScanUtils.splitCsv(item.optString("virus"));
                risk.lastScanTime = item.optLong("useflow");
                risk.riskType = item.optInt("level");
                risk.verified = item.optBoolean("sys");
                risk.isCloudData = item.optBoolean("cs");
                risk.ignored = item.optBoolean("ignore");
                risk.sampleVirus = ScanUtils.splitCsv(item.optString("samplevirus"));
                if(risk.isApp) {
                    AppInfo3 appInfo = AppManager.getInstance(context).getAppInfo(risk.pkgName);
                    if(appInfo != null) {
                        risk.enabled = appInfo.enabled;
                    }
                }
                risk.ignoreDate = item.optLong("ignoreDate");
            }

            if(risk == null) {
                continue;
            }

            // drop entries whose app is uninstalled or whose file is gone
            if(risk.isApp && AppManager.getInstance(context).getAppInfo(risk.pkgName) == null || !risk.isApp && (!risk.ignored) && !new File(risk.path).exists()) {
                // Apps are removed by package and files by path. An ignored app also loses its
                // ignore entry. Ignored files never reach this point, because the file check
                // applies only when the entry is not ignored.
                if(risk.isApp) {
                    RiskStore.removeByPkg(context, risk.pkgName);
                }
                else {
                    RiskStore.removeByPath(context, risk.path);
                }

                if(risk.ignored) {
                    if(risk.isApp) {
                        RiskStore.removeIgnoredPkg(context, risk.pkgName);
                    }
                }

                continue;
            }

            result.add(risk);
        }

        return result;
    }

    /**
     * Returns the "trust" flag of the first ignore entry whose "pkg" equals pkg and whose "type"
     * is 0, and copies its ignoreDate into timestamp. With no match the result is false and
     * timestamp is 0. An entry without "type" reads as -1, so it never matches.
     */
    @Override
    public final boolean scanPackage(Context context, String pkg, ScanTimestamp timestamp) {
        // Reset first so a reused timestamp never keeps a date from an earlier lookup.
        timestamp.timeMillis = 0;
        JSONArray ignore = RiskStore.loadIgnore(context);
        int len = ignore.length();
        boolean ignored = false;
        for(int idx = 0; idx < len; ++idx) {
            JSONObject item = ignore.optJSONObject(idx);
            if(pkg.equals(item.optString("pkg")) && item.optInt("type", -1) == 0) {
                timestamp.timeMillis = item.optLong("ignoreDate");
                ignored = item.optBoolean("trust", false);
                break;
            }
        }

        return ignored;
    }

    /**
     * Removes only the risk and ignore sections and saves the rest of the stored object; if the
     * stored text does not parse, nothing is written.
     */
    @Override
    public final void clearCache(Context context) {
        try {
            RiskStore.cacheJson = new JSONObject(CacheSettings.getCache(context));
            RiskStore.cacheJson.remove("risk");
            RiskStore.cacheJson.remove("ignore");
            CacheSettings.setCache(context, RiskStore.cacheJson.toString());
        }
        catch(JSONException e) {
        }
    }

    /**
     * Puts data under section in the object from the latest load and saves the whole object, so it
     * must follow loadRisk or loadIgnore.
     */
    private static void saveSection(Context context, String section, JSONArray data) {
        try {
            RiskStore.cacheJson.put(section, (Object)data);
            CacheSettings.setCache(context, RiskStore.cacheJson.toString());
        }
        catch(JSONException e) {
            return;
        }
    }
}
