/*
 * Keeps the floating label in step with whether the field has text: the label animator starts when
 * text first appears and reverses when the field becomes empty.
 */
package com.baidu.dusecurity.commonui.materialedittext;

import android.text.Editable;
import android.text.TextWatcher;

final class LabelTextWatcher implements TextWatcher {
	final MaterialEditText editText;

	LabelTextWatcher(MaterialEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		MaterialEditText text = this.editText;
		if(text.floatingLabelEnabled) {
			if(editable.length() == 0) {
				// floatingLabelShown limits the animation to transitions: typing "a" then "ab"
				// starts it once, and deleting back to empty reverses it once.
				if(text.floatingLabelShown) {
					text.floatingLabelShown = false;
					text.getLabelAnimator().reverse();
				}
			} else if(!text.floatingLabelShown) {
				text.floatingLabelShown = true;
				text.getLabelAnimator().start();
			}
		}

	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
