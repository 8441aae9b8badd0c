/*
 * Parent of the four SD-stage leaves; TrojanScanningState enters it on 1106. While it is itself
 * current, 1115 moves to ScanAppFinishScanningSDNoRiskState, so entry through 1106 leads to the
 * finish-side no-risk leaf and never to the cancel side. Other codes are consumed with no action.
 * Its leaves consume every code, so this method never handles theirs.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanScanningState$ScanningSDState extends State {
    private static final String TAG = "ScanningSDState";
	final TrojanStateMachine$TrojanScanningState scanningState;
	
	public TrojanStateMachine$TrojanScanningState$ScanningSDState (TrojanStateMachine$TrojanScanningState state) {
		scanningState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1115:
                scanningState.stateMachine.transitionTo(scanningState.stateMachine.mScanAppFinishScanningSDNoRiskState);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
