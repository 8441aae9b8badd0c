/*
 * View-side singleton for the trojan scan. It holds the back-key state object and a
 * TrojanScanControl. Its static helpers start a scan through the data-layer TrojanScanManager of
 * the same simple name, save the last scan time, set a view background across API levels, and read
 * the risk list and count from RiskChangeManager.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.trojan.control.TrojanScanControl;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.data.ScanCallbackForwarder;
import com.baidu.dusecurity.module.trojan.data.ScanThread;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.shareprefs.PrefsManager;

import java.util.List;

public class TrojanScanManager {
    private static TrojanScanManager sSingleTon = null;
    int mScannedCount;
    int mScanMode; 
    public TrojanScanControl trojanModel;
    
    /** 后退键处理逻辑 */
    public GoBackDraw goBackDraw;

    public long lastScanTime;
    
    private TrojanScanManager() {
        mScannedCount = 0;
        mScanMode = 0;
        goBackDraw = new GoBackDraw();
        trojanModel = new TrojanScanControl();
    }
    
    /**
     * Creation is guarded by the class lock, so concurrent first calls build one instance; later
     * calls return that same object.
     */
    public static TrojanScanManager getInstance() {
        synchronized (TrojanScanManager.class) {
            if (sSingleTon == null) {
                sSingleTon = new TrojanScanManager();
            }
        }
        return sSingleTon;
    }
    
    /**
     * Before the scan thread starts, this clears the data layer's finished flag, records how the
     * scan was started and installs a fresh callback forwarder, so the thread sees all three.
     * getScanModel is also called first; its return value is discarded.
     */
    public static void startScan(int startWay) {
        com.baidu.dusecurity.module.trojan.data.TrojanScanManager dataMgr = com.baidu.dusecurity.module.trojan.data.TrojanScanManager.getInstance();
        
        com.baidu.dusecurity.module.trojan.data.TrojanScanManager.scanFinished = false;
        dataMgr.scanSource = startWay;
        dataMgr.scanCallback =
                new ScanCallbackForwarder(dataMgr);
        AntivirusModelFactory.getScanModel(AppContext.context);
        ScanThread scanThread = new ScanThread(dataMgr);
        scanThread.start();
    }

    public static void saveLastScanTime(Context context) {
        // Only the preference store is written; the lastScanTime field is left unchanged.
        long mLastScanTime = System.currentTimeMillis();
        
        PrefsManager.getInstance().putLong3(context,
                "trojanconfig",
                "last_scan_time",
                mLastScanTime);
    }
    
    public static void setViewBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older systems use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
    
    public static List getRiskList() {
        return RiskChangeManager.getInstance().risks;
    }
    
    public static int getRiskCount() {
        return RiskChangeManager.getInstance().getRiskCount();
    }  
    
    /**
     * Returns the data layer's scanSource, not this object's mScanMode.
     */
    public static int getScanMode() {
        return com.baidu.dusecurity.module.trojan.data.TrojanScanManager.getInstance().scanSource;
    }
    
    public final void resetScanState() {
        goBackDraw.SetCurState(0);
    }
}
