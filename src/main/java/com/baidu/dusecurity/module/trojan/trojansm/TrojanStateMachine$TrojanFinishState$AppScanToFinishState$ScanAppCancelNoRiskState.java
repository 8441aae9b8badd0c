/*
 * Leaf state for a cancelled app scan with no risk, placed under AppScanToFinishState. It only
 * moves the machine and never reports to the activity, not even on 1116, which its siblings
 * answer. It returns true for every code, so no parent sees any code from here.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelNoRiskState extends State {
    private static final String TAG = "nAppCancelNoRiskState";
	final TrojanStateMachine$TrojanFinishState$AppScanToFinishState appScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelNoRiskState (TrojanStateMachine$TrojanFinishState$AppScanToFinishState state) {
		appScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1204:
                // A cancelled clean scan returns to the plain HomepageScanState, where the
                // finished variant returns to HomepageSafeState.
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mHomepageScanState);
                break;
            case 1205:
                // 1205 re-enters the scanning tree at ScanAppCancelScanningSDNoRiskState, the
                // cancel-side start of the ScanningSDState group.
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppCancelScanningSDNoRiskState);
                break;
            case 1210:
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppCancelHaveRiskState);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
