/*
 * Runs on each app bar scroll step. It stores the offset on the collapsing toolbar layout and
 * shifts each child by its collapse mode. It also moves the title text between its expanded and
 * collapsed state, and gives the app bar its target elevation only when it is fully collapsed. It
 * relies on the insets saved by the insets listener and on the layout's text helper. Every child
 * must carry CollapsingLayoutParams, or the cast throws.
 */
package com.baidu.dusecurity.commonui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.AppBarLayout.OnOffsetChangedListener;
import android.support.v4.view.ViewCompat;
import android.view.View;

final class CollapsingOffsetListener implements OnOffsetChangedListener {
  final CollapsingToolbarLayout toolbarLayout;

  private CollapsingOffsetListener(final CollapsingToolbarLayout toolbarLayout) {
    this.toolbarLayout = toolbarLayout;
  }

  CollapsingOffsetListener(final CollapsingToolbarLayout toolbarLayout, final byte unused) {
    this(toolbarLayout);
  }

  @Override
  public final void onOffsetChanged(final AppBarLayout layout, final int verticalOffset) {
    toolbarLayout.currentOffset = verticalOffset;
    int expandedPercentageOffset;
    // With no insets stored yet, the top inset counts as 0.
    final int insetTop = toolbarLayout.lastInsets != null ? toolbarLayout.lastInsets.getSystemWindowInsetTop() : 0;
    final int collapsingOffset = layout.getTotalScrollRange();

    for (int i = 0, z = toolbarLayout.getChildCount(); i < z; i++) {
      final View child = toolbarLayout.getChildAt(i);
      final CollapsingLayoutParams childLp = (CollapsingLayoutParams) child.getLayoutParams();
      final ViewOffsetHelper offsetHelper = CollapsingToolbarLayout.getViewOffsetHelper(child);

      switch (childLp.collapseMode) {
        case 1: // pin
          // A pinned child moves down by the scroll amount only while the visible height still
          // fits it. For example, height 300, inset 24 and offset -100 leave 176; a taller child
          // stops moving and keeps its last offset.
          if (toolbarLayout.getHeight() - insetTop + verticalOffset >= child.getHeight()) {
            offsetHelper.setTargetTop(-verticalOffset);
          }
          break;

        case 2: // parallax
          // With multiplier 0.5 and offset -100, the child moves down 50, so it scrolls up at half
          // the app bar's speed.
          offsetHelper.setTargetTop(Math.round(childLp.collapseParallaxMultiplier * -verticalOffset));
          break;
      }
    }
    if (toolbarLayout.contentScrim != null || toolbarLayout.statusBarScrim != null) {
      toolbarLayout.getHeight();
      toolbarLayout.getScrimTriggerOffset();
    }
    if(toolbarLayout.statusBarScrim != null && insetTop > 0){
      // Redraws on each animation frame while a status-bar scrim exists and there is a top inset.
      ViewCompat.postInvalidateOnAnimation(toolbarLayout);
    }
    // This is the scroll distance over which the text goes from expanded to collapsed: full height
    // minus minimum height minus top inset.
    expandedPercentageOffset = toolbarLayout.getHeight() - ViewCompat.getMinimumHeight(toolbarLayout) - insetTop;

    final CollapsingTextHelper textHelper = toolbarLayout.collapsingTextHelper;
    float fraction = 0;
    // The fraction is |offset| divided by that distance, clamped to [0, 1]. For example, offset
    // -60 over a distance of 120 gives 0.5.
    if( (fraction = (float) Math.abs(verticalOffset)/expandedPercentageOffset ) < 0){
      fraction = 0f;
    } else if(fraction > 1 ){
      fraction = 1.f;
    }
    // The text is recalculated only when the fraction actually changes, which skips repeated
    // ellipsizing and measuring.
    if (fraction != textHelper.expandedFraction) {
      textHelper.expandedFraction = fraction;
      textHelper.calculate();
    }
    // Full collapse means |offset| equals the total scroll range; at any other offset the
    // elevation is 0.
    if (Math.abs(verticalOffset) == collapsingOffset) {
      ViewCompat.setElevation(layout,layout.getTargetElevation());
    } else{
      ViewCompat.setElevation(layout, 0f);
    }
  }

}
