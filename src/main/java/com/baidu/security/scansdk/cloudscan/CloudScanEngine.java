/*
 * Runs a cloud scan over a list of APK paths and reports the outcome both as a return value and as
 * messages posted to the main thread. scan checks its preconditions, then prepareScanList reads
 * each APK's package data and digest into AppInfo records and splits them into scannable and
 * unusable ones. segmentScan settles entries that match a fetched black/white list, sends the rest
 * in fixed-size segments through scanApp (cache first, then the network engine), converts
 * everything to FileScanResult, filters it and posts it. A static cancel flag in CommonConst is
 * polled between steps by doCancelPot. getThreatInfo looks up threat descriptions through the same
 * cache-then-network pattern.
 */
package com.baidu.security.scansdk.cloudscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.samplewanted.common.FileTools;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.SHA1Util;
import com.baidu.security.scansdk.db.CloudScanCache;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.PrivacyType;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.Risk;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.RiskGrade;
import com.baidu.security.scansdk.localscan.Task;
import com.baidu.security.scansdk.model.AppInfo;
import com.baidu.security.scansdk.model.BlackWhiteList;
import com.baidu.security.scansdk.model.FileScanResult;
import com.baidu.security.scansdk.model.FileScanResultThreatInfo;
import com.baidu.security.scansdk.model.ThreatDes;
import com.baidu.security.scansdk.network.engine.CloudScanEngine2;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds a callback, a main-looper handler and one network engine bound to that
 * handler. scan blocks its caller until every segment is done, while the callback methods run
 * later on the main thread.
 */
public class CloudScanEngine {

    private static final String TAG = "CloudScanEngine";
    private CloudScanEngine2 mEngine;
    private Context mContext;
    private Handler mHandler;
    // 分段云查的段落大小
    private int mSegmentScanNum = 50;

    /**
     * Package-private and read by the handler only when a message is handled, so setCallback takes
     * effect for messages still queued.
     */
    CloudScanCallback mCallBack;
    /**
     * Overwritten by each segmentScan only when the network is available; otherwise the list from
     * an earlier run, or null, is used again.
     */
    private BlackWhiteList blackWhiteList = null;

    public CloudScanEngine(final Context context, CloudScanCallback callBack) {
        // Keeping the application context rather than the one passed in avoids tying the engine to
        // a shorter-lived component.
        this.mContext = context.getApplicationContext();
        this.mCallBack = callBack;
        // Message codes are 0 start (arg1 = count), 1 error (arg1 = code), 2 cancel, 3 finish (obj
        // = results) and 4 progress (arg1..arg2 index range). An error or a cancel finishes the
        // scan with its code and no results, so the caller scans those files locally.
        mHandler = new Handler(mContext.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // Without a callback, messages are dropped, but scan still returns its list to the
                // caller.
                if (mCallBack == null) {
                    if (CommonConst.DEBUG)
                        System.out.println("CallBack is null!");
                    return;
                }

                switch (msg.what) {
                case 0:
                    mCallBack.onStart(msg.arg1);
                    break;
                case 1:
                // A cancel arrives here with arg1 1007, so onFinish sees that code.
                case 2:
                    mCallBack.onFinish(msg.arg1, null, 0);
                    break;
                case 3:
                    // obj is the filtered list that segmentScan posts with code 3, and it is the
                    // same object scan returns.
                    mCallBack.onFinish(0, (List<FileScanResult>) msg.obj, 0);
                    break;
                case 4:
                    mCallBack.onProgress(msg.arg1, msg.arg2);
                    break;
                }
            }
        };

