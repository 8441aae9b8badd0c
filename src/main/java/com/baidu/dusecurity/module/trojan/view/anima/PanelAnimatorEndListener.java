/*
 * Listens to the footer fade set. When the fade ends without a cancel, it clears the owner's
 * animating flag and calls the owner's callback as it stands at that moment. Its cancelled flag
 * belongs to this listener alone and resets at each start.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;

import com.baidu.dusecurity.util.Logger;

final class PanelAnimatorEndListener implements Animator.AnimatorListener {

    boolean cancelled;
    final PanelAnimator owner;

    PanelAnimatorEndListener(PanelAnimator panelAnimator) {
        owner = panelAnimator;
        cancelled = false;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            Logger.traceEvent();
            owner.animating = false;
            if (owner.callback != null) {
                owner.callback.onStateChanged();
            }
        }

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationStart(Animator animation) {
        cancelled = false;
    }
}
