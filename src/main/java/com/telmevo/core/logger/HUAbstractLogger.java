/*
 * Funnels every per-level shorthand call into one path: each f, e, w, i, d and t overload fixes
 * its Level and hands off to one of the three log methods. Those methods check the level against
 * the instance's threshold, format with MessageFormat when arguments are given, mask the values of
 * a fixed set of request parameters and pass the result to the subclass's logWithNativeLevel. The
 * threshold in maxVerbosityLevel is shared by all calls on the instance and changed through
 * setMaxVerbosityLevel. Subclasses only supply the output step.
 */
package com.telmevo.core.logger;

import java.text.MessageFormat;

import net.sf.microlog.core.Level;

public abstract class HUAbstractLogger implements HULogger {
	/**
	 * Starts at FATAL, so until setMaxVerbosityLevel is called only levels whose toInt() is not
	 * below FATAL's pass.
	 */
	protected Level maxVerbosityLevel = Level.FATAL;

	/**
	 * Names are matched as plain substrings, so a longer word that contains one of them gets its
	 * following value masked too.
	 */
	private final static String[] FILTERED_REQUEST_PARAMS = {"partnerId", "userLoginId", "userPassword"};
	private final static int FILTERED_REQUEST_PARAMS_LEN = FILTERED_REQUEST_PARAMS.length;
	/**
	 * Its length is also used to resume the search just past each mask.
	 */
	private final static String HIDDEN_VALUE = "****";

	/**
	 * The message-only forms reach log without MessageFormat, so braces and apostrophes in the
	 * text are kept as written.
	 */
	public void f(String message) {
		log(Level.FATAL, message, null);
	}

	public void f(String message, Throwable t) {
		log(Level.FATAL, message, t);
	}

	public void f(String format, Object arg) {
		log(Level.FATAL, format, arg, null);
	}

	public void f(String format, Object arg, Throwable t) {
		log(Level.FATAL, format, arg, t);
	}

	public void f(String format, Object[] args) {
		log(Level.FATAL, format, args, null);
	}

	public void f(String format, Object[] args, Throwable t) {
		log(Level.FATAL, format, args, t);
	}

	public void e(String message) {
		log(Level.ERROR, message, null);
	}

	public void e(String message, Throwable t) {
		log(Level.ERROR, message, t);
	}

	public void e(String format, Object arg) {
		log(Level.ERROR, format, arg, null);
	}

	public void e(String format, Object arg, Throwable t) {
		log(Level.ERROR, format, arg, t);
	}

	public void e(String format, Object[] args) {
		log(Level.ERROR, format, args, null);
	}

	public void e(String format, Object[] args, Throwable t) {
		log(Level.ERROR, format, args, t);
	}

	public void w(String message) {
		log(Level.WARN, message, null);
	}

	public void w(String message, Throwable t) {
		log(Level.WARN, message, t);
	}

	public void w(String format, Object arg) {
		log(Level.WARN, format, arg, null);
	}

	public void w(String format, Object arg, Throwable t) {
		log(Level.WARN, format, arg, t);
	}

	public void w(String format, Object[] args) {
		log(Level.WARN, format, args, null);
	}

	public void w(String format, Object[] args, Throwable t) {
		log(Level.WARN, format, args, t);
	}

	public void i(String message) {
		log(Level.INFO, message, null);
	}

	public void i(String message, Throwable t) {
		log(Level.INFO, message, t);
	}

	public void i(String format, Object arg) {
		log(Level.INFO, format, arg, null);
	}

	public void i(String format, Object arg, Throwable t) {
		log(Level.INFO, format, arg, t);
	}

	public void i(String format, Object[] args) {
		log(Level.INFO, format, args, null);
	}

	public void i(String format, Object[] args, Throwable t) {
		log(Level.INFO, format, args, t);
	}

	public void d(String message) {
		log(Level.DEBUG, message, null);
	}

	public void d(String message, Throwable t) {
		log(Level.DEBUG, message, t);
	}

	public void d(String format, Object arg) {
		log(Level.DEBUG, format, arg, null);
	}

	public void d(String format, Object arg, Throwable t) {
		log(Level.DEBUG, format, arg, t);
	}

