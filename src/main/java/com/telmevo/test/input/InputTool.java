/*
 * Finds components in the current LWUIT form and drives them by synthesizing pointer presses at
 * their centers. Every search goes through findByIdGetter, a depth-first walk that compares a path
 * of names against one kind of name per component: UIID, label text, HasId id or the name client
 * property. List items, their elements and scroll buttons are found by nesting id searches under
 * the list's id. createCommandListener wraps these helpers in a CommandListener that resolves the
 * current form on each call.
 */
package com.telmevo.test.input;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.impl.midp.VirtualKeyboard;
import com.sun.lwuit.list.ListModel;
import com.telmevo.core.AbstractHUXlet;
import com.telmevo.core.Settings;
import com.telmevo.core.ui.HUTextField;
import com.telmevo.core.ui.ScrollableListContainerView;
import com.telmevo.core.ui.keyboard.CVPKeyboard;
import com.telmevo.core.util.StringUtils;

import org.microemu.log.Logger;

public class InputTool {

	static public final boolean INPUT_FRAMEWORK_ENABLED = true;
	/**
	 * Reserved id for the on-screen keyboard: searches for it never walk the tree, and touching it
	 * means pressing the keyboard's OK button.
	 */
	public final static String ID_KEYBOARD = "keyboard";

	public static interface IdGetter {
		String getId(Component c);
	}

	public static interface HasId {

		String getId();
	}

	public static interface HavingText {

		void setText(String text);
	}

	public static interface HavingReadOnlyText {

		String getText();
	}

	/**
	 * Searches depth-first, children in index order, and returns the first match. idList is split
	 * once per component: ids[0] is compared with this component's name, and on a match a null
	 * ids[1] ends the search here, while otherwise the descendants are searched for ids[1] only. A
	 * component that does not match passes the whole path on, so consecutive path steps may skip
	 * levels of the tree. A null root gives null.
	 */
	public static Component findByIdGetter(Component c, String idList,
			IdGetter getter) {
		if (c == null) {
			return null;
		}
		Component result = null;

		String id = getter.getId(c);

		String[] ids = StringUtils.splitPath(idList);

		// A null name never matches, so components the getter cannot name are only walked through.
		if (id != null && id.equals(ids[0])) {
			if (ids[1] == null) {
				// we have reached the end of the search and found the component
				return c;
			} else {
				// the id is correct but there are other levels of search
				idList = ids[1];
			}
		}

		if (c instanceof Container) {
			Container container = (Container) c;

			int count = container.getComponentCount();
			for (int i = 0; i < count; i++) {
				Component child = container.getComponentAt(i);

				// The first non-null result wins and the remaining children are not searched.
				result = findByIdGetter(child, idList, getter);

				if (result != null) {
					return result;
				}
			}
			return result;
		}

		// Leaf components that did not match end here with null.
		return result;

	}

	static IdGetter uiidGetter = new IdGetter() {

		public String getId(Component c) {
			return c.getUIID();
		}
	};

	/**
	 * Only Label and its subclasses have a name here, their visible text, so label searches match
	 * on what the user reads.
	 */
	static IdGetter labelGetter = new IdGetter() {

		public String getId(Component c) {
			if (c instanceof Label) {
				return ((Label) c).getText();
			}

			return null;
		}
	};

	static IdGetter idGetter = new IdGetter() {
		public String getId(Component c) {
			if (c instanceof HasId) {
				return ((HasId) c).getId();
			}
			return null;
		}
	};
	
	/**
	 * Reads the client property name; values that are not Strings count as having no name.
	 */
	static IdGetter namePropertyGetter = new IdGetter() {
		public String getId(Component c) {
			Object val=c.getClientProperty("name");
			if (val instanceof String) {
				return (String)val;
			}
			return null;
		}
	};
	
	public static Component findByUIID(Component c, String uiidList) {
		return findByIdGetter(c, uiidList, uiidGetter);
	}

