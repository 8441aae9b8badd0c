/*
 * Leaf state for an app scan that finished with no risk; ScanningAppNoRiskState enters it on 1334.
 * It reports 1314 on 1116 and returns to HomepageSafeState on 1204. On 1205 it moves into
 * ScanAppFinishScanningSDNoRiskState, and on 1210 to ScanAppFinishHaveRiskState. Every code is
 * consumed here.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishNoRiskState extends State {
    private static final String TAG = "AppFinishNoRiskState";
    /**
     * Shared Message reused for each report, with only what changed.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$AppScanToFinishState appScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishNoRiskState (TrojanStateMachine$TrojanFinishState$AppScanToFinishState state) {
		appScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1314;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mHomepageSafeState);
                break;
            case 1205:
                // 1205 leads back into the scanning tree, so the finish root is exited and
                // TrojanScanningState and ScanningSDState are entered on the way.
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppFinishScanningSDNoRiskState);
                break;
            case 1210:
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppFinishHaveRiskState);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
