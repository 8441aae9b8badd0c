/*
 * Intermediate parent of the four app-only result leaves, which reach the machine through its
 * finishState link. Those leaves consume every code, so this method runs only while this state is
 * itself current. It then accepts 1314 to 1317, the codes its leaves report, and any other code,
 * with no action.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.State;

public class TrojanStateMachine$TrojanFinishState$AppScanToFinishState extends State {
    private static final String TAG = "AppScanToFinishState";
	final TrojanStateMachine$TrojanFinishState finishState;
	
	public TrojanStateMachine$TrojanFinishState$AppScanToFinishState (TrojanStateMachine$TrojanFinishState state) {
		finishState = state;
	}
	
    @Override
    public boolean processMessage(Message msg) {
        switch(msg.what){
            case 1314:
            case 1315:
            case 1316:
            case 1317:
                break;
            default:
                new StringBuilder("default what=").append(msg.what);
                break;
        }
        return true;
    }
}
