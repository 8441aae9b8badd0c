/*
 * Loads the native scan engine library and declares the JNI methods that call into it.
 * initAcsNative picks the source: when the stored local engine version is "-1" it tries the
 * packaged library first, and if that fails it copies the libraries out of the APK into the app
 * files directory (unless both are already there) and loads from there. For any other version it
 * goes straight to loadAcsSoFile. sIsInitFail records how the latest attempt ended, and the native
 * methods can only be called once a load has succeeded.
 */
package com.baidu.security.acs;

import android.content.Context;

import com.baidu.security.samplewanted.common.FileTools;
import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;

public class AcsNative {
    public static final String TAG = "AcsNative";
    /**
     * Set to true whenever a load throws UnsatisfiedLinkError and back to false after a later
     * successful load, so it holds the result of the most recent attempt only.
     */
    public static boolean sIsInitFail = false;

    public static void initAcsNative(Context ctx){
        ScanConfigPrefs prefs = new ScanConfigPrefs(ctx);
        //Load from lib first if the local engine version is -1
        if(prefs.getLocalEngineVersion().equals("-1")){
            try {
                System.loadLibrary("acs");
                LoggerUtils.i(TAG, " load AcsNative so from lib success");
            } catch (UnsatisfiedLinkError e) {
                LoggerUtils.i(TAG, " load AcsNative so from lib fail");
                sIsInitFail = true;
                e.printStackTrace();
            }

            if(sIsInitFail){ /*libs load fail, try to find from files if previous manual unzip worked*/
                // The copied libraries count as present only when both files exist; if either one
                // is missing, the copy from the APK is run again.
                File soFileSDK = new File(ctx.getFilesDir(), "libacs.so");
                File soFileLib = new File(ctx.getFilesDir(), "libacs_sdk.so");

                boolean bExist = soFileSDK.exists() && soFileLib.exists();
                if(bExist){ /*so has already in files, need not unzip*/
                    LoggerUtils.i(TAG, " so already in files, need not unzip");
                }else{
                    LoggerUtils.i(TAG, " manual unzip so to files");
                    FileTools.copyFileFromAPK(ctx);
                }
                loadAcsSoFile(ctx);
            }
        }else{
            loadAcsSoFile(ctx);
        }
    }

    /**
     * When both copied files exist, loads libacs.so from the files directory by absolute path;
     * otherwise loads the packaged library by name. Either success clears sIsInitFail, and a link
     * error sets it.
     */
    private static void loadAcsSoFile(Context ctx){
        File soFileSDK = new File(ctx.getFilesDir(), "libacs.so");
        File soFileLib = new File(ctx.getFilesDir(), "libacs_sdk.so");

        String acsPath = soFileSDK.getAbsolutePath();

        /*Load so from files, or from lib if they are missing*/
        try{
            boolean bExist = soFileSDK.exists() && soFileLib.exists();
            if(bExist) {
                System.load(acsPath);
                LoggerUtils.i(TAG, "AcsNative so in files, load library from files success");

                sIsInitFail = false;
            } else {
                System.loadLibrary("acs");
                LoggerUtils.i(TAG, "AcsNative so not in files, load library from files fail, try load from lib");

                sIsInitFail = false;
            }
        }catch(UnsatisfiedLinkError e){
            LoggerUtils.i(TAG, " load library from files fail, finnally");
            sIsInitFail = true;
            e.printStackTrace();
        }
    }

    public native String acsVersion();
    public native int acsInitialize(String configPath);
    public native int acsSetFilter(int filter);
    public native int acsSetMode(int mode);
    public native int acsUpdateDatabase(String dbPath);
    public native void acsRelease();
    public native void acsCloseDatabase();
    public native ThreatInfo[] acsScan(String appPath);
}
