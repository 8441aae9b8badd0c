/*
 * Collects device and environment identifiers: kernel version, MMC CIDs, IMEI, IMSI, local IPv4
 * address, build fields, screen metrics, Wi-Fi MAC and Android ID. getLinuxKernalInfo and getIMEI
 * keep their last good value in Settings.System and fall back to it. getDeviceID combines getImei
 * and getDeviceAndroidId, XORs every byte and hashes it with MD5Util. The private pair
 * setExternalDeviceId and getExternalDeviceId store and read one key=value pair in a
 * Base64-encoded, AESUtil-encrypted file on external storage, both using AES_KEY. Most methods
 * catch failures and return null or "" instead of throwing.
 */
package com.baidu.security.scansdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public final class DeviceUtil {

    /**
     * Settings.System names under which the kernel version and IMEI are kept between calls.
     */
    private static final String KEY_LINUX_KERNAL = "report_setting_kernal";
    private static final String KEY_DEVICE_ID = "com.baidu.report.deviceid";
    private static final String KEY_IMEI = "report_setting_imei";
    /**
     * Path relative to the external storage root; the external id helpers both read and write it.
     */
    private static final String EXT_FILE = "report/.cuid";

    /**
     * Passed as both of the first two arguments to AESUtil.encrypt and AESUtil.decrypt, so the
     * reader and writer must use the same value.
     */
    private final static String AES_KEY = "YOUR_AES_KEY_16B";

    public static String getLinuxKernalInfo(Context context) {
        // Starts from the last stored value, which is what gets returned when /proc/version cannot
        // be parsed.
        String linuxKernal = Settings.System.getString(context.getContentResolver(), KEY_LINUX_KERNAL);

        Process process = null;
        InputStream inputStream = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/version");
            inputStream = process.getInputStream();
            byte[] buf = new byte[1024];
            // A single read of at most 1024 bytes; anything beyond that in the output is ignored.
            int size = inputStream.read(buf);
            byte[] buf2 = new byte[size];
            System.arraycopy(buf, 0, buf2,0, size);
            String linuxInfo = new String(buf2, "utf-8");

            int index = linuxInfo.indexOf("version");
            if (index != -1) {
                String tmp = linuxInfo.substring(index);
                // E.g. "Linux version 4.4.1 (build@host) ..." becomes "version 4.4.1 (build@host)
                // ..." and splits to give "4.4.1" at index 1.
                String[] versionLine = tmp.split(" ");
                if (versionLine.length > 1) {
                    linuxKernal = versionLine[1];
                }

                // A successful parse is written back to Settings.System so later calls can fall
                // back to it.
                if (!TextUtils.isEmpty(linuxKernal)) {
                    Settings.System.putString(context.getContentResolver(), KEY_LINUX_KERNAL, linuxKernal);
                } else {
                    linuxKernal = "";
                }
            }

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

            if (process != null) {
                process.destroy();
            }
        }
        return linuxKernal;
    }

    /**
     * Reads the cid files of mmcblk0 to mmcblk3 and joins their non-empty lines, each followed by
     * a space; a device that fails is skipped, so e.g. only mmcblk0 answering "abc" gives "abc ".
     */
    public static String getMmcID() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; ++i) {
            String command = String.format(Locale.ENGLISH, "/system/bin/cat /sys/block/mmcblk%d/device/cid", i);
            Process p = null;
            try {
                p = Runtime.getRuntime().exec(command);
                InputStream in = p.getInputStream();
                InputStreamReader is = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(is);
                String result;
                // stop at the end of output or at the first empty line
                while ((result = br.readLine()) != null && result.length() > 0) {
                    sb.append(result).append(" ");
                }
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (p != null) {
                    p.destroy();
                }
            }
        }
        return sb.toString();
    }

    public static String getIMEI(Context context) {
        // A non-empty stored value is returned without asking TelephonyManager.
        String imei = Settings.System.getString(context.getContentResolver(), KEY_IMEI);
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // With no TelephonyManager, the result stays the Settings value, which may be null or
            // "".
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    try {
                        Settings.System.putString(context.getContentResolver(), KEY_IMEI, imei);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    imei = "";
                }
            }
        }
        return imei;
    }

    /**
     * Never returns null: no TelephonyManager, a SecurityException or an empty id all give "".
     */
    public static String getImei(Context context) {
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    public static String getIMSI(Context context) {
        String imsi = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // May return null, both when the service is missing and when getSubscriberId has no
            // value.
            imsi = telephonyManager.getSubscriberId();
        }

        return imsi;
    }

    /**
     * Returns the first non-loopback IPv4 address found in interface order, or null when none
     * exists or enumeration throws.
     */
    public static String getLocalIpAddress() {
        String ip = null;
        try {
            for (Enumeration enX = NetworkInterface.getNetworkInterfaces(); enX.hasMoreElements(); ) {
                NetworkInterface networkinterface = (NetworkInterface) enX.nextElement();
                for (Enumeration enumIpAddress = networkinterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress().toString();
                        return ip;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRom() {
        return Build.VERSION.RELEASE;
    }

    public static String getBuildId() {
        return Build.DISPLAY;
    }

    /**
     * Metrics of the default display, or null if any step throws; the width and height callers
     * then return "" and getDpi null.
     */
    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics displayMetrics = null;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
            displayMetrics = null;
        }
        return displayMetrics;
    }

    public static String getDpi(Context context) {
        String dpiString = null;
        DisplayMetrics displayMetrics = null;
        displayMetrics = getMetrics(context);
        if (displayMetrics != null) {
            dpiString = Integer.toString(displayMetrics.densityDpi);
        }
        return dpiString;
    }

    public static String getResolution(Context context) {
        String imei = "";
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // Always writes the smaller side first, so a 1080 by 1920 screen gives "1080*1920" in
            // both orientations.
            if (metrics.widthPixels < metrics.heightPixels) {
                imei = metrics.widthPixels + "*" + metrics.heightPixels;
            } else {
                imei = metrics.heightPixels + "*" + metrics.widthPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }

    public static String getWidth(Context context) {
        String width = "";
        DisplayMetrics displayMetrics = null;
        displayMetrics = getMetrics(context);
        if (displayMetrics != null) {
            width = String.valueOf(displayMetrics.widthPixels);
        }
        return width;
    }

    public static String getHeight(Context context) {
        String height = "";
        DisplayMetrics displayMetrics = null;
        displayMetrics = getMetrics(context);
        if (displayMetrics != null) {
            height = String.valueOf(displayMetrics.heightPixels);
        }
        return height;
    }

    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable or a call throws.
     */
    public static String getWifiMac(Context context) {
        String dpiString = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                dpiString = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpiString;
    }

    /**
     * Empty or null ANDROID_ID becomes "", so callers never see null.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    public static String getDeviceAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * Builds "imei:androidId", XORs every byte with 246 (0xF6) and returns the MD5 of the result;
     * e.g. ':' (0x3A) becomes 0xCC. The cast back to byte keeps only the low 8 bits, so sign
     * extension of negative bytes does not change the outcome.
     */
    public static String getDeviceID(Context context) {
        String deviceId = getImei(context) + ":" + getDeviceAndroidId(context);
        byte[] bytes = deviceId.getBytes();
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = (byte) ((int) bytes[i] ^ 246);
        }
        return MD5Util.getMD5(bytes);
    }

    /**
     * Writes "key=value" encrypted and Base64-encoded, replacing the whole file, so the file holds
     * one pair at a time; an empty key writes nothing.
     */
    private static void setExternalDeviceId(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(key).append("=").append(value);

        File ff = new File(Environment.getExternalStorageDirectory(), EXT_FILE);
        FileWriter fw = null;
        try {
            // Creates the parent directory first so the FileWriter does not fail on a missing
            // folder.
            File dir = new File(ff.getParent());
            dir.mkdirs();
            fw = new FileWriter(ff, false);
            byte[] b = AESUtil.encrypt(AES_KEY, AES_KEY, sb.toString().getBytes("utf-8"));
            String tmp = new String(Base64.encode(b, 0), "utf-8");
            fw.write(tmp);
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the stored value only when the file decrypts to exactly one '=' and its left side
     * equals key; an empty key, missing file, decrypt failure or mismatch gives "".
     */
    private static String getExternalDeviceId(String key) {
        String id = "";
        if (TextUtils.isEmpty(key)) {
            return id;
        }

        File ff = new File(Environment.getExternalStorageDirectory(), EXT_FILE);
        FileReader fileReader = null;
        BufferedReader bufReader;
        try {
            fileReader = new FileReader(ff);
            bufReader = new BufferedReader(fileReader);
            StringBuilder builder = new StringBuilder();
            String line = null;

            while ((line = bufReader.readLine()) != null) {
                // Lines are rejoined with "\r\n" before the whole text is Base64-decoded.
                builder.append(line)
                        .append("\r\n");
            }

            bufReader.close();
            byte[] b1 = Base64.decode(builder.toString().getBytes("utf-8"), 0);
            String[] tmp = new String(AESUtil.decrypt(AES_KEY, AES_KEY, b1)).split("=");
            // A value containing '=' splits into more than two parts and is rejected, as is an
            // empty value, since "k=" splits to a single element.
            if (tmp != null && tmp.length == 2 && key.equals(tmp[0])) {
                id = tmp[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;

    }

    /**
     * Throws SecurityException when the calling process or this app lacks the given permission;
     * returns normally when it is granted.
     */
    private static void checkPermission(Context context, String permission) {
        int permissionResult = context.checkCallingOrSelfPermission(permission);
        if (PackageManager.PERMISSION_DENIED == permissionResult) {
            throw new SecurityException("Permission Denial: requires permission " + permission);
        }
    }


}
