package com.telmevo.core;

import java.util.Map;

/**
 * Handler for form navigation.
 */
public interface FormManager {

	/**
	 * Shows a form using the FormManager's history mechanisms..
	 * 
	 * @param intent Intent specifying the form to be shown.
	 */
	void showForm(FormIntent intent);

	/**
	 * Display previously viewed form.
	 * 
	 */
	void goBack();
	
	/**
	 * Remove all occuroences of form from history.
	 * 
	 * @param formId identifying the form.
	 */
	void removeFromHistory(Object formId);	

	/**
	 * Get the form registry.
	 * 
	 * @return the form registry
	 */
	Map getFormRegistry();	
	

}
