/*
 * Lays out a collapsing app-bar frame and draws its two titles through a CollapsingTextHelper.
 * onLayout stores each child's laid-out position in a per-view ViewOffsetHelper and computes the
 * titles' collapsed and expanded bounds from the first Toolbar child. draw then paints the
 * helper's text at its current position. On attach a CollapsingOffsetListener is registered with a
 * parent AppBarLayout to receive scroll offsets, and on detach it is removed. onLayout subtracts
 * the top inset held in lastInsets from the pinned offset.
 */
package com.baidu.dusecurity.commonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baidu.dusecurity.R;

/**
 * The collapsing part of an app bar, with two titles in a row: the first (e.g. a count) and the
 * second (its text). Expanded they stand large below the toolbar; as the bar scrolls away they
 * shrink into the toolbar. Pinned and parallax children move with the scroll
 * (CollapsingOffsetListener).
 */
public final class CollapsingToolbarLayout extends FrameLayout {
    /**
     * Holds both titles' sources, display text, paints, colors, bounds and current position.
     * onLayout, draw and the title setters all work through it.
     */
    public final CollapsingTextHelper collapsingTextHelper;
    /**
     * Last window insets kept for onLayout, which takes their top inset out of the pinned offset;
     * null counts as zero.
     */
    WindowInsetsCompat lastInsets;
    int currentOffset;
    Drawable contentScrim;
    Drawable statusBarScrim;
    /**
     * Created on the first attach and reused, so the same instance that was added can be removed
     * on detach.
     */
    private CollapsingOffsetListener offsetListener;
    /**
     * Reused on every layout for the toolbar's rectangle, so no Rect is allocated per pass.
     */
    private final Rect tmpRect = new Rect();

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsingTextHelper = new CollapsingTextHelper(this);
        // Title size changes follow the shared fast-out-slow-in curve.
        collapsingTextHelper.textSizeInterpolator = AnimUtils.DEFAULT_INTERPOLATOR;
        // A ViewGroup that will not draw can have its draw call skipped, and the titles are
        // painted only in draw.
        setWillNotDraw(false);
        // Window insets are delivered to CollapsingInsetsListener, which is given this layout.
        ViewCompat.setOnApplyWindowInsetsListener(this, new CollapsingInsetsListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only an AppBarLayout parent reports scroll offsets; under any other parent nothing moves
        // with the scroll.
        if (parent instanceof AppBarLayout) {
            if (offsetListener == null) {
                offsetListener = new CollapsingOffsetListener(this, (byte) 0);
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }
        // Asks for window insets to be dispatched again, so this view receives them once it is
        // attached.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener instance that was added on attach; a parent that is not an
        // AppBarLayout never had it added.
        if (offsetListener != null && getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Records each child's laid-out place for the offsets, and puts the titles: collapsed in the
     * toolbar, expanded below it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Toolbar toolbar = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewOffsetHelper helper = getViewOffsetHelper(child);
            // Saves the position FrameLayout just gave the child in its ViewOffsetHelper, for use
            // by later offsets.
            helper.layoutTop = child.getTop();
            helper.layoutLeft = child.getLeft();
            // Only the first Toolbar child counts.
            if (toolbar == null && child instanceof Toolbar) {
                toolbar = (Toolbar) child;
            }
        }
        if (toolbar != null) {
            // tmpRect gets the toolbar's rectangle as placed in this layout's coordinates.
            DescendantRectHelper.offsetDescendantRect(this, toolbar, tmpRect);
            // Fully collapsed, the pinned toolbar has moved down by the scroll range.
            int pinned = bottom - top - toolbar.getHeight() - (lastInsets != null ? lastInsets.getSystemWindowInsetTop() : 0);
            // For example, a 300 px tall layout with a 56 px toolbar and a 24 px top inset gives
            // pinned = 300 - 56 - 24 = 220. A toolbar at top 24 then puts the collapsed title
            // between 244 and 300, inset sideways by the title margins.
            collapsingTextHelper.collapsedBounds.set(tmpRect.left + toolbar.getTitleMarginStart(), tmpRect.top + pinned,
                    tmpRect.right - toolbar.getTitleMarginEnd(), tmpRect.bottom + pinned);
            // The expanded title spans from just below the toolbar down to the padded bottom. It
            // starts one title margin in from the left padding and ends at the right padding.
            collapsingTextHelper.expandedBounds.set(getPaddingLeft() + toolbar.getTitleMarginStart(), tmpRect.bottom,
                    right - left - getPaddingRight(), bottom - top - getPaddingBottom());
            // The minimum height keeps room for the toolbar, and getScrimTriggerOffset doubles it.
            setMinimumHeight(toolbar.getHeight());
        }
        // Runs even without a toolbar, in which case the helper keeps the bounds from the last
        // layout that had one.
        collapsingTextHelper.recalculate();
    }

    /**
     * Draws the first title, then the second right after it.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        CollapsingTextHelper helper = collapsingTextHelper;
        // Both titles share currentTop, and x moves right by the first title's width so the second
        // follows it. For example, a first title 40 px wide at left 16 puts the second at 56.
        float x = helper.currentLeft;
        // Either title may be missing; a null display text draws nothing.
        if (helper.collapsedDisplayText != null) {
            canvas.drawText(helper.collapsedDisplayText, 0, helper.collapsedDisplayText.length(), x, helper.currentTop,
                    helper.collapsedTextPaint);
            x += helper.collapsedTextWidth;
        }
        if (helper.expandedDisplayText != null) {
            // The helper draws the second title itself, at the position passed in.
            helper.draw(canvas, x, helper.currentTop);
        }
    }

    /**
     * Each view keeps one ViewOffsetHelper in its tag, made on first request, so its layout
     * position and later offsets stay with the view.
     */
    static ViewOffsetHelper getViewOffsetHelper(View view) {
        ViewOffsetHelper helper = (ViewOffsetHelper) view.getTag(R.id.view_offset_helper);
        if (helper == null) {
            helper = new ViewOffsetHelper(view);
            view.setTag(R.id.view_offset_helper, helper);
        }
        return helper;
    }

    /**
     * Below this height the scrims would show.
     */
    final int getScrimTriggerOffset() {
        // This is twice the minimum height that onLayout sets from the toolbar; a 56 px toolbar
        // gives 112.
        return 2 * ViewCompat.getMinimumHeight(this);
    }

    /**
     * Clearing the cached display text makes recalculate rebuild it from the new source.
     */
    public void setFirstTitle(CharSequence title) {
        collapsingTextHelper.collapsedTextSource = title;
        collapsingTextHelper.collapsedDisplayText = null;
        collapsingTextHelper.recalculate();
    }

    /**
     * The second title is the helper's expanded text, reset the same way as the first.
     */
    public void setSecondTitle(CharSequence title) {
        collapsingTextHelper.expandedTextSource = title;
        collapsingTextHelper.expandedDisplayText = null;
        collapsingTextHelper.recalculate();
    }

    /**
     * Sets the helper's expanded and collapsed text colors together, then recalculates.
     */
    public void setTitleAllColor(int color) {
        collapsingTextHelper.expandedTextColor = color;
        collapsingTextHelper.collapsedTextColor = color;
        collapsingTextHelper.recalculate();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that fail this check are converted through generateLayoutParams when a child is
        // added, so every child ends up with CollapsingLayoutParams.
        return p instanceof CollapsingLayoutParams;
    }

    /**
     * Each way of creating child params yields CollapsingLayoutParams, which matches
     * checkLayoutParams.
     */
    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new CollapsingLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CollapsingLayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CollapsingLayoutParams(p);
    }
}
