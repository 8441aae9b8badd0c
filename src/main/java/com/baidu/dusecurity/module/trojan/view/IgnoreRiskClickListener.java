/*
 * Action handler of the retry snackbar that RiskAdapter shows after an ignore fails. One shared
 * instance serves every such snackbar and finds its row through the RiskViewTag on the action
 * view. It refreshes the tag's position and repeats the model's updateRisk call. On success it
 * removes the row, updates the activity's count, shows the undo snackbar and, once the list is
 * empty, sends the result message.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.view.View;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.util.Logger;

/** 忽略失败后重试忽略的点击处理 */
final class IgnoreRiskClickListener implements View.OnClickListener {
    final RiskAdapter adapter;
    
    IgnoreRiskClickListener(RiskAdapter riskAdapter) {
        this.adapter = riskAdapter; 
    }

    public void onClick(View v) {
        RiskViewTag tag = (RiskViewTag)v.getTag();
        // The list may have shifted since the tag was made, so the fresh index is stored for a
        // later undo. If the risk is no longer listed, the old position is kept.
        int indexOfRisk = adapter.indexOfRisk(tag.risk);
        if (indexOfRisk != -1) {
            tag.position = indexOfRisk;
        } else {
            Logger.traceEvent();
        }
        AntivirusModel scanModel =
                (AntivirusModel) AntivirusModelFactory.getScanModel(tag.holder.context);
        // Unlike the row's ignore button, a failure here only logs. No new retry snackbar appears,
        // the click state is untouched and ignoreCount is not incremented.
        if (scanModel.updateRisk(tag.risk, true, true)) {
            RiskViewHolder riskViewHolder = tag.holder;
            adapter.removeRisk(tag.risk);
            tag.restored = false;
            
            new StringBuilder("mRisk size = ").append(adapter.riskList.size());
            Logger.traceEvent();
            
            ((TrojanscanfinishActivity) riskViewHolder.context)
            .updateRiskCount(adapter.riskList.size(), tag.risk.isApp);
            
            // The same tag goes to the undo snackbar, carrying the refreshed position to
            // UndoRiskClickListener.
            adapter.addUndoSnackBarEx(riskViewHolder.context, riskViewHolder.mainLayout, tag); 
            
            if (adapter.riskList.size() == 0) {
                TrojanscanfinishActivity.sendResultMessage(adapter
                        .riskList, false);
            }
        } else {
            Logger.traceEvent();
        }
    }
}
