package com.telmevo.yelp.vr;

/**
 * The form that receives voice results while it is shown. VRHelper calls it on the EDT.
 */
public interface VRAction {

	/**
	 * @param term the recognized phrase, exactly as it was said
	 */
	void onVRAction(String term);

	/**
	 * @param index the 1-based item number the phrase named (see VRHelper.getIndex)
	 */
	void onVRAction(int index);

	/**
	 * @param reason the recognizer's failure reason, for DialogFactory.showVRError
	 */
	void onError(String reason);

}
