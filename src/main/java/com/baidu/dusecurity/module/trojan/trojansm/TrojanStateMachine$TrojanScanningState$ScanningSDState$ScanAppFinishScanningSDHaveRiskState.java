/*
 * Leaf of the SD stage for a finished app scan with risk, entered on 1330 from
 * ScanAppFinishScanningSDNoRiskState. 1334 ends in AppScanFinishSDScanFinishHaveRisk. Every branch
 * returns true, so no code passes up to ScanningSDState.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

/**
 * Reports 1306 on every entry. 1203 returns to HomepageScanFinishDangerState, where the no-risk
 * sibling returns to HomepageSafeState.
 */
public class TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDHaveRiskState extends State {
    private static final String TAG = "AppFinishSDHaveRisk";
    Message message = new Message();
	final TrojanStateMachine$TrojanScanningState$ScanningSDState scanningSDState;
	
	public TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDHaveRiskState (TrojanStateMachine$TrojanScanningState$ScanningSDState state) {
		scanningSDState = state;
	}
	
    @Override
    public void enter() {
        super.enter();
        // A new Message is built for each entry.
        Message message = new Message();
        message.what = 1306;
        TrojanStatePublic.getInstance().ActivityprocessMessage(message);
    }
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1203:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mHomepageScanFinishDangerState);
                break;
            case 1334:
                // Moves into the finish tree, so TrojanFinishState and SDScanToFinishState are
                // entered on the way.
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mAppScanFinishSDScanFinishHaveRisk);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
