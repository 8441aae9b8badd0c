/*
 * Writes log lines to the file set up by one FileLogConfig that all instances share. Each call
 * formats the message, picks a tag and adds a priority letter. It then appends the line to the
 * file, opening and closing the file for every write. Nothing is written until show has been
 * called on that config. A per-thread tag set by the WithTag methods applies to the next line
 * only.
 */
package com.baidu.dusecurity.log;

import android.text.TextUtils;

import java.io.FileOutputStream;

public final class PrettyLogger implements Logger {
	private static final FileLogConfig settings = new FileLogConfig();
	private static final ThreadLocal<String> threadTag = new ThreadLocal<>();
	private static String tag = "PRETTYLOGGER";

	// Appends one formatted line to the configured log file
	private synchronized void logInternal(int priority, String message, Object ... args) {
		if(PrettyLogger.settings.isActive()) {
			// The thread tag is removed once read, so it applies to one line only; when it is
			// null, the shared tag is used.
			String currentTag = PrettyLogger.threadTag.get();
			if(currentTag != null) {
				PrettyLogger.threadTag.remove();
			} else {
				currentTag = PrettyLogger.tag;
			}

			String text = message;
			// Without arguments the message is used as is, so a literal % in it is not treated as
			// a format specifier.
			if(args.length != 0) {
				text = String.format(message, args);
			}

			String line;
			// A thread tag that differs from the shared tag is joined to it. With the default
			// shared tag, infoWithTag("Scan", "found %d", 3) writes " I/PRETTYLOGGER-Scan found
			// 3".
			if(!TextUtils.isEmpty(currentTag) && !TextUtils.equals(PrettyLogger.tag, currentTag)) {
				line = PrettyLogger.tag;
				currentTag = line + "-" + currentTag;
			} else {
				currentTag = PrettyLogger.tag;
			}

			// Priorities 2 to 7 map to V, D, I, W, E and A; any other value gets no letter.
			switch(priority) {
				case 2:
					line = " V/" + currentTag + " " + text;
					break;
				case 3:
					line = " D/" + currentTag + " " + text;
					break;
				case 4:
					line = " I/" + currentTag + " " + text;
					break;
				case 5:
					line = " W/" + currentTag + " " + text;
					break;
				case 6:
					line = " E/" + currentTag + " " + text;
					break;
				case 7:
					line = " A/" + currentTag + " " + text;
					break;
				default:
					line = currentTag + " " + text;
			}

			text = line + "\n";

			try {
				// Opened in append mode; if init never set logFile, the open fails and the
				// exception goes to the console logger.
				FileOutputStream stream = new FileOutputStream(PrettyLogger.settings.logFile, true);
				try {
					stream.write(text.getBytes());
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				Log.getLogger().error(e, e.toString());
			}
		}

	}

	@Override
	public final Object getSettings() {
		return PrettyLogger.settings;
	}

	@Override
	public final Object setTag(String tag) {
		// Whitespace-only tags are rejected; a null tag throws NullPointerException from trim.
		if(tag.trim().length() == 0) {
			throw new IllegalStateException("tag may not be empty");
		}
		PrettyLogger.tag = tag;
		return PrettyLogger.settings;
	}

	@Override
	public final void info(String message, Object ... args) {
		this.logInternal(4, message, args);
	}

	@Override
	public final void debugWithTag(String tag, String message, Object ... args) {
		if(tag != null) {
			PrettyLogger.threadTag.set(tag);
		}

		this.logInternal(3, message, args);
	}

	@Override
	public final void error(Throwable throwable, String message, Object ... args) {
		String text = message;
		// A non-null message gets the throwable's text appended after " : "; a null message is
		// replaced by that text alone.
		if(message != null) {
			text = message + " : " + throwable.toString();
		}

		message = text;
		if(text == null) {
			message = throwable.toString();
		}

		text = message;
		if(message == null) {
			text = "No message/exception is set";
		}

		this.logInternal(6, text, args);
	}

	@Override
	public final void infoWithTag(String tag, String message, Object ... args) {
		if(tag != null) {
			PrettyLogger.threadTag.set(tag);
		}

		this.logInternal(4, message, args);
	}
}
