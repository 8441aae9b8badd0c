/*
 * Parent of the two app-scan leaves and keeper of homepageState, which ScanningAppNoRiskState
 * reads on entry. TrojanScanningState defers 1121, 1122 or 1123 here, and this state maps them to
 * 1, 2 or 3. A following 1115 enters ScanningAppNoRiskState. Its leaves consume every code, so
 * this method runs only while it is itself current.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanScanningState$ScanningAppState extends State {
    private static final String TAG = "ScanAppState";
	final TrojanStateMachine$TrojanScanningState scanningState;
	// which homepage state started the scan: 1, 2 or 3
	int homepageState = 1;
	
	public TrojanStateMachine$TrojanScanningState$ScanningAppState (TrojanStateMachine$TrojanScanningState state) {
		scanningState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1115:
                scanningState.stateMachine.transitionTo(scanningState.stateMachine.mScanningAppNoRiskState);
                break;
            case 1121:
            	homepageState = 1;
                break;
            case 1122:
            	homepageState = 2;
                break;
            case 1123:
            	homepageState = 3;
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
