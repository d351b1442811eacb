/*
 * Keeps one shared logger per name. The first request for a name builds it through the current
 * creator and applies the current default threshold; later requests return that same instance.
 * Changing the creator or the default level affects only loggers built afterwards, because cached
 * instances are never rebuilt.
 */
package com.telmevo.core.logger;

import com.telmevo.core.logger.microwrapper.MicrologCreator;
import com.telmevo.core.util.StringUtils;

import java.util.HashMap;

import net.sf.microlog.core.Level;

public final class HULoggerFactory {

	private final static Level DEFAULT_MAX_VERBOSITY_LEVEL = Level.TRACE;
    private final static HULoggerCreator DEFAULT_LOGGER_CREATOR = new MicrologCreator();

	/**
	 * Raw map that is only read and written inside the synchronized getLogger.
	 */
	private final static HashMap name2loggerMap = new HashMap();

	private static HULoggerCreator creator = DEFAULT_LOGGER_CREATOR;
	private static Level maxVerbosityLevel = DEFAULT_MAX_VERBOSITY_LEVEL;

	public static synchronized HULogger getLogger(String name) {
		if (name2loggerMap.get(name) == null) { // put
			name2loggerMap.put(name, buildLoggerInstance(name));
		}

		return (HULogger) name2loggerMap.get(name);
	}

	/**
	 * The key is whatever StringUtils.getSimpleClassName returns, so two classes yielding the same
	 * string share one logger.
	 */
	public static HULogger getLogger(Class clazz) {
		return getLogger(getLogName(clazz));
	}

	public static String getLogName(Class clazz) {
		return StringUtils.getSimpleClassName(clazz);
	}

	public static void setLoggerCreator(HULoggerCreator creator) {
		HULoggerFactory.creator = creator;
	}

	public static void setDefaultMaxVerbosityLevel(Level level) {
		maxVerbosityLevel = level;
	}

	private static HULogger buildLoggerInstance(String name) {
		HULogger logger = creator.createLogger(name);
		logger.setMaxVerbosityLevel(maxVerbosityLevel);
		return logger;
	}
}
