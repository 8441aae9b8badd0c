/*
 * Thin static wrappers that hand the engine version lookup, the upload of pending local scan
 * results and the engine update check to CloudSyncHelper, passing the caller's Context through and
 * returning its value unchanged.
 */
package com.baidu.security.scansdk.localscan;

import android.content.Context;

import com.baidu.security.scansdk.core.CloudSyncHelper;

/**
 * 本地引擎包装器
 * 
 */
public class LocalScanEngineUtil {
	/**
	 * These name the engine update outcomes; checkUpdateEngine returns CloudSyncHelper's int as
	 * is, so callers compare it against these values.
	 */
	public static final int UPDATE_SUCCESS = 1;
	public static final int UPDATE_FAIL = -1;
	public static final int UPDATE_LATEST = -2;
	public static final String LOCAL_ENGINE_FILE_NAME = "libacs.so";
	public static final String LOCAL_ENGINE_IMPL_FILE_NAME = "libacs_sdk.so";
	public static final String LOCAL_PATCH_TOOLS_FILE_NAME = "libpatchtools.so";
	public static final String LOCAL_TRUSTGOJNI_FILE_NAME = "libTrustGoJni.so";

	/**
	 * 获取当前本地引擎版本。
	 * 
	 * @param context
	 *            当前上下文
	 */
	public static String getCurrentEngineVersion(Context context) {
		return CloudSyncHelper.getAcsVersion(context);
	}

	/**
	 * 上传本地引擎的扫描结果。
	 * 
	 * @param context
	 *            当前上下文
	 */
	protected synchronized static boolean uploadLocalScanResult(Context context) {
		// This is static synchronized like checkUpdateEngine, so both share the class lock and an
		// upload and an update check through this class never overlap.
		return CloudSyncHelper.uploadPendingResults(context);
	}

	/**
	 * 检查本地引擎版本更新
	 * 
	 * @param context
	 *            当前上下文
	 */
	public synchronized static int checkUpdateEngine(Context context) {
		return CloudSyncHelper.checkForUpdate(context);
	}
}