	public void d(String format, Object[] args) {
		log(Level.DEBUG, format, args, null);
	}

	public void d(String format, Object[] args, Throwable t) {
		log(Level.DEBUG, format, args, t);
	}

	public void t(String message) {
		log(Level.TRACE, message, null);
	}

	public void t(String message, Throwable t) {
		log(Level.TRACE, message, t);
	}

	public void t(String format, Object arg) {
		log(Level.TRACE, format, arg, null);
	}

	public void t(String format, Object arg, Throwable t) {
		log(Level.TRACE, format, arg, t);
	}

	public void t(String format, Object[] args) {
		log(Level.TRACE, format, args, null);
	}

	public void t(String format, Object[] args, Throwable t) {
		log(Level.TRACE, format, args, t);
	}

	/**
	 * Formatting happens only after the level check, so calls below the threshold cost no
	 * formatting; the single arg fills {0}. Masking runs after formatting, so parameter names that
	 * arrive inside argument values are hidden as well.
	 */
	public void log(Level level, String format, Object arg, Throwable t) {
		if (isVerbosityLevelAllowed(level)) {
			String message = MessageFormat.format(format, arg);
			filterAndLogWithNativeLevel(level, message, t);
		}
	}

	public void log(Level level, String format, Object[] args, Throwable t) {
		if (isVerbosityLevelAllowed(level)) {
			String message = MessageFormat.format(format, args);
			filterAndLogWithNativeLevel(level, message, t);
		}
	}

	public void log(Level level, String message, Throwable t) {
		if (isVerbosityLevelAllowed(level)) {
			filterAndLogWithNativeLevel(level, message, t);
		}
	}

	public void setMaxVerbosityLevel(Level level) {
		maxVerbosityLevel = level;
	}

	/**
	 * The test is inclusive, so a message at exactly the threshold level is logged.
	 */
	public boolean isVerbosityLevelAllowed(Level level) {
		return (maxVerbosityLevel.toInt() <= level.toInt());
	}

	/**
	 * Masking before output means logWithNativeLevel never receives the raw values.
	 */
	private void filterAndLogWithNativeLevel(Level level, String message, Throwable t) {
		// filter the values of certain params
		String strippedMsg = filterLogMessage(message);
		logWithNativeLevel(level, strippedMsg, t);
	}

	/**
	 * Receives text that is already level-checked, formatted and masked; t may be null.
	 */
	protected abstract void logWithNativeLevel(Level level, Object message, Throwable t);

	/**
	 * Names are processed in array order. The copy is made only on the first hit, so a message
	 * containing none of the names comes back as the same instance.
	 */
	private String filterLogMessage(String message) {
		StringBuilder sb = null;
		boolean sbUsed = false;

		for (int i = 0; i < FILTERED_REQUEST_PARAMS_LEN; ++i) {
			String param = FILTERED_REQUEST_PARAMS[i];
			// Once a copy exists, searches run on it, because earlier masks have shifted positions
			// relative to the original message.
			sbUsed = sb != null;
			int paramPos = sbUsed ? sb.indexOf(param) : message.indexOf(param);
			while (paramPos != -1) {
				// param found
				if (sb == null) { // init
					sb = new StringBuilder(message);
				}

				// The +1 skips the separator after the name. For "userLoginId=bob", 0 + 11 + 1 =
				// 12, which is where "bob" starts. A name at the very end has an empty value.
				int valueStart = Math.min(paramPos + param.length() + 1, sb.length());
				// hide value
				int valueEnd = sb.indexOf("&", valueStart);

				if (valueEnd == -1) {
					valueEnd = sb.indexOf("\n", valueStart);
				}

				if (valueEnd == -1) {
					valueEnd = sb.length();
				}

				// For "userLoginId=bob&userPassword=x" the first pass replaces 12..15 and the
				// second replaces 30..31, giving "userLoginId=****&userPassword=****".
				sb.replace(valueStart, valueEnd, HIDDEN_VALUE);
				// every later occurrence of the name is masked too
				paramPos = sb.indexOf(param, valueStart + HIDDEN_VALUE.length());
			}
		}

		return sb != null ? sb.toString() : message;
	}
}
