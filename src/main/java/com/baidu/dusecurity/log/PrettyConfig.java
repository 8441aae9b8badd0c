/*
 * Settings for pretty output, with a method count of 3 and an offset of 0; disable clears the
 * visibility flag exactly as hide does.
 */
package com.baidu.dusecurity.log;

public final class PrettyConfig extends LogConfig {
	int methodCount = 3;
	int methodOffset = 0;

	@Override
	public final LogConfig hide()
	{
		super.hide();
		return this;
	}

	public final PrettyConfig disable()
	{
		super.hide();
		return this;
	}
}