	public static Component findByLabel(Component c, String label) {
		return findByIdGetter(c, label, labelGetter);
	}

	/**
	 * The keyboard id matches only when c itself is a CVPKeyboard, so a keyboard nested deeper in
	 * the tree is not found this way.
	 */
	public static Component findById(Component c, String id) {
		if (!ID_KEYBOARD.equals(id)) {
			return findByIdGetter(c, id, idGetter);
		}
		if (c instanceof CVPKeyboard) {
			return c;
		}
		return null;
	}
	
	private static Component findByNameProperty(Component c, String val) {
		return findByIdGetter(c, val, namePropertyGetter);
	}
	
	/**
	 * Items are looked up inside the list by ids built from the index: index 3 searches for
	 * ListItem#3 within the component found for listId. A missing list gives null.
	 */
	public static Component findListItemById(Component root,String listId,int index){
		Component c=findById(root,listId);
		if (c==null){
			return null;
		}
		return findById(c,"ListItem#"+index);
	}
	
	/**
	 * Scroll buttons sit under a component with id scroll_bar inside the list; callers then look
	 * for scroll_up or scroll_down in it.
	 */
	private static Component findScrollBarById(Container root, String listId) {
		Component list=findById(root,listId);
		if(list==null){
			return null;
		}
		return findById(list,"scroll_bar");
	}

	/**
	 * Taps the center in absolute coordinates: a component at x 100 with width 50 is pressed at x
	 * 125. Press is sent before release, as a real tap would; the one-element arrays are the
	 * coordinate form Display's pointer methods take.
	 */
	public static void touch(Component c) {
		final int ax[] = { c.getAbsoluteX() + c.getWidth() / 2 };
		final int ay[] = { c.getAbsoluteY() + c.getHeight() / 2 };
		// send pointer pressed
		Display.getInstance().pointerPressed(ax, ay);
		// send pointer released
		Display.getInstance().pointerReleased(ax, ay);
	}

	public static void touchByUIID(Container root, String uiidList) {
		Component c = findByUIID(root, uiidList);
		if (c != null) {
			touch(c);
		}

	}
	
	/**
	 * For the keyboard id, the tap goes to the component whose name property is OK, found anywhere
	 * under root. Returns true only when a component was found and tapped.
	 */
	public static boolean touchById(Container root, String id) {
		if (!ID_KEYBOARD.equals(id)) {
			Component c = findById(root, id);
			if (c != null) {
				touch(c);
				return true; 
			}
		} else {
			Component c = findByNameProperty(root, "OK"); //ok button on the on-screen keyboard
			if(c != null) {
				touch(c);
				return true; 
			}
			Logger.debug("can't find ok button");
		}
		return false;
	}

	public static boolean touchByLabel(Container root, String label) {
		Component c = findByLabel(root, label);
		if (c != null) {
			touch(c);
			return true;
		}
		return false;
	}

	public static void touchByPoint(Container root, int x, int y) {
		// TODO: implement!
		System.out.println("InputTool.touchByPoint is not implemented yet");
	}

	/**
	 * Sets the text through the first matching type, then taps the component's center when
	 * sendEvent is true; a CVPKeyboard never gets the tap. An unknown id returns without effect,
	 * and a component of none of the handled types gets only the tap.
	 */
	public static void putText(Container root, String id, String text,
			boolean sendEvent) {
		Component c = findById(root, id);
		if (c == null) {
			if (!ID_KEYBOARD.equals(id)) {
				return;
			} else {
				if (root instanceof CVPKeyboard) {
					c = root;
				}
			}
		}

		if (c instanceof CVPKeyboard) {
			((CVPKeyboard) c).setText(text);
			// Cleared so that the keyboard, whose text was just set, is not also tapped.
			sendEvent = false;
		} else if (c instanceof TextArea) {
			((TextArea) c).setText(text);
		} else if (c instanceof HUTextField) {
			((HUTextField) c).setText(text);
		} else if (c instanceof HavingText) {
			((HavingText) c).setText(text);
		}

		// c is still null when the keyboard id was asked for and root is no CVPKeyboard, so no tap
		// is sent.
		if (sendEvent && c != null) {
			int[] x = { c.getAbsoluteX() + c.getWidth() / 2 };
			int[] y = { c.getAbsoluteY() + c.getHeight() / 2 };
			Display.getInstance().pointerPressed(x, y);
			Display.getInstance().pointerReleased(x, y);
		}

	}
		
