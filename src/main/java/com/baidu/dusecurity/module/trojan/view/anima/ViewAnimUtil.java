/*
 * Restores a view's transform to its defaults (opaque, unscaled, untranslated, unrotated, pivot at
 * its centre) and clears the interpolator on its compat animator.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public final class ViewAnimUtil {
    // Reset the properties of the view to its default state.
    public static void resetView(final View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);

        // Uses the measured size with integer division, so a 101px-wide view pivots at 50 and an
        // unmeasured view pivots at 0.
        view.setPivotY(view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);

        ViewCompat.animate(view).setInterpolator((Interpolator) null);
    }
}
