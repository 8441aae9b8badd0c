/*
 * Extends EditText to draw a floating label and a character counter in onDraw. The constructor
 * installs two text watchers and a focus listener, each given this field. The package-level
 * getters hand out two lazily made ObjectAnimators, which animate floatingLabelFraction and
 * focusFraction through the public setters, and each setter redraws. validate compares the cached
 * text length with maxCharacters and sets or clears the error.
 */
package com.baidu.dusecurity.commonui.materialedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.baidu.dusecurity.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * A text field whose hint floats up as a label once there is text (highlighted while the field
 * has focus), with a character count against met_maxCharacters that is validated when the field
 * loses focus, or as typed with autoValidate.
 */
public class MaterialEditText extends EditText {
	boolean floatingLabelEnabled = true;
	boolean highlightFloatingLabel = true;
	boolean floatingLabelShown;
	boolean validateOnFocusLost = true;
	boolean autoValidate;
	/**
	 * The caller's focus listener is stored here instead of installed, so LabelFocusListener stays
	 * in the view's only focus slot.
	 */
	OnFocusChangeListener outerFocusChangeListener;
	/**
	 * Zero or less, the value when met_maxCharacters is absent, turns off both the limit and the
	 * counter.
	 */
	private final int maxCharacters;
	/**
	 * Cached text length refreshed by updateCharacterCount; validate and onDraw read it.
	 */
	private int characterCount;
	/**
	 * Runs from 0 with the label hidden to 1 with it fully floated; onDraw derives the label's
	 * alpha and baseline from it.
	 */
	private float floatingLabelFraction;
	private float focusFraction;
	private ObjectAnimator labelAnimator;
	private ObjectAnimator labelFocusAnimator;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MaterialEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText);
		maxCharacters = a.getInt(R.styleable.MaterialEditText_met_maxCharacters, 0);
		autoValidate = a.getBoolean(R.styleable.MaterialEditText_met_autoValidate, false);
		a.recycle();
		addTextChangedListener(new LabelTextWatcher(this));
		addTextChangedListener(new ValidatingTextWatcher(this));
		// super is called because the override below would only store the listener.
		super.setOnFocusChangeListener(new LabelFocusListener(this));
		// Counts any text the superclass set from attributes before the watchers were added.
		updateCharacterCount();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		outerFocusChangeListener = listener;
	}

	ObjectAnimator getLabelAnimator() {
		if (labelAnimator == null) {
			// The property name must match getFloatingLabelFraction and setFloatingLabelFraction,
			// which the animator finds by name.
			labelAnimator = ObjectAnimator.ofFloat(this, "floatingLabelFraction", 0f, 1f);
		}
		return labelAnimator;
	}

	ObjectAnimator getLabelFocusAnimator() {
		if (labelFocusAnimator == null) {
			// Likewise tied by name to getFocusFraction and setFocusFraction.
			labelFocusAnimator = ObjectAnimator.ofFloat(this, "focusFraction", 0f, 1f);
		}
		return labelFocusAnimator;
	}

	public float getFloatingLabelFraction() {
		return floatingLabelFraction;
	}

	public void setFloatingLabelFraction(float fraction) {
		floatingLabelFraction = fraction;
		invalidate();
	}

	public float getFocusFraction() {
		return focusFraction;
	}

	public void setFocusFraction(float fraction) {
		focusFraction = fraction;
		invalidate();
	}

	void updateCharacterCount() {
		// Null text counts as zero.
		characterCount = getText() == null ? 0 : getText().length();
	}

	/**
	 * Marks the field with an error while it holds more characters than allowed.
	 */
	public boolean validate() {
		// A limit of 0 or less always passes. For example, a limit of 10 with 12 characters fails
		// and sets the too-long error, formatted with 10.
		boolean valid = maxCharacters <= 0 || characterCount <= maxCharacters;
		setError(valid ? null : getContext().getString(R.string.material_edit_text_too_long, maxCharacters));
		return valid;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Label and counter use 60% of the text size; 20 px text gives 12 px.
		float size = getTextSize() * 0.6f;
		paint.setTextSize(size);
		if (floatingLabelEnabled && getHint() != null && floatingLabelFraction > 0) {
			// While focusFraction is above 0 the label takes the hint color, otherwise the text
			// color.
			int color = focusFraction > 0 ? getCurrentHintTextColor() : getCurrentTextColor();
			paint.setColor(color);
			// The label fades in as it floats; a fraction of 0.5 gives alpha 127.
			paint.setAlpha((int) (255 * floatingLabelFraction));
			// The baseline moves from 2 × size at fraction 0 to size at 1; with a 12 px size and
			// fraction 0.5 it is 18.
			canvas.drawText(getHint().toString(), getScrollX() + getPaddingLeft(),
					size + (1 - floatingLabelFraction) * size, paint);
		}
		if (maxCharacters > 0) {
			String count = characterCount + " / " + maxCharacters;
			paint.setColor(getCurrentTextColor());
			// Right-aligned at the right padding, with the baseline raised from the bottom by the
			// paint's descent.
			canvas.drawText(count, getScrollX() + getWidth() - getPaddingRight() - paint.measureText(count),
					getHeight() - paint.descent(), paint);
		}
	}
}
