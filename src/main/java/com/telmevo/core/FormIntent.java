package com.telmevo.core;

/**
 * Represents an Intent for transition to the given Form.
 */
public class FormIntent extends FormState {
	
    public static final String FLAG = "flag_form";
    
    public static final long FLAG_CLEAR_TOP = 1L;

	/**
	 * Add parameter to this state.
	 * @param key the parameters name
	 * @param object the value
	 */
    public void putParam(String key, Object object) {
        paramMap.put(key, object);    
    }    
    
    /**
	 * Get the value for key.
	 * @param key the parameters name
	 * @param alt alternative value
	 */
    public Object getParam(String key, Object alt){
    	// containsKey is used rather than a null test, so a key stored with a null value returns
    	// null, not alt.
    	if(!paramMap.containsKey(key)){
    		return alt;
    	}
        return paramMap.get(key);
    }
    
    public String toString() {
    	return "{ formId: " + formId + ", paramMap: " + paramMap + " }";
    }
}
