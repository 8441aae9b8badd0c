/*
 * Drives one scan's phases on a Looper thread by reading and writing the fields of its
 * ScanController. Each message code moves scanState forward and reports to the ScanListener. Code
 * 1 estimates the cloud phase's speed, and code 2 reports cloud results and sends unresolved or
 * missing files to a local scan. Codes 3 and 4 follow that local scan file by file, codes 5 and 6
 * end the scan, 7 tears it down once, and 8 forwards progress ticks. Each RemoteException from the
 * listener is dropped.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.security.samplewanted.SampleWantedManager;
import com.baidu.security.scansdk.localscan.LocalScanEngineConstant.RiskGrade;
import com.baidu.security.scansdk.localscan.Task;
import com.baidu.security.scansdk.model.FileScanResult;

import com.baidu.dusecurity.module.antivirus.model.progress.ProgressAnimator;
import com.baidu.dusecurity.module.antivirus.model.progress.ProgressModel;
import com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils;
import com.baidu.dusecurity.util.appmanager.ApkSignatureUtils;
import com.baidu.dusecurity.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ScanHandler extends Handler {
    /**
     * The controller whose fields this handler reads and writes; the handler's writes happen on
     * its looper thread.
     */
    final ScanController scanner;

    public ScanHandler(ScanController scanService, Looper looper) {
        super(looper);
        this.scanner = scanService;
    }

    /**
     * Records a result, which marks a whitelisted app, then hands it to the listener unless it is
     * ignored, so the listener's copy carries the mark.
     */
    private void onRiskFound(RiskInfo risk) {
        this.scanner.scanCache.onRiskFound(risk);
        // The risk is recorded before the listener call, so a dropped RemoteException loses only
        // the notification.
        try {
            if (!this.scanner.scanCache.isIgnored(risk)) {
                this.scanner.listener.onResultFound(risk);
            }
        } catch (RemoteException e6) {
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        ScanController service;
        RiskInfo risk;
        switch (msg.what) {
            // Code 0 enters state 1 and tells the listener that phase 1 has begun.
            case 0:
                ScanController scanService = this.scanner;
                scanService.scanState = 1;
                scanService.scanStats.setMode(this.scanner.scanState, this.scanner.scanDispatcher.progress);
                if (this.scanner.listener != null) {
                    try {
                        this.scanner.listener.setPhase(1);
                        this.scanner.listener.onPhaseBegin();
                        return;
                    } catch (RemoteException e) {
                        return;
                    }
                }
                return;
            // Code 1, posted by onStart, enters state 2 and reports phase 2 to the listener with
            // onPhaseEnd.
            case 1:
                ScanController scanService2 = this.scanner;
                scanService2.scanState = 2;
                scanService2.scanStats.setMode(this.scanner.scanState, this.scanner.scanDispatcher.progress);
                ProgressModel progressModel = this.scanner.scanStats;
                Context context = this.scanner.context;
                List<String> paths = this.scanner.filePaths;
                if (!(paths == null || paths.isEmpty())) {
                    // estimate the speed of this phase from the time one file check takes
                    int count = paths.size();
                    long start = System.currentTimeMillis();
                    // The signature is computed only to time one file; its result is not used.
                    ApkSignatureUtils.computeSignatureMd5((String) paths.get(0));
                    // Projects that time over all files, so 4 ms for one of 100 files gives 400.
                    int extra = (int) ((System.currentTimeMillis() - start) * count);
                    int delayMs = progressModel.delayMs;
                    // The base delay, tripled when the network type is 2, is multiplied by one
                    // step per 50 files. A delay of 1000 with 120 files on type 2 gives 3000 × 3 =
                    // 9000.
                    int estimate = (NetworkUtils.getNetworkType(context) == 2 ? delayMs * 3 : delayMs)
                            * (count / 50 + 1);
                    // Speed is the remaining gap divided by the total estimate: from 0 to a target
                    // of 50 over 9000 + 400 it is about 0.0053. The gap must be read before the
                    // value is set to the target.
                    progressModel.speed = (progressModel.target - progressModel.progressValue) / (estimate + extra);
                    progressModel.progressValue = progressModel.target;
                }
                if (this.scanner.listener != null) {
                    try {
                        this.scanner.listener.setPhase(2);
                        this.scanner.listener.onPhaseEnd();
                        return;
                    } catch (RemoteException e2) {
                        return;
                    }
                }
                return;
            // Code 2 holds the cloud results. Results of unknown grade and files no longer on disk
            // go to skippedPaths, and the rest are reported as risks. A null list sends every
            // target path there. If nothing is left or the scan is cancelled, the end message is
            // posted; otherwise a local task over skippedPaths starts. onStepDone receives the
            // result code in every case.
            case 2:
                List<FileScanResult> results = (List) msg.obj;
                int result = msg.arg1;
                // The sample list is fetched once here and reused for every local-scan result in
                // code 4.
                this.scanner.sampleList = SampleWantedManager.getInstance(this.scanner.context).getSampleList();
                // A fresh list on each run, which codes 3 and 4 read as the local scan's file
                // order.
                this.scanner.skippedPaths = new ArrayList();
                if (results != null) {
                    for (FileScanResult recommend : results) {
                        if (RiskGrade.UNKNOWN.equals(recommend.riskGrade)
                                || !new File(recommend.path).exists()) {
                            this.scanner.skippedPaths.add(recommend.path);
                        } else {
                            // The name is null for paths mapped to no name, such as the storage
                            // APKs from buildScanMap.
                            risk = new RiskInfo(this.scanner.context, recommend, true, (String) this.scanner.pathNames.get(recommend.path));
                            risk.setSampleVirus(this.scanner.sampleList);
                            onRiskFound(risk);
                        }
                    }
                } else {
                    this.scanner.skippedPaths.addAll(this.scanner.pathNames.keySet());
                }
                // Posting the end message, rather than finishing here, keeps all end handling in
                // code 5.
                if (this.scanner.skippedPaths.isEmpty() || this.scanner.cancelled) {
                    this.scanner.handler.sendEmptyMessage(5);
                } else {
                    this.scanner.task = Task.createTask(this.scanner.context, 1, this.scanner.skippedPaths, this.scanner);
                    this.scanner.initEngine();
                    // A scanTask return of 3 is handled as an immediate end.
                    if (this.scanner.scanEngine.scanTask(this.scanner.task) == 3) {
                        this.scanner.notifyDone();
                    }
                }
                if (this.scanner.listener != null) {
                    try {
                        this.scanner.listener.onStepDone(result);
                        return;
                    } catch (RemoteException e3) {
                        return;
                    }
                }
                return;
            // Code 3 enters state 3 when the local scan begins. skippedPaths is non-empty here,
            // because code 2 creates a task only when it has entries.
            case 3:
                this.scanner.scanState = 3;
                this.scanner.scanStats.setMode(this.scanner.scanState, this.scanner.scanDispatcher.progress);
                this.scanner.scanStats.updateRatio(this.scanner.skippedPaths);
                // Starts progress on the first path, and code 4 then advances it one path per
                // result.
                this.scanner.scanStats.addProgress((String) this.scanner.skippedPaths.get(0));
                if (this.scanner.listener != null) {
                    try {
                        this.scanner.listener.setPhase(3);
                        this.scanner.listener.setTotalCount(this.scanner.skippedPaths.size());
                        return;
                    } catch (RemoteException e4) {
                        return;
                    }
                }
                return;
            case 4:
                FileScanResult result2 = (FileScanResult) msg.obj;
                ProgressModel progress = this.scanner.scanStats;
                // derive the current speed from the size of the file just scanned
                if (progress.lastUpdate != 0L) {
                    long elapsed = System.currentTimeMillis() - progress.lastUpdate;
                    double weighted = ScanUtils.getFileSize(result2.path) * progress.ratio;
                    // Skips weighted sizes of 1 or less and zero elapsed time, which avoids a
                    // division by zero. For example, 2,000,000 × 0.5 over 500 gives 2000.
                    if (weighted > 1.0 && elapsed > 0) {
                        progress.speed = weighted / elapsed;
                    }
                }
                progress.lastUpdate = System.currentTimeMillis();
                // Progress moves to the path after the one just scanned and is clamped to the last
                // path. With 3 paths, a result for index 2 gives 3, clamped to 2. A path not in
                // the list gives index 0.
                int nextIdx = this.scanner.skippedPaths.indexOf(result2.path) + 1;
                if (nextIdx >= this.scanner.skippedPaths.size()) {
                    nextIdx = this.scanner.skippedPaths.size() - 1;
                }
                this.scanner.scanStats.addProgress((String) this.scanner.skippedPaths.get(nextIdx));
                String str = result2.path;
                String name = (String) this.scanner.pathNames.get(result2.path);
                // Falls back to the raw path when the target map has no name for it.
                if (name == null) {
                    name = str;
                }
                try {
                    this.scanner.listener.onFileProgress(name, this.scanner.scanDispatcher.progress);
                } catch (RemoteException e5) {
                }
                // Local results use this constructor, unlike the cloud results in code 2.
                risk = new RiskInfo(this.scanner.context, result2, name);
                risk.setSampleVirus(this.scanner.sampleList);
                onRiskFound(risk);
                return;
            // Codes 5 (end) and 6 (cancel) both enter state 4 and report phase 4. finishIfDone
            // releases the engine now only if the scan is cancelled or the animation has reached
            // 100; otherwise a later code 8 tick does it.
            case 5:
            case 6:
                this.scanner.scanState = 4;
                this.scanner.scanStats.setMode(this.scanner.scanState, this.scanner.scanDispatcher.progress);
                if (this.scanner.listener != null) {
                    try {
                        this.scanner.listener.setPhase(4);
                    } catch (RemoteException e8) {
                    }
                }
                this.scanner.finishIfDone();
                return;
            // Code 7 arrives after the engine is released and acts only once because of the
            // released flag. It calls onCancelled or onFinished according to the cancel flag. It
            // then stops the animator by removing its pending messages 1 and 2 and marking it
            // cancelled, quits and clears the manager's handler thread, and counts down the latch
            // to wake any waiter.
            case 7:
                service = this.scanner;
                if (!service.released) {
                    service.released = true;
                    if (service.listener != null) {
                        try {
                            if (service.cancelled) {
                                service.listener.onCancelled();
                            } else {
                                service.listener.onFinished();
                            }
                        } catch (RemoteException e9) {
                        }
                    }
                    ProgressAnimator animator = service.scanDispatcher;
                    animator.handler.removeMessages(1);
                    animator.handler.removeMessages(2);
                    animator.cancelled = true;
                    AntivirusManager manager = service.scanCache;
                    if (manager.handlerThread != null) {
                        manager.handlerThread.quit();
                    }
                    manager.handlerThread = null;
                    if (service.latch != null) {
                        service.latch.countDown();
                    }
                }
                return;
            // Code 8 carries a tick from setProgress and is ignored once the scan is cancelled.
            // While the listener's getProgress is not 1, a tick on a step boundary names a file:
            // scale is 100 divided by the number of targets, truncated, and the tick maps to index
            // tick/scale - 1. With 4 targets, scale is 25 and tick 50 names the second path. With
            // more than 100 targets, scale is 0 and no name is sent.
            case 8:
                if (!this.scanner.cancelled) {
                    int progress2 = msg.arg1;
                    try {
                        if (this.scanner.listener != null && this.scanner.listener.getProgress() != 1) {
                            if (this.scanner.pathNames != null && !this.scanner.pathNames.isEmpty()) {
                                int scale = (int) (100.0f / this.scanner.pathNames.size());
                                if (!(scale == 0 || progress2 % scale != 0)) {
                                    int idx = (progress2 / scale) - 1;
                                    // Bounds the index against filePaths, the list the name lookup
                                    // reads from.
                                    if (idx < this.scanner.filePaths.size()) {
                                        String name2 = (String) this.scanner.pathNames.get(this.scanner.filePaths
                                                .get(idx));
                                        // Uses the path itself when the target has no name or an
                                        // empty one.
                                        if (TextUtils.isEmpty(name2)) {
                                            name2 = (String) this.scanner.filePaths.get(idx);
                                        }
                                        this.scanner.listener.onFileProgress(name2, progress2);
                                    }
                                }
                            } else {
                                this.scanner.listener.onFileProgress(null, 100.0f);
                            }
                        }
                        if (this.scanner.listener != null) {
                            this.scanner.listener.onProgressUpdate(progress2);
                        }
                    } catch (RemoteException e10) {
                    }
                    // Any tick may be the one that brings the animation to 100 after the end
                    // message, so the finish check runs here too.
                    this.scanner.finishIfDone();
                    return;
                }
                return;
            // Code 9 reports the number of targets, or 0 when the map is null or empty.
            case 9:
                if (this.scanner.listener != null) {
                    try {
                        if (this.scanner.pathNames == null || this.scanner.pathNames.isEmpty()) {
                            this.scanner.listener.setFileCount(0);
                        } else {
                            this.scanner.listener.setFileCount(this.scanner.pathNames.size());
                        }
                    } catch (RemoteException e11) {
                    }
                }
                break;
            default:
                break;
        }
    }
}
