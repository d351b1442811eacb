package com.telmevo.yelp.vr;

/**
 * Voice recognition for the forms. The shown form sets itself as the target with enable(this) and
 * clears it with enable(null); the mic button calls requestOffBoardVr(). A recognized phrase that
 * names an item number (see getIndex) reaches the target as onVRAction(int), any other phrase as
 * onVRAction(String), a recognizer failure as onError(reason). All three are called on the EDT.
 */
public abstract class VRHelper {

	/**
	 * The item numbers a phrase can name, in words; number i is at i - 1.
	 */
	private static final String[] INDEX_WORDS = {"one", "two", "three", "four", "five", "six",
			"seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
			"sixteen", "seventeen", "eighteen", "nineteen", "twenty"};

	private static VRHelper instance;

	public static synchronized VRHelper getInstance() {
		if (instance == null) {
			instance = new VRHelperImp();
		}
		return instance;
	}

	/**
	 * @param target the form that receives the results, or null for none
	 */
	public abstract void enable(VRAction target);

	/**
	 * @return true when a target is set and VR is on (Config.VR_ENABLED)
	 */
	public abstract boolean enabled();

	/**
	 * Acts as the VR soft button: asks for an offboard session.
	 */
	public abstract void requestOffBoardVr();

	/**
	 * @return the word for the item number index (1 gives "one"), or null when there is none
	 */
	public static String getText(int index) {
		if (index < 1 || index > INDEX_WORDS.length) {
			return null;
		}
		return INDEX_WORDS[index - 1];
	}

	/**
	 * @return the 1-based item number the phrase names ("1" or "one" give 1), or -1 when it names
	 *         none
	 */
	public static int getIndex(String term) {
		if (term == null) {
			return -1;
		}
		String word = term.trim().toLowerCase();
		for (int i = 0; i < INDEX_WORDS.length; i++) {
			if (word.equals(INDEX_WORDS[i]) || word.equals(String.valueOf(i + 1))) {
				return i + 1;
			}
		}
		return -1;
	}

}
