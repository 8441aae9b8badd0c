/*
 * Draws a series of quadrilaterals spaced 4 degrees apart, each filled with the radial gradient
 * made in onLayout, reading its corners from four point lists indexed in tenths of a degree.
 * Before started is set through markStarted, the lists must hold an entry at every index from 0 to
 * 3599 that onDraw can reach; until then onDraw only schedules another draw. count sets how many
 * quadrilaterals are drawn, and startAngle turns them all.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

public class RingBtn extends View {
    /**
     * These are corner lists: onDraw joins the points from K, L, N and M in that order and then
     * closes back to K.
     */
    CopyOnWriteArrayList pointsK;
    CopyOnWriteArrayList pointsL;
    CopyOnWriteArrayList pointsM;
    CopyOnWriteArrayList pointsN;
    private Shader shader;
    private int count;
    private int halfWidth;
    private int halfHeight;
    private float startAngle;
    private PointF quadA;
    private PointF quadB;
    private PointF quadC;
    private PointF quadD;
    private Paint paint;
    private Path path;
    boolean started;
    public float ratio;

    public RingBtn(Context context) {
        super(context);
        startAngle = 0.0f;
        count = 0;
        shader = null;
        pointsK = new CopyOnWriteArrayList();
        pointsL = new CopyOnWriteArrayList();
        pointsM = new CopyOnWriteArrayList();
        pointsN = new CopyOnWriteArrayList();
        quadA = new PointF();
        quadB = new PointF();
        quadC = new PointF();
        quadD = new PointF();
        paint = new Paint();
        path = new Path();
        started = false;
        ratio = 0.88F;
    }

    public RingBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        startAngle = 0.0f;
        count = 0;
        shader = null;
        pointsK = new CopyOnWriteArrayList();
        pointsL = new CopyOnWriteArrayList();
        pointsM = new CopyOnWriteArrayList();
        pointsN = new CopyOnWriteArrayList();
        quadA = new PointF();
        quadB = new PointF();
        quadC = new PointF();
        quadD = new PointF();
        paint = new Paint();
        path = new Path();
        started = false;
        ratio = 0.88F;
    }

    public RingBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        startAngle = 0.0f;
        count = 0;
        shader = null;
        pointsK = new CopyOnWriteArrayList();
        pointsL = new CopyOnWriteArrayList();
        pointsM = new CopyOnWriteArrayList();
        pointsN = new CopyOnWriteArrayList();
        quadA = new PointF();
        quadB = new PointF();
        quadC = new PointF();
        quadD = new PointF();
        paint = new Paint();
        path = new Path();
        started = false;
        ratio = 0.88F;
    }

    static boolean markStarted(RingBtn btn) {
        btn.started = true;
        return true;
    }

    public int getM_count() {
        return count;
    }

    public int getM_r() {
        return halfWidth;
    }

    public int getM_s_r() {
        return halfHeight;
    }

    public float getM_start_angle() {
        return startAngle;
    }

    protected void onDraw(Canvas canvas) {
        if(!started) {
            invalidate();
            return;
        }
        int i = 0;
        for(int j = getM_count(); i < j; i++) {
            // Quadrilateral i sits at startAngle + 4 i degrees, in tenths, wrapped to one turn:
            // startAngle 10.5 and i = 3 give (12 + 10.5) × 10 = 225. The int cast truncates, so
            // 22.57 degrees also gives 225.
            int k = (int)((4 * i + getM_start_angle()) * 10F % 3600F);
            quadA = (PointF)pointsK.get(k);
            quadB = (PointF)pointsL.get(k);
            quadC = (PointF)pointsM.get(k);
            quadD = (PointF)pointsN.get(k);
            path.reset();
            path.moveTo(quadA.x, quadA.y);
            path.lineTo(quadB.x, quadB.y);
            path.lineTo(quadD.x, quadD.y);
            path.lineTo(quadC.x, quadC.y);
            path.close();
            paint.setShader(shader);
            paint.setAntiAlias(true);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * halfWidth is half the width, and halfHeight is half the height less the value of
     * DensityUtil.dp for 13; setM_r and setM_s_r can override both until the next layout. The
     * shader is built only on the first layout, centered at (halfWidth, halfWidth) with radius
     * halfWidth, so later size changes keep that first gradient.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        halfWidth = getWidth() / 2;
        halfHeight = getHeight() / 2 - (int)DensityUtil.dp(getContext(), 13);
        if(shader == null)
            shader = new RadialGradient(halfWidth, halfWidth, halfWidth, new int[] {
                0xffffff, 0xffffff, -1
            }, new float[] {
                0.0F, 0.9F, 1.0F
            }, android.graphics.Shader.TileMode.REPEAT);
    }

    /**
     * Unlike setM_r, the setters for count, start angle and setM_s_r redraw at once.
     */
    public void setM_count(int i) {
        count = i;
        invalidate();
    }

    public void setM_r(int i) {
        halfWidth = i;
    }

    public void setM_s_r(int i) {
        halfHeight = i;
        invalidate();
    }

    public void setM_start_angle(float f) {
        startAngle = f;
        invalidate();
    }
}
