/*
 * Persists ignored risks as a JSON array under the key ignoredrisk, inside one JSON object that
 * CacheSettings keeps as a string. Reads go through loadArray, which reparses the stored string
 * into the shared static cachedJson. Writes go through saveArray, which puts the array back into
 * cachedJson and stores the whole object, so other keys read by the last load survive. fromJson
 * and toJson map RiskInfo fields to short keys, and entries are matched by package name for apps
 * and by path otherwise.
 */
package com.baidu.dusecurity.module.antivirus.model;

import android.content.Context;
import android.net.Uri;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.cache.CacheSettings;
import com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.appmanager.AppInfo3;
import com.baidu.dusecurity.util.appmanager.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonIgnoredRiskStore implements IgnoredRiskStore {
    /**
     * Set by the first constructed store and never replaced; getInstance returns it.
     */
    private static JsonIgnoredRiskStore instance = null;
    private static final String TAG = JsonIgnoredRiskStore.class
            .getSimpleName();
    private static final String RISKS_FIELD = "ignoredrisk";

    private static final String PKG_FIELD = "pkg";
    private static final String ISAPP_FIELD = "isapp";
    private static final String NAME_FIELD = "name";
    private static final String VIRUSES_FIELD = "virus";
    private static final String PATH_FIELD = "path";
    private static final String LEVEL_FIELD = "level";
    private static final String SYS_FIELD = "sys";
    private static final String CLOUD_FIELD = "cs";
    private static final String IGNORE_FIELD = "ignore";
    private static final String USE_FLOW_FIELD = "useflow";
    private static final String SAMPLE_VIRUS_FIELD = "samplevirus";
    private static final String IGNOREDATE = "ignoreDate";
    public static final Uri CACHE_URI = Uri
            .parse("content://com.baidu.dusecurity.module.antivirus.provider/cache");

    /**
     * Shared by every call: saveArray writes the object last filled by loadArray, so a write that
     * skips loading starts from whatever this holds, which is an empty object at class load.
     */
    private static JSONObject cachedJson = new JSONObject();

    public JsonIgnoredRiskStore() {
        synchronized (this) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    @Override
    public final List loadIgnoredRisks(Context context) {
        // The array is loaded once; removals below rewrite storage but do not affect this loop.
        JSONArray risks = loadArray(context);
        List list = new ArrayList();
        int length = risks.length();
        Logger.trace();
        for (int i = 0; i < length; ++i) {
            RiskInfo risk = fromJson(risks.optJSONObject(i), context);
            if (risk != null) {
                // Non-app risks are always kept; app risks are kept only while AppManager still
                // returns app info for the package, otherwise their stored entries are removed
                // without a change notification.
                if (!risk.isApp
                        || AppManager.getInstance(context).getAppInfo(
                        risk.pkgName) != null) {
                    list.add(risk);
                } else {
                    new StringBuilder("loadIgnoredRisks: risk: \"").append(risk.pkgName)
                            .append("\" is deleted");
                    Logger.trace();
                    removeIgnoredRiskByPkg(context, risk.pkgName, false);
                }
            }
        }
        new StringBuilder("loadIgnoredRisks: IgnoredRisks.size = ").append(list.size());
        Logger.trace();
        return list;
    }

    /**
     * Missing keys fall back to the opt defaults (false, 0, empty string); lastScanTime is read
     * from the useflow key, and enabled is copied only for app risks whose package AppManager
     * still finds.
     */
    private static RiskInfo fromJson(JSONObject object, Context context) {
        if (object == null)
            return null;
        RiskInfo item = new RiskInfo();
        item.pkgName = object.optString(PKG_FIELD);
        item.path = object.optString(PATH_FIELD);
        item.isApp = object.optBoolean(ISAPP_FIELD);
        item.name = object.optString(NAME_FIELD);
        item.virusTags = ScanUtils.splitCsv(object.optString(VIRUSES_FIELD));
        item.lastScanTime = object.optLong(USE_FLOW_FIELD);
        item.riskType = object.optInt(LEVEL_FIELD);
        item.verified = object.optBoolean(SYS_FIELD);
        item.isCloudData = object.optBoolean(CLOUD_FIELD);
        item.ignored = object.optBoolean(IGNORE_FIELD);
        item.sampleVirus = ScanUtils.splitCsv(object.optString(SAMPLE_VIRUS_FIELD));

        if (item.isApp) {
            AppInfo3 appinfo = AppManager.getInstance(context).getAppInfo(
                    item.pkgName);
            if (appinfo != null) {
                item.enabled = appinfo.enabled;
            }
        }

        item.ignoreDate = object.optLong(IGNOREDATE);

        return item;
    }

    /**
     * A JSONException is printed and the object is returned with whichever keys were put before
     * it.
     */
    private static JSONObject toJson(RiskInfo item) {
        JSONObject object = new JSONObject();
        try {
            object.put(PKG_FIELD, item.pkgName);
            object.put(PATH_FIELD, item.path);
            object.put(NAME_FIELD, item.name);
            object.put(LEVEL_FIELD, item.riskType);
            object.put(VIRUSES_FIELD, ScanUtils.join(item.virusTags));
            object.put(SYS_FIELD, item.verified);
            object.put(CLOUD_FIELD, item.isCloudData);
            object.put(IGNORE_FIELD, item.ignored);
            object.put(ISAPP_FIELD, item.isApp);
            object.put(USE_FLOW_FIELD, item.lastScanTime);
            object.put(SAMPLE_VIRUS_FIELD, ScanUtils.join(item.sampleVirus));
            object.put(IGNOREDATE, item.ignoreDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public final int saveIgnoredRisks(Context context, List risks) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < risks.size(); i++) {
            array.put(toJson((RiskInfo) risks.get(i)));
        }
        saveArray(context, RISKS_FIELD, array, true);
        return risks.size();
    }

    /**
     * If the put throws, nothing is stored and no notification is sent; notify controls whether
     * observers of CACHE_URI hear of the change.
     */
    private static void saveArray(Context context, String key, JSONArray array,
                                  boolean notify) {
        try {
            cachedJson.put(key, array);
            CacheSettings.setCache(context, cachedJson.toString());
            if (notify) {
                context.getContentResolver().notifyChange(CACHE_URI, null);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public final void saveIgnoredRisk(Context context, RiskInfo risk) {
        // Upsert: an entry with the same key is replaced in place, otherwise the risk is appended.
        // For example, with [app x, file /a], saving app x again overwrites index 0 and the length
        // stays 2.
        JSONArray riskArray = loadArray(context);
        int index = indexOfRisk(risk, riskArray);
        JSONObject obj = toJson(risk);
        if (index >= 0) {
            try {
                riskArray.put(index, obj);
            } catch (JSONException e) {
                riskArray.put(obj);
            }
        } else {
            riskArray.put(obj);
        }
        saveArray(context, RISKS_FIELD, riskArray, true);
    }

    @Override
    public final void removeIgnoredRiskByPath(Context context, String path) {
        Logger.trace();
        JSONArray riskArray = loadArray(context);
        JSONArray newArray = new JSONArray();
        int length = riskArray.length();
        for (int i = 0; i < length; ++i) {
            JSONObject object = riskArray.optJSONObject(i);
            String otherPath = object.optString(PATH_FIELD);
            if (!path.equals(otherPath)) {
                newArray.put(object);
            }
        }
        saveArray(context, RISKS_FIELD, newArray, true);
    }

    @Override
    public final void removeIgnoredRiskByPkg(Context context, String pkg,
                                       boolean notify) {
        Logger.trace();
        JSONArray riskArray = loadArray(context);
        JSONArray newArray = new JSONArray();
        int length = riskArray.length();
        for (int i = 0; i < length; ++i) {
            JSONObject object = riskArray.optJSONObject(i);
            String otherPkg = object.optString(PKG_FIELD);
            if (!pkg.equals(otherPkg)) {
                newArray.put(object);
            }
        }
        saveArray(context, RISKS_FIELD, newArray, notify);
    }

    /**
     * Rereads storage on every call and replaces cachedJson; if parsing fails, cachedJson keeps
     * its previous value, and a missing or unparsable list yields a new empty array that is not
     * attached to cachedJson.
     */
    private static JSONArray loadArray(Context context) {
        JSONArray array = null;
        try {
            cachedJson = new JSONObject(CacheSettings.getCache(context));
            array = cachedJson.optJSONArray(RISKS_FIELD);
        } catch (JSONException e) {
        }
        if (array == null) {
            return new JSONArray();
        }
        return array;
    }

    /**
     * Returns -1 when nothing matches. Entries that lack the key are skipped.
     */
    private static int indexOfRisk(RiskInfo pkg, JSONArray riskArray) {
        // App risks compare pkgName with the pkg key and other risks compare path with the path
        // key; the first match wins.
        if (pkg == null || riskArray == null)
            return -1;
        int riskSize = riskArray.length();
        for (int i = 0; i < riskSize; ++i) {
            try {
                JSONObject assume = riskArray.getJSONObject(i);
                if (pkg.isApp) {
                    if (pkg.pkgName.equals(assume.getString(PKG_FIELD)))
                        return i;
                } else {
                    if (pkg.path.equals(assume.getString(PATH_FIELD)))
                        return i;
                }
            } catch (JSONException e) {
                continue;
            }
        }
        return -1;
    }

    /**
     * Null until some JsonIgnoredRiskStore has been constructed, as AntivirusModelFactory does
     * before calling this.
     */
    public static MarkerInterface getInstance() {
        return instance;
    }

}
