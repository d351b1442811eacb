/*
 * Builds a CompositeLogger with one child per registered creator, each child created under the
 * same name and in registration order. Creators added later affect only loggers created
 * afterwards, and with no creators the composite has no children.
 */
package com.telmevo.core.logger.composite;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerCreator;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class CompositeLoggerCreator implements HULoggerCreator {

	/**
	 * A set, so adding an equal creator twice registers it once.
	 */
	protected LinkedHashSet creatorSet = new LinkedHashSet();

	public HULogger createLogger(String name) {
		LinkedHashSet loggerSet = new LinkedHashSet();

		for (Iterator it = creatorSet.iterator(); it.hasNext();) {
			HULoggerCreator creator = (HULoggerCreator) it.next();
			HULogger logger = creator.createLogger(name);
			loggerSet.add(logger);
		}

		return new CompositeLogger(loggerSet);
	}

	public void addLoggerCreator(HULoggerCreator creator) {
		creatorSet.add(creator);
	}

}
