/*
 * Runs an antivirus library update check and shows its progress. onCreate wires the views, creates
 * an AntivirusUpdater with this activity and shows the local database version. It then either
 * starts the check or first opens the mobile-network dialog. The UpdateViewCallback methods store
 * a state number and start the circle animation. When animationLayout reports the end, onFinished
 * turns the stored state into status text, a toast and possibly the retry button. The dialog's
 * listener classes share the updater, context and checkDialog fields.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.a.SingleInstanceActivity;
import com.baidu.dusecurity.commonui.CustomToast;
import com.baidu.dusecurity.module.antivirus.anim.AnimationFinishCallback;
import com.baidu.dusecurity.module.antivirus.anim.UpdateAnimationLayout;
import com.baidu.dusecurity.module.antivirus.model.cache.CacheSettings;
import com.baidu.dusecurity.module.antivirus.update.AntivirusUpdater;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.ViewUtils;
import com.baidu.dusecurity.util.Logger;
import com.baidu.dusecurity.util.NetworkUtils;

public class UpdateLibraryActivity extends SingleInstanceActivity
        implements View.OnClickListener, AnimationFinishCallback, UpdateViewCallback {

    private static final String LOG_TAG = UpdateLibraryActivity.class.getSimpleName();

    private UpdateAnimationLayout animationLayout;

    private TextView statusText;
    private TextView versionText;

    /**
     * Package-private so ContinueClickListener can save the network choice and start the check
     * through it.
     */
    AntivirusUpdater updater;
    
    /**
     * True from onResume until onPause; showToast reads it.
     */
    private boolean resumed;

    /**
     * Written by setUpdateState and read only when onFinished runs; the values 1 to 5 choose what
     * is shown.
     */
    private int updateState;

    /**
     * Set INVISIBLE when a retry starts and VISIBLE again for states 1 and 4.
     */
    private TextView retryButton;

    /**
     * Set to this activity in onCreate; the dialog listeners reach it through this field.
     */
    Context context;

    /**
     * The network dialog, once shown; ContinueClickListener and onDestroy dismiss it.
     */
    Dialog checkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_library);
        context = this;
        findViewById(R.id.setting_back).setOnClickListener(this);

        statusText = (TextView) findViewById(R.id.update_status);
        versionText = (TextView) findViewById(R.id.current_version);

        retryButton = (TextView) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);

        animationLayout = (UpdateAnimationLayout) findViewById(R.id.update_layout);
        // This activity becomes the AnimationFinishCallback, so the end of the animation arrives
        // in onFinished.
        animationLayout.setOnAnimationEndListener(this);

        updater = new AntivirusUpdater(this);

        // Shows the locally stored version before any check; onFinished refreshes it.
        showCurrentVersion(AntivirusUpdater.getLocalDbVersion(context));

        EventReporter.reportEvent(this, "ANTIVIRUS_CLICK_UPDATE_LIB", "");

        // on a mobile connection ask first, unless the user already allowed it
        if (CacheSettings.isUseMobileNetwork(context)) {
            // When the permission is saved, the check starts at once on any network. A mobile
            // connection without it opens the dialog, and that dialog's Continue starts the check.
            // Any other case, such as Wi-Fi with the setting off, reaches the last branch and
            // checks at once.
            updater.startUpdateCheck(context);
        } else if (NetworkUtils.isMobile(context) && !CacheSettings.isUseMobileNetwork(context)) {
            updater.view.showCheckNetworkDialog();
        } else {
            updater.startUpdateCheck(context);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, before super.onDestroy, keeps the dialog's window from outliving the
        // activity; null means the dialog was never shown.
        if (checkDialog != null) {
            checkDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

	@Override
	protected void onResume() {	    
		super.onResume();
		resumed = true;
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Called on every focus change, gained or lost. The top spacer's height becomes
        // animationLayout's top margin before the spacer is hidden, so the animation keeps its
        // vertical place once the spacer leaves the layout.
        View toHide = findViewById(R.id.margin_top_layout);
        int height = toHide.getHeight();
        toHide.setVisibility(View.GONE);
        LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) animationLayout
                .getLayoutParams();
        blp.setMargins(0, height, 0, 0);
        animationLayout.setLayoutParams(blp);

        // A weight of 1 with WRAP_CONTENT height lets the bottom spacer take the space left over
        // in the LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        findViewById(R.id.margin_bottom_layout).setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back:
                onBackPressed();
                break;
            case R.id.retry_button:
                // INVISIBLE keeps the button's space, so the layout does not shift while the new
                // check runs.
                updater.startUpdateCheck(context);
                retryButton.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFinished() {

        // Per the string resources, states 2 (done) and 3 (no update needed) show only text and a
        // toast. States 4 (failed) and 1 (network abnormal) also show the retry button. State 5
        // only logs, and any other value shows nothing.
        switch (updateState) {
            case 2:
                setStatusText(R.string.virus_bd_update_done);
                showToast(R.string.virus_bd_update_done);
                break;

            case 4:
                setStatusText(R.string.virus_bd_update_failed);
                showRetryButton();
                showToast(R.string.virus_bd_update_failed);
                break;
            case 1:
                setStatusText(R.string.virus_bd_exception_network_abnormal);
                showRetryButton();
                showToast(R.string.virus_bd_exception_network_abnormal);
                break;
            case 3:
                setStatusText(R.string.virus_bd_update_no_need);
                showToast(R.string.virus_bd_update_no_need);
                break;
            case 5:
                Logger.traceEvent();
                break;
            default:
                break;
        }
        
        // The version is refreshed in every case, since a finished update may have changed the
        // local database.
        showCurrentVersion(AntivirusUpdater.getLocalDbVersion(context));
    }

    @Override
    public void setUpdateState(int state) {

        this.updateState = state;
        // States 2 and 3 set animationState 0, every other state 1; a running spin is cancelled
        // either way.
        if (state == 2
                || state == 3) {
            setAnimationReversed(true);
        } else {
            setAnimationReversed(false);
        }
    }

    @Override
    public void startAnimation() {
    	UpdateAnimationLayout layout = animationLayout;
    	// True when an earlier call took the else branch and nothing has cleared it since. This
    	// branch resets the views and alpha values, then runs a 100 ms move of rightCircle. The
    	// circle goes from smallArc's radius down to 0 vertically while shifting right by bigArc's
    	// radius.
    	if (layout.animating) {
    	    // A retry waits for its own result, not the one the last run ended with.
    	    layout.animationState = -1;
    	    layout.loadingView.setVisibility(View.INVISIBLE);
    	    layout.leftCircle.setVisibility(View.VISIBLE);
    	    layout.leftCircle.setAlpha(1.0F);
    	    layout.smallArc.setAlpha(1.0F);
    	    layout.smallArc.setVisibility(View.VISIBLE);
    	    layout.bigArc.setVisibility(View.INVISIBLE);
    	    layout.finishView.setVisibility(View.VISIBLE);
    	    layout.rightCircle.setVisibility(View.INVISIBLE);
    	    ObjectAnimator moveY = ObjectAnimator.ofFloat(layout.rightCircle, "translationY",
    	            new float[]{layout.smallArc.getRadius(), 0.0F});
    	    ObjectAnimator moveX = ObjectAnimator.ofFloat(layout.rightCircle, "translationX",
    	            new float[]{0.0F, layout.bigArc.getRadius()});
    	    layout.scaleOutSet = new AnimatorSet();
    	    layout.scaleOutSet.playTogether(moveY, moveX);
    	    layout.scaleOutSet.setDuration(100L);
    	    layout.scaleOutSet.addListener(layout.animatorListener);
    	    layout.scaleOutSet.start();
    	} else {
    	    // First run: after a 300 ms delay, over 200 ms with acceleration, rightCircle moves
    	    // right by bigArc's radius. At the same time leftCircle moves left by smallArc's
    	    // radius less 0.25 dp. With a 40 px radius and 0.25 dp converting to 1 px, leftCircle
    	    // ends at -39 px.
    	    layout.animating = true;
    	    ObjectAnimator rightMove = ObjectAnimator.ofFloat(layout.rightCircle, "translationX",
    	            new float[]{0.0F, layout.bigArc.getRadius()});
    	    ObjectAnimator leftMove = ObjectAnimator.ofFloat(layout.leftCircle, "translationX",
    	            new float[]{0.0F, layout.smallArc.getRadius() * -1 + ViewUtils.dpToPx(layout.context, 0.25F)});
    	    layout.scaleInSet = new AnimatorSet();
    	    layout.scaleInSet.playTogether(rightMove, leftMove);
    	    layout.scaleInSet.setStartDelay(300L);
    	    layout.scaleInSet.setDuration(200L);
    	    layout.scaleInSet.setInterpolator(new AccelerateInterpolator());
    	    layout.scaleInSet.addListener(layout.animatorListener);
    	    layout.scaleInSet.start();
    	}
    }

    private void setAnimationReversed(boolean reversed) {

        UpdateAnimationLayout layout = animationLayout;
        layout.animationState = reversed ? 0 : 1;
        // The null check covers a call made before the scale-in animator exists.
        if (layout.scaleInAnimator != null && layout.scaleInAnimator.isRunning()) {
            layout.scaleInAnimator.cancel();
        }
    }

    private void showToast(int resId) {
        // A toast is shown only while resumed is false, that is, before onResume or after onPause.
        if (!resumed) {
            CustomToast.makeText(getApplicationContext(), resId).toast.show();
        }
    }

    private void showCurrentVersion(String version) {
        // The label string, one space, then the version string as given.
        versionText.setText(getString(R.string.virus_bd_current_ver) + " " + version);
    }

    private void showRetryButton() {
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStatusText(int resId) {

        statusText.setText(resId);
    }

    @Override
    public void showCheckNetworkDialog() {
        // displays the network warning dialog.
        // Pass Dialog Theme to enfore custom style
        checkDialog = new Dialog(this,
                R.style.dialog_check_network);
        // Outside touches do not close the dialog, so it ends through Continue, Cancel or the back
        // key.
        checkDialog.setCanceledOnTouchOutside(false);
        // Inflate and set the layout for the dialog from a layout resource ID
        LinearLayout dialogView = (LinearLayout) checkDialog.getLayoutInflater()
                .inflate(R.layout.dialog_check_network, null);
        checkDialog.setContentView(dialogView);

        CheckBox rememberChoiceBox = (CheckBox) dialogView
                .findViewById(R.id.remember_my_choice);
        // ContinueClickListener reads this box when Continue is pressed; RememberChoiceListener
        // itself does nothing.
        rememberChoiceBox.setOnCheckedChangeListener(new RememberChoiceListener(this));

        Button continueButton = (Button) dialogView
                .findViewById(R.id.button_continue);
        continueButton.setOnClickListener(new ContinueClickListener(this, rememberChoiceBox));

        Button cancelButton = (Button) dialogView
                .findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // The key listener finishes the whole activity on back, not just the dialog.
        checkDialog.setOnKeyListener(new BackKeyListener(this));

        // set the dialog width
        Window window = checkDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Screen width less 36 dp; on a 1080 px screen at density 3 that is 1080 - 108 = 972 px.
        params.width = context.getResources().getDisplayMetrics().widthPixels
                - ViewUtils.dpToPx(context, 36.0F);
        window.setAttributes(params);

        // The dialog is already stored in checkDialog, so onDestroy and ContinueClickListener can
        // dismiss it.
        checkDialog.show();
    }

}
