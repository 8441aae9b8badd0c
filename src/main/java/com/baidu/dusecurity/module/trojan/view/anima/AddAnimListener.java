/*
 * Reports an added item's animation start and end to its ItemAnimatorBase, passing the holder so
 * the animator can dispatch the matching callbacks. A cancel does nothing here.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

/**
 * Ends an added item's slide in its animator.
 */
final class AddAnimListener implements ViewPropertyAnimatorListener {
    private final ItemAnimatorBase animator;
    private final ViewHolder holder;

    AddAnimListener(ItemAnimatorBase animator, ViewHolder holder) {
        this.animator = animator;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(View view) {
        animator.dispatchAddStarting(holder);
    }

    @Override
    public void onAnimationEnd(View view) {
        animator.onViewAnimationEnd(holder, true);
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
