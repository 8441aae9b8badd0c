/*
 * Reads the active network from a ConnectivityManager that is cached in a static field after the
 * first call. The methods report a type code, whether the network is connected, and whether it is
 * mobile. An exception from getActiveNetworkInfo is treated as having no active network.
 */
package com.baidu.dusecurity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {

    /**
     * Filled from the first context passed in and reused for every later call.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Get network type: 1 for wifi, wimax or ethernet, 3 for 3G, 5 for LTE, 2 for other
     * connections and -1 if there is no active network or it cannot be classified.
     *
     * @param context Context
     * @return Network type
     */
    public static int getNetworkType(Context context) {
        // Stays -1 when there is no manager or no active network, or when no branch below matches.
        int networkType = -1;
        ConnectivityManager manager = getConnectivityManager(context);

        if (manager != null) {
            NetworkInfo networkInfo = null;
            try {
                networkInfo = manager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
            if (networkInfo != null) {
                int type = networkInfo.getType();
                int subType = networkInfo.getSubtype();
                if (type == ConnectivityManager.TYPE_WIFI
                        || type == ConnectivityManager.TYPE_WIMAX
                        || type == ConnectivityManager.TYPE_ETHERNET) {
                    // Example: an active Wi-Fi network returns 1, whatever its subtype.
                    networkType = 1;
                } else if (
                        type == ConnectivityManager.TYPE_MOBILE
                                || (type == ConnectivityManager.TYPE_BLUETOOTH && subType > 0)
                                ) {
                    // mobile
                    networkType = 2;
                    // Example: TYPE_MOBILE with NETWORK_TYPE_LTE gives 5, with HSPA gives 3, and
                    // with EDGE keeps the default 2.
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = 5;
                            break;
                        default:
                            break;
                    }
                } else if (type != ConnectivityManager.TYPE_MOBILE_MMS
                        && type != ConnectivityManager.TYPE_BLUETOOTH) {
                    // Other types, such as VPN, give 2. MMS networks, and Bluetooth with subtype
                    // 0, stay at -1.
                    networkType = 2;
                }
            }
        }
        return networkType;
    }

    /**
     * Get whether network is connected or not
     *
     * @param context Context
     * @return true if network is connected, else false
     */
    public static boolean isConnected(Context context) {
        // An active network that is still connecting counts as not connected.
        boolean isConnected = false;
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager != null) {
            NetworkInfo networkInfo = null;
            try {
                networkInfo = manager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
            if (networkInfo != null) {
                isConnected = networkInfo.isConnected();
            }
        }
        return isConnected;
    }

    /**
     * Get whether the active network is a mobile one
     *
     * @param context Context
     * @return true if the active network is mobile, else false
     */
    public static boolean isMobile(Context context) {
        boolean isMobile = false;
        ConnectivityManager manager = getConnectivityManager(context);
        if (manager != null) {
            NetworkInfo networkInfo = null;
            try {
                networkInfo = manager.getActiveNetworkInfo();
            } catch (Exception ignored) {
            }
            if (networkInfo != null) {
                // Only TYPE_MOBILE counts. Mobile MMS or Bluetooth networks give false.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobile = true;
                }
            } else {
                com.baidu.dusecurity.util.Logger.trace();
            }
        }
        return isMobile;
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }
}
