/*
 * Receives each finished, possibly multi-line text block from GenericLogger.
 */
package com.telmevo.core.logger.generic;

public interface LogConsumer {
	void appendLogMessage(String message);
}
