/*
 * Runs the enter animations for a panel screen and what follows them. Each animateIn method fades
 * and slides views into place with ObjectAnimators, plays them together in a fresh main
 * AnimatorSet and sets animating. The class listens to that set: when it ends without a cancel,
 * onAnimationEnd picks a follow-up from pendingAction, such as a listener call, the callback or
 * the footer fade set. The views, hiddenOffset, fadeAnimatorSet, pendingAction and listener are
 * public fields that the caller must assign before it starts the matching animation.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.dusecurity.module.trojan.StateListener;
import com.baidu.dusecurity.module.trojan.TrojanActionListener;
import com.baidu.dusecurity.util.Logger;

public final class PanelAnimator implements Animator.AnimatorListener {
    /**
     * Replaced by each animateIn call that is not ignored. onAnimationEnd calls it when
     * pendingAction is 3, and PanelAnimatorEndListener calls it after the footer fade.
     */
    public StateListener callback;
    public CoordinatorLayout coordinatorLayout;
    public RecyclerView topRecyclerView;
    public RecyclerView bottomRecyclerView;
    public LinearLayout headerLayout;
    public View headerView;
    public View contentView;
    public View footerView;
    public View footerContainer;
    public View overlayView;
    /**
     * Start TranslationY of the content and recycler views in animateInPrimary and
     * animateInOverlay. It is used as given, in pixels, and is not passed through DensityUtil.dp.
     */
    public float hiddenOffset;
    /**
     * Renewed before every run so that this class is its only listener and it holds only the
     * current animators.
     */
    public AnimatorSet mainAnimatorSet;
    /**
     * The caller must assign this before animateInFooter, which sets it up. Only onAnimationEnd
     * starts it, and only when pendingAction is 4.
     */
    public AnimatorSet fadeAnimatorSet;
    public View anchorView;
    /**
     * Chooses the step onAnimationEnd runs. Values 1, 5 and 2 call the listener, 3 calls the
     * callback and 4 starts the fade set. Any other value does nothing.
     */
    public int pendingAction;
    /**
     * Set to true just after the main set starts, and set back to false in onAnimationEnd even
     * after a cancel. While it is true, any further animateIn call is dropped.
     */
    public boolean animating;
    /**
     * Android calls onAnimationCancel before onAnimationEnd. This flag lets a cancelled run skip
     * its pending action, and onAnimationStart clears it for the next run.
     */
    private boolean cancelled;
    private final float startAlpha;
    private final float endAlpha;
    private final float startY;
    /**
     * Header start offset in dp: the header slides in from 15 dp above its resting position.
     */
    private final float slideDistance;
    private final float endY;
    /**
     * Length of the main set in milliseconds. The footer fade uses a separate 150 ms.
     */
    private final int animDuration;
    public boolean visible;
    public TrojanActionListener listener;
    public Context context;

    /**
     * Only the context and the constants are set here. Every view field stays null until the
     * caller assigns it.
     */
    public PanelAnimator(Context context) {
        animating = false;
        cancelled = false;
        startAlpha = 0.0f;
        endAlpha = 1.0f;
        startY = 0.0f;
        slideDistance = -15.0f;
        endY = 0.0f;
        animDuration = 300;
        visible = false;
        this.context = context;
    }

    /**
     * Shows the content and hides the footer container, the layout that animateInPrimary and
     * animateInOverlay expect.
     */
    public final void resetPanels() {
        setContentVisible(true);
        setFooterVisible(false);
    }

    public final void setFooterVisible(boolean visible) {
        if (visible) {
            footerContainer.setVisibility(View.VISIBLE);
        } else {
            footerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The header fades from 0 to 1 and slides from slideDistance to endY, both converted by
     * DensityUtil.dp. The content view and the bottom recycler slide from hiddenOffset to the same
     * end value. All four run together for 300 ms.
     */
    public final void animateInPrimary(StateListener callback) {
        // A call made during a running animation keeps neither its callback nor its animators.
        if (!isAnimating()) {
            this.callback = callback;
            Logger.traceEvent();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(headerLayout, "Alpha", 0.0f, 1.0f);
            ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(headerLayout, "TranslationY",
                    DensityUtil.dp(context, slideDistance), DensityUtil.dp(context, endY)
            );
            ObjectAnimator slideContentUpAnimator = ObjectAnimator.ofFloat(
                    contentView, "TranslationY",
                    hiddenOffset, DensityUtil.dp(context, endY)
            );
            ObjectAnimator slideRecyclerAnimator = ObjectAnimator.ofFloat(
                    bottomRecyclerView, "TranslationY",
                    hiddenOffset, DensityUtil.dp(context, endY)
            );
            renewMainAnimatorSet();
            mainAnimatorSet.setDuration(animDuration);
            mainAnimatorSet.playTogether(
                    alphaAnimator, slideUpAnimator, slideContentUpAnimator,
                    slideRecyclerAnimator
            );
            mainAnimatorSet.start();
            // Set after start(). start() reports onAnimationStart right away, which resets
            // cancelled for this run.
            animating = true;
            return;
        }
        Logger.traceFlush();
    }

    public final void setContentVisible(boolean visible) {
        if (visible) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    public final void resetOverlay() {
        setContentVisible(true);
        setFooterVisible(false);
    }

    /**
     * Same sequence as animateInPrimary, but the overlay view takes the header's fade and slide,
     * and the top recycler takes the bottom recycler's slide.
     */
    public final void animateInOverlay(StateListener callback) {
        if (!isAnimating()) {
            this.callback = callback;
            Logger.traceEvent();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(overlayView, "Alpha", 0.0f, 1.0f);
            ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(overlayView, "TranslationY",
                    DensityUtil.dp(context, slideDistance), DensityUtil.dp(context, endY)
            );
            ObjectAnimator slideContentAnimator = ObjectAnimator.ofFloat(
                    contentView, "TranslationY",
                    hiddenOffset, DensityUtil.dp(context, endY)
            );
            ObjectAnimator slideRecyclerAnimator = ObjectAnimator.ofFloat(
                    topRecyclerView, "TranslationY",
                    hiddenOffset, DensityUtil.dp(context, endY)
            );
            renewMainAnimatorSet();
            mainAnimatorSet.setDuration(animDuration);
            mainAnimatorSet.playTogether(
                    alphaAnimator, slideAnimator, slideContentAnimator,
                    slideRecyclerAnimator
            );
            mainAnimatorSet.start();
            animating = true;
            return;
        }
        Logger.traceFlush();
    }

    /**
     * Swaps the content view for the footer container. It also sets the footer view's alpha to 0,
     * so the footer stays invisible until animateInFooter's fade set raises it.
     */
    public final void hideFooter() {
        Logger.traceEvent();
        setContentVisible(false);
        setFooterVisible(true);
        footerView.setAlpha(0);
    }

    /**
     * The main set slides the header down and the footer container up. The footer's fade goes into
     * fadeAnimatorSet, which starts only from onAnimationEnd when pendingAction is 4.
     */
    public final void animateInFooter(StateListener callback) {
        if (!isAnimating()) {
            this.callback = callback;
            Logger.traceEvent();
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(headerLayout, "Alpha", 0.0f, 1.0f);
            ObjectAnimator slideHeaderAnimator = ObjectAnimator.ofFloat(headerLayout, "TranslationY",
                    DensityUtil.dp(context, slideDistance), DensityUtil.dp(context, endY)
            );
            // Starts one content-height below, using the height the content view reports at call
            // time, in pixels.
            ObjectAnimator slideFooterAnimator = ObjectAnimator.ofFloat(footerContainer,
                    "TranslationY",
                    contentView.getHeight(),
                    DensityUtil.dp(context, endY)
            );
            ObjectAnimator alphaFooterAnimator = ObjectAnimator.ofFloat(footerView, "Alpha", 0.0f,
                    1.0f
            );
            renewMainAnimatorSet();
            mainAnimatorSet.setDuration(animDuration);
            mainAnimatorSet.playTogether(alphaAnimator, slideHeaderAnimator, slideFooterAnimator);
            fadeAnimatorSet.setDuration(150);
            fadeAnimatorSet.getChildAnimations().clear();
            // Clearing the listeners first keeps repeated calls from stacking
            // PanelAnimatorEndListeners on the reused fade set.
            fadeAnimatorSet.removeAllListeners();
            fadeAnimatorSet.addListener(new PanelAnimatorEndListener(this));
            fadeAnimatorSet.play(alphaFooterAnimator);
            mainAnimatorSet.start();
            animating = true;
            return;
        }
        Logger.traceEvent();
    }

    public final boolean isAnimating() {
        return animating;
    }

    /**
     * getChildAnimations returns a copy, so clearing it leaves the earlier animators in the set.
     * Each run therefore starts from a new set, with this as its listener.
     */
    public final void renewMainAnimatorSet() {
        mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.addListener(this);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    /**
     * Example: with pendingAction 4, the main set ends, animating drops to false and the fade
     * starts. PanelAnimatorEndListener then calls the callback when the fade is done.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        animating = false;
        if (!cancelled) {
            // Run the action queued for the end of the animation
            switch (pendingAction) {
                case 1: {
                    if (listener != null) {
                        listener.onRiskCleared();
                    }
                    break;
                }
                case 5: {
                    if (listener != null) {
                        listener.onRiskFixed();
                    }
                    break;
                }
                case 2: {
                    if (listener != null) {
                        listener.onRiskIgnored();
                    }
                    break;
                }
                case 4: {
                    fadeAnimatorSet.start();
                    break;
                }
                case 3: {
                    if (callback != null) {
                        callback.onStateChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    /**
     * Runs on each start, so a cancel from an earlier run does not block this run's follow-up.
     */
    @Override
    public final void onAnimationStart(Animator animation) {
        cancelled = false;
    }
}
