/*
 * Root of the homepage tree and the machine's initial state. It handles codes while it is itself
 * current, as right after start, and codes HomepageScanState passes up; its other leaves consume
 * everything. 1101 to 1104 each select one leaf directly. 1110 and 1114 move to HomepageScanState
 * and are deferred, so that leaf handles them right after the transition: a 1114 comes back out as
 * a 1101 report.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanHomepageState extends State {
    private static final String TAG = "TrojanHomepageState";
	final TrojanStateMachine stateMachine;
	Message message = new Message();
		
	public TrojanStateMachine$TrojanHomepageState (TrojanStateMachine sm) {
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
            case 1101:
                stateMachine.transitionTo(stateMachine.mHomepageScanState);
                break;
            case 1102:
                stateMachine.transitionTo(stateMachine.mHomepageSafeState);
                break;
            case 1103:
                stateMachine.transitionTo(stateMachine.mHomepageScanFinishDangerState);
                break;
            case 1104:
                stateMachine.transitionTo(stateMachine.mHomepageScanCancelDangerState);
                break;
            case 1110:
                stateMachine.transitionTo(stateMachine.mHomepageScanState);
                // deferMessage puts msg back on the queue once the transition finishes, so
                // HomepageScanState receives this same 1110 and forwards it to the activity.
                stateMachine.deferMessage(msg);
                break;
            case 1114:
                stateMachine.transitionTo(stateMachine.mHomepageScanState);
                // Deferring rather than reporting here lets HomepageScanState choose the report,
                // 1101.
                stateMachine.deferMessage(msg);
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                stateMachine.transitionTo(stateMachine.mHomepageScanState);
                // Any other code resets to HomepageScanState and queues a fresh 1110.
                stateMachine.sendMessage(1110);
                break;
        }
        return true;
    }
}
