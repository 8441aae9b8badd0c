package com.baidu.security.datareport.app;

import com.baidu.security.datareport.DataReporter;

/**
 * The application base that connects DataReporter to its service when the process starts, so
 * the reports made from then on leave their queues.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataReporter.instance().bind(this);
    }

    @Override
    public void onTerminate() {
        DataReporter.instance().unbind(this);
        super.onTerminate();
    }
}
