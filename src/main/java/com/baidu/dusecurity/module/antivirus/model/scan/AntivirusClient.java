/*
 * Gives callers one client for the antivirus scan service, reached through a binder. The
 * constructor starts and binds the service. Each query or command first tries to get a connection,
 * waiting briefly, then calls the service and returns a neutral value (0, -1, false or null) if it
 * is still unbound or the call throws RemoteException. CallbackForwarder posts numbered messages
 * to the WeakHandler, and handleMessage passes them to the one current ScanActionListener. Risk
 * listeners are kept as weak references so AntivirusServiceConnection can register them again on
 * each new connection, and ServiceDeathRecipient clears the proxy when the service's binder dies.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.UriMatcher;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.log.Log;
import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.ScanActionListener;
import com.baidu.dusecurity.util.BroadcastListener;
import com.baidu.dusecurity.util.BroadcastReceiverManager;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.MessageListener;
import com.baidu.dusecurity.util.WeakHandler;
import com.baidu.dusecurity.util.appmanager.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AntivirusClient implements AntivirusModel, BroadcastListener, MessageListener {

    static final String TAG = AntivirusClient.class.getSimpleName();
    /**
     * Binder proxy, or null until onServiceConnected sets it; it is null again after a disconnect
     * or binder death. It is volatile because those callbacks write it while caller threads read
     * it.
     */
    volatile IAntivirusManager service;
    private static final UriMatcher uriMatcher;
    /**
     * Set only by the first constructor call; an AntivirusClient built later skips all setup, so
     * callers share this one.
     */
    private static AntivirusClient instance = null;
    /**
     * True while a bind request is pending, which stops bindAntivirusService from sending a second
     * one. It is cleared on connect, on disconnect, when no service matches, and when
     * ensureServiceBound stops waiting.
     */
    final AtomicBoolean binding = new AtomicBoolean(false);
    private CallbackForwarder callback;
    /**
     * Only one listener at a time: each getRiskState call replaces it, and handleMessage drops
     * every message while it is null.
     */
    private volatile ScanActionListener listener;
    /**
     * Id returned by the latest startScan; handleMessage hands it back in range, count and
     * progress callbacks.
     */
    private int scanId;
    private Context context;
    List riskListeners = new ArrayList(); //riskInfo 的监听列表, 不能声明为CopyOnWriteArrayList, 不然unregister的地方会有问题...
    private ScanTimestamp guard = new ScanTimestamp();
    private ServiceConnection connection = new AntivirusServiceConnection(this);
    IBinder.DeathRecipient deathRecipient = new ServiceDeathRecipient(this);
    private BroadcastReceiverManager receiverManager;
    WeakHandler handler;

    static {
        // Any URI other than the provider's "cache" path matches as -1 (UriMatcher.NO_MATCH);
        // "cache" matches as 1.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.baidu.dusecurity.module.antivirus.provider", "cache", 1);
    }

    public static MarkerInterface getInstance() {
        return instance;
    }

    public AntivirusClient(Context context) {
        // Only the first call does setup. It keeps the application context so no Activity is held,
        // registers for broadcasts, and starts the service so it outlives the binding before it
        // binds.
        synchronized (this) {
            if (instance == null) {
                Logger.trace();
                this.context = context.getApplicationContext();
                instance = this;
                AppManager.getInstance(this.context);
                callback = new CallbackForwarder(this, (byte) 0);
                handler = new WeakHandler(this);
                receiverManager = BroadcastReceiverManager.getInstance(this.context);
                receiverManager.addListener(this);
                this.context.startService(new Intent(this.context, AntivirusService.class));
                bindAntivirusService();
            }
        }
    }

    //Bind AntivirusService
    private synchronized void bindAntivirusService() {
        // Does nothing when already connected or when a request is pending.
        if (service == null && !binding.get()) {
            binding.set(true);
            Intent intent = new Intent("com.baidu.dusecurity.antivirus.scan.ANTIUVIRUS_PROCESS");
            // Limiting the intent to this app's package means only its own service can answer the
            // action.
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
            if (list != null && list.size() != 0) {
                // Flags are BIND_AUTO_CREATE (1) and BIND_IMPORTANT (0x40), so binding also
                // creates the service.
                if (!context.bindService(intent, connection, 1 | 0x40)) {
                    Logger.trace();
                }
                new StringBuilder("bind Antivirus Service ").append(Process.myPid());
                Logger.trace();
            } else {
                Logger.trace();
                binding.set(false);
            }
        } else {
            Logger.traceEvent();
        }
    }


    /**
     * Blocks the caller until onServiceConnected sets service, for about 1.2 s at most. It binds,
     * then rechecks after sleeps at millis 0, 300, 600 and 900, and stops when millis reaches
     * 1200. It can only succeed off the main thread, because connection callbacks are delivered
     * there. Locking on binding lets one caller wait at a time; the others recheck service once
     * they get the lock.
     */
    private void ensureServiceBound() {
        if (service == null) {
            synchronized (binding) {
                if (service == null) {
                    long millis = 0L;
                    bindAntivirusService();
                    while (millis <= 1000L && service == null) {
                        bindAntivirusService();
                        SystemClock.sleep(300L);
                        millis += 300L;
                    }
                    // The flag is cleared even on timeout so the next call sends a fresh bind
                    // request.
                    binding.set(false);
                }
            }
        }
    }

    @Override
    public int getRiskCount() {
        if (service == null) {
            try {
                ensureServiceBound();
            } catch (Exception e) {
            }
        }
        if (service == null) {
            return 0;
        }
        try {
           return service.getRiskLevel(12, 4);
        } catch (RemoteException e) {
        }
        return 0;
    }

    @Override
    public int getRiskState(int scanStateFlag, ScanActionListener listener) {
        Logger.trace();
        if (service == null) {
            try {
                ensureServiceBound();
            } catch (Exception e) {
            }
        }
        if (service == null) {
            return -1;
        }
        try {
            // The listener is stored before startScan, so callbacks that arrive at once already
            // find it.
            this.listener = listener;
            this.scanId = service.startScan(null, callback, scanStateFlag);
            return this.scanId;
        } catch (RemoteException e) {
        }
        return -1;
    }

    @Override
    public void setScanState(int flag) {
        boolean bindSuccess = false;
        if (service == null) {
            bindAntivirusService();
            bindSuccess = true;
        }
        try {
            if (!bindSuccess && service != null) {
                service.cancelScan(flag);
            }
        } catch (RemoteException e) {

        }
    }

    @Override
    public final void onBroadcast(String name, Intent intent) {
        if (intent.getAction().equals("android.intent.action.MEDIA_EJECT")) {
            // Media eject becomes message 5, which handleMessage reports as progress state 1 for
            // the current scan.
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public boolean addRisk(AbstractRiskItem riskItem) {
        if (riskItem != null) {
            synchronized (riskListeners) {
                Iterator iterator = riskListeners.iterator();
                while (iterator.hasNext()) {
                    if (((WeakReference) iterator.next()).get() == riskItem) {
                        return true;
                    }
                }
                Log.getLogger().infoWithTag(TAG, "registerRiskChangeListener", new Object[0]);
                Logger.traceEvent();
                riskListeners.add(new WeakReference(riskItem));
                if (service != null) {
                        try {
                            Logger.traceEvent();
                            service.registerRiskListener(riskItem);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean removeRisk(RiskInfo riskInfo) {
        boolean success = false;
        if (service == null) {
            try {
                ensureServiceBound();
            } catch (Exception e) {

            }
        }
        if (service == null) {
            return false;
        }
        try {
            success = service.addResult(riskInfo, false);
        } catch (RemoteException e) {
        }
        return success;
    }

    @Override
    public boolean updateRisk(RiskInfo riskInfo, boolean flag, boolean flag2) {
        if (service == null) {
            try {
                ensureServiceBound();
            } catch (Exception e) {
            }
        }
        if (service == null) {
            return false;
        }
        try {
            return service.addResultOption(riskInfo, flag, flag2);
        } catch (RemoteException e) {
        }
        return false;
    }

    @Override
    public int getTotalCount() {
        Logger.trace();
        return updateLibrary(true);
    }

    /**
     * Runs the library update as an automatic one: it keeps to the auto-update setting.
     */
    @Override
    public int checkLibraryUpdate() {
        return updateLibrary(false);
    }

    /** The service's library update, manual or automatic; 0 when it can't be reached. */
    private int updateLibrary(boolean manual) {
        if (service == null) {
            try {
                ensureServiceBound();
            } catch (Exception e) {
            }
        }
        if (service == null) {
            return 0;
        }
        try {
            return service.setAutoScan(manual);
        } catch (RemoteException e) {
        }
        return 0;
    }

    @Override
    public List getRisksByType(int type) {
        if (service == null) {
            try {
                ensureServiceBound();
            } catch (Exception e) {
            }
        }
        if (service == null) {
            return null;
        }
        try {
            return service.getHistory(type, 4);
        } catch (RemoteException e) {
        }
        return null;
    }

    @Override
    public void clearRisk(AbstractRiskItem riskItem) {
        if (riskItem != null) {
            synchronized (riskListeners) {
                Log.getLogger().infoWithTag(TAG, "unregisterRiskChangeListener", new Object[0]);
                Iterator iterator = riskListeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference weakRef = (WeakReference) iterator.next();
                    if (weakRef != null && weakRef.get() != null && weakRef.get() == riskItem) {
                        iterator.remove();
                        if (service != null) {
                                try {
                                    service.unregisterRiskListener(riskItem);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener == null) {
        } else {
            switch (msg.what) {
                case 1:
                    listener.onRangeChanged(scanId, msg.arg1);
                    break;
                case 2:
                    listener.onStateChanged(msg.arg1);
                    break;
                case 3:
                    listener.onCountChanged(scanId);
                    break;
                case 4:
                    RiskInfo riskInfo = (RiskInfo) msg.obj;
                    listener.onRiskSelected(riskInfo);
                    break;
                case 5:
                    listener.onProgressChanged(scanId, 1);
                    break;
                case 6:
                    // Binder death reports state 2 and then the same count change as message 3.
                    listener.onProgressChanged(scanId, 2);
                    listener.onCountChanged(scanId);
                    break;
            }
        }
    }



}
