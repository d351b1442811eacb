/*
 * Renders each message as one text block and hands it to a LogConsumer. The block holds the logger
 * name, the time of day, the level and the message. When a Throwable is given, it adds the
 * throwable's message and then each stack frame on its own indented line. Level filtering and
 * masking happen in the base class before this runs.
 */
package com.telmevo.core.logger.generic;

import com.telmevo.core.logger.HUAbstractLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.microlog.core.Level;

public class GenericLogger extends HUAbstractLogger {
	/**
	 * "SS" prints milliseconds padded to at least two digits, so 5 ms shows as "05" and 123 ms as
	 * "123".
	 */
	private static final String TIME_FORMAT = "HH:mm:ss.SS";

	private LogConsumer logConsumer;

	private String name;

	protected GenericLogger(String name, LogConsumer logConsumer) {
		this.name = name;
		this.logConsumer = logConsumer;
	}

	protected void logWithNativeLevel(Level level, Object message, Throwable t) {
		StringBuilder builder = new StringBuilder();

		builder
			.append(name)
			.append(" -> ");

		// A fresh SimpleDateFormat per call means no formatter state is shared between threads.
		builder
			.append(new SimpleDateFormat(TIME_FORMAT).format(new Date()))
			.append(" ")
			.append(level)
			.append(": ")
			.append(message);

		if (t != null) {
			builder.append('\n').append(t.getMessage());

			StackTraceElement[] stackTrace = t.getStackTrace();
			for (int i = 0, stackTraceLength = stackTrace.length; i < stackTraceLength; i++) {
				StackTraceElement stackTraceElement = stackTrace[i];
				builder.append('\n').append("        ").append(stackTraceElement);
			}
		}

		logConsumer.appendLogMessage(builder.toString());
	}
}
