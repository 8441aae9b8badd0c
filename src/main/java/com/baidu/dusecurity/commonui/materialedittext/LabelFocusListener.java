/*
 * Focus listener for MaterialEditText. It plays the floating-label highlight animation forward on
 * focus gain and backward on loss, and validates the text on focus loss when that option is set.
 * Last, it passes the event to any listener the user attached.
 */
package com.baidu.dusecurity.commonui.materialedittext;

import android.view.View;

final class LabelFocusListener implements View.OnFocusChangeListener {
	final MaterialEditText editText;

	LabelFocusListener(MaterialEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		MaterialEditText text = this.editText;
		if(text.floatingLabelEnabled && text.highlightFloatingLabel) {
			if(hasFocus) {
				text.getLabelFocusAnimator().start();
			} else {
				text.getLabelFocusAnimator().reverse();
			}
		}

		if(this.editText.validateOnFocusLost && !hasFocus) {
			this.editText.validate();
		}

		// The outer listener is called last, so it sees the label animation and the validation
		// result already updated.
		if(this.editText.outerFocusChangeListener != null) {
			this.editText.outerFocusChangeListener.onFocusChange(view, hasFocus);
		}

	}
}
