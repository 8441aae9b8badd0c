package com.baidu.dusecurity.util;

import com.baidu.dusecurity.log.ConsoleLoggerFactory;
import com.baidu.dusecurity.log.FileLogConfig;
import com.baidu.dusecurity.log.PrettyConfig;
import com.baidu.dusecurity.log.PrettyLogger;

/**
 * Static logging facade. All trace methods are empty, so calls log nothing. Loading the class sets
 * up the console logger (disabled) and the file logger under the tag "DuSecurity".
 */
public final class Logger {
    private static final com.baidu.dusecurity.log.Logger fileLogger = new PrettyLogger();
    private static final com.baidu.dusecurity.log.Logger consoleLogger = new ConsoleLoggerFactory();

    static
    {
        ((PrettyConfig)consoleLogger.setTag("DuSecurity")).disable();
        ((PrettyConfig)consoleLogger.getSettings()).show();
        ((FileLogConfig) fileLogger.setTag("DuSecurity")).init("dusecurity", "com.baidu.dusecurity.log");
        ((FileLogConfig) fileLogger.getSettings()).show();
    }

    public static void trace() {
    }

    public static void traceBegin() {
    }

    public static void traceEnd() {
    }

    public static void traceError() {
    }

    public static void traceEvent() {
    }

    public static void traceFlush() {
    }

}
