/*
 * Shrinks a TextView's font one pixel at a time until the text fits the width inside the padding,
 * never going below a floor, and refits whenever the width or the text changes. Every fit starts
 * again from the size read from the layout in the constructor, so text that gets shorter grows
 * back toward that size.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoAdjustTextSizeTextView extends TextView {

    private static float density = 1;
    private Paint paint = new Paint();
    private float originalTextSize;
    private float minTextSize;

    public AutoAdjustTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.set(this.getPaint());
        // 获取屏幕密度
        density = DensityUtil.dp(this.getContext(), 1);
        originalTextSize = this.getTextSize();
        minTextSize = 1 * density;
    }

    // 根据文字宽度调整字体大小
    private void adjustTextSize(String showStr, int viewWidth) {
        if (viewWidth > 0) {
            // 减去内间距,不然算上去就没有内间距了
            float desiredWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
            float textSize = originalTextSize;
            paint.set(this.getPaint());
            paint.setTextSize(textSize);
            // Measures with a copy of the view's paint, so only the final setTextSize touches the
            // TextView; e.g. from 40 with a floor of 3 it tries 39, 38 and so on, stopping at the
            // first size that fits or at 3.
            while (textSize > minTextSize && paint.measureText(showStr) > desiredWidth) {
                textSize--;
                if (textSize <= minTextSize) {
                    textSize = minTextSize;
                    break;
                }
                paint.setTextSize(textSize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * @param w
     *            控件现宽度
     * @param h
     *            控件现高度
     * @param oldw
     *            控件旧宽度
     * @param oldh
     *            控件旧高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // oldw,如果从消失到显示，oldw是0;
        if (w != oldw) {
            adjustTextSize(getText().toString(), w);
        }
    }

    // 文本改变，调整文字大小
    @Override
    protected void onTextChanged(CharSequence text, int startY, int before, int after) {
        super.onTextChanged(text, startY, before, after);
        // Before layout getWidth is 0, so adjustTextSize does nothing here and onSizeChanged fits
        // the text once a width is known.
        adjustTextSize(text.toString(), getWidth());
    }
}
