/*
 * Walks the shared trojan-scan state machine through a fixed script of screen messages. After each
 * message it checks the name of the state reached and, where given, the reply sent to the screen.
 * An anonymous IState registered as the current screen records the what code of each message the
 * machine sends it. TrojanStatePublic is a single shared instance, so each step starts from the
 * state the previous step left. The order of the script is therefore part of what is tested.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.IState;
import com.baidu.security.scansdk.SdkTests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrojanStateMachineTest {
    /**
     * Synchronized because replies are added by processMessage while the waiting condition reads
     * the list.
     */
    private final List<Integer> replies = Collections.synchronizedList(new ArrayList<Integer>());

    private final IState screen = new IState() {
        @Override public void enter() { }
        @Override public void exit() { }
        @Override public String getName() { return null; }
        // Records only the message code and reports every message as handled.
        @Override public boolean processMessage(Message msg) { replies.add(msg.what); return true; }
    };

    /** Sends the screen's message; the machine is to reach the state and reply (0: no reply). */
    private void step(int message, String state, int reply) throws Exception {
        TrojanStatePublic machine = TrojanStatePublic.getInstance();
        // Cleared before sending, so replies from earlier steps cannot satisfy this step's wait.
        replies.clear();
        machine.SendSmMessage(message);
        // A reply of 0 only skips the reply check; it does not assert that no reply came.
        SdkTests.idleUntil(() -> machine.GetCurentStateName().equals(state) && (reply == 0 || replies.contains(reply)));
    }

    @Test
    public void theStatesFollowTheScreensMessages() throws Exception {
        // Registered before the first step so the machine's replies reach the recording screen.
        TrojanStatePublic.getInstance().SetCurrentStateActivity(screen);
        // a scan of the apps finds a risk, which is ignored; the advanced scan is safe; done
        step(1114, "HomepageScanState", 1101);
        step(1201, "ScanningAppState", 0);
        step(1115, "ScanningAppNoRiskState", 1121);
        step(1330, "ScanningAppHaveRiskState", 1302);
        step(1334, "ScanAppFinishHaveRiskState", 0);
        // Some codes, such as 1116, bring a reply but leave the state unchanged.
        step(1116, "ScanAppFinishHaveRiskState", 1316);
        step(1208, "ScanAppFinishNoRiskState", 0);
        step(1116, "ScanAppFinishNoRiskState", 1314);
        step(1205, "ScanAppFinishScanningSDNoRiskState", 0);
        step(1115, "ScanAppFinishScanningSDNoRiskState", 1305);
        step(1334, "AppScanFinishSDScanFinishNoRisk", 0);
        step(1116, "AppScanFinishSDScanFinishNoRisk", 1318);
        step(1206, "HomepageSafeState", 0);
        step(1114, "HomepageSafeState", 1102);
        // a scan cancelled goes home; codes the home page does not know bring 1110, each time afresh
        step(1201, "ScanningAppState", 0);
        step(1115, "ScanningAppNoRiskState", 1122);
        step(1203, "HomepageScanState", 0);
        step(1202, "HomepageScanState", 1110);
        // Replies are cleared in each step, so this 1110 is a fresh reply to 1209 and not the one
        // 1202 brought.
        step(1209, "HomepageScanState", 1110);
        step(1114, "HomepageScanState", 1101);
        // risks the advanced scan found keep the home page in danger, whether it is left or ends
        step(1201, "ScanningAppState", 0);
        step(1115, "ScanningAppNoRiskState", 1121);
        step(1334, "ScanAppFinishNoRiskState", 0);
        step(1205, "ScanAppFinishScanningSDNoRiskState", 0);
        step(1330, "ScanAppFinishScanningSDHaveRiskState", 1306);
        step(1203, "HomepageScanFinishDangerState", 0);
        step(1114, "HomepageScanFinishDangerState", 1103);
        step(1201, "ScanningAppState", 0);
        // The same step as before, with 0 given only to skip the reply check.
        step(1115, "ScanningAppNoRiskState", 0);
        step(1334, "ScanAppFinishNoRiskState", 0);
        step(1205, "ScanAppFinishScanningSDNoRiskState", 0);
        step(1330, "ScanAppFinishScanningSDHaveRiskState", 1306);
        step(1334, "AppScanFinishSDScanFinishHaveRisk", 0);
        step(1204, "HomepageScanFinishDangerState", 0);
        // the same after a cancelled scan whose risks were dealt with
        step(1201, "ScanningAppState", 0);
        step(1115, "ScanningAppNoRiskState", 0);
        step(1330, "ScanningAppHaveRiskState", 0);
        step(1203, "HomepageScanCancelDangerState", 0);
        // After a cancelled scan, 1202 and then 1209 lead through CancelDetailToFinishState to
        // ScanAppCancelNoRiskState, which replies 1329. The script runs this path twice to show it
        // repeats.
        step(1202, "CancelDetailToFinishState", 0);
        step(1209, "ScanAppCancelNoRiskState", 1329);
        step(1205, "ScanAppCancelScanningSDNoRiskState", 0);
        step(1330, "ScanAppCancelScanningSDHaveRiskState", 1308);
        step(1203, "HomepageScanCancelDangerState", 0);
        step(1202, "CancelDetailToFinishState", 0);
        step(1209, "ScanAppCancelNoRiskState", 1329);
        step(1205, "ScanAppCancelScanningSDNoRiskState", 0);
        step(1330, "ScanAppCancelScanningSDHaveRiskState", 1308);
        step(1334, "AppScanCancelSDScanFinishHaveRisk", 0);
        // 1204 after AppScanCancelSDScanFinishHaveRisk returns to the cancel-danger home state, as
        // 1203 did from the scanning state.
        step(1204, "HomepageScanCancelDangerState", 0);
        step(1114, "HomepageScanCancelDangerState", 1104);
    }
}
