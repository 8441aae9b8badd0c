/*
 * Scans a list of file paths one file per scanNext call and reports each result to a
 * ScanTaskListener on the main thread. On its first call, scanNext posts ON_BEGIN and may fetch a
 * black/white list. For each file it then tries the white list, the black list, the ScanCache and
 * finally LocalScanEngine.scanAFile, in that order. Each result goes as an ON_PROGRESS message to
 * a main-looper Handler, which filters it by the configured mode before calling the listener.
 * After the last file, endTask informs the engine, and ON_END starts an upload of cached results
 * on a pool thread.
 */
package com.baidu.security.scansdk.localscan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.samplewanted.common.FileTools;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.common.SHA1Util;
import com.baidu.security.scansdk.core.LocalScanEngine;
import com.baidu.security.scansdk.db.ScanCache;
import com.baidu.security.scansdk.model.BlackWhiteList;
import com.baidu.security.scansdk.model.FileScanResult;
import com.baidu.security.scansdk.model.FileScanResultThreatInfo;
import com.baidu.security.scansdk.network.ThreadPoolManager;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地引擎任务
 * 
 */
public class Task implements Comparable {
	public static final String TAG = "Task";
	/**
	 * These are message codes posted to mHandler, and each maps to one listener callback in
	 * handleMessage.
	 */
	private static final int ON_BEGIN = 1;
	private static final int ON_END = 2;
	private static final int ON_CANCEL = 3;
	private static final int ON_PAUSE = 4;
	private static final int ON_CONTINUE = 5;
	private static final int ON_PROGRESS = 6;
	/**
	 * This is fetched only on the first scanNext call, and only when the network is available and
	 * skipBWMarch is false; while it is null, every file goes to the cache and the engine.
	 */
	private BlackWhiteList blackWhiteList;
	/**
	 * 优先级数字越大优先级越高
	 */
	protected int priority;
	/**
	 * This is a private copy of the caller's paths made in the constructor, so later changes to
	 * the caller's list do not affect the scan.
	 */
	protected List fileList;
	/**
	 * This is the position of the next file to scan: 0 means not begun, and fileList.size() means
	 * finished, which checkPause and checkContinue rely on.
	 */
	protected int nextIndex = 0;
	protected ScanTaskListener mListener;
	private LocalScanEngine engine;
	/**
	 * cancel sets this, and checkPause reads it to suppress the pause notice once the task is
	 * canceled.
	 */
	private boolean isCanceled;
	private Handler mHandler;
	Context mContext;
	private ScanCache mDB;
	/**
	 * When this is true, scanNext never requests the black/white list, so every file is decided by
	 * the cache or the engine.
	 */
	public boolean skipBWMarch = false;

	private Task(Context context, int priority, List fileList, ScanTaskListener listener) {
		this.priority = priority;
		if(fileList == null) {
			fileList = new ArrayList<String>();
		}
		List<String> fileListWrapper = new ArrayList<String>();
		fileListWrapper.addAll(fileList);
		this.fileList = fileListWrapper;
		this.mListener = listener;
		engine = LocalScanEngine.getInstance(context);
		this.mContext = context;
		mDB = ScanCache.getInstance(context);
		// The Handler is bound to the main looper, so every listener callback runs on the UI
		// thread whatever thread calls scanNext.
		mHandler = new Handler(this.mContext.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				if (mListener == null) {
					return;
				}
				switch (msg.what) {
				case ON_BEGIN:
					mListener.onBegin();
					break;
				case ON_END:
					mListener.onEnd();
					// The results cached by this task are reported to the cloud.
					ThreadPoolManager.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							// The upload runs on a pool thread to keep it off the main thread; the
							// uploading method is class-synchronized, so overlapping tasks upload
							// one at a time.
							LocalScanEngineUtil.uploadLocalScanResult(mContext);
						}
					});
					break;
				case ON_CANCEL:
					mListener.onCancel();
					break;
				case ON_PAUSE:
					mListener.onPause();
					break;
				case ON_CONTINUE:
					mListener.onContinue();
					break;
				case ON_PROGRESS:
					// scanNext builds this message with the result in obj, the zero-based file
					// index in arg1 and the list size in arg2.
					FileScanResult result = (FileScanResult) msg.obj;
					if (CommonConst.DEBUG) {
						StringBuilder builder = new StringBuilder(
								"before filter local result : ");
						builder.append(result.toString());
						FileTools.write2File(mContext,
								"local_before_filter", result.toString());
					}

