/*
 * Gathers device details and the user's feedback into two JSON objects keyed by numeric strings,
 * AES-encrypts each one, frames both into a single length-prefixed binary packet, and hands the
 * packet to FeedbackUploader for posting. Callers must run setContext first: until then
 * submitComment returns false at once, and setContext is also what lets the uploader read its
 * server address from the manifest. State is shared through static fields here and through the
 * DeviceInfo singleton, whose cached values persist across submissions. getAccountName stands
 * apart from the submit path and caches its result in a static field.
 */
package com.baidu.dusecurity.module.feedback.submit;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.dusecurity.module.feedback.submit.device.DeviceInfo;
import com.baidu.dusecurity.module.feedback.submit.net.FeedbackUploader;

public final class FeedbackPayload {
    /**
     * Shared by every caller; stays null until setContext runs, and both submitComment and
     * getAccountName do nothing useful while it is null.
     */
    private static Context appContext = null;
    /**
     * An empty string means no account has been found yet, so getAccountName repeats the lookup on
     * each call until one exists.
     */
    private static String accountName = "";
    private final String slot1 = "1";
    private final String slot2 = "2";
    private final String slot3 = "3";
    private final String slot4 = "4";
    private final String slot5 = "5";
    private final String slot6 = "6";
    private final String slot7 = "7";
    private final String slot8 = "8";
    private final String slot9 = "9";
    private final String slot10 = "10";
    private final String slot11 = "11";
    private final String slot12 = "12";
    private final String slot13 = "13";
    private final String slot14 = "14";
    private final String slot1Alt = "1";
    private final String slot2Alt = "2";
    private final String slot3Alt = "3";
    private final String aesKey = "YOUR_AES_KEY_16B";

