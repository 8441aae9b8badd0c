/*
 * First leaf of an app scan, entered from ScanningAppState on 1115. Its enter reports which
 * homepage state began the scan by turning ScanningAppState's homepageState back into a code. 1203
 * returns to HomepageScanState, 1330 switches to ScanningAppHaveRiskState, and 1334 moves to
 * ScanAppFinishNoRiskState. Every code is consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppNoRiskState extends State {
    private static final String TAG = "ScanAppNoRiskState";
	final TrojanStateMachine$TrojanScanningState$ScanningAppState scanningAppState;
	
	public TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppNoRiskState (TrojanStateMachine$TrojanScanningState$ScanningAppState state) {
		scanningAppState = state;
	}
	
    @Override
    public void enter() {
        super.enter();
        Message message = new Message();
        // tell the UI where the scan was started from
        switch(scanningAppState.homepageState){
            case 1:
                message.what = 1121;
                break;
            case 2:
                message.what = 1122;
                break;
            case 3:
                message.what = 1123;
                break;
            default:
                message.what = 1121;
                new StringBuilder("default what=").append(message.what);
                break;
        }
        TrojanStatePublic.getInstance().ActivityprocessMessage(message);
    }
    @Override
    public void exit() {
        super.exit();
    }
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1203:
                // The target is HomepageScanState whichever page started the scan; homepageState
                // is not read here.
                scanningAppState.scanningState.stateMachine.transitionTo(scanningAppState.scanningState.stateMachine.mHomepageScanState);
                break;
            case 1330:
                scanningAppState.scanningState.stateMachine.transitionTo(scanningAppState.scanningState.stateMachine.mScanningAppHaveRiskState);
                break;
            case 1334:
                // 1334 leads to the app-only result group, while the SD-stage leaves map 1334 into
                // SDScanToFinishState.
                scanningAppState.scanningState.stateMachine.transitionTo(scanningAppState.scanningState.stateMachine.mScanAppFinishNoRiskState);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
