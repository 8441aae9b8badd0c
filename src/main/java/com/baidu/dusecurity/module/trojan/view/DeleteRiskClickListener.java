/*
 * Handles a tap on a risk row's delete button. It asks the scan model to remove the risk held in
 * the button's RiskViewTag. When a non-app risk is removed, the row is dropped from RiskAdapter
 * and from the shared RiskChangeManager list. The activity then gets either the new risk count or,
 * once the list is empty, the final result message.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.view.View;

import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.util.Logger;

final class DeleteRiskClickListener implements View.OnClickListener {
    final RiskInfo risk;
    final RiskViewHolder holder;
    final RiskAdapter adapter;
    
    DeleteRiskClickListener(RiskAdapter riskAdapter, RiskInfo riskInfo, RiskViewHolder holder) {
        this.adapter = riskAdapter;
        this.risk = riskInfo;
        this.holder = holder;
    }

    public void onClick(View v) {
        // Counted on every tap, before the tag is checked and whether or not the removal succeeds.
        adapter.deleteCount++;
        RiskViewTag tag = (RiskViewTag)v.getTag();
        Logger.traceEvent();
        // A tag without a risk only logs; the model is not called.
        if (tag.risk != null) {
            AntivirusModel scanModel = (AntivirusModel) AntivirusModelFactory
                    .getScanModel(adapter.context);
            boolean removeRisk = scanModel.removeRisk(tag.risk);
            if (!removeRisk) {  
                new StringBuilder("Cannot delete failed risk path =")
                        .append(risk.path);
                Logger.traceEvent();
            } else if (!tag.risk.isApp) {
                // This branch runs only for a non-app risk that the model removed. When the model
                // removes an app risk, this listener leaves the list and the counts as they are.
                Logger.traceEvent();
                adapter.removeRisk(risk);
                RiskChangeManager.getInstance().removeRiskAndNotify(risk);
                
                // Blocks a second tap on this button once its risk is gone.
                v.setClickable(false);
                
                // Exactly one of these two checks passes, since the count is never negative. A
                // non-empty list updates the activity's count; an empty list sends the result
                // message with true.
                if (adapter.getItemCount() > 0) {
                    ((TrojanscanfinishActivity) holder.context)
                    .updateRiskCount(adapter.riskList.size(), risk.isApp);
                }
                if (adapter.getItemCount() == 0) {
                    TrojanscanfinishActivity.sendResultMessage(adapter
                            .riskList, true);
                }
            }
        } else { 
            Logger.traceEvent();
        }
    }
}
