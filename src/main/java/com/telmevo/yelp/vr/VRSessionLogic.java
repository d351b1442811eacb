/*
 * Drives a speech-recognition session through typed event callbacks, choosing between onboard and
 * offboard recognition. A soft-button press, accepted only in state 7, sets a flag and requests a
 * session; the next requested-state event consumes that flag to start offboard with the offboard
 * eco file, otherwise onboard with the search eco file. notifySearchRecognized sets a second flag
 * that makes the waiting-state event switch to offboard instead of closing, and the closed-state
 * event clears it. Before an offboard start, a port query may be scheduled in the background.
 */
package com.telmevo.yelp.vr;

import com.telmevo.core.Settings;
import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.Executors;

import kona.speech.vr.Session;
import kona.speech.vr.SessionStateException;
import kona.speech.vr.SpeechRecognizerException;

public class VRSessionLogic implements VRHandler {

	protected static HULogger logger = HULoggerFactory
			.getLogger(VRSessionLogic.class);

	private final Session session;
	private boolean softButtonPressed = false;
	private boolean neededSoftRequest = false;
	private String offboardEco = "offboard.eco";
	private String searchEco = "search.eco";

	/**
	 * Handle of the last scheduled port query, kept so that at most one query is pending at a
	 * time.
	 */
	private TaskHandle queryTask;

	public VRSessionLogic(Session session) {
		this.session = session;
		setupEcoFiles();
	}

	private void setupEcoFiles() {
		// Eco names are resolved once, from the language current at construction, so a later
		// language change does not reach this instance.
		String lang = VRHelperImp.getCurrentLang();
		offboardEco = VRConfig.getEcoFileName(lang);
		searchEco = VRConfig.getSearchEcoFileName(lang);

		logger.t("using {0} as offboard eco file", offboardEco);
		logger.t("using {0} as search eco file for the lang {1}", new Object[]{searchEco,
				lang});
	}

	@Override
	public void handle(VRCancelEvent ev) throws Exception {

		boolean sayCancel = ev.sayCancel;

		// state 7 is the closed state
		if (session.getState() != 7) {
			logger.t("Closing the sessing with play flag = {0}", sayCancel);
			session.closeSession(sayCancel);
		}
	}

	@Override
	public void handle(VRRequestedStateEvent event) throws Exception {

		try {

			// The flag is cleared before starting, so a later requested-state event without a new
			// press goes onboard.
			if (softButtonPressed) {
				softButtonPressed = false;
				logger.t("startSession: starting offboard session");
				startOffboardSession();
			} else {

				logger.t("startSession: starting onboard vr (soft button is not pressed)");
				session.startSession(false, searchEco);
				logger.t("startSession: called");
			}

		} catch (SpeechRecognizerException e) {
			// On a recognizer failure, fall back to an onboard search session unless a search
			// command is waiting to go offboard; exceptions from the fallback propagate.
			if (!neededSoftRequest) {
				logger.t("starting onboard vr to accept search term");
				session.startSession(false, searchEco);
			}

		}
	}

	@Override
	public void handle(VRWaitingStateEvent event) throws Exception {
		// Set by notifySearchRecognized and consumed once here; without it the session is closed.
		if (neededSoftRequest) {
			neededSoftRequest = false;
			logger.t("switching to offboard by search command");
			startOffboardSession();
		} else {
			logger.t("preventing another vr try");
			session.closeSession(false);
		}
	}

	@Override
	public void handle(VRClosedStateEvent event) throws Exception {
		// Cleared so a stale search request cannot turn a later session's waiting state into an
		// offboard start.
		neededSoftRequest = false;
	}

	@Override
	public void handle(VRStateChangeEvent event) throws SessionStateException {
		logger.t("Calling the setSessionDetails");
		session.setSessionDetails("dummy.eco");
	}

	@Override
	public void handle(VRSoftButtonEvent event) throws Exception {
		// state 7 is the closed state
		if (session.getState() == 7) {

			logger.t("requestVRSession()");
			// Set before requesting, and read by the requested-state handler to choose offboard.
			softButtonPressed = true;

			session.requestVRSession();

		} else {
			logger.d("session must be closed (state = {0})",
					session.getState());
		}
	}

	public void notifySearchRecognized() {
		this.neededSoftRequest = true;
	}

	private void startOffboardSession() throws Exception {
		queryPortIfNeeded();
		session.startSession(true, offboardEco);
	}

	public void queryPortIfNeeded() {

		// Defaults to true when unset, so the query runs only when the setting is explicitly
		// false.
		boolean useEmbeddedModem = Settings.getInstance().getBoolean(
				Settings.KEY_USE_EMBEDDED_MODEM, true);

		if (!useEmbeddedModem) {
			final String lang = VRHelperImp.getCurrentLang();
			// A task that is finished allows a new query; one still running suppresses this one.
			if (queryTask != null && !queryTask.isDone()) {
				logger.t("previous pcf query have not been completed yet");
				return;
			}

			// Scheduled with zero delay and not awaited, so startSession proceeds without the
			// query result.
			queryTask = Executors.getHttpTaskScheduler().schedule(
					new Runnable() {

						@Override
						public void run() {
							try {
								String port = PCFClient.queryPortNumber(lang);
								// A null port or a thrown exception produces no warning; only a
								// different non-null port does.
								if (port != null
										&& !port.equals("4043")) {
									logger.w("port number is not equal to default port number");
								}
							} catch (Exception e) {
								logger.t("can't query port number");
							}
						}
					}, 0L);
		}
	}
}
