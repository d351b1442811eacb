package com.telmevo.core;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;
import com.telmevo.core.http.HttpConnectionManager;
import com.telmevo.core.http.executor.AsyncExecutor;
import com.telmevo.core.http.executor.AsyncResultStack;
import com.telmevo.core.http.executor.Callback;
import com.telmevo.core.http.executor.FailureInfo;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.DelayedExecutor;
import com.telmevo.core.scheduler.Executors;
import com.telmevo.core.ui.SplashScreen;
import com.telmevo.core.ui.SplashScreenListener;
import com.telmevo.core.wizard.Wizard;
import com.telmevo.core.wizard.WizardDescriptorFactory;
import com.telmevo.test.input.CommandListener;
import com.telmevo.test.input.CommandLooper;
import com.telmevo.test.input.InputTool;

import java.awt.Container;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import kona.lockout.Lockout;
import kona.lockout.LockoutException;
import kona.lockout.LockoutListener;

import net.sf.microlog.core.Level;

/**
 * Basic class implementing {@link Xlet} and {@link FormManager}.
 */
public abstract class AbstractHUXlet implements Xlet, FormManager {	
	
	/**
	 * Log level used when loggerMode is "production", or when no mode is set and no global
	 * settings file is present.
	 */
	private static final Level PRODUCTION_LOG_LEVEL = Level.ERROR;
	
	/**
	 * Log level used when loggerMode is "development", or when no mode is set but a global
	 * settings file is present.
	 */
	private static final Level DEVELOPMENT_LOG_LEVEL = Level.TRACE;
	
	private HULogger logger;
	
	private boolean started;
	
	/** 
	 * Gets a unique form id for a class.
	 * @param formClass form class
	 * @return unique form id 
	 */
	public static Object getFormId(Class formClass) {
		// The fully qualified class name is the key shared by the class registry, the instance map
		// and the history.
		return formClass.getName();
	}

	/** A map of form id to the actual form class. */
	protected HashMap formId2classMap = new HashMap(); 

	/** A map of form id to the actual instance of the corresponding form class. */
	protected Map formId2instanceMap = new HashMap();
	
	/** Represents form back history. */
	protected LinkedList formIdHistory = new LinkedList();
	
	/** True if the device is locked out, false otherwise. */	
	private static volatile boolean lockedOut;
	
	private CommandLooper looper;

	private CommandListener listener;
	
	/** The platform-specific lockout implementation. */	
	private Lockout lockout;
	
	/**
	 * Set to true on the EDT when the Xlet is paused, and cleared when a later start re-shows the
	 * current form.
	 */
	private volatile boolean startedFromBackGround;
	
    private XletContext context;
    
    /**
     * Assigned in initXlet before initCommandLooper, which passes it to the CommandLooper.
     */
    public static AbstractHUXlet xlet=null; 
 
	
	public AbstractHUXlet() {
	}

	public void terminate(){
		context.notifyDestroyed();
	}
    


