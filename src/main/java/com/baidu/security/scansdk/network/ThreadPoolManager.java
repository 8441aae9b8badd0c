/*
 * Provides one process-wide thread pool through a lazily created singleton. getInstance uses
 * double-checked locking on a volatile field, and execute hands each task to a pool with 2 core
 * threads, a maximum of the CPU count but at least 4, a 10-second keep-alive and an unbounded
 * queue.
 */
package com.baidu.security.scansdk.network;

import com.baidu.security.scansdk.common.CommonConst;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	public static volatile ThreadPoolManager instance;
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2,
			getCpuCount() >= 4 ? getCpuCount() : 4, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			synchronized (ThreadPoolManager.class) {
				if (instance == null) {
					instance = new ThreadPoolManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Counts the entries that CpuDirFilter accepts in the system CPU directory. If listFiles
	 * returns null or anything throws, it falls back to 2.
	 */
	private int getCpuCount() {
		int cpuCount = 2;
		try {
			File[] cpuFiles = new File("/sys/devices/system/cpu/")
					.listFiles(new CpuDirFilter(this));
			if (CommonConst.DEBUG)
				new StringBuilder("CPU Count: ").append(cpuFiles.length);
			return cpuFiles.length;
		} catch (Exception e) {
			if (CommonConst.DEBUG) {
				e.printStackTrace();
			}
		}
		return cpuCount;
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
