/*
 * Leaf of the SD-scan result group for a cancelled app scan with risk. On 1116 it reports 1321,
 * one of the four codes SDScanToFinishState lists. Every branch returns true, so
 * SDScanToFinishState never handles a code while this leaf is current.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

/**
 * Entered from ScanAppCancelScanningSDHaveRiskState on 1334. Here 1204 goes to
 * HomepageScanCancelDangerState, as in the app-only branch. 1208 and 1209 drop to the no-risk
 * sibling, and only 1209 reports 1320.
 */
public class TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishHaveRisk extends State {
    private static final String TAG = "AppCancelSDFhHaveRisk";
    /**
     * A single Message is reused for each report; what is overwritten before every send.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$SDScanToFinishState sdScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishHaveRisk (TrojanStateMachine$TrojanFinishState$SDScanToFinishState state) {
		sdScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1321;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mHomepageScanCancelDangerState);
                break;
            case 1208:
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mAppScanCancelSDScanFinishNoRisk);
                break;
            case 1209:
                // transitionTo only acts after this method returns, so the 1320 report goes out
                // while this state is still current.
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mAppScanCancelSDScanFinishNoRisk);
                message.what = 1320;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
