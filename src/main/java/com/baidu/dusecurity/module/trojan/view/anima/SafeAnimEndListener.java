/*
 * Handles the slide-out set from HomepageAnimController.playHideAnim. At start it shows the result
 * view when resultY is set. At an uncancelled end it hides and resets the slide view, then either
 * reports onRiskCleared directly or runs a 700 ms phase that fades the top view and moves the
 * result view from resultY to 0, reported by SafeAnimChainListener.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

final class SafeAnimEndListener implements Animator.AnimatorListener {
    final HomepageAnimController controller;
    /**
     * Cleared at each start, so a cancelled run does not suppress the end of a later run.
     */
    boolean cancelled;

    SafeAnimEndListener(final HomepageAnimController gen) {
        controller = gen;
        cancelled = false;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        if (!cancelled) {
            controller.slideView.setVisibility(View.GONE);
            controller.slideView.setTranslationX(0);
            // Mirrors the branch taken in playHideAnim: when resultY is at most 0 the top view
            // already faded during the slide, so only a positive resultY needs the second phase.
            if (controller.resultY <= DensityUtil.dp(controller.context, 0)) {
                if (controller.actionListener != null) {
                    controller.actionListener.onRiskCleared();
                }
            } else {
                final ObjectAnimator topViewAA = ObjectAnimator.ofFloat(controller.topView,
                    "Alpha", 1, 0);

                final ObjectAnimator topViewMove = ObjectAnimator.ofFloat(controller.topView,
                    "TranslationY", DensityUtil.dp(controller.context, 0),
                    DensityUtil.dp(controller.context, -15));

                final ObjectAnimator resultMove = ObjectAnimator.ofFloat(controller.resultView,
                    "TranslationY", controller.resultY,
                    DensityUtil.dp(controller.context, 0));
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(700);
                animatorSet.addListener(new SafeAnimChainListener(this));
                animatorSet.playTogether(topViewAA, topViewMove, resultMove);
                animatorSet.start();
            }
        }
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        cancelled = false;
        if (controller.resultY != -1) {
            controller.resultView.setVisibility(View.VISIBLE);
        }
    }
}
