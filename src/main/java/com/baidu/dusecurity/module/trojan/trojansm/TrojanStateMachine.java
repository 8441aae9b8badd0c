/*
 * Builds the whole scan state hierarchy: three roots (homepage, scanning and results), each with
 * child groups and leaves. Every state keeps a reference to its parent object and reaches this
 * machine through that chain to call transitionTo. States move between trees only through the
 * transitionTo calls in their own processMessage methods. Most of them report progress through
 * TrojanStatePublic rather than through this class. The machine starts in the homepage root, and
 * instances can only be made inside this package.
 */
package com.baidu.dusecurity.module.trojan.trojansm;

import com.android.internal.util.StateMachine;

public class TrojanStateMachine extends StateMachine {
    /**
     * Field initializers run in declaration order, so each parent must be declared above the
     * children that take it; a child declared first would get a null parent and fail on its first
     * transition.
     */
    private TrojanStateMachine$TrojanHomepageState mHomepageState = new TrojanStateMachine$TrojanHomepageState(this);
    TrojanStateMachine$TrojanHomepageState$HomepageScanState mHomepageScanState = new TrojanStateMachine$TrojanHomepageState$HomepageScanState(mHomepageState);
    TrojanStateMachine$TrojanHomepageState$HomepageSafeState mHomepageSafeState = new TrojanStateMachine$TrojanHomepageState$HomepageSafeState(mHomepageState);
    TrojanStateMachine$TrojanHomepageState$HomepageScanFinishDangerState mHomepageScanFinishDangerState = new TrojanStateMachine$TrojanHomepageState$HomepageScanFinishDangerState(mHomepageState);
    TrojanStateMachine$TrojanHomepageState$HomepageScanCancelDangerState mHomepageScanCancelDangerState = new TrojanStateMachine$TrojanHomepageState$HomepageScanCancelDangerState(mHomepageState);

    /**
     * Scanning tree: ScanningAppState owns two app-stage leaves, and ScanningSDState owns four
     * SD-stage leaves split by finish or cancel and by risk.
     */
    TrojanStateMachine$TrojanScanningState mScanningState = new TrojanStateMachine$TrojanScanningState(this);
    TrojanStateMachine$TrojanScanningState$ScanningAppState mScanningAppState = new TrojanStateMachine$TrojanScanningState$ScanningAppState(mScanningState);
    TrojanStateMachine$TrojanScanningState$ScanningSDState mScanningSDState = new TrojanStateMachine$TrojanScanningState$ScanningSDState(mScanningState);
    TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppNoRiskState mScanningAppNoRiskState = new TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppNoRiskState(mScanningAppState);
    TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppHaveRiskState mScanningAppHaveRiskState = new TrojanStateMachine$TrojanScanningState$ScanningAppState$ScanningAppHaveRiskState(mScanningAppState);
    TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDNoRiskState mScanAppFinishScanningSDNoRiskState = new TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDNoRiskState(mScanningSDState);
    TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDHaveRiskState mScanAppFinishScanningSDHaveRiskState = new TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppFinishScanningSDHaveRiskState(mScanningSDState);
    TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDNoRiskState mScanAppCancelScanningSDNoRiskState = new TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDNoRiskState(mScanningSDState);
    TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDHaveRiskState mScanAppCancelScanningSDHaveRiskState = new TrojanStateMachine$TrojanScanningState$ScanningSDState$ScanAppCancelScanningSDHaveRiskState(mScanningSDState);

    /**
     * Results tree: app-only results, app-plus-SD results and detail pages, each group under its
     * own intermediate parent.
     */
    private TrojanStateMachine$TrojanFinishState mFinishState = new TrojanStateMachine$TrojanFinishState(this);
    /**
     * The private state fields are named only in this class; the fields states transition to are
     * package-private so the state classes can reach them.
     */
    private TrojanStateMachine$TrojanFinishState$AppScanToFinishState mAppScanToFinishState = new TrojanStateMachine$TrojanFinishState$AppScanToFinishState(mFinishState);
    TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishNoRiskState mScanAppFinishNoRiskState = new TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishNoRiskState(mAppScanToFinishState);
    TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishHaveRiskState mScanAppFinishHaveRiskState = new TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppFinishHaveRiskState(mAppScanToFinishState);
    TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelNoRiskState mScanAppCancelNoRiskState = new TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelNoRiskState(mAppScanToFinishState);
    TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelHaveRiskState mScanAppCancelHaveRiskState = new TrojanStateMachine$TrojanFinishState$AppScanToFinishState$ScanAppCancelHaveRiskState(mAppScanToFinishState);
    private TrojanStateMachine$TrojanFinishState$SDScanToFinishState mSDScanToFinishState = new TrojanStateMachine$TrojanFinishState$SDScanToFinishState(mFinishState);
    TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishNoRisk mAppScanFinishSDScanFinishNoRisk = new TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishNoRisk(mSDScanToFinishState);
    TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishHaveRisk mAppScanFinishSDScanFinishHaveRisk = new TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanFinishSDScanFinishHaveRisk(mSDScanToFinishState);
    TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishNoRisk mAppScanCancelSDScanFinishNoRisk = new TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishNoRisk(mSDScanToFinishState);
    TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishHaveRisk mAppScanCancelSDScanFinishHaveRisk = new TrojanStateMachine$TrojanFinishState$SDScanToFinishState$AppScanCancelSDScanFinishHaveRisk(mSDScanToFinishState);

