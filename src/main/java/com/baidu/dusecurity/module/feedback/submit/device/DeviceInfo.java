/*
 * Singleton that supplies device and app attributes for the feedback JSON. Static getters read
 * Build, Locale or fixed values on every call. Device ID, version code and channel number are
 * fetched lazily and cached in instance fields, with "" meaning not fetched yet, so a lookup
 * repeats until it yields a non-empty value. The caller must assign the public context field
 * before the lazy getters can do anything. The public macAddress, screenResolution and
 * simOperatorName fields are filled by FeedbackPayload.
 */
package com.baidu.dusecurity.module.feedback.submit.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class DeviceInfo {
    private static DeviceInfo instance = new DeviceInfo();
    private String channelNumber = "";
    public Context context = null;
    private String deviceId = "";
    public String macAddress = "";
    public String screenResolution = "";
    public String simOperatorName = "";
    private String versionCode = "";

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * Emits the lowest byte first, so the octets come out in the order a little-endian int stores
     * them; the masks keep each part between 0 and 255 even when a negative int was sign-extended
     * to a long.
     */
    public static String formatIpAddress(long address) {
        StringBuilder buf = new StringBuilder();
        buf.append(255 & address).append(".");
        buf.append((address >> 8) & 255).append(".");
        buf.append((address >> 16) & 255).append(".");
        buf.append((address >> 24) & 255);
        return buf.toString();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
    }

    public static String getModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
    }

    /**
     * Returns the default locale's language code, for example "en".
     */
    public static String getLanguage3() {
        String language = Locale.getDefault().getLanguage();
        return language == null ? "" : language;
    }

    public static String getCountry2() {
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country;
    }

    public static String getProductId() {
        return "51";
    }

    public static String getAppId() {
        return "402";
    }

    public final String getDeviceId() {
        if (this.deviceId.isEmpty() && this.context != null) {
            // Returns "" without a context or without a telephony service.
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    String deviceId = telephonyManager.getDeviceId();
                    if (deviceId == null) {
                        deviceId = "";
                    }
                    this.deviceId = deviceId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this.deviceId;
    }

    public final String getVersionCode() {
        if (this.versionCode.isEmpty() && this.context != null) {
            try {
                // The integer versionCode is turned into text, for example 42 becomes "42".
                String versionCode = String.valueOf(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode);
                if (versionCode == null) {
                    versionCode = "";
                }
                this.versionCode = versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.versionCode;
    }

    public final String getChannelNumber() {
        if (this.channelNumber.isEmpty() && this.context != null) {
            try {
                ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // getString returns null when the key is absent or not stored as a string;
                    // either way "" is cached, and the lookup runs again on the next call.
                    String number = appInfo.metaData.getString("data_report_channel_number");
                    if (number == null) {
                        number = "";
                    }
                    this.channelNumber = number;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.channelNumber;
    }

    /**
     * Private, so the static instance is the only DeviceInfo there is.
     */
    private DeviceInfo() {
    }
}
