/*
 * Leaf of the SD stage for a finished app scan with no risk, entered from ScanningSDState on 1115
 * or from ScanAppFinishNoRiskState on 1205. On 1115 it reports 1305 and stays. 1203 goes to
 * HomepageSafeState, 1330 to ScanAppFinishScanningSDHaveRiskState, and 1334 to
 * AppScanFinishSDScanFinishNoRisk. Every code is consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDNoRiskState extends State {
    private static final String TAG = "AppFinishSDingNoRisk";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanScanningState$ScanningSDState scanningSDState;
	
	public TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDNoRiskState (TrojanStateMachine$TrojanScanningState$ScanningSDState state) {
		scanningSDState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            // A repeated 1115 here only reports, because this leaf consumes the code before
            // ScanningSDState could move again.
            case 1115:
                message.what = 1305;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1203:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mHomepageSafeState);
                break;
            case 1330:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mScanAppFinishScanningSDHaveRiskState);
                break;
            case 1334:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mAppScanFinishSDScanFinishNoRisk);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
