/*
 * Talks to a cloud service for an app scanning SDK. It sends app lists for verdicts, fetches
 * threat descriptions and a black/white list, uploads scan results and install info, and updates
 * both a pair of shared-library engine files and a signature library on disk. Each public method
 * builds its request through CloudProtocol and sends it with the inherited fetch, postForm,
 * postBytes or client.download calls, tagging the thread's traffic for the span of the call.
 * Parsed verdicts and descriptions are saved to CloudScanCache, while versions, library paths and
 * scan settings persist in ScanConfigPrefs between update calls. A global CANCEL flag in
 * CommonConst is polled during parsing and cleared by several entry points.
 */
package com.baidu.security.scansdk.network.engine;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.samplewanted.SampleWantedManager;
import com.baidu.security.samplewanted.common.LoggerUtils;
import com.baidu.security.samplewanted.common.TrafficStatsUtils;
import com.baidu.security.scansdk.bsdiff.PatchTools;
import com.baidu.security.scansdk.common.BlowfishNativeUtil;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.JsonUtil;
import com.baidu.security.scansdk.common.MD5Util;
import com.baidu.security.scansdk.common.ZipUtil;
import com.baidu.security.scansdk.db.CloudScanCache;
import com.baidu.security.scansdk.model.AppInfo;
import com.baidu.security.scansdk.model.BlackWhiteList;
import com.baidu.security.scansdk.model.ThreatDes;
import com.baidu.security.scansdk.network.protocol.CloudProtocol;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudScanEngine2 extends BaseEngine {

	/**
	 * Protocol helper obtained from CloudProtocol.getInstance; it builds every request URL, form
	 * parameter set and encrypted body this class sends.
	 */
	private CloudProtocol protocolClient;

	public CloudScanEngine2(Context context, Handler handle) {
		super(context, handle);
		protocolClient = CloudProtocol.getInstance(context);
	}

	/* ================================================================================================ */

	/**
	 * parse the malware info
	 * 
	 */
	private boolean fillMalwareInfo(String response, List<AppInfo> appInfos) {
		// Fills each AppInfo in place from a scan response. response.data holds entries keyed by
		// apk_md5, each with a level and names, and response.viruses holds descriptions looked up
		// by name. Returns false only when a cancel is seen. A parse error is printed in debug
		// builds and still returns true, keeping whatever was filled up to that point.
		try {
			JSONObject jlist = (JSONObject) JsonUtil.getValByKey(response, "response");
			JSONArray jpairs = JsonUtil.getJsonArray(jlist, "data");
			JSONArray jnames;
			JSONObject j;

			// Lists are emptied up front so an app with no entry in the response ends with empty
			// lists; appLevel is not reset, so such an app keeps its earlier level.
			for (AppInfo app : appInfos) {
				app.malwareList.clear();
				app.malwareNames.clear();
			}

			for (int i = 0; i < jpairs.length(); i++) {
				j = jpairs.getJSONObject(i);
				
				if (checkCancelled()) return false;

				String appmd5 = JsonUtil.getJsonStr(j, "apk_md5");
				String strSecurityLevel = JsonUtil.getJsonStr(j, "level");
				// A missing or empty level stays 0, and "level":"2" gives 2. A non-numeric value
				// throws, the outer catch takes it, and later entries are not read.
				int level = 0;
				if (!TextUtils.isEmpty(strSecurityLevel)) {
					level = Integer.valueOf(strSecurityLevel);
				}
				jnames = JsonUtil.getJsonArray(j, "names");

				for (AppInfo app : appInfos) {
					
					if (checkCancelled()) return false;
					
					// Only the first app whose md5 equals apk_md5 takes this entry, because the
					// break below ends the search; a second app with the same md5 is not filled
					// from it.
					if (!app.md5.equals(appmd5))
						continue;
					app.appLevel = level;
					for (int k = 0; k < jnames.length(); k++) {
						
						if (checkCancelled()) return false;
						
						// Every name is recorded, even one with no matching description;
						// malwareList gets an entry only when a viruses item carries the same
						// name.
						String name = jnames.getString(k);
						app.malwareNames.add(name);

						JSONArray jdes;
						// Errors while reading descriptions are caught per name, so one bad
						// viruses item loses that name's description but not the names after it.
						try {
							jdes = JsonUtil.getJsonArray(jlist, "viruses");
							for (int n = 0; n < jdes.length(); n++) {
								
								if (checkCancelled()) return false;
								
								JSONObject jdesItem = jdes.getJSONObject(n);
								String virusName = JsonUtil.getJsonStr(jdesItem, "name");
								if (virusName.equals(name)) {
									String virusDes = JsonUtil.getJsonStr(jdesItem, "description");
									String rating = JsonUtil.getJsonStr(jdesItem, "rating");
									JSONArray risk = JsonUtil.getJsonArray(jdesItem, "risk");
									JSONArray privacy = JsonUtil.getJsonArray(jdesItem, "privacy");
									ThreatDes vDes = new ThreatDes();
									vDes.risk.clear();
									vDes.name = virusName;
									vDes.description = virusDes;
									vDes.rating = rating;

									for (int p = 0; p < risk.length(); p++) {
										
										if (checkCancelled()) return false;
										
										vDes.risk.add(risk.getString(p));
									}
									vDes.privacy.clear();
									for (int p = 0; p < privacy.length(); p++) {
										
										if (checkCancelled()) return false;
										
										vDes.privacy.add(privacy.getString(p));
									}
									app.malwareList.add(vDes);
									// Only the first viruses item with this name is used.
									break;
								}
							}
						} catch (Exception e) {
							if (CommonConst.DEBUG) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			if (CommonConst.DEBUG) {
				e.printStackTrace();
			}
		}
		
		return true;
		
	}

	/**
	 * get malware description
	 * @return
	 */
	private List<ThreatDes> parseThreatDescriptions(String response,
			List<String> names) {
		// Builds one ThreatDes for each pair of requested name and viruses item with that name, in
		// the order of names. A name listed twice, or matched by two items, gives two entries; a
		// name with no item gives none. The result is an empty list, not null, when the response
		// cannot be read.
		List<ThreatDes> result = new ArrayList<ThreatDes>();
		try {
			JSONArray items = (JSONArray) JsonUtil.getValByKey(response,
					"viruses");
			for (String virus : names) {
				for (int i = 0; i < items.length(); i++) {
					// A JSON error in one item is caught here, so the scan moves on to the next
					// item.
					try {
						JSONObject item = items.getJSONObject(i);
						String name = JsonUtil.getJsonStr(item, "name");
						if (!virus.equals(name)) {
							continue;
						}
						ThreatDes des = new ThreatDes();
						String description = JsonUtil.getJsonStr(item,
								"description");
						String rating = JsonUtil.getJsonStr(item, "rating");
						JSONArray jrisk = JsonUtil.getJsonArray(item, "risk");
						JSONArray jprivacy = JsonUtil.getJsonArray(item,
								"privacy");
						des.name = name;
						des.description = description;
						des.rating = rating;
						des.risk.clear();
						for (int j = 0; j < jrisk.length(); j++) {
							des.risk.add(jrisk.getString(j));
						}
						des.privacy.clear();
						for (int k = 0; k < jprivacy.length(); k++) {
							des.privacy.add(jprivacy.getString(k));
						}
						result.add(des);
						// Each description is also saved to CloudScanCache; a failed save is
						// ignored and the description stays in the result.
						try {
							// 缓存结果以便随时调用
							CloudScanCache.getInstance(context).saveThreatDes(
									des);
						} catch (Exception e) {
						}
					} catch (JSONException e) {
						if (CommonConst.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			if (CommonConst.DEBUG) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * parse server access list
	 * @return
	 */
	private BlackWhiteList parseBlackWhiteList(String response) {
		// Reads response.white_list and response.black_list, decrypts each with the app secret
		// through BlowfishNativeUtil and trims it. A missing key or malformed JSON throws
		// JSONException and the method returns null. Either decrypted value may be null and is
		// passed to BlackWhiteList as it is.
		BlackWhiteList list = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jObject = jsonObject.getJSONObject("response");
			String whitelist = jObject.getString("white_list");
			String blacklist = jObject.getString("black_list");
			String whiteListEncrypt = BlowfishNativeUtil.decrypt(CommonConst.getAppSecret(context), whitelist.getBytes());
			if (whiteListEncrypt != null){
				whiteListEncrypt = whiteListEncrypt.trim();
			}
			String blackListEncrypt = BlowfishNativeUtil.decrypt(CommonConst.getAppSecret(context), blacklist.getBytes());
			if (blackListEncrypt != null){
				blackListEncrypt = blackListEncrypt.trim();
			}
			list = new BlackWhiteList(whiteListEncrypt, blackListEncrypt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * check if the scanning has been stopped
	 * @return
	 */
	private boolean checkCancelled() {
		// Consumes the global cancel request: the flag is reset before returning true, so one
		// cancel stops one parse, and the caller must return at once. The message posted here is
		// the same one scanAppList posts when its request is interrupted.
		if (CommonConst.CANCEL) {
			CommonConst.CANCEL = false;
			postMessage(2, 1007);
			return true;
		}
		return false;
	}
	
	/* ================================================================================================ */
	
	/**
	 * update scanning engine
	 * @return  1: success;  -1: failed;  -2: the latest version already.
	 */
	public synchronized int updateEngineLibrary(boolean reset) {
		// reset the local version, so as to obtain the latest libarary from server
		int result = -1;
		// Returns 1 after a new pair of engine libraries is installed, -2 when the server vid
		// equals the local version, and -1 for every other outcome. Steps run in order: query with
		// the local version, compare vid, download the archive to a temp file, check its md5,
		// delete the old libraries, unpack, and only then store the new version.
		String responseStr = "";
		
		ScanConfigPrefs configPrefs = new ScanConfigPrefs(context);
		// With reset the request carries "0", so any server vid other than "0" is treated as new.
		String localAcsVersion = "0";
		if (!reset) {
			localAcsVersion = configPrefs.getLocalEngineVersion();
		}
		
		try {

			// The tag is cleared in finally, so it does not outlive the request even when the
			// request throws.
			TrafficStatsUtils.setThreadStatsTag(131078);
			
			String[] params = protocolClient.buildCpuUpgradeRequest(localAcsVersion,context);
			String request = params[0] + "&" + params[1];
			// A failed request only prints the exception; responseStr stays empty and the check
			// below returns -1.
			responseStr = fetch(request);

		} catch (NetworkErrorException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			TrafficStatsUtils.clearThreadStatsTag();
			
		}
		
		if (TextUtils.isEmpty(responseStr)) {
			return result;
		}
		
		String vid = "";
		try {
			vid = JsonUtil.getValByKey(responseStr, "vid").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (TextUtils.isEmpty(vid)) {
			return result;
		}
		
		// newest acs version
		if (vid.equals(localAcsVersion)) {
			return -2;
		}
		
		File tempFile = null;
		try {
			// The archive goes to a fresh temp file in the app's files directory; an IOException
			// here returns -1 before anything is downloaded.
			tempFile = File.createTempFile("engine", ".out", context.getFilesDir());
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		
		// new version, get download url and download it
		String downloadURL = null;
		try {
			downloadURL = (String) JsonUtil.getValByKey(responseStr, "url");
			if (downloadURL == null) return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		
		// set download url.and start download.
		try {

			TrafficStatsUtils.setThreadStatsTag(131084);
			
			// The finally only clears the tag, so an exception from the download propagates to the
			// caller.
			client.download(downloadURL, null, tempFile);

		} finally {
			
			TrafficStatsUtils.clearThreadStatsTag();
			
		}
		
		if (tempFile == null || !tempFile.exists()) {
			return result;
		}

		// new file, check its md5
		String fileMd5 = MD5Util.getMD5(tempFile);
		String md5 = "";
		try {
			md5 = (String) JsonUtil.getValByKey(responseStr, "md5");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The md5 is taken over the downloaded archive, not the unpacked libraries. A missing
		// server md5 never equals a non-empty file md5, so it also fails here and the archive is
		// deleted.
		if (TextUtils.isEmpty(fileMd5)|| !fileMd5.equals(md5)) {
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}
			return result;
		}
		
		// clear old libs
		File localAcsFile = new File(context.getFilesDir(), "libacs.so");
		File localAcsFile2 = new File(context.getFilesDir(), "libacs_sdk.so"); 
		// The version is set to "-1" and the name cleared before the old files are removed, so if
		// a later step fails the stored version no longer describes the deleted libraries and the
		// next non-reset call queries from "-1".
		configPrefs.setLocalEngineVersion("-1");
		configPrefs.setLocalEngineName("");
		// If an old library cannot be deleted the method removes the temp archive and returns -1;
		// a library already deleted stays gone.
		if (localAcsFile.exists()) {
			if (!localAcsFile.delete()) {
				if ((tempFile != null) && tempFile.exists()) {
					tempFile.delete();
				}
				return result;
			}
		}
		if (localAcsFile2.exists()) {
			if (!localAcsFile2.delete()) {
				if ((tempFile != null) && tempFile.exists()) {
					tempFile.delete();
				}
				return result;
			}
		}
		
		// new lib, unzip
		List<File> versions = null;
		if ((tempFile != null) && tempFile.exists()) {
			// unGzipOriginal returns the extracted files; a null or empty list means nothing
			// usable was unpacked.
			versions = ZipUtil.unGzipOriginal(context, tempFile);
		}
		if (versions == null || versions.size() <= 0) {
			return result;
		}
		
		boolean acsOK = false;
		boolean acsSdkOK = false;

		// Both libacs.so and libacs_sdk.so must be among the extracted names; one alone counts as
		// a failure.
		for (File f : versions) {

			if ("libacs.so".equals(f.getName())) {
				acsOK = true;
			} else if ("libacs_sdk.so".equals(f.getName())) {
				acsSdkOK = true;
			}

		}
		
		// On a partial extract both library files are deleted so no mismatched pair remains, and
		// the version stays "-1". The new vid is stored only after this check passes, so the
		// version changes only on a complete install.
		if ((!acsOK) || (!acsSdkOK)) {
			// extract failed, clear files
			if (localAcsFile.exists()) {
				localAcsFile.delete();
			}
			if (localAcsFile2.exists()) {
				localAcsFile2.delete();
			}
			if ((tempFile != null) && tempFile.exists()) {
				tempFile.delete();
			}
			
			return result;
			
		}

		// success, set local version to new version
		configPrefs.setLocalEngineVersion(vid);
		if ((tempFile != null) && tempFile.exists()) {
			tempFile.delete(); 
		}
		
		return 1;
		
	}

	/**
	 * update scanning signatures
	 * @param reset
	 *            true: reset the local version
	 * @param fullUpdate
	 *            true: always download the full signature library instead of
	 *            the diff
	 * @param isAuto
	 *            true: auto update logic, non-wifi networks are skipped if the
	 *            server setting asks for wifi
	 * @return 1 : success ; -1 :Failed; -2 : the latest version already; -3 :
	 *         non-wifi case.
	 */
	public synchronized int updateSignatures(boolean reset, boolean fullUpdate, boolean isAuto) {
		
		// Returns 1 after a new signature library is stored, -2 when the server vid matches the
		// local version, -3 when an automatic update must wait for wifi, and -1 otherwise. The
		// server's ch_setting object, when present, also updates the scan mode and filter
		// settings. Depending on dt_v and the stored diff flag, it either downloads a full library
		// or downloads a bsdiff patch and applies it to the current library.
		ScanConfigPrefs configPrefs = new ScanConfigPrefs(context);
		String localLibVersion = "0";
		if (!reset) {
			localLibVersion = configPrefs.getLocalLibVersion();
		}

		String responseStr = "";
		try {

			TrafficStatsUtils.setThreadStatsTag(131077);
			
			String[] urlContent = protocolClient.buildUpgradeRequest(localLibVersion);
			if (CommonConst.DEBUG) {
				System.out.println(urlContent[0] + "&" + urlContent[1]);
			}
			String request = urlContent[0] + "&" + urlContent[1];
			responseStr = fetch(request);

		} catch (NetworkErrorException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			TrafficStatsUtils.clearThreadStatsTag();
			
		}
		
		if (TextUtils.isEmpty(responseStr)) {
			return -1;
		}

		if (CommonConst.DEBUG) {
			System.out.println(responseStr);
		}
		String chSet = "";
		try {
			// ch_setting is read as a string and parsed again below; when it is missing, chSet
			// stays empty and neither the scan settings nor the wifi rule apply.
			Object valObj = JsonUtil.getValByKey(responseStr, "ch_setting");
			chSet = valObj.toString();
		} catch (Exception e1) {
			if (CommonConst.DEBUG) {
				e1.toString();
			}
		}

		// These settings are stored before the version comparison, so they take effect even when
		// the call later returns -2 or -3.
		if (!TextUtils.isEmpty(chSet)) {
			String scanCheckMode = null;
			try {
				Object valObj = JsonUtil.getValByKey(chSet, "avscanmode");
				scanCheckMode = valObj.toString();
			} catch (Exception e1) {
				if (CommonConst.DEBUG) {
					e1.toString();
				}
			}
			// A present value must be an integer string: "2" stores 2, and an empty or missing
			// value stores 3. A non-numeric value throws NumberFormatException out of this method.
			if (!TextUtils.isEmpty(scanCheckMode)) {
				configPrefs.setScanMode(Integer.valueOf(scanCheckMode)); // 设置云扫描选项
			} else {
				configPrefs.setScanMode(3); // 设置云扫描选项为默认
			}

			String scanMode = null;
			try {
				Object valObj = JsonUtil.getValByKey(chSet, "avscanfilter");
				scanMode = valObj.toString();
			} catch (Exception e1) {
				if (CommonConst.DEBUG) {
					e1.toString();
				}
			}
			// Same rule as the scan mode, with 1 stored when avscanfilter is empty or missing.
			if (!TextUtils.isEmpty(scanMode)) {
				configPrefs.setScanFilterMode(Integer.valueOf(scanMode)); // 设置云扫描过滤选项
			} else {
				configPrefs.setScanFilterMode(1); // 设置云扫描过滤选项为默认
			}
		}

		String vid = "";
		try {
			vid = JsonUtil.getValByKey(responseStr, "vid").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(vid)) {
			return -1;
		}
		
		// newest sig lib version
		if (vid.equals(localLibVersion)) {
			return -2;
		}
		
		if (!TextUtils.isEmpty(chSet)) {
			// auto update logic
			// judge the net type
			String netType = null;
			try {
				Object valObj = JsonUtil.getValByKey(chSet, "network_type");
				netType = valObj.toString();
			} catch (Exception e1) {
				if (CommonConst.DEBUG) {
					e1.toString();
				}
			}

			// no net type configured: wifi only by default
			if (TextUtils.isEmpty(netType)) {
				netType = "1";
			}
			// -3 needs all three conditions: an automatic call, network_type "1" or missing, and
			// no wifi. A manual call is never stopped here.
			if (isAuto && "1".equals(netType)
					&& !CommonConst.isWifiAvailable(context)) {
				return -3; // non-wifi case
			}
		}
		
		// download latest sig lib
		String dtV = "";
		try {
			dtV = JsonUtil.getValByKey(responseStr, "dt_v").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// dt_v picks the branch below; an empty value returns -1.
		if (TextUtils.isEmpty(dtV)) {
			return -1;
		}

		// download full sig lib
		if (fullUpdate || !configPrefs.isDiffSuccess() || "1".equals(dtV)) {
			
			// The full download runs when the caller asks for it, when the last update left the
			// diff flag false, or when dt_v is "1". For example, fullUpdate false, flag true and
			// dt_v "2" takes the patch branch, while the same call with the flag false downloads
			// the full library. Any other dt_v with the flag true reaches the final -1.
			File tempFile = null;
			try {
				tempFile = File.createTempFile("sig", ".out",context.getFilesDir());
			} catch (IOException e) {
				e.printStackTrace();
				return	-1;
			}

			// new version, get download url and download it
			String downloadURL = null;
			try {
				downloadURL = (String) JsonUtil.getValByKey(responseStr, "url");
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			if (downloadURL == null) {
				return -1;
			}
			
			// set download url.and start download.
			try {

				TrafficStatsUtils.setThreadStatsTag(131082);
				
				client.download(downloadURL, null, tempFile);

			} finally {
				
				TrafficStatsUtils.clearThreadStatsTag();
				
			}

			File agreementFile = null;
			if (tempFile != null) {
				try {
					if (tempFile.exists()) {
						// Only the first unpacked file is used as the new library. An exception
						// here, including one from an empty or null list, deletes the archive and
						// returns -1.
						List<File> versions = ZipUtil.unGzip(context, tempFile);
						agreementFile = versions.get(0);
					}
				} catch (Exception e) {
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					return -1;
				}
			}

			if ((agreementFile == null) || !agreementFile.exists()) {
				return -1;
			}

			// new file, check its md5
			String fileMd5 = MD5Util.getMD5(agreementFile);
			// Here the md5 is checked on the unpacked library, while the engine update checks the
			// downloaded archive.
			String md5 = "";
			try {
				md5 = (String) JsonUtil.getValByKey(responseStr, "md5");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(fileMd5) || !fileMd5.equals(md5)) {
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
				if ((agreementFile != null) && agreementFile.exists()) {
					agreementFile.delete();
				}
				return -1;
			}

			if (agreementFile != null && !TextUtils.isEmpty(agreementFile.getAbsolutePath())) {
				// The file named by the backup path is deleted, the current path becomes the
				// backup, and then the new path and version are stored. The current library file
				// itself is kept as the new backup.
				File oldBakFile = new File(configPrefs.getLocalLibPathBackup());
				if (oldBakFile.exists()) {
					oldBakFile.delete();
				}
				// 1. keep old lib path as backup
				configPrefs.setLocalLibPathBackup(configPrefs.getLocalLibPath());

				// 2 .set new lib path
				configPrefs.setLocalLibPath(agreementFile.getAbsolutePath());
				// 3. set new lib version
				configPrefs.setLocalLibVersion(vid);

				try {
					String vid_name = (String) JsonUtil.getValByKey(responseStr,
							"name");
					// A missing name only prints the exception; the update still counts as done.
					configPrefs.setLocalLibVersionName(vid_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 4.clear temp files
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}

				// true full sig update
				configPrefs.setDiffSuccess(true);
			} else {
				return -1;
			}

			// A full library is in place here, so the diff flag was set true above and the next
			// update may use a patch again.
			return 1;
		} else if ("2".equals(dtV)) {
			// incremental upgrade
			configPrefs.setDiffSuccess(false);
			// The diff flag was set false just above and is set true only at the end of this
			// branch, so every -1 return in between makes the next call take the full branch.
			File zipFile = null;
			try {
				zipFile = File.createTempFile("sig", ".zip",context.getFilesDir());
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			String diffUrl;
			try {
				diffUrl = (String) JsonUtil.getValByKey(responseStr, "diff_url");
			} catch (Exception e1) {
				e1.printStackTrace();
				if (zipFile.exists()) {
					zipFile.delete();
				}
				return -1;
			}
			if (diffUrl == null) {
				return -1;
			}

			try {

				TrafficStatsUtils.setThreadStatsTag(131083);
				
				// As in the full branch, an exception from the download propagates after the tag
				// is cleared.
				client.download(diffUrl, null, zipFile);
			} finally {
				
				TrafficStatsUtils.clearThreadStatsTag();
				
			}
			
			File patchFile = null;
			// A missing or empty patch archive is removed and the update fails.
			if (zipFile == null || !zipFile.exists() || zipFile.length() <= 0) {
				if (zipFile.exists()) {
					zipFile.delete();
				}
				return -1;
			}
			try {
				// The first unpacked file is the patch; any unpack error leaves patchFile null and
				// is handled just below.
				patchFile = (File) ZipUtil.unGzip(context, zipFile).get(0);
			} catch (Exception e) {
			}

			if (patchFile == null) {
				if (zipFile != null && zipFile.exists()) {
					zipFile.delete();
				}
				return -1;
			}
			
			File newLibFile = null;
			try {
				newLibFile = File.createTempFile("sig", ".out",context.getFilesDir());
			} catch (IOException e) {
				e.printStackTrace();
				return	-1;
			}

			// Patch oldfile newfileName patchFileName
			String oldSig = configPrefs.getLocalLibPath();
			// bspatch reads the current library at the stored path and writes the patched result
			// into newLibFile. createTempFile already created that file, so the existence check
			// below passes even if patching wrote nothing; the md5 comparison is what rejects a
			// bad result.
			PatchTools.bspatch(oldSig, newLibFile.getAbsolutePath(),patchFile.getAbsolutePath());

			// check new file
			if (newLibFile == null || !newLibFile.exists()) {
				return -1;
			}
			
			String newMd5 = MD5Util.getMD5(newLibFile);
			if (CommonConst.DEBUG) {
				System.out.println("new lib md5:" + newMd5);
			}
			String checkMd5 = "";
			try {
				checkMd5 = (String) JsonUtil.getValByKey(responseStr, "md5");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// md5 checking failed
			if (TextUtils.isEmpty(newMd5) || !newMd5.equals(checkMd5)) {
				// On mismatch the patch archive, the patch and the output are removed, and the
				// stored library path and version stay unchanged.
				if (zipFile != null && zipFile.exists()) {
					zipFile.delete();
				}
				if (patchFile != null && patchFile.exists()) {
					patchFile.delete();
				}
				if (newLibFile != null && newLibFile.exists()) {
					newLibFile.delete();
				}
				return -1;
			}
			
			// md5 is OK
			if (newLibFile != null && !TextUtils.isEmpty(newLibFile.getAbsolutePath())) {

				// Same order as the full branch: drop the old backup, keep the current library as
				// backup, then store the new path and version. newLibFile is kept because it is
				// now the library.
				File oldBakFile = new File(configPrefs.getLocalLibPathBackup());
				if (oldBakFile.exists()) {
					oldBakFile.delete();
				}
				// 1. keep old lib path as backup
				configPrefs.setLocalLibPathBackup(configPrefs.getLocalLibPath());

				// 2 .set new lib path
				configPrefs.setLocalLibPath(newLibFile.getAbsolutePath());
				// 3. set new lib version
				configPrefs.setLocalLibVersion(vid);
				try {
					String vid_name = (String) JsonUtil.getValByKey(responseStr, "name");
					configPrefs.setLocalLibVersionName(vid_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 4.clear temp files
				if (zipFile != null && zipFile.exists()) {
					zipFile.delete();
				}
				if (patchFile != null && patchFile.exists()) {
					patchFile.delete();
				}

			} else {
				if (zipFile != null && zipFile.exists()) {
					zipFile.delete();
				}
				if (patchFile != null && patchFile.exists()) {
					patchFile.delete();
				}
				if (newLibFile != null && newLibFile.exists()) {
					newLibFile.delete();
				}
				return -1;
			}
			
			configPrefs.setDiffSuccess(true);
			
			return 1;
		}

		// Reached only when dt_v is neither "1" nor "2" and no full download was chosen.
		return -1;
	}
	
	/**
	 * Sends the given AppInfo list for a cloud verdict and fills each entry in place, returning
	 * the same list, or null on any failure or cancel. The sample list is refreshed from the
	 * server first. The request, parse and cache steps then run while holding the list's own
	 * monitor, so another call on the same list waits.
	 */
	public List scanAppList(List apps) {
		//重新获取云端采样情况
		SampleWantedManager.getInstance(context).getSampleListFromServer();
		
		synchronized (apps) {
			String[] params = null;
			try {
				// A failure to build the request reports status 1005 and returns null before any
				// network traffic.
				params = protocolClient.buildScanRequest(apps); // 获取扫描参数
			} catch (Exception e) {
				reportStatus(1005);
				return null;
			}

			String resp = null;
			try {

				TrafficStatsUtils.setThreadStatsTag(131075);
				
				if (CommonConst.DEBUG) {
					System.out.println("request ==== " + params[0]
							+ params[1]);
				}
				resp = postForm(params);
				if (CommonConst.DEBUG) {
					System.out.println("response ==== " + resp);
				}
			} catch (IOException e) {// 输入输出流异常
				if (CommonConst.DEBUG) {
					System.out.println("IOException ==== " + e.toString());
				}
				reportStatus(1004);
				return null;
			} catch (InterruptedException e) {// 线程被中断
				if (CommonConst.DEBUG) {
					System.out.println("InterruptedException ==== " + e.toString());
				}
				// An interrupted request is handled like a cancel and posts the same message as
				// checkCancelled.
				postMessage(2, 1007);
				return null;
			} catch (NetworkErrorException e) {// 网络错误
				if (CommonConst.DEBUG) {
					System.out.println("NetworkErrorException ==== " + e.toString());
				}
				// The exception message is used as the status code when it parses as an integer;
				// otherwise 1004 is reported.
				int errorCode = 1004;
				try {
					errorCode = Integer.parseInt(e.getMessage());
				} catch (Exception ne) {
				}
				reportStatus(errorCode);
				return null;
			} catch (Exception e) {
				if (CommonConst.DEBUG) {
					System.out.println("Exception ==== " + e.toString());
				}
				reportStatus(1004);
				return null;
			} finally {
				
				TrafficStatsUtils.clearThreadStatsTag();
				
			}

			if (resp == null) {
				return null;
			}
			
			if (!fillMalwareInfo(resp, apps)) {
				// 返回false是因为被取消了，停止返回当前状态，就像啥也没有发生过一样
				return null;
			} 
			
			// 缓存结果以便随时调用
			for (AppInfo app: (List<AppInfo>)apps) {
				// Each app is cached separately; a failed save is ignored and does not change the
				// returned list.
				try {
					CloudScanCache.getInstance(context).saveAppInfo(app);
				} catch (Exception e) {
				}
			}
			
		}
		
		return apps;
	}

	/**
	 * upload scan result
	 * @param result
	 *            upload json array
	 * @return true upload successful， otherwise failed。
	 */
	public synchronized boolean uploadScanResult(JSONArray result) {
		// Clears any pending cancel request first. A null result skips the network and returns
		// false; otherwise success only means the response was non-empty, because its content is
		// not read.
		CommonConst.CANCEL = false;

		String resp = "";
		if (result != null) {
			String urlStr = protocolClient
					.buildReportUrl(result, CommonConst.getAppKey(context),
							CommonConst.getAppSecret(context));
			// The body is the JSON array compressed and encrypted with the app secret, while the
			// URL is built from the same array with the app key and secret.
			byte[] entitydata = protocolClient.compressAndEncryptJson(
					CommonConst.getAppSecret(context), result);
			try {

				TrafficStatsUtils.setThreadStatsTag(131079);
				
				resp = postBytes(urlStr, entitydata);
				LoggerUtils.i(CloudScanEngine2.class.getSimpleName()," info uploadScanResult : " + resp);
			} catch (NetworkErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				
				TrafficStatsUtils.clearThreadStatsTag();
				
			}
		}
		if (TextUtils.isEmpty(resp)) {
			return false;
		}
		return true;
	}

	/**
	 * request the white+black list from cloud.
	 * @return the matched object, if exactly matched, then its value is not
	 *         null, if no matched result, it return null.
	 */
	public synchronized BlackWhiteList getBlackWhiteList() {
		// Returns null when the request fails, when the response is null, or when
		// parseBlackWhiteList cannot read it. Any pending cancel request is cleared first.
		String resp = "";
		CommonConst.CANCEL = false;
		BlackWhiteList list = null;
		try {
			
			TrafficStatsUtils.setThreadStatsTag(131081);

			// Connect and read timeouts are set on the shared client just before this request is
			// posted.
			String[] params = protocolClient.buildSettingRequest();
			// 黑白名单请求添加超时设置
			client.setConnectTimeout(10000);
			client.setReadTimeout(10000);
			resp = postForm(params);
			LoggerUtils.i(CloudScanEngine2.class.getSimpleName()," info getBlackWhiteList : " + resp);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			return list;
		} catch (Exception e) {
			return list;
		} finally {
			
			TrafficStatsUtils.clearThreadStatsTag();
			
		}
		if (resp == null) {
			return list;
		}
		return parseBlackWhiteList(resp);
	}

	/**
	 * check the benign and malware instance,and update to local databases.
	 * @param appList
	 * @return List<ThreatDes>
	 */
	@SuppressWarnings("rawtypes")
	public List getThreatDescriptions(List appList) {
		// appList holds the virus names to describe; it is passed both to buildVirusNamesRequest
		// and, as the name list, to parseThreatDescriptions. Returns null when the request fails
		// or the response is null, otherwise a list that may be empty. This method is not
		// synchronized and leaves the cancel flag alone.
		String[] params = null;
		List<ThreatDes> result = null;
		String resp = null;
		try {

			TrafficStatsUtils.setThreadStatsTag(131076);
			
			params = protocolClient.buildVirusNamesRequest(appList); // 获取扫描参数
			if (CommonConst.DEBUG) {
				System.out.println("request ==== " + params[0] + params[1]);
			}
			resp = postForm(params);
			if (CommonConst.DEBUG) {
				System.out.println("response ==== " + resp);
			}
		} catch (NetworkErrorException e) {
			if (CommonConst.DEBUG) {
				System.out.println("Exception ==== " + e.getMessage());
				e.printStackTrace();
			}
			return result;
		} catch (Exception e) {
			if (CommonConst.DEBUG) {
				System.out.println("Exception ==== " + e.getMessage());
				e.printStackTrace();
			}
			return result;
		} finally {
			
			TrafficStatsUtils.clearThreadStatsTag();
			
		}
		if (resp == null) {
			return result;
		}
		result = parseThreatDescriptions(resp, appList);
		return result;
	}

	/**
	 * send useragent to server.
	 * @param packageName
	 * @return
	 */
	public boolean sendInstallInfo(String packageName) {
		// Clears the cancel flag first; a null package name returns false without a request. The
		// name is sent compressed and encrypted with the app secret, and any non-empty response
		// counts as success.
		CommonConst.CANCEL = false;
		String resp = "";
		if(packageName == null){
			return false;
		}
		
		String urlStr = protocolClient.buildSignedUrl(packageName);
		byte[] entitydata = protocolClient.compressAndEncrypt(CommonConst.getAppSecret(context), packageName);
		try {

			TrafficStatsUtils.setThreadStatsTag(131080);
			
			resp = postBytes(urlStr, entitydata);
			LoggerUtils.i(CloudScanEngine2.class.getSimpleName(), " info sendInstallInfo : " + resp);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			
			TrafficStatsUtils.clearThreadStatsTag();
			
		}

		if (TextUtils.isEmpty(resp)) {
			return false;
		}

		return true;
	}

}
