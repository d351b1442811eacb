/*
 * Process-wide list of open dialogs, created lazily by a holder class on the first getInstance
 * call. Callers add and remove dialogs; the list keeps them in insertion order, and only its first
 * entry counts for modality.
 */
package com.telmevo.core.ui;

import java.util.ArrayList;

public class DialogStack {

	private DialogStack() {		
	}
	
	public static DialogStack getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	private static class LazyHolder {
		private static final DialogStack INSTANCE = new DialogStack();
	}
	
	private ArrayList dialogList = new ArrayList();
	
	public void addDialog(HUBaseDialog dialog) {
		dialogList.add(dialog);
	}
	
	public void removeDialog(HUBaseDialog dialog) {
		dialogList.remove(dialog);
	}
	
	public ArrayList getDialogList() {
		return dialogList;
	}
	
	/**
	 * Checks only the oldest entry, so a modal dialog added after a non-modal one is not returned.
	 */
	public HUBaseDialog getModalDialog() {
		if (dialogList.isEmpty()) {
			return null;
		}
		HUBaseDialog dialog = (HUBaseDialog)dialogList.get(0);
		if (dialog.isModal()) {
			return dialog;
		}
		return null;
	}

	/**
	 * Each pass disposes the current first entry, so the loop ends only when dispose() takes it
	 * off the list.
	 */
	public void disposeAllDialog() {
		
		// dispose() is expected to remove the dialog from this stack
		while(!dialogList.isEmpty()) {
			HUBaseDialog dialog = (HUBaseDialog)dialogList.get(0);
			dialog.dispose();
		}
	}
}
