package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the homepage's result animation: shown, it lets the homepage open the next screen; hidden,
 * it plays the entry animation and restores the button's scale.
 */
public final class ResultAnimListener extends AnimatorListenerAdapter {
    final TrojanHomepageAnimLayout layout;

    public ResultAnimListener(TrojanHomepageAnimLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.inResult) {
            layout.stateCallback.onRiskCleared();
        } else {
            TrojanHomepageAnimLayout.playEntryAnim(layout);
            TrojanHomepageAnimLayout.restoreScale(layout);
        }
    }
}
