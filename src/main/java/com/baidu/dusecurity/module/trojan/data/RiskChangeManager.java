/*
 * Keeps the process-wide list of risks and tells weakly held RiskChangeListeners when
 * TrojanScanManager changes that list after a scan. A risk's key is its package name when the risk
 * is an app and its file path otherwise; adding skips a key already present, and removing takes
 * the first match. detachRisk also records the removed entry's index in removedIndexes, so an
 * un-ignored risk can go back to the same place. Only getInstance is synchronized; the lists are
 * not guarded.
 */
package com.baidu.dusecurity.module.trojan.data;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.RiskChangeListener;
import com.baidu.dusecurity.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RiskChangeManager {
    private static RiskChangeManager instance;
    private static String logTag = "TrojanRiskChangeManager";
    /**
     * Order matters: detachRisk records positions in this list, and TrojanScanManager reinserts at
     * them.
     */
    public List risks = new LinkedList();
    /**
     * Maps a detached risk's key, package or path, to its index at detach time; a second detach of
     * the same key overwrites it, and only clear empties the map.
     */
    HashMap removedIndexes = new HashMap();
    /**
     * Holds WeakReference entries, so a listener not held elsewhere can be collected; the notify
     * loops skip cleared references, but nothing here purges them.
     */
    private List listeners = new ArrayList();

    private RiskChangeManager() {
    }

    public static RiskChangeManager getInstance() {
        RiskChangeManager riskChangeManager;
        // Locking on the class makes two first calls on different threads get the same instance.
        synchronized (RiskChangeManager.class) {
            if (instance == null) {
                instance = new RiskChangeManager();
            }
            riskChangeManager = instance;
        }
        return riskChangeManager;
    }

    public final void addRisk(RiskInfo riskInfo) {
        // Null input and riskType 1 are ignored.
        if (riskInfo != null && riskInfo.riskType != 1) {
            boolean z = false;
            Iterator it = this.risks.iterator();
            while (it.hasNext()) {
                RiskInfo riskInfo2 = (RiskInfo) it.next();
                // The key type follows the new risk: adding app com.a when an entry with package
                // com.a exists sets z, and the add is skipped.
                if (riskInfo.isApp) {
                    if (riskInfo2.pkgName.equals(riskInfo.pkgName)) {
                        z = true;
                        break;
                    }
                } else if (riskInfo2.path.equals(riskInfo.path)) {
                    z = true;
                    break;
                }
            }
            if (!z) {
                this.risks.add(riskInfo);
            }
        }
    }

    public final void addListener(RiskChangeListener riskChangeListener) {
        if (riskChangeListener != null) {
            // The identity check against live referents keeps one entry per listener; null is
            // ignored, and cleared entries remain.
            for (int i = 0; i < this.listeners.size(); i++) {
                WeakReference weakReference = (WeakReference) this.listeners.get(i);
                RiskChangeListener riskChangeListener2 =
                        (RiskChangeListener) weakReference.get();
                if (riskChangeListener2 != null && riskChangeListener2 == riskChangeListener) {
                    return;
                }
            }
            this.listeners.add(new WeakReference(riskChangeListener));
        }
    }

    /**
     * Empties the risks and the saved positions together, so old indexes cannot apply to a new
     * list; listeners stay registered.
     */
    public final void clear() {
        this.risks.clear();
        this.removedIndexes.clear();
    }

    public final void removeListener(RiskChangeListener riskChangeListener) {
        if (riskChangeListener != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                WeakReference weakReference = (WeakReference) this.listeners.get(i);
                if (weakReference.get() == riskChangeListener) {
                    this.listeners.remove(i);
                }
            }
        }
    }

    final void notifyHighRiskAdded(RiskInfo riskInfo) {
        int i;
        RiskChangeListener riskChangeListener;
        // Only app risks reach onHighRiskAdded; for a file risk the second loop reads each
        // reference and calls nothing. TrojanScanManager calls this after detaching an ignored
        // risk.
        if (riskInfo.isApp) {
            Logger.traceEvent();
            for (i = 0; i < this.listeners.size(); i++) {
                riskChangeListener = (RiskChangeListener) ((WeakReference) this.listeners.get(i))
                        .get();
                if (riskChangeListener != null) {
                    riskChangeListener.onHighRiskAdded();
                }
            }
            return;
        }
        Logger.traceEvent();
        for (i = 0; i < this.listeners.size(); i++) {
            ((WeakReference) this.listeners.get(i)).get();
        }
    }

    public final int getRiskCount() {
        return this.risks != null ? this.risks.size() : 0;
    }

    /**
     * Passes the risk to onRiskAdded of every live listener, for apps and files alike;
     * TrojanScanManager calls this after removing a deleted app risk.
     */
    final void notifyRiskAdded(RiskInfo riskInfo) {
        WeakReference weakReference;
        RiskChangeListener riskChangeListener;
        for (int i = 0; i < this.listeners.size(); i++) {
            weakReference = (WeakReference) this.listeners.get(i);
            riskChangeListener = (RiskChangeListener) weakReference.get();
            if (riskChangeListener != null) {
                riskChangeListener.onRiskAdded(riskInfo);
            }
        }
    }

    final void notifyHighRiskRemoved(RiskInfo riskInfo) {
        int i;
        RiskChangeListener riskChangeListener;
        // Mirrors notifyHighRiskAdded: only app risks reach onHighRiskRemoved, which is sent after
        // a risk is put back into the list.
        if (riskInfo.isApp) {
            for (i = 0; i < this.listeners.size(); i++) {
                riskChangeListener = (RiskChangeListener) ((WeakReference) this.listeners.get(i))
                        .get();
                if (riskChangeListener != null) {
                    riskChangeListener.onHighRiskRemoved();
                }
            }
            return;
        }
        for (i = 0; i < this.listeners.size(); i++) {
            ((WeakReference) this.listeners.get(i)).get();
        }
    }

    public final void removeRiskAndNotify(RiskInfo riskInfo) {
        // The boolean from removeRisk is dropped, so a caller cannot tell whether anything was
        // removed.
        removeRisk(riskInfo);
        for (int i = 0; i < this.listeners.size(); i++) {
            ((WeakReference) this.listeners.get(i)).get();
        }
    }

    final boolean removeRisk(RiskInfo riskInfo) {
        // The iterator's remove lets the loop delete while walking without a
        // ConcurrentModificationException; only the first match goes, and false means no entry had
        // the key.
        Iterator it = this.risks.iterator();
        while (it.hasNext()) {
            RiskInfo riskInfo2 = (RiskInfo) it.next();
            if (riskInfo.isApp) {
                if (riskInfo2.pkgName.equals(riskInfo.pkgName)) {
                    it.remove();
                    Logger.traceEvent();
                    return true;
                }
            } else if (riskInfo2.path.equals(riskInfo.path)) {
                it.remove();
                Logger.traceEvent();
                return true;
            }
        }
        return false;
    }

    // Removes the matching risk and remembers its position so it can be restored later
    final boolean detachRisk(RiskInfo riskInfo) {
        boolean z = false;
        // Walks by index so the position can be saved before removal: with [A, B, C], detaching B
        // stores 1 under B's key and leaves [A, C]; reinserting at 1 restores [A, B, C] if nothing
        // moved in between.
        for (int i = 0; i < this.risks.size(); i++) {
            RiskInfo riskInfo2 = (RiskInfo) this.risks.get(i);
            if (riskInfo.isApp) {
                if (riskInfo2.pkgName.equals(riskInfo.pkgName)) {
                    this.removedIndexes.put(riskInfo2.pkgName, Integer.valueOf(i));
                    this.risks.remove(i);
                    return true;
                }
            } else if (riskInfo2.path.equals(riskInfo.path)) {
                this.removedIndexes.put(riskInfo2.path, Integer.valueOf(i));
                this.risks.remove(i);
                return true;
            }
        }
        return z;
    }
}
