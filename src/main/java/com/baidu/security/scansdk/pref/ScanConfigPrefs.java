/*
 * Keeps the SDK's settings and state in one SharedPreferences file, "local_config", opened in
 * multi-process mode. Each value has a typed getter that supplies a fixed default when the key is
 * absent, such as "-1" for versions and 0 for timestamps. Setters all reuse one editor and commit
 * at once, so the value is written before the setter returns. If the constructor's lookup throws,
 * the exception is printed and prefs and editor stay null, so any later getter or setter throws
 * NullPointerException.
 */
package com.baidu.security.scansdk.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.security.scansdk.SDKDetail;

/**
 * 存储相关数据
 *
 */
public class ScanConfigPrefs {
	/**
	 * Backing store. It is null if getSharedPreferences threw in the constructor.
	 */
	private SharedPreferences prefs;
	/**
	 * A single editor is shared by every setter, and each setter commits right after its put.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Kept only so getSdkVersion can pass it to SDKDetail.
	 */
	private Context context;

	public ScanConfigPrefs(Context c) {
		this.context = c;
		try {
			// MODE_MULTI_PROCESS makes the platform reload the file when it is opened, so writes
			// made from another process are visible to a new instance.
			this.prefs = this.context.getSharedPreferences("local_config",
					Context.MODE_MULTI_PROCESS);
			this.editor = this.prefs.edit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 升级检查的间隔，单位为小时
	 */
	public int getUpdateFrequency() {
		// Defaults to 3 when unset. AutoUpdateReceiver and ACSService multiply this by 3600000L,
		// so 3 gives a minimum gap of 10,800,000 ms.
		return this.prefs.getInt("update_frequency", 3);
	}

	public void setUpdateFrequency(int uf) {
		this.editor.putInt("update_frequency", uf);
		// commit writes synchronously and returns a success flag, which is ignored here.
		this.editor.commit();
	}

	/**
	 * 存储当前签名库的版本号
	 */
	public void setLocalLibVersion(String e) {
		this.editor.putString("local_lib_version", e);
		this.editor.commit();
	}

	public String getLocalLibVersion() {
		// "-1" is returned while no library version has been stored.
		return this.prefs.getString("local_lib_version", "-1");
	}

	/**
	 * 存储当前引擎的版本号
	 */
	public void setLocalEngineVersion(String localEngineVersion) {
		this.editor.putString("local_engine_version", localEngineVersion);
		this.editor.commit();
	}

	public String getLocalEngineVersion() {
		return this.prefs.getString("local_engine_version", "-1");
	}

	/**
	 * 存储当前本地签名引擎名称
	 */
	public void setLocalEngineName(String localEngineName) {
		this.editor.putString("local_engine_name", localEngineName);
		this.editor.commit();
	}

	/**
	 * 是否需要预升级更新
	 */
	public void setPreUpdate(boolean preUpdate) {
		this.editor.putBoolean("pre_update", preUpdate);
		this.editor.commit();
	}

	public boolean isPreUpdate() {
		// Returns false until some caller stores true.
		return this.prefs.getBoolean("pre_update", false);
	}

	/**
	 * 本地签名的版本号
	 * 
	 */
	public void setLocalLibVersionName(String localLibVersionName) {
		this.editor.putString("local_lib_version_name", localLibVersionName);
		this.editor.commit();
	}

	public String getLocalLibVersionName() {
		return this.prefs.getString("local_lib_version_name", "-1");
	}

	/**
	 * 扫描模式
	 */
	public int getScanMode() {
		// Defaults to 3 when unset. The meaning of the modes is defined by callers.
		return this.prefs.getInt("ScanMode", 3);
	}

	public void setScanMode(int mode) {
		this.editor.putInt("ScanMode", mode);
		this.editor.commit();
	}

	/**
	 * 扫描过滤模式
	 */
	public int getScanFilterMode() {
		// Defaults to 1 when unset.
		return this.prefs.getInt("ScanFilterMode", 1);
	}

	public void setScanFilterMode(int mode) {
		this.editor.putInt("ScanFilterMode", mode);
		this.editor.commit();
	}

	public String getXtoken() {
		return this.prefs.getString("xtoken", "");
	}

	public void setXtoken(String xtoken) {
		this.editor.putString("xtoken", xtoken);
		this.editor.commit();
	}

	public String getLc() {
		return this.prefs.getString("lc", "");
	}

	public void setLc(String lc) {
		this.editor.putString("lc", lc);
		this.editor.commit();
	}

	public long getNextUpdateTime() {
		return this.prefs.getLong("next_update_time", 0L);
	}

	public void setNextUpdateTime(long time) {
		this.editor.putLong("next_update_time", time);
		this.editor.commit();
	}

	public void setLastAlarmUpdateTime(long time) {
		this.editor.putLong("last_alarm_update_time", time);
		this.editor.commit();
	}

	public long getLastAlarmUpdateTime() {
		// Defaults to 0, so the first interval check compares the whole current epoch time against
		// the frequency, and an update is allowed.
		return this.prefs.getLong("last_alarm_update_time", 0L);
	}

	public void setLastTryUploadTime(long time) {
		this.editor.putLong("last_try_uplode_time", time);
		this.editor.commit();
	}

	public long getLastTryUploadTime() {
		// ACSService compares now minus this value against one day. The 0 default lets the first
		// upload attempt through.
		return this.prefs.getLong("last_try_uplode_time", 0L);
	}

	public String getLocalLibPathBackup() {
		return this.prefs.getString("local_lib_path_backup", "");
	}

	public void setLocalLibPathBackup(String path) {
		this.editor.putString("local_lib_path_backup", path);
		this.editor.commit();
	}

	public String getLocalLibPath() {
		return this.prefs.getString("local_lib_path", "");
	}

	public void setLocalLibPath(String path) {
		this.editor.putString("local_lib_path", path);
		this.editor.commit();
	}

	public boolean isSigSha1InitFinish() {
		return this.prefs.getBoolean("sig_sha1_init_finish", false);
	}

	public void setSigSha1InitFinish(boolean sigSha1InitFinish) {
		this.editor.putBoolean("sig_sha1_init_finish", sigSha1InitFinish);
		this.editor.commit();
	}

	public boolean isSdkAlreadyInit() {
		return this.prefs.getBoolean("sdk_already_init", false);
	}

	public void setSdkAlreadyInit(boolean sdkAlreadyInit) {
		this.editor.putBoolean("sdk_already_init", sdkAlreadyInit);
		this.editor.commit();
	}

	public String getSdkVersion() {
		// If no version is stored, SDKDetail.getSDKVersion is called and its return value is
		// discarded. The re-read below finds a value only if that call stored one; otherwise it
		// returns the empty string.
		if (TextUtils.isEmpty(prefs.getString("sdkVersion", ""))) {
			SDKDetail.getSDKVersion(context);
		}
		return this.prefs.getString("sdkVersion", "");
	}

	public void setSdkVersion(String sdkVersion) {
		this.editor.putString("sdkVersion", sdkVersion);
		this.editor.commit();
	}

	public String getLastInitLocalLibVersion() {
		// Defaults to "-2", unlike the "-1" of getLocalLibVersion, so the two never compare equal
		// while both are unset.
		return this.prefs.getString("last_init_local_lib_version", "-2");
	}

	public void setLastInitLocalLibVersion(String lastInfoLocalLibVersion) {
		this.editor.putString("last_init_local_lib_version",
				lastInfoLocalLibVersion);
		this.editor.commit();
	}

	public boolean isSendInstallInfoSuccess() {
		// ACSService uses this to decide whether to upload install info. It is set to true only
		// after a send reports success.
		return this.prefs.getBoolean("send_install_info_success", false);
	}

	public void setSendInstallInfoSuccess(boolean sendInstallInfoSuccess) {
		this.editor.putBoolean("send_install_info_success",
				sendInstallInfoSuccess);
		this.editor.commit();
	}

	/**
	 * 差分包更新是否成功
	 */
	public void setDiffSuccess(boolean isDiffSuccess) {
		this.editor.putBoolean("is_diff_success", isDiffSuccess);
		this.editor.commit();
	}

	public boolean isDiffSuccess() {
		// Defaults to true when unset.
		return this.prefs.getBoolean("is_diff_success", true);
	}

	/**
	 * 使用黑白名单
	 */
	public boolean isUseBlackWhiteList() {
		// Defaults to true. This class has no setter for the key.
		return this.prefs.getBoolean("use_black_white_list", true);
	}
}