        // The network engine is given the same handler that this class posts to.
        mEngine = new CloudScanEngine2(mContext, mHandler);
    }

    public void cancelScan() {
        // Only closes the network engine; it does not set CommonConst.CANCEL, so the doCancelPot
        // checks fire only if that flag is set elsewhere.
        mEngine.close();
    }

    /**
     * 清除所有缓存
     */
    public void clearAllCache() {
        CloudScanCache cache = CloudScanCache.getInstance(mContext);
        cache.clearAll();
    }

    /**
     * 清除威胁信息缓存
     */
    public void clearThreateCache() {
        CloudScanCache cache = CloudScanCache.getInstance(mContext);
        cache.clearThreatInfo();
    }

    public List getThreatInfo(List threatNameList) {
        return getThreatInfo(threatNameList, true);
    }

    /**
     * Returns null for a null or empty list, a null context, a first element that is not a String,
     * or any exception. Only the first element's type is checked, so a later non-String element
     * throws ClassCastException in the loop, which is caught, leaving result null.
     */
    public List getThreatInfo(List threatNameList, boolean useCache) {
        List result = null;
        if (threatNameList == null || threatNameList.size() == 0
                || mContext == null) {
            return null;
        }

        try {
            Object obj = threatNameList.get(0);
            if (obj.getClass() != String.class) {
                return null;
            } else {
                List filteredList = new ArrayList();
                for (String threatName : (List<String>) threatNameList) {
                    // Keeps the first occurrence of each name in input order; contains is a linear
                    // search, so the pass is quadratic in list size.
                    if (filteredList.contains(threatName)) {
                        continue;
                    }
                    filteredList.add(threatName);
                }
                result = getDescriptionByMalwareName(filteredList, useCache);
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * The flag is reset before throwing, so one cancel request interrupts only the first check
     * that sees it. The flag is static and shared by all instances.
     */
    private void doCancelPot() throws InterruptedException {
        if (CommonConst.CANCEL) {
            CommonConst.CANCEL = false;
            throw new InterruptedException();
        }
    }

    private void filterResultList(List<FileScanResult> resultList,
            int scanMode) {

        // Each result is changed in place by the local filter; this loop neither adds nor removes
        // entries.
        for (FileScanResult fsr : resultList) {

            Task.doFilterScanProcess(fsr, scanMode);

        }

    }

    /**
     * Cache hits come first in the result, followed by network results, not in input order. If the
     * network call returns null, the whole lookup returns null and the cache hits are discarded.
     */
    private List getDescriptionByMalwareName(List malwareNameList,
            boolean useCache) {
        List nomatchedNameList = new ArrayList();
        List resultList = new ArrayList();
        if (useCache) {
            for (String malwareName : (List<String>) malwareNameList) {
                ThreatDes appInfo = null;
                try {
                    CloudScanCache cache = CloudScanCache.getInstance(mContext);
                    appInfo = cache.getThreatDes(malwareName, true);
                } catch (Exception ex) {

                }

                if (appInfo == null) {
                    nomatchedNameList.add(malwareName);
                } else {
                    if (CommonConst.DEBUG)
                        System.out.println("threatinfo from cache : "
                                + appInfo.name + ":" + appInfo.rating + ":"
                                + appInfo.description);
                    resultList.add(appInfo);
                }
            }
        } else {
            // With the cache off, the caller's deduplicated list itself goes to the network
            // engine.
            nomatchedNameList = malwareNameList;
        }
        if (nomatchedNameList.size() != 0) {
            List newList = mEngine.getThreatDescriptions(nomatchedNameList);
            if (newList == null) {
                return null;
            } else {
                resultList.addAll(newList);
            }
        }
        return resultList;
    }

    private void prepareInfo(AppInfo info) throws InterruptedException {

        File file = new File(info.apkPath);
        // A missing file, a directory or a name without the .apk suffix gets a null digest, so
        // prepareScanList puts it in the unusable list. Its appLevel of 0 becomes UNKNOWN in
        // ratingToEnum(int).
        if (!file.exists() || !file.isFile() || !file.getName().endsWith(".apk")) {
            info.md5 = null;
            info.appLevel = 0;
            return;
        }
        String packageName = "";
        String label = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            // getPackageArchiveInfo returns null for an archive it cannot parse. The next line
            // then throws, the catch keeps the label empty, and the package fields stay unset.
            PackageInfo packageInfo = manager.getPackageArchiveInfo(
                    info.apkPath, PackageManager.GET_ACTIVITIES);
            packageName = packageInfo.packageName;
            info.appPackName = packageName;
            info.apkVersion = packageInfo.versionCode;
            info.apkVersionName = packageInfo.versionName;
            // falls back to the package name when the app is not installed
            label = packageInfo.packageName;

            packageInfo = manager.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            label = appInfo.loadLabel(manager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.appLabel = label;
        // The digest read is bracketed by cancel checks, so a cancel set during the read is seen
        // before its result is used.
        doCancelPot();
        String md5 = CommonConst.readApk(info.apkPath);
        doCancelPot();
        // An empty digest is treated like an unreadable file and sends the entry to the unusable
        // list.
        if (TextUtils.isEmpty(md5)) {
            info.md5 = null;
        } else {
            info.md5 = md5;
            if (CommonConst.DEBUG)
                System.out.println(info.appLabel + ":" + info.md5 + ":"
                        + info.apkVersion);
        }
    }

    /**
     * Deduplicates by exact path string. For ["a.apk","a.apk",""], a.apk is prepared once and ""
     * goes to the unusable list, and the start message still counts 3.
     */
    private void prepareScanList(List appPathList, List<AppInfo> goodAiList,
            List<AppInfo> badAiList) throws InterruptedException {
        List pathList = new ArrayList();
        for (String appPath : (List<String>) appPathList) {
            doCancelPot();
            AppInfo appInfo = new AppInfo();
            appInfo.apkPath = appPath;
            if (TextUtils.isEmpty(appPath)) {
                badAiList.add(appInfo);
            } else if (pathList.contains(appPath)) {
                // duplicate path, skip
            } else {
                pathList.add(appPath);
                try {
                    prepareInfo(appInfo);
                } catch (InterruptedException ex) {
                    throw ex;
                } catch (Exception e) {
                    // A path whose preparation throws anything other than InterruptedException is
                    // dropped from both lists, so it gets no result at all. It was already
                    // recorded in pathList, so a later duplicate of it is skipped too.
                    continue;
                }
                if (appInfo.md5 != null) {
                    goodAiList.add(appInfo);
                } else {
                    badAiList.add(appInfo);
                }
            }
        }
    }

    /**
     * Every entry starts with resultCode 1 and drops to 0 when its grade is SAFE or UNKNOWN. Any
     * exception thrown here is caught in segmentScan and reported as error 1006.
     */
    private List<FileScanResult> appInfoToFileScanResult(
            List<AppInfo> appInfoList) {
        List<FileScanResult> resultList = new ArrayList();
        for (AppInfo appInfo : appInfoList) {
            FileScanResult fileScanResult = new FileScanResult(appInfo.apkPath,
                    1, null);
            fileScanResult.riskGrade = ratingToEnum(appInfo.appLevel);
            // ratingToEnum never returns null, so these equals calls always have a receiver. For
            // example, a rating of "3" parses to HIGH_RISK and the code stays 1.
            if (fileScanResult.riskGrade.equals(RiskGrade.SAFE)
                    || fileScanResult.riskGrade.equals(RiskGrade.UNKNOWN)) {
                fileScanResult.resultCode = 0;
            }
            for (ThreatDes threatInfo : (List<ThreatDes>) appInfo.malwareList) {

                if (fileScanResult.threatInfos == null) {
                    fileScanResult.threatInfos = new ArrayList();
                }

                FileScanResultThreatInfo threatInfoLocal = new FileScanResultThreatInfo();

                threatInfoLocal.name = threatInfo.name;
                threatInfoLocal.rating = ratingToEnum(threatInfo.rating);
                threatInfoLocal.description = threatInfo.description;
                if (threatInfoLocal.privacies == null) {
                    threatInfoLocal.privacies = new ArrayList();
                }
                if (threatInfoLocal.risks == null) {
                    threatInfoLocal.risks = new ArrayList();
                }

                for (String pri : (List<String>) threatInfo.privacy) {
                    // An unrecognised name maps to null, and the contains check lets null into the
                    // list only once.
                    PrivacyType privacyType = prevacyToEnum(pri);
                    if (!threatInfoLocal.privacies.contains(privacyType)) {
                        threatInfoLocal.privacies.add(privacyType);
                    }
                }

                for (String risk : (List<String>) threatInfo.risk) {
                    // As with privacies, unknown risk names become a single null entry.
                    Risk riskValue = riskToEnum(risk);
                    if (!threatInfoLocal.risks.contains(riskValue)) {
                        threatInfoLocal.risks.add(riskValue);
                    }
                }

                fileScanResult.threatInfos.add(threatInfoLocal);

            }
            resultList.add(fileScanResult);
        }
        return resultList;
    }

    /**
     * Uses the cache by default.
     */
    public List scan(List appPathList) {
        return scan(appPathList, true);
    }

    /**
     * Each precondition failure posts code 1 with its own arg1 (1008, 1000, 1002, 0, 1001 or 1003)
     * and returns null. For the code 0 case, the exception message rides in obj but the handler
     * does not forward it. Any null return means that no scan results are available from this
     * call.
     */
    public List scan(List appPathList, boolean useCache) {
        if (!new ScanConfigPrefs(mContext).isSdkAlreadyInit()) {
            sendMess(1, 1008, 0, null);
            return null;
        }
        List resultList = null;
        if (appPathList == null || appPathList.size() == 0) {
            sendMess(1, 1000, 0, null);
            return null;
        }

        try {
            Object obj = appPathList.get(0);
            if (obj.getClass() != String.class) {
                sendMess(1, 1002, 0, null);
                return null;
            }
        } catch (Exception e) {
            sendMess(1, 0, 0, e.getMessage());
            return null;
        }

        if (mContext == null) {
            sendMess(1, 1001, 0, null);
            return null;
        }
        if (!CommonConst.isNetworkAvailable(mContext)) {
            sendMess(1, 1003, 0, null);
            return null;
        }

        setDebuggable();
        // Clears any cancel request left from an earlier run so it cannot abort this one at the
        // first check.
        CommonConst.CANCEL = false;
        // The start count is the raw input size, including duplicate and empty paths.
        sendMess(0, appPathList.size(), 0, null);
        List<AppInfo> goodAppInfoList = new ArrayList<AppInfo>();
        List<AppInfo> badAppInfoList = new ArrayList<AppInfo>();
        try {
            prepareScanList(appPathList, goodAppInfoList, badAppInfoList);
            resultList = segmentScan(goodAppInfoList, badAppInfoList,
                    mSegmentScanNum, useCache);
        } catch (InterruptedException e) {
            // A cancel posts code 2 with 1007 and leaves resultList null.
            sendMess(2, 1007, 0, null);
        }
        return resultList;
    }

    /**
     * Returns null without posting a finish message when any segment's network scan returns null.
     * Otherwise it posts the filtered list with code 3 and returns that same list.
     */
    private List segmentScan(List<AppInfo> appInfoList,
            List<AppInfo> badAppInfoList, int num, boolean useCache)
            throws InterruptedException {
        List resultList = null;
        List subList = null;
        List mResultList = new ArrayList();

        // The list is fetched only when the network is up; otherwise the field keeps whatever it
        // already held.
        if (CommonConst.isNetworkAvailable(mContext)) {
            blackWhiteList = CommonConst.requestBlackWhiteList(mContext);
        }

        List removeList = new ArrayList();
        List<FileScanResult> blackWhiteScanList = new ArrayList<FileScanResult>();
        String appPackName, md5, sigSHA1;
        // Checks run in this order: whitelist digest, package, certificate, then blacklist digest,
        // package, certificate. The first match wins, so an app on both lists is treated as
        // whitelisted. The signature hash is computed only when the earlier checks miss, and it
        // may be computed twice.
        if (blackWhiteList != null && (blackWhiteList.blackList != null
        		|| blackWhiteList.whiteList != null)) {

            for (AppInfo appInfo : appInfoList) {
                appPackName = appInfo.appPackName;
                md5 = appInfo.md5;
                sigSHA1 = null;

                if (md5 != null && blackWhiteList.whiteList != null
                        && blackWhiteList.whiteList.sfStrings != null
                        && blackWhiteList.whiteList.sfStrings.contains(md5)) {
                    // A whitelist hit becomes resultCode 0 with no threat info and skips the
                    // cloud.
                    FileScanResult fileScanResult = new FileScanResult(
                            appInfo.apkPath, 0,
                            null);
                    removeList.add(appInfo);
                    blackWhiteScanList.add(fileScanResult);
                } else if (blackWhiteList.whiteList != null
                        && blackWhiteList.whiteList.pkgStrings != null
                        && appPackName != null
                        && blackWhiteList.whiteList.pkgStrings
                                .contains(appPackName)) {
                    FileScanResult fileScanResult = new FileScanResult(
                            appInfo.apkPath, 0,
                            null);
                    removeList.add(appInfo);
                    blackWhiteScanList.add(fileScanResult);
                } else if (blackWhiteList.whiteList != null
                        && blackWhiteList.whiteList.certStrings != null
                        && (sigSHA1 = SHA1Util
                                .getSigSHA1(mContext, md5, appInfo.apkPath)) != null
                        && blackWhiteList.whiteList.certStrings
                                .contains(sigSHA1)) {
                    FileScanResult fileScanResult = new FileScanResult(
                            appInfo.apkPath, 0,
                            null);
                    removeList.add(appInfo);
                    blackWhiteScanList.add(fileScanResult);
                } else if (md5 != null && blackWhiteList.blackList != null
                        && blackWhiteList.blackList.sfMap != null
                        && blackWhiteList.blackList.sfMap.containsKey(md5)) {
                    // A copy of the blacklist entry's FileScanResult is returned, with resultCode
                    // forced to 1 and path set to this APK.
                    FileScanResult fileScanResult = blackWhiteList.blackList.sfMap.get(md5)
                            .blackListHit(appInfo.apkPath);
                    removeList.add(appInfo);
                    blackWhiteScanList.add(fileScanResult);
                } else if (blackWhiteList.blackList != null
                        && blackWhiteList.blackList.pkgMap != null
                        && appPackName != null
                        && blackWhiteList.blackList.pkgMap
                                .containsKey(appPackName)) {
                    FileScanResult fileScanResult = blackWhiteList.blackList.pkgMap.get(appPackName)
                            .blackListHit(appInfo.apkPath);
                    removeList.add(appInfo);
                    blackWhiteScanList.add(fileScanResult);
                } else if (blackWhiteList.blackList != null
                        && blackWhiteList.blackList.certMap != null
                        && (sigSHA1 = SHA1Util
                                .getSigSHA1(mContext, md5, appInfo.apkPath)) != null
                        && blackWhiteList.blackList.certMap
                                .containsKey(sigSHA1)) {
                    FileScanResult fileScanResult = blackWhiteList.blackList.certMap.get(sigSHA1)
                            .blackListHit(appInfo.apkPath);
                    removeList.add(appInfo);
                    blackWhiteScanList.add(fileScanResult);
                } else {
                    // Unmatched apps stay in appInfoList for the cloud scan.
                    continue;
                }

            }

            // Done after the loop, because removing during the for-each iteration would throw
            // ConcurrentModificationException.
            appInfoList.removeAll(removeList);

        }

        // With num 50 and 120 apps, the segments are 0..49, 50..99 and 100..119. At i=119,
        // 119%50=19 is not 49, so the start is 119/50*50=100; at i=99 the start is 99-50+1=50.
        // setSegmentScanNum keeps num positive, so the modulo cannot divide by zero.
        int appCnt = appInfoList.size();
        for (int i = 0; i < appCnt; i++) {
            if (i % num == 0) {
                subList = new ArrayList();
            }
            subList.add(appInfoList.get(i));
            if (i == appCnt - 1 || i % num == num - 1) {
                // report the index range of the segment being scanned
                sendMess(
                        4,
                        (i % num) == num - 1 ? (i > num - 1 ? i - num + 1 : 0)
                                : i / num * num, i, null);
                // One failed segment aborts the whole scan and discards the results of the
                // segments already finished.
                List tempList = scanApp(subList, useCache);
                if (tempList == null) {
                    resultList = null;
                    return resultList;
                } else {
                    mResultList.addAll(tempList);
                }
            }
        }
        resultList = mResultList;
        // Unusable entries are appended raw after the cloud results, so they are converted
        // alongside them.
        resultList.addAll(badAppInfoList);
        List list = null;
        try {
            list = appInfoToFileScanResult(resultList);
        } catch (Exception e) {
            sendMess(1, 1006, 0, null);
            return null;
        }
        if (list != null) {
            // Black/white results skip conversion because they are already FileScanResults, but
            // they still pass through the filter below.
            list.addAll(blackWhiteScanList);
        }
        // Last cancel check: a cancel here discards fully scanned results, and scan posts code 2
        // instead.
        doCancelPot();
        if (CommonConst.DEBUG) {
            FileTools
                    .write2File(mContext, "cloud_before_filter", list.toString());
        }

        // Each result passes through the local filter for the configured filter mode (the grade
        // mask local results use; the scan mode is the native engine's mode) before the list is
        // posted.
        filterResultList(list, new ScanConfigPrefs(mContext).getScanFilterMode());

        // The callback and the return value share this list object, so changes made by one are
        // visible to the other.
        sendMess(3, 0, 0, list);
        if (CommonConst.DEBUG) {
            FileTools
                    .write2File(mContext, "cloud_after_filter", list.toString());
        }

        return list;
    }

    public void setSegmentScanNum(int segmentScanNum) {
        // Zero or negative values fall back to 50.
        mSegmentScanNum = segmentScanNum > 0 ? segmentScanNum
                : 50;
    }

    /**
     * Matching ignores case; any other string, or null, yields null.
     */
    private static PrivacyType prevacyToEnum(String privacy) {
        PrivacyType privacyObj = null;
        if ("BookMark".equalsIgnoreCase(privacy)) {
            privacyObj = PrivacyType.BOOK_MARK;
        } else if ("Location".equalsIgnoreCase(privacy)) {
            privacyObj = PrivacyType.LOCATION;
        } else if ("SMS".equalsIgnoreCase(privacy)) {
            privacyObj = PrivacyType.SMS;
        } else if ("Audio/Video".equalsIgnoreCase(privacy)) {
            privacyObj = PrivacyType.AUDIO_VIDEO;
        } else if ("Contact".equalsIgnoreCase(privacy)) {
            privacyObj = PrivacyType.CONTACT;
        } else if ("Calendar".equalsIgnoreCase(privacy)) {
            privacyObj = PrivacyType.CALENDAR;
        } else if ("Identity".equalsIgnoreCase(privacy)) {
            privacyObj = PrivacyType.IDENTITY;
        }
        return privacyObj;
    }

    /**
     * Grade names match ignoring case; anything else is parsed as an integer. "4" gives MALICIOUS,
     * "7" gives UNKNOWN, and "abc" or null gives SAFE. "-2" also gives SAFE, because it equals the
     * sentinel left when parsing fails.
     */
    public static RiskGrade ratingToEnum(String rating) {
        RiskGrade riskGrade = null;
        if ("Malicious".equalsIgnoreCase(rating)) {
            riskGrade = RiskGrade.MALICIOUS;
        } else if ("HighRisk".equalsIgnoreCase(rating)) {
            riskGrade = RiskGrade.HIGH_RISK;
        } else if ("LowRisk".equalsIgnoreCase(rating)) {
            riskGrade = RiskGrade.LOW_RISK;
        } else {
            int iRating = -2;
            try {
                iRating = Integer.parseInt(rating);
            } catch (Exception ex) {

            }
            if (iRating != -2) {
                riskGrade = ratingToEnum(iRating);
            } else {
                riskGrade = RiskGrade.SAFE;
            }
        }

        return riskGrade;
    }

    /**
     * Only 1 to 4 have grades; every other number, including 0, maps to UNKNOWN.
     */
    private static RiskGrade ratingToEnum(int rating) {
        if (4 == rating) {
            return RiskGrade.MALICIOUS;
        } else if (3 == rating) {
            return RiskGrade.HIGH_RISK;
        } else if (2 == rating) {
            return RiskGrade.LOW_RISK;
        } else if (1 == rating) {
            return RiskGrade.SAFE;
        }
        return RiskGrade.UNKNOWN;
    }

    /**
     * Matching ignores case; unknown strings yield null.
     */
    private static Risk riskToEnum(String risk) {
        Risk riskEnum = null;
        if ("Privacy".equalsIgnoreCase(risk)) {
            riskEnum = Risk.PRIVACY;
        } else if ("Payment".equalsIgnoreCase(risk)) {
            riskEnum = Risk.PAYMENT;
        } else if ("Remote".equalsIgnoreCase(risk)) {
            riskEnum = Risk.REMOTE;
        } else if ("Spread".equalsIgnoreCase(risk)) {
            riskEnum = Risk.SPREAD;
        } else if ("Expense".equalsIgnoreCase(risk)) {
            riskEnum = Risk.EXPENSE;
        } else if ("System".equalsIgnoreCase(risk)) {
            riskEnum = Risk.SYSTEM;
        } else if ("Fraud".equalsIgnoreCase(risk)) {
            riskEnum = Risk.FRAUD;
        } else if ("Rogue".equalsIgnoreCase(risk)) {
            riskEnum = Risk.ROGUE;
        }

        return riskEnum;
    }

    /**
     * Looks up each app in the cache by digest and sends all misses to the network in one call. A
     * null network reply makes the whole segment null, which discards its cache hits.
     */
    private List scanApp(List apkPackInfoList, boolean useCache) {
        List nomatchedAppList = new ArrayList();
        List resultList = new ArrayList();
        if (useCache) {
            for (AppInfo appInfo : (List<AppInfo>) apkPackInfoList) {
                AppInfo resultAppInfo = null;
                try {
                    CloudScanCache cache = CloudScanCache.getInstance(mContext);
                    resultAppInfo = cache.getAppInfo(appInfo.md5, true);
                } catch (Exception ex) {

                }
                if (resultAppInfo == null) {
                    nomatchedAppList.add(appInfo);
                } else {
                    if (CommonConst.DEBUG)
                        System.out.println("appInfo from cache : "
                                + appInfo.appLabel + ":" + appInfo.md5 + ":"
                                + appInfo.apkVersion);
                    // The cached record is keyed only by digest, so the current path, version and
                    // label are copied onto it; the same digest can arrive under a different path.
                    resultAppInfo.apkPath = appInfo.apkPath;
                    resultAppInfo.apkVersion = appInfo.apkVersion;
                    resultAppInfo.appLabel = appInfo.appLabel;
                    resultList.add(resultAppInfo);
                }
            }
        } else {
            nomatchedAppList = apkPackInfoList;
        }

        if (nomatchedAppList.size() != 0) {
            List newResultList = mEngine.scanAppList(nomatchedAppList);
            if (newResultList == null) {
                return null;
            } else {
                resultList.addAll(newResultList);
            }
        }

        return resultList;
    }

    public synchronized void setCacheTimeOut(int timeout) {
        // Takes minutes and stores milliseconds in a static shared by all instances: 5 gives
        // 300000, and 0 or less gives 60000.
        CommonConst.CACHE_TIMEOUT = 1000 * 60 * (timeout <= 0 ? 1 : timeout);
    }

    public void setCallback(CloudScanCallback callback) {
        this.mCallBack = callback;
    }

    /**
     * Messages reach the main looper in send order, so progress always arrives after start and
     * before finish.
     */
    private void sendMess(int what, int arg1, int arg2, Object obj) {
        if (mHandler != null) {
            Message m = new Message();
            m.what = what;
            m.arg1 = arg1;
            m.arg2 = arg2;
            m.obj = obj;
            mHandler.sendMessage(m);
        }
    }

    private void setDebuggable() {
        // Refreshed at each scan, so a change in the debug setting applies from the next scan on.
        CommonConst.DEBUG = CommonConst.getDebuggable(mContext);
    }

    /**
     * Passed straight to the network engine.
     */
    public void setConnectTimeout(int timeout) {
        mEngine.setTimeout(timeout);
    }

    /**
     * Passed straight to the network engine.
     */
    public void setReadTimeout(int timeout) {
        mEngine.setReadTimeout(timeout);
    }
}
