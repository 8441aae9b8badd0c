/*
 * Static helpers that gather device and app attributes for the report's basic info from Build
 * fields, the default Locale, system services and the app's manifest meta-data. Methods return
 * null when a value is unavailable, and the caller replaces null with an empty string. Manifest
 * lookups catch NameNotFoundException and return whatever value was set before the failure.
 */
package com.baidu.security.datareport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.baidu.security.datareport.utils.TokenManager;

import java.util.Locale;

class DeviceInfo {
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getToken(Context context) {
		// Delegates to TokenManager; the same value goes into the basic info and into the report
		// header.
		return TokenManager.getToken(context);
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	
	/**
	 * Prefers the manifest meta-data entry datareport_production_version and falls back to the
	 * package versionName only when that entry is absent. Any meta-data value, for example a
	 * number, is turned into text with String.valueOf.
	 */
	public static String getProductionVersion(Context context) {
		String version = null;
		boolean useManifestInfo = false;
		try {
			//从manifest中取
		    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    if(null != appInfo.metaData) {
		        Object obj = appInfo.metaData.get("datareport_production_version");
		        if(null != obj) {
		        	version = String.valueOf(obj);
		        	// Set only when the entry exists, so the package version is not read when the
		        	// manifest supplies one.
		        	useManifestInfo = true;
		        }
		    }
		    
		    //如果manifest中没有则继续从system中取
		    if (!useManifestInfo) {
		    	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		        version = pi.versionName;
		    }
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		return version;
	}
	
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}
	
	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		// Either the Wi-Fi service or its connection info may be null; both cases give null.
		WifiInfo info = (null == wm) ? null : wm.getConnectionInfo();
		return  (null != info) ? info.getMacAddress() : null;
	}
	
	public static String getLanguage4() {
		return Locale.getDefault().getLanguage();
	}
	
	public static String getSerial(Context context) {
		// Always returns null, which the caller stores as an empty string.
		return null;
	}
	
	public static String getCountry3() {
		return Locale.getDefault().getCountry();
	}
	
	public static String getSimOperator(Context context) {
		TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = null;
		if (null != telMgr) {
			operator = telMgr.getSimOperatorName();
			// An empty operator name is treated as no operator, so the caller sees null.
			if (operator.equals("")) {
				operator = null;
			}
		}
		return operator;
	}
	
	public static String getChannelNumber(Context context) {
		String channelNumber = null;
		
		try {
			//从manifest中取
		    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    if(null != appInfo.metaData) {
		    	Object obj = appInfo.metaData.get("datareport_channel_number");
		        if(null != obj) {
		        	channelNumber = String.valueOf(obj);
		        }
		    }
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
	    return channelNumber;
	}
	
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in pixels joined by a comma, for example 1080,1920.
		return new String(dm.widthPixels + "," + dm.heightPixels);
	}
	
	public static int getProductionId(Context context) {
		//默认产品线
		int productionId = 301;
		try {
		    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		    if(null != appInfo.metaData) {
		    	// When meta-data exists but has no datareport_production_id entry, the result is
		    	// 0, not 301.
		    	productionId = appInfo.metaData.getInt("datareport_production_id", 0);
		    }
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
				
	    return productionId;
	}
}
