package com.telmevo.core.wizard;

import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.HUBaseDialog;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HUMessageDialog;

/**
 * Shows the steps described by the wizard descriptors (see {@link WizardDescriptorFactory}), one
 * message dialog per step.
 * <br><br>
 * Each step dialog has an OK button, which ends the wizard, and, when the step has a next step,
 * a "More Info" button, which shows that step. When the wizard was started with doExit, ending it
 * terminates the Xlet; so does a step id that no descriptor defines.
 * <br>
 * While the vehicle is locked out nothing is shown: an open step is closed, and that step, or one
 * asked for meanwhile, is shown when the lockout ends.
 * <br>
 * showStep and onLockoutStateChange are called on the EDT (only the initial lockout state comes
 * from the Xlet thread, before any step can be open).
 * <br>
 * Implemented as a singleton.
 */
public class Wizard {

	private static final String ID_OK = "ok";
	private static final String ID_MORE = "more";

	private static final HULogger logger = HULoggerFactory.getLogger(Wizard.class);

	/** Singleton implementation */
	public static Wizard getInstance() {
		return LazyHolder.INSTANCE;
	}

	private static class LazyHolder {
		private static final Wizard INSTANCE = new Wizard();
	}

	private Wizard() {
	}

	private volatile boolean lockedOut;

	/** The open step dialog, or null. */
	private HUMessageDialog currentDialog;
	private String currentStepId;
	private boolean currentDoExit;

	/** A step to show when the lockout ends, or null. */
	private String pendingStepId;
	private boolean pendingDoExit;

	/**
	 * Closes the open step on lockout and shows it again when the lockout ends.
	 * @param lockedOut true if the device is locked out, false otherwise
	 */
	public void onLockoutStateChange(boolean lockedOut) {
		this.lockedOut = lockedOut;
		if (lockedOut) {
			if (currentDialog != null) {
				pendingStepId = currentStepId;
				pendingDoExit = currentDoExit;
				closeCurrentDialog();
			}
		} else if (pendingStepId != null) {
			String stepId = pendingStepId;
			pendingStepId = null;
			showStep(stepId, pendingDoExit);
		}
	}

	/**
	 * Shows a step; while locked out it is kept to be shown when the lockout ends.
	 * @param stepId id of the step, "1" for the first one
	 * @param doExit terminate the Xlet when the wizard ends
	 */
	public void showStep(String stepId, boolean doExit) {
		if (lockedOut) {
			logger.d("Locked out, wizard step {0} is shown later", stepId);
			pendingStepId = stepId;
			pendingDoExit = doExit;
			return;
		}
		if (currentDialog != null) {
			// only one step is open at a time
			closeCurrentDialog();
		}
		final WizardDescriptorFactory.Step step = WizardDescriptorFactory.getInstance().getStep(stepId);
		if (step == null) {
			logger.e("Wizard step {0} is not defined", stepId);
			finish(doExit);
			return;
		}

		UIManager uiManager = UIManager.getInstance();
		final HUButton okButton;
		if (BuildConfig.isVP2()) {
			okButton = HUBaseDialog.getCloseDialogButton(ID_OK);
		} else {
			okButton = HUBaseDialog.getNeutralDialogButton(uiManager.localize("ok", "OK"), ID_OK);
		}
		final HUButton moreButton = step.next == null ? null
				: HUBaseDialog.getNeutralDialogButton(uiManager.localize("more", "More Info"), ID_MORE);
		String message = step.messageKey == null ? step.message
				: uiManager.localize(step.messageKey, step.message);

		StepListener listener = new StepListener(step, doExit, moreButton);
		HUMessageDialog dialog = new HUMessageDialog(message, new HUButton[] {okButton, moreButton}, listener);
		listener.dialog = dialog;
		currentDialog = dialog;
		currentStepId = stepId;
		currentDoExit = doExit;
		dialog.show();
	}

	/**
	 * Closes the open step dialog; it is no longer the open step before it is disposed.
	 */
	private void closeCurrentDialog() {
		HUMessageDialog dialog = currentDialog;
		currentDialog = null;
		dialog.dispose();
	}

	/**
	 * Ends the wizard.
	 */
	private void finish(boolean doExit) {
		if (doExit) {
			logger.d("Wizard ended, terminating");
			AbstractHUXlet.xlet.terminate();
		}
	}

	/**
	 * Follows the buttons of one step dialog.
	 */
	private class StepListener implements HUBaseDialog.DialogListener {
		private final WizardDescriptorFactory.Step step;
		private final boolean doExit;
		private final HUButton moreButton;
		private HUMessageDialog dialog;

		StepListener(WizardDescriptorFactory.Step step, boolean doExit, HUButton moreButton) {
			this.step = step;
			this.doExit = doExit;
			this.moreButton = moreButton;
		}

		public void notifyDialogClosed() {
			// Closed by a button press or by anyone else: it is no longer the open step. A close
			// for lockout has already cleared it.
			if (currentDialog == dialog) {
				currentDialog = null;
			}
		}

		public void onShowCompleted() {
		}

		// HUMessageDialog disposes the dialog before calling this.
		public void notifyButtonPressed(HUButton button) {
			if (moreButton != null && button == moreButton) {
				showStep(step.next, doExit);
			} else {
				finish(doExit);
			}
		}
	}
}
