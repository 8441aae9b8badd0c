/*
 * Leaf under DetailToFinishState, entered from HomepageScanFinishDangerState on 1202. It reports
 * 1326 on 1116, and 1204 returns to HomepageScanFinishDangerState. 1208 and 1209 move to
 * ScanAppFinishNoRiskState in the app-only result group, and only 1209 reports 1327. Every code is
 * consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$DetailToFinishState$FinishDetailToFinishState extends State {
    private static final String TAG = "FhDetailToFinishState";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$DetailToFinishState detailToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$DetailToFinishState$FinishDetailToFinishState (TrojanStateMachine$TrojanFinishState$DetailToFinishState state) {
		detailToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1326;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
                detailToFinishState.finishState.stateMachine.transitionTo(detailToFinishState.finishState.stateMachine.mHomepageScanFinishDangerState);
                break;
            case 1208:
                detailToFinishState.finishState.stateMachine.transitionTo(detailToFinishState.finishState.stateMachine.mScanAppFinishNoRiskState);
                break;
            case 1209:
                detailToFinishState.finishState.stateMachine.transitionTo(detailToFinishState.finishState.stateMachine.mScanAppFinishNoRiskState);
                message.what = 1327;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            // Its own two report codes, 1326 and 1327, are accepted here with no action.
            case 1326:
            case 1327:
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
