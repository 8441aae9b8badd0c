/*
 * Leaf for a finished app scan whose SD stage found no risk, entered on 1334 from
 * ScanAppFinishScanningSDNoRiskState. It reports 1318 on 1116. 1204 and 1206 return to
 * HomepageSafeState, and 1210 moves to AppScanFinishSDScanFinishHaveRisk. Every code is consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishNoRisk extends State {
    private static final String TAG = "AppFhSDScanFinishNoRisk";
    /**
     * Reused for each report; only what is overwritten.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$SDScanToFinishState sdScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishNoRisk (TrojanStateMachine$TrojanFinishState$SDScanToFinishState state) {
		sdScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1318;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
            case 1206:
                // Both codes end on HomepageSafeState, the page for a clean finished scan.
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mHomepageSafeState);
                break;
            case 1210:
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mAppScanFinishSDScanFinishHaveRisk);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
