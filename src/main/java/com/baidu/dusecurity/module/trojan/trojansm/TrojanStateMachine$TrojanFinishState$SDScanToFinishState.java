/*
 * Parent of the four SD-scan result leaves, which reach the machine through its finishState link.
 * Its leaves consume every code, so this method runs only while it is itself current. It then
 * accepts 1318 to 1321, the codes those leaves report, and any other code, with no action.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$SDScanToFinishState extends State {
    private static final String TAG = "SDScanToFinishState";
	final TrojanStateMachine$TrojanFinishState finishState;
	
	public TrojanStateMachine$TrojanFinishState$SDScanToFinishState (TrojanStateMachine$TrojanFinishState state) {
		finishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1318:
            case 1319:
            case 1320:
            case 1321:
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
