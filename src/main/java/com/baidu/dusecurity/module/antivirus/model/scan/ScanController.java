/*
 * Holds the state of one scan run and turns engine callbacks into messages for ScanHandler.
 * buildScanMap picks the targets as a path-to-name map, taken from given package names, from
 * installed packages, or from a walk of storage for APK files. Engine callbacks each post a
 * numbered message (1 start, 2 cloud finish, 3 local begin, 4 per-file result, 5 end, 6 cancel, 7
 * release, 8 progress tick), so scan state changes on the handler's thread. Completion and
 * cancellation both end in finishIfDone releasing the local engine, and the release callback posts
 * the final message.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;
import android.os.Message;

import com.baidu.security.scansdk.cloudscan.CloudScanCallback;
import com.baidu.security.scansdk.cloudscan.CloudScanEngine;
import com.baidu.security.scansdk.localscan.IScanEngine;
import com.baidu.security.scansdk.localscan.ScanEngineFactory;
import com.baidu.security.scansdk.localscan.ScanEngineReleaseListener;
import com.baidu.security.scansdk.localscan.ScanTaskListener;
import com.baidu.security.scansdk.localscan.Task;
import com.baidu.security.scansdk.model.FileScanResult;

import com.baidu.dusecurity.module.antivirus.model.progress.ProgressAnimator;
import com.baidu.dusecurity.module.antivirus.model.progress.ProgressCallback;
import com.baidu.dusecurity.module.antivirus.model.progress.ProgressModel;
import com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.StorageUtils;
import com.baidu.dusecurity.util.appmanager.AppInfo3;
import com.baidu.dusecurity.util.appmanager.AppManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

final class ScanController implements ProgressCallback, CloudScanCallback, ScanEngineReleaseListener,
        ScanTaskListener, Comparable {
    /**
     * Shared by all controllers, so each gets a distinct taskId, handed out from 0 in creation
     * order.
     */
    private static AtomicInteger nextId = new AtomicInteger(0);
    ScanHandler handler;
    CloudScanEngine cloudScanEngine;
    IScanEngine scanEngine;
    Task task;
    CountDownLatch latch;
    /**
     * Volatile, so a cancel() call on one thread is seen by a directory walk or by message
     * handling on another.
     */
    volatile boolean cancelled = false;
    /**
     * Set by ScanHandler when the release message first arrives, so the final listener call and
     * the teardown run once.
     */
    volatile boolean released = false;
    int priority;
    List targets;
    List filePaths;
    Map pathNames;
    List skippedPaths;
    ProgressModel scanStats;
    ProgressAnimator scanDispatcher;
    /**
     * Scan phase as ScanHandler sets it, from 1 to 4, where 4 means ended or cancelled.
     */
    int scanState;
    ScanListener listener;
    Context context;
    AntivirusManager scanCache;
    int taskId;
    List sampleList;

    public ScanController(Context context, int priority, ScanListener listener, List targetList) {
        // Keeps the application context, not the caller's, for all later engine and manager calls.
        this.context = context.getApplicationContext();
        this.scanCache = AntivirusManager.getInstance(this.context);
        this.priority = priority;
        this.listener = listener;
        this.targets = targetList;
        // getAndIncrement is atomic, so controllers built at the same time on different threads
        // never share an id.
        this.taskId = nextId.getAndIncrement();
    }

    /**
     * Returns an insertion-ordered map from file path to display name. A non-empty package list is
     * looked up in AppManager, unknown or invalid apps are skipped, and the result may be an empty
     * map. With no list the type decides: 16 gives the installed-package map, 32 walks storage for
     * APKs with null names and gives null if none are found, and any other type gives an empty
     * map. For example, the list ["com.x"] for an app at "/data/app/x.apk" named "X" yields
     * {"/data/app/x.apk": "X"}.
     */
    final Map buildScanMap(Context context, List list, int type) {
        Map obj = null;
        if (list != null && !list.isEmpty()) {
            if (!(list == null || list.isEmpty())) {
                AppManager instance = AppManager.getInstance(context);
                obj = new LinkedHashMap();
                for (String packageName : (List<String>) list) {
                    AppInfo3 info = instance.getAppInfo(packageName);
                    if (info != null && !info.isInvalid()) {
                        obj.put(info.path, info.name);
                    }
                }
            }
        } else {
            switch (type) {
                case 16:
                    return ScanUtils.getInstalledPackageMap(context);
                case 32:
                    Logger.trace();
                    // Only directories and ".apk" names pass the filter, so the walk collects APK
                    // files, and a cancel leaves a partial list.
                    List filePaths = collectFiles(StorageUtils.getStoragePaths(context), new ApkFileFilter());
                    new StringBuilder("filePaths ").append(filePaths.size());
                    Logger.trace();
                    if (filePaths.isEmpty()) {
                        return null;
                    }
                    obj = new LinkedHashMap();
                    for (String str : (List<String>) filePaths) {
                        obj.put(str, null);
                    }
                    break;
                default:
                    return new LinkedHashMap();
            }
        }
        return obj;
    }

    /**
     * Walks each storage root that exists, in order, and checks the cancel flag before each root
     * and again before descending. On cancel it returns whatever it has collected so far.
     */
    private List collectFiles(String[] paths, FilenameFilter filter) {
        List files = new ArrayList();
        for (String dir : paths) {
            new StringBuilder("1 getSdCardFileList").append(this.cancelled);
            Logger.trace();
            if (this.cancelled) {
                new StringBuilder("1 getSdCardFileList").append(this.cancelled);
                Logger.trace();
                break;
            }
            File dirFile = new File(dir);
            if (dirFile.exists()) {
                if (this.cancelled) {
                    new StringBuilder("2 getSdCardFileList").append(this.cancelled);
                    Logger.trace();
                    break;
                }
                collectFilesInto(files, dirFile, filter);
            }
        }
        return files;
    }

    /**
     * Depth-first walk that appends absolute file paths to list. A directory is listed through the
     * filter and each child is visited in turn, while a plain file is added when the filter is
     * null or accepts it. The cancel flag is checked on entry and before each child, so a cancel
     * ends the walk promptly.
     */
    private void collectFilesInto(List list, File file, FilenameFilter filter) {
        if (!this.cancelled) {
            if (file.isDirectory()) {
                new StringBuilder("file ").append(file.getAbsolutePath());
                Logger.trace();
                new StringBuilder("before file.list() ").append(file.getAbsolutePath());
                Logger.trace();
                String[] children = file.list(filter);
                new StringBuilder("after file.list() ").append(file.getAbsolutePath());
                Logger.trace();
                // File.list returns null when the directory cannot be read, and that case is
                // handled like an empty directory.
                if (children != null && children.length > 0) {
                    for (String subName : children) {
                        if (this.cancelled) {
                            return;
                        }
                        // The child path is built from the parent's absolute path, so every entry
                        // added to the list is absolute.
                        collectFilesInto(list, new File(file.getAbsolutePath() + "/" + subName), filter);
                    }
                }
            } else if (filter == null || filter.accept(file, file.getAbsolutePath())) {
                list.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Orders controllers by ascending priority, so priority 2 against 5 gives -1, and a null
     * argument counts as equal. An argument that is not a ScanController throws ClassCastException
     * at the cast.
     */
    @Override
    public final int compareTo(Object other) {
        ScanController o = (ScanController) other;
        if (o == null) {
            return 0;
        }
        if (this.priority > o.priority) {
            return 1;
        }
        return this.priority < o.priority ? -1 : 0;
    }

    /**
     * Releases the local engine once the scan is cancelled, or once it has ended (state 4) and the
     * progress animation has reached 100. It runs after the end messages and after every progress
     * tick, so whichever of the two arrives last triggers the release.
     */
    final void finishIfDone() {
        if (this.cancelled || (this.scanState == 4 && this.scanDispatcher.progress == 100)) {
            releaseEngine(this);
        }
    }

    /**
     * Skips the engine when it is absent or in state 2, the state initEngine treats as needing a
     * new engine, and returns false in that case. Otherwise it returns the engine's release
     * result, and when this controller is the listener, onRelease then posts message 7.
     */
    private synchronized boolean releaseEngine(ScanEngineReleaseListener listener) {
        boolean released = false;
        synchronized (this) {
            if (!(this.scanEngine == null || this.scanEngine.getState() == 2)) {
                released = this.scanEngine.release(true, listener);
            }
        }
        return released;
    }

    /**
     * Posts the same end message as onEnd. ScanHandler uses it when scanTask returns 3.
     */
    final void notifyDone() {
        this.handler.sendEmptyMessage(5);
    }

    /**
     * Clamps the stored value to the target before returning it, so the reported progress never
     * passes the target; the value is truncated to an int.
     */
    @Override
    public final int getProgress() {
        ProgressModel stats = this.scanStats;
        if (stats.progressValue > stats.target) {
            stats.progressValue = stats.target;
        }
        return (int) stats.progressValue;
    }

    /**
     * Posts message 8 with the value, so the listener update and the finish check run on the
     * handler's thread.
     */
    @Override
    public final void setProgress(int value) {
        Message msg = this.handler.obtainMessage();
        msg.what = 8;
        msg.arg1 = value;
        this.handler.sendMessage(msg);
    }

    /**
     * Raises the stored speed to the threshold before returning it, so the speed is never reported
     * below that floor.
     */
    @Override
    public final double getSpeed() {
        ProgressModel stats = this.scanStats;
        if (stats.speed < stats.threshold) {
            stats.speed = stats.threshold;
        }
        return stats.speed;
    }

    /**
     * Creates and initializes a new local engine only when there is none or it is in state 2;
     * otherwise the current engine is reused.
     */
    final void initEngine() {
        if (this.scanEngine == null || this.scanEngine.getState() == 2) {
            this.scanEngine = ScanEngineFactory.getLocalScanEngine(this.context);
            this.context.getFilesDir().getAbsolutePath();
            this.scanEngine.initialize();
            Logger.trace();
        }
    }

    /**
     * Posts message 1 with the scan type in arg1 and returns 0.
     */
    @Override
    public final int onStart(int scanType) {
        this.handler.sendMessage(this.handler.obtainMessage(1, scanType, -1));
        return 0;
    }

    /**
     * Posts message 4 with the result in obj. arg1 and arg2 carry progress and index, which the
     * handler does not read.
     */
    @Override
    public final void onProgress(int progress, int index, FileScanResult result) {
        Message progressMsg = this.handler.obtainMessage();
        progressMsg.what = 4;
        progressMsg.arg1 = progress;
        progressMsg.arg2 = index;
        progressMsg.obj = result;
        this.handler.sendMessage(progressMsg);
    }

    /**
     * This overload posts nothing and always returns 0.
     */
    @Override
    public final int onProgress(int i, int i2) {
        return 0;
    }

    /**
     * Posts message 2 with the results in obj, resultCode in arg1 and action in arg2. A null list
     * makes the handler treat every target as unresolved.
     */
    @Override
    public final int onFinish(int resultCode, List results, int action) {
        Message msg = this.handler.obtainMessage();
        msg.what = 2;
        msg.obj = results;
        msg.arg1 = resultCode;
        msg.arg2 = action;
        this.handler.sendMessage(msg);
        return 0;
    }

    /**
     * Posts message 3, which starts the local-scan phase in the handler.
     */
    @Override
    public final void onBegin() {
        this.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onContinue() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onCancel() {
        this.handler.sendEmptyMessage(6);
    }

    @Override
    public final void onEnd() {
        this.handler.sendEmptyMessage(5);
    }

    /**
     * Only the first call acts. It stops the cloud scan, then cancels the local task if one
     * exists. With no task it posts message 6 itself, so the handler still reaches the ended
     * state.
     */
    protected final void cancel() {
        if (!this.cancelled) {
            this.cancelled = true;
            if (this.cloudScanEngine != null) {
                this.cloudScanEngine.cancelScan();
            }
            if (this.task != null) {
                this.task.cancel();
            } else if (this.handler != null) {
                this.handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * Posts message 7, which makes the handler send the final listener call and tear the scan
     * down.
     */
    @Override
    public final void onRelease() {
        this.handler.sendEmptyMessage(7);
    }
}
