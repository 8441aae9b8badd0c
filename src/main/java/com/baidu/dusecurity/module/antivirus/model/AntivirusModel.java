/*
 * Declares the antivirus model: counting and querying risks by type, adding, removing, updating
 * and clearing risk entries, setting scan state and checking for library updates.
 */
package com.baidu.dusecurity.module.antivirus.model;

import com.baidu.dusecurity.b.MarkerInterface;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

import java.util.List;

public interface AntivirusModel
        extends MarkerInterface {
    int getRiskCount();

    int getRiskState(int size, ScanActionListener listener);

    void setScanState(int scanState);

    boolean addRisk(AbstractRiskItem riskItem);

    boolean removeRisk(RiskInfo riskInfo);

    boolean updateRisk(RiskInfo riskInfo, boolean isIgnore, boolean isScan);

    int getTotalCount();

    int checkLibraryUpdate();

    List getRisksByType(int state);

    void clearRisk(AbstractRiskItem riskItem);
}
