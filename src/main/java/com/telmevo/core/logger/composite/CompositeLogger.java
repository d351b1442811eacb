/*
 * Fans each three-argument log call out to its child loggers in set order, each child applying its
 * own threshold and masking. The given set is kept as the live store rather than copied, and null
 * becomes an empty set.
 */
package com.telmevo.core.logger.composite;

import com.telmevo.core.logger.HUAbstractLogger;
import com.telmevo.core.logger.HULogger;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.sf.microlog.core.Level;

public class CompositeLogger extends HUAbstractLogger {

	protected Set loggerSet = new LinkedHashSet();

	public CompositeLogger(Set loggerSet) {
		super();

		if (loggerSet == null) {
			loggerSet = new LinkedHashSet();
		}

		this.loggerSet = loggerSet;
	}

	public void addLogger(HULogger logger) {
		loggerSet.add(logger);
	}

	public void log(Level level, String message, Throwable t) {
		for (Iterator it = loggerSet.iterator(); it.hasNext();) {
			HULogger logger = (HULogger) it.next();
			logger.log(level, message, t);
		}
	}

	/**
	 * Left empty because output happens inside the children.
	 */
	protected void logWithNativeLevel(Level level, Object message, Throwable t){
		//none
	}
}
