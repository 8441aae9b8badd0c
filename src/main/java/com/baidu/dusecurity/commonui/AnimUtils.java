/*
 * Animation helpers shared by the snackbar and toolbar code.
 */
package com.baidu.dusecurity.commonui;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

final class AnimUtils {
    static final Interpolator DEFAULT_INTERPOLATOR = new FastOutSlowInInterpolator();

    static float lerp(float startValue, float endValue, float fraction) {
        // A fraction of 0 gives startValue and 1 gives endValue; for example, 10 to 20 at 0.25 is
        // 12.5.
        return startValue + (fraction * (endValue - startValue));
    }
}
