/*
 * Homepage leaf for a finished scan that left risk, entered from the finish-side have-risk states,
 * from FinishDetailToFinishState and from the root on 1103. It reports 1103 on 1114, the code the
 * root maps back here, and 1120 on 1117. 1201 starts a scan tagged 1123, 1202 opens
 * FinishDetailToFinishState, and 1209 moves to HomepageSafeState with a 1124 report. Every code is
 * consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanHomepageState$HomepageScanFinishDangerState extends State {
    private static final String TAG = "ScanFinishDangerState";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanHomepageState homepageState;
	
	public TrojanStateMachine$TrojanHomepageState$HomepageScanFinishDangerState (TrojanStateMachine$TrojanHomepageState state) {
		homepageState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1114:
                message.what = 1103;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1117:
                message.what = 1120;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1201:
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mScanningState);
                // Shares 1123 with the cancel danger page, so ScanningAppState stores 3 for both.
                homepageState.stateMachine.sendMessage(1123);
                new StringBuilder("transitionTo: ").append(homepageState.stateMachine.mScanningAppState.getName());
                break;
            case 1202:
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mFinishDetailToFinishState);
                new StringBuilder("transitionTo: ").append(homepageState.stateMachine.mDetailToFinishState.getName());
                break;
            case 1209:
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mHomepageSafeState);
                // Sent while this state is still current; the move to HomepageSafeState happens
                // after processMessage returns.
                message.what = 1124;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
