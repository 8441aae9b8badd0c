/*
 * Homepage leaf for a clean finished scan. FinishDanger enters it on 1209, the clean finish-side
 * result and scanning states on 1203, 1204 or 1206, and the root on 1102. On 1114 it reports 1102,
 * the same code TrojanHomepageState maps to this state. On 1117 it reports 1119, and on 1201 it
 * starts a scan. Code 2 and any other code are consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanHomepageState$HomepageSafeState extends State {
    private static final String TAG = "HomepageSafeState";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanHomepageState homepageState;
	
	public TrojanStateMachine$TrojanHomepageState$HomepageSafeState (TrojanStateMachine$TrojanHomepageState state) {
		homepageState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 2:
                break;
            case 1114:
                message.what = 1102;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1117:
                message.what = 1119;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1201:
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mScanningState);
                // The queued 1122 reaches TrojanScanningState after the transition, which defers
                // it to ScanningAppState; that state stores homepageState 2, and
                // ScanningAppNoRiskState later reports 1122 from it.
                homepageState.stateMachine.sendMessage(1122);
                new StringBuilder("transitionTo: ").append(homepageState.stateMachine.mScanningAppState.getName());
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
