/*
 * Homepage leaf for a cancelled scan that left risk, entered from the cancel-side have-risk
 * states, from CancelDetailToFinishState and from the root on 1104. It reports 1104 on 1114, the
 * code the root maps back here, and 1120 on 1117. 1201 starts a scan tagged 1123, 1202 opens
 * CancelDetailToFinishState, and 1209 returns to HomepageScanState with a 1125 report. Its enter
 * does nothing, and every code is consumed.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanHomepageState$HomepageScanCancelDangerState extends State {
    private static final String TAG = "ScanCancelDangerState";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanHomepageState homepageState;
	
	public TrojanStateMachine$TrojanHomepageState$HomepageScanCancelDangerState (TrojanStateMachine$TrojanHomepageState state) {
		homepageState = state;
	}
	
    @Override
    public void enter() {
    }
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1114:
                message.what = 1104;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1117:
                message.what = 1120;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1201:
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mScanningState);
                // 1123 is also used by HomepageScanFinishDangerState, so ScanningAppState records
                // homepageState 3 for either danger page.
                homepageState.stateMachine.sendMessage(1123);
                new StringBuilder("transitionTo: ").append(homepageState.stateMachine.mScanningAppState.getName());
                break;
            case 1202:
                // CancelDetailToFinishState returns here on 1204.
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mCancelDetailToFinishState);
                new StringBuilder("transitionTo: ").append(homepageState.stateMachine.mDetailToFinishState.getName());
                break;
            case 1209:
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mHomepageScanState);
                // The 1125 report goes out before the move to HomepageScanState, because
                // transitionTo acts only after this method returns.
                message.what = 1125;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