    /**
     * Encodes the text with the platform default charset and encrypts it; any of the caught crypto
     * exceptions makes this return null instead of ciphertext.
     */
    private static byte[] encryptAes(String content) {
        try {
            // PKCS5 padding always adds 1 to 16 bytes, so the output is the next multiple of 16
            // above the input length: a 20-byte input gives 32 bytes, and a 32-byte input gives
            // 48.
            Cipher aesCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES accepts only 16-, 24- or 32-byte keys; any other length makes init throw
            // InvalidKeyException, and the method returns null.
            SecretKeySpec keySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            aesCipher.init(1, keySpec);
            return aesCipher.doFinal(content.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (InvalidKeyException e3) {
            e3.printStackTrace();
        } catch (IllegalBlockSizeException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        }
        return null;
    }

    public static void setContext(Context context) {
        appContext = context;
        FeedbackUploader.setContext(context);
    }

    /**
     * Returns the cached name when one is present; otherwise it queries the accounts of type
     * "com.google" and returns "" when there is no context or no such account.
     */
    public static String getAccountName() {
        if (accountName.isEmpty() && appContext != null) {
            Account[] accounts = AccountManager.get(appContext).getAccountsByType("com.google");
            Account firstAccount = null;
            // Only the first account returned is used; an empty array leaves the cache empty, so
            // the next call tries again.
            if (accounts.length > 0) {
                firstAccount = accounts[0];
            }
            if (firstAccount != null) {
                accountName = firstAccount.name;
            }
        }
        return accountName;
    }

    /**
     * Sets the context on the DeviceInfo singleton, then fills keys "1" to "14". MAC address, SIM
     * operator and screen resolution are fetched here and cached straight into the singleton's
     * public fields, while the IP address is re-read on every call. The method returns null only
     * on a JSONException.
     */
    private static String buildDeviceJson(Context context) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        // Must come first: getDeviceId, getVersionCode and getChannelNumber return "" while the
        // singleton has no context.
        deviceInfo.context = context;
        JSONObject jSONObject = new JSONObject();
        try {
            String str = "";
            jSONObject.put("1", deviceInfo.getDeviceId());
            // getInstance always returns the same object, so these reassignments leave deviceInfo
            // unchanged.
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("2", DeviceInfo.getOsVersion());
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("3", DeviceInfo.getModel());
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("4", DeviceInfo.getManufacturer());
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("5", DeviceInfo.getLanguage3());
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("6", DeviceInfo.getCountry2());
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("7", deviceInfo.getVersionCode());
            deviceInfo = DeviceInfo.getInstance();
            // Queried only while the cache is empty; a null MAC from Wi-Fi is stored as "", so a
            // later call retries.
            if (deviceInfo.macAddress.isEmpty() && deviceInfo.context != null) {
                WifiInfo wifiInfo;
                WifiManager wifiManager = (WifiManager) deviceInfo.context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    wifiInfo = null;
                } else {
                    wifiInfo = wifiManager.getConnectionInfo();
                }
                if (wifiInfo != null) {
                    String macAddress = wifiInfo.getMacAddress();
                    if (macAddress == null) {
                        macAddress = "";
                    }
                    deviceInfo.macAddress = macAddress;
                }
            }
            jSONObject.put("8", deviceInfo.macAddress);
            deviceInfo = DeviceInfo.getInstance();
            if (deviceInfo.context != null) {
                WifiInfo wifiInfo2;
                WifiManager wifiManager2 = (WifiManager) deviceInfo.context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager2 == null) {
                    wifiInfo2 = null;
                } else {
                    wifiInfo2 = wifiManager2.getConnectionInfo();
                }
                if (wifiInfo2 != null) {
                    str = DeviceInfo.formatIpAddress((long) wifiInfo2.getIpAddress());
                }
            }
            // str starts as "" and stays "" when there is no context or no Wi-Fi info.
            jSONObject.put("9", str == null ? "" : str);
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("10", deviceInfo.getChannelNumber());
            deviceInfo = DeviceInfo.getInstance();
            if (deviceInfo.simOperatorName.isEmpty() && deviceInfo.context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) deviceInfo.context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String simOperatorName = telephonyManager.getSimOperatorName();
                    if (simOperatorName == null) {
                        simOperatorName = "";
                    }
                    deviceInfo.simOperatorName = simOperatorName;
                }
            }
            jSONObject.put("11", deviceInfo.simOperatorName);
            deviceInfo = DeviceInfo.getInstance();
            if (deviceInfo.screenResolution.isEmpty() && deviceInfo.context != null) {
                DisplayMetrics displayMetrics = deviceInfo.context.getResources().getDisplayMetrics();
                if (displayMetrics != null) {
                    // Stored as "width,height" in pixels, for example "1080,1920".
                    deviceInfo.screenResolution = new String(displayMetrics.widthPixels + "," + displayMetrics.heightPixels);
                }
            }
            jSONObject.put("12", deviceInfo.screenResolution);
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("13", DeviceInfo.getProductId());
            deviceInfo = DeviceInfo.getInstance();
            jSONObject.put("14", DeviceInfo.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
            // A null result makes submitComment skip the upload and return false.
            return null;
        }
        return jSONObject.toString();
    }

    /**
     * Key "1" is the current time in the default time zone, for example "2024-01-31 14:05:09"; a
     * null text or email passed to JSONObject.put removes that key instead of storing it.
     */
    private static String buildCommentJson(String feedbackText, String email) {
        String strCurTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("1", strCurTime);
            jSONObject.put("2", feedbackText);
            jSONObject.put("3", email);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jSONObject.toString();
    }

    /**
     * Returns true only when the upload reports success; it returns false when there is no
     * context, when either JSON object could not be built, or when an IOException occurs.
     */
    public static boolean submitComment(String feedbackText, String email) {
        boolean z = false;
        if (appContext != null) {
            try {
                String strDeviceJson = buildDeviceJson(appContext);
                String strCommentJson = buildCommentJson(feedbackText, email);
                ByteArrayOutputStream dataBuffer = null;
                if (!(strDeviceJson == null || strCommentJson == null)) {
                    ByteArrayOutputStream oStream = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(oStream);
                    byte[] encryptDevice = encryptAes(strDeviceJson);
                    byte[] encryptComment = encryptAes(strCommentJson);
                    // Packet: total length, reserved short, then the two length-prefixed encrypted blocks
                    dos.writeInt((((encryptComment.length + 4) + (encryptDevice.length + 4)) + 2) + 4);
                    // DataOutputStream writes every int and short big-endian.
                    dos.writeShort(0);
                    dos.writeInt(encryptDevice.length);
                    dos.write(encryptDevice);
                    dos.writeInt(encryptComment.length);
                    dos.write(encryptComment);
                    dos.close();
                    dataBuffer = oStream;
                }
                if (dataBuffer != null) {
                    FeedbackUploader.getInstance();
                    // upload is static, so it runs the same way whatever getInstance returns.
                    z = FeedbackUploader.upload(dataBuffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return z;
    }
}
