/*
 * Single callback, with no arguments, that AbstractCommander.start receives from its caller.
 */
package com.telmevo.core.api;

public interface OnTaskListener {
	
	public void onPostExecute();

}
