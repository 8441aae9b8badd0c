/*
 * Root of the scanning tree, entered by each homepage leaf on 1201 together with a queued 1121,
 * 1122 or 1123. Its enter and exit do nothing. It handles codes only while it is itself current,
 * because ScanningAppState and ScanningSDState consume every code. 1106 moves to ScanningSDState
 * instead of the app stage.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanScanningState extends State {
    private static final String TAG = "TrojanScanningState";
	final TrojanStateMachine stateMachine;
	
	public TrojanStateMachine$TrojanScanningState (TrojanStateMachine sm) {
		stateMachine = sm;
	}
	
    @Override
    public void enter() {
    }
    @Override
    public void exit() {
    }
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1106:
                stateMachine.transitionTo(stateMachine.mScanningSDState);
                break;
            case 1111:
                new StringBuilder("error TROJAN_SCANPAGE_ONCREATE_STATE: ").append(msg.what);
                break;
            case 1121:
                stateMachine.transitionTo(stateMachine.mScanningAppState);
                // Deferring passes the tag on to ScanningAppState, which stores it in
                // homepageState once the transition is done; 1122 and 1123 follow the same path.
                stateMachine.deferMessage(msg);
                break;
            case 1122:
                stateMachine.transitionTo(stateMachine.mScanningAppState);
                stateMachine.deferMessage(msg);
                break;
            case 1123:
                stateMachine.transitionTo(stateMachine.mScanningAppState);
                stateMachine.deferMessage(msg);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
