/*
 * Builds a dialog whose content pane is a semi-transparent black backdrop holding a bordered box,
 * with a vertical center area for content and, optionally, a bottom area for buttons. The show
 * methods store the modal flag, close an open on-screen keyboard form, register the dialog with
 * DialogStack and then open it with margins that depend on the build. onShowCompleted and dispose
 * pair up: a pending auto-close interval and the listener's onShowCompleted run once per showing,
 * and dispose resets that for the next show. Static factory methods create the standard buttons in
 * each colour.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.http.executor.AsyncResultStack;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.keyboard.CVPKeyboard;
import com.telmevo.test.input.InputTool;

public class HUBaseDialog extends Dialog implements InputTool.HasId {

	public static final String ID_OK = "ok";
	public static final String ID_CANCEL = "cancel";
	public static final String ID_YES = "yes";
	public static final String ID_NO = "no";
	
	protected static HULogger logger = HULoggerFactory.getLogger(HUBaseDialog.class);

	/**
	 * These border images are static, so every construction overwrites them for all instances with
	 * the images it picked.
	 */
	private static Image _borderNorth = null;
	private static Image _borderSouth = null;	
	private static Image _borderEast = null;
	private static Image _borderWest = null;

	private Container centerContainer;
	private Container bottomContainer;
	
	protected static ResourceManager rm = ResourceManager.getInstance();
	
	private String id = "HUDialog"; // a default id for the dialog
	private DialogListener dialogListener;
	private int interval;
	protected boolean modal;
	
	private boolean execOnShowCompeleted = true;
	
	public static interface DialogListener{
		void notifyButtonPressed(HUButton button);
		void notifyDialogClosed();
		void onShowCompleted();
	}
	
	public HUBaseDialog(boolean fullScreen, DialogListener dialogListener) {
		this(fullScreen, dialogListener, true);
	}

	public HUBaseDialog(boolean fullScreen, DialogListener dialogListener, boolean makeSeparateButtonContainer) {
		super();
		logger.d("Init Dialog");
		this.dialogListener = dialogListener;
		
		Container cp = getContentPane();
		cp.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		
		Style s = cp.getStyle();	

		s.setBgColor(0x000000);
		s.setBgTransparency(128);
		
		// Only the non-full-screen dialog is pushed down from the top; a full-screen dialog starts
		// at the top edge.
		if (!fullScreen) {
			if(BuildConfig.isVP2()){
				s.setPadding(TOP,57);
			}else{
				s.setPadding(TOP,51);
			}
		}
		
		Container dialogContainer = new Container(new BorderLayout());
		cp.addComponent(dialogContainer);
		
		// Set design for this dialog 
		Style ds = dialogContainer.getStyle();
		ds.setBgColor(0x00000);
		ds.setBgTransparency(0xFF);
		
		_borderNorth = rm.getImage("modal_north.png");
		_borderSouth = rm.getImage("modal_south.png");
		
		// The east and west borders are longer images for a full-screen dialog and shorter ones
		// otherwise.
		if (fullScreen) {
			_borderEast = rm.getImage("modal_east.png");
			_borderWest = rm.getImage("modal_west.png");
		} else {
			_borderEast = rm.getImage("modal_east_short.png");
			_borderWest = rm.getImage("modal_west_short.png");
		}
		
		dialogContainer.addComponent(BorderLayout.NORTH, new Label(_borderNorth));
		dialogContainer.addComponent(BorderLayout.SOUTH, new Label(_borderSouth));
		dialogContainer.addComponent(BorderLayout.EAST, new Label(_borderEast));
		dialogContainer.addComponent(BorderLayout.WEST, new Label(_borderWest));
		
		Container contentContainer = new Container(new BorderLayout());
		dialogContainer.addComponent(BorderLayout.CENTER, contentContainer);
		
		centerContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		if(BuildConfig.isVP2()){
			centerContainer.getStyle().setPadding(0,0,10,10);
		}
		contentContainer.addComponent(BorderLayout.CENTER, centerContainer);
		
		// When false, getBottomContainer returns null and callers must place buttons elsewhere.
		if (makeSeparateButtonContainer) {	
			bottomContainer = new Container();
			contentContainer.addComponent(BorderLayout.SOUTH, bottomContainer);
		}
		
		OverlayPainter overlayPainter = new OverlayPainter(this);
		overlayPainter.addComponent(centerContainer);
	}

	
	public void show() {
		show(false);
	}

	public void show(boolean modal) {
		this.modal = modal;
		Form currentForm = Display.getInstance().getCurrent();
		logger.d("CurrentForm: " + currentForm);
		// An open keyboard form is closed first so that the dialog is not shown over it.
		if((currentForm != null) && (currentForm instanceof CVPKeyboard)) {
			((CVPKeyboard)currentForm).dispose(); 
		}
		DialogStack.getInstance().addDialog(this);

		// The four numbers are the top, bottom, left and right margins handed to Dialog.show,
		// without a title.
		if(BuildConfig.isVP2()){
			show(35, 12, 12, 12, false, modal);
		}else{
			show(44, 105, 10, 10, false, modal);
		}
	}
	
	protected void onShowCompleted() {
		super.onShowCompleted();
		// A setAutoClose interval becomes a timeout only once the dialog is on screen, then is
		// cleared so a later show does not reuse it.
		if (interval>0) {
			setTimeout(interval);
			interval = 0;
		}
		// The flag makes the listener's onShowCompleted fire once per showing, even if this method
		// runs more than once.
		if(dialogListener!=null && execOnShowCompeleted){
			dialogListener.onShowCompleted();
			execOnShowCompeleted = false;
		}
	}
	
	
	public void dispose() {
		// The closed notice is sent only while the dialog is still visible, so a second dispose
		// does not send it again.
		if(dialogListener!=null && isVisible()){
			dialogListener.notifyDialogClosed();
		}
		
		DialogStack.getInstance().removeDialog(this);
		
		super.dispose();
		
		// After dispose need to reset it for next time 'show'
		execOnShowCompeleted = true;
		
		// Queued async results are shown only after a modal dialog closes; a non-modal one leaves
		// them queued.
		if(isModal()){
			AsyncResultStack.getInstance().showResults();
		}
	}
	
	
	/**
	 * Zero or negative values throw; a valid value takes effect at the next onShowCompleted.
	 */
	public void setAutoClose(int interval) {
		if (interval <= 0) {
			throw new IllegalArgumentException("Interval must be a positive number");
		}
		this.interval = interval;
	}


	public static HUButton getDialogButton(String text, String id){
		HUButton btn = new HUButton();
		btn.setId(id);
		btn.setText(text);
		if(BuildConfig.isVP2()){
			btn.setButtonWidth(120);
			btn.setButtonHeight(31);
			btn.setUIID("DialogButton");
		}else{
			btn.setButtonWidth(124);//TODO: Check for vp4
			btn.setButtonHeight(60);
			btn.setUIID("MainButton");
		}
		
		return btn;
	}
		
	/**
	 * Throws on any build other than VP2.
	 */
	public static HUButton getCloseDialogButton(String id){
		if(!BuildConfig.isVP2()){
			throw new RuntimeException("CloseDialogButton is supported on VP2 only");
		}
		HUButton btn = new HUButton();
		btn.setId(id);
		btn.setButtonWidth(50);
		btn.setButtonHeight(50);
		btn.setUIID("CloseDialogButton");
		btn.setIcon(rm.getImage("icon_close_popup.png"));
		
		return btn;
	}
	
	/**
	 * The same colour is set in the unselected, selected and pressed styles so the text keeps it
	 * in every state.
	 */
	public static HUButton getPositiveDialogButton(String text, String id) {
		final HUButton b = getDialogButton(text, id);
		b.getStyle().setFgColor(0x39b54a);
		b.getSelectedStyle().setFgColor(0x39b54a);
		b.getPressedStyle().setFgColor(0x39b54a);
		return b;
	}

	public static HUButton getNegativeDialogButton(String text, String id) {
		final HUButton b = getDialogButton(text, id);
		b.getStyle().setFgColor(0xed1c24);
		b.getSelectedStyle().setFgColor(0xed1c24);
		b.getPressedStyle().setFgColor(0xed1c24);
		return b;
	}

	public static HUButton getNeutralDialogButton(String text, String id) {
		final HUButton b = getDialogButton(text, id);
		b.getStyle().setFgColor(0xFFFFFF);
		b.getSelectedStyle().setFgColor(0xFFFFFF);
		b.getPressedStyle().setFgColor(0xFFFFFF);
		return b;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isModal() {
		return modal;
	}


	public Container getCenterContainer() {
		return centerContainer;
	}


	/**
	 * Only replaces the reference that getCenterContainer returns; the component tree built in the
	 * constructor stays as it is.
	 */
	public void setCenterContainer(Container centerContainer) {
		this.centerContainer = centerContainer;
	}


	public Container getBottomContainer() {
		return bottomContainer;
	}


	public DialogListener getDialogListener() {
		return dialogListener;
	}
	
	
}
