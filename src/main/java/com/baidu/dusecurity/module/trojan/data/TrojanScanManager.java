/*
 * Coordinates one trojan scan for the whole process. ScanThread starts the scan through the scan
 * model with scanSource and scanCallback and stores taskId. Callbacks that reach
 * ScanCallbackForwarder come back as numbered messages on the static handler, and handleMessage
 * turns each one into a TrojanScanListener call on every live, weakly held listener. Once message
 * 5 sets scanFinished, risk changes arrive as message 7 and are applied to RiskChangeManager's
 * list: ignoring detaches a risk, deleting an app removes it, and clearing both flags puts it
 * back, at its old index when one was saved.
 */
package com.baidu.dusecurity.module.trojan.data;

import android.os.Message;

import com.baidu.dusecurity.module.antivirus.model.AbstractRiskItem;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.ScanActionListener;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.TrojanScanListener;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.MessageListener;
import com.baidu.dusecurity.util.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TrojanScanManager implements MessageListener {
    /**
     * Static and shared by ScanThread and both forwarders; the what codes they send are the cases
     * handled below. It must be set before a scan starts.
     */
    public static WeakHandler handler;
    private static TrojanScanManager instance;
    /**
     * One shared ScanResultForwarder, registered with the scan model by startScan.
     */
    private static AbstractRiskItem riskCallback = new ScanResultForwarder();
    /**
     * Set to true by message 5 and not reset in this class, so after the first finish every later
     * risk change is applied.
     */
    public static boolean scanFinished = false;
    public int scanSource;
    /**
     * Written by ScanThread from the worker thread and read by cancelScan; -1 marks a start that
     * failed.
     */
    public int taskId;
    /**
     * WeakReference entries to TrojanScanListener; cleared ones are skipped when notifying.
     */
    public List listeners = new ArrayList();
    public ScanActionListener scanCallback;

    private TrojanScanManager() {
    }

    public static TrojanScanManager getInstance() {
        TrojanScanManager trojanScanManager;
        synchronized (TrojanScanManager.class) {
            if (instance == null) {
                instance = new TrojanScanManager();
            }
            trojanScanManager = instance;
        }
        return trojanScanManager;
    }

    /**
     * Passes the code through unchanged, for example 2 when EmptyRunnable reports that no task
     * started.
     */
    private void notifyScanError(int i) {
        WeakReference weakReference;
        for (int i2 = 0; i2 < this.listeners.size(); i2++) {
            weakReference = (WeakReference) this.listeners.get(i2);
            TrojanScanListener trojanScanListener = (TrojanScanListener) weakReference.get();
            if (trojanScanListener != null) {
                trojanScanListener.onScanError(i);
            }
        }
    }

    /**
     * Only registers riskCallback with the scan model; the scan itself starts when a ScanThread
     * runs.
     */
    public static void startScan() {
        Logger.traceFlush();
        ((AntivirusModel) AntivirusModelFactory
                .getScanModel(AppContext.context)).addRisk(riskCallback);
    }

    @Override
    public void handleMessage(Message message) {
        WeakReference weakReference;
        RiskInfo riskInfo;
        if (this.listeners != null) {
            TrojanScanListener trojanScanListener;
            int i;
            switch (message.what) {
                // Sent by onRangeChanged when the model reports that the scan is starting.
                case 2:
                    for (i = 0; i < this.listeners.size(); i++) {
                        weakReference = (WeakReference) this.listeners.get(i);
                        trojanScanListener = (TrojanScanListener) weakReference.get();
                        if (trojanScanListener != null) {
                            trojanScanListener.onScanStart();
                        }
                    }
                    return;
                // Sent by onStateChanged; arg1 is the progress value.
                case 3:
                    int i2 = message.arg1;
                    for (i = 0; i < this.listeners.size(); i++) {
                        weakReference = (WeakReference) this.listeners.get(i);
                        trojanScanListener = (TrojanScanListener) weakReference.get();
                        if (trojanScanListener != null) {
                            trojanScanListener.onScanProgress(i2);
                        }
                    }
                    return;
                // Sent by onRiskSelected, with the RiskInfo in obj.
                case 4:
                    riskInfo = (RiskInfo) message.obj;
                    for (i = 0; i < this.listeners.size(); i++) {
                        weakReference = (WeakReference) this.listeners.get(i);
                        trojanScanListener = (TrojanScanListener) weakReference.get();
                        if (trojanScanListener != null) {
                            trojanScanListener.onRiskFound(riskInfo);
                        }
                    }
                    return;
                case 5:
                    // Set before the listeners run, so ScanResultForwarder forwards changes from
                    // this point on.
                    scanFinished = true;
                    for (i = 0; i < this.listeners.size(); i++) {
                        weakReference = (WeakReference) this.listeners.get(i);
                        trojanScanListener = (TrojanScanListener) weakReference.get();
                        if (trojanScanListener != null) {
                            trojanScanListener.onScanFinish();
                        }
                    }
                    return;
                case 7:
                    // A risk changed after the scan: keep the cached risk list in sync
                    riskInfo = (RiskInfo) message.obj;
                    // Both conditions are also tested by ScanResultForwarder before it posts.
                    if (scanFinished && riskInfo != null) {
                        RiskChangeManager instance = RiskChangeManager.getInstance();
                        if (riskInfo != null && instance.risks != null) {
                            new StringBuilder("OnRiskChange ").append(riskInfo.toString());
                            Logger.traceEvent();
                            // Ignored and deleted together: the list is left as it is.
                            if (riskInfo.ignored) {
                                if (riskInfo.deleted) {
                                    Logger.traceEvent();
                                    return;
                                }
                                Logger.traceEvent();
                                // Ignored only: detaching records the index, for example 2, so
                                // un-ignoring later reinserts at 2; a risk not in the list is only
                                // logged.
                                if (instance.detachRisk(riskInfo)) {
                                    instance.notifyHighRiskAdded(riskInfo);
                                    return;
                                } else {
                                    Logger.traceEvent();
                                    return;
                                }
                            } else if (riskInfo.deleted) {
                                // Deleted but not ignored: only app risks leave the list, and a
                                // deleted file risk changes nothing.
                                if (riskInfo.isApp) {
                                    Logger.traceEvent();
                                    if (instance.removeRisk(riskInfo)) {
                                        instance.notifyRiskAdded(riskInfo);
                                        return;
                                    } else {
                                        Logger.traceEvent();
                                        return;
                                    }
                                }
                                return;
                            } else {
                                // Neither flag is set, so the risk belongs in the list again.
                                Logger.traceEvent();
                                // detachRisk keys apps by package and files by path.
                                Integer num = (Integer) instance.removedIndexes
                                        .get(riskInfo.isApp ? riskInfo.pkgName : riskInfo.path);
                                if (num != null) {
                                    // Put the risk back at the position it was removed from
                                    int intValue2 = num.intValue();
                                    // Clamps the saved index into 0..size because the list may
                                    // have shrunk: a saved 5 with 3 entries becomes 3, which
                                    // appends.
                                    i = instance.risks.size();
                                    if (intValue2 < 0) {
                                        intValue2 = 0;
                                    }
                                    if (intValue2 > i) {
                                        intValue2 = i;
                                    }
                                    instance.risks.add(intValue2, riskInfo);
                                    // Fires onHighRiskRemoved for app risks only.
                                    instance.notifyHighRiskRemoved(riskInfo);
                                    return;
                                } else {
                                    Logger.traceEvent();
                                    // With no saved position, addRisk appends unless the key is
                                    // already present or riskType is 1.
                                    instance.addRisk(riskInfo);
                                    instance.notifyHighRiskRemoved(riskInfo);
                                    return;
                                }
                            }
                        }
                        return;
                    }
                    return;
                // Sent by onProgressChanged; arg1 is the error code.
                case 8:
                    notifyScanError(message.arg1);
                    return;
                // Any other what code is ignored.
                default:
                    return;
            }
        }
    }
}
