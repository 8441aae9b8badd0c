/*
 * Tracks cancellation of a panel-hiding animation; only when that animation ends uncancelled does
 * it hide and reset the controller's slide view and tell its action listener that the risk was
 * cleared.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.view.View;

/**
 * An animation listener used to hide panel.
 */
public final class ViewHideListener implements Animator.AnimatorListener {
    final HomepageAnimController controller;
    boolean cancelled;

    public ViewHideListener(final HomepageAnimController gen) {
        controller = gen;
        cancelled = false;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
        cancelled = true;
    }

    /** Set default state when animation ends. */
    @Override
    public final void onAnimationEnd(final Animator animator) {
        if (!cancelled) {
            controller.slideView.setVisibility(View.GONE);
            // Only translationY is reset; any horizontal offset on the slide view is left in
            // place.
            controller.slideView.setTranslationY(0);
            if (controller.actionListener != null) {
                controller.actionListener.onRiskCleared();
            }
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        // Clearing the flag at start lets one instance be reused after a cancel.
        cancelled = false;
    }
}
