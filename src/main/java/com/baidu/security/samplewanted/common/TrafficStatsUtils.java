/*
 * Tags the current thread's network traffic with a fixed integer so that TrafficStats can
 * attribute it by request type, and clears the tag afterwards. Both methods return without effect
 * when TAG_ENABLED is false or the device runs below the API level named above.
 */
package com.baidu.security.samplewanted.common;

import android.net.TrafficStats;
import android.os.Build;

import com.baidu.security.scansdk.common.CommonConst;

/*
 * < 15： TrafficStats.setThreadStatsTag(int tag)方法对API 15以下的版本无效。
 */

public class TrafficStatsUtils {
    private static final String TAG = "TrafficStatsUtils";

    // 是否给线程设置标签，方便统计流量
    private static final boolean TAG_ENABLED = true;

    // 使用步骤：
    // 1.线程执行请求之前，set
    // 2.请求执行完之后，clear

    public static final int TAG_ANTIVIRUS_GETSAMPLELIST = 0x00020000;

    /**
     * Tag values are consecutive offsets from one base, 0x00020000 + 0 through + 12, so each
     * request type gets a distinct tag.
     */
    public static final int TAG_ANTIVIRUS_VERIFY = 0x00020000 + 1;

    public static final int TAG_ANTIVIRUS_UPLOAD = 0x00020000 + 2;

    public static final int TAG_SECURITYENGINE_CLOUDSCAN = 0x00020000 + 3;

    public static final int TAG_SECURITYENGINE_GETDESCRIPTIONBYMALWARENAME = 0x00020000 + 4;

    public static final int TAG_SECURITYENGINE_UPDATELOCALSCANLIBRARY = 0x00020000 + 5;

    public static final int TAG_SECURITYENGINE_UPDATELOCALSCANENGINE = 0x00020000 + 6;

    public static final int TAG_SECURITYENGINE_UPLOADSCANRESULT = 0x00020000 + 7;

    public static final int TAG_SECURITYENGINE_SENDINSTALLINFO = 0x00020000 + 8;

    public static final int TAG_SECURITYENGINE_GETBLACKWHITELIST = 0x00020000 + 9;

    public static final int TAG_SECURITYENGINE_DOWNLOADFILE_LIBFILE = 0x00020000 + 10;

    public static final int TAG_SECURITYENGINE_DOWNLOADFILE_DIFFFILE = 0x00020000 + 11;

    public static final int TAG_SECURITYENGINE_DOWNLOADFILE_ZIPEDENGINEFILE = 0x00020000 + 12;

    /**
     * Copied from CommonConst.DEBUG when the class initializes; it only gates the extra check and
     * logging, never the tagging itself.
     */
    private final static boolean DEBUG = CommonConst.DEBUG;

    // set TagInCurrentThread
    public static void setThreadStatsTag(int tag) {
        if (TAG_ENABLED) {
            if (Build.VERSION.SDK_INT >= 15) {
                if (DEBUG) {
                    LoggerUtils.i(TAG, "set tag 0x" + Integer.toHexString(tag) + " for "
                            + Thread.currentThread().getName());
                    int tagSet = TrafficStats.getThreadStatsTag();
                    // Here 0 or -1 counts as no tag. Any other value means an earlier set was not
                    // followed by a clear, so a stack trace is dumped, and the new tag still
                    // replaces the old one.
                    if (tagSet != 0 && tagSet != -1) {
                        LoggerUtils.i(TAG,
                                "Bad logic! traffic tag already set: 0x"
                                        + Integer.toHexString(tagSet));
                        Thread.dumpStack();
                    }
                }

                TrafficStats.setThreadStatsTag(tag);
            }
        }
    }

    // clear TagInCurrentThread
    public static void clearThreadStatsTag() {
        if (TAG_ENABLED) {
            if (Build.VERSION.SDK_INT >= 15) {
                if (DEBUG) {
                    LoggerUtils.i(TAG, "clearThreadStatsTag");
                }
                // Clears only the calling thread's tag; tags set on other threads are unaffected.
                TrafficStats.clearThreadStatsTag();
            }
        }
    }
}
