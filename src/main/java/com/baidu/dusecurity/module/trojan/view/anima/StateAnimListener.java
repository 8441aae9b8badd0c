/*
 * At the end of an uncancelled state-change animation, reads the panel's pendingAction and
 * forwards it to the panel listener: 1 reports cleared, 2 ignored, 5 fixed; other values and a
 * null listener do nothing.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * A listener for state change animation.
 */
public final class StateAnimListener extends AnimatorListenerAdapter {
    final PanelAnimator panel;
    boolean cancelled = false;

    /**
     * Construct the listener for the panel context.
     */
    public StateAnimListener(final PanelAnimator anim) {
        panel = anim;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        if (!cancelled) {
            // pendingAction is read when the animation ends, so a value changed while it runs
            // decides the callback.
            switch (panel.pendingAction) {
            case 1:
                if (panel.listener != null) {
                    panel.listener.onRiskCleared();
                }
                break;

            case 2:
                if (panel.listener != null) {
                    panel.listener.onRiskIgnored();
                }
                break;

            case 5:
                if (panel.listener != null) {
                    panel.listener.onRiskFixed();
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        // Do nothing.
    }
}
