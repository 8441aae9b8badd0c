/*
 * Draws a filled circle whose diameter equals the view's width, anchored at the top-left corner.
 * Only its colour is styled.
 */
package com.baidu.dusecurity.module.antivirus.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.dusecurity.R;

public class CircleView extends View {

	private float diameter;

	private Context context;
	private int color;

	private Paint paint = new Paint();

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray c = null;
		try {
			// Reads index 1 of the ArcView styleable, the same colour index ArcView uses, with
			// common_cb as the default.
			c = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
			if (c != null) {
				color = c.getColor(1, this.context
						.getResources().getColor(R.color.common_cb));
			}
		} finally {
			if (c != null) {
				c.recycle();
			}
		}
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: width 40 gives radius 20 centred at (20,20). The height is not used, so a view
		// shorter than it is wide cuts off the bottom.
		canvas.drawCircle(0.5f * diameter, 0.5f * diameter, 0.5f * diameter,
				paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The diameter is refreshed from the width on every layout; before the first layout it is
		// 0, so nothing is visible.
		diameter = this.getWidth();
	}
}
