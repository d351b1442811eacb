/*
 * Passes CommandListener calls to a wrapped listener on the LWUIT event thread, so a command
 * poller running on its own thread never touches components directly. Calls that return a value,
 * plus doGC and setSetting, block in callSeriallyAndWait and hand the result back through one of
 * the response fields. Calls without a result are queued with callSerially and return before they
 * run. Key events, thread dumps and unit-test runs are not queued and run on the caller's thread.
 */
package com.telmevo.test.input;

import com.aicas.jamaica.lang.Debug;
import com.sun.lwuit.Display;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.DeviceInputWrapper;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HUMessageDialog;
import com.telmevo.test.junit.XletTestRunner;

import javax.microedition.xlet.XletContext;

import kona.deviceinput.KeyListener;

class CommandListenerWrapper implements CommandListener{
	/**
	 * The listener doing the real UI work; CommandLooper wraps the listener it is given in this
	 * class and keeps only the wrapper.
	 */
	private CommandListener listener;
	/**
	 * Result slots are written inside the event-thread Runnable and read after callSeriallyAndWait
	 * returns; an anonymous class cannot assign the caller's local variables, hence fields.
	 */
	private String strResponse = null;
	private boolean boolResponse;
	private int intResponse;
	private Object objResponse;
	
	private final AbstractHUXlet xlet;
	private final XletContext context;
	
	public CommandListenerWrapper(CommandListener listener,AbstractHUXlet xlet,XletContext context){
		this.listener = listener;
		this.xlet = xlet;
		this.context =context;
	}
	
		
	/**
	 * Blocks until the touch has run on the event thread, so the returned flag is the result of
	 * this call.
	 */
	public boolean doTouchById(final String id) {
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				boolResponse = listener.doTouchById(id);
			}
			
		});
		return boolResponse;
	}
	
    public boolean doTouchByLabel(final String label) {
    	Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				boolResponse= listener.doTouchByLabel(label);
			}
			
		});
		return boolResponse;
	}

	public void doTouchByUIID(final String uiid) {
		// Queued only: returns at once, before the touch has run, and nothing reports whether a
		// matching component was found.
		Display.getInstance().callSerially(new Runnable(){
           public void run(){
        	   listener.doTouchByUIID(uiid);
           }
			
		});
	}
	
	
	public void doTouchByPoint(final int x,final int y) {
		Display.getInstance().callSerially(new Runnable(){

			public void run() {
				listener.doTouchByPoint(x,y);
			}
			
		});
		
	}

	/**
	 * The showKeyboard flag is passed through unchanged; in InputTool's listener it decides
	 * whether the field is tapped after its text is set.
	 */
	public void putTextById(final String id,final String text,final  boolean showKeyboard) {
		
		Display.getInstance().callSerially(new Runnable(){

			public void run() {
				listener.putTextById(id,text,showKeyboard);
			}
			
		});
		
	}

	
	public void doTouchOnItem(final String listId, final int index) {
		Display.getInstance().callSerially(new Runnable(){

			public void run() {
				listener.doTouchOnItem(listId, index);
				
			}
			
		});
		
	}
	
	public void doTouchItemElement(final String listId, final int index,final String elementId){
	   Display.getInstance().callSerially(new Runnable(){

		public void run() {
		  listener.doTouchItemElement(listId,  index,  elementId);
		  
			
		}
		   
	   });
	}

	
	public void doScrollUp(final String listId) {
		Display.getInstance().callSerially(new Runnable(){

			public void run() {
				listener.doScrollUp(listId);
			}
			
		});
	}
	
	public void doScrollDown(final String listId) {
		Display.getInstance().callSerially(new Runnable(){

			public void run() {
				listener.doScrollDown(listId);
			}
			
		});
	}
	/**
	 * The name is read on the event thread and returned only after that Runnable has finished.
	 */
	public String getCurrentForm(){
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				strResponse = listener.getCurrentForm();
			}
			
		});
		
		return strResponse;
	}

	public boolean doVerifyElement(final String id,final boolean byLabel) {
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
			  boolResponse = 	listener.doVerifyElement(id, byLabel);
			}
			
		});
		
		return boolResponse;
	}

	public String doGetLabelText(final String id) {
		
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				strResponse = listener.doGetLabelText(id);
			}
			
		});
		return strResponse;
	}

	public int doGetListSize(final String listId) {
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				intResponse = listener.doGetListSize(listId);
			}
			
		});		
		return intResponse;
		
	}

	/**
	 * The result travels through the Object slot and is cast back; a null from the listener stays
	 * null.
	 */
	public RuntimeInfo doGetRuntimeInfo() {
		
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				objResponse = listener.doGetRuntimeInfo();
			}
			
		});		
		
		return (RuntimeInfo)objResponse;
			
		
	}

	/**
	 * Waits, unlike the touch commands, so the collection has finished before this call returns.
	 */
	public void doGC() {
		
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				listener.doGC();
			}
			
		});		
	}

	/**
	 * Waits, so the new value is stored before this call returns.
	 */
	public void setSetting(final String key, final Object val) {
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				listener.setSetting(key, val);
			}
			
		});
	}

	public boolean closeKeyboard()  {
		Display.getInstance().callSeriallyAndWait(new Runnable(){

			public void run() {
				boolResponse = listener.closeKeyboard();
			}
			
		});
		return boolResponse;
	}
	
	/**
	 * The dialog is built and shown on the event thread; the OK button text is localized under the
	 * key updater_ok, with OK as the default.
	 */
	public void showDialog(final String message){
		Display.getInstance().callSerially(new Runnable(){

			public void run() {
				HUButton okButton =HUMessageDialog.getNeutralDialogButton(UIManager.getInstance().localize("updater_ok","OK"), 
						"ok");
				HUMessageDialog dialog = new HUMessageDialog(message, okButton); 

				dialog.show();
				
			}
			
		});
	}
	
	/**
	 * Called directly on the caller's thread, not queued on the event thread.
	 */
	public void dumpThreads(){
		Debug.dumpThreadStates();
	}


	/**
	 * A null keycode is ignored. The key goes straight to the listener installed in
	 * DeviceInputWrapper, on the caller's thread.
	 */
	public void onKeyUp(Integer keycode) {
		if(keycode != null) {
			KeyListener keyListener = DeviceInputWrapper.getInstance().getInstalledListener();
			if (keyListener!= null) {
				keyListener.onKeyUp(keycode.intValue());
			}
		}
	}

	/**
	 * Same as onKeyUp, for key presses.
	 */
	public void onKeyDown(Integer keycode) {
		if(keycode != null) {
			KeyListener keyListener = DeviceInputWrapper.getInstance().getInstalledListener();
			if (keyListener!= null) {
				keyListener.onKeyDown(keycode.intValue());
			}
		}
	}
	
	public void runUnitTests(String archive,String command) {
		// A new runner for each call; startTests is called from the caller's thread, not queued on
		// the event thread.
		XletTestRunner runner = new XletTestRunner(xlet, context);   	
		runner.startTests(archive, command);
		
	}

}
