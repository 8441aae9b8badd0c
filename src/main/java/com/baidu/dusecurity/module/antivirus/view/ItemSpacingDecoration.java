/*
 * Leaves a gap below each row of the ignore list and fills it with the card_list_bg colour.
 * getItemOffsets reserves spacing pixels under every child. onDraw paints a band of the same
 * height, starting at the child's bottom plus its bottom margin and spanning the parent's width
 * inside its padding.
 */
package com.baidu.dusecurity.module.antivirus.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.dusecurity.R;

/**
 * A {@link RecyclerView.ItemDecoration} to provide between-item gaps for the
 * {@link IgnoreListAdapter} list
 */
final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    final AntivirusIgnoreListActivity activity;

    /**
     * Fixed at 1 in this class, so both methods always apply the gap.
     */
    private int layoutMode = 1;

    private Paint paint;

    private int spacing = 0;

    public ItemSpacingDecoration(AntivirusIgnoreListActivity activity) {
        super();
        this.activity = activity;
        // getDimension returns pixels as a float, and the cast drops the fraction: 8.75 px becomes
        // 8.
        spacing = (int) activity.getResources().getDimension(R.dimen.ignore_list_item_vertical_interval);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(activity.getResources().getColor(R.color.card_list_bg));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (layoutMode != 1) {
            return;
        }
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // A child that ends at 200 px, with no bottom margin and a spacing of 8, gets a
            // rectangle from 200 to 208.
            final int top = child.getBottom() + lp.bottomMargin;
            final int bottom = top + this.spacing;
            // Draw on between-item gaps.
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Applying vertical gap
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.layoutMode != 1) {
            return;
        }

        outRect.set(0, 0, 0, spacing);
    }
}
