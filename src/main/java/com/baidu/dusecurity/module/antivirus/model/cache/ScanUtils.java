/*
 * Static helpers over RiskInfo lists and installed packages: sizing a path, finding a risk by
 * package or path, counting or filtering risks, converting between comma-separated text and
 * arrays, and mapping app files to package names. findItem, countItems and filterItems share one
 * type-mask test: an item passes when every bit of its riskType lies within the given mask.
 */
package com.baidu.dusecurity.module.antivirus.model.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScanUtils {
    /**
     * Returns 0 for a null or empty path; otherwise returns what FileUtils.getDirectorySize
     * reports for it.
     */
    public static long getFileSize(String path) {
        long size;
        if(TextUtils.isEmpty(path)) {
            size = 0;
        }
        else {
            size = FileUtils.getDirectorySize(new File(path), 0);
        }

        return size;
    }

    /**
     * Returns the first item that passes the type mask and whose package name (apps) or path
     * (files) equals key, or null. With type 3, riskType 2 passes (2 & 3 = 2) and riskType 4 fails
     * (4 & 3 = 0); riskType 0 passes any mask.
     */
    public static RiskInfo findItem(List items, int type, String key) {
        if(items != null) {
            Iterator iterator = items.iterator();
            do {
                if(!iterator.hasNext()) {
                    break;
                }

                Object item = iterator.next();
                if((((RiskInfo)item).riskType & type) != ((RiskInfo)item).riskType) {
                    continue;
                }

                if(!((RiskInfo)item).ignored) {
                    boolean deleted = ((RiskInfo)item).deleted;
                }
                if(((RiskInfo)item).isApp && !TextUtils.isEmpty(((RiskInfo)item).pkgName) && ((RiskInfo)item).pkgName.equals(key) || !((RiskInfo)item).isApp && !TextUtils.isEmpty(((RiskInfo)item).path) && ((RiskInfo)item).path.equals(key)) {
                    return ((RiskInfo)item);
                }
            }
            while(true);
        }

        return null;
    }

    /**
     * Returns null for null or empty text; String.split drops trailing empty pieces, so "a,b,"
     * gives two elements.
     */
    public static String[] splitCsv(String csv) {
        String[] li;
        if(TextUtils.isEmpty(csv)) {
            li = null;
        }
        else {
            li = csv.split(",");
        }

        return li;
    }

    /**
     * Inverse of splitCsv: null for a null or empty array; otherwise {"a","b"} builds "a,b," and
     * the last comma is cut, giving "a,b".
     */
    public static String join(String[] li) {
        String joined = null;
        if(li != null && li.length != 0) {
            StringBuilder sb = new StringBuilder();
            String[] parts = li;
            int count = parts.length;
            int idx;
            for(idx = 0; idx < count; ++idx) {
                sb.append(parts[idx]).append(",");
            }

            joined = sb.substring(0, sb.length() - 1).toString();
        }

        return joined;
    }

    /**
     * Each set flag bit narrows the match: 1 keeps only unverified apps, 2 only files, 4 only
     * ignored items, 8 only non-ignored items, and 16 only enabled items. Deleted items never
     * match. Flags 0 match every undeleted item, while flags 3 or 12 match nothing because their
     * bits contradict.
     */
    private static boolean matchesFilter(RiskInfo riskInfo, int flags) {
        boolean matches = !riskInfo.deleted && (riskInfo.isApp && !riskInfo.verified || (flags & 1) != 1) && (!riskInfo.isApp || (flags & 2) != 2) && (riskInfo.ignored || (flags & 4) != 4) && (!riskInfo.ignored || (flags & 8) != 8) && (riskInfo.enabled || (flags & 16) != 16) ? true : false;
        return matches;
    }

    /**
     * Counts the items that pass both the type mask and matchesFilter; a null list counts 0.
     */
    public static int countItems(List items, int riskType, int flags) {
        int count = 0;
        if(items != null) {
            Iterator iterator = items.iterator();
            do {
                if(!iterator.hasNext()) {
                    return count;
                }

                Object riskInfo = iterator.next();
                if((((RiskInfo)riskInfo).riskType & riskType) != ((RiskInfo)riskInfo).riskType) {
                    continue;
                }

                if(!(ScanUtils.matchesFilter(((RiskInfo)riskInfo), flags))) {
                    continue;
                }

                ++count;
            }
            while(true);
        }

        return count;
    }

    /**
     * Same test as countItems, but collects the passing items into a new list in their original
     * order; a null list gives an empty list.
     */
    public static List filterItems(List rawItems, int riskType, int flags) {
        ArrayList items = new ArrayList();
        if(rawItems != null) {
            Iterator iterator = rawItems.iterator();
            do {
                if(!iterator.hasNext()) {
                    return ((List)items);
                }

                Object item = iterator.next();
                if((((RiskInfo)item).riskType & riskType) != ((RiskInfo)item).riskType) {
                    continue;
                }

                if(!(ScanUtils.matchesFilter(((RiskInfo)item), flags))) {
                    continue;
                }

                items.add(item);
            }
            while(true);
        }

        return ((List)items);
    }

    /**
     * Keyed by APK path, in the order the package manager lists packages; if a path repeats, the
     * last package name wins.
     */
    public static Map getInstalledPackageMap(Context context) {
        HashMap packageMap = new LinkedHashMap();
        Iterator iterator = context.getPackageManager().getInstalledPackages(0).iterator();
        while(iterator.hasNext()) {
            Object info = iterator.next();
            String packageName = ((PackageInfo)info).packageName;
            String sourceDir = ((PackageInfo)info).applicationInfo.sourceDir;
            // A package without a sourceDir still gets a key, built from its package name.
            String fixedPath = sourceDir != null ? sourceDir : "/data/app/" + packageName + "-fix.apk";
            // only non-system apps
            if((((PackageInfo)info).applicationInfo.flags & 1) == 0) {
                packageMap.put(fixedPath, packageName);
            }
        }

        return packageMap;
    }
}
