/*
 * Drives a List from a vertical scrollbar: the list's selected index is the current step, and up
 * and down move it by one, wrapping at both ends. setCurrentStep selects the item and then updates
 * the bar's buttons and step. setScrollbarContainer must be called first, because setCurrentStep
 * uses container.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.List;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

public class ListScrollManager extends ScrollManager {
	
	private List list;
	protected static HULogger logger = HULoggerFactory.getLogger("ListScrollManager");

	public ListScrollManager(List l) {
		list = l;
	}

	@Override
	public void UpAction() {
		final int siguiente = list.getSelectedIndex() - 1;
		// Moving up from index 0 wraps to the last item; with 5 items, -1 becomes 4.
		setCurrentStep(siguiente < 0 ? list.size() - 1 : siguiente);
	}

	@Override
	public void DownAction() {
		final int siguiente = list.getSelectedIndex() + 1;
		setCurrentStep(siguiente > list.size() - 1 ? 0 : siguiente);
	}

	@Override
	public int getSteps() {
		// This is the highest index, not the item count: 5 items give 4 steps.
		return list.size()-1;
	}

	@Override
	public int getCurrentStep() {
		return list.getSelectedIndex();
	}

	@Override
	public void setCurrentStep(int index) {
		logger.d("selectListItem called: ({0})", Integer.toString(index));
		int currentStep = index;
		// An empty list disables both buttons and reports step 0 without touching the selection.
		if (list.size()==0){
			container.disableUpButton();
			container.disableDownButton();
			container.setCurrentStep(0);
		} else {
			list.setSelectedIndex(currentStep);
			if (currentStep == 0) {
				container.disableUpButton();				
			} else {	
				container.enableUpButton();				
			}
			
			if (currentStep == list.size()-1) {
				container.disableDownButton();				
			} else {	
				container.enableDownButton();				
			}
			
			container.setCurrentStep(currentStep);
		}
	}

}
