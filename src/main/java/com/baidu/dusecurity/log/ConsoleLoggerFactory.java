/*
 * Sends messages straight to Android's log. Each public method picks a priority (3, 4 and 6 are
 * Log.DEBUG, INFO and ERROR) and passes it to one private log method, which prints nothing unless
 * the settings are visible.
 */
package com.baidu.dusecurity.log;

/**
 * Logger that writes to logcat under its tag, while its config is visible.
 */
public final class ConsoleLoggerFactory implements Logger {
	private final PrettyConfig settings = new PrettyConfig();
	private String tag = "PRETTYLOGGER";

	/**
	 * A null tag falls back to the instance tag. Args go through String.format only when there are
	 * some, so a message with a stray % prints as it is when no args are given.
	 */
	private void log(int priority, String tag, String message, Object ... args) {
		if(this.settings.visible) {
			android.util.Log.println(priority, tag == null ? this.tag : tag, args.length != 0 ? String.format(message, args) : message);
		}
	}

	@Override
	public final Object getSettings() {
		return this.settings;
	}

	@Override
	public final Object setTag(String tag) {
		this.tag = tag;
		return this.settings;
	}

	@Override
	public final void info(String message, Object ... args) {
		this.log(4, null, message, args);
	}

	@Override
	public final void debugWithTag(String tag, String message, Object ... args) {
		this.log(3, tag, message, args);
	}

	@Override
	public final void error(Throwable throwable, String message, Object ... args) {
		// Only the throwable's toString is appended, so no stack trace reaches the log.
		this.log(6, null, message + " : " + throwable, args);
	}

	@Override
	public final void infoWithTag(String tag, String message, Object ... args) {
		this.log(4, tag, message, args);
	}
}
