package com.baidu.dusecurity.module.trojan;

/**
 * The scan state that the sea waves read when they build their paths. Nothing moves it from the
 * default, so the waves keep one direction.
 */
public final class ScanState {
    public static int defaultState = 0;
    public static int current = defaultState;
}
