/*
 * Builds the signed requests sent to the cloud server. Each build*Request method returns a {url,
 * body} pair that fits BaseEngine.postForm. The URL carries appkey, a timestamp in seconds, and an
 * MD5 sign over key + timestamp + buildParams(body parameters) + secret. Server domains are read
 * lazily from an asset config into static fields shared by all instances, with built-in hosts when
 * a value is missing. Report URLs are signed through ReportUtil instead, and payloads can be
 * gzipped and Blowfish-encrypted.
 */
package com.baidu.security.scansdk.network.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.scansdk.common.BlowfishNativeUtil;
import com.baidu.security.scansdk.common.CPUTypeUtil;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.GZipUtil;
import com.baidu.security.scansdk.common.MD5Util;
import com.baidu.security.scansdk.common.ReportUtil;
import com.baidu.security.scansdk.common.SHA1Util;
import com.baidu.security.scansdk.model.AppInfo;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds signed request URLs and bodies for the cloud security server.
 */
public class CloudProtocol {
    private Context context;
    /**
     * Static, so one successful load serves every instance; while a value is null, each lookup
     * retries loadConfig.
     */
    private static String allDomain = null;
    private static String reportDomain = null;
    /**
     * Source paths of installed packages, refilled by refreshInstalledApkPaths before a
     * signature-based scan; null until the first refresh.
     */
    private List installedApkPaths;



    private CloudProtocol(Context context) {
        this.context = context;
        CommonConst.DEBUG = CommonConst.getDebuggable(this.context);
    }

    /**
     * Each call creates a new instance, so the installedApkPaths cache is not shared between
     * callers.
     */
    public synchronized static CloudProtocol getInstance(Context context) {
        return new CloudProtocol(context);
    }

