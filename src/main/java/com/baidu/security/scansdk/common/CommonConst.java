/*
 * Static helpers for the scan SDK: security-level, error and message-type constants, an APK
 * fingerprint taken from its signature files, lookups of the host app's version, name, manifest
 * keys and asset properties, network checks, and building the JSON upload array. Every method
 * except readApk and getAndroidVersion works from a Context passed in. Shared state is limited to
 * the public mutable flags DEBUG and CANCEL, CACHE_TIMEOUT and sdk_version. DEBUG decides whether
 * buildJSONArray also writes its output to a file, and getApkPackageName uses the md5 it is given
 * as the ScanCache key for package names.
 */
package com.baidu.security.scansdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.security.samplewanted.common.FileTools;
import com.baidu.security.scansdk.db.ScanCache;
import com.baidu.security.scansdk.model.BlackWhiteList;
import com.baidu.security.scansdk.network.engine.CloudScanEngine2;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonConst {

    /**
     * Levels run from 0 (unknown) to 4 (malicious) in rising order of risk, so they can be
     * compared numerically.
     */
    public static final int SECURITY_LEVEL_UNKNOWN = 0;
    public static final int SECURITY_LEVEL_SAFEWARE = 1;
    public static final int SECURITY_LEVEL_LOWRISK = 2;
    public static final int SECURITY_LEVEL_HIGHRISK = 3;
    public static final int SECURITY_LEVEL_MALICIOUS = 4;

    /**
     * Public and non-final, so any caller can switch it at runtime; when true, buildJSONArray also
     * dumps each request array to a file.
     */
    public static boolean DEBUG = false;
    public static boolean CANCEL = false;

    /**
     * Error codes form the range 1000 to 1008.
     */
    public static final int ENTER_LIST_IS_NULL_MESS_CODE = 1000; //入参数列表为空
    public static final int ENTER_CONTEXT_IS_NULL_MESS_CODE = 1001; //入参数context为空
    public static final int ENTER_LIST_TYPE_ERR_MESS_CODE = 1002; //入参数列表中含有错误字段
    public static final int NET_NOT_AVAILABLE_MESS_CODE = 1003; //网络不可用
    public static final int NET_IO_EXCEPTION_MESS_CODE = 1004; //网络IO异常
    public static final int REQUEST_ERROR_MESS_CODE = 1005; //网络请求失败
    public static final int PARSE_RESPONSE_EXCEPTION_MESS_CODE = 1006; //解析响应数据错误
    public static final int USER_CANCEL_MESS_CODE = 1007; //用户取消查杀
    public static final int USER_NOT_INIT_SDK_CODE = 1008; //SDK尚未完成初始化，请稍候
	
    /**
     * Message types 0 to 4; start, error, cancel and success are 0 to 3 and progress is 4.
     */
    public static final int MESS_TYPE_SCAN_START = 0;
    public static final int TYPE_SCAN_ERROR = 1;
    public static final int TYPE_USER_CANCEL = 2;
    public static final int TYPE_SCAN_SUCCESS = 3;
    public static final int MESS_TYPE_SCAN_PROGRESS = 4;

    public static final String VERSION_PROPERTIES = "lc_cloudscan.properties";

    /**
     * Checked by getSDKVersion before it reads the build properties asset; an empty or null value
     * sends it to the asset.
     */
    private static String sdk_version = null;

    /**
     * 1000 * 60 * 60 = 3,600,000 ms; the field is not final, so callers may change the lifetime.
     */
    public static long CACHE_TIMEOUT = 1000 * 60 * 60; //缓存的生命时长（1个小时有效）

    /**
     * 获取BlackWhiteList
     * @return Null or BlackWhiteList
     */
    public static BlackWhiteList requestBlackWhiteList(Context context) {
        // Stays null when the preference disables the list; otherwise holds whatever
        // CloudScanEngine2.getBlackWhiteList returns.
        BlackWhiteList blackWhiteList = null;
        ScanConfigPrefs scanConfigPrefs = new ScanConfigPrefs(context);
        if (scanConfigPrefs.isUseBlackWhiteList()) {
            CloudScanEngine2 cloudScanEngine = new CloudScanEngine2(context, null);
            blackWhiteList = cloudScanEngine.getBlackWhiteList();
        }
        return blackWhiteList;
    }

    /**
     * Hashes the APK's signature (.SF) files and returns the MD5, null if an entry comment or
     * extra field is longer than 0x7fff (32767) or more than one entry is named classes.dex, or ""
     * when opening or reading the zip throws.
     */
    public static String readApk(String filePath) {

        ZipFile zipFile = null;
        boolean tooLargeZipComment  = false;
        SequenceInputStream sis = null;
        String fileMd5 = "";

        Vector<InputStream> v = new Vector<InputStream>();
        List<ZipEntry> signatureEntries = new ArrayList<ZipEntry>();
        int dexNum = 0;

        try {
            zipFile = new ZipFile(filePath);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();

                String comment = ze.getComment();
                // This flag is only raised, never cleared, so a single oversized entry anywhere in
                // the archive makes the whole call return null.
                if (comment != null && comment.length() > 0x7fff) {
                    tooLargeZipComment = true;
                }

                byte[] extra = ze.getExtra();
                if (extra != null && extra.length > 0x7fff) {
                    tooLargeZipComment = true;
                }

                String name = ze.getName();
                // The trimmed name is used both for matching and for building the .SF lookup
                // below.
                name = name.trim();

                // Matched without regard to case, so entries differing only in case count toward
                // the duplicate total.
                if ("classes.dex".equalsIgnoreCase(name)) {
                    dexNum++;
                }

                if (dexNum > 1) {
                    tooLargeZipComment = true;
                }

                if (!ze.isDirectory()) {
                    if (name.startsWith("META-INF")) {
                        String signPart = name.replace("META-INF/", "");
                        // Only files directly inside META-INF count; e.g. META-INF/CERT.RSA gives
                        // signPart "CERT.RSA" and looks up META-INF/CERT.SF, while
                        // META-INF/sub/CERT.RSA is skipped.
                        if (!signPart.contains("/")) {
                            if (signPart.endsWith(".RSA") || signPart.endsWith(".DSA")) {
                                // Removing the last 4 characters drops ".RSA" or ".DSA"; an
                                // archive with both CERT.RSA and CERT.DSA adds the same CERT.SF
                                // twice, and it is hashed twice.
                                ZipEntry signatureEntry = zipFile.getEntry(name.substring(0, name.length() - 4) + ".SF");
                                if (signatureEntry != null) {
                                    signatureEntries.add(signatureEntry);
                                }
                            }
                        }
                    }
                }
            }
            //sort the signature files by name
            Collections.sort(signatureEntries, new Comparator<ZipEntry>() {
                @Override
                public int compare(ZipEntry zipEntry1, ZipEntry zipEntry2) {
                    return zipEntry1.getName().compareTo(zipEntry2.getName());
                }
            });


            for (ZipEntry z: signatureEntries) {
                InputStream fis = zipFile.getInputStream(z);
                v.add(fis);
            }

            // The .SF streams are joined in sorted order and hashed as one continuous byte
            // sequence.
            sis = new SequenceInputStream(v.elements());
            fileMd5 = MD5Util.getMD5(sis);
        } catch (Exception e ) {
            e.printStackTrace();
            // Any failure, including a missing file or not-a-zip, gives "" unless the oversize
            // flag was already set, in which case null still wins below.
            fileMd5 = "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (sis != null) {
                try {
                    sis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Checked after cleanup, so the null result overrides a hash that was already computed.
        if (tooLargeZipComment ) {
            return null;
        }
        return fileMd5;
    }

    /**
     * 获取应用版本号
     * @return
     */
    public static String getPkgVersion(Context context) {

        try {
            String pkgName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);

            if (info != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取应用名字
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager())
                .toString();
    }

    /**
     * 获取应用appKey
     * @param context
     * @return
     */
    public static String getAppKey(Context context) {

        String apiKey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            apiKey = appInfo.metaData == null ? null : String.valueOf(appInfo.metaData.getInt("appkey_avscan"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apiKey;

    }

    /**
     * 获取应用app_secret
     * @param context
     * @return
     */
    public static String getAppSecret(Context context) {

        String appSecret = null;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Read as a String, so null when the key is missing or has a non-string value.
            appSecret = appInfo.metaData == null ? null : appInfo.metaData.getString("seckey_avscan");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appSecret;
    }

    /**
     * 读取assets中properties文件里指定key的值
     */
    public static String loadProperties(Context context, String assetsName, String key) {
        Properties properties = new Properties();
        InputStream inputStream = null;
        String value="";
        try {
            inputStream = context.getAssets().open(assetsName);
            properties.load(inputStream);
            value = properties.getProperty(key);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (inputStream != null) {

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * 获取sdk版本号
     * @param context
     * @return
     */
    public static String getSDKVersion(Context context) {

        // A non-empty cached value skips the asset read.
        if (!TextUtils.isEmpty(sdk_version)) {
            return sdk_version;
        }

        String buildPropertiesFile = "avscan_build.properties";
        String version = loadProperties(context, buildPropertiesFile, "sdk_version");

        // Maps both a missing key (null) and an unreadable asset ("") to "".
        if (TextUtils.isEmpty(version)) {
            version = "";
        }

        return version;
    }

    /**
     * 检测网络是否可用
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }

    public static boolean isWifiAvailable(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            // 1 is ConnectivityManager.TYPE_WIFI, so this checks only that the active network is
            // Wi-Fi, not that it is connected.
            return 1 == networkInfo.getType();
        }

    }

    /**
     * 生成json格式的字符串
     * @param listStr
     * @return
     */
    public static JSONArray buildJSONArray(Context context, Collection listStr) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            // Unchecked cast; a non-JSONObject element raises ClassCastException here, which the
            // catch below turns into a null result.
            for (final JSONObject fileMD5 : (Collection<JSONObject>) listStr) {
                JSONObject reqObject = new JSONObject();
                reqObject.put("uid", DeviceUtil.getDeviceID(context));
                reqObject.put("pkg", context.getPackageName());
                reqObject.put("name", getAppName(context));
                reqObject.put("id", "YOUR_APP_ID");
                reqObject.put("type", "4");
                reqObject.put("data", fileMD5);
                // Seconds, not milliseconds: e.g. 5,500 ms becomes 5.
                reqObject.put("time", (System.currentTimeMillis() / 1000));
                jsonArray.put(reqObject);
            }
            if (DEBUG) {
                //日志打印
                FileTools.write2File(context, "uploadlocalresult.txt", jsonArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }

    public static String getAndroidVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static boolean getDebuggable(Context context) {
        String flag = CommonConst.loadProperties(context, CommonConst.VERSION_PROPERTIES, "debuggable");
        // True only for "true" in any letter case; missing key, unreadable asset or any other text
        // gives false.
        return !TextUtils.isEmpty(flag) && flag.equalsIgnoreCase("true");
    }

    /**
     * 获取软件包名
     */
    public static String getApkPackageName(Context context, String md5, String filePath) {
        String pkgName = null;
        ScanCache scanCache = ScanCache.getInstance(context);
        pkgName = scanCache.getPackageName(md5);
        if (TextUtils.isEmpty(pkgName)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                pkgName = packageInfo.applicationInfo.packageName;
                // Caches only when both md5 and the name are non-empty, so a blank md5 never
                // becomes a cache key.
                if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(pkgName)) {
                    //添加包名到缓存
                    scanCache.insertPackage(md5, pkgName);

                }
            } else {
                pkgName = null;
            }
        }
        return pkgName;
    }
}