	public static void touchListItem(Container root,String listId,int index) {
		Component item=findListItemById(root,listId,index);
		if (item!=null){
			touch(item);
		}
	}
	
    public static void touchItemElement(Container root,String listId,int index,String elementId){
    	Component item=findListItemById(root,listId,index);
    	if (item!=null){
    		// elementId is searched only inside the item, so the same id in other items cannot be
    		// hit instead.
    		Component elem=findById(item,elementId);
    		if (elem!=null){
    			touch(elem);
    		}
    	}
    }
    
    public static void scrollUp(Container root,String listId){
    	Component scrollBar=findScrollBarById(root,listId);
    	if(scrollBar!=null){
    		Component up=findById(scrollBar,"scroll_up");
    		if(up!=null){
    			touch(up);
    		}
    	}
    }

    public static void scrollDown(Container root,String listId){
    	Component scrollBar=findScrollBarById(root,listId);
    	if(scrollBar!=null){
    		Component down=findById(scrollBar,"scroll_down");
    		if(down!= null){
    			touch(down);
    		}
    	}
    	
    }
    
    /**
     * True when a component with that id, or with that label text when byLabel is set, exists
     * under root.
     */
    public static boolean verifyElement(Container root,String id,boolean byLabel){
    	if(!byLabel){
    		return findById(root,id)!=null;
    	}else{
    		return findByLabel(root,id)!=null;
    	}
    }
    
    /**
     * Reads the text of Label, TextArea or HavingReadOnlyText components; returns null both for a
     * missing id and for a component of another type.
     */
    public static String getLabelText(Container root,String id){
    	Component c=findById(root,id);    	
    	
    	if (c == null ){
    		return null;
    	}
    	
    	    	
    	if (c instanceof Label){
    		return ((Label)c).getText();
    	}else if (c instanceof TextArea) {
    		return ((TextArea)c).getText();
    	} 
    	else if (c instanceof HavingReadOnlyText) {
    		return ((HavingReadOnlyText)c).getText();
    	}
    	
    	return null;
    	
    }
    
    /**
     * A snapshot of free, total and maximum heap in bytes plus the active thread count, taken on
     * the caller's thread.
     */
    public static RuntimeInfo getVMInfo(){
    	Runtime runtime = Runtime.getRuntime();
    	RuntimeInfo info = new RuntimeInfo();
    	
    	info.free =runtime.freeMemory();
    	info.maxMemory = runtime.maxMemory();
    	info.totalMemory = runtime.totalMemory();
    	info.threadActiveCount = Thread.activeCount();
    	
    	return info;
    }
    
    /**
     * Returns 0 when the id is missing, names something other than a ScrollableListContainerView,
     * or the model is null, so these cases cannot be told apart from an empty list.
     */
    public static int getListSize(Container root,String id){
    	Component c =findById(root,id);
    	if (c != null && c instanceof ScrollableListContainerView){
    		ListModel model = ((ScrollableListContainerView)c).getModel();
    		if (model != null){
    			return model.getSize();
    		}
    	}
    	return 0;
    	
    }
    

    
    
