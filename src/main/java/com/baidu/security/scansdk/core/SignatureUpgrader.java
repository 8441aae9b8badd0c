/*
 * Manages the local signature database. It copies the bundled database out of assets and records
 * its path and version in prefs, delegates online upgrade checks to the cloud engine, schedules
 * periodic upgrade alarms, and compares the stored version numbers. LocalScanEngine.initialize
 * loads the path stored here and compares the last-init version that checkUpgrade can reset.
 */
package com.baidu.security.scansdk.core;

import android.content.Context;
import android.content.res.AssetManager;

import com.baidu.security.scansdk.common.AlarmUtil;
import com.baidu.security.scansdk.network.engine.CloudScanEngine2;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 病毒库升级管理类
 */
public class SignatureUpgrader {

    synchronized public static int checkUpgrade(Context context, Boolean forceUpgrade,
            boolean checkOnly) {
        int result = new CloudScanEngine2(context, null).updateSignatures(forceUpgrade, true, checkOnly);
        // After a forced upgrade that returns 1, the last-init version becomes "-2". The next
        // initialize then sees a mismatch and recreates the cache tables, and isUpgradeAvailable
        // reports true for any local version above -2.
        if (forceUpgrade && result == 1) {
            new ScanConfigPrefs(context).setLastInitLocalLibVersion("-2");
        }
        return result;
    }

    synchronized public static void setUpgradeInterval(Context context, int intervalInHours) {
        // The old alarm is always cancelled first, so a changed interval does not leave it
        // running. For example, 24 stores 24 and sets a new alarm, while 0 or a negative value
        // stores 0 and sets none.
        AlarmUtil.cancelUpgradeAlarm(context);
        if (intervalInHours > 0) {
            new ScanConfigPrefs(context).setUpdateFrequency(intervalInHours);
            AlarmUtil.setUpgradeAlarm(context, false, intervalInHours);
        } else { // <= 0，关闭定期升级
            new ScanConfigPrefs(context).setUpdateFrequency(0);
        }
    }

    /**
     * 安装签名库
     * @return 是否安装成功
     */
    synchronized public static boolean installSignatureDatabase(Context context) {
        boolean isSuccess = false;
        try {
            ScanConfigPrefs pref = new ScanConfigPrefs(context);
            AssetManager manager = context.getAssets();

            // 拷贝病毒查杀库到/data/data/package/files/目录
            File destFile = new File(context.getFilesDir(), "init.tgs");
            OutputStream fos = null;
            InputStream fis = null;
            try {
                fis = manager.open("init.tgs");
                // FileOutputStream overwrites any earlier copy. The path is stored only after the
                // whole asset has been copied in 1 KB chunks.
                fos = new FileOutputStream(destFile);

                final int bufferLength = 1024;
                byte[] buffer = new byte[bufferLength];
                int bytesRead;

                while ((bytesRead = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                isSuccess = true;
                pref.setLocalLibPath(destFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 读取读签名库的版本信息
            if (isSuccess) {
                Properties properties = new Properties();
                try {
                    fis = context.getAssets().open("avscan_build.properties");
                    properties.load(fis);
                    pref.setLocalLibVersion(properties.getProperty("sig_version"));
                    pref.setLocalLibVersionName(properties.getProperty("sig_version_name"));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 获取签名库的版本名称
     *
     * @return String
     */
    public static String getSignatureVersionName(Context context) {
        ScanConfigPrefs prefs = new ScanConfigPrefs(context);
        return prefs.getLocalLibVersionName();
    }

    /**
     * 获取签名库的路径
     *
     * @return String
     */
    public static String getSignaturePath(Context context) {
        ScanConfigPrefs prefs = new ScanConfigPrefs(context);
        return prefs.getLocalLibPath();
    }

    /**
     * 判断是否有离线库升级可用
     *
     * @return boolean
     */
    public static boolean isUpgradeAvailable(Context context) {
        ScanConfigPrefs prefs = new ScanConfigPrefs(context);
        int localLibVersion = 0;
        int lastInitVersion = 0;
        try {
            // Both values default to 0, and a parse failure stops at the first bad value. For
            // example, "120" against "-2" gives true, "120" against "120" gives false, and an
            // unparsable local version gives false.
            localLibVersion = Integer.parseInt(prefs.getLocalLibVersion());
            lastInitVersion = Integer.parseInt(prefs.getLastInitLocalLibVersion());
        } catch (Exception exception) {
            //这里会出现Exception，所以需要catch住他们
            exception.printStackTrace();
        }
        return localLibVersion > lastInitVersion;
    }
}
