/*
 * Leaf of the SD stage under ScanningSDState, for a cancelled app scan with risk. Its enter runs
 * the base enter before reporting through TrojanStatePublic. Every branch returns true, so
 * ScanningSDState never handles a code while this leaf is current.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

/**
 * Reports 1308 on every entry, including the switch from the no-risk sibling on 1330. 1203 goes to
 * HomepageScanCancelDangerState, and 1334 ends in AppScanCancelSDScanFinishHaveRisk.
 */
public class TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDHaveRiskState extends State {
    private static final String TAG = "AppCancelSDHaveRisk";
	final TrojanStateMachine$TrojanScanningState$ScanningSDState scanningSDState;
	
	public TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDHaveRiskState (TrojanStateMachine$TrojanScanningState$ScanningSDState state) {
		scanningSDState = state;
	}
	
    @Override
    public void enter() {
        super.enter();
        // Built fresh on each entry; nothing is kept between entries.
        Message message = new Message();
        message.what = 1308;
        TrojanStatePublic.getInstance().ActivityprocessMessage(message);
    }
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1203:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mHomepageScanCancelDangerState);
                break;
            case 1334:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mAppScanCancelSDScanFinishHaveRisk);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
