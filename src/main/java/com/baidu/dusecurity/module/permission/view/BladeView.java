/*
 * A vertical A–Z plus # index bar that reports the letter under the finger and shows a floating
 * hint bubble beside it. onDraw lays the 27 labels out in equal slots inside top and bottom
 * padding and records each slot's y in letterPositions; on its first run it also records the bar
 * width in anchorX. dispatchTouchEvent turns the touch y into a slot index and, on each change,
 * calls showLetter, which notifies the listener and opens or moves the popup to the recorded y.
 * showLetter therefore depends on onDraw having run. Lifting or cancelling the touch clears the
 * highlight and dismisses the popup half a second later.
 */
package com.baidu.dusecurity.module.permission.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.dusecurity.R;
import com.baidu.dusecurity.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class BladeView extends View {
	PopupWindow popup;
	String[] letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };
	/**
	 * Index of the highlighted letter, or -1 while no touch is active; onDraw paints this index in
	 * the accent color.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	boolean touching = false;
	private TextView hintView;
	private LetterSelectListener letterListener;

	private Handler handler = new Handler();
	/**
	 * Stays -1 until the first draw sets it to the view width. showLetter places the popup this
	 * width plus the popup width in from the root view's right edge.
	 */
	private float anchorX = -1;

	/**
	 * Consumes long clicks so they do nothing; only the one-argument constructor installs it.
	 */
	class MyLongClickListener implements OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			return true;
		}

	}

	/**
	 * Runs 500 ms after the finger lifts, then asks the root view to redraw once the popup is
	 * gone. Any exception from the dismiss is swallowed.
	 */
	Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			try {
				popup.dismiss();
				if(hintView != null && hintView.getRootView() != null) {
					hintView.getRootView().invalidate();
				}
			} catch (Exception e) {
 
			}
		}
	};
	/**
	 * Maps slot index (Integer) to the y used for the hint popup; it is cleared and rebuilt on
	 * every draw.
	 */
	private Map letterPositions = new HashMap();
	private int letterSize = ViewUtils.dpToPx(getContext(), 14);
	private int padding = ViewUtils.dpToPx(getContext(), 16);

	public BladeView(Context context) {
		super(context);
		setOnLongClickListener(new MyLongClickListener());
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does nothing without a listener, so the popup never appears until setOnItemClickListener has
	 * been called. The popup and its TextView are inflated once and then reused.
	 */
	private void showLetter(int index) {
		if (letterListener != null) {
			letterListener.onLetterSelected(letters[index]);

			// Cancels a pending dismiss, so a popup that was due to close after an earlier lift
			// stays open when a new touch starts within 500 ms.
			handler.removeCallbacks(dismissTask);
			if (popup == null) {
				View v = LayoutInflater.from(getContext()).inflate(
						R.layout.permission_bladebg, null);
				hintView = (TextView) v.findViewById(R.id.text);
				popup = new PopupWindow(v,
						ViewUtils.dpToPx(getContext(), 56),
						ViewUtils.dpToPx(getContext(), 56));
			}
			String letter = null;
			if (index == 0) {
				letter = "A";
			} else if (index == letters.length - 1) {
				letter = "#";
			} else {
				// Middle indexes map to uppercase letters by character code: index 3 gives 65 + 3
				// = 68, which is 'D'. Index 26 is handled above as #, because 65 + 26 would be
				// '['.
				letter = Character.toString((char) (65 + index));
			}
			int centerX = getRootView().getWidth() - (int) anchorX
					- popup.getWidth();
			// Unboxing throws if onDraw has not yet stored this index.
			int centerY = (Integer) letterPositions.get(index);
			hintView.setText(letter);
			if (popup.isShowing()) {
				popup.update(centerX, centerY, popup.getWidth(),
						popup.getHeight());
			} else {
				popup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, centerX,
						centerY);
			}
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Example: with getHeight2() = 540, a touch at y = 110 gives currentY 100 and slot
		// (int)(100 / 540 * 27) = 5, the letter F. A touch at y = 5 gives -0.25, which truncates
		// to slot 0.
		float currentY = ev.getY() - 10;
		int preSelectedIndex = selectedIndex;
		int newSelectedItem = (int) (currentY / getHeight2() * letters.length);
		// Touches below the last slot are clamped to #; negative slots are left to the range
		// checks below.
		if (newSelectedItem >= letters.length) {
			newSelectedItem = letters.length - 1;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// showLetter fires only when the slot changes, so moving within one letter's band does
			// not notify the listener again.
			if (preSelectedIndex != newSelectedItem) {
				if (newSelectedItem >= 0 && newSelectedItem < letters.length) {
					showLetter(newSelectedItem);
					selectedIndex = newSelectedItem;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (preSelectedIndex != newSelectedItem) {
				if (newSelectedItem >= 0 && newSelectedItem < letters.length) {
					showLetter(newSelectedItem);
					selectedIndex = newSelectedItem;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			// The highlight clears at once, while the popup lingers for 500 ms.
			handler.postDelayed(dismissTask, 500);
			invalidate();
			break;
		}
		// Returning true without calling super consumes every touch here, so onTouchEvent and the
		// long-click listener are not reached through normal dispatch.
		return true;
	}
	
	int getHeight2() {
		// Height of the letter area: the view height minus padding at the top and bottom.
		return this.getHeight() - 2 * padding;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		letterPositions.clear();
		int height = getHeight2();
		int width = getWidth();
		// Integer division: with height 540, each of the 27 slots is 20 px, so label i's baseline
		// sits at 20*i + 20 + padding, the bottom of its slot.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#8a000000"));
			paint.setTextSize(letterSize);
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#485acb"));
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight + padding;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears color, size and anti-aliasing, which is why all three are set again at
			// the start of each pass.
			paint.reset();
			if (anchorX == -1) {
				anchorX = width;
			}
			// Stores the baseline plus one text size as the popup y for this slot.
			letterPositions.put(i, (int)yPos + letterSize);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Registers the single listener that showLetter notifies; a later call replaces it.
	 */
	public void setOnItemClickListener(LetterSelectListener letterSelectListener) {
		letterListener = letterSelectListener;
	}

}
