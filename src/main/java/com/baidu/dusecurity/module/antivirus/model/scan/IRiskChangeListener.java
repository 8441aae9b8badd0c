package com.baidu.dusecurity.module.antivirus.model.scan;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told of each risk the service adds, ignores, restores or removes.
 */
public interface IRiskChangeListener extends IInterface {
    void onRiskChanged(RiskInfo riskInfo) throws RemoteException;
}
