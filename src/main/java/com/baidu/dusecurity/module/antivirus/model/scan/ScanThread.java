/*
 * Worker loop that takes scan tasks from the manager's queue one at a time, sets up each task's
 * handler and progress reporting, and runs either a cloud scan or a local engine scan over the
 * task's targets. It then blocks on the task's latch until the scan finishes, so tasks never run
 * at the same time, and resets the manager's currentTask and state.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.security.scansdk.cloudscan.CloudScanEngine;
import com.baidu.security.scansdk.localscan.Task;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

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
            // take() blocks until a task is queued. An interrupt here jumps to the catch, which
            // sets state to -1, and the loop goes on while running is true.
            manager.currentTask = manager.taskQueue.take();
            manager.state = 1;
            ScanController task = manager.currentTask;
            if (!task.cancelled) {
               com.baidu.dusecurity.util.Logger.trace();
               task.initEngine();
               com.baidu.dusecurity.util.Logger.trace();
               AntivirusManager owner = task.scanCache;
               // The HandlerThread is created once on the manager and shared by every later task.
               if (owner.handlerThread == null) {
                  owner.handlerThread = new HandlerThread("AntivirusManager");
                  owner.handlerThread.start();
               }
               Looper looper = owner.handlerThread.getLooper();
               task.handler = new ScanHandler(task, looper);
               int scanType = task.priority;
               task.scanStats = new com.baidu.dusecurity.module.antivirus.model.progress.ProgressModel(scanType);
               task.scanDispatcher = new com.baidu.dusecurity.module.antivirus.model.progress.ProgressAnimator(task);
               com.baidu.dusecurity.module.antivirus.model.progress.ProgressAnimator reporter = task.scanDispatcher;
               // Progress is reset and started only when the animator has a callback.
               if (reporter.callback != null) {
                  reporter.progress = 0;
                  reporter.cancelled = false;
                  reporter.handler.sendEmptyMessage(1);
               }
               com.baidu.dusecurity.util.Logger.trace();
               task.handler.sendEmptyMessage(0);
               com.baidu.dusecurity.util.Logger.trace();
               task.pathNames = task.buildScanMap(task.context, task.targets, task.priority);
               com.baidu.dusecurity.util.Logger.trace();
               // 没有可扫描的目标，直接结束
               if (task.pathNames == null || task.pathNames.isEmpty()) {
                  com.baidu.dusecurity.util.Logger.trace();
                  task.cancelled = true;
                  com.baidu.dusecurity.module.antivirus.model.progress.ProgressAnimator finishedReporter = task.scanDispatcher;
                  finishedReporter.progress = 100;
                  finishedReporter.handler.sendEmptyMessage(2);
                  task.setProgress(100);
               }
               if (task.cancelled) {
                  task.handler.sendEmptyMessage(9);
                  task.handler.sendEmptyMessage(5);
                  new StringBuilder("before  MSG_ON_LOCALSCAN_END").append(task.cancelled);
                  com.baidu.dusecurity.util.Logger.trace();
               } else {
                  com.baidu.dusecurity.util.Logger.trace();
                  Set set = task.pathNames.keySet();
                  task.filePaths = new ArrayList<>(set);
                  // ScanPolicy decides between a cloud scan, with 20-second connect and read
                  // timeouts and 50 paths per segment, and a local engine scan of the same paths.
                  if (com.baidu.dusecurity.module.antivirus.model.progress.ScanPolicy.shouldScan(task.context, task.priority)) {
                     task.handler.sendEmptyMessage(9);
                     Context context = task.context;
                     task.cloudScanEngine = new CloudScanEngine(context, task);
                     task.cloudScanEngine.setConnectTimeout(20000);
                     task.cloudScanEngine.setReadTimeout(20000);
                     task.cloudScanEngine.setSegmentScanNum(50);
                     task.cloudScanEngine.scan(task.filePaths, true);
                  } else {
                     com.baidu.dusecurity.util.Logger.trace();
                     task.handler.sendEmptyMessage(9);
                     task.skippedPaths = task.filePaths;
                     task.task = Task.createTask(task.context, 1, task.skippedPaths, task);
                     int result = task.scanEngine.scanTask(task.task);
                     com.baidu.dusecurity.util.Logger.trace();
                     // A result of 3 from scanTask is treated as already done, so notifyDone is
                     // called here.
                     if (result == 3) {
                        task.notifyDone();
                     }
                  }
                  // 等待本次扫描完成后再取下一个任务
                  if (!task.released) {
                     // The latch is created only if the task has not been released yet. An
                     // interrupt during await is swallowed, and the loop simply moves on.
                     task.latch = new CountDownLatch(1);
                     try {
                        task.latch.await();
                     } catch (InterruptedException e) {}
                  }
               }
            }
            // Runs for cancelled tasks too, so currentTask always returns to null before the next
            // take().
            manager.currentTask = null;
            manager.state = 0;
         } catch (InterruptedException e) {
            manager.state = -1;
         }
      }
   }
}
