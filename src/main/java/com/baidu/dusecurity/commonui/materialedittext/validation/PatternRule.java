/*
 * Base for a validation rule that holds a pattern string, set by subclasses, and reports through
 * isValid whether the rule is met.
 */
package com.baidu.dusecurity.commonui.materialedittext.validation;

public abstract class PatternRule {
	protected String pattern;

	public PatternRule() {
	}

	public final String getPattern() {
		return this.pattern;
	}

	public abstract boolean isValid();
}
