package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the entry animation the scan button takes taps again and its ring turns.
 */
final class ShowAnimListener extends AnimatorListenerAdapter {
    final TrojanHomepageAnimLayout layout;

    ShowAnimListener(TrojanHomepageAnimLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setButtonEnabled(true);
        layout.startRingRotate(true);
    }
}
