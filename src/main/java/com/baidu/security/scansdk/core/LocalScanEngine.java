/*
 * Singleton wrapper around the native scan engine that loads the signature database, runs queued
 * scan tasks on a background thread and reports per-file results. initialize must succeed (state
 * 0) before scanTask accepts work; scanTask sorts the task into a shared queue and starts one
 * worker thread when idle, and the worker scans the queue head until the queue drains. The state
 * field, the queue and the pending-release flag are shared between callers and the worker under
 * the instance lock. release is deferred while a scan runs and is completed by the worker through
 * releaseAcs, which notifies the registered listeners.
 */
package com.baidu.security.scansdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.acs.AcsNative;
import com.baidu.security.acs.ThreatInfo;
import com.baidu.security.scansdk.common.CommonConst;
import com.baidu.security.scansdk.db.ScanCache;
import com.baidu.security.scansdk.localscan.IScanEngine;
import com.baidu.security.scansdk.localscan.LocalScanLibUtil;
import com.baidu.security.scansdk.localscan.ScanEngineReleaseListener;
import com.baidu.security.scansdk.localscan.Task;
import com.baidu.security.scansdk.model.FileScanResult;
import com.baidu.security.scansdk.model.FileScanResultThreatInfo;
import com.baidu.security.scansdk.pref.ScanConfigPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalScanEngine implements IScanEngine {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LocalScanEngine instance = null;

    public static final String TAG = "LocalScanEngine";

    /**
     * The application context is stored instead of the caller's, so the long-lived singleton does
     * not keep a shorter-lived context reachable.
     */
    private Context mContext;

    /**
     * One native handle, shared by initialize, scanAFile, the worker thread and releaseAcs.
     */
    private AcsNative mAcs;

    // 0: 空闲, 1: 扫描中, 2: 未初始化
    public int state = 2;

    /**
     * Set on a successful initialize and reported as sig_id in the JSON that scanAFile builds.
     */
    private String mScanningLibVersionName;

    /**
     * Pending tasks, kept sorted by Task's natural order, and guarded by this instance's lock; the
     * worker always scans the head. cancelAllTask replaces the whole list.
     */
    List mTasks = new ArrayList();

    /**
     * The head task the worker is scanning, or null once the worker has exited.
     */
    Task currentTask;

    /**
     * Set by release; while it is set, scanTask refuses new tasks (code 3) and releaseAcs is
     * allowed to act. It is cleared after a successful release.
     */
    boolean mNeedReleaseAfterScan = false;

    /**
     * Listeners are notified once, in the order they were added, and then dropped.
     */
    private Vector mReleaseListeners = new Vector();

    private LocalScanEngine(Context context) {
        mContext = context.getApplicationContext();
        // The static native init runs before the instance handle is created.
        AcsNative.initAcsNative(mContext);
        mAcs = new AcsNative();
    }

    /**
     * Collects the non-empty threat names into a JSON array; for example, names "a", "" and "b"
     * give ["a","b"].
     */
    private static JSONArray buildVirusNameString(ThreatInfo[] threatInfos) {
        JSONArray virusNameArr = new JSONArray();
        for (ThreatInfo info : threatInfos) {
            if (!TextUtils.isEmpty(info.name))
                virusNameArr.put(info.name);
        }
        return virusNameArr;
    }

    /**
     * Only the first caller's context is used; later calls ignore their argument.
     */
    synchronized public static LocalScanEngine getInstance(Context context) {
        if (instance == null)
            instance = new LocalScanEngine(context);
        return instance;
    }

    /**
     * Acts only when a release was requested and the engine is idle, so while a scan runs it
     * returns false and the worker calls it again at the end. On success the state becomes 2. If
     * acsRelease throws, the state and the flag stay as they were, so a later call can retry.
     */
    synchronized final boolean releaseAcs() {
        if(!mNeedReleaseAfterScan)
            return false;
        if (mAcs != null && state == 0) {
            try {
                mAcs.acsRelease();
                state = 2;
                mNeedReleaseAfterScan = false;
                for(Iterator iterator=mReleaseListeners.iterator();iterator.hasNext();){
                    ((ScanEngineReleaseListener) iterator.next()).onRelease();
                }
                mReleaseListeners.clear();
                return true;
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The worker thread is started only for a non-empty queue, and the state is scanning (1)
     * while it runs. It scans the head task file by file until the task ends (Task.endTask takes
     * it from the queue) or is cancelled (cancelTask and cancelAllTask take it from the queue),
     * then the next task, and exits once the queue drains or the engine is released.
     */
    private void startScan() {
        if (mTasks != null && mTasks.size() > 0) {
            // Set under the caller's lock before the thread starts, so a second scanTask sees
            // state 1 and does not start another worker.
            state = 1;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        synchronized (LocalScanEngine.this) {
                            if (state == 2 || mTasks.isEmpty()) {
                                currentTask = null;
                                // The state returns to idle only if it is still 1, so an engine
                                // already released (2) is not reset to idle.
                                if (state == 1)
                                    state = 0;
                                break;
                            }
                            // The head is taken under the lock but scanned outside it, so
                            // scanTask, cancelTask and finishTask can run while a file is being
                            // scanned.
                            currentTask = (Task) mTasks.get(0);
                        }
                        while (isQueued(currentTask))
                            currentTask.scanNext();
                        // The database is closed after each task, not once per queue.
                        mAcs.acsCloseDatabase();
                    }
                    // A release requested by release() during a scan is carried out here, once
                    // the queue has drained.
                    releaseAcs();
                }
            }).start();
        }
    }

    /**
     * Locked so that membership is read consistently with cancelTask, cancelAllTask and
     * finishTask; once the task is removed, the worker stops after its current file.
     */
    private synchronized boolean isQueued(Task task) {
        return mTasks.contains(task);
    }

    @Override
    synchronized public boolean cancelAllTask() {
        if (state != 1)
            return false;
        List currentTaskList = mTasks;
        mTasks = new ArrayList();
        for (Iterator iterator=currentTaskList.iterator();iterator.hasNext();){
            ((Task) iterator.next()).cancel();
        }
        currentTaskList.clear();
        return true;
    }

    @Override
    synchronized public int cancelTask(Task task) {
        // Returns 1 if uninitialised, 0 if the task was queued and is now cancelled, and 2 if it
        // was not in the queue (always the case while idle, since the queue is empty).
        int taskIndex = 2;
        if (state == 2)
            return 1;
        if (mTasks.remove(task)) {
            task.cancel();
            return 0;
        }
        return taskIndex;
    }

    /**
     * Removing the head ends the worker's inner loop for that task and lets it move on to the next
     * one.
     */
    synchronized public void finishTask(Task task) {
        mTasks.remove(task);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    synchronized public int initialize() {
        int status;
        if (state != 2 && !mNeedReleaseAfterScan)
            status = 2;
        else if (state!=2&&mNeedReleaseAfterScan)
            status = 1;
        else {
            ScanConfigPrefs configPrefs = new ScanConfigPrefs(mContext);
            // Fails early if the native library failed to load or the SDK is not marked as
            // initialised in prefs.
            if (AcsNative.sIsInitFail || !configPrefs.isSdkAlreadyInit()) {
                status = 3;
                if (CommonConst.DEBUG) {
                    new StringBuilder(" initialize  AcsNative.sIsInitFail : ").append(
                            AcsNative.sIsInitFail).append(" ; !pref.getSDKInited() : ").append(!configPrefs.isSdkAlreadyInit());
                }
            } else {
                if (TextUtils.isEmpty(LocalScanLibUtil.getCurrentLibraryPath(mContext)))
                    LocalScanLibUtil.initLocalScanLibrary(mContext);
                ScanCache cache = ScanCache.getInstance(mContext);
                int ret;
                File cacheDir = new File(mContext.getCacheDir().getAbsolutePath());
                if (!cacheDir.isDirectory()) {
                    status = 3;
                } else {
                    // Leftover files whose names contain acs-temp-dex are deleted before the cache
                    // directory is handed to acsInitialize.
                    File[] files = cacheDir.listFiles();
                    for (File file : files) {
                        if (file.getName().contains("acs-temp-dex"))
                            file.delete();
                    }

                    // Each native step returns 0 on success, in the order initialize, set mode,
                    // set filter, load database. Any failure after acsInitialize calls acsRelease
                    // to undo it. A link error there returns the same status early.
                    ret = mAcs.acsInitialize(cacheDir.getAbsolutePath());
                    if (ret != 0) {
                        status = 3;
                    } else {
                        ret = mAcs.acsSetMode(configPrefs.getScanMode());
                        if (ret != 0) {
                            status = 3;
                            try {
                                mAcs.acsRelease();
                            } catch (UnsatisfiedLinkError linkError) {
                                linkError.printStackTrace();
                                return status;
                            }
                        } else {
                            ret = mAcs.acsSetFilter(7);
                            if (ret != 0) {
                                status = 3;
                                try {
                                    mAcs.acsRelease();
                                } catch (UnsatisfiedLinkError linkError) {
                                    linkError.printStackTrace();
                                    return status;
                                }
                            } else {
                                // Loads the signature file whose path
                                // SignatureUpgrader.installSignatureDatabase stored. A failure
                                // here gives 4 rather than 3, so a bad database can be told apart.
                                ret = mAcs
                                        .acsUpdateDatabase(configPrefs.getLocalLibPath());
                                if (ret != 0) {
                                    status = 4;
                                    try {
                                        mAcs.acsRelease();
                                    } catch (UnsatisfiedLinkError linkError) {
                                        linkError.printStackTrace();
                                        return status;
                                    }
                                } else {
                                    FileScanResultThreatInfo.init();
                                    // When the signature version differs from the one at the last
                                    // init, the cache tables are recreated so results from older
                                    // signatures are not reused. For example, after a forced
                                    // upgrade the last-init version is "-2", which always
                                    // mismatches.
                                    if (!configPrefs.getLocalLibVersion().equals(
                                            configPrefs.getLastInitLocalLibVersion())) {
                                        cache.recreateTables();
                                        configPrefs
                                                .setLastInitLocalLibVersion(configPrefs.getLocalLibVersion());
                                    }
                                    mScanningLibVersionName = configPrefs.getLocalLibVersionName();
                                    state = 0;
                                    status = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
        return status;
    }

    @Override
    synchronized public boolean release(boolean wait,ScanEngineReleaseListener listener) {
        if (state == 2)
            return false;
        else{
            mNeedReleaseAfterScan=true;
            mReleaseListeners.add(listener);
            if(state==0)//空闲
                releaseAcs();
            else if(state==1&&wait)
                cancelAllTask();
        }
        return true;
    }

    /**
     * Not synchronized. Result codes: 2 for a null or missing path, 3 for an uninitialised engine,
     * 0 for no threats, and 1 for threats found. A native link error leaves threatInfos null, and
     * the file is reported as having no threats.
     */
    public FileScanResult scanAFile(String filePath, String md5) {
        FileScanResult scanResult;
        if (filePath == null || !new File(filePath).exists())
            scanResult = new FileScanResult(filePath, 2,
                    null);
        else {
            if (state == 2)
                scanResult = new FileScanResult(filePath,
                        3, null);
            else {
            	ThreatInfo[] threatInfos = null;
            	try {
					threatInfos = mAcs.acsScan(filePath);
				} catch (UnsatisfiedLinkError e) {
					e.printStackTrace();
				}
                JSONObject loseDatasObject = null;
                // The highest threat rating found, with a floor of 1; for example, ratings 2 and 4
                // give 4, and ratings below 1 never lower it.
                int maxRating = 1;
                if (threatInfos != null) {
                    for (int i = 0, max = threatInfos.length; i < max; i++) {
                        if (threatInfos[i].rating > maxRating)
                            maxRating = threatInfos[i].rating;
                    }
                }
                // The report object is built only when an md5 is given, and is otherwise null.
                // virus_name is added only for ratings 2 to 4, and the rating is stored as a
                // string.
                if (!TextUtils.isEmpty(md5))
                    try {
                        loseDatasObject = new JSONObject();
                        loseDatasObject.put("sig_id", mScanningLibVersionName);
                        if (threatInfos == null)
                            loseDatasObject.put("rating", "1");
                        else if (maxRating == 4) {
                            loseDatasObject.put("rating", "4");
                            loseDatasObject.put("virus_name", buildVirusNameString(threatInfos));
                        } else if (maxRating == 3) {
                            loseDatasObject.put("rating", "3");
                            loseDatasObject.put("virus_name", buildVirusNameString(threatInfos));
                        } else if (maxRating == 2) {
                            loseDatasObject.put("rating", "2");
                            loseDatasObject.put("virus_name", buildVirusNameString(threatInfos));
                        } else
                            loseDatasObject.put("rating", "1");
                        loseDatasObject.put("magic_md5", md5);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                // An empty threat array counts as clean, the same as null.
                if (threatInfos == null || threatInfos.length == 0)
                    scanResult = new FileScanResult(filePath,
                            0, loseDatasObject);
                else
                    scanResult = new FileScanResult(filePath,
                            1, threatInfos,
                            loseDatasObject);
            }
        }
        return scanResult;
    }

    @Override
    synchronized public int scanTask(Task task) {
        if (task == null)
            return 4;
        if (state == 2)
            return 1;
        if (mNeedReleaseAfterScan)
            return 3;
        if (mTasks.contains(task))
            return 2;
        mTasks.add(task);
        Collections.sort(mTasks);
        // A worker is started only when idle; while scanning, the running worker picks up the new
        // task from the queue.
        if (state == 0)
            startScan();
        return 0;
    }
}
