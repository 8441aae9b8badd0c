/*
 * Drives a collapsing header on a StickyLayout that sits above a ListView. The constructor finds
 * the views by id in the activity and makes the layout sticky, with the collapsed height taken
 * from sticky_mini_height. It also registers itself as both the give-up-touch checker and the
 * header height listener. The layout then asks isAtTop whether the list is scrolled to its top. It
 * reports each header height change to onHeaderHeightUpdate, which scales and moves the title
 * block, fades the description, and swaps the main title for the header title near full collapse.
 */
package com.baidu.dusecurity.module.permission.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.ViewUtils;

public final class StickyHeaderController implements GiveUpTouchChecker, HeaderHeightListener {

    private Context context;
    private ListView listView;
    private StickyLayout stickyLayout;
    private TextView mainTitle;
    private View headerTitle;
    private TextView desTitle;
    private LinearLayout titleLayout;
    // the main title's vertical offset when expanded
    private float headerOffset;
    // the header height when collapsed
    private int miniHeight;

    public StickyHeaderController(Activity activity) {
        // Only the application context is kept, for resources and unit conversion; the views are
        // held directly.
        this.context = activity.getApplicationContext();

        listView = (ListView) activity.findViewById(R.id.sticky_list_view);
        stickyLayout = (StickyLayout) activity.findViewById(R.id.sticky_layout);
        mainTitle = (TextView) activity.findViewById(R.id.sticky_main_title);
        headerTitle = (View) activity.findViewById(R.id.sticky_header_title);
        desTitle = (TextView) activity.findViewById(R.id.sticky_des_title);
        titleLayout = (LinearLayout) stickyLayout.findViewById(R.id.sticky_title_layout);

        stickyLayout.setOnGiveUpTouchEventListener(this);

        stickyLayout.setSticky(true);
        // A pixel value, used both as the layout's minimum height and as the collapse target that
        // onHeaderHeightUpdate measures against.
        miniHeight = context.getResources().getDimensionPixelOffset(R.dimen.sticky_mini_height);
        stickyLayout.setMinHeight(miniHeight);
        stickyLayout.setOnHeaderHeightUpdateListener(this);
        stickyLayout.setExpandHeight(80);

        View view = activity.findViewById(R.id.sticky_logo);
        view.setOnClickListener(new StickyBackClickListener(this, activity));
    }

    @Override
    public final void onHeaderHeightUpdate(int expectHeight, int miniHeight) {
        // Here the parameter miniHeight is the current height. progress is 0 with the header fully
        // expanded and 1 when the current height reaches the collapsed height. For example, an
        // expected height of 300, a current height of 200 and a collapsed height of 100 give
        // (300-200)/(300-100) = 0.5.
        float progress = ((float) (expectHeight - miniHeight)) / (expectHeight - this.miniHeight);

        int fromSize = ViewUtils.pxToDp(context, R.dimen.sticky_from_size);
        int toSize = ViewUtils.pxToDp(context, R.dimen.sticky_to_size);
        int fromX = ViewUtils.pxToDp(context, R.dimen.sticky_from_x);
        int toX = ViewUtils.pxToDp(context, R.dimen.sticky_to_x);
        int fromY = ViewUtils.pxToDp(context, R.dimen.sticky_from_y);
        int toY = ViewUtils.pxToDp(context, R.dimen.sticky_to_y);

        // Runs the other way, from 1 when expanded to 0 when collapsed, and is used as the
        // description's alpha.
        float reverseP = 1 - progress;

        // change main title's size
        if (mainTitle != null) {
            // Each transform goes through AnimatorProxy when NEEDS_PROXY is set, which is on
            // platform versions without the View property setters; otherwise the View setters are
            // called directly.
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(mainTitle).setPivotX(0f);
            } else {
                mainTitle.setPivotX(0f);
            }
            // The pivot is at the left edge and the bottom of the title, so it shrinks toward its
            // lower-left corner.
            float pivotY = mainTitle.getMeasuredHeight();
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(mainTitle).setPivotY(pivotY);
            } else {
                mainTitle.setPivotY(pivotY);
            }
            // Scale goes linearly from 1 at progress 0 to toSize/fromSize at progress 1. With
            // sizes 24 and 16, progress 0.5 gives 1 - (1 - 0.667) * 0.5 ≈ 0.83. The float cast
            // avoids integer division.
            final float scale = 1 - (1 - ((float) toSize / fromSize)) * progress;
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(mainTitle).setScaleX(scale);
            } else {
                mainTitle.setScaleX(scale);
            }
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(mainTitle).setScaleY(scale);
            } else {
                mainTitle.setScaleY(scale);
            }
        }
        // fade des title while collapsing
        if (desTitle != null) {
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(desTitle).setAlpha(reverseP);
            } else {
                desTitle.setAlpha(reverseP);
            }
        }
        if (titleLayout != null) {
            // compute header offset
            if (headerOffset <= 0) {
                int[] location = new int[2];
                mainTitle.getLocationOnScreen(location);
                mainTitle.getLocationInWindow(location);
                headerOffset = location[1] - ViewUtils.getStatusBarHeight(context);
            }

            // At full collapse, the block moves right by toX and up by headerOffset, and in
            // between both scale with progress. tx is converted from dp to pixels, while ty is
            // already in pixels.
            float tx = toX * progress;
            float ty = -headerOffset * progress;
            float translationX = ViewUtils.dpToPx(context, tx);
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(titleLayout).setTranslationX(translationX);
            } else {
                titleLayout.setTranslationX(translationX);
            }
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(titleLayout).setTranslationY(ty);
            } else {
                titleLayout.setTranslationY(ty);
            }
            // nearly collapsed: show the header title instead of the main title
            if (miniHeight <= this.miniHeight + ViewUtils.dpToPx(context, 4.5f)) {
                mainTitle.setVisibility(View.GONE);
                headerTitle.setVisibility(View.VISIBLE);
            } else {
                mainTitle.setVisibility(View.VISIBLE);
                headerTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean isAtTop() {
        // The list is at its top only when the first item is the first visible one and that
        // child's top is not above the list's top. An empty list, which has no child at index 0,
        // returns false.
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

}
