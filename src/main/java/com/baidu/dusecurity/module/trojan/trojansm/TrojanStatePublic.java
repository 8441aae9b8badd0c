/*
 * Holds one process-wide gateway to a TrojanStateMachine and to whichever IState the visible
 * screen has registered. Callers send message codes through SendSmMessage, which creates and
 * starts the machine on first use. Screen-side messages go through ActivityprocessMessage, which
 * reposts a copy on a WeakHandler built with this object as its MessageListener. handleMessage,
 * the listener callback, then passes each message to the registered IState. InitSm creates that
 * handler, so it must run (directly, or through SendSmMessage or GetCurentStateName) before
 * ActivityprocessMessage is used. SetCurrentStateActivity must supply a state before ActivityEnter
 * or ActivityExit is called.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import android.os.Message;

import com.android.internal.util.IState;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.MessageListener;
import com.baidu.dusecurity.util.WeakHandler;

public class TrojanStatePublic implements MessageListener {
    /**
     * Codes fall in bands: 1000 as a base id, 11xx for page states, 12xx for button and list
     * inputs, and 13xx for screen updates. Every value in the class is distinct, but the 13xx
     * group is not declared in numeric order; for example, 1315 is declared before 1314.
     */
    public static final int TROJAN_STATE_ID = 1000;
    public static final int TROJAN_STATE_ID_INPUT = 1200;
    public static final int TROJAN_STATE_ID_UPDATE = 1300;
    public static final int TROJAN_STATE_SCANNING_UPDATE = 1400;

    public static final int IN_BUTTON_SCAN = 1201;
    public static final int IN_BUTTON_DETAIL = 1202;
    public static final int IN_BUTTON_SCANNING_BACK = 1203;
    public static final int IN_BUTTON_FINISH_BACK = 1204;
    public static final int IN_BUTTON_SD_SCAN = 1205;
    public static final int IN_BUTTON_DONE = 1206;
    public static final int IN_UPDATE_RISKCHANGE = 1207;
    public static final int IN_UPDATE_INGORE_ALL = 1208;
    public static final int IN_UPDATE_UNINSTALL_ALL = 1209;
    public static final int IN_UPDATE_UNDO_IGNORE = 1210;

    public static final int TROJAN_PAGE_STATE = 1100;
    public static final int TROJAN_HOMEPAGE_SCAN_STATE = 1101;
    public static final int TROJAN_HOMEPAGE_SAFE_STATE = 1102;
    public static final int TROJAN_HOMEPAGE_FINISH_DANGER_STATE = 1103;
    public static final int TROJAN_HOMEPAGE_CANCEL_DANGER_STATE = 1104;
    public static final int TROJAN_SCANPAGE_SCANAPP_STATE = 1105;
    public static final int TROJAN_SCANPAGE_SCANSD_STATE = 1106;
    public static final int TROJAN_FINISHPAGE_SCANAPPTOFINISH_STATE = 1107;
    public static final int TROJAN_FINISHPAGE_SCANSDTOFINISH_STATE = 1108;
    public static final int TROJAN_FINISHPAGE_DETAILTOFINISH_STATE = 1109;
    public static final int TROJAN_HOMEPAGE_ONCREATE_STATE = 1110;
    public static final int TROJAN_SCANPAGE_ONCREATE_STATE = 1111;
    public static final int TROJAN_SCANPAGE_SCANSD_ONCREATE_STATE = 1112;
    public static final int TROJAN_FINISHPAGE_ONCREATE_STATE = 1113;
    public static final int TROJAN_HOMEPAGE_ENTER_STATE = 1114;
    public static final int TROJAN_SCANNINGPAGE_ENTER_STATE = 1115;
    public static final int TROJAN_FINISHGPAGE_ENTER_STATE = 1116;
    //==========恢复和进入=============
    public static final int TROJAN_HOMEPAGE_RESUME_STATE = 1117;
    public static final int TROJAN_HOMEPAGE_SCAN_RESUME_STATE = 1118;
    public static final int TROJAN_HOMEPAGE_SAFE_RESUME_STATE = 1119;
    public static final int TROJAN_HOMEPAGE_DANGER_RESUME_STATE = 1120;
    public static final int TROJAN_HOMEPAGESCAN_SCANNINGAPP_STATE = 1121;
    public static final int TROJAN_HOMEPAGESAFE_SCANNINGAPP_STATE = 1122;
    public static final int TROJAN_HOMEPAGEDANGER_SCANNINGAPP_STATE = 1123;
    public static final int TROJAN_SCANFINISH_UNINSTALL_ALL_STATE = 1124;
    public static final int TROJAN_SCANCANCEL_UNINSTALL_ALL_STATE = 1125;

    public static final int IN_UPDATE_HOMEPAGE_NULLSTATE = 1309;
    public static final int IN_UPDATE_HOMEPAGE_SCANSTATE = 1310;
    public static final int IN_UPDATE_HOMEPAGE_SAFESTATE = 1311;
    public static final int IN_UPDATE_HOMEPAGE_SCANFINISH_DANGERSTATE = 1312;
    public static final int IN_UPDATE_HOMEPAGE_SCANCANCEL_DANGERSTATE = 1313;

    public static final int IN_UPDATE_SCANNING_APP_NORISK = 1301;
    public static final int IN_UPDATE_SCANNING_APP_HAVERISK = 1302;
    public static final int IN_UPDATE_SCANNING_APP_FINISH_NORISK = 1303;
    public static final int IN_UPDATE_SCANNING_APP_FINISH_HAVERISK = 1304;
    public static final int IN_UPDATE_SCAN_APP_FINISH_SCANNING_SD_NORISK = 1305;
    public static final int IN_UPDATE_SCAN_APP_FINISH_SCANNING_SD_HAVERISK = 1306;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_SCANNING_SD_NORISK = 1307;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_SCANNING_SD_HAVERISK = 1308;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_NORISK = 1315;
    public static final int IN_UPDATE_SCAN_APP_FINISH_NORISK = 1314;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_HAVERISK = 1317;
    public static final int IN_UPDATE_SCAN_APP_FINISH_HAVERISK = 1316;
    public static final int IN_UPDATE_SCAN_APP_FINISH_SCAN_SD_FINISH_NORISK = 1318;
    public static final int IN_UPDATE_SCAN_APP_FINISH_SCAN_SD_FINISH_HAVERISK = 1319;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_SCAN_SD_FINISH_NORISK = 1320;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_SCAN_SD_FINISH_HAVERISK = 1321;
    public static final int IN_UPDATE_SCAN_APP_FINISH_SCAN_SD_CANCEL_NORISK = 1322;
    public static final int IN_UPDATE_SCAN_APP_FINISH_SCAN_SD_CANCEL_HAVERISK = 1323;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_SCAN_SD_CANCEL_NORISK = 1324;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_SCAN_SD_CANCEL_HAVERISK = 1325;
    public static final int IN_UPDATE_SCAN_APP_FINISH_DETAIL_HAVERISK = 1326;
    public static final int IN_UPDATE_SCAN_APP_FINISH_DETAIL_NORISK = 1327;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_DETAIL_HAVERISK = 1328;
    public static final int IN_UPDATE_SCAN_APP_CANCEL_DETAIL_NORISK = 1329;

    public static final int IN_UPDATE_SCANFINISH_NORISK = 1332;
    public static final int IN_UPDATE_SCANFINISH_HAVERISK = 1333;
    public static final int IN_UPDATE_SCANNING_NORISKRISK = 1331;
    public static final int IN_UPDATE_SCANNING_HAVERISK = 1330;
    public static final int IN_UPDATE_SCANFINISH = 1334;
    /**
     * Assigned only by InitSm and never reset, so every later call reuses the same started
     * machine.
     */
    private TrojanStateMachine mTrojanSm = null;
    /**
     * The IState of the screen currently shown. handleMessage, ActivityEnter and ActivityExit read
     * it without taking the class lock.
     */
    public IState mCurrentActivityState;

    private static TrojanStatePublic sInstance;

    /**
     * Creates the single instance on the first call, under the class lock; sInstance is assigned
     * only here, so later calls return the same object.
     */
    public static TrojanStatePublic getInstance() {
        synchronized (TrojanStatePublic.class) {
            if (sInstance == null) {
                sInstance = new TrojanStatePublic();
            }
        }
        return sInstance;
    }

    /**
     * Creating the machine, starting it and building the shared handler happen together, and only
     * while mTrojanSm is null, so repeated calls do nothing.
     */
    public void InitSm() {
        if (mTrojanSm == null) {
            mTrojanSm = new TrojanStateMachine("TrojanStateMachine");
            mTrojanSm.start();
            mHandler = new WeakHandler(this);
        }
    }

    /**
     * Initialises on first use and then retries. After InitSm the machine is non-null, so the
     * recursion goes only one level deep. For example, the first SendSmMessage(IN_BUTTON_SCAN)
     * creates and starts the machine and then delivers 1201.
     */
    public void SendSmMessage(int what) {
        if (mTrojanSm != null) {
            mTrojanSm.sendMessage(what);
        } else {
            InitSm();
            SendSmMessage(what);
        }
    }

    public void SendSmMessage(Message msg) {
        if (mTrojanSm != null) {
            mTrojanSm.sendMessage(msg);
        } else {
            InitSm();
            SendSmMessage(msg);
        }
    }

    /**
     * The call goes straight to the registered state, so SetCurrentStateActivity has to have
     * supplied one first.
     */
    public void ActivityEnter() {
        mCurrentActivityState.enter();
    }

    public void ActivityExit() {
        mCurrentActivityState.exit();
    }

    /**
     * Only what and obj are copied, so arg1, arg2 and any Bundle on msg are not carried over. The
     * copy is posted to mHandler, which exists only after InitSm has run.
     */
    public void ActivityprocessMessage(Message msg) {
        Message msgPost = mHandler.obtainMessage();
        msgPost.what = msg.what;
        msgPost.obj = msg.obj;
        mHandler.sendMessage(msgPost);
    }

    /**
     * Creates the machine first if needed and takes the name from it; the empty string is returned
     * only if the machine is still null after InitSm.
     */
    public String GetCurentStateName() {
        String statename = "";
        synchronized (TrojanStatePublic.class) {
            if (mTrojanSm != null) {
                statename = mTrojanSm.GetCurrenStateName();
            } else {
                InitSm();
                if (mTrojanSm != null) {
                    statename = mTrojanSm.GetCurrenStateName();
                }
            }
        }

        return statename;
    }


    public void SetCurrentStateActivity(IState istate) {
        synchronized (TrojanStatePublic.class) {
            mCurrentActivityState = istate;
        }

    }

    /**
     * Static although it is assigned from the instance; InitSm sets it once, together with the
     * machine.
     */
    private static WeakHandler mHandler;

    private TrojanStatePublic() {

    }

    /**
     * Always returns null.
     */
    public String getName() {
        return null;
    }

    /**
     * Receives the messages reposted by ActivityprocessMessage. If no screen state is registered,
     * the message goes nowhere and only a trace event is logged.
     */
    @Override
    public void handleMessage(Message msg) {
        if (mCurrentActivityState != null) {
            mCurrentActivityState.processMessage(msg);
        } else {
            Logger.traceEvent();
        }
    }


}
