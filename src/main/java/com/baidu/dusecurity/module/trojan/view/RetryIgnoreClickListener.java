/*
 * Handles a tap on a risk row's ignore button, wired in RiskAdapter.onBindViewHolder with the
 * row's RiskViewTag. The tap is counted, the tag's position is refreshed and the scan model's
 * updateRisk call is made. Success removes the row, updates the activity's count and offers an
 * undo snackbar. Failure re-enables the button and offers a retry snackbar, whose action is served
 * by IgnoreRiskClickListener.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.view.View;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.util.Logger;

/** 风险项忽略按钮的点击处理 */
final class RetryIgnoreClickListener implements View.OnClickListener {
    final RiskAdapter adapter;
    final RiskViewHolder holder;
    
    RetryIgnoreClickListener(RiskAdapter riskAdapter, RiskViewHolder holder) {
        this.adapter = riskAdapter;
        this.holder = holder;
    }
    
    public final void onClick(View v) {
        Logger.traceEvent();
        // Disabled before the model call so a second tap cannot ignore the same risk twice. Only
        // the failure branch turns it back on.
        v.setClickable(false);
        RiskViewTag tag = (RiskViewTag)v.getTag();
        tag.restored = false;
        adapter.ignoreCount++;
        // 重新定位风险在列表中的最新位置
        int indexOfRisk = adapter.indexOfRisk(tag.risk);
        // Example: a tag built at position 3, with two rows above it removed since, is reset to 1.
        // An undo then restores the risk to its current slot rather than the stale one.
        if (indexOfRisk != -1) {
            tag.position = indexOfRisk;
        } else {
            Logger.traceEvent();
        }
        AntivirusModel scanModel =
                (AntivirusModel) AntivirusModelFactory.getScanModel(tag.holder.context);
        if (scanModel.updateRisk(tag.risk, true, true)) {
            adapter.removeRisk(tag.risk);
            tag.restored = false;
            
            new StringBuilder("mRisk size = ").append(adapter.riskList.size());
            Logger.traceEvent();
            
            ((TrojanscanfinishActivity) holder.context).updateRiskCount(adapter.riskList.size(), tag.risk.isApp);
            
            adapter.addUndoSnackBarEx(holder.context, holder.mainLayout, tag); 
            
            // When this ignore empties the list, the activity receives the result message with
            // false.
            if (adapter.riskList.size() == 0) {
                TrojanscanfinishActivity.sendResultMessage(adapter.riskList, false);
            }
        } else {
            v.setClickable(true);
            Logger.traceEvent();
            adapter.addRetrySnackBarEx(holder, tag);
        }
    }
}
