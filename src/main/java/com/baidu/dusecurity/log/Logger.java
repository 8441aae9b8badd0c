/*
 * Logging interface with plain, tagged and error entry points. getSettings and setTag return the
 * settings object as Object, which callers cast to the concrete config type.
 */
package com.baidu.dusecurity.log;

public interface Logger {
	Object getSettings();

	Object setTag(String tag);

	void info(String message, Object ... args);

	void debugWithTag(String tag, String message, Object ... args);

	void error(Throwable throwable, String message, Object ... args);

	void infoWithTag(String tag, String message, Object ... args);
}
