/*
 * Callbacks RiskChangeManager fires after it detaches, removes or restores an app's risk.
 */
package com.baidu.dusecurity.module.trojan;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

public interface RiskChangeListener {
    public void onHighRiskAdded();

    public void onRiskAdded(RiskInfo riskInfo);

    public void onHighRiskRemoved();
}
