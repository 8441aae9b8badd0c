/*
 * Filters directory entries to those whose whole name is cpu followed by digits, so cpu0 and cpu12
 * pass while cpufreq, cpuidle and a bare cpu fail.
 */
package com.baidu.security.scansdk.network;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the per-core entries cpu0, cpu1 ... of /sys/devices/system/cpu.
 */
final class CpuDirFilter implements FileFilter {
    final ThreadPoolManager manager;

    CpuDirFilter(ThreadPoolManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().matches("cpu[0-9]+");
    }
}
