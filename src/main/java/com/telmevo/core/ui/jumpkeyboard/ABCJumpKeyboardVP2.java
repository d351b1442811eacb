package com.telmevo.core.ui.jumpkeyboard;

import com.sun.lwuit.Container;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.AbstractHUForm;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.FormIntent;
import com.telmevo.core.FormState;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.AppContainer;
import com.telmevo.core.ui.CenteredBoxLayout;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.util.StringUtils;

import java.util.HashMap;

/**
 * Customized ABC Jump keyboard for VP2.
 * 
 */
public class ABCJumpKeyboardVP2 extends AbstractHUForm {
	
	private static HULogger logger = HULoggerFactory.getLogger(ABCJumpKeyboardVP2.class);	
    private static final String emptyButton = "";

    private int oldDisabledColor;    
	private IABCJumpKeyboardListener jumpKeyboardListener;
	private HashMap filter;
    
    /**
     * Contains the ABC Jump keyboard keys.
     */ 
    private static final String[][] keys = new String[][] {
        {"AB", "CD", "EF", "GH", "IJ"},
        {"KL", "MN", "OP", "QR", "ST"},
        {"UV", "WX", "YZ", "1234567890", ""}
    };

    /**
     * Contains the ABC Jump keyboard keys titles.
     */  
    private static final String[][] keysTitle = new String[][] {
        {"AB", "CD", "EF", "GH", "IJ"},
        {"KL", "MN", "OP", "QR", "ST"},
        {"UV", "WX", "YZ", "123", ""}
    };
    
    public ABCJumpKeyboardVP2() {
    	if (!BuildConfig.isVP2()) throw new RuntimeException("ABCJumpKeyboardVP2 is supported on VP2 only");
        setScrollable(false);

        // Application Container
        AppContainer appContainer = getAppContainer();
        appContainer.setLayout(new BoxLayout(BoxLayout.Y_AXIS));        
        appContainer.getStyle().setPadding(0, 12, 30, 0);

        HUButton homeButton = getBreadcrumbBar().getBackButton();
        homeButton.setIcon(ResourceManager.getInstance().getImage("icon_close_popup.png"));
    }    
    
    /**
     * @see AbstractHUForm#onInitForm(FormState)
     */
    protected void onInitForm(FormState properties) {
    	logger.t("onInitForm()");
    	super.onInitForm(properties);
		
		FormIntent params = getFormIntent();
	    // Without an intent, the listener and filter stay null, so every key is disabled and a
	    // press only runs the back action.
	    if(params != null){  
	    	jumpKeyboardListener = (IABCJumpKeyboardListener) params.getParam("keyboardListener");
	    	filter = (HashMap) params.getParam("filter");
	    }

        for (int i = 0; i < keys.length; i++) {
        	Container eachRow = new Container(new CenteredBoxLayout(BoxLayout.X_AXIS));
        	
            for (int j = 0; j < keys[i].length; j++) {
            	final String key = keys[i][j];
                // keysTitle must have the same shape as keys. The title "123" is only the label;
                // the listener and the filter get the full key "1234567890".
                String keyTitle = keysTitle[i][j];

                HUButton btn = createKeyButton(keyTitle);
                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // Runs the back handler first, then reports the key to the listener.
                        onBackButtonPressed();
                        if(jumpKeyboardListener != null){
                            jumpKeyboardListener.onKeyPressed(key);
                        }
                    }
                });
                // A key is enabled when any of its characters is in the filter; e.g. "CD" with
                // filter key 'D' is enabled.
                btn.setEnabled(isButtonInFilter(key));           
                eachRow.addComponent(btn);
            }
            getAppContainer().addComponent(eachRow);
        }
    }
	/**
	 * Checks if any of the characters in key is enabled.
     *
     * @param keyFilter the key to check the filter for. 
     *
     * @return true if the parameter contains one character that is not filtered out. 
	 */
	private boolean isButtonInFilter(String keyFilter) {

		if (filter != null && !filter.isEmpty() && !StringUtils.isEmpty(keyFilter)) {
			for (int k = 0; k < keyFilter.length(); k++) {
				// Filter keys must be Character objects; String keys never match.
				if (filter.containsKey(new Character(keyFilter.charAt(k)))) return true;
			}
		}

		return false;
	}

	/**
	 * Sets the disabled color to grey in the UI Manager LookAndFeel
	 */
    protected void onShowForm(){
    	super.onShowForm();
		// Saved so onHideForm can restore it. Show and hide must alternate, or the saved value is
		// this form's own color.
		oldDisabledColor = UIManager.getInstance().getLookAndFeel().getDisableColor();    	
    	UIManager.getInstance().getLookAndFeel().setDisableColor(3158064);
    }

    /**
     * Returns the disabled color to the original color.
     */
    protected void onHideForm() {
    	UIManager.getInstance().getLookAndFeel().setDisableColor(oldDisabledColor);
        super.onHideForm();
    }

    /**
     * Creates a key button.
     *
     * @param keyName the name of the key.
     * 
     * @return the key button created.
     */
    private HUButton createKeyButton(String keyName) {
        HUButton btn = new HUButton(keyName);
        btn.setUIID("VKBJumpButton");
        btn.setButtonWH(44, 44);
        // The blank last slot is hidden, and an empty key never passes the filter, so it is also
        // disabled.
        if(emptyButton.equals(keyName)){
        	btn.setVisible(false);
        }
        return btn;
    }
    
	/**
	 * An ABCJumpKeyboardListener interface.
	 * Must be implemented by the class that intends to listen to keyboard.
	 * 
	 */
	public interface IABCJumpKeyboardListener {
		public void onKeyPressed(String key);		
	}

}
