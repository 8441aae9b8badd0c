/*
 * Base for logger settings with two flags: an activity mode that stays inactive until show is
 * called, and a visibility flag that hide clears. No method here returns the mode to inactive.
 */
package com.baidu.dusecurity.log;

public abstract class LogConfig {
	private int mode = LogState.INACTIVE;

	boolean visible = true;

	public LogConfig hide()
	{
		this.visible = false;
		return this;
	}

	public final LogConfig show()
	{
		this.mode = LogState.ACTIVE;
		return this;
	}

	public final boolean isActive()
	{
		return this.mode == LogState.ACTIVE;
	}
}