    TrojanStateMachine$TrojanFinishState$DetailToFinishState mDetailToFinishState = new TrojanStateMachine$TrojanFinishState$DetailToFinishState(mFinishState);
    TrojanStateMachine$TrojanFinishState$DetailToFinishState$FinishDetailToFinishState mFinishDetailToFinishState = new TrojanStateMachine$TrojanFinishState$DetailToFinishState$FinishDetailToFinishState(mDetailToFinishState);
    TrojanStateMachine$TrojanFinishState$DetailToFinishState$CancelDetailToFinishState mCancelDetailToFinishState = new TrojanStateMachine$TrojanFinishState$DetailToFinishState$CancelDetailToFinishState(mDetailToFinishState);

    public static final String ENTER = "enter";
    public static final String EXIT = "exit";

    private static final String TAG = "TrojanStateMachine";
    /**
     * Passed to setDbg in the constructor, which turns on the base StateMachine's own debug
     * logging.
     */
    public static final boolean DBG = true;

    private TrojanStateMachine mThisSm = this;
	
    /**
     * Returns the name the current state reports through getName.
     */
    public String GetCurrenStateName(){
        if (mThisSm != null) {
            return mThisSm.getCurrentState().getName();
        } else {
            return "";
        }
    }

    // init every statemachine states
    TrojanStateMachine(String name) {
        // super(name) runs first, then the field initializers above, so every state object exists
        // before any addState call below.
        super(name);
        setDbg(DBG);
        // Indentation mirrors the tree. Each addState with a second argument puts the state under
        // that parent, which decides where codes a state returns false for go, and which enter and
        // exit methods run on a transition.
        addState(mHomepageState);
        	addState(mHomepageScanState,mHomepageState);
        	addState(mHomepageSafeState, mHomepageState);
        	addState(mHomepageScanFinishDangerState, mHomepageState);
        	addState(mHomepageScanCancelDangerState, mHomepageState);
        // A separate root, so moving from any homepage leaf here exits the homepage root and
        // enters TrojanScanningState before the chosen child.
        addState(mScanningState);
            addState(mScanningAppState, mScanningState);
                addState(mScanningAppNoRiskState,mScanningAppState);
                addState(mScanningAppHaveRiskState,mScanningAppState);
            addState(mScanningSDState, mScanningState);
                addState(mScanAppFinishScanningSDNoRiskState, mScanningSDState);
                addState(mScanAppFinishScanningSDHaveRiskState, mScanningSDState);
                addState(mScanAppCancelScanningSDNoRiskState, mScanningSDState);
                addState(mScanAppCancelScanningSDHaveRiskState, mScanningSDState);

        // Third root; the result leaves are entered from the scanning leaves on 1334 and from the
        // danger pages on 1202.
        addState(mFinishState);
        	addState(mAppScanToFinishState,mFinishState);
        		addState(mScanAppFinishNoRiskState, mAppScanToFinishState);
        		addState(mScanAppFinishHaveRiskState, mAppScanToFinishState);
        		addState(mScanAppCancelNoRiskState, mAppScanToFinishState);
        		addState(mScanAppCancelHaveRiskState, mAppScanToFinishState);
               
        	addState(mSDScanToFinishState, mFinishState);
        		addState(mAppScanFinishSDScanFinishNoRisk, mSDScanToFinishState);
        		addState(mAppScanFinishSDScanFinishHaveRisk, mSDScanToFinishState);
        		addState(mAppScanCancelSDScanFinishNoRisk, mSDScanToFinishState);
        		addState(mAppScanCancelSDScanFinishHaveRisk, mSDScanToFinishState);
               
        	addState(mDetailToFinishState, mFinishState);
        		addState(mFinishDetailToFinishState, mDetailToFinishState);
        		addState(mCancelDetailToFinishState, mDetailToFinishState);

        // The machine begins in the homepage root itself rather than in a leaf, so the first codes
        // reach TrojanHomepageState.processMessage; a 1114 there, for example, moves to
        // HomepageScanState, which reports 1101. Nothing is processed until start() is called on
        // the machine.
        setInitialState(mHomepageState);
    }
}
