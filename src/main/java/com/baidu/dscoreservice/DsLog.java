/*
 * Prints tagged log lines to standard output, with a prefix chosen by level.
 */
package com.baidu.dscoreservice;

public final class DsLog {

    /**
     * Only logs an error for a null value and does not throw, so the caller carries on.
     */
    public static void checkNotNull( Object value, String log ) {
        if (value==null) {
            logMessage (log, LogLevel.ERROR);
        }
    }
    public static void logMessage( String message, int level) {
        // Levels other than the three handled keep this info prefix.
        String prefix = "info: ";
        switch (level) {
            case LogLevel.INFO:
                prefix = "info: ";
                break;
            case LogLevel.WARNING:
                prefix = "warning: ";
                break;
            case LogLevel.ERROR:
                prefix = "error: ";
                break;
        }
        
        message = prefix + message;
        
        System.out.println(message);
    }
}
