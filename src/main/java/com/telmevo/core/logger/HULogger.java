package com.telmevo.core.logger;

import net.sf.microlog.core.Level;

/**
 * Logger interface with a group of methods per level (fatal, error, warn,
 * info, debug, trace) and generic level-based logging.
 */
public interface HULogger {
	/*
	 * * * F A T A L S * * *
	 */
	public void f(String message);

	/**
	 * The message is used as is. The throwable is logged with it.
	 */
	public void f(String message, Throwable t);

	/**
	 * The argument fills placeholder {0}. The same overload shape repeats for e, w, i, d and t.
	 */
	public void f(String format, Object arg);

	public void f(String format, Object arg, Throwable t);

	/**
	 * Arguments fill placeholders {0}, {1}, ... by index.
	 */
	public void f(String format, Object[] args);

	public void f(String format, Object[] args, Throwable t);

	/*
	 * * * E R R O R S * * *
	 */

	public void e(String message);

	public void e(String message, Throwable t);

	public void e(String format, Object arg);

	public void e(String format, Object arg, Throwable t);

	public void e(String format, Object[] args);

	public void e(String format, Object[] args, Throwable t);

	/*
	 * * * W A R N I N G S * * *
	 */

	public void w(String message);

	public void w(String message, Throwable t);

	public void w(String format, Object arg);

	public void w(String format, Object arg, Throwable t);

	public void w(String format, Object[] args);

	public void w(String format, Object[] args, Throwable t);

	/*
	 * * * I N F O S * * *
	 */

	public void i(String message);

	public void i(String message, Throwable t);

	public void i(String format, Object arg);

	public void i(String format, Object arg, Throwable t);

	public void i(String format, Object[] args);

	public void i(String format, Object[] args, Throwable t);

	/*
	 * * * D E B U G S * * *
	 */

	public void d(String message);

	public void d(String message, Throwable t);

	public void d(String format, Object arg);

	public void d(String format, Object arg, Throwable t);

	public void d(String format, Object[] args);

	public void d(String format, Object[] args, Throwable t);

	/*
	 * * * T R A C E S * * *
	 */

	public void t(String message);

	public void t(String message, Throwable t);

	public void t(String format, Object arg);

	public void t(String format, Object arg, Throwable t);

	public void t(String format, Object[] args);

	public void t(String format, Object[] args, Throwable t);

	/*
	 * * * G E N E R I C * * *
	 */

	/**
	 * Logs with the given level.
	 */
	public void log(Level level, String message, Throwable t);

	/**
	 * Formatting and masking happen only when the level is allowed.
	 */
	public void log(Level level, String format, Object arg, Throwable t);

	public void log(Level level, String format, Object[] args, Throwable t);

	/*
	 * * * U T I L I T Y * * *
	 */

	public void setMaxVerbosityLevel(Level level);

	/**
	 * If this method returns true, then logging is allowed for messages of
	 * level, false otherwise
	 */
	public boolean isVerbosityLevelAllowed(Level level);
}
