package com.baidu.dscoreservice.network.http;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The one timer thread that progress reports run on.
 */
final class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();
    final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    static ExecutorHolder getInstance() {
        return instance;
    }
}
