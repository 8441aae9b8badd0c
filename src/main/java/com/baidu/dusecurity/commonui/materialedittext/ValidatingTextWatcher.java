/*
 * After every text change, refreshes the character count and then validates the text or clears the
 * error, depending on autoValidate. It then schedules a redraw.
 */
package com.baidu.dusecurity.commonui.materialedittext;

import android.text.Editable;
import android.text.TextWatcher;

final class ValidatingTextWatcher implements TextWatcher {
	final MaterialEditText editText;

	ValidatingTextWatcher(MaterialEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		this.editText.updateCharacterCount();
		if(this.editText.autoValidate) {
			this.editText.validate();
		} else {
			this.editText.setError(null);
		}

		// postInvalidate queues the redraw through the view's message loop, so it works from any
		// thread.
		this.editText.postInvalidate();
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}
}
