/*
 * Keeps one process-wide list of found risks and one of ignored risks, queues scan tasks for a
 * worker thread, and broadcasts risk changes to remote listeners. Scan results come in through
 * onRiskFound, which can mark whitelisted apps as safe before addRisk merges them into risks.
 * removeRisk, setRiskIgnored and updateRisk move entries between the two lists and the persisted
 * ignore store. startScan and the cancel methods share taskQueue and currentTask with ScanThread,
 * which takes one task at a time. Each change that reaches notifyRiskChange with a null info or a
 * risk type above 1 is sent to every registered IRiskChangeListener.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

public class AntivirusManager implements com.baidu.dusecurity.util.appmanager.EventListener {
   com.baidu.dusecurity.util.appmanager.AppManager scanEngine;
   Context context;
   static volatile AntivirusManager instance;
   /**
    * Written by ScanThread: 1 while a task is being handled, 0 after it, and -1 if take() is
    * interrupted.
    */
   int state = 2;
   /**
    * ScanThread keeps taking tasks only while this is true.
    */
   boolean running =true;
   /**
    * Drained by ScanThread in the natural ordering of ScanController, one task at a time.
    */
   PriorityBlockingQueue<ScanController> taskQueue = new PriorityBlockingQueue<ScanController>();
   CopyOnWriteArrayList<RiskInfo> risks = new CopyOnWriteArrayList<RiskInfo>();
   /**
    * Mirrors the persisted ignore store and is refilled by loadIgnoredRisks. Entries here are kept
    * out of risks by addRisk.
    */
   CopyOnWriteArrayList<RiskInfo> ignoredRisks = new CopyOnWriteArrayList<RiskInfo>();
   /**
    * Every beginBroadcast/finishBroadcast pair and every register or unregister call is made while
    * holding this object's lock, so broadcasts never overlap.
    */
   RemoteCallbackList<IRiskChangeListener> callbacks = new RemoteCallbackList<IRiskChangeListener>();
   private ScanTimestamp helper = new ScanTimestamp();
   /**
    * Created and started lazily by ScanThread. Every ScanHandler runs on its looper.
    */
   HandlerThread handlerThread;
   Thread scanThread = new ScanThread(this, "AV_THREAD");
   /**
    * Set by ScanThread while a task runs and cleared after it, so the cancel methods can tell a
    * running task from a queued one.
    */
   ScanController currentTask;
   private com.baidu.observer.Observer scanListener = new ManagerListener(this);

   private AntivirusManager(Context context) {
      // Holding the application context keeps the singleton from pinning a shorter-lived context.
      this.context = context.getApplicationContext();
      com.baidu.common.observer.Observable observable = com.baidu.common.observer.Observable.getInstance(this.context);
      com.baidu.observer.Observer observer = this.scanListener;
      // The listener is registered only if the observable is enabled at the moment of
      // construction.
      if (observable.enabled.get()) {
         observable.registry.addObserver(observer);
      }
   }

   /**
    * Double-checked locking on the volatile instance. The context is used only by the first call
    * that creates the manager.
    */
   public static AntivirusManager getInstance(Context context) {
      if (instance == null) {
         synchronized (AntivirusManager.class) {
            if (instance == null) {
               instance = new AntivirusManager(context);
            }
         }
      }
      return instance;
   }

   // 从忽略列表中移除该应用并删除存储记录，按需通知风险变化
   private void updateRisk(String pkg, boolean update, boolean delete) {
      // Handles only the first ignored entry that matches. Apps match on pkgName and files match
      // on path, with the same string pkg used for both.
      for (RiskInfo info : ignoredRisks) {
         if ((!info.isApp || TextUtils.isEmpty(info.pkgName) || !info.pkgName.equals(pkg))
               && (info.isApp || TextUtils.isEmpty(info.path) || !info.path.equals(pkg))) {
            continue;
         }
         ignoredRisks.remove(info);
         com.baidu.dusecurity.module.antivirus.model.IgnoredRiskStore storage = (com.baidu.dusecurity.module.antivirus.model.IgnoredRiskStore) com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory.getIgnoredRiskModel(context);
         // update picks removal by package (true) or by path (false). setRiskIgnored passes
         // found.isApp, so each kind is removed by its own key.
         if (update) {
            storage.removeIgnoredRiskByPkg(context, pkg, true);
         } else {
            storage.removeIgnoredRiskByPath(context, pkg);
         }
         // With delete set, the dropped ignored entry is flagged and broadcast. Without it, the
         // removal is silent.
         if (delete) {
            info.deleted = true;
            notifyRiskChange(info);
         }
         break;
      }
   }

   // 加入风险列表；已忽略的不加入，结果无变化时沿用旧记录
   private synchronized RiskInfo addRisk(RiskInfo info) {
      if (info == null) {
         return null;
      }
      // isIgnored also copies the ignored flag and ignoreDate onto info. An ignored result is
      // returned without being stored or broadcast.
      if (isIgnored(info)) {
         return info;
      }
      for (RiskInfo existing : risks) {
         boolean sameApp = info.isApp && existing.isApp && existing.pkgName.equals(info.pkgName);
         boolean sameFile = !info.isApp && !existing.isApp && existing.path.equals(info.path);
         if (!sameApp && !sameFile) {
            continue;
         }
         // A local result never replaces a cloud result for the same item. The stored cloud entry
         // is broadcast again and returned instead.
         if (!info.isCloudData && existing.isCloudData) {
            new StringBuilder("no risk change:  ").append(existing.toString());
            com.baidu.dusecurity.util.Logger.trace();
            notifyRiskChange(existing);
            return existing;
         }
         risks.remove(existing);
         break;
      }
      // Types 1 and -1 are never stored, but any older entry for the item was already removed
      // above. For example, a whitelisted app (set to 1 by onRiskFound) drops out of risks, and
      // notifyRiskChange does not broadcast it because 1 is not above 1.
      if (info.riskType != 1 && info.riskType != -1) {
         risks.add(info);
      }
      notifyRiskChange(info);
      return info;
   }

   private void notifyRiskChange(RiskInfo info) {
      // Only a null info or a risk type above 1 is broadcast. Anything else returns without
      // notifying.
      if (info == null || info.riskType > 1) {
         if (info != null) {
            new StringBuilder("notifyRiskChange").append(info.toString());
            com.baidu.dusecurity.util.Logger.traceError();
         } else {
            com.baidu.dusecurity.util.Logger.traceError();
         }
         try {
            synchronized (callbacks) {
               int count = callbacks.beginBroadcast();
               try {
                  com.baidu.dusecurity.util.Logger.traceError();
                  for (int index = 0; index < count; index++) {
                     callbacks.getBroadcastItem(index).onRiskChanged(info);
                  }
               } finally {
                  callbacks.finishBroadcast();
               }
            }
         } catch (RemoteException e) {
            // The broadcast is closed under the lock even when a callback throws, so the next
            // beginBroadcast works. The remaining callbacks miss this change.
         }
      }
   }

   public final int startScan(List list, ScanListener listener, int scanType) {
      // Returns the task id that cancelScan takes. The task waits in taskQueue until ScanThread
      // takes it.
      ScanController task = new ScanController(context, scanType, listener, list);
      boolean added = taskQueue.add(task);
      com.baidu.dusecurity.util.Logger.trace();
      return added ? task.taskId : -1;
   }

   // 已安装应用若在白名单中（包名+签名标识），则标记为安全
   protected final synchronized RiskInfo onRiskFound(RiskInfo info) {
      // Non-app results and apps the engine has no info for go straight to addRisk.
      if (info.isApp) {
         com.baidu.dusecurity.util.appmanager.AppInfo3 appInfo = scanEngine.getAppInfo(info.pkgName);
         if (appInfo != null) {
            com.baidu.dusecurity.module.antivirus.model.whitelist.WhiteListDatabase whiteList = com.baidu.dusecurity.module.antivirus.model.whitelist.WhiteListDatabase.getInstance(context);
            String packageName = info.pkgName;
            Context ctx = context;
            // A zero signatureId is filled in first from the size provider, then from the first
            // signature. The value is stored on appInfo, so later results for the same app reuse
            // it.
            if (appInfo.signatureId == 0L) {
               com.baidu.dusecurity.util.appmanager.SizeProvider provider = com.baidu.dusecurity.util.appmanager.AppManager.getInstance(appInfo.context).sizeProvider;
               if (provider != null) {
                  appInfo.signatureId = provider.getSize();
               }
               if (appInfo.signatureId == 0L) {
                  Signature[] signatures = appInfo.getSignatures(ctx);
                  if (signatures != null && signatures.length > 0) {
                     long id;
                     if (signatures != null && signatures.length != 0) {
                        // 取签名哈希第 8~24 位，前后各 8 位十六进制数相加作为签名标识
                        String hash = com.baidu.dusecurity.util.HashUtil.toHexDigest(signatures[0].toCharsString().getBytes());
                        if (hash != null && hash.length() >= 32) {
                           String part = hash.substring(8, 24);
                           long low = 0L;
                           long high = 0L;
                           for (int index = 0; index < 8; index++) {
                              high = high * 16L + Integer.parseInt(part.substring(index, index + 1), 16);
                           }
                           for (int index = 8; index < part.length(); index++) {
                              low = low * 16L + Integer.parseInt(part.substring(index, index + 1), 16);
                           }
                           // Addition binds tighter than &, so the sum is masked to 32 bits. For
                           // example, high 0xFFFFFFFF and low 1 sum to 0x100000000, which masks to
                           // 0, while high 1 and low 2 give 3.
                           id = low + high & 0xffffffffL;
                        } else {
                           // A digest shorter than 32 characters gives -1, which is then looked up
                           // like any other id.
                           id = -1L;
                        }
                     } else {
                        id = 0L;
                     }
                     appInfo.signatureId = id;
                  }
               }
            }
            // The whitelist is keyed by package name and the decimal string of the id. A hit sets
            // type 1, which addRisk does not store.
            if (whiteList.isInWhiteList(packageName, String.valueOf(appInfo.signatureId))) {
               info.riskType = 1;
            }
         }
      }
      return addRisk(info);
   }

   final void loadIgnoredRisks() {
      // The whole list is replaced by the persisted entries, so anything that was added only in
      // memory is dropped.
      ignoredRisks.clear();
      for (RiskInfo info : (List<RiskInfo>) ((com.baidu.dusecurity.module.antivirus.model.IgnoredRiskStore) com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory.getIgnoredRiskModel(context))
            .loadIgnoredRisks(context)) {
         ignoredRisks.add(info);
      }
   }

   public final synchronized void cancelScan(int id) {
      // A running task is only asked to cancel; a queued task is removed before it starts. If the
      // id matches neither, nothing happens.
      if (currentTask != null && currentTask.taskId == id) {
         currentTask.cancel();
         return;
      }
      Iterator<ScanController> iterator = taskQueue.iterator();
      while (iterator.hasNext()) {
         if (iterator.next().taskId == id) {
            iterator.remove();
            return;
         }
      }
   }

   @Override
   public final void onEvent(com.baidu.dusecurity.util.appmanager.AppEvent event) {
      int type = event.type;
      new StringBuilder(" changeInfo.type: ").append(Integer.toString(type));
      com.baidu.dusecurity.util.Logger.trace();
      if (type == 3) {
         removeRisk(((com.baidu.dusecurity.util.appmanager.PackageEvent) event).packageName, true);
      } else if (type == 4) {
         Context ctx = context;
         String packageName = ((com.baidu.dusecurity.util.appmanager.PackageEvent) event).packageName;
         // The app's own package is skipped. Any other package, including an empty name, has its
         // ignored entry removed from memory and storage without a broadcast.
         if (TextUtils.isEmpty(packageName) || !packageName.equals(ctx.getPackageName())) {
            updateRisk(packageName, true, false);
         }
      }
   }

   /**
    * pkg is matched against pkgName for apps and path for files. Only the first matching risk is
    * removed. updateRisk then also removes a matching ignored entry, and both removals are
    * broadcast.
    */
   final void removeRisk(String pkg, boolean update) {
      for (RiskInfo info : risks) {
         if (info.isApp && !TextUtils.isEmpty(info.pkgName) && info.pkgName.equals(pkg)
               || !info.isApp && !TextUtils.isEmpty(info.path) && info.path.equals(pkg)) {
            risks.remove(info);
            info.deleted = true;
            notifyRiskChange(info);
            break;
         }
      }
      updateRisk(pkg, update, true);
   }

   /**
    * A null callback returns false without touching the list.
    */
   public final boolean registerCallback(IRiskChangeListener callback) {
      if (callback == null) {
         return false;
      }
      synchronized (callbacks) {
         return callbacks.register(callback);
      }
   }

   // 在风险列表与忽略列表之间移动
   public final boolean setRiskIgnored(RiskInfo info, boolean ignore, boolean notify) {
      if (info == null) {
         return false;
      }
      // Ignoring moves the entry found in risks (matched by type and key) into ignoredRisks and
      // persists it. Returns false when no entry is found.
      if (ignore) {
         int level = info.riskType;
         String key = info.isApp ? info.pkgName : info.path;
         RiskInfo found = com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils.findItem(risks, level, key);
         if (found == null) {
            return false;
         }
         risks.remove(found);
         found.setIgnored(true);
         ignoredRisks.add(found);
         ((com.baidu.dusecurity.module.antivirus.model.IgnoredRiskStore) com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory.getIgnoredRiskModel(context))
               .saveIgnoredRisk(context, found);
         if (notify) {
            notifyRiskChange(found);
         }
         return true;
      }
      int level = info.riskType;
      String key = info.isApp ? info.pkgName : info.path;
      RiskInfo found = com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils.findItem(ignoredRisks, level, key);
      if (found == null) {
         return false;
      }
      // Un-ignoring first drops the entry from ignoredRisks and storage without a broadcast. The
      // notify flag alone decides whether the re-added risk is broadcast.
      updateRisk(found.isApp ? found.pkgName : found.path, found.isApp, false);
      found.setIgnored(false);
      risks.add(found);
      if (notify) {
         notifyRiskChange(found);
      }
      return true;
   }

   public final synchronized void cancelScansByType(int typeMask) {
      // A task matches when every bit of its priority lies inside typeMask; for example, priority
      // 2 with mask 3 matches, and priority 4 with mask 3 does not. When the running task matches,
      // it alone is cancelled and the queue is left as it is.
      if (currentTask != null && (currentTask.priority & typeMask) == currentTask.priority) {
         currentTask.cancel();
      } else {
         Iterator<ScanController> iterator = taskQueue.iterator();
         while (iterator.hasNext()) {
            ScanController task = iterator.next();
            if ((task.priority & typeMask) == task.priority) {
               iterator.remove();
            }
         }
      }
   }

   public final boolean unregisterCallback(IRiskChangeListener callback) {
      if (callback == null) {
         return false;
      }
      synchronized (callbacks) {
         return callbacks.unregister(callback);
      }
   }

   /**
    * On a match, this copies ignored and ignoreDate onto the passed info as a side effect. Apps
    * are compared by pkgName and files by path.
    */
   public final boolean isIgnored(RiskInfo info) {
      for (RiskInfo ignored : ignoredRisks) {
         if (ignored.isApp && info.isApp && info.pkgName != null && info.pkgName.equals(ignored.pkgName)
               || !ignored.isApp && !info.isApp && info.path != null && info.path.equals(ignored.path)) {
            info.ignored = true;
            info.ignoreDate = ignored.ignoreDate;
            return true;
         }
      }
      return false;
   }

   final boolean uninstall(RiskInfo info) {
      boolean[] result = {false};
      try {
         Context ctx = context;
         Uri uri = Uri.parse("package:" + info.pkgName);
         Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE", uri);
         // Falls back to the older delete action when nothing resolves the uninstall action.
         if (!com.baidu.dusecurity.util.IntentUtils.canHandleIntent(ctx, intent)) {
            intent.setAction("android.intent.action.DELETE");
         }
         intent.setFlags(268435456);
         if (com.baidu.dusecurity.util.IntentUtils.canHandleIntent(ctx, intent)) {
            ctx.startActivity(intent);
         } else {
            Toast.makeText(ctx, "1232321", 0).show();
         }
         // The result is true even when only the toast was shown. It is false only if an exception
         // was thrown.
         result[0] = true;
      } catch (Exception e) {}
      return result[0];
   }

}
