/*
 * Prepares the homepage for scanning when the attached animator starts: it hides the result view,
 * shows the scan, scan-text and slide views, and starts the scanning_loading view animation on the
 * scan text; the end callback does nothing.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.Logger;

/**
 * Controls the scan animation.
 */
public final class ScanAnimStartListener extends AnimatorListenerAdapter {
    final HomepageAnimController controller;
    boolean cancelled = false;

    public ScanAnimStartListener(final HomepageAnimController gen) {
        controller = gen;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        // Nothing to do.
    }

    /**
     * Start the scan animation when initializing.
     */
    @Override
    public final void onAnimationStart(final Animator animation) {
        controller.resultView.setVisibility(View.GONE);
        controller.scanView.setVisibility(View.VISIBLE);
        controller.scanText.setVisibility(View.VISIBLE);
        controller.slideView.setVisibility(View.VISIBLE);
        cancelled = false;
        Logger.traceEvent();
        // This view animation is not tied to the animator's lifetime; ending the animator does not
        // stop it.
        final Animation loadingA = AnimationUtils.loadAnimation(
            controller.context, R.anim.scanning_loading);
        controller.scanText.startAnimation(loadingA);
    }
}
