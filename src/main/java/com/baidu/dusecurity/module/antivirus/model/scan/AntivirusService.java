/*
 * Runs the scan backend. onBind hands every client the same ScanServiceStub, and onCreate prepares
 * the shared AntivirusManager before clients call it. Setup runs in this order: attach AppManager
 * and register the manager as its listener, register the package and external-app receivers once
 * per AppManager, start the scan thread, set up the local scan library if none exists, init the
 * SDK, refresh risks and ignored risks, and set state to 0. onDestroy ends the whole process, so a
 * later start runs onCreate from scratch.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.dusecurity.module.antivirus.model.cache.ScanRunner;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.ReceiverRegistry;
import com.baidu.dusecurity.util.appmanager.AppManager;
import com.baidu.dusecurity.util.appmanager.ListenerHolder;
import com.baidu.security.scansdk.SDKDetail;
import com.baidu.security.scansdk.localscan.LocalScanLibUtil;

import java.util.Iterator;

public class AntivirusService extends Service{

    private final AntivirusManagerStub binder = new ScanServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        Logger.traceEvent();
        return binder;
    }

    @Override
    public void onCreate() {
        Logger.traceEvent();
        super.onCreate();

        final AntivirusManager antivirusManager = AntivirusManager.getInstance(this.getApplicationContext());
        antivirusManager.scanEngine = AppManager.getInstance(antivirusManager.context);//监听应用更新
        // Reads the static instance; when it is null, listener registration is skipped.
        AntivirusManager listenerHolder = AntivirusManager.instance;
        if (listenerHolder != null) {
            AppManager appManager = antivirusManager.scanEngine;
            // Searches under the listeners lock and compares by identity, so a repeat onCreate
            // adds no second ListenerHolder.
            synchronized (appManager.listeners) {
                // register the manager only once
                Iterator iterator = appManager.listeners.iterator();
                boolean registered = false;
                while (iterator.hasNext()) {
                    if (((ListenerHolder) iterator.next()).listenerRef.get() == listenerHolder) {
                        registered = true;
                        break;
                    }
                }
                if (!registered) {
                    appManager.listeners.add(new ListenerHolder(listenerHolder));
                }
            }
        } else {
            Logger.traceEnd();
        }
        AppManager scanEngine = antivirusManager.scanEngine;
        // compareAndSet lets receiver registration happen only once per AppManager, even if
        // onCreate runs again.
        if (scanEngine.initialized.compareAndSet(false, true)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
            intentFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
            ReceiverRegistry.getInstance(scanEngine.context).registerReceiver(scanEngine.packageReceiver, intentFilter);
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentfilter.addAction("android.intent.action.PACKAGE_REPLACED");
            intentfilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentfilter.addAction("android.intent.action.PACKAGE_CHANGED");
            // Package broadcasts carry a package: URI, so without this scheme none of the four
            // actions would match.
            intentfilter.addDataScheme("package");
            ReceiverRegistry.getInstance(scanEngine.context).registerReceiver(scanEngine.packageReceiver, intentfilter);
        }
        // A Thread can be started only once, so the running thread is checked first.
        if (!antivirusManager.scanThread.isAlive()) {
            antivirusManager.scanThread.start();
        }
        LocalScanLibUtil.getCurrentLibraryPath(antivirusManager.context);
        Logger.traceError();
        // An empty library path means nothing is installed yet, so the library is set up before
        // sdkInit runs.
        if (TextUtils.isEmpty(LocalScanLibUtil.getCurrentLibraryPath(antivirusManager.context))) {
            LocalScanLibUtil.initLocalScanLibrary(antivirusManager.context);
        }
        SDKDetail.sdkInit(antivirusManager.context);
        ScanRunner.refreshRiskList(antivirusManager.context);
        antivirusManager.loadIgnoredRisks();
        antivirusManager.state = 0;
        AppContext.init(this.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.traceEvent();
        // Killing the process discards all static state, such as AntivirusManager.instance.
        Process.killProcess(Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.traceEvent();
        // If the system kills the process, it is not restarted until something starts or binds it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.traceEvent();
        return super.onUnbind(intent);
    }


}
