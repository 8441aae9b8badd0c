/*
 * Draws one straight stroke that grows from a start point toward an end point as progress goes
 * from 0 to 1. The points are read from attributes as offsets from the view centre and made
 * absolute on the first layout. setCurrentProcess stores the progress and redraws.
 */
package com.baidu.dusecurity.module.antivirus.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.ViewUtils;

public class LineView extends View {

	private float currentProcess = 0;

	private Context context;

	private int color;

	private float strokeWidth;

	/**
	 * These are pixel offsets from the view centre until the first layout, and absolute view
	 * coordinates after it.
	 */
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	private boolean laidOut = false;

	private Paint paint;

	public LineView(Context context) {
		this(context, null);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray c = null;
		try {
			c = context.obtainStyledAttributes(attrs, R.styleable.LineView);
			if (c != null) {
				// Defaults: colour common_cb, a 2 dp stroke, and every point offset 0, which puts
				// both ends at the centre and draws no visible stroke.
				color = c.getColor(5, this.context.getResources().getColor(R.color.common_cb));
				strokeWidth = c.getDimensionPixelSize(2, ViewUtils.dpToPx(this.context, 2f));
				startX = c.getDimensionPixelSize(3, 0);
				startY = c.getDimensionPixelSize(4, 0);
				endX = c.getDimensionPixelSize(0, 0);
				endY = c.getDimensionPixelSize(1, 0);
			}
		} finally {
			if (c != null) {
				c.recycle();
			}
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
	}

	public float getCurrentProcess() {
		return currentProcess;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Linear interpolation. For example, start (0,0), end (100,0) and progress 0.3 give a tip
		// of (30,0). Values outside 0 to 1 extend past the ends.
		float tempX = startX + (endX - startX) * currentProcess;
		float tempY = startY + (endY - startY) * currentProcess;
		canvas.drawLine(startX, startY, tempX, tempY, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The shift by half the size runs only once, so later layouts keep the first centre. The
		// integer halving turns a height of 51 into 25.
		if (!laidOut) {
			startX = startX + this.getWidth() / 2;
			startY = startY + this.getHeight() / 2;
			endX = endX + this.getWidth() / 2;
			endY = endY + this.getHeight() / 2;

			laidOut = true;
		}
	}

	/**
	 * Despite its name, the argument is a fraction along the line, not an angle.
	 */
	public void setCurrentProcess(float angle) {
		currentProcess = angle;
		invalidate();
	}
}
