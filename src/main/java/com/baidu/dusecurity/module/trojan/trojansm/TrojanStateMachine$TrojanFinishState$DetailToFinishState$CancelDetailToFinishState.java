/*
 * Leaf under DetailToFinishState, entered from HomepageScanCancelDangerState on 1202. It reports
 * 1328 on 1116, and 1204 returns to that same danger page. 1208 and 1209 leave for
 * ScanAppCancelNoRiskState in the app-only result group, and only 1209 reports 1329. Every code is
 * consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$DetailToFinishState$CancelDetailToFinishState extends State {
    private static final String TAG = "CancelDetailToFhState";
    /**
     * Reused for each report; only what is set before sending.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$DetailToFinishState detailToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$DetailToFinishState$CancelDetailToFinishState (TrojanStateMachine$TrojanFinishState$DetailToFinishState state) {
		detailToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1328;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
                detailToFinishState.finishState.stateMachine.transitionTo(detailToFinishState.finishState.stateMachine.mHomepageScanCancelDangerState);
                break;
            case 1208:
                detailToFinishState.finishState.stateMachine.transitionTo(detailToFinishState.finishState.stateMachine.mScanAppCancelNoRiskState);
                break;
            case 1209:
                // Leaves the detail group for the app-only cancel result, not a detail sibling;
                // the 1329 report goes out before the transition is carried out.
                detailToFinishState.finishState.stateMachine.transitionTo(detailToFinishState.finishState.stateMachine.mScanAppCancelNoRiskState);
                message.what = 1329;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
