/*
 * Leaf state for a finished app scan that found risk; ScanningAppHaveRiskState enters it on 1334.
 * On 1116 it reports 1316, and on 1204 it moves to HomepageScanFinishDangerState. On 1208 and 1209
 * it moves to ScanAppFinishNoRiskState, and 1209 also reports 1314, the same code that sibling
 * reports on 1116. It consumes every code.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishHaveRiskState extends State {
    private static final String TAG = "AppFinishHaveRiskState";
    /**
     * One Message is reused for every report; only what is overwritten before each call.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$AppScanToFinishState appScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishHaveRiskState (TrojanStateMachine$TrojanFinishState$AppScanToFinishState state) {
		appScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1316;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mHomepageScanFinishDangerState);
                break;
            case 1208:
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppFinishNoRiskState);
                break;
            case 1209:
                // The report is sent before the transition is carried out, because transitionTo
                // only acts once this method has returned.
                appScanToFinishState.finishState.stateMachine.transitionTo(appScanToFinishState.finishState.stateMachine.mScanAppFinishNoRiskState);
                message.what = 1314;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
