/*
 * Queues add and remove animations from RecyclerView until runPendingAnimations moves them into
 * running lists and hands each view to the subclass, while moves and changes are reported finished
 * at once. A holder leaves a running list only through onViewAnimationEnd, which listeners such as
 * RemoveAnimListener call when a view's animation ends. That call dispatches the matching add or
 * remove finish and, once all four lists are empty, the overall finish. endAnimation and
 * endAnimations cancel the view's animator, set translationX back to 0 and empty the lists.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the item animators: queues added and removed items until runPendingAnimations, lets the
 * subclass animate each view, and finishes moves and changes at once.
 */
public abstract class ItemAnimatorBase extends SimpleItemAnimator {
    /**
     * Pending lists hold holders queued by animateRemove and animateAdd whose animation has not
     * started yet.
     */
    private final List<ViewHolder> pendingRemovals = new ArrayList<ViewHolder>();
    private final List<ViewHolder> pendingAdditions = new ArrayList<ViewHolder>();
    /**
     * Running lists hold holders whose animation was started by runPendingAnimations and has not
     * yet been reported finished.
     */
    private final List<ViewHolder> runningRemovals = new ArrayList<ViewHolder>();
    private final List<ViewHolder> runningAdditions = new ArrayList<ViewHolder>();

    protected abstract void animateRemoveView(ViewHolder holder);

    protected abstract void prepareAddView(ViewHolder holder);

    protected abstract void animateAddView(ViewHolder holder);

    @Override
    public boolean animateRemove(ViewHolder holder) {
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        // prepareAddView runs when the add is queued, before runPendingAnimations starts
        // animateAddView on the same holder.
        prepareAddView(holder);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Returning false tells RecyclerView that no runPendingAnimations call is needed for this
        // move.
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder,
            int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        // The new holder gets its own finish only when it exists and is a different view from the
        // old one.
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // The loop walks a copy because it removes each holder from the list being read; removals
        // start before additions.
        for (ViewHolder holder : new ArrayList<ViewHolder>(pendingRemovals)) {
            pendingRemovals.remove(holder);
            runningRemovals.add(holder);
            animateRemoveView(holder);
        }
        for (ViewHolder holder : new ArrayList<ViewHolder>(pendingAdditions)) {
            pendingAdditions.remove(holder);
            runningAdditions.add(holder);
            animateAddView(holder);
        }
    }

    /** Called by the listeners when a view's animation ends or is cancelled. */
    void onViewAnimationEnd(ViewHolder holder, boolean add) {
        holder.itemView.setTranslationX(0);
        // remove returns false when the holder is not running in that list, so a repeated end,
        // such as endAnimation calling both kinds, dispatches nothing twice.
        if (!(add ? runningAdditions : runningRemovals).remove(holder)) {
            return;
        }
        if (add) {
            dispatchAddFinished(holder);
        } else {
            dispatchRemoveFinished(holder);
        }
        // isRunning checks all four lists, so the overall finish goes out only after the last
        // running or pending holder.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(ViewHolder item) {
        ViewCompat.animate(item.itemView).cancel();
        item.itemView.setTranslationX(0);
        // A holder that was still pending never started, so its finish is dispatched here
        // directly.
        if (pendingRemovals.remove(item)) {
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            dispatchAddFinished(item);
        }
        // Calling with both true and false covers a holder running in either list; the call for
        // the other list returns early.
        onViewAnimationEnd(item, true);
        onViewAnimationEnd(item, false);
    }

    @Override
    public void endAnimations() {
        for (ViewHolder holder : new ArrayList<ViewHolder>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (ViewHolder holder : new ArrayList<ViewHolder>(pendingAdditions)) {
            endAnimation(holder);
        }
        for (ViewHolder holder : new ArrayList<ViewHolder>(runningRemovals)) {
            endAnimation(holder);
        }
        for (ViewHolder holder : new ArrayList<ViewHolder>(runningAdditions)) {
            endAnimation(holder);
        }
        // Dispatched even when no list held anything.
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty()
                || !runningRemovals.isEmpty() || !runningAdditions.isEmpty();
    }
}
