/*
 * Callbacks for scan progress: state changes, a selected risk, a count, progress as current of
 * total, and a start and end range.
 */
package com.baidu.dusecurity.module.antivirus.model;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

public abstract interface ScanActionListener {
    public abstract void onStateChanged(int state);

    public abstract void onRiskSelected(RiskInfo riskInfo);

    public abstract void onCountChanged(int count);

    public abstract void onProgressChanged(int current, int total);

    public abstract void onRangeChanged(int start, int end);
}
