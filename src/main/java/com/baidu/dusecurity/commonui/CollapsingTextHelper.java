/*
 * Computes the position, size, ellipsized text and colour of two text sources as a fraction moves
 * from 0 (expanded) to 1 (collapsed). recalculate derives baselines from the bounds and gravities,
 * then calls calculate. calculate interpolates left, right and top, re-ellipsizes each source only
 * when its chosen size changes, blends the colours and posts an invalidate on the view. The offset
 * listener writes expandedFraction and calls calculate directly, so the baselines are whatever the
 * last recalculate produced. Below API 18, a scaled expanded title is also rendered into a bitmap.
 */
package com.baidu.dusecurity.commonui;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

import com.baidu.dusecurity.util.Logger;

public final class CollapsingTextHelper {

    /**
     * When this is true and the expanded text is scaled, calculate builds a bitmap of the expanded
     * text; see useTexture.
     */
    private static final boolean legacyTextRendering = Build.VERSION.SDK_INT < 18;

    private static final Paint emptyPaint = null;

    private final View view;

    boolean isRtl;

    /**
     * 0 is fully expanded and 1 fully collapsed; the offset listener writes it and calls calculate
     * only when it changes.
     */
    float expandedFraction;

    public float expandedTextSize;

    public float collapsedTextSize;

    /**
     * Size at which collapsedTextSource starts before it interpolates toward collapsedTextSize.
     */
    public float startTextSize;

    int expandedTextColor;

    int collapsedTextColor;

    /**
     * 16 is Gravity.CENTER_VERTICAL, which matches neither case in recalculate, so the baseline is
     * centred in the bounds.
     */
    int expandedGravity = 16;

    private int collapsedGravity = 16;

    /**
     * Baselines computed by recalculate; calculate interpolates currentTop between the expanded
     * and collapsed ones.
     */
    private float collapsedDrawY;

    private float expandedDrawY;

    private float textDescent;

    float textAscent;

    /**
     * Ellipsized forms of the two sources. calculate rebuilds them only on first use or when the
     * chosen size changes.
     */
    CharSequence collapsedDisplayText;

    CharSequence expandedDisplayText;

    private float expandedTextWidth;

    /**
     * Measured width of collapsedDisplayText, subtracted from the width available to the expanded
     * text.
     */
    float collapsedTextWidth;

    final Rect collapsedBounds;

    final Rect expandedBounds;

    final TextPaint expandedTextPaint;

    final TextPaint collapsedTextPaint;

    Interpolator textSizeInterpolator;

    private Interpolator positionInterpolator;

    /**
     * Holds the size used for collapsedTextSource's last ellipsize; a different new size triggers
     * another.
     */
    float currentExpandedTextSize;

    /**
     * Holds the size used for expandedTextSource's last ellipsize.
     */
    float currentCollapsedTextSize;

    /**
     * Ratio of the interpolated size to the fitted expanded size; it snaps to exactly 1 when the
     * two are within 0.001.
     */
    float expandedScale;

    private float collapsedScale;

    float currentLeft;

    float currentRight;

    float currentTop;

    /**
     * Built only when absent and useTexture holds; clearTexture recycles it, so recalculate always
     * starts without one.
     */
    Bitmap expandedTextureBitmap;

    private Paint texturePaint;

    boolean useTexture;

    CharSequence collapsedTextSource;

    CharSequence expandedTextSource;

    public CollapsingTextHelper(View aView){
        view = aView;

        expandedTextPaint = new TextPaint();
        expandedTextPaint.setAntiAlias(true);

        collapsedTextPaint = new TextPaint();
        collapsedTextPaint.setAntiAlias(true);

        collapsedBounds = new Rect();
        expandedBounds = new Rect();
    }

    /**
     * A null interpolator passes the fraction through unchanged; otherwise the fraction is eased
     * before AnimUtils.lerp.
     */
    private static float lerp(float startValue, float endValue, float fraction,
            Interpolator interpolator){
        if(interpolator != null){
            fraction = interpolator.getInterpolation(fraction);
        }
        return AnimUtils.lerp(startValue, endValue, fraction);
    }

