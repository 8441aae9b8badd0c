/*
 * No-argument callbacks for a risk being cleared, fixed or ignored.
 */
package com.baidu.dusecurity.module.trojan;

public interface TrojanActionListener {
    void onRiskCleared();

    void onRiskFixed();

    void onRiskIgnored();
}
