/*
 * Animator listener that calls start(true) on the beacon light view it was built with each time
 * the animation it is attached to ends.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Callback for beacon animation. */
final class BeaconAnimListener extends AnimatorListenerAdapter {
    final BeaconLightView lightView;

    BeaconAnimListener(final BeaconLightView view) {
        lightView = view;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        lightView.start(true);
    }
}
