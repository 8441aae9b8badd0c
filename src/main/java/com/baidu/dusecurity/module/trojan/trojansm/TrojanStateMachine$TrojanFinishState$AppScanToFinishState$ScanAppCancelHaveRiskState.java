/*
 * Leaf state under AppScanToFinishState for an app scan that was cancelled with risk found. On
 * 1116 it reports 1317 to the activity, and on 1204 it returns to HomepageScanCancelDangerState.
 * On 1208 or 1209 it drops to ScanAppCancelNoRiskState, and only 1209 also reports 1315. Every
 * branch returns true, so no parent state ever sees a code from here.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelHaveRiskState extends State {
    private static final String TAG = "AppCancelHaveRiskState";
    /**
     * One Message object serves every report from this state; only its what field is set before
     * each call to TrojanStatePublic.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$AppScanToFinishState appScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelHaveRiskState (TrojanStateMachine$TrojanFinishState$AppScanToFinishState state) {
		appScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1317;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
                // Each state reaches the machine through its parent chain: AppScanToFinishState,
                // then TrojanFinishState, then TrojanStateMachine.
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mHomepageScanCancelDangerState);
                break;
            case 1208:
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppCancelNoRiskState);
                break;
            case 1209:
                // transitionTo takes effect only after processMessage returns, so the 1315 report
                // below goes out while this state is still current.
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppCancelNoRiskState);
                message.what = 1315;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