	/**
	 * Invoked when the XLet container wants to verify that the specified XLet implementation
	 * is functional on this Platform.
	 * @param context application context
	 */
	public void initXlet(XletContext context) throws XletStateChangeException {
		// Records the priority of the container's Xlet thread before any other initialization
		// runs.
		int xletThreadPriority = Thread.currentThread().getPriority();
		SystemInfo.setXletThreadPrio(xletThreadPriority);
        this.context = context; 
        xlet = this;
		long initStart = System.currentTimeMillis();
		setUpLoggerFactory();
		logger = HULoggerFactory.getLogger(this.getClass());

		logger.t("initXlet() started (Xlet thread)");

		//initializing singletons
		Settings.getInstance(); 

		//Initializing display
		try {
			Container container = context.getContainer();
			container.setVisible(true);
			// Display.init must run before Display.getInstance is used below. If the container is
			// unavailable, the failure is only logged.
			Display.init(container);
		} catch (UnavailableContainerException e) {
			logger.f("AWT Container initialization failed", e);
		}
		
		Display display = Display.getInstance();
		display.setPureTouch(true);
		display.setThirdSoftButton(false);
		logger.t("Display initialized");

		//Initializing resources						
		ResourceManager.getInstance();
		logger.t("Resource manager instance created");

		// The registry must be filled before any showForm call, because forms are created from it.
		initFormRegistry(formId2classMap);
		logger.t("Forms registered");
		
		// The looper is only created here. startXlet starts it and pauseXlet/destroyXlet stop it.
		initCommandLooper();
		logger.t("Input framework initialized");
		
		if (isLockoutRegistrationNeeded()) {
			//Initializing lockout
			lockout = LockoutWrapper.getInstance();
			// If no lockout implementation is available, lockedOut keeps its current value and no
			// listener is registered.
			if(lockout!=null){
				try {
					logger.t("getLockoutState...");
					lockedOut = lockout.getLockoutState();
					logger.t("LockoutState = " + lockedOut);
					logger.t("registering lockout listener...");
					lockout.registerLockoutListener(lockoutListener);
					logger.t("lockout listener registered");
				} catch (LockoutException e) {
					logger.e("LockoutException: ", e);
				}
			}
		}

		// The wizard gets the initial lockout state even when lockout registration was skipped.
		Wizard.getInstance().onLockoutStateChange(lockedOut);

		logger.t("initXlet() finished in {0} ms (Xlet thread)", new Long(System.currentTimeMillis() - initStart));
	}

	/**
	 * Invoked when the service can start providing services.
	 * @throws XletStateChangeException if the Xlet is not in the correct state (such as it has been destroyed).
	 */
    public void startXlet() throws XletStateChangeException {
		long start = System.currentTimeMillis();
		logger.t("startXlet started (Xlet thread)");
		
		// Only a start after successful initialization takes this path. It re-shows the current
		// form on the EDT instead of initializing again.
		if (started) {
			Display.getInstance().callSerially(new Runnable() {
				public void run() {
					AbstractHUForm form = getCurrentForm();
					if(form != null) {
						form.onLockoutStateChange(lockedOut);
						form.onShowForm();
					}
					startedFromBackGround=false;
				}
			});
		} else {
			SplashScreen splashScreen = getSplashScreen();
			final HUXletInitializationTask huXletInitializationTask =
				new HUXletInitializationTask(this);

			final Callback callback = new Callback() {

				public void onResult(Object result) {
					// On the first start the history is empty, so the subclass supplies the start
					// form. Otherwise the last history entry is shown again.
					if (formIdHistory.isEmpty()) {
						FormIntent startFormParams = new FormIntent();
						setStartFormParams(startFormParams);
						logger.t("starting the main form");
						showForm(startFormParams);
					} else {
						Object formId = formIdHistory.getLast();
						FormIntent formParams = new FormIntent();
						formParams.setFormId(formId);
						showForm(formParams);						
					}
					started = true;
				}

				// started stays false, so a later startXlet goes through initialization again.
				public void onFailure(FailureInfo fi) {
					logger.e("Exception at startXlet", fi.getException());
					showFailedInitializationDialog();
				}

			};

			final AsyncExecutor asyncExecutor = AsyncExecutor.getInstance();
			// With a splash screen, initialization begins only after the splash has been shown.
			if (null == splashScreen) {
				asyncExecutor.execute(huXletInitializationTask, callback);
			} else {
				splashScreen.showOnUIThread(new SplashScreenListener() {
					public void onSplashShowComplete() {
						asyncExecutor.execute(huXletInitializationTask, callback);
					}
				});
			}
		}
		
		if (null != looper) {
			logger.t("starting command looper...");
			looper.start();
			logger.t("command looper started");
		}

		logger.t("startXlet exited in {0} ms (Xlet thread)", new Long(System.currentTimeMillis() - start));
	}

	/**
	 * Optimizes the first request after the start up with both early PCF connection
	 * and HTTP client initialization enabled by default.
	 */
	public void optimizeFirstRequest() {
		optimizeFirstRequest(true, true);
	}
	