    /**
     * Each method reads Display's current form at call time, so a command acts on whatever screen
     * is showing when it runs.
     */
    public static CommandListener createCommandListener(AbstractHUXlet xlet){
    	return new CommandListener(){

			public void doTouchByUIID(String uiid) {
			  Form form=Display.getInstance().getCurrent();
			  InputTool.touchByUIID(form,uiid);
			}

			public void doTouchByPoint(int x, int y) {
				Form form=Display.getInstance().getCurrent();
				InputTool.touchByPoint(form,x, y);
				
			}

			public boolean doTouchByLabel(String label) {
			  Form form=Display.getInstance().getCurrent();
			  return InputTool.touchByLabel(form,label);
			}
			
			public  boolean doTouchById(String id){
				Form form=Display.getInstance().getCurrent();
				return InputTool.touchById(form, id); 
			}
			
			public void putTextById(String id,String text,boolean showKeyboard){
				Form form=Display.getInstance().getCurrent();
				InputTool.putText(form, id, text, showKeyboard);
			}
			
			public void doTouchOnItem(String listId,int index){
				Form form=Display.getInstance().getCurrent();
				InputTool.touchListItem(form, listId, index);
			}
			
			public void doTouchItemElement(String listId, int index,
					String elementId) {
				Form form=Display.getInstance().getCurrent();
				InputTool.touchItemElement(form, listId, index,elementId);
			}
			
			public void doScrollUp(String listId) {
				Form form=Display.getInstance().getCurrent();
				InputTool.scrollUp(form, listId);
			}
			
			public void doScrollDown(String listId) {
				Form form=Display.getInstance().getCurrent();
				InputTool.scrollDown(form, listId);
				
			}

			// Forms with HasId report their id, others their fully qualified class name; null when
			// no form is showing.
			public String getCurrentForm() {
				Form form=Display.getInstance().getCurrent();
				if (form==null){
					return null;
				}
				if(form instanceof HasId){
					return ((HasId)form).getId();
				}else{
					return form.getClass().getName();
				}
					
			}

			public boolean doVerifyElement(String id, boolean byLabel) {
				Form form=Display.getInstance().getCurrent();
				if (form == null){
					return false;
				}
				return InputTool.verifyElement(form,id,byLabel);
			}

			public String doGetLabelText(String id) {
				Form form=Display.getInstance().getCurrent();
				if (form==null){
					return null;
				}
				
				return InputTool.getLabelText(form, id);
			}

			public int doGetListSize(String listId) {
				Form form=Display.getInstance().getCurrent();
				if (form==null){
					return 0;
				}
				
				return InputTool.getListSize(form, listId);
			}

			public RuntimeInfo doGetRuntimeInfo() {
				
				return InputTool.getVMInfo();
			}

			public void doGC() {
				System.out.println("gc() is called");
				Runtime.getRuntime().gc();
			}

			// Stores the value in the Settings singleton under key, after printing the key.
			public void setSetting(String key, Object val) {
				System.out.println("setSetting called for the key: "+key);
				Settings.getInstance().put(key, val);
			}

			// On a CVPKeyboard form, closing is emulated by clearing its text and then pressing
			// its OK button; clearing comes first so the OK press submits empty input, and the
			// result is whether OK was found. Any other form that is not a VirtualKeyboard gives
			// false.
			public boolean closeKeyboard() {
				Form form=Display.getInstance().getCurrent();
				if(form != null && form instanceof VirtualKeyboard){
					
					
				
					int[] x = { form.getAbsoluteX()/2 };
					int[] y = { form.getAbsoluteY()/2 };

					
					// send pointer pressed
					Display.getInstance().pointerPressed(x, y);
					// send pointer released
					Display.getInstance().pointerReleased(x, y);
					return true;
					
				} else if (form instanceof CVPKeyboard){
					Logger.debug("cvp keyboard does not support closing - emulating by pressing ok and clearing input field");
					InputTool.putText(form, ID_KEYBOARD, "", false);
					
					return InputTool.touchById(form, ID_KEYBOARD);
				}
				
				return false;
			}

			public void runUnitTests(String jarPath,String command) {
				// not implemented
			}
    		
    	};
    }

}
