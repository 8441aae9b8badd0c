/*
 * Scans a fixed file list in two phases: an optional cloud scan, then a local scan of the files
 * the cloud left at UNKNOWN grade or did not return. start runs the cloud phase on the calling
 * thread and blocks until it finishes. Progress reaches WholeScanListener as messages 0 to 3 on a
 * main-looper handler. cancel may come from another thread: it stops the cloud engine, cancels the
 * local task and sets a volatile flag that start checks between phases.
 */
package com.baidu.security.scansdk.wholescan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.security.scansdk.cloudscan.CloudScanEngine;
import com.baidu.security.scansdk.core.LocalScanEngine;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant;
import com.baidu.security.scansdk.localscan.ScanTaskListener;
import com.baidu.security.scansdk.localscan.Task;
import com.baidu.security.scansdk.model.FileScanResult;

import java.util.ArrayList;
import java.util.List;

public class WholeScanEngine {
	private Context mContext;
	private CloudScanEngine mEngine;
	private volatile boolean mIsCanceled;
	/**
	 * A private copy of the caller's list. Its elements are compared with FileScanResult.path when
	 * cloud results are filtered.
	 */
	private List mFileList;
	private Task mTask;
	WholeScanListener mCurrentListener;

	public WholeScanEngine(Context context, WholeScanListener listener, List fileList)
	{
		mIsCanceled = false;
		mContext = context;
		mEngine = new CloudScanEngine(context, null);
		mCurrentListener = listener;
		mFileList = new ArrayList();
		mFileList.addAll(fileList);
	}

	public void cancel() {
		if (mEngine != null) {
			mEngine.cancelScan();
		}
		if (mTask != null) {
			LocalScanEngine.getInstance(mContext).cancelTask(mTask);
		}
		// start checks this flag only at fixed points, so a cancel takes effect at the next check.
		mIsCanceled = true;
	}

	/**
	 * synchronized makes overlapping start calls on one engine run one after another.
	 */
	public synchronized void start(boolean isCloudScanNeeded) {
		// Clears the flag, so a cancel issued before start does not stop this run.
		mIsCanceled = false;
		List fileList = new ArrayList();
		// Working copy that filtering shrinks, leaving mFileList whole for later runs.
		fileList.addAll(mFileList);

		// 0: 云查结果, 1: 开始本地扫描, 2: 本地扫描进度, 3: 结束
		@SuppressLint("HandlerLeak") Handler handler = new Handler(this.mContext.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (mCurrentListener != null) {
					switch (msg.what) {
						case 0: {
							mCurrentListener.onCloudScanResult((List) msg.obj);
							break;
						}
						case 1: {
							mCurrentListener.onBeginLocalScan(msg.arg1, (List) msg.obj);
							break;
						}
						case 2: {
							mCurrentListener.onLocalScanProgress(msg.arg1, msg.arg2,
									(FileScanResult) msg.obj);
							break;
						}
						case 3: {
							mCurrentListener.onEnd();
							break;
						}
						default:
							break;
					}
					super.handleMessage(msg);
				}
			}
		};
		if (mIsCanceled) {
			handler.sendEmptyMessage(3);
			return;
		}

		List cloudResult = null;
		if (isCloudScanNeeded) {
			cloudResult = mEngine.scan(fileList);
		}
		// Posted even when the cloud scan is skipped, so the listener then receives
		// onCloudScanResult(null).
		handler.sendMessage(handler.obtainMessage(0, cloudResult));

		if (cloudResult != null) {
			for (FileScanResult r : (List<FileScanResult>) cloudResult) {
				// Files the cloud graded other than UNKNOWN are dropped from the local list.
				// Example: list a,b,c where the cloud grades a as known and b as UNKNOWN leaves
				// b,c.
				if ((r.riskGrade.equals(LocalScanEngineConstant.RiskGrade.UNKNOWN))
						|| (!fileList.contains(r.path)))
					continue;
				fileList.remove(r.path);
			}

		}

		if (mIsCanceled) {
			handler.sendEmptyMessage(3);
			return;
		}

		// When every file was resolved by the cloud, the run ends without a local phase.
		if (fileList.size() <= 0) {
			handler.sendEmptyMessage(3);
			return;
		}

		// Progress is forwarded as message 2, and both cancel and end become message 3.
		ScanTaskListener current = new ScanTaskListener() {
			public void onProgress(int finished, int total, FileScanResult result) {
				handler.sendMessage(handler.obtainMessage(2, finished, total, result));
			}

			public void onCancel() {
				handler.sendEmptyMessage(3);
			}

			public void onBegin() {
			}

			public void onContinue() {
			}

			public void onPause() {
			}

			public void onEnd() {
				handler.sendEmptyMessage(3);
			}
		};
		// Stored in the field so cancel can reach the local task.
		mTask = Task.createTask(this.mContext, Integer.MAX_VALUE,
				fileList, current);
		if (mIsCanceled) {
			handler.sendEmptyMessage(3);
			return;
		}

		if (isCloudScanNeeded) {
			mTask.skipBWMarch = true;
		}
		int ret = LocalScanEngine.getInstance(this.mContext).scanTask(mTask);
		// Message 1 carries scanTask's return code. A nonzero code also ends the run at once; with
		// zero, the end comes from the task listener.
		handler.sendMessage(handler.obtainMessage(1, ret, 0, fileList));

		if (ret != 0)
			handler.sendEmptyMessage(3);
	}
}