	/**
	 * Stores the settings used to optimize the first request after the start up.
	 * Values configured in the settings take precedence over the arguments.
	 * 
	 * @param early_pcf_connect Pass true in the argument if you need to connect to PCF early.
	 * @param init_http Pass true in the argument if you want to initialize the HTTP client early. 
	 */
	public void optimizeFirstRequest(boolean early_pcf_connect, boolean init_http) {
		Settings settings = Settings.getInstance();
		// A value stored under the control key wins. The argument is used only when that key is
		// absent. For example, if the control key holds false, passing true still stores false.
		boolean connectPcfControl = settings.getBoolean(Settings.KEY_CONNECT_PCF_EARLY_CONTROL, early_pcf_connect);
		boolean initHttpClientControl = settings.getBoolean(Settings.KEY_INIT_HTTP_CLIENT_CONTROL, init_http);
		settings.putBoolean(Settings.KEY_CONNECT_PCF_EARLY, connectPcfControl);
		settings.putBoolean(Settings.KEY_INIT_HTTP_CLIENT, initHttpClientControl);
	}
	
	private void showFailedInitializationDialog() {
		final Form dialog = new Form();
		Style style = dialog.getStyle();
		style.setBgColor(0x000000);
		style.setFgColor(0x000000);
		com.sun.lwuit.Container mainContainer = dialog.getContentPane();
		mainContainer.setLayout(new BorderLayout());
		style = mainContainer.getStyle();
		style.setBgColor(0x000000);
		style.setFgColor(0x000000);
		Label messageLabel = new Label("Excuse me I failed"); 
		messageLabel.setAlignment(Component.CENTER);
		Button button = new Button("OK");
		button.setAlignment(Component.CENTER);
		button.addActionListener(new ActionListener() {

			// Destroys the Xlet and then tells the container it has ended (no form to go back to).
			public void actionPerformed(ActionEvent event) {
				dialog.showBack();
				try {
					AbstractHUXlet.this.destroyXlet(true); 
					terminate();
				} catch (XletStateChangeException e) {
					logger.e("Can not destroy XLet", e);
				}
			}
		});
		mainContainer.addComponent(BorderLayout.SOUTH, button);
		mainContainer.addComponent(BorderLayout.CENTER, messageLabel);
		dialog.show();
	}
	
