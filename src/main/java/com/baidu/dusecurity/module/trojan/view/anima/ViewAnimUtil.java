package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v4.h.bk;
import android.view.View;
import android.view.animation.Interpolator;

public final class ViewAnimUtil {
    // Reset the properties of the view to its default state.
    public static void resetView(final View view) {
        bk.c(view, 1.0f);
        bk.d(view, 1.0f);
        bk.u(view);
        bk.b(view, 0.0f);
        bk.a(view, 0.0f);
        bk.r(view);
        bk.t(view);
        bk.s(view);

        // The pivots come from the measured size, so the view must already be measured. Before
        // that, both pivots are 0.
        view.setPivotY(view.getMeasuredHeight() / 2);
        bk.e(view, view.getMeasuredWidth() / 2);

        bk.q(view).a((Interpolator) null);
    }
}
