/*
 * Root of the result-state tree, holding the machine reference used by its three groups and their
 * leaves. Its enter and exit do nothing. Its children consume every code, so it handles codes only
 * while it is itself current, and then it accepts 1107 to 1109 and anything else with no action.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState extends State {
    private static final String TAG = "TrojanFinishState";
	final TrojanStateMachine stateMachine;
	
	public TrojanStateMachine$TrojanFinishState (TrojanStateMachine sm) {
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
            case 1107:
            case 1108:
            case 1109:
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
