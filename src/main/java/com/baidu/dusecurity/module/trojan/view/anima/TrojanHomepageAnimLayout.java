/*
 * Homepage layout that animates a ring button, beacon, status text, halo, sea waves and top and
 * bottom panels. playEntryAnim fades them in. onTouch turns presses on the ring image into a
 * shrink effect and turns a release inside its bounds into onClick, which notifies the state
 * machine, records the scan and calls playResultAnim(true) to hide the panels;
 * playResultAnim(false) brings them back. Ring rotation is skipped while animState equals
 * stateSafe.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.trojan.TrojanActionListener;
import com.baidu.dusecurity.module.trojan.data.RiskChangeManager;
import com.baidu.dusecurity.module.trojan.data.TrojanExtraKeys;
import com.baidu.dusecurity.module.trojan.trojansm.TrojanStatePublic;
import com.baidu.dusecurity.module.trojan.view.TrojanScanManager;
import com.baidu.dusecurity.report.EventReporter;
import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.Logger;
import com.baidu.security.datareport.DataReporter;

public class TrojanHomepageAnimLayout extends RelativeLayout implements
    View.OnClickListener, View.OnTouchListener {

    /**
     * animState is compared against these display states; their values match the background cases
     * in HomepageAnimController.setBackgroundState.
     */
    public final int stateScan = 1;
    public final int stateSafe = 2;
    public final int stateDanger = 3;

    public View ringBtnImage;

    public RingBtn ringBtn;

    public AutoAdjustTextSizeTextView statusText;

    public View topView;

    public View bottomView;

    public View beaconView;
    public View haloView;
    public BeaconLightView beaconLightView;
    public View rotateView;
    public SeaWave seaWaveLeft;
    public SeaWave seaWaveRight;

    /**
     * Current display state; stateSafe suppresses ring rotation in scaleButton and
     * startRingRotate.
     */
    public int animState;
    public BeaconAnimState waveInfo;
    /**
     * Records the last direction given to playResultAnim: true after hiding the panels, false
     * after restoring them.
     */
    public boolean inResult = false;

    public TrojanActionListener stateCallback;
    /**
     * Set when a move leaves the ring image, so a later release does not click; volatile, so a
     * write from one thread is seen by others.
     */
    private volatile boolean touchCancelled = false;

    /**
     * Gates both the press effect and the click; setButtonEnabled also keeps the image's clickable
     * flag in step.
     */
    public boolean buttonEnabled = false;

    public TrojanHomepageAnimLayout(Context context) {
        super(context);
    }

    public TrojanHomepageAnimLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TrojanHomepageAnimLayout(final Context context, final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);
    }

    // Entry animation of the beacon, the status text and the bottom panel.
    static void playEntryAnim(final TrojanHomepageAnimLayout layout) {
        // All seven animators share the set's 800 ms duration: the beacon spins from -90 to 184
        // degrees while fading in, the status text and bottom panel fade in while rising 30dp and
        // 20dp into place, and the ring's start angle goes from 270 to 260.
        final ObjectAnimator beaconRotate = ObjectAnimator.ofFloat(layout.beaconView, "Rotation",
            -90, 184);
        final ObjectAnimator beaconAlpha = ObjectAnimator.ofFloat(layout.beaconView, "Alpha", 0, 1);
        final ObjectAnimator statusAlpha = ObjectAnimator.ofFloat(layout.statusText, "Alpha", 0, 1);
        final ObjectAnimator statusMove = ObjectAnimator.ofFloat(layout.statusText, "TranslationY",
            DensityUtil.dp(layout.getContext(), 30), DensityUtil.dp(layout.getContext(), 0));
        // ObjectAnimator reaches this property through a setter named setM_start_angle on the ring
        // button, so renaming that setter breaks the animation.
        final ObjectAnimator ringAngle = ObjectAnimator.ofFloat(layout.ringBtn, "M_start_angle",
            270, 260);
        final ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(layout.bottomView, "Alpha", 0, 1);
        final ObjectAnimator bottomMove = ObjectAnimator.ofFloat(layout.bottomView, "TranslationY",
            DensityUtil.dp(layout.getContext(), 20), DensityUtil.dp(layout.getContext(), 0));

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.addListener(new ShowAnimListener(layout));
        animatorSet.playTogether(beaconRotate, beaconAlpha, statusAlpha, statusMove, ringAngle,
            bottomAlpha, bottomMove);
        animatorSet.start();
    }

    /**
     * Undoes the 0.95 press shrink that scaleButton applies to the whole layout.
     */
    static void restoreScale(final TrojanHomepageAnimLayout layout) {
        layout.setScaleX(1f);
        layout.setScaleY(1f);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only touches on the ring image are handled; other views fall through to the false
        // return.
        if (v.getId() == R.id.trojan_homepagebtn_img) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && buttonEnabled) {
                touchCancelled = false;
                scaleButton(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                final float curX = event.getX();
                final float curY = event.getY();
                final float imageW = ringBtnImage.getWidth();
                final float imageH = ringBtnImage.getHeight();
                // Coordinates are relative to the touched view and checked against the ring
                // image's size; with a 200 by 200 image, a release at (210, 50) only restores the
                // scale.
                if (curX < 0 || curY < 0 || curX > imageW || curY > imageH || touchCancelled) {
                    scaleButton(false);
                } else if (buttonEnabled) {
                    onClick(v);
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                scaleButton(false);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && !touchCancelled) {
                final float curX = event.getX();
                final float curY = event.getY();
                final float imageW = ringBtnImage.getWidth();
                final float imageH = ringBtnImage.getHeight();
                if (curX < 0 || curY < 0 || curX > imageW || curY > imageH) {
                    touchCancelled = true;
                }
            }
        }

        return false;
    }

    /**
     * true shrinks the whole layout to 95% and stops the ring image's animation; false restores
     * full size and restarts rotation, unless the state is safe, in which case the ring animation
     * is cleared instead.
     */
    private void scaleButton(final boolean scale) {
        if (scale) {
            setScaleX(0.95f);
            setScaleY(0.95f);
        } else {
            setScaleX(1f);
            setScaleY(1f);
            if (animState != stateSafe) {
                startRingRotate(false);
                return;
            }
        }
        ringBtnImage.clearAnimation();
    }

    public final void setStatusText(final String status) {
        statusText.setText(status);
    }

    public final void setButtonEnabled(final boolean enabled) {
        buttonEnabled = enabled;
        ringBtnImage.setClickable(enabled);
    }

    /**
     * showup true fades out the top, ring, beacon, status, bottom, halo, light and wave views,
     * lifts the layout 70dp and drops the bottom panel 20dp; false plays the same animators in
     * reverse. The button is disabled first, and ResultAnimListener handles the end.
     */
    public final void playResultAnim(final boolean showup) {
        setButtonEnabled(false);
        inResult = showup;

        float topStartY, topEndY;
        float animStartA, animEndA;
        float bottomStartY, bottomEndY;
        int haloLightTime;
        int haloLightOffset;
        int seaWaveTime;
        int seaWaveOffset;

        // Hiding fades the halo and light in 200 ms at once and the waves in 250 ms after 150 ms;
        // showing fades the halo and light in 400 ms after 100 ms and the waves in 200 ms at once;
        // every other animator takes 500 ms.
        if (showup) {
            topStartY = 0;
            topEndY = -70;
            animStartA = 1;
            animEndA = 0;
            bottomStartY = 0;
            bottomEndY = 20;
            haloLightTime = 200;
            haloLightOffset = 0;
            seaWaveTime = 250;
            seaWaveOffset = 150;
        } else {
            topStartY = -70;
            topEndY = 0;
            animStartA = 0;
            animEndA = 1;
            bottomStartY = 20;
            bottomEndY = 0;
            haloLightTime = 400;
            haloLightOffset = 100;
            seaWaveTime = 200;
            seaWaveOffset = 0;
        }

        final ObjectAnimator topViewOut = ObjectAnimator.ofFloat(topView, "Alpha", animStartA,
            animEndA);
        topViewOut.setDuration(500);
        final ObjectAnimator beaconViewAlphaOut = ObjectAnimator.ofFloat(ringBtnImage, "Alpha",
            animStartA, animEndA);
        beaconViewAlphaOut.setDuration(500);
        final ObjectAnimator statusAnim = ObjectAnimator.ofFloat(statusText, "Alpha", animStartA,
            animEndA);
        statusAnim.setDuration(500);
        final ObjectAnimator ringBtnAnim = ObjectAnimator.ofFloat(beaconView, "Alpha", animStartA,
            animEndA);
        ringBtnAnim.setDuration(500);
        // Moves this layout itself, not topView, so every child shifts by the 70dp.
        final ObjectAnimator topViewMove = ObjectAnimator.ofFloat(this, "TranslationY",
            DensityUtil.dp(getContext(), topStartY), DensityUtil.dp(getContext(), topEndY));
        topViewMove.setDuration(500);

        final ObjectAnimator bottomViewA = ObjectAnimator.ofFloat(bottomView, "Alpha", animStartA,
            animEndA);
        bottomViewA.setDuration(500);
        final ObjectAnimator bottomViewY = ObjectAnimator.ofFloat(bottomView, "TranslationY",
            DensityUtil.dp(getContext(), bottomStartY),
            DensityUtil.dp(getContext(), bottomEndY));
        bottomViewY.setDuration(500);

        final ObjectAnimator haloAnim = ObjectAnimator.ofFloat(haloView, "Alpha", animStartA,
            animEndA);
        haloAnim.setDuration(haloLightTime);
        haloAnim.setStartDelay(haloLightOffset);

        final ObjectAnimator beacAnim = ObjectAnimator.ofFloat(beaconLightView, "Alpha",
            animStartA, animEndA);
        beacAnim.setDuration(haloLightTime);
        beacAnim.setStartDelay(haloLightOffset);

        final ObjectAnimator seaAnimLeft = ObjectAnimator.ofFloat(seaWaveLeft, "Alpha", animStartA,
            animEndA);
        seaAnimLeft.setDuration(seaWaveTime);
        seaAnimLeft.setStartDelay(seaWaveOffset);

        final ObjectAnimator seaAnimRight = ObjectAnimator.ofFloat(seaWaveRight, "Alpha",
            animStartA, animEndA);
        seaAnimRight.setDuration(seaWaveTime);
        seaAnimRight.setStartDelay(seaWaveOffset);

        // No duration is set on the set, so each child keeps its own duration and delay.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new ResultAnimListener(this));

        animatorSet.playTogether(topViewOut, ringBtnAnim, beaconViewAlphaOut, statusAnim,
            topViewMove, bottomViewA, bottomViewY, haloAnim, beacAnim, seaAnimLeft, seaAnimRight);
        animatorSet.start();
    }

    /**
     * Does nothing in the safe state; otherwise it replaces any ring animation with the entry
     * variant when firstEnter is true, or with the plain rotation when it is false, loading either
     * through the app-wide context.
     */
    public final void startRingRotate(final boolean firstEnter) {
        if (animState != stateSafe) {
            ringBtnImage.clearAnimation();
            Animation animation;
            if (firstEnter) {
                animation = AnimationUtils
                    .loadAnimation(AppContext.context, R.anim.trojan_ringbtn_rotate_alpha);
            } else {
                animation = AnimationUtils.loadAnimation(AppContext.context,
                    R.anim.trojan_ringbtn_rorate);
            }

            ringBtnImage.startAnimation(animation);
        }
    }

    @Override
    public void onClick(final View view) {
        // Reached from an enabled release in onTouch and also as the View.OnClickListener
        // callback; it notifies the state machine, hides the panels, saves the scan time, clears
        // pending risk changes and reports the scan event.
        TrojanStatePublic.getInstance().SendSmMessage(1201);
        setButtonEnabled(false);
        playResultAnim(true);
        TrojanScanManager.getInstance().saveLastScanTime(getContext());
        RiskChangeManager.getInstance().clear();
        Logger.traceEvent();

        EventReporter.reportEvent(getContext(), TrojanExtraKeys.oneKeyScanCountKey, "");
        DataReporter.instance().record(1002, 10020200, 1);
    }
}
