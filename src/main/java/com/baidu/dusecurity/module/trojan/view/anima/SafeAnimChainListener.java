/*
 * Ends the second, result-reveal phase started by SafeAnimEndListener by telling the controller's
 * action listener, if one is set, that the risk was cleared.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class SafeAnimChainListener extends AnimatorListenerAdapter {
    final SafeAnimEndListener endListener;

    SafeAnimChainListener(final SafeAnimEndListener listener) {
        endListener = listener;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        if (endListener.controller.actionListener != null) {
            endListener.controller.actionListener.onRiskCleared();
        }
        super.onAnimationEnd(animation);
    }
}
