/*
 * Leaf for a finished app scan whose SD stage found risk. On 1116 it reports 1319. Every branch
 * returns true, so no code passes up to SDScanToFinishState while this leaf is current.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

/**
 * Entered on 1334 from ScanAppFinishScanningSDHaveRiskState. 1204 goes to
 * HomepageScanFinishDangerState. 1208 and 1209 move to that sibling; only 1209 reports 1318,
 * which the sibling itself reports on 1116.
 */
public class TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishHaveRisk extends State {
    private static final String TAG = "AppFinishSDFHHaveRisk";
    /**
     * One Message is shared by both reports; only its what field is set before each send.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanFinishState$SDScanToFinishState sdScanToFinishState;
	
	public TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishHaveRisk (TrojanStateMachine$TrojanFinishState$SDScanToFinishState state) {
		sdScanToFinishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1116:
                message.what = 1319;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1204:
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mHomepageScanFinishDangerState);
                break;
            case 1208:
                // 1208 changes state with no report; 1209 does the same move and adds the report
                // below.
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mAppScanFinishSDScanFinishNoRisk);
                break;
            case 1209:
                sdScanToFinishState.finishState.stateMachine.transitionTo(sdScanToFinishState.finishState.stateMachine.mAppScanFinishSDScanFinishNoRisk);
                // The report is sent before the transition is carried out, since transitionTo acts
                // only after this method returns.
                message.what = 1318;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
