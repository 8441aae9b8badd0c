package com.baidu.dscoreservice.network.monitors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the connectivity service and tells the current network as a bit mask: bit 0 when there
 * is no network, else the bit of the network type (1 << (type + 1), e.g. Wi-Fi, type 1, is 4),
 * which a request's net-type mask must share.
 */
public final class NetStatusMonitor extends BroadcastReceiver {
    private static final NetStatusMonitor instance = new NetStatusMonitor();
    public ConnectivityManager connectivityManager;

    public static NetStatusMonitor getInstance() {
        return instance;
    }

    public void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public int getNetType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? 1 : 1 << (info.getType() + 1);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init(context);
    }
}
