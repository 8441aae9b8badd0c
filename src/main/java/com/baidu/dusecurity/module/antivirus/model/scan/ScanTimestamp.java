/*
 * Mutable holder for one timestamp in milliseconds, 0 until set.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

public final class ScanTimestamp {
    public long timeMillis = 0;
}
