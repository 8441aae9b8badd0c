/*
 * Hosts the core service: onCreate caches the application context, and each bind returns the one
 * shared DsCoreServiceImpl built from it, so every client gets the same binder.
 */
package com.baidu.dscoreservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DsCoreService extends Service {

    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("service: onbind...");
        return DsCoreServiceImpl.getInstance(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
    
}
