/*
 * Links a tapped button or snackbar action to its row holder, risk and list position; RiskAdapter
 * fills it at bind time.
 */
package com.baidu.dusecurity.module.trojan.view;

import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;

public final class RiskViewTag {
    public RiskViewHolder holder;
    public RiskInfo risk;
    public boolean restored;
    public int position; // 返回列表中的位置，用于保持撤销后依然能够回到最初位置
    public RiskViewTag() {
        holder = null;
        risk = null;
        restored = false;
        position = 0;
    }
}
