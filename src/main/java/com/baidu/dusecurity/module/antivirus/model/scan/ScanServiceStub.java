/*
 * Serves the antivirus manager's Binder calls by looking up the AntivirusManager singleton for the
 * service's application and delegating to it. Scan calls start or cancel scans. addResult removes
 * a threat and addResultOption changes whether it is ignored. The list and count calls page
 * through the manager's risk and ignored-risk lists with ScanUtils.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import java.io.File;
import java.util.List;

import com.baidu.dusecurity.module.antivirus.model.cache.ScanUtils;
import com.baidu.dusecurity.module.antivirus.model.update.VirusLibUpdater;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.MediaFileRemover;

final class ScanServiceStub extends AntivirusManagerStub {
    final AntivirusService service;

    ScanServiceStub(AntivirusService scanService) {
        this.service = scanService;
    }

    /**
     * Returns whatever updateLibrary returns for the given flag.
     */
    @Override
    public final int setAutoScan(boolean isAuto) {
        return VirusLibUpdater.updateLibrary(this.service.getApplicationContext(), isAuto);
    }

    @Override
    public final int startScan(List pkgs, ScanListener listener, int scanType) {
        Logger.trace();
        return AntivirusManager.getInstance(this.service.getApplicationContext()).startScan(pkgs, listener, scanType);
    }

    /**
     * Makes the same startScan call as startScan does, but with a null package list and type as
     * the scan type.
     */
    @Override
    public final int registerListener(int type, ScanListener scanListener) {
        Logger.trace();
        return AntivirusManager.getInstance(this.service.getApplicationContext()).startScan(null, scanListener, type);
    }

    @Override
    public final void cancelScan(int scanType) {
        AntivirusManager.getInstance(this.service.getApplicationContext()).cancelScan(scanType);
    }

    /**
     * Removes the threat and reports whether that worked; a null riskInfo gives false. For an app,
     * the result is the uninstall result. For a file, a direct delete is tried first and then
     * MediaFileRemover, and the result is false only when both fail. A file that is already gone
     * counts as removed.
     */
    @Override
    public final boolean addResult(RiskInfo riskInfo, boolean isTrust) {
        boolean removed = false;
        AntivirusManager manager = AntivirusManager.getInstance(this.service.getApplication());
        if (riskInfo != null) {
            removed = true;
            if (riskInfo.isApp) {
                removed = manager.uninstall(riskInfo);
            } else {
                File file = new File(riskInfo.path);
                // fall back to the media provider when the file cannot be deleted directly
                if (file.exists() && !file.delete()
                        && !new MediaFileRemover(manager.context.getContentResolver(), file).deleteFile()) {
                    removed = false;
                }
                // The manager's entry is removed whether or not the delete succeeded.
                manager.removeRisk(riskInfo.isApp ? riskInfo.pkgName : riskInfo.path, false);
            }
        }
        return removed;
    }

    @Override
    public final boolean addResultOption(RiskInfo riskInfo, boolean isTrust, boolean isRestore) {
        return AntivirusManager.getInstance(this.service.getApplication()).setRiskIgnored(riskInfo, isTrust, isRestore);
    }

    /**
     * Delegates to cancelScansByType, not to the cancelScan used by cancelScan.
     */
    @Override
    public final void stopScan(int scanType) {
        AntivirusManager.getInstance(this.service.getApplicationContext()).cancelScansByType(scanType);
    }

    @Override
    public final boolean registerRiskListener(IRiskChangeListener iRiskChangeListener) {
        return AntivirusManager.getInstance(this.service.getApplicationContext()).registerCallback(iRiskChangeListener);
    }

    @Override
    public final boolean unregisterRiskListener(IRiskChangeListener iRiskChangeListener) {
        return AntivirusManager.getInstance(this.service.getApplicationContext())
                .unregisterCallback(iRiskChangeListener);
    }

    /**
     * Pages through the current risks; getThreatCount counts the same list.
     */
    @Override
    public final List getThreats(int start, int count) {
        return ScanUtils.filterItems(AntivirusManager.getInstance(this.service.getApplication()).risks, start, count);
    }

    @Override
    public final int getThreatCount(int start, int count) {
        return ScanUtils.countItems(AntivirusManager.getInstance(this.service.getApplication()).risks, start, count);
    }

    @Override
    public final List getHistory(int start, int count) {
        return ScanUtils.filterItems(AntivirusManager.getInstance(this.service.getApplication()).ignoredRisks, start,
                count);
    }

    /**
     * Counts the ignored risks, the same list that getHistory pages through.
     */
    @Override
    public final int getRiskLevel(int start, int count) {
        return ScanUtils.countItems(AntivirusManager.getInstance(this.service.getApplication()).ignoredRisks, start,
                count);
    }
}
