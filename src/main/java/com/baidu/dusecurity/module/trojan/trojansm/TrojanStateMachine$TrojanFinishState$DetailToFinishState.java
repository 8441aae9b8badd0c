/*
 * Parent of the two detail leaves, which reach the machine through its finishState link. Its
 * leaves consume every code, so this method runs only while it is itself current. It then accepts
 * 1204, 1328, 1329 and anything else without acting.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$DetailToFinishState extends State {
    private static final String TAG = "DetailToFinishState";
	final TrojanStateMachine$TrojanFinishState finishState;
	
	public TrojanStateMachine$TrojanFinishState$DetailToFinishState (TrojanStateMachine$TrojanFinishState state) {
		finishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1204:
            case 1328:
            case 1329:
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
