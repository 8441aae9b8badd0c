/*
 * Runs the screen shown while a trojan scan is in progress. onCreate leaves for the main menu
 * unless the state name contains "Scanning". Otherwise it binds the views of
 * HomepageAnimController and TrojanScanningLayout, registers itself as a weak scan listener and
 * starts the scan. Scan callbacks then drive the screen: onRiskFound appends rows and raises the
 * animated page, onScanFinish reports duration and results and hides the page, and onRiskCleared
 * empties the list and moves on to the finish screen or the main menu. The flags isCanceled,
 * saveState and isStop carry state between these callbacks and the lifecycle methods.
 */
package com.baidu.dusecurity.module.trojan.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.util.IState;
import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.BaseActivity;
import com.baidu.dusecurity.commonui.CustomToast;
import com.baidu.dusecurity.mainframe.view.SlidingMenuActivity;
import com.baidu.dusecurity.module.antivirus.model.scan.RiskInfo;
import com.baidu.dusecurity.module.trojan.TrojanActionListener;
import com.baidu.dusecurity.module.trojan.TrojanScanListener;
import com.baidu.dusecurity.module.trojan.control.TrojanScanControl;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.data.TrojanExtraKeys;
import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;
import com.baidu.dusecurity.module.trojan.view.anima.AutoAdjustTextSizeTextView;
import com.baidu.dusecurity.module.trojan.view.anima.DensityUtil;
import com.baidu.dusecurity.module.trojan.view.anima.HomepageAnimController;
import com.baidu.dusecurity.module.trojan.view.anima.ScanAnimStartListener;
import com.baidu.dusecurity.module.trojan.view.anima.ViewHideListener;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.ViewUtils;
import com.baidu.dusecurity.util.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class TrojanscanningActivity extends BaseActivity implements TrojanScanListener, TrojanActionListener, IState {
    /**
     * Set by cancelScanning and onScanError, and cleared in onCreate. While it is true,
     * onRiskFound adds nothing, onScanFinish takes the short hide path without reports, and
     * onRiskCleared returns to the main menu instead of opening the finish screen.
     */
    private boolean isCanceled = false;
    /**
     * Assigned in onCreate only after the state check passes, so it stays null when onCreate
     * redirects to the main menu.
     */
    private TrojanScanningLayout trojanscanningview;
    /**
     * Built with this activity as its context. onCreate later fills in its views by casting that
     * context back to TrojanscanningActivity.
     */
    private HomepageAnimController homepageAnimController = new HomepageAnimController(this);
    /**
     * True after onSaveInstanceState. While it is set, onScanFinish skips playHideAnim. onResume
     * then clears the flag and replays the hide animation if the scan had already stopped.
     */
    private boolean saveState = false;
    /**
     * Set once the scan has finished or the list has been cleared. onDestroy removes the listener
     * and cancels the scan only while this is false.
     */
    private boolean isStop = false;
    
    /**
     * Reports one scan result count to EventReporter under scanResultKey, with key naming which
     * result it is.
     */
    private void reportScanResult(String key, int number) {
        new StringBuilder("Data report trojanScanResult ").append(key).append(" , number =").append(number);
        Logger.trace();
        EventReporter.reportEventWithAccuracy(this, TrojanExtraKeys.scanResultKey, key, number);
    }
    
    /**
     * True only for the four finished or canceled state names, and false for any other name.
     * onCreate uses the result to choose scan mode 32 over 16, and onScanFinish reads it as the
     * deep scan case.
     */
    private static boolean isScanFinished() {
        String cur = TrojanStatePublic.getInstance().GetCurentStateName();
        if (cur.equals("ScanAppFinishScanningSDNoRiskState")
                || cur.equals("ScanAppFinishScanningSDHaveRiskState")
                || cur.equals("ScanAppCancelScanningSDHaveRiskState")
                || cur.equals("ScanAppCancelScanningSDNoRiskState")
                ) {
            return true;
        } else if (!cur.equals("ScanningAppNoRiskState")) {
            Logger.trace();
        }
        return false;
    }

    final void cancelScanning() {
        // The flag is set before cancelling, so callbacks that arrive after the cancel already
        // take their canceled paths.
        isCanceled = true;
        TrojanScanManager.getInstance();
        TrojanScanControl.cancelScan();
    }

    private void navigateToMainMenu() {
        Intent intent = new Intent();
        intent.setClass(TrojanscanningActivity.this, SlidingMenuActivity.class);
        intent.putExtra("main_launch_type", 16);

        // Clear the front tasks
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish closes this screen even when no main menu instance lies below it for CLEAR_TOP to
        // return to.
        finish();
        Logger.trace();
    }

    /**
     * Resets the static row count on every start. When isScanFinished is true it shows phase 32
     * and keeps mScannedCount; otherwise it zeroes mScannedCount and shows phase 16.
     */
    @Override
    public void onScanStart() {
        trojanscanningview.setDetailVisible(true);
        TrojanScanningLayout.itemCount = 0;
        if (isScanFinished() == true) {
            trojanscanningview.showPhase(32);
            Logger.trace();
            return;
        }
        TrojanScanManager.getInstance().mScannedCount = 0;
        trojanscanningview.showPhase(16);
        Logger.trace();
    }

    @Override
    public void onScanProgress(int progress) {
        TrojanScanningLayout layout = trojanscanningview;
        // Adds a trailing space to the percent, so 42 is shown as "42% ".
        String progressText = String.valueOf(progress) + "% ";
        layout.detailView.setText(progressText);
    }

    /**
     * Handles one scanned item and does nothing once the scan is canceled. Each call adds one row,
     * so TrojanScanningLayout.itemCount equals the number of rows, while mScannedCount counts only
     * apps.
     */
    @Override
    public void onRiskFound(RiskInfo obj) {
        int defaultIcon = R.drawable.ic_dusecurity_default_apk_40;
        if (isCanceled == false) {
            HomepageAnimController animController = homepageAnimController;
            // Leave the loading state once the first item arrives
            if (animController.loadingContainer.getVisibility() == View.VISIBLE) {
                Logger.trace();
                animController.setScanVisible(false);
                animController.loadingText.clearAnimation();
                animController.loadingContainer.setVisibility(View.GONE);
                animController.loadingText.setVisibility(View.GONE);
                animController.scanView.setVisibility(View.VISIBLE);
            }
            // Items with riskType 1 still add a row, but they neither set scanning nor send 1330.
            if (obj.riskType != 1) {
                if (trojanscanningview.scanning == false) {
                    trojanscanningview.scanning = true;
                }
                TrojanStatePublic.getInstance().SendSmMessage(1330);
            }
            trojanscanningview.refreshLastItem();
            TrojanScanningLayout layout = trojanscanningview;
            if (obj != null) {
                Drawable drawable = ViewUtils.loadDrawable(layout.getContext().getApplicationContext(), obj.pkgName);
                String title;
                int iconRes;
                if (obj.isApp) {
                    // A loaded drawable gets iconRes -1, which makes the adapter use the drawable.
                    // Apps without a drawable get the default icon. Non-app items are titled by
                    // their path and always carry the default icon.
                    iconRes = drawable != null ? -1 : defaultIcon;
                    title = obj.name;
                    TrojanScanManager.getInstance().mScannedCount++;
                } else {
                    title = obj.path;
                    iconRes = R.drawable.ic_dusecurity_default_apk_40;
                }
                TrojanScanningLayout.itemCount++;
                TrojanItem item = new TrojanItem(title, drawable, iconRes, obj.riskType, obj.isApp);
                TrojanListAdapter adapter = layout.adapter;
                // This changes the shared list in place. notifyItemInserted must follow each add
                // so RecyclerView's count stays equal to items.size().
                adapter.items.add(item);
                // The new row is the last one.
                adapter.notifyItemInserted(adapter.items.size() - 1);
                int count = TrojanScanningLayout.itemCount;
                // Scrolls to the newest row, at index itemCount - 1.
                layout.recyclerView.scrollToPosition(count != 0 ? count - 1 : count);
                // RiskChangeManager receives every item that reaches here, whatever its riskType.
                RiskChangeManager.getInstance().addRisk(obj);
            }
            // Move the animated page up as the list grows, limited to the container height
            HomepageAnimController pageController = homepageAnimController;
            // The page rises by one row height per item and stops at the top. For example, 3 items
            // at 40 px in a 500 px container give resultY 380. With 20 items, 800 is capped at
            // 500, which gives 0.
            int listHeight = TrojanScanningLayout.itemCount
                    * pageController.context.getResources().getDimensionPixelOffset(R.dimen.trojan_scan_loading_list_height);
            int offset = listHeight >= pageController.slideView.getHeight() ? pageController.slideView.getHeight() : listHeight;
            pageController.resultY = pageController.slideView.getHeight() - offset;
            // The translation is set directly on each call, with no animation, so the page moves
            // by one row height per item.
            pageController.resultView.setTranslationY(pageController.resultY);
            trojanscanningview.showScanPath(obj.name);
        }
    }

    /**
     * Ends the scan on screen. Both paths pause the list and refresh its last row. The normal path
     * also reports duration and results, while the canceled path only fades the page away. isStop
     * is set at the end so onDestroy does not cancel a scan that is already over.
     */
    @Override
    public void onScanFinish() {
        TrojanScanManager.getInstance();
        TrojanScanControl.removeListener(this);
        homepageAnimController.setScanVisible(true);
        if (isCanceled == false) {
            trojanscanningview.paused = true;                  
            trojanscanningview.refreshLastItem();
            // While the state is being saved, the hide animation is held back. onResume plays it
            // once saveState and isStop are both set.
            if (!saveState) {
                Logger.trace();
                homepageAnimController.playHideAnim(this);
            }
            Logger.trace();
            
            // uptimeMillis leaves out deep sleep, so lastScanTime must be taken from the same clock.
            long usedTM = SystemClock.uptimeMillis() - TrojanScanManager.getInstance().lastScanTime;
            // Mode 16 is reported with oneKeyTag, and every other mode with deepTag.
            if (TrojanScanManager.getInstance().getScanMode() == 16) {
                Logger.trace();
                EventReporter.reportEventWithDuration(this, TrojanExtraKeys.scanDurationKey, TrojanExtraKeys.oneKeyTag, usedTM);
            } else {
                Logger.trace();
                EventReporter.reportEventWithDuration(this, TrojanExtraKeys.scanDurationKey, TrojanExtraKeys.deepTag, usedTM);
            }
            // A finished state name marks a deep scan. With risks, the risk count is reported;
            // without risks, the row count is reported. For example, a one-key scan with 0 risks
            // and 12 rows reports oneKeySafeAppKey with 12.
            boolean isDeepScan = isScanFinished();
            int riskcount = TrojanScanManager.getInstance().getRiskCount();
            if (riskcount > 0) {
                if (!isDeepScan) {
                    reportScanResult(TrojanExtraKeys.oneKeyDangerAppKey, riskcount);
                } else {
                    reportScanResult(TrojanExtraKeys.deepDangerApkKey, riskcount);
                }
            } else {
                if (!isDeepScan) {
                    reportScanResult(TrojanExtraKeys.oneKeySafeAppKey, TrojanScanningLayout.itemCount);
                } else {
                    reportScanResult(TrojanExtraKeys.deepSafeApkKey, TrojanScanningLayout.itemCount);
                }
            }
            Logger.trace();
        } else {
            trojanscanningview.paused = true;
            trojanscanningview.refreshLastItem();
            if (!saveState) {
                HomepageAnimController animController = homepageAnimController;
                // The controller gets this activity as its action listener before any hide
                // animation starts.
                animController.actionListener = this;
                // Only a page that is still visible is animated away. Over 300 ms the wording
                // fades to 0 and rises 15 dp, while the container slides down by its height, with
                // ViewHideListener attached to the set.
                if (animController.isVisibleAlpha()) {
                    ObjectAnimator wordingAlpha = ObjectAnimator.ofFloat(animController.topView, "Alpha", 1.0F, 0.0F);
                    ObjectAnimator wordingTranslation = ObjectAnimator.ofFloat(animController.topView, "TranslationY",
                            DensityUtil.dp(animController.context, 0.0F),
                            DensityUtil.dp(animController.context, -15.0F));
                    ObjectAnimator containerTranslation = ObjectAnimator.ofFloat(animController.slideView, "TranslationY",
                            DensityUtil.dp(animController.context, 0.0F),
                            DensityUtil.dp(animController.context, animController.slideView.getHeight()));
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(300L);
                    set.addListener(new ViewHideListener(animController));
                    set.playTogether(wordingAlpha, wordingTranslation, containerTranslation);
                    set.start();
                }
            }
            Logger.trace();
        }
        isStop = true;
    }

    /**
     * Treats any error as a cancel. Only errortype 1 shows a toast, with the
     * sdcard_scan_exception_sdcard_pull_out string; other types cancel silently.
     */
    @Override
    public void onScanError(int errortype) {
        new StringBuilder("TrojanscanningActivityUpdateOnError: ").append(String.valueOf(errortype));
        Logger.trace();
        TrojanScanManager.getInstance();
        isCanceled = true;
        TrojanScanControl.cancelScan();
        if (errortype == 1) {
            CustomToast.makeText(this.getApplicationContext(), R.string.sdcard_scan_exception_sdcard_pull_out).toast.show();
        }
    }

    /**
     * Resets the list and leaves the screen. A canceled scan sends 1203 and returns to the main
     * menu, while a completed one sends 1334 and opens TrojanscanfinishActivity. Either way,
     * saveState is cleared and isStop is set.
     */
    @Override
    public void onRiskCleared() {
        TrojanScanningLayout layout = trojanscanningview;
        layout.scanning = false;
        layout.paused = false;
        TrojanListAdapter adapter = layout.adapter;
        // Removing from the back keeps every lower index valid for notifyItemRemoved. With 3 rows
        // it removes indices 2, 1, then 0.
        for (int i = adapter.items.size() - 1; i >= 0; i--) {
            adapter.items.remove(i);
            adapter.notifyItemRemoved(i);
        }
        // With the adapter empty, leftover child views are dropped and the progress and path texts
        // are blanked.
        layout.recyclerView.removeAllViews();
        layout.detailView.setText("");
        layout.setDetailVisible(false);
        layout.showScanPath("");
        if (isCanceled) {
            TrojanStatePublic.getInstance().SendSmMessage(1203);
            navigateToMainMenu();
            Logger.trace();
        } else {
            TrojanStatePublic.getInstance().SendSmMessage(1334);
           
            Intent intent = new Intent();
            intent.setClass(TrojanscanningActivity.this, TrojanscanfinishActivity.class);
            startActivity(intent);
            finish();
            Logger.trace();
            Logger.trace();
        }
        saveState = false;
        isStop = true;
    }

    /**
     * Fixing or ignoring a risk needs no action on this screen.
     */
    @Override
    public void onRiskFixed() {
    }

    @Override
    public void onRiskIgnored() {
    }

    /**
     * Continues only while the state name contains "Scanning". Otherwise it calls super and leaves
     * for the main menu before any view is set, so the view fields stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!TrojanStatePublic.getInstance().GetCurentStateName().contains("Scanning")) {
            super.onCreate(savedInstanceState);
            Logger.trace();
            navigateToMainMenu();
            return;
        } else {
            // Passing 0 and 0 turns off the window transition animation for this screen.
            overridePendingTransition(0, 0);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trojan_scaning);
        Logger.trace();
        TrojanStatePublic.getInstance().SetCurrentStateActivity(this);
        TrojanStatePublic.getInstance().SendSmMessage(1115);
        ((LinearLayout)findViewById(R.id.img_homepage_back)).setOnClickListener(new BackClickListener(this));

        // The controller finds its views through its own context, which works because the field
        // initializer built it with this activity.
        HomepageAnimController animController = homepageAnimController;
        animController.backgroundView = ((TrojanscanningActivity) animController.context).findViewById(R.id.trojan_scanning_header);
        animController.topView = ((TrojanscanningActivity) animController.context).findViewById(R.id.trojan_scanning_header_wording);
        animController.slideView = ((TrojanscanningActivity) animController.context).findViewById(R.id.trojan_scanning_container);
        animController.resultView = ((TrojanscanningActivity) animController.context).findViewById(R.id.trojan_scanning_anim_page);
        animController.loadingContainer = ((TrojanscanningActivity) animController.context).findViewById(R.id.scan_risk_loading_lay);
        animController.loadingText = (TextView) ((TrojanscanningActivity) animController.context).findViewById(R.id.scan_risk_loading);
        animController.scanView = ((TrojanscanningActivity) animController.context).findViewById(R.id.trojan_scanitem_scanning_blank_layout);
        animController.scanText = (TextView) ((TrojanscanningActivity) animController.context).findViewById(R.id.trojan_scanitem_scanning_blank);
        isCanceled = false;
        TrojanScanManager.getInstance();
        // This TrojanScanManager is the one in the data package, not the same-named class of this
        // package used elsewhere in this file.
        com.baidu.dusecurity.module.trojan.data.TrojanScanManager listenerManager = com.baidu.dusecurity.module.trojan.data.TrojanScanManager.getInstance();
        // Register this activity only once
        boolean registered = false;
        // Listeners are held as weak references, so the list does not keep this activity alive.
        // The loop compares each referent by identity and adds this activity only when none
        // matches.
        for (int i = 0; i < listenerManager.listeners.size(); i++) {
            if (((WeakReference) listenerManager.listeners.get(i)).get() == this) {
                registered = true;
                break;
            }
        }
        if (!registered) {
            listenerManager.listeners.add(new WeakReference(this));
        }
        trojanscanningview = (TrojanScanningLayout) findViewById(R.id.trojan_scanning_layout);
        TrojanScanningLayout layout = trojanscanningview;
        layout.staticText = (AutoAdjustTextSizeTextView) layout.findViewById(R.id.scanning_wording);
        layout.dynamicText = (TextView) layout.findViewById(R.id.trojan_scanning_scanning_wording);
        layout.pathText = (TextView) layout.findViewById(R.id.scanning_content);
        layout.detailView = (TextView) layout.findViewById(R.id.trojan_scanning_progress);
        layout.recyclerView = (RecyclerView) layout.findViewById(R.id.trojan_scanning_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(layout.getContext());
        // The layout itself handles the list's touch events.
        layout.recyclerView.setOnTouchListener(layout);
        layout.recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the static trojanItems directly. onRiskCleared empties that list.
        List items = TrojanScanningLayout.trojanItems;
        layout.adapter = new TrojanListAdapter(items);
        layout.recyclerView.setAdapter(layout.adapter);
        // With no item animator, each inserted row appears at once instead of being animated in.
        layout.recyclerView.setItemAnimator(null);
        // The row count, the data manager's scanFinished flag and its handler are all reset before
        // startScan runs.
        TrojanScanningLayout.itemCount = 0;
        TrojanScanManager.getInstance();
        com.baidu.dusecurity.module.trojan.data.TrojanScanManager handlerOwner = com.baidu.dusecurity.module.trojan.data.TrojanScanManager.getInstance();
        com.baidu.dusecurity.module.trojan.data.TrojanScanManager.scanFinished = false;
        com.baidu.dusecurity.module.trojan.data.TrojanScanManager.handler = new WeakHandler(handlerOwner);
        // Mode 32 is used when the state is already finished, and mode 16 otherwise. onScanFinish
        // reports mode 16 under oneKeyTag.
        if (isScanFinished() == true) {
            TrojanScanManager.getInstance().startScan(32);
            Logger.trace();
        } else {
            TrojanScanManager.getInstance().startScan(16);
            Logger.trace();
        }
        TrojanStatePublic.getInstance().GetCurentStateName();
        Logger.trace();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event cancels the scan and is consumed. The screen then closes
        // through onRiskCleared, not through the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            EventReporter.reportEvent(this, TrojanExtraKeys.scanningCancelKey, "");
            cancelScanning();
        }else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.trace();
    }

    /**
     * If the state was saved after the scan stopped, only the hide animation is replayed and the
     * method returns early. Otherwise it shows phase 16 or 32 according to the scan state and,
     * when the top wording is not visible, animates it back in.
     */
    @Override
    public void onResume() {
        super.onResume();
        // if restore from save instance and playhideanim before, we will reset anim
        if (saveState) {
            // saveState is consumed here, so a later resume takes the normal path.
            saveState = false;
            if (isStop) {
                isStop = false;
                homepageAnimController.playHideAnim(this);
                Logger.trace();
                return;
            }
        }

        if (isScanFinished() == false) {
            if (trojanscanningview != null) {
                trojanscanningview.showPhase(16);
            }
            Logger.trace();
        } else {
            trojanscanningview.showPhase(32);
            Logger.trace();
        }
        HomepageAnimController animController = homepageAnimController;
        // When the wording is not visible, it fades in and drops from -15 dp to 0 while the
        // loading box rises 56 dp into place. All of this runs over 300 ms, with
        // ScanAnimStartListener attached to the set.
        if (!animController.isVisibleAlpha()) {
            ObjectAnimator wordingAlpha = ObjectAnimator.ofFloat(animController.topView, "Alpha", 0.0F, 1.0F);
            ObjectAnimator wordingTranslation = ObjectAnimator.ofFloat(animController.topView, "TranslationY",
                    DensityUtil.dp(animController.context, -15.0F),
                    DensityUtil.dp(animController.context, 0.0F));
            ObjectAnimator.ofFloat(animController.backgroundView, "Alpha", 0.5F, 1.0F);
            ObjectAnimator loadingTranslation = ObjectAnimator.ofFloat(animController.loadingContainer, "TranslationY",
                    DensityUtil.dp(animController.context, 56.0F),
                    DensityUtil.dp(animController.context, 0.0F));
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300L);
            set.addListener(new ScanAnimStartListener(animController));
            set.playTogether(wordingAlpha, wordingTranslation, loadingTranslation);
            set.start();
        }
        Logger.trace();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.trace();
    }

    @Override
    protected void onStop() {
        super.onStop();
        new StringBuilder("TrojanscanningActivityonStop ").append(isScanFinished());
        Logger.trace();
    }

    /**
     * If the scan is still running when the screen is destroyed, it is cancelled and this activity
     * is unregistered. After onScanFinish or onRiskCleared, nothing more is done here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isStop) {
            Logger.trace();
            TrojanScanManager.getInstance();
            TrojanScanControl.removeListener(this);
            TrojanScanManager.getInstance();
            TrojanScanControl.cancelScan();
        }
        Logger.trace();
    }

    /**
     * Set before super, so the flag is already up for the onScanFinish and onResume checks that
     * follow.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveState = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    /**
     * Maps state machine codes to background states. 1121 gives 1; 1122, 1305 and 1307 give 2;
     * 1123, 1302, 1306 and 1308 give 3. 1301, 1303 and 1304 are accepted with no change. Handled
     * codes return true, and any other code returns false, leaving it unhandled here.
     */
    @Override
    public boolean processMessage(Message msg) {
        Logger.trace();
        switch (msg.what) {
        case 1121:
            homepageAnimController.setBackgroundState(1);
            break;
        case 1122:
            homepageAnimController.setBackgroundState(2);
            break;
        case 1123:
            homepageAnimController.setBackgroundState(3);
            break;
        case 1301:
        case 1303:
        case 1304:
            break;
        case 1302:
        case 1306:
        case 1308:
            homepageAnimController.setBackgroundState(3);
            break;
        case 1305:
        case 1307:
            homepageAnimController.setBackgroundState(2);
            break;
        default:
            new StringBuilder("default what=").append(msg.what);
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return null;
    }


}
