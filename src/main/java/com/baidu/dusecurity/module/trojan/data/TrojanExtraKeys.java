/*
 * String names for scan statistics and flags across one-key and deep scans: counts, duration,
 * result, cancellation, safe and dangerous items, risk levels, ignores and uninstalls. The fields
 * are public and not final, so any assignment changes the string that every reader sees.
 */
package com.baidu.dusecurity.module.trojan.data;

public final class TrojanExtraKeys {
    public static String oneKeyScanCountKey = "UI_ONEKEY_SCAN_COUNT";
    public static String deepScanCountKey = "UI_DEEP_SCAN_COUNT";
    public static String deepScanSourceKey = "UI_DEEP_SCAN_SOURCE";
    public static String fromAllSafeKey = "FROM_ALLSAFE";
    public static String fromAllFixKey = "FROM_ALLFIX";
    public static String scanningCancelKey = "UI_SCANNING_CANCEL";
    public static String scanDurationKey = "UI_SCAN_DURATION";
    public static String oneKeyTag = "ONEKEY";
    public static String deepTag = "DEEP";
    public static String scanResultKey = "UI_SCAN_RESULT";
    public static String oneKeySafeAppKey = "ONEKEY_SAFE_APP";
    public static String oneKeyDangerAppKey = "ONEKEY_DANGER_APP";
    public static String deepSafeApkKey = "DEEP_SAFE_APK";
    public static String deepDangerApkKey = "DEEP_DANGER_APK";
    public static String oneKeyRiskLevelKey = "UI_ONEKEY_RISK_LEVEL";
    public static String deepRiskLevelKey = "UI_DEEP_RISK_LEVEL";
    public static String levelHighValue = "LEVEL_HIGHT";
    public static String levelViciousValue = "LEVEL_VICIOUS";
    public static String levelLowValue = "LEVEL_LOW";
    public static String ignoreCountKey = "UI_IGNORE_COUNT";
    public static String uninstallCountKey = "UI_UNINSTALL_COUNT";
}
