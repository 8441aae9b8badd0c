package com.baidu.security.datareport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts DataReporter2: starts its threads when created, hands out its binder, and stops it
 * (packing what is left into the cache) when destroyed.
 */
public class DataReportService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        DataReporter2.getInstance().start2(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return DataReporter2.getInstance();
    }

    @Override
    public void onDestroy() {
        DataReporter2.getInstance().stop();
        super.onDestroy();
    }
}
