/*
 * Leaf of the SD stage for a cancelled app scan with no risk, entered from
 * ScanAppCancelNoRiskState on 1205. On 1115 it reports 1307 and stays. 1203 returns to
 * HomepageScanState, 1330 switches to ScanAppCancelScanningSDHaveRiskState, and 1334 ends in
 * AppScanCancelSDScanFinishNoRisk. Every code is consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDNoRiskState extends State {
    private static final String TAG = "AppCancelSDNoRisk";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanScanningState$ScanningSDState scanningSDState;
	
	public TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDNoRiskState (TrojanStateMachine$TrojanScanningState$ScanningSDState state) {
		scanningSDState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            // Here 1115 only produces a report; in ScanningSDState itself the same code causes a
            // transition.
            case 1115:
                message.what = 1307;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1203:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mHomepageScanState);
                break;
            case 1330:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mScanAppCancelScanningSDHaveRiskState);
                break;
            case 1334:
                scanningSDState.scanningState.stateMachine.transitionTo(scanningSDState.scanningState.stateMachine.mAppScanCancelSDScanFinishNoRisk);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
