/*
 * Leaf of an app scan that has found risk, entered from ScanningAppNoRiskState on 1330. Its enter
 * runs the base enter and then reports 1302. 1203 moves to HomepageScanCancelDangerState and 1334
 * to ScanAppFinishHaveRiskState. Every code is consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppHaveRiskState extends State {
    private static final String TAG = "ScanAppHaveRiskState";
	final TrojanStateMachine$TrojanScanningState$ScanningAppState scanningAppState;
	
	public TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppHaveRiskState (TrojanStateMachine$TrojanScanningState$ScanningAppState state) {
		scanningAppState = state;
	}
	
    @Override
    public void enter() {
        super.enter();
        // A new Message is built on each entry rather than kept in a field.
        Message message = new Message();
        message.what = 1302;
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
                scanningAppState.scanningState.stateMachine.transitionTo(scanningAppState.scanningState.stateMachine.mHomepageScanCancelDangerState);
                break;
            case 1334:
                scanningAppState.scanningState.stateMachine.transitionTo(scanningAppState.scanningState.stateMachine.mScanAppFinishHaveRiskState);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
