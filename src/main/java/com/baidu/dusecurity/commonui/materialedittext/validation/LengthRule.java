/*
 * Base for a validation rule that reports its maximum length through getMaxLength.
 */
package com.baidu.dusecurity.commonui.materialedittext.validation;

public abstract class LengthRule {
	public LengthRule() {
	}

	public abstract int getMaxLength();
}
