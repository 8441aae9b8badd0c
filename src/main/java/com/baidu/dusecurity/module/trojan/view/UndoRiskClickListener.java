/*
 * Action handler of the undo snackbar shown after an ignore. One shared instance reads the
 * RiskViewTag from the action view and calls the model's updateRisk with false where the ignore
 * handlers pass true. On success it reinserts the risk at the tag's saved position, marks the tag
 * restored and refreshes the activity's count. On failure the action is re-enabled and a toast is
 * shown, worded for an app or a file risk.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.view.View;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.commonui.CustomToast;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModel;
import com.baidu.dusecurity.module.antivirus.model.AntivirusModelFactory;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.util.Logger;

final class UndoRiskClickListener implements View.OnClickListener {
    final RiskAdapter adapter;
    
    UndoRiskClickListener(RiskAdapter adapter) {
        this.adapter = adapter;
    }
    
    public void onClick(View v) {
        Logger.traceEvent();
        RiskViewTag tag = (RiskViewTag)v.getTag();
        RiskInfo risk = tag.risk;
        // Disabled during the update so a double tap cannot reinsert the risk twice; only the
        // failure branch re-enables it.
        v.setClickable(false);
        AntivirusModel scanModel = (AntivirusModel) AntivirusModelFactory
                .getScanModel(adapter.context);
        if (scanModel.updateRisk(risk, false, true)) {
            adapter.addRestoreList(tag.position, risk); 
            tag.restored = true;
            
            ((TrojanscanfinishActivity) tag.holder.context)
            .updateRiskCount(adapter.riskList.size(), risk.isApp);
            
            // A size of one means this undo refilled an empty list, so the activity is sent the
            // result message again, with false.
            if (adapter.riskList.size() == 1) {
                TrojanscanfinishActivity.sendResultMessage(adapter
                        .riskList, false);
            }
        } else {
            v.setClickable(true);
            if (risk.isApp) {
                CustomToast.makeText(tag.holder.context,
                        R.string.scan_result_page_danger_exception_undo_failed)
                        .toast.show();
            } else {
                CustomToast.makeText(tag.holder.context,
                        R.string.sdcard_scan_undo_failed)
                        .toast.show();
            }
        }
    }
}
