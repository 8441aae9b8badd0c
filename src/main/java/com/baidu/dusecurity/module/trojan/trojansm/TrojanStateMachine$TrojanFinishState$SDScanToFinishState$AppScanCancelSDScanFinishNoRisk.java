/*
 * Leaf state entered on 1334 from ScanAppCancelScanningSDNoRiskState, and on 1208 or 1209 from its
 * have-risk sibling. It reports 1320 on 1116. 1204 and 1206 both return to HomepageScanState, and
 * 1210 moves to AppScanCancelSDScanFinishHaveRisk. Every code is consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishNoRisk extends State {
    private static final String TAG = "AppCancelSDFinishNoRisk";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$SDScanToFinishState sdScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishNoRisk (TrojanStateMachine$TrojanFinishState$SDScanToFinishState state) {
		sdScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1320;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
            // 1206 is treated like 1204 here and in the finish-side no-risk sibling; the app-only
            // result leaves do not handle 1206.
            case 1206:
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mHomepageScanState);
                break;
            case 1210:
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mAppScanCancelSDScanFinishHaveRisk);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
