package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v4.h.bk;
import android.support.v7.widget.cu;

/**
 * Animator that slides item views out when removed and back in when added.
 */
public final class SlideAnimator extends ItemAnimatorBase {
    @Override
    protected final void animateRemoveView(final cu holder) {
        // Removed items slide left by the root view's width. Added items start at that offset and
        // slide back to 0.
        bk.q(holder.a).b(-holder.a.getRootView().getWidth()).a(k)
            .a(new RemoveAnimListener(this, holder)).b();
    }

    @Override
    protected final void prepareAddView(final cu holder) {
        bk.a(holder.a, -holder.a.getRootView().getWidth());
    }

    @Override
    protected final void animateAddView(final cu holder) {
        bk.q(holder.a).b(0).a(j)
            .a(new AddAnimListener(this, holder)).b();
    }
}
