/*
 * Holds the homepage views and runs their animations. setBackgroundState swaps the background
 * drawable, setScanVisible toggles the loading indicator, and playHideAnim starts a delayed
 * slide-out whose end is handled by SafeAnimEndListener. Those listeners read this object's public
 * fields directly, so the views, context and resultY must be set before playHideAnim runs.
 * actionListener, stored by playHideAnim, receives onRiskCleared when the sequence completes.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.module.trojan.TrojanActionListener;
import com.baidu.dusecurity.module.trojan.view.TrojanScanManager;
import com.baidu.dusecurity.util.Logger;

/**
 * Animation utility for homepage animations.
 */
public final class HomepageAnimController {

    public View topView;

    public View slideView;

    // Loading view while scanning.
    public View loadingContainer;

    public TextView loadingText;

    public View scanView;

    public View resultView;

    public TextView scanText;

    public View backgroundView;

    public Context context;
    /**
     * -1 means no result view to reveal; any value at or below zero (dp(context, 0) is always 0)
     * makes playHideAnim fade the top view during the slide and skips the reveal phase.
     */
    public int resultY = -1;
    public TrojanActionListener actionListener;

    public HomepageAnimController(final Context context) {
        this.context = context;
    }

    // Set the background according to type.
    public final void setBackgroundState(final int state) {
        // Values 1, 2 and 3 select the scan, safe and dangerous drawables; any other value leaves
        // the background unchanged.
        switch (state) {
        case 1:
            TrojanScanManager.getInstance().setViewBackground(backgroundView, context.getResources()
                .getDrawable(R.drawable.trojan_homepage_background_scan));
            break;

        case 2:
            TrojanScanManager.getInstance().setViewBackground(backgroundView, context.getResources()
                .getDrawable(R.drawable.trojan_homepage_background_safe));
            break;

        case 3:
            TrojanScanManager.getInstance().setViewBackground(backgroundView, context.getResources()
                .getDrawable(R.drawable.trojan_homepage_background_dangerous));
            break;

        default:
            break;
        }
    }

    /**
     * Play an animation to hide homepage's top view.
     */
    public final void playHideAnim(final TrojanActionListener listener) {
        actionListener = listener;
        // Once the top view is fully transparent the animation is skipped, although the listener
        // has already been replaced.
        if (isVisibleAlpha()) {
            final ObjectAnimator topViewAA = ObjectAnimator.ofFloat(topView, "Alpha", 1, 0);
            final ObjectAnimator topViewMove = ObjectAnimator.ofFloat(topView, "TranslationY",
                DensityUtil.dp(context, 0),
                DensityUtil.dp(context, -15));

            final ObjectAnimator statusAnim = ObjectAnimator.ofFloat(slideView,
                "TranslationX", DensityUtil.dp(context, 0), -slideView.getWidth());
            topViewAA.addUpdateListener(new TranslationUpdateListener(this));

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setStartDelay(700);
            animatorSet.setDuration(300);
            animatorSet.addListener(new SafeAnimEndListener(this));
            // Example: resultY -1 fades and lifts the top view together with the slide; resultY
            // 200 runs the slide alone and leaves the fade to the end listener.
            if (resultY <= DensityUtil.dp(context, 0)) {
                animatorSet.playTogether(topViewAA, topViewMove, statusAnim);
            } else {
                animatorSet.playTogether(statusAnim);
            }
            animatorSet.start();
        }
    }

    public final void setScanVisible(final boolean visible) {
        // false shows the loading container and starts the scanning_loading animation on its text;
        // true stops that animation and hides the container.
        if (!visible) {
            loadingContainer.setVisibility(View.VISIBLE);
            Logger.traceEvent();
            final Animation loadingA = AnimationUtils.loadAnimation(
                context, R.anim.scanning_loading);
            loadingText.startAnimation(loadingA);
        } else {
            Logger.traceEvent();
            loadingText.clearAnimation();
            loadingContainer.setVisibility(View.GONE);
        }
    }

    public final boolean isVisibleAlpha() {
        return topView.getAlpha() != 0;
    }
}
