package com.baidu.dusecurity.module.trojan.view.anima;

import android.content.Context;

/**
 * The utility used to calculate the view size.
 */
public final class DensityUtil {
    /**
     * Convert dp to pixels.
     *
     * @return pixels
     */
    public static float dp(final Context context, final float dps) {
        // For example, 30 dp at a density of 2.0 gives 60.0 px. The result is not rounded.
        return dps * context.getResources().getDisplayMetrics().density;
    }
}