    public static String buildUrl(Context context, String url) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(url);
            if (!url.contains("?")) {
                builder.append('?');
            } else if (!url.endsWith("?")) {
                builder.append("&");
            }
            builder.append("xfrom=").append(MD5Util.getMD5(context.getPackageName()));
            builder.append("&xlc=").append(new ScanConfigPrefs(context).getLc());
            builder.append("&xsdkvcode=").append(new ScanConfigPrefs(context).getSdkVersion());
            builder.append("&xtoken=").append(URLEncoder.encode(new ScanConfigPrefs(context).getXtoken()));

        }catch (Exception e){
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Builds the text that signs are computed over, not a query string. The parameters and
     * identifiers are joined with no separators and the token is not encoded, so "type=1" gives
     * "type=1xfrom=<md5>xlc=...". Any change in order or format changes every sign.
     */
    public static String buildParams(Context context, String params) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(params);
            builder.append("xfrom=").append(MD5Util.getMD5(context.getPackageName()));
            builder.append("xlc=").append(new ScanConfigPrefs(context).getLc());
            builder.append("xsdkvcode=").append(new ScanConfigPrefs(context).getSdkVersion());
            builder.append("xtoken=").append(new ScanConfigPrefs(context).getXtoken());
        }catch (Exception e){
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * The configured domain must end with '/', because the path is appended to it directly.
     */
    private String getReportUrl(){
        if(reportDomain==null)
            loadConfig();
        if(reportDomain==null)
            return  "http://cloud.safe.example/v1/security/report/speed";
        else
            return reportDomain+"v1/security/report/speed";
    }

    /**
     * A missing or unreadable asset only prints the error and leaves both fields unchanged; a
     * missing key sets that field to null.
     */
    private void loadConfig() {
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("av_network.cfg");
            p.load(in);
            allDomain = p.getProperty("domain_all");
            reportDomain = p.getProperty("domain_report");
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private void refreshInstalledApkPaths() {
        if (installedApkPaths == null) {
            installedApkPaths = new ArrayList();
        }
        // Clearing the reused list drops paths of packages removed since the last refresh.
        installedApkPaths.clear();
        PackageManager pm = context.getPackageManager();
        // 8192 = GET_UNINSTALLED_PACKAGES
        List pkgs = pm.getInstalledPackages(8192);
        for (Iterator iterator = pkgs.iterator(); iterator.hasNext(); ) {
            PackageInfo packageInfo = (PackageInfo) iterator.next();
            // Only the base APK path is stored; buildScanRequest matches AppInfo.apkPath against
            // these exact strings.
            installedApkPaths.add(packageInfo.applicationInfo.sourceDir);
        }
    }

    /**
     * Uses the same lazy lookup as getReportUrl; callers append paths such as
     * "v1/security/upgrade" directly, so the domain needs a trailing '/'.
     */
    public String getCloudDomain(){
        if(allDomain==null)
            loadConfig();
        if(allDomain==null)
            return  "http://cloud.safe.example/";
        else
            return  allDomain;
    }
    /**
     * Signs the array's JSON text with the given key and secret at the current second. If signing
     * throws UnsupportedEncodingException, the sign stays empty and the URL is still built. A new
     * message id is added to each URL.
     */
    public String buildReportUrl(JSONArray arr, String key, String secret) {
        long stamp = System.currentTimeMillis() / 1000;
        String sign = "";
        StringBuilder builder = new StringBuilder();
        try {
            sign = ReportUtil.getSign(key, secret, arr.toString(), stamp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String msgId = ReportUtil.getMsgId();
        builder.append(getReportUrl()).append("?appkey=").append(key).append("&timestamp=").append(stamp);
        builder.append("&sign=").append(sign).append("&msg_id=").append(msgId);
        return builder.toString();
    }

    /**
     * On a compression error, raw stays null and that null is passed to encrypt.
     */
    public byte[] compressAndEncrypt(String key, String value) {
        byte[] raw = null;
        try {
            raw = GZipUtil.compress(value.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BlowfishNativeUtil.encrypt(key,raw);
    }

    public byte[] compressAndEncryptJson(String key, JSONArray json) {
        String value = json.toString();
        byte[] raw = null;
        try {
            raw = GZipUtil.compress(value.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BlowfishNativeUtil.encrypt(key,raw);
    }

    /**
     * Returns {url, body} for an upgrade check of type 1102. completeProd is a bitmask of known
     * packages found on the device, matched by the MD5 of the package name; one package from the
     * first pair plus the package worth 2 gives 1|2 = 3.
     */
    public String[] buildUpgradeRequest(String vid) {
        String timestamp = String.valueOf(new Date().getTime() / 1000);
        final String appKey = CommonConst.getAppKey(context);
        final String appSecret = CommonConst.getAppSecret(context);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))
            throw new IllegalArgumentException();

        // flag bits for known installed products, matched by the MD5 of their package name
        int completeProd = 0;
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
            String packageMd5 = MD5Util.getMD5(packageInfo.packageName);
            if ("26ce1140c7177b1f2190c55740e872ea".equals(packageMd5) || "08f75f49a19449334453d03c22f9dc1f".equals(packageMd5)) {
                completeProd |= 1;
                LoggerUtils.i("", "appendExtraParams PACKAGE_NAME_360 ; completeProd : " + completeProd);
            } else if ("754a69a85b0eb2523b775aa23c7d3ad3".equals(packageMd5)) {
                completeProd |= 4;
                LoggerUtils.i("", "appendExtraParams PACKAGE_NAME_360_JIKE ; completeProd : " + completeProd);
            } else if ("6c67d9d1d86054c480c9f26845721c63".equals(packageMd5)) {
                completeProd |= 2;
                LoggerUtils.i("", "appendExtraParams PACKAGE_NAME_TENCENT ; completeProd : " + completeProd);
            } else if ("46e1bf2e23820308985670b1922da1bb".equals(packageMd5)) {
                completeProd |= 8;
                LoggerUtils.i("", "appendExtraParams PACKAGE_NAME_LIEBAO ; completeProd : " + completeProd);
            }
        }

        // The signed text orders parameters as compducts, type, vid, while the body sends type,
        // vid, compducts. For vid "5" and completeProd 3 the signed part starts
        // "compducts=3type=1102vid=5xfrom=...".
        String sign = MD5Util.getMD5(appKey + timestamp + buildParams(context, "compducts="+completeProd+"type=1102vid=" + vid) + appSecret);
        StringBuilder sb1 = new StringBuilder();
        sb1.append(getCloudDomain()).append("v1/security/upgrade?appkey=").append(appKey).append("&timestamp=").append(timestamp).append("&sign=").append(sign);

        StringBuilder sb2 = new StringBuilder();
        sb2.append("type=1102&vid=").append(vid).append("&compducts="+completeProd);
        return new String[]{sb1.toString(), sb2.toString()};
    }

    /**
     * Works like buildUpgradeRequest, but type is the CPU type read through the context argument,
     * while credentials and signing use the instance context. A CPU type of 0 throws before
     * anything is signed.
     */
    public String[] buildCpuUpgradeRequest(String vid, Context context) {
        String timestamp = String.valueOf(new Date().getTime() / 1000);
        final String appKey = CommonConst.getAppKey(this.context);
        final String appSecret = CommonConst.getAppSecret(this.context);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))
            throw new IllegalArgumentException();
        int cpuType = CPUTypeUtil.getCPUType(context);
        if (cpuType==0) {
            throw new RuntimeException("CPU_TYPE_UNKNOWN");
        }
        String sign = MD5Util.getMD5(appKey + timestamp + buildParams(this.context, "type=" + cpuType + "vid=" + vid) + appSecret);
        StringBuilder sb1 = new StringBuilder();
        sb1.append(getCloudDomain()).append("v1/security/upgrade?appkey=").append(appKey).append("&timestamp=").append(timestamp).append("&sign=").append(sign);

        StringBuilder sb2 = new StringBuilder();
        sb2.append("type=").append(cpuType).append("&vid=").append(vid);
        return new String[]{sb1.toString(), sb2.toString()};
    }


    /**
     * Returns {url, body} for the v3 scan endpoint. The body is "param=" followed by a JSON object
     * keyed by signature SHA1, where each value is an array of [package, md5, versionCode as text,
     * versionName] entries.
     */
    public String[] buildScanRequest(List list) throws JSONException {
        String timestamp = String.valueOf(new Date().getTime() / 1000);
        final String appKey = CommonConst.getAppKey(context);
        final String appSecret = CommonConst.getAppSecret(context);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))
            throw new IllegalArgumentException();

        JSONObject param = new JSONObject();
        Map<String, List<AppInfo>> shaMap = new HashMap<String, List<AppInfo>>();
        // A signature SHA1 is computed only after its setup has finished, and only for apps whose
        // apkPath is an installed source path. Every other app, and any lookup that returns null,
        // gets the empty key.
        boolean isSig = new ScanConfigPrefs(context).isSigSha1InitFinish();
        if (isSig) {
            refreshInstalledApkPaths();
        }

        // group apps by their signature SHA1
        for (int i = 0; i < list.size(); i++) {
            AppInfo appInfo = (AppInfo) list.get(i);
            if (isSig && installedApkPaths.contains(appInfo.apkPath)) {
                appInfo.sigSHA1 = SHA1Util.getSigSHA1(context, appInfo.md5, appInfo.apkPath);
                if (appInfo.sigSHA1 == null) {
                    appInfo.sigSHA1 = "";
                }
            } else {
                appInfo.sigSHA1 = "";
            }
            if (appInfo.sigSHA1 != null) {
                // Apps with the same signature share one list; two apps with the same certificate
                // plus one unmatched app give two keys, that SHA1 and the empty key.
                List appList = shaMap.get(appInfo.sigSHA1);
                if (appList == null) {
                    appList = new ArrayList();
                    appList.add(appInfo);
                    shaMap.put(appInfo.sigSHA1, appList);
                } else {
                    appList.add(appInfo);
                }
            }

        }

        for (String sig : shaMap.keySet()) {
            List apps = shaMap.get(sig);
            JSONArray jsonArrayPerSig = new JSONArray();
            for (Iterator iterator = apps.iterator(); iterator.hasNext(); ) {
                AppInfo appData = (AppInfo) iterator.next();
                JSONArray jsonArrayPerApp = new JSONArray();
                // Apps without a package name or md5 are left out of the payload, but their
                // signature key is still written, possibly with an empty array.
                if (!TextUtils.isEmpty(appData.appPackName) && !TextUtils.isEmpty(appData.md5)) {
                    jsonArrayPerApp.put(appData.appPackName);
                    jsonArrayPerApp.put(appData.md5);
                    jsonArrayPerApp.put("" + appData.apkVersion);
                    jsonArrayPerApp.put(appData.apkVersionName);
                    jsonArrayPerSig.put(jsonArrayPerApp);
                }

            }
            if (jsonArrayPerSig.length() >= 0) {
                param.put(sig, jsonArrayPerSig);
            }
        }

        // param.toString() is called once for the sign and again for the body, so both calls must
        // produce the same text for the sign to match.
        String sign = MD5Util
                .getMD5(appKey + timestamp + buildParams(this.context, "param=" + param.toString()) + appSecret);

        StringBuilder sb1 = new StringBuilder();
        sb1.append(getCloudDomain()).append("v3/security/scan?appkey=").append(appKey).append("&timestamp=")
                .append(timestamp).append("&sign=").append(sign);

        StringBuilder sb2 = new StringBuilder();
        sb2.append("param=" + param.toString());
        return new String[]{sb1.toString(), sb2.toString()};
    }

    /**
     * Works like buildReportUrl, but takes JSON that is already serialized and signs it with the
     * app's own key and secret.
     */
    public String buildSignedUrl(String arrayJson) {
        long stamp = System.currentTimeMillis() / 1000;
        String key = CommonConst.getAppKey(context);
        String secret = CommonConst.getAppSecret(context);
        String sign = "";
        StringBuilder builder = new StringBuilder();
        try {
            //no urlencode param arrayJson
            sign = ReportUtil.getSign(key, secret, arrayJson, stamp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String msgId = ReportUtil.getMsgId();
        builder.append(getReportUrl()).append("?appkey=").append(key).append("&timestamp=").append(stamp);
        builder.append("&sign=").append(sign).append("&msg_id=").append(msgId);
        return builder.toString();
    }

    /**
     * The body is fixed as "type=1", and the same text is what buildParams extends for the sign.
     */
    public String[] buildSettingRequest() {

        String timestamp = String.valueOf(new Date().getTime() / 1000);
        final String appKey = CommonConst.getAppKey(context);
        final String appSecret = CommonConst.getAppSecret(context);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))
            throw new IllegalArgumentException();
        String sign = MD5Util.getMD5(appKey + timestamp + buildParams(this.context, "type=1") + appSecret);
        StringBuilder sb1 = new StringBuilder();
        sb1.append(getCloudDomain()).append("v1/security/setting?appkey=").append(appKey).append("&timestamp=")
                .append(timestamp).append("&sign=").append(sign);
        return new String[]{sb1.toString(), "type=1"};
    }

    /**
     * Ids are added with put, so ids "a" and "b" give the body names=["a","b"], and that same
     * array text is signed.
     */
    public String[] buildVirusNamesRequest(List vidList) {

        String timestamp = String.valueOf(new Date().getTime() / 1000);
        final String appKey = CommonConst.getAppKey(context);
        final String appSecret = CommonConst.getAppSecret(context);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret))
            throw new IllegalArgumentException();
        JSONArray array = new JSONArray();
        for (int i = 0; i < vidList.size(); i++) {
            array.put(vidList.get(i));
        }
        String sign = MD5Util.getMD5(appKey + timestamp + buildParams(this.context, "names=" + array.toString()) + appSecret);
        StringBuilder sb1 = new StringBuilder();
        sb1.append(getCloudDomain()).append("v1/security/viruses?appkey=").append(appKey).append("&timestamp=")
                .append(timestamp).append("&sign=").append(sign);

        StringBuilder sb2 = new StringBuilder();
        sb2.append("names=").append(array.toString());

        return new String[]{sb1.toString(), sb2.toString()};
    }
}
