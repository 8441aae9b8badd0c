package com.baidu.dusecurity.commonui;

import android.support.v4.h.bd;
import android.support.v4.h.dz;
import android.view.View;

/**
 * Keeps the last insets on the layout for the offset math in CollapsingOffsetListener, then asks
 * for a new layout pass.
 */
final class CollapsingInsetsListener implements bd {
    final CollapsingToolbarLayout toolbarLayout;

    CollapsingInsetsListener(CollapsingToolbarLayout aLayout) {
        toolbarLayout = aLayout;
    }

    @Override
    public final dz onApplyWindowInsets(View v, dz insets) {

        toolbarLayout.lastInsets = insets;
        toolbarLayout.requestLayout();

        return insets.f();
    }
}
