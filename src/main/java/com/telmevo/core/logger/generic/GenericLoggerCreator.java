/*
 * Gives every logger it creates the same LogConsumer, so output from all names ends up in one
 * place.
 */
package com.telmevo.core.logger.generic;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerCreator;

public class GenericLoggerCreator implements HULoggerCreator {
	private LogConsumer logConsumer;

	public GenericLoggerCreator(LogConsumer logConsumer) {
		this.logConsumer = logConsumer;
	}

	public HULogger createLogger(String name) {
		return new GenericLogger(name, logConsumer);
	}
}
