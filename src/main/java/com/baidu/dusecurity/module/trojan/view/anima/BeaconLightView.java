/*
 * Draws a wedge of light from the view's center and turns it toward random target angles. An
 * ObjectAnimator on the CurAngle property drives setCurAngle, which redraws on every value. While
 * running, onDraw fills the wedge with one of 3600 linear gradients chosen by angle; otherwise it
 * uses one of 21 radial gradients chosen by strength. Each shader list is built on the first draw
 * that needs it and never rebuilt, so it keeps the size and wedge width seen at that draw.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.dusecurity.util.AppContext;
import com.baidu.dusecurity.util.Logger;

import java.util.ArrayList;

public class BeaconLightView extends View {
    private int curAngle = 0;
    private int lightAngle = 15;
    public int defaultLightAngle = 15;
    private int minAngle = 0;
    private int maxAngle = 360;
    private float strength = 0;
    private int viewWidth;
    private int viewHeight;
    private ObjectAnimator animator;
    /**
     * Set by stop and cleared only by start(false); once it is set, start(true) returns false
     * without animating.
     */
    private boolean cancelled = false;
    public boolean running = false;
    // store the radialGradient and sweepGradient shaders
    private ArrayList radialGradients = new ArrayList();
    private ArrayList sweepGradients = new ArrayList();
    private boolean radialReady = false;
    private boolean sweepReady = false;
    private PointF center = new PointF();// search mid
    private PointF sweepEnd = new PointF();
    private Path lightPath = new Path();
    private Paint paint = new Paint();
    private RectF bounds = new RectF();
    // colors, positions for paint shader
    private int[] sweepColors = new int[] { 0x29ffffff, 0x00ffffff, 0x00ffffff };
    private float[] sweepPositions = new float[] { 0.2f, 0.8f, 1.0f };
    public int arcStep = 20;

    public BeaconLightView(Context context) {
        super(context);
    }

    public BeaconLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeaconLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Gradient i runs from the center toward angle i/10 degrees plus lightAngle/2, which is
     * integer division, so it points along the middle of the wedge; its reach is 2 lightAngle past
     * each half size. With lightAngle 15, i = 900 aims at 97 degrees, reaching mX + 30 across and
     * mY + 30 down.
     */
    private void buildSweepGradients(int width, int height) {
        float mX = width / 2.0f;
        float mY = height / 2.0f;

        for (int i = 0; i < 3600; i++) {
            float x = (float) (mX + (mX + lightAngle * 2) * Math.cos((i / 10.0f + lightAngle / 2) * Math.PI / 180));
            float y = (float) (mY + (mY + lightAngle * 2) * Math.sin((i / 10.0f + lightAngle / 2) * Math.PI / 180));
            Shader sweepGradient = new LinearGradient(mX, mY, x, y, sweepColors, sweepPositions, Shader.TileMode.REPEAT);
            sweepGradients.add(i, sweepGradient);
        }
    }

    public final void stop() {
        running = false;
        cancelled = true;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * With shouldReset false a new run begins: running is set, cancelled is cleared, the layout is
     * rebuilt with showRadar and the wedge width is reset. With shouldReset true the current run
     * continues, unless stop was called, in which case it returns false. Either way the old
     * animator is dropped first, with its listeners removed.
     */
    public final boolean start(boolean shouldReset) {
        strength = 0.2f;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        Context context = AppContext.context;
        viewHeight = (int) DensityUtil.dp(context, 195);
        if (!shouldReset) {
            running = true;
            cancelled = false;
            updateLayout(true);
            setLightAngle(defaultLightAngle);
        } else {
            if (cancelled) {
                return false;
            }
        }
        int endAngle = getMinAngle() + (int) (Math.random() * (getMaxAngle() - getMinAngle()));
        animator = ObjectAnimator.ofInt(this, "CurAngle", getCurAngle(), endAngle);
        // Allows 25 ms per degree of travel, and the target lies in [minAngle, maxAngle) because
        // Math.random is below 1. E.g. going from 30 to 210 takes 4500 ms, and a target equal to
        // the current angle takes 0 ms.
        animator.setDuration(Math.abs(getCurAngle() - endAngle) * 25);
        animator.addListener(new BeaconAnimListener(this));
        animator.start();
        return true;
    }

    /**
     * Sizes the view from the display height: padding is half of what remains after 40 + 83 + 234
     * dp. With showRadar the view is 300 by 166 dp; otherwise it is 3.2 padding plus 83 dp high,
     * with a negative bottom margin of half that height less 83 dp. Both cases use a right margin
     * of -63 dp.
     */
    public final void updateLayout(boolean showRadar) {
        Context context = AppContext.context;
        Point point = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        int height = point.y;
        int padding = (int) DensityUtil.dp(context, 40) + (int) DensityUtil.dp(context, 83);

        padding = (height - padding - (int) DensityUtil.dp(context, 234)) / 2;

        RelativeLayout.LayoutParams layoutParams;
        if (!showRadar) {
            height = (int) (3.2 * padding) + (int) DensityUtil.dp(context, 83);
            layoutParams = new RelativeLayout.LayoutParams((int) DensityUtil.dp(context, 300), height);
            layoutParams.setMargins(0, 0, -(int) DensityUtil.dp(context, 63), -(height / 2 - (int) DensityUtil.dp(context, 83)));
        } else {
            layoutParams = new RelativeLayout.LayoutParams((int) DensityUtil.dp(context, 300),
                    (int) DensityUtil.dp(context, 166));
            layoutParams.setMargins(0, 0, -(int) DensityUtil.dp(context, 63), 0);
        }

        layoutParams.addRule(12, -1);
        layoutParams.addRule(11, -1);
        setLayoutParams(layoutParams);
    }

    public int getCurAngle() {
        return curAngle;
    }

    public int getLightAngle() {
        return lightAngle;
    }

    public float getM_strength() {
        return strength;
    }

    public int getMaxAngle() {
        return maxAngle;
    }

    public int getMinAngle() {
        return minAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            invalidate();
            return;
        }
        // not running and radial shaders not built yet, generate the radial
        // shaders
        if (!radialReady && !running) {
            for (int i = 0; i <= 20; i++) {
                // Stops are alpha, 4 alpha, 5 alpha and 1, so i = 20 gives 0.2, 0.8, 1.0, 1, the
                // same spread as the sweep gradient; the radius is the larger half size.
                float alpha = i / 100.0f;
                // Center location and radius, then the colors
                // and their relative positions
                Shader radialGradient = new RadialGradient(viewWidth / 2, viewHeight / 2,
                        viewWidth > viewHeight ? viewWidth / 2 : viewHeight / 2, new int[] { 0x29ffffff, 0x00ffffff, 0x00ffffff,
                                0x00ffffff }, new float[] { alpha, 4 * alpha, 5 * alpha, 1 }, Shader.TileMode.REPEAT);
                radialGradients.add(i, radialGradient);
            }

            Logger.traceEvent();
            radialReady = true;
        }
        center.set(viewWidth / 2, viewHeight / 2);

        paint.reset();
        paint.setAntiAlias(true);
        // running and swept not ready, build sweep gradients
        if (running) {
            if (!sweepReady) {
                buildSweepGradients(viewWidth, viewHeight);

                Logger.traceEvent();
                sweepReady = true;
            }
            // The angle is in tenths of a degree, wrapped to one turn: curAngle 370 gives 3700 %
            // 3600 = 100, the gradient for 10 degrees.
            paint.setShader((Shader) sweepGradients.get(curAngle * 10 % 3600));
        } else {
            // A strength of 0.2, which start sets, gives index 20, the last radial shader built.
            int shaderIndex = (int) (strength * 100);
            paint.setShader((Shader) radialGradients.get(shaderIndex));
        }

        bounds.set(0, 0, viewWidth, viewHeight);
        lightPath.reset();

        // Beacon light
        lightPath.moveTo(center.x, center.y);
        // The wedge goes from the center to the point at curAngle on the ellipse inscribed in
        // bounds. arcTo then follows that ellipse for lightAngle degrees, clockwise on screen
        // because y grows downward, and close returns to the center.
        sweepEnd.set((float) (viewWidth / 2f + viewWidth / 2f * Math.cos(curAngle * Math.PI / 180)), (float) (viewHeight / 2f + viewHeight / 2f * Math.sin(curAngle * Math.PI / 180)));
        lightPath.lineTo(sweepEnd.x, sweepEnd.y);
        lightPath.arcTo(bounds, curAngle, lightAngle);
        lightPath.close();
        canvas.drawPath(lightPath, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    public void setCurAngle(int curAngle) {
        this.curAngle = curAngle;
        invalidate();
    }

    public void setLightAngle(int lightAngle) {
        this.lightAngle = lightAngle;
    }

    public void setM_strength(float strength) {
        this.strength = strength;
        invalidate();
    }

    public void setMaxAngle(int maxAngle) {
        this.maxAngle = maxAngle;
    }

    public void setMinAngle(int minAngle) {
        this.minAngle = minAngle;
    }

}
