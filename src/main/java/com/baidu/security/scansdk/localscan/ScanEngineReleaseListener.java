/*
 * Interface with one no-argument method, onRelease.
 */
package com.baidu.security.scansdk.localscan;

public interface ScanEngineReleaseListener {
    void onRelease();
}
