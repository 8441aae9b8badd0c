/*
 * Frame layout params that also carry a child's collapse mode and parallax multiplier. The XML
 * constructor reads both values; the copy constructors keep the defaults. The offset listener
 * casts every child's params to this type.
 */
package com.baidu.dusecurity.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class CollapsingLayoutParams extends FrameLayout.LayoutParams {
  /**
   * The offset listener reads 1 as pin and 2 as parallax; 0 and any other value leave the child
   * where it is.
   */
  int collapseMode = 0;

  float collapseParallaxMultiplier = 0.5f;

  public CollapsingLayoutParams(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    final TypedArray a = context.obtainStyledAttributes(attrs,
            android.support.design.R.styleable.CollapsingToolbarLayout_Layout);
    // Indices 0 and 1 are positions in the CollapsingToolbarLayout_Layout styleable array, and the
    // defaults match the field initializers.
    collapseMode = a.getInt(0, 0);
    collapseParallaxMultiplier = a.getFloat(1, 0.5f);
    a.recycle();
  }

  public CollapsingLayoutParams(final ViewGroup.LayoutParams source) {
    super(source);
  }

  public CollapsingLayoutParams(final FrameLayout.LayoutParams source) {
    super(source);
  }
}
