/*
 * The calls the scan service answers across processes, each able to throw RemoteException.
 * AntivirusManagerStub and AntivirusManagerProxy both hard-code codes 1 to 13 in the order
 * declared here, so the two sides have to be changed together.
 */
package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The scan service's interface, as AntivirusClient calls it through the binder.
 */
public interface IAntivirusManager extends IInterface {
    int setAutoScan(boolean isAuto) throws RemoteException;

    /**
     * pkgs travels raw through Parcel.writeList, so its elements must be types a Parcel can write.
     */
    int startScan(List pkgs, ScanListener listener, int scanType) throws RemoteException;

    int registerListener(int type, ScanListener listener) throws RemoteException;

    void cancelScan(int id) throws RemoteException;

    boolean addResult(RiskInfo riskInfo, boolean isTrust) throws RemoteException;

    boolean addResultOption(RiskInfo riskInfo, boolean isTrust, boolean isRestore) throws RemoteException;

    void stopScan(int scanType) throws RemoteException;

    boolean registerRiskListener(IRiskChangeListener listener) throws RemoteException;

    boolean unregisterRiskListener(IRiskChangeListener listener) throws RemoteException;

    List getThreats(int riskType, int flags) throws RemoteException;

    int getThreatCount(int riskType, int flags) throws RemoteException;

    List getHistory(int riskType, int flags) throws RemoteException;

    int getRiskLevel(int riskType, int flags) throws RemoteException;
}
