package com.telmevo.core.logger;

/**
 * Creates instances of HULogger
 */
public interface HULoggerCreator {

	/**
	 * HULoggerFactory calls this once per name and caches the result.
	 */
	public HULogger createLogger(String logName);

}
