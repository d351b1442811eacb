package com.telmevo.yelp.vr;

import com.sun.lwuit.Display;
import com.telmevo.core.Settings;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.yelp.Config;

import kona.speech.vr.Session;
import kona.speech.vr.SessionListener;

/**
 * Owns the speech session and the VRSessionLogic that drives it. The session's state changes
 * become VRStateChangeEvents and the mic becomes a VRSoftButtonEvent; both are dispatched to the
 * logic one at a time. What the session recognizes, and the reason of a failed state change, go to
 * the current target on the EDT.
 */
public class VRHelperImp extends VRHelper {

	protected static HULogger logger = HULoggerFactory
			.getLogger(VRHelperImp.class);

	private final Session session;
	private final VRSessionLogic logic;
	private volatile VRAction target;

	VRHelperImp() {
		session = new Session(new SessionListener() {

			public void stateChanged(int state, String reason) {
				onStateChanged(state, reason);
			}

			public void recognized(String words) {
				onRecognized(words);
			}
		});
		logic = new VRSessionLogic(session);
	}

	/**
	 * @return the app's language setting (Settings.KEY_LANG, such as "en_US")
	 */
	public static String getCurrentLang() {
		return Settings.getInstance().getString(Settings.KEY_LANG, "en_US");
	}

	public void enable(VRAction target) {
		this.target = target;
	}

	public boolean enabled() {
		return target != null && Config.VR_ENABLED;
	}

	public void requestOffBoardVr() {
		dispatch(new VRSoftButtonEvent());
	}

	private void onStateChanged(int state, String reason) {
		logger.t("session state {0}, reason {1}", new Object[]{new Integer(state), reason});
		dispatch(VRStateChangeEvent.create(state, reason));

		// A state change carries a reason only when the recognizer failed.
		if (reason != null) {
			final String error = reason;
			Display.getInstance().callSerially(new Runnable() {

				public void run() {
					VRAction action = target;
					if (action == null) {
						logger.d("no target for the VR error {0}", error);
						return;
					}
					action.onError(error);
				}
			});
		}
	}

	private void onRecognized(final String words) {
		logger.t("recognized: {0}", words);
		Display.getInstance().callSerially(new Runnable() {

			public void run() {
				VRAction action = target;
				if (action == null) {
					logger.d("no target for the VR result {0}", words);
					return;
				}
				int index = getIndex(words);
				if (index == -1) {
					action.onVRAction(words);
				} else {
					action.onVRAction(index);
				}
			}
		});
	}

	private synchronized void dispatch(VREvent event) {
		try {
			event.accept(logic);
		} catch (Exception e) {
			logger.w("VR event failed", e);
		}
	}

}