	/**
	 * Invoked when the service should pause providing services.
	 */
	public void pauseXlet() {
		// Runs on the EDT so it cannot interleave with form handling. Pending async results are
		// dropped, and the current form is saved and told it is hidden.
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				startedFromBackGround=true;
				if(looper!=null)
					looper.stop();
				AsyncResultStack.getInstance().clear();
				saveCurrentFormStateAndNotifyHidden();
			}
		});
	}

	/**
	 * Stops the command looper, unregisters the lockout listener and shuts down
	 * the HTTP connection manager and all async threads.
	 * @param force Value ignored
	 */
	public void destroyXlet(boolean force) throws XletStateChangeException {
		// force is not used. Steps run in order: stop input, drop the lockout listener, shut down
		// HTTP, then the scheduler threads.
		logger.t("destroyXlet() started");
		if (null != looper) {
			looper.stop();
		}

		if (null != lockout) { // not all platform support lockout
			lockout.unregisterLockoutListener(lockoutListener);
		}
		
		HttpConnectionManager.getInstance().shutdown();
		
		shutdownAsyncThreads();
		
		logger.t("destroyXlet() finished");
	}
	
	/**
	 * Shutdowns all threads created in th AbstractHUXLet.
	 * Call this method only before terminating this program.
	 */
	public void shutdownAsyncThreads() {
		//Shutdowning threads
		Executors.getHttpTaskScheduler().shutdown();
		Executors.getNonHttpTaskScheduler().shutdown();
		Executors.getAsyncTaskScheduler().shutdown();
		DelayedExecutor.getInstance().shutdown();
	}
	
	/**
	 * Shows a form based on the specified form parameters.
	 * @param params form parameters
	 */
	public void showForm(FormIntent params) {
		logger.d("showForm");
		Object formId = params.getFormId();
		if (formId == null) {
			throw new IllegalArgumentException("Form id needs to be set in form parameters in order to show a form");
		}

		boolean paramsSet = false;
		// A cached instance is reused. createAndSetUpFormInstance already applies params, so
		// paramsSet prevents applying them twice.
		if (!formId2instanceMap.containsKey(formId)) {
			try {
				createAndSetUpFormInstance(formId, params);
				paramsSet = true;
			} catch (Exception e) {
				// If creation fails, the history and the current form are left untouched, and the
				// half-initialized instance is dropped so that the next showForm builds it again.
				formId2instanceMap.remove(formId);
				logger.e("Could not instantiate and show form {0}", formId, e);
				return;
			}
		}

		// Must run before the history changes, so that getCurrentForm still returns the outgoing
		// form.
		saveCurrentFormStateAndNotifyHidden();
		
		AbstractHUForm form = (AbstractHUForm) formId2instanceMap.get(formId);

		if (!paramsSet) {
			form.setFormParams(params);
		}
		
		// FLAG_CLEAR_TOP: drop every history entry above the form if it is already in the history
		long formFlag = params.getLongParam(FormIntent.FLAG, 0L);
		// Example: history [A, B, C, D] and showing B with flag 1 leaves [A, B]. The instances of
		// C and D are dropped, and B is not added again. An instance still named lower in the
		// history (the same id can appear twice) is kept.
		if (formFlag == FormIntent.FLAG_CLEAR_TOP) {
			if (formIdHistory.contains(formId)) {
				int formIndex = formIdHistory.indexOf(formId);
				while (formIndex < formIdHistory.size() - 1) {
					Object removedFormId = formIdHistory.removeLast();
					if (!formIdHistory.contains(removedFormId)) {
						formId2instanceMap.remove(removedFormId);
					}
				}
			} else {
				formIdHistory.addLast(formId);
			}
		} else {
			// Without the flag, the same id can appear several times in the history.
			formIdHistory.addLast(formId);	
		}
				
		// Back is enabled only when there is an entry to return to.
		form.setBackEnabled(formIdHistory.size() > 1);
		form.onLockoutStateChange(lockedOut);
		logger.d ("showForm: going to call form.onShowForm(), params => " + params);
		form.onShowForm();
		form.show();
	}

	/**
	 * Removes only the last occurrence of formId. The instance is dropped only when no other entry
	 * refers to it and the form allows recycling.
	 */
	public void removeFromHistory(Object formId) {
		if (formIdHistory.contains(formId)) {
			int formIndex = formIdHistory.lastIndexOf(formId);
			formIdHistory.remove(formIndex);
			
			if (!formIdHistory.contains(formId)) {
				AbstractHUForm formToRecycle = ((AbstractHUForm) formId2instanceMap.get(formId));
				if (formToRecycle.recycleOnSingleHistoryEntryIsWentBackFrom()) {
					formId2instanceMap.remove(formId);
					saveFormState(formToRecycle);
				}
			}		
		}
	}
	
	/**
	 * Expects at least two history entries, because LinkedList.removeLast and getLast throw
	 * NoSuchElementException on an empty list.
	 */
	public void goBack() {
		Object lastFormId = formIdHistory.removeLast();
		AbstractHUForm formToHide = ((AbstractHUForm) formId2instanceMap.get(lastFormId));
		formToHide.onHideForm();
		
		// A recycled form's state is saved after it is removed from the map.
		if (!formIdHistory.contains(lastFormId)) {
			AbstractHUForm formToRecycle = ((AbstractHUForm) formId2instanceMap.get(lastFormId));
			if (formToRecycle.recycleOnSingleHistoryEntryIsWentBackFrom()) {
				formId2instanceMap.remove(lastFormId);
				saveFormState(formToRecycle);
			}
		}	
		
		Object lastObjectInHistory = formIdHistory.getLast();
		AbstractHUForm formToShow = (AbstractHUForm) formId2instanceMap.get(lastObjectInHistory);

		logger.t("ShowBack {0}", formToShow);
		formToShow.setBackEnabled(formIdHistory.size() > 1);
		formToShow.onLockoutStateChange(lockedOut);
		// The form being returned to gets onResume before onShowForm, then is shown with the back
		// transition.
		formToShow.onResume();
		formToShow.onShowForm();
		formToShow.showBack();
	}

	/**
	 * Returns form registry. Key = form id, value - form class.
	 * @return form registry
	 */
	public Map getFormRegistry() {
		return formId2classMap;
	}
	
	/**
	 * @return true if the XLet was paused and has not yet been shown again, false otherwise.
	 */
	public synchronized boolean isStartedFromBackGround() {
		return startedFromBackGround;
	}


	/**
	 * Puts registered forms to a form registry - {@link Map}.
	 * @param formId2classMap form registry - Map
	 */
	protected void initFormRegistry(Map formId2classMap) {
		// Classes with the same name map to one id, and the later class replaces the earlier one.
		Class[] formClasses = getFormClasses();		
		for(int i = 0, length = formClasses.length;i < length; ++i) {
			Class formClass = formClasses[i];
			Object formId = getFormId(formClass); 
			formId2classMap.put(formId, formClass);
		}
	}

	
	/**
	 * Returns current form.
	 * @return current form 
	 */
	public AbstractHUForm getCurrentForm() {
		// Returns null when the history is empty or the last id has no cached instance.
		AbstractHUForm currentForm = null;
		if(!formIdHistory.isEmpty()) {
			Object formId = formIdHistory.getLast();
			currentForm = (AbstractHUForm) formId2instanceMap.get(formId);
		}
		return currentForm;
	}
	
	/**
	 * Returns object listing all form classes which should be used for form registration.
	 * @return object listing all form classes which should be used for form registration
	 */
	protected abstract Class[] getFormClasses();

	/**
	 * Sets start form parameters.
	 * @param params mutable object holding start form parameters
	 */
	protected abstract void setStartFormParams(FormIntent params);
	
	/**
	 * Returns the name of the application resources (resources bundles).
	 * @return application resources (resources bundles).
	 */
	protected abstract String getAppResourcesFileName();
		
	/**
	 * Returns the name of the application theme.
	 * @return the name of the application theme.
	 */
	protected abstract String getAppThemeName();

	/**
	 * Returns the name of the application locale.
	 * @return the name of the application locale.
	 */
	protected abstract String getAppLocaleName();
	
	protected abstract String getAppApiDescriptorResourceName();
	
	/**
	 * Returns splash screen.
	 * null value can be returned if no splash screen is needed.
	 * @return splash screen or null
	 */
	protected SplashScreen getSplashScreen() {
		return null;
	}

	/**
	 * Creates and sets up form instance.
	 * @param formId form id
	 * @param params form parameters 
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private void createAndSetUpFormInstance(Object formId, FormIntent params) 
		throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		AbstractHUForm formInstance = createFormInstance(formId);
		// The instance is put into the map before onInitForm runs.
		formId2instanceMap.put(formId, formInstance);
		formInstance.setFormManager(this);
		formInstance.setFormParams(params);
		formInstance.setXlet(this);
		formInstance.onInitForm(null);
	}

	/**
	 * Creates a form instance for specified form id. 
	 * @param formId for unique form id
	 * @return form instance
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private AbstractHUForm createFormInstance(Object formId) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Class formClass = (Class) formId2classMap.get(formId); 
		// Needs an accessible no-argument constructor. An unregistered id gives a null class,
		// which fails here, and showForm catches it.
		return (AbstractHUForm) formClass.newInstance();
	}


	/**
	 * Gets current form and saves its state.
	 */
	private void saveCurrentFormStateAndNotifyHidden() {
		AbstractHUForm currentForm = getCurrentForm();
		if(currentForm != null) {
			saveFormState(currentForm);
			currentForm.onHideForm();
		}
	}
	
	/**
	 * Saves state of the specified form.
	 * @param form form to save its state
	 */
	private void saveFormState(AbstractHUForm form) {
		// The form fills a FormState tagged with its id. The overload that receives it stores
		// nothing.
		FormState formProperties = new FormState();
		formProperties.setFormId(form.getFormId());
		form.saveState(formProperties);
		saveFormState(formProperties);
	}

	/**
	 * Does nothing; form properties are not persisted.
	 * @param formProperties properties to save
	 */
	private void saveFormState(FormState formProperties) {
	}


	/**
	 * Loads wizard descriptors.
	 */
	public void loadWizardDescriptors() {
		WizardDescriptorFactory wdf = WizardDescriptorFactory.getInstance();
		// Core descriptors are listed before application ones. The application name is null unless
		// a subclass overrides it.
		String[] filenames = new String[] { getCoreWizardDescriptorResourceName(),
				getAppWizardDescriptorResourceName() };
		wdf.delayedDescriptorLoading(filenames);
	}
	
	String getCoreApiDescriptorResourceName() {
		return null;
	}
	
    private String getCoreWizardDescriptorResourceName() {
        return "wizard.xml";
    }

	protected String getAppWizardDescriptorResourceName() {
		return null;
	}
	
	private void initCommandLooper() {
		listener = InputTool.createCommandListener(this);
        looper = new CommandLooper(listener, xlet, context);
	}

	/** The lockout listener. */	
	private final LockoutListener lockoutListener = new LockoutListener() {

		/**
		 * Stores the new lockout state and forwards it to the wizard and the current form on the EDT.
		 * @param state true if the device is locked out, false otherwise.
		 */
		public void onLockoutStateChange(final boolean state) {
			logger.t("onLockoutStateChange: state = {0}", Boolean.valueOf(state));
			// The new state is stored before dispatch, so isLockedOut reflects it at once on any
			// thread. Form callbacks always run on the EDT.
			lockedOut = state;
			Display display = Display.getInstance();
			if(display.isEdt()) {
				processLockoutStateChange(state);
			} else {
				display.callSerially(new Runnable() {
					public void run() {
						processLockoutStateChange(state);
					}
				});
			}
		}
	};
	
	/**
	 * This method must be called from EDT.
	 * @param state true if the device is locked out, false otherwise
	 */
	private void processLockoutStateChange(boolean state) {
		// The wizard is notified even when no form is shown.
		Wizard.getInstance().onLockoutStateChange(state);
		if(formIdHistory != null && !formIdHistory.isEmpty()) {
			Object formId = formIdHistory.getLast();
			AbstractHUForm currentForm = (AbstractHUForm) formId2instanceMap.get(formId);
			if (currentForm != null) {
				currentForm.onLockoutStateChange(state);
			}
		}		
	}

	/**
	 * Returns true if the device is currently locked out, false otherwise.	 
	 * @return true if the device is currently locked out, false otherwise
	 */
	public static boolean isLockedOut() {
		return lockedOut;
	}
	

	/**
	 * Clears queued tasks in async threads.
	 */
	protected void clearAllAsyncTasks() {
		// Drops only queued tasks. Unlike shutdownAsyncThreads, the schedulers keep running.
		Executors.getAsyncTaskScheduler().clearQueue();
		Executors.getHttpTaskScheduler().clearQueue();
		Executors.getNonHttpTaskScheduler().clearQueue();
	}
	
	
	private void setUpLoggerFactory() {
		// An explicit loggerMode takes priority. Without one, the presence of the global settings
		// file decides between TRACE and ERROR.
		String loggerMode = Settings.getInstance().getString(Settings.KEY_LOGGER_MODE, null);
		Level logLevel;
		if ("production".equals(loggerMode)) {
			logLevel = PRODUCTION_LOG_LEVEL;
		} else if ("development".equals(loggerMode)) {
			logLevel = DEVELOPMENT_LOG_LEVEL;
		} else if (Settings.isGlobalSettingsFilePresent()) {
			logLevel = DEVELOPMENT_LOG_LEVEL;
		} else {
			logLevel = PRODUCTION_LOG_LEVEL;
		}
		
		HULoggerFactory.setDefaultMaxVerbosityLevel(logLevel);
	}
	
	/**
	 * Subclasses return false to skip lockout lookup and listener registration.
	 */
	protected boolean isLockoutRegistrationNeeded() {
		return true;
	}
	
	
	/**
	 * Determines whether it is currently allowed to draw VR area message.
	 * @param messageType Message type which is requested to be drawn in VR area.
	 * @param text Text of the message
	 * @return always true 
	 */
	public boolean isVRAreaMessageDrawingCurrentlyAllowed(
			int messageType, String text) {
		return true;
	}
}
