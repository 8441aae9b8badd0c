/*
 * Update listener that HomepageAnimController attaches to the top view's alpha animator, called
 * once per frame with the current alpha.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

final class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final HomepageAnimController controller;
    ObjectAnimator animator;

    TranslationUpdateListener(final HomepageAnimController gen) {
        controller = gen;
        animator = null;
    }

    // The computed distance is not used.
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Unboxing requires a Float animated value, which the ofFloat animator supplies.
        Math.abs((Float) animation.getAnimatedValue() - 0.5);
    }
}
