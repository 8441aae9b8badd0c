package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.security.scansdk.cloudscan.CloudScanEngine;
import com.baidu.security.scansdk.localscan.Task;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * The single consumer of taskQueue. It runs one task at a time and waits for each to complete.
 */
final class ScanThread extends Thread {
   final AntivirusManager manager;

   ScanThread(AntivirusManager manager, String name) {
      super(name);
      this.manager = manager;
   }

   @Override
   public final void run() {
      while (manager.running) {
         try {
            // take blocks until a task is queued. An interrupt sets state -1 and the loop
            // continues while running is true.
            manager.currentTask = manager.taskQueue.take();
            manager.state = 1;
            ScanTask task = manager.currentTask;
            // A task already marked finished is skipped, but currentTask and state are still reset
            // below.
            if (!task.finished) {
               com.baidu.dusecurity.util.LogUtil.debug();
               task.init();
               com.baidu.dusecurity.util.LogUtil.debug();
               AntivirusManager owner = task.manager;
               // One HandlerThread is created lazily on the first task and shared by all later
               // tasks.
               if (owner.handlerThread == null) {
                  owner.handlerThread = new HandlerThread("AntivirusManager");
                  owner.handlerThread.start();
               }
               Looper looper = owner.handlerThread.getLooper();
               task.handler = new ScanHandler(task, looper);
               int scanType = task.scanType;
               task.progress = new com.baidu.dusecurity.module.antivirus.model.engine.ScanProgress(scanType);
               task.progressReporter = new com.baidu.dusecurity.module.antivirus.model.engine.ProgressReporter(task);
               com.baidu.dusecurity.module.antivirus.model.engine.ProgressReporter reporter = task.progressReporter;
               // The progress reporter starts at 0 only when a listener is attached.
               if (reporter.listener != null) {
                  reporter.progress = 0;
                  reporter.stopped = false;
                  reporter.handler.sendEmptyMessage(1);
               }
               com.baidu.dusecurity.util.LogUtil.debug();
               task.handler.sendEmptyMessage(0);
               com.baidu.dusecurity.util.LogUtil.debug();
               task.scanTargets = task.collectTargets(task.context, task.targets, task.scanType);
               com.baidu.dusecurity.util.LogUtil.debug();
               // 没有可扫描的目标，直接结束
               if (task.scanTargets == null || task.scanTargets.isEmpty()) {
                  com.baidu.dusecurity.util.LogUtil.debug();
                  task.finished = true;
                  com.baidu.dusecurity.module.antivirus.model.engine.ProgressReporter finishedReporter = task.progressReporter;
                  finishedReporter.progress = 100;
                  finishedReporter.handler.sendEmptyMessage(2);
                  task.updateProgress(100);
               }
               // A finished task gets message 9 then 5 and no engine is started.
               if (task.finished) {
                  task.handler.sendEmptyMessage(9);
                  task.handler.sendEmptyMessage(5);
                  new StringBuilder("before  MSG_ON_LOCALSCAN_END").append(task.finished);
                  com.baidu.dusecurity.util.LogUtil.debug();
               } else {
                  com.baidu.dusecurity.util.LogUtil.debug();
                  Set set = task.scanTargets.keySet();
                  task.targetKeys = new ArrayList<>(set);
                  if (com.baidu.dusecurity.module.antivirus.model.progress.ScanPolicy.shouldUseCloudScan(task.context, task.scanType)) {
                     task.handler.sendEmptyMessage(9);
                     Context context = task.context;
                     task.cloudScanEngine = new CloudScanEngine(context, task);
                     // Cloud requests time out after 20000 ms and send targets in segments of 50.
                     task.cloudScanEngine.setConnectTimeout(20000);
                     task.cloudScanEngine.setReadTimeout(20000);
                     task.cloudScanEngine.setSegmentScanNum(50);
                     task.cloudScanEngine.scan(task.targetKeys, true);
                  } else {
                     com.baidu.dusecurity.util.LogUtil.debug();
                     task.handler.sendEmptyMessage(9);
                     task.localTargets = task.targetKeys;
                     task.localTask = Task.createTask(task.context, 1, task.localTargets, task);
                     int result = task.localScanEngine.scanTask(task.localTask);
                     com.baidu.dusecurity.util.LogUtil.debug();
                     // A scanTask result of 3 is handled as a local failure. Other results wait
                     // for engine callbacks.
                     if (result == 3) {
                        task.onLocalScanFailed();
                     }
                  }
                  // 等待本次扫描完成后再取下一个任务
                  if (!task.completed) {
                     // The task's callbacks must count this latch down, or the thread blocks here.
                     // An interrupt while waiting is swallowed and the thread moves on.
                     task.latch = new CountDownLatch(1);
                     try {
                        task.latch.await();
                     } catch (InterruptedException e) {}
                  }
               }
            }
            // Reached after every task, including skipped ones.
            manager.currentTask = null;
            manager.state = 0;
         } catch (InterruptedException e) {
            manager.state = -1;
         }
      }
   }
}
