/*
 * Draws a stroked, round-capped arc of a styled radius, centred in the view. The constructor reads
 * the radius, start angle, stroke width, colour and initial sweep from attributes. onLayout
 * computes the square bounds from the view size. setCurrentProcess changes the sweep in degrees
 * and redraws.
 */
package com.baidu.dusecurity.module.antivirus.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.ViewUtils;

public class ArcView extends View {

	private float currentProcess = 0;

	/**
	 * A square of side 2*radius centred in the view, rebuilt on every layout.
	 */
	private RectF bounds;

	private Context context;
	private int radius;
	private int color;
	private float strokeWidth;

	private float startAngle;

	private Paint paint;

	public ArcView(Context c) {
		this(c, null);
	}

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray c = null;
		try {
			c = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
			if (c != null) {
				// Defaults for missing attributes: a radius of 50 px, start angle 0, a 2 dp
				// stroke, colour common_cb and sweep 0.
				radius = c.getDimensionPixelSize(2,
						50);
				startAngle = c.getFloat(3, 0);
				strokeWidth = c.getDimensionPixelSize(
						0,
						ViewUtils.dpToPx(this.context, 2f));
				color = c.getColor(1, this.context
						.getResources().getColor(R.color.common_cb));
				currentProcess = c.getFloat(4,
						0f);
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

	public int getRadius() {
		return radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The sweep is negated, so a positive process runs counterclockwise from startAngle. For
		// example, start 0 with process 90 goes from 3 o'clock up to 12 o'clock.
		canvas.drawArc(bounds, startAngle, -1 * currentProcess, false, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		bounds = new RectF();
		float selfWidth = getWidth();
		float selfHeight = getHeight();
		float arcDiameter = radius * 2;
		// Example: a 200x200 view with radius 50 gives offsets of 50 and bounds (50,50,150,150).
		// If the view is smaller than the diameter, the offsets turn negative.
		float arcLeftOffset = (selfWidth - arcDiameter) * 0.5f;
		float arcTopOffset = (selfHeight - arcDiameter) * 0.5f;
		bounds.set(arcLeftOffset, arcTopOffset, arcLeftOffset + arcDiameter,
				arcTopOffset + arcDiameter);
	}

	/**
	 * The angle is the sweep in degrees, and invalidate schedules a fresh onDraw.
	 */
	public void setCurrentProcess(float angle) {
		currentProcess = angle;
		invalidate();
	}
}