    /**
     * Mixes each ARGB channel by ratio and truncates. For example, ratio 0.25 from red 255 to 0
     * gives 191.25, stored as 191.
     */
    private static int blendColors(int color1, int color2, float ratio){
        final float inverseRatio = 1f - ratio;
        final float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        final float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        final float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        final float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.argb((int)a, (int)r, (int)g, (int)b);
    }

    /**
     * The 0.001 tolerance treats sizes within float rounding of a target as equal, so scales
     * become exactly 1.
     */
    private static boolean nearlyEqual(float x1, float x2){
        return Math.abs(x1 - x2) < 0.001f;
    }

    private boolean isRtlText(CharSequence text){
        // layout direction 1 is right-to-left
        final boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
        // The first strongly directional character decides the direction; text with none falls
        // back to the view's layout direction.
        return (isRtl ? TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL : TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR).isRtl(text, 0, text.length());
    }

    /**
     * Interpolates the position first. It then handles the collapsed source before the expanded
     * one, because the collapsed text's measured width narrows the space left for the expanded
     * text. Colours are blended last.
     */
    final void calculate() {
        final float fraction = expandedFraction;

        currentLeft = lerp(expandedBounds.left, collapsedBounds.left, fraction,
                positionInterpolator);
        currentTop = lerp(expandedDrawY, collapsedDrawY, fraction,
                positionInterpolator);
        currentRight = lerp(expandedBounds.right, collapsedBounds.right,
                fraction, positionInterpolator);

        float newSize = lerp(startTextSize, collapsedTextSize, fraction,
                textSizeInterpolator);

        if (collapsedTextSource != null) {
            final float availableWidth;
            final float newTextSize;
            // Once at the collapsed size, the text is laid out in the collapsed bounds at that
            // size. Otherwise it is laid out at startTextSize in the expanded bounds and scaled;
            // for example, newSize 17 against a start of 20 gives a scale of 0.85.
            if (nearlyEqual(newSize, collapsedTextSize)) {
                availableWidth = collapsedBounds.width();
                newTextSize = collapsedTextSize;
                collapsedScale = 1f;
            } else {
                availableWidth = expandedBounds.width();

                newTextSize = startTextSize;
                if (nearlyEqual(newSize, startTextSize)) {
                    collapsedScale = 1f;
                } else {
                    collapsedScale = newSize / startTextSize;
                }
            }
            boolean boundsChanged = false;
            // A zero or negative width, such as before the bounds are set, leaves boundsChanged
            // false and keeps the stored size.
            if (availableWidth > 0) {
                boundsChanged = currentExpandedTextSize != newTextSize;
                currentExpandedTextSize = newTextSize;
            }
            // Ellipsizing and measuring are the costly steps, so they run only on first use or
            // after a size change.
            if (collapsedDisplayText == null
                    || boundsChanged) {
                collapsedTextPaint.setTextSize(currentExpandedTextSize);
                final CharSequence title = TextUtils.ellipsize(collapsedTextSource,
                        collapsedTextPaint, availableWidth, TextUtils.TruncateAt.END);
                if (collapsedDisplayText == null || !collapsedDisplayText.equals(title)) {
                    collapsedDisplayText = title;
                }
                // When an expanded source is present, isRtl is overwritten again below, so the
                // expanded text's direction wins.
                isRtl = isRtlText(collapsedDisplayText);
                collapsedTextWidth = collapsedTextPaint.measureText(collapsedDisplayText,
                        0, collapsedDisplayText.length());
            }
            ViewCompat.postInvalidateOnAnimation(view);
        }
        float newSize2 = lerp(expandedTextSize, collapsedTextSize,
                fraction, textSizeInterpolator);
        float availableWidth2;
        if (expandedTextSource != null) {
            final float newTextSize2;
            // At the collapsed size, the expanded text gets the collapsed bounds' width minus
            // collapsedTextWidth.
            if (nearlyEqual(newSize2, collapsedTextSize)) {
                availableWidth2 = collapsedBounds.width();
                if (collapsedTextPaint != null) {
                    availableWidth2 -= collapsedTextWidth;
                }
                newTextSize2 = collapsedTextSize;
                expandedScale = 1f;
            } else {
                availableWidth2 = expandedBounds.width();
                if (collapsedTextPaint != null) {
                    availableWidth2 -= collapsedTextWidth;
                }
                // shrink the expanded text size until the text fits, but not below the collapsed size
                float expandedSize = expandedTextSize;
                expandedTextPaint.setTextSize(expandedSize);
                float textWidth = expandedTextPaint.measureText(
                        expandedTextSource, 0, expandedTextSource.length());
                // Steps down 1 px at a time until the text fits or reaches collapsedTextSize. For
                // example, from 28 with collapsed 16 it tries 27, 26 and so on, and clamps at 16
                // if nothing fits.
                while (expandedSize > collapsedTextSize && textWidth > availableWidth2) {
                    expandedSize -= 1f;
                    if (expandedSize <= collapsedTextSize) {
                        expandedSize = collapsedTextSize;
                        break;
                    }
                    Logger.traceEvent();
                    expandedTextPaint.setTextSize(expandedSize);
                    textWidth = expandedTextPaint.measureText(
                            expandedTextSource, 0, expandedTextSource.length());
                }
                // The fitted size is written back to expandedTextSize, so it carries into later
                // passes and into recalculate.
                expandedTextSize = expandedSize;
                newTextSize2 = expandedTextSize;
                if (nearlyEqual(newSize2, expandedTextSize)) {
                    expandedScale = 1f;
                } else {
                    // newSize2 was interpolated from the size before shrinking, so the scale
                    // compares it against the fitted size.
                    expandedScale = newSize2 / expandedTextSize;
                }
            }
            boolean boundsChanged = false;
            if (availableWidth2 > 0) {
                boundsChanged = currentCollapsedTextSize != newTextSize2;
                currentCollapsedTextSize = newTextSize2;
            }
            if (expandedDisplayText == null
                    || boundsChanged) {
                expandedTextPaint.setTextSize(currentCollapsedTextSize);
                final CharSequence text = TextUtils.ellipsize(expandedTextSource,
                        expandedTextPaint, availableWidth2, TextUtils.TruncateAt.END);
                if (expandedDisplayText == null || !expandedDisplayText.equals(text)) {
                    expandedDisplayText = text;
                }
                isRtl = isRtlText(expandedDisplayText);
                expandedTextWidth = expandedTextPaint.measureText(expandedDisplayText,
                        0, expandedDisplayText.length());
            }
            // The texture is used only below API 18, and only while the expanded text is not at
            // scale 1.
            useTexture = legacyTextRendering && expandedScale != 1f;

            // The bitmap needs non-empty bounds and non-empty display text, or none is built.
            if (useTexture && expandedTextureBitmap == null) {
                if (!expandedBounds.isEmpty()
                        && !TextUtils.isEmpty(expandedDisplayText)) {
                    expandedTextPaint.setTextSize(expandedTextSize);
                    expandedTextPaint.setColor(expandedTextColor);

                    final int w = Math.round(expandedTextPaint.measureText(expandedDisplayText,
                            0, expandedDisplayText.length()));
                    // Height spans ascent to descent, and the baseline drawn at h minus descent
                    // makes the glyphs fill the bitmap from top to bottom.
                    final int h = Math.round(expandedTextPaint.descent()
                            - expandedTextPaint.ascent());
                    expandedTextWidth = w;
                    if (w > 0 && h > 0) {
                        expandedTextureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                        final Canvas textureCanvas = new Canvas(expandedTextureBitmap);
                        textureCanvas.drawText(expandedDisplayText, 0,
                                expandedDisplayText.length(), 0, h - expandedTextPaint.descent(),
                                expandedTextPaint);

                        if (texturePaint == null) {
                            texturePaint = new Paint();
                            texturePaint.setAntiAlias(true);
                            texturePaint.setFilterBitmap(true);
                        }
                    }
                }
            }
            ViewCompat.postInvalidateOnAnimation(view);
        }
        // Both paints get the same blended colour; when the two colours are equal, no blending is
        // done.
        if(collapsedTextColor != expandedTextColor){
            expandedTextPaint.setColor(blendColors(
                    expandedTextColor, collapsedTextColor, fraction));
            collapsedTextPaint.setColor(blendColors(
                    expandedTextColor, collapsedTextColor, fraction));
        } else{
            expandedTextPaint.setColor(collapsedTextColor);
            collapsedTextPaint.setColor(collapsedTextColor);
        }
        ViewCompat.postInvalidateOnAnimation(view);
    }

