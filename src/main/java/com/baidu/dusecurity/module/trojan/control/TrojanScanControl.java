/*
 * Static helpers that act on the TrojanScanManager singleton. One cancels the current scan through
 * the scan model, using the task id the manager stored; the other drops a listener from the
 * manager's weak-reference list.
 */
package com.baidu.dusecurity.module.trojan.control;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.trojan.TrojanScanListener;
import com.baidu.dusecurity.module.trojan.data.TrojanScanManager;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.Logger;

import java.lang.ref.WeakReference;

public final class TrojanScanControl {
    public static void cancelScan() {
        // taskId is whatever ScanThread last stored from getRiskState; -1 there means the start
        // failed.
        TrojanScanManager instance = TrojanScanManager.getInstance();
        ((AntivirusModel) AntivirusModelFactory.getScanModel(AppContext.context))
                .setScanState(instance.taskId);
        new StringBuilder(" ").append(String.valueOf(instance.taskId));
        Logger.traceEvent();
    }

    public static void removeListener(TrojanScanListener trojanScanListener) {
        TrojanScanManager instance = TrojanScanManager.getInstance();
        if (trojanScanListener != null) {
            // Matches by identity and removes only the first hit; entries whose listener was
            // collected stay in the list.
            for (int i = 0; i < instance.listeners.size(); i++) {
                if (((WeakReference) instance.listeners.get(i)).get() == trojanScanListener) {
                    instance.listeners.remove(i);
                    return;
                }
            }
        }
    }
}
