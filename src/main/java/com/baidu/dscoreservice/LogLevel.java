/*
 * Int constants for log severity, rising from DEBUG to ERROR.
 */
package com.baidu.dscoreservice;

/**
 * DsLog's levels, with android.util.Log's values.
 */
public final class LogLevel {
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARNING = 5;
    public static final int ERROR = 6;
}