    final void setExpandedTextAppearance(int resId){
        final TypedArray a = view.getContext().obtainStyledAttributes(resId,
                android.support.design.R.styleable.TextAppearance);

        a.hasValue(3);
        a.hasValue(0);
        a.recycle();
        // recalculate returns early until the view has a non-zero width and height.
        recalculate();
    }

    /**
     * Draws only expandedDisplayText, at the baseline the caller supplies; calculate must already
     * have set the text, and currentLeft and currentTop are not used here.
     */
    public final void draw(Canvas canvas, float startX, float startY) {

        float textLeft = startX;
        canvas.drawText(expandedDisplayText, 0, expandedDisplayText.length(),
                textLeft, startY, expandedTextPaint);
    }
    /**
     * Call after bounds, sizes or gravity change. It computes both baselines with the paints at
     * their target sizes, records the expanded ascent and descent, drops any texture, then runs
     * calculate.
     */
    public final void recalculate(){
        if(view.getHeight() <= 0 || view.getWidth() <= 0){
            return;
        }
        expandedTextPaint.setTextSize(collapsedTextSize);
        collapsedTextPaint.setTextSize(collapsedTextSize);

        // The switch compares the whole gravity value, so TOP or BOTTOM combined with other bits
        // falls through to centring.
        switch(collapsedGravity){
        case Gravity.TOP:
            // Ascent is negative, so subtracting it puts the baseline one ascent below the top
            // edge.
            collapsedDrawY = collapsedBounds.top - expandedTextPaint.ascent();
            break;
        case Gravity.BOTTOM:
            collapsedDrawY = collapsedBounds.bottom;
            break;
        default:
            // Centres the text box. For example, ascent -20 and descent 5 give 12.5 - 5 = 7.5, so
            // the baseline sits 7.5 px below centerY.
            collapsedDrawY = ((expandedTextPaint.descent() - expandedTextPaint.ascent()) / 2f)
            - expandedTextPaint.descent()
            + collapsedBounds.centerY();
            break;
        }
        expandedTextPaint.setTextSize(expandedTextSize);
        // The collapsed paint is left at startTextSize, the size calculate lays out
        // collapsedTextSource at away from the collapsed end.
        collapsedTextPaint.setTextSize(startTextSize);
        switch(expandedGravity){
        case Gravity.TOP:
            expandedDrawY = expandedBounds.top - expandedTextPaint.ascent();
            break;
        case Gravity.BOTTOM:
            expandedDrawY = expandedBounds.bottom;
            break;
        default:
            expandedDrawY = ((expandedTextPaint.descent() - expandedTextPaint.ascent()) / 2f)
            - expandedTextPaint.descent()
            + expandedBounds.centerY();
            break;
        }
        textAscent = expandedTextPaint.ascent();
        textDescent = expandedTextPaint.descent();
        clearTexture();
        calculate();
    }
    final void setCollapsedTextAppearance(int resId){
        final TypedArray a = view.getContext().obtainStyledAttributes(resId,
                android.support.design.R.styleable.TextAppearance);

        a.hasValue(3);
        a.hasValue(0);
        a.recycle();
        recalculate();
    }

    final void clearTexture(){
        if(expandedTextureBitmap != null){
            expandedTextureBitmap.recycle();
            expandedTextureBitmap = null;
        }
    }
}
