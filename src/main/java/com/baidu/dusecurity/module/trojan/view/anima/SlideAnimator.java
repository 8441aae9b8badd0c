/*
 * Item animator that slides removed rows left by the root view's width and brings added rows back
 * in from that same offscreen position.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView.ViewHolder;

/**
 * Animator that slides item views out when removed and back in when added.
 */
public final class SlideAnimator extends ItemAnimatorBase {
    @Override
    protected final void animateRemoveView(final ViewHolder holder) {
        ViewCompat.animate(holder.itemView).translationX(-holder.itemView.getRootView().getWidth())
            .setDuration(getRemoveDuration())
            .setListener(new RemoveAnimListener(this, holder)).start();
    }

    @Override
    protected final void prepareAddView(final ViewHolder holder) {
        // Must run before animateAddView, which only animates to 0; without this offset an added
        // row would not visibly move.
        holder.itemView.setTranslationX(-holder.itemView.getRootView().getWidth());
    }

    @Override
    protected final void animateAddView(final ViewHolder holder) {
        ViewCompat.animate(holder.itemView).translationX(0).setDuration(getAddDuration())
            .setListener(new AddAnimListener(this, holder)).start();
    }
}
