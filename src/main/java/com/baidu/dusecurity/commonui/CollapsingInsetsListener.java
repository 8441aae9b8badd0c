/*
 * Stores each new set of window insets on the collapsing toolbar layout, asks it to lay out again,
 * and returns the insets with the system-window part consumed.
 */
package com.baidu.dusecurity.commonui;

import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

final class CollapsingInsetsListener implements OnApplyWindowInsetsListener {
    final CollapsingToolbarLayout toolbarLayout;

    CollapsingInsetsListener(CollapsingToolbarLayout aLayout) {
        toolbarLayout = aLayout;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {

        // The offset listener later reads the top inset from these stored insets, so they must be
        // set before the next scroll step.
        toolbarLayout.lastInsets = insets;
        toolbarLayout.requestLayout();

        return insets.consumeSystemWindowInsets();
    }
}
