/*
 * Draws a two-stroke check mark that grows with progress. From 0 to 0.5 the first stroke extends
 * from start to mid. From 0.5 to 1 the first stroke is drawn whole and the second extends from mid
 * to end. Points come from attributes as offsets from the view centre and are made absolute once,
 * on the first layout. setCurrentProcess stores the progress and redraws.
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

public class CheckMarkView extends View {

	private float currentProcess = 0;

	private Context context;

	private int color;
	private int strokeWidth;

	/**
	 * These are pixel offsets from the view centre until the first layout, and absolute view
	 * coordinates after it.
	 */
	private int startX;
	private int startY;
	private int midX;
	private int midY;
	private int endX;
	private int endY;

	private boolean laidOut = false;

	private Paint paint;

	public CheckMarkView(Context context) {
		this(context, null);
	}

	public CheckMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray c = null;
		try {
			c = context.obtainStyledAttributes(attrs,
					R.styleable.CheckMarkView);
			if (c != null) {
				// Defaults: colour common_cb, a 2 dp stroke, and 0 for every point offset, which
				// puts every point at the centre.
				color = c.getColor(5, this.context
						.getResources().getColor(R.color.common_cb));
				strokeWidth = c.getDimensionPixelSize(
						2,
						ViewUtils.dpToPx(this.context, 2f));
				startX = c.getDimensionPixelSize(3, 0);
				startY = c.getDimensionPixelSize(4, 0);
				endX = c.getDimensionPixelSize(0, 0);
				endY = c.getDimensionPixelSize(1, 0);
				midX = c.getDimensionPixelSize(6, 0);
				midY = c.getDimensionPixelSize(7, 0);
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
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public float getCurrentProcess() {
		return currentProcess;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float tempX;
		float tempY;
		// Example: start (0,0), mid (10,10) and progress 0.25 give a tip of (0+10*0.25/0.5, same)
		// = (5,5). Values below 0 extrapolate back past start.
		if (currentProcess < 0.5f) {
			tempX = startX + (midX - startX) * currentProcess / 0.5f;
			tempY = startY + (midY - startY) * currentProcess / 0.5f;
			canvas.drawLine(startX, startY, tempX, tempY, paint);
		} else {
			// Example: mid (10,10), end (30,-10) and progress 0.75 give a factor of 0.5 and a tip
			// of (20,0). Progress above 1 overshoots end.
			tempX = midX + (endX - midX) * (currentProcess - 0.5f) / 0.5f;
			tempY = midY + (endY - midY) * (currentProcess - 0.5f) / 0.5f;
			canvas.drawLine(startX, startY, midX, midY, paint);
			canvas.drawLine(midX, midY, tempX, tempY, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The flag makes the shift happen only once, so later layouts, even at a new size, keep
		// the first centre. The integer halving turns a width of 101 into 50.
		if (!laidOut) {
			startX = startX + this.getWidth() / 2;
			startY = startY + this.getHeight() / 2;
			midX = midX + this.getWidth() / 2;
			midY = midY + this.getHeight() / 2;
			endX = endX + this.getWidth() / 2;
			endY = endY + this.getHeight() / 2;

			laidOut = true;
		}
	}

	public void setCurrentProcess(float process) {
		currentProcess = process;
		invalidate();
	}
}
