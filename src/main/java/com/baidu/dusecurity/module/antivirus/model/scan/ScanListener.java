package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks through which a scan reports its phases, counts, per-file progress and found risks.
 * Each method may throw RemoteException because calls can cross a Binder boundary, and ScanHandler
 * drops that exception. A run's last call is onFinished or onCancelled.
 */
public interface ScanListener extends IInterface {
    int getProgress() throws RemoteException;

    void onCancelled() throws RemoteException;

    void onFileProgress(String str, float f) throws RemoteException;

    void onFinished() throws RemoteException;

    void onPhaseBegin() throws RemoteException;

    void onPhaseEnd() throws RemoteException;

    void onProgressUpdate(int i) throws RemoteException;

    void onResultFound(RiskInfo riskInfo) throws RemoteException;

    void onScanError(int i) throws RemoteException;

    void onStepDone(int i) throws RemoteException;

    void setFileCount(int i) throws RemoteException;

    void setPhase(int i) throws RemoteException;

    void setTotalCount(int i) throws RemoteException;
}
