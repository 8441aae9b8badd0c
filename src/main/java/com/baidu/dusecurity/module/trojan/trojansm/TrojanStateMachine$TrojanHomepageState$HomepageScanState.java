/*
 * Default homepage leaf, the one TrojanHomepageState falls back to. It passes 1110 to the activity
 * unchanged, reports 1101 on 1114 and 1118 on 1117, and on 1201 starts a scan tagged 1121. It is
 * the only shown state whose processMessage can return false, so its unknown codes reach
 * TrojanHomepageState, which comes back here and queues 1110.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanHomepageState$HomepageScanState extends State {
    private static final String TAG = "HomepageScanState";
    /**
     * Reused for each report; only what changes.
     */
    Message message = new Message();
	final TrojanStateMachine$TrojanHomepageState homepageState;
	
	public TrojanStateMachine$TrojanHomepageState$HomepageScanState (TrojanStateMachine$TrojanHomepageState state) {
		homepageState = state;
	}
	
    @Override
    public void enter() {
    }
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1110:
                message.what = 1110;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1114:
                message.what = 1101;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1117:
                message.what = 1118;
                TrojanStatePublic.getInstance().ActivityprocessMessage(message);
                break;
            case 1201:
                homepageState.stateMachine.transitionTo(homepageState.stateMachine.mScanningState);
                // The queued 1121 makes ScanningAppState store homepageState 1, which
                // ScanningAppNoRiskState turns back into a 1121 report on entry.
                homepageState.stateMachine.sendMessage(1121);
                new StringBuilder("transitionTo: ").append(homepageState.stateMachine.mScanningState.getName());
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                // unhandled here, let the parent state process it
                return false;
        }
        return true;
    }
}
