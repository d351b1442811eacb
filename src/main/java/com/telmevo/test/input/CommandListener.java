/*
 * Defines the commands a remote test driver can run against the UI: touches, text entry, list
 * scrolling, queries on the current form, runtime info, settings and unit-test runs.
 */
package com.telmevo.test.input;

public interface CommandListener {
	boolean doTouchById(String id);
	boolean doTouchByLabel(String label);
	
	void doTouchByUIID(String uiid);
	void doTouchByPoint(int x,int y);
	void putTextById(String id,String text,boolean showKeyboard);
	void doTouchOnItem(String listId,int index);
	void doTouchItemElement(String listId,int index, String elementId);
	void doScrollUp(String listId);
	void doScrollDown(String listId);
	String getCurrentForm();
	boolean doVerifyElement(String id,boolean byLabel);
	String doGetLabelText(String id); 
	int doGetListSize(String listId);
	RuntimeInfo doGetRuntimeInfo();
	void doGC();
	void setSetting(String key,Object val);
	
	boolean closeKeyboard();
	
	void runUnitTests(String jarPath,String command);
}
