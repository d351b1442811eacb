/*
 * Routes a runnable according to the LWUIT display state. While a modal HUBaseDialog is current,
 * the runnable is pushed onto AsyncResultStack instead of being run. Otherwise it is queued with
 * callSerially from other threads, or run directly on the EDT.
 */
package com.telmevo.core.scheduler;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.telmevo.core.http.executor.AsyncResultStack;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.HUBaseDialog;

public class DisplayExecutor implements Executor {
	private static final HULogger logger = HULoggerFactory
			.getLogger(DisplayExecutor.class);

	public void execute(Runnable r) {
		Display display = Display.getInstance();
		Form currentForm = display.getCurrent();
		if (currentForm != null && currentForm instanceof HUBaseDialog
				&& ((HUBaseDialog) currentForm).isModal()) {
			AsyncResultStack.getInstance().addResult(r);
		} else {
			if (!display.isEdt()) {
				Display.getInstance().callSerially(r);
			} else {
				logger.d("called from UI");
				r.run();
			}
		}
	}

}
