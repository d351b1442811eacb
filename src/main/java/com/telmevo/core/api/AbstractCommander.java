/*
 * Base for commands that run a task and report back through an OnTaskListener. Each instance takes
 * the HTTP executor, GPS service and UI manager singletons when constructed, and subclasses begin
 * work in start. Subclasses keep the task handle and wait dialog in the protected fields so that
 * stop can cancel and close them.
 */
package com.telmevo.core.api;

import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.http.executor.HttpMethodExecutor;
import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.services.GPSLocationService;
import com.telmevo.core.ui.HUWaitDialog;

import java.util.HashMap;

public abstract class AbstractCommander {
	
	//abstract methods
	public abstract void start(OnTaskListener onTaskListener);
	
	//protected fields
	protected HttpMethodExecutor apiExecutor;
	protected HULogger logger = HULoggerFactory.getLogger(AbstractCommander.class);
	protected TaskHandle taskHandle;
	protected OnTaskListener onTaskListener;
	protected UIManager uiManager;
	protected HUWaitDialog dialog;
	protected GPSLocationService gpsLocationService;
	protected HashMap params = new HashMap();

	public AbstractCommander(){
        apiExecutor = HttpMethodExecutor.getInstance();
		gpsLocationService = GPSLocationService.getInstance();
        uiManager = UIManager.getInstance();
    }
	
	/**
	 * Each field is checked on its own, so a command that never set a handle can still close its
	 * dialog, and the reverse also holds.
	 */
	public void stop(){
		if(taskHandle != null) taskHandle.cancel();
		if(dialog != null) dialog.dispose();
	}
}