					// 过滤扫描结果
					ScanConfigPrefs configPrefs = new ScanConfigPrefs(mContext);
					// The prefs are read again for each message, so a mode change applies from the
					// next file reported.
					int filter = configPrefs.getScanFilterMode();
					// The filter changes the result in place, so the listener only ever sees the
					// filtered version.
					doFilterScanProcess(result, filter);
					// 给外部回调
					mListener.onProgress(msg.arg1, msg.arg2, result);
					if (CommonConst.DEBUG) {
						StringBuilder builder = new StringBuilder(
								"after filter local result : ");
						builder.append(result.toString());
						FileTools.write2File(mContext,
								"local_after_filter", result.toString());
					}
					break;
				}
			}};
	}

	/**
	 * Returns null for a null or empty list, or for one whose first element is not a String; only
	 * the first element's type is checked.
	 */
	public static Task createTask(Context context, int priority, List fileList, ScanTaskListener listener) {
		if (fileList == null || fileList.size() <= 0 || !(fileList.get(0) instanceof String)) {
			return null;
		}
		return new Task(context, priority, fileList, listener);
	}

	/**
	 * Removes every threat of filterGrade from result.threatInfos, then recomputes resultCode,
	 * riskGrade and jsonResult from the threats left.
	 */
	private static void doFilterAssign(FileScanResult result,
			LocalScanEngineConstant.RiskGrade filterGrade) {
		List<FileScanResultThreatInfo> filterResultJsonlist = new ArrayList<FileScanResultThreatInfo>();
		List<String> filterResultTrojanlist = new ArrayList<String>();
		for (FileScanResultThreatInfo threatInfo : result.threatInfos) {
			if (threatInfo.rating == filterGrade) {
				filterResultJsonlist.add(threatInfo);
				filterResultTrojanlist.add(threatInfo.name);
			}
		}
		result.threatInfos.removeAll(filterResultJsonlist);
		if (result.threatInfos.size() > 0) {
			result.resultCode = 1;

			// The rating becomes the highest grade among the remaining threats: malicious 4, high
			// risk 3, low risk 2, and 1 otherwise. For example, one LOW_RISK and one HIGH_RISK
			// left give 3.
			int rating = 1;
			for (FileScanResultThreatInfo threatInfo : result.threatInfos) {
				if (threatInfo.rating == LocalScanEngineConstant.RiskGrade.MALICIOUS) {
					if (rating < 4) {
						rating = 4;
					}
				} else if (threatInfo.rating == LocalScanEngineConstant.RiskGrade.HIGH_RISK) {
					if (rating < 3) {
						rating = 3;
					}
				} else if (threatInfo.rating == LocalScanEngineConstant.RiskGrade.LOW_RISK) {
					if (rating < 2) {
						rating = 2;
					}
				} else if (threatInfo.rating == LocalScanEngineConstant.RiskGrade.SAFE) {
					if (rating <= 0) {
						rating = 1;
					}
				}
			}
			result.riskGrade = FileScanResultThreatInfo.ratingToEnum(rating);
			try {
				if (result.jsonResult != null) {
					JSONObject data = new JSONObject(result.jsonResult);
					// Names of removed threats are dropped from virus_name, and the rest keep
					// their order. If the key is absent, getJSONArray throws; jsonResult then
					// stays as it was, while resultCode and riskGrade are already updated.
					JSONArray virusJSONArray = data.getJSONArray("virus_name");
					JSONArray mergeJSONArray = new JSONArray();
					if (virusJSONArray != null) {
						for (int i = 0; i < virusJSONArray.length(); i++) {
							String name = virusJSONArray.getString(i);
							if (!filterResultTrojanlist.contains(name)) {
								mergeJSONArray.put(name);
							}
						}
					}
					data.put("virus_name", mergeJSONArray);
					data.put("rating", rating);
					result.jsonResult = data.toString();
				}

			} catch (JSONException e) {
				if(CommonConst.DEBUG){
					e.printStackTrace();
				}
			}
		} else {
			try {
				// With no threats left, the result becomes safe, virus_name is removed, and rating
				// is written as the string "1".
				result.resultCode = 0;
				result.riskGrade = LocalScanEngineConstant.RiskGrade.SAFE;
				if (result.jsonResult != null) {
					JSONObject data = new JSONObject(result.jsonResult);
					data.remove("virus_name");
					data.put("rating", "1");
					result.jsonResult = data.toString();
				}
			} catch (Exception e) {
				if(CommonConst.DEBUG){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * filter is a bit mask of the grades to keep: 1 for malicious, 2 for high risk and 4 for low
	 * risk. For example, filter 5 keeps malicious and low-risk threats and strips high-risk ones.
	 * SAFE and UNKNOWN results are returned untouched.
	 */
	public static void doFilterScanProcess(FileScanResult result, int filter) {
		if (result.riskGrade == LocalScanEngineConstant.RiskGrade.SAFE
				|| result.riskGrade == LocalScanEngineConstant.RiskGrade.UNKNOWN) {
			return;
		}
		// 未设置保留位的风险等级会被过滤掉
		if ((filter & 1) == 0) {
			doFilterAssign(result, LocalScanEngineConstant.RiskGrade.MALICIOUS);
		}
		if ((filter & 2) == 0) {
			doFilterAssign(result, LocalScanEngineConstant.RiskGrade.HIGH_RISK);
		}
		if ((filter & 4) == 0) {
			doFilterAssign(result, LocalScanEngineConstant.RiskGrade.LOW_RISK);
		}
	}

	/**
	 * Posts ON_PAUSE only while files remain and the task is not canceled; it only notifies and
	 * does not stop scanNext.
	 */
	public void checkPause() {
		if (nextIndex >= fileList.size()) {
			return;
		}
		if (isCanceled) {
			return;
		}
		if (mListener != null && mHandler != null) {
			mHandler.sendEmptyMessage(ON_PAUSE);
		}
	}

	/**
	 * Posts ON_CONTINUE only after at least one file has been handled.
	 */
	public void checkContinue() {
		if (nextIndex <= 0) {
			return;
		}
		if (mListener != null && mHandler != null) {
			mHandler.sendEmptyMessage(ON_CONTINUE);
		}
	}
	
	/**
	 * Sets the flag and posts ON_CANCEL; here the flag is read only by checkPause.
	 */
	public void cancel() {
		isCanceled = true;
		if (mListener != null && mHandler != null) {
			mHandler.sendEmptyMessage(ON_CANCEL);
		}
	}

	/**
	 * This is the raw Comparable bridge, so a non-Task argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareTo((Task) another);
	}

	/**
	 * Orders by descending priority, so in sorted order a higher-priority task comes first; for
	 * example, priority 5 against 2 gives -1, and equal priorities give 0.
	 */
	public int compareTo(Task another) {
		if (this.priority > another.priority) {
			return -1;
		} else if (this.priority < another.priority) {
			return 1;
		}
		return 0;
	}

	/**
	 * 结束一波扫描。
	 */
	protected void endTask() {
		// The engine is told first, so the listener's onEnd is queued only after finishTask has
		// returned.
		engine.finishTask(this);
		if (mListener != null && mHandler != null) {
			mHandler.sendEmptyMessage(ON_END);
		}
	}

	/**
	 * Handles at most one file per call and advances nextIndex, so covering the whole list takes
	 * one call per file.
	 */
	public void scanNext() {
		if (nextIndex == 0) {
			if (mListener != null && mHandler != null) {
				mHandler.sendEmptyMessage(ON_BEGIN);
			}
		}
		if (nextIndex == 0 && CommonConst.isNetworkAvailable(mContext) && !skipBWMarch) {
			// 第一次联网扫描时，获取黑白名单
			blackWhiteList = CommonConst.requestBlackWhiteList(mContext);
		}
		// A call made after the last file has been handled ends the task here without scanning.
		if (nextIndex >= fileList.size()) {
			endTask();
		} else {
			/**
			 * 1.判断白名单之中是否存在； 2.判断黑名单之中是否存在； 3.读缓存、再引擎扫描；
			 */
			String fileName = (String) fileList.get(nextIndex);
			// sfSha1 may be null or empty; lookups keyed by it are then skipped, and the cache is
			// neither read nor written.
			String sfSha1 = CommonConst.readApk(fileName);
			FileScanResult result = null;
			// remain stays true until a list hit decides the result; only then are the cache and
			// the engine consulted.
			boolean remain = true;
			// Checks run in this order: white list by sfSha1, otherwise by package name; then
			// white list by certificate; then black list by sfSha1, otherwise by package; then
			// black list by certificate.
			if (blackWhiteList != null
					&& (blackWhiteList.blackList != null || blackWhiteList.whiteList != null)) {
				if (sfSha1 != null
						&& blackWhiteList.whiteList != null
						&& blackWhiteList.whiteList.sfStrings != null
						&& blackWhiteList.whiteList.sfStrings
								.contains(sfSha1)) {
					// 白名单命中签名文件Sha1
					result = new FileScanResult(fileName,
							0, null);
					remain = false;
					if (mListener != null) {
						result.path = fileName;
						if (mHandler != null) {
							// arg1 is nextIndex before the increment below, so the first file
							// reports 0 of fileList.size().
							mHandler.sendMessage(mHandler.obtainMessage(ON_PROGRESS, nextIndex, fileList.size(), result));
						}
					}
				} else if (blackWhiteList.whiteList != null
						&& blackWhiteList.whiteList.pkgStrings != null) {
					String pkgName = CommonConst.getApkPackageName(mContext,
							sfSha1, fileName);
					if (pkgName != null
							&& blackWhiteList.whiteList.pkgStrings
									.contains(pkgName)) {
						// 白名单命中包名
						result = new FileScanResult(fileName,
								0, null);
						remain = false;
						if (mListener != null) {
							result.path = fileName;
							if (mHandler != null) {
								mHandler.sendMessage(mHandler.obtainMessage(ON_PROGRESS, nextIndex, fileList.size(), result));
							}
						}
					}
				}
				if (remain) {
					if (blackWhiteList.whiteList != null
							&& blackWhiteList.whiteList.certStrings != null) {
						String sig = SHA1Util.getSigSHA1(mContext,
								sfSha1, fileName);
						if (sig != null
								&& blackWhiteList.whiteList.certStrings
										.contains(sig)) {
							// 白名单命中证书
							result = new FileScanResult(fileName,
									0, null);
							remain = false;
							if (mListener != null) {
								result.path = fileName;
								if (mHandler != null) {
									mHandler.sendMessage(mHandler.obtainMessage(ON_PROGRESS, nextIndex, fileList.size(), result));
								}
							}
						}
					}
				}
				if (remain) {
					if (sfSha1 != null
							&& blackWhiteList.blackList != null
							&& blackWhiteList.blackList.sfMap != null
							&& blackWhiteList.blackList.sfMap
									.containsKey(sfSha1)) {
						// 黑名单命中签名文件Sha1
						remain = false;
						// blackListHit builds the result for this path from the matched black-list
						// entry.
						result = blackWhiteList.blackList.sfMap.get(sfSha1).blackListHit(fileName);
						if (mListener != null) {
							if (mHandler != null) {
								mHandler.sendMessage(mHandler.obtainMessage(ON_PROGRESS, nextIndex, fileList.size(), result));
							}
						}
					} else if (blackWhiteList.blackList != null
							&& blackWhiteList.blackList.pkgMap != null) {
						String pkgName = CommonConst.getApkPackageName(
								mContext, sfSha1, fileName);
						if (pkgName != null
								&& blackWhiteList.blackList.pkgMap
										.containsKey(pkgName)) {
							// 黑名单命中包名
							remain = false;
							result = blackWhiteList.blackList.pkgMap
									.get(pkgName).blackListHit(fileName);
							if (mListener != null) {
								if (mHandler != null) {
									mHandler.sendMessage(mHandler.obtainMessage(ON_PROGRESS, nextIndex, fileList.size(), result));
								}
							}
						}
					}
				}
				if (remain
						&& blackWhiteList.blackList != null
						&& blackWhiteList.blackList.certMap != null) {
					String sig = SHA1Util.getSigSHA1(mContext,
							sfSha1, fileName);
					if (sig != null
							&& blackWhiteList.blackList.certMap
									.containsKey(sig)) {
						// 黑名单命中证书
						remain = false;
						result = blackWhiteList.blackList.certMap.get(sig).blackListHit(fileName);
						if (mListener != null) {
							if (mHandler != null) {
								mHandler.sendMessage(mHandler.obtainMessage(ON_PROGRESS, nextIndex, fileList.size(), result));
							}
						}
					}
				}
			}
			if (remain) {
				// 黑白名单均未命中，走缓存
				if (!TextUtils.isEmpty(sfSha1)) {
					// Cached entries are keyed by the file hash, so identical files share one
					// stored result.
					result = mDB.getScanResult(sfSha1);
				}
				if (result == null) {
					// Only codes 0 and 1 are cached, so any other result is scanned again on the
					// next run.
					result = engine.scanAFile(fileName, sfSha1);
					// result非空
					if (!TextUtils.isEmpty(sfSha1)
							&& (result.resultCode == 0 || result.resultCode == 1)) {
						mDB.putScanResult(sfSha1, result);
					}
				} else {
					// The cached result may come from another file with the same hash, so its path
					// is replaced with the current one.
					result.path = fileName;
				}
				if (mListener != null && mHandler != null) {
					mHandler.sendMessage(mHandler.obtainMessage(ON_PROGRESS, nextIndex, fileList.size(), result));
				}
			}
			// nextIndex advances before the end check, so the last file's progress message is
			// queued before ON_END in the same call.
			nextIndex++;
			if (nextIndex >= fileList.size()) {
				endTask();
			}
		}
	}
}
