/*
 * Abstract base for risk items, adding nothing to RiskChangeListenerStub.
 */
package com.baidu.dusecurity.module.antivirus.model;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskChangeListenerStub;

public abstract class AbstractRiskItem
        extends RiskChangeListenerStub {
}
