/*
 * Static access point for the console logger. The static block sets the console logger's tag and
 * calls disable and show on its PrettyConfig. It also calls show on the FileLogConfig that
 * PrettyLogger shares, which turns file output on.
 */
package com.baidu.dusecurity.log;

public final class Log {
	private static final Logger logger = new ConsoleLoggerFactory();
	private static final Logger fileLogger = new PrettyLogger();

	public static Logger getLogger()
	{
		return logger;
	}

	static
	{
		((PrettyConfig)Log.logger.setTag("DuSecurity")).disable();
		((PrettyConfig)Log.logger.getSettings()).show();
		((FileLogConfig)Log.fileLogger.getSettings()).show();
	}
}
