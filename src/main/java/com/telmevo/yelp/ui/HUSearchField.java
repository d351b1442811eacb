/*
 * A search bar with a mic button on the left, a read-only text field with a spyglass icon in the
 * middle, and a favorite button on the right. Taps on the field never edit it in place. A release
 * either sends an action event to the shared listener or, while locked, shows a timed warning. The
 * CVPKeyboard built at the end of the constructor reports back through the CVPKeyboardListener
 * methods: text is read and written through getTextInput and setTextInput, and OK or cancel reach
 * the same listener with different key codes. onLockoutStateChange flips the field's enabled flag,
 * and it closes an open keyboard when the lock arrives.
 */
package com.telmevo.yelp.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.HUButton;
import com.telmevo.core.ui.HUMessageDialog;
import com.telmevo.core.ui.keyboard.CVPKeyboard;
import com.telmevo.core.ui.keyboard.CVPKeyboardListener;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.IdTextField;
import com.telmevo.test.input.InputTool;

import java.util.Hashtable;

import kona.beep.BeepException;
import kona.beep.BeepManager;

public class HUSearchField
        extends Container
        implements CVPKeyboardListener, InputTool.HavingText {
    
    private HULogger logger = HULoggerFactory.getLogger(HUSearchField.class);
    
    private static final String ID_FAVORITE_BUTTON = "favorite_button";
    
    private String id;
    
    private IdTextField textField;
    
    /**
     * A single listener serves field taps, the mic button, the favorite button and keyboard OK or
     * cancel, and setActionListener sets it.
     */
    private ActionListener actionListener;
    
    private MicButton micButton;
    
    private FavoriteButton favoriteButton;
    
    private CVPKeyboard keyboard;
    
    private ResourceManager rm = ResourceManager.getInstance();
    
    private UIManager uiManager = UIManager.getInstance();

    public HUSearchField() {
        // These theme properties are merged into the shared UIManager theme, so the Font19 font
        // reaches every TextField and TextHint style, not only this field.
        Hashtable themeProp = new Hashtable();
        themeProp.put("TextField.font", rm.getFont("Font19"));
        themeProp.put("TextField.sel#font", rm.getFont("Font19"));
        
        themeProp.put("TextHint.font", rm.getFont("Font19"));
        themeProp.put("TextHint.sel#font", rm.getFont("Font19"));
        uiManager.addThemeProps(themeProp);

        // Configuration
        setScrollable(false);
        setIsScrollVisible(false);
        setLayout(new BorderLayout());
        // The height of 45 matches the 45x45 mic button and the 45-high text container beside it.
        setPreferredH(45);
        
        // Microphone icon
        micButton = new MicButton();
        micButton.getStyle().setMargin(Component.RIGHT, 5);
        addComponent(BorderLayout.WEST, micButton);
        
        // Text Field
        Container textFieldContainer = new Container(new BorderLayout()) {
            // Releases on the container's padding are forwarded to the text field, so a tap next
            // to the text acts like a tap on the field itself.
            public void pointerReleased(int x, int y) {
                if (textField != null) {
                    textField.pointerReleased(x, y);
                }
            }
        };
        textFieldContainer.setPreferredSize(new Dimension(372, 45));
        textFieldContainer.setScrollableX(true);
        textFieldContainer.setIsScrollVisible(false);
        textFieldContainer.setUIID("SearchField");
        Image spyglassIcon = rm.getImage("yelp_spyglass.png");
        // Releases on the spyglass icon are forwarded in the same way, so the icon counts as part
        // of the field's tap target.
        Label spyglassLabel = new Label(spyglassIcon) {
            public void pointerReleased(int x, int y) {
                if (textField != null) {
                    textField.pointerReleased(x, y);
                }
            }
        };        
        spyglassLabel.getStyle().setMargin(4, 0, 0, 5);
        textFieldContainer.addComponent(BorderLayout.WEST, spyglassLabel);
        
        textField = new IdTextField() {
            // This flag is the only thing setEnabled changes, and the beeps read it. The field keeps
            // receiving taps while locked, so a tap can show the warning.
            private boolean enabled = true;
            
            // The inherited enabled state is never changed, so the field keeps getting pointer
            // events while locked; only this flag decides the beep and the release outcome.
            public void setEnabled(boolean enabled){
                this.enabled = enabled;           
            }
            
            // Every setText moves the cursor to the end, so "pizza" puts it at position 5.
            public void setText(String text) {
                super.setText(text);
                setCursorPosition(getText().length());
            }
            
            public void pointerPressed(int x, int y) {
                super.pointerPressed(x, y);
                
                // The press beep plays only on the device and only while the field is enabled; a
                // locked field gets its own beep on release instead.
                if(!EmulatorUtils.isRunningInEmulator() && enabled){
                    try {
                        BeepManager.getBeep().requestBeep();
                    } catch (BeepException e) {
                        logger.e("Exception", e);
                    }                    
                }
            }
            
            public void pointerReleased(int x, int y) {
                logger.d("pointerReleased");
                // While locked, the release plays the "CONF_2" beep and then shows the warning;
                // while enabled, it sends an action event whose source is this search field. That
                // path calls actionListener directly, so setActionListener must come before the
                // first enabled tap.
                if(!EmulatorUtils.isRunningInEmulator() && !enabled){
                    try {
                        BeepManager.getBeep().requestBeep("CONF_2");
                    } catch (BeepException e) {
                        logger.e("Exception", e);
                    }                         
                }
                if(!enabled){
                    showWarning();
                }else{
                    actionListener.actionPerformed(new ActionEvent(HUSearchField.this));
                }
            }
            
        };
        textField.setColumns(76);
        // The field is not editable, so text arrives only through the keyboard callbacks and
        // setText.
        textField.setEditable(false);
        Style style = textField.getStyle();
        // A transparency of 0 leaves the white background unpainted, so the SearchField style of
        // the container shows through. The selected style repeats the same settings so that focus
        // doesn't change the look.
        style.setBgColor(0xffffff);
        style.setBgTransparency(0);
        style.setBorder(null);
        style.setPadding(Component.LEFT, 0);
        style.setFont(rm.getFont("Font19"));
        Style selStyle = textField.getSelectedStyle();
        selStyle.setBorder(null);
        selStyle.setBgColor(0xffffff);
        selStyle.setBgTransparency(0);
        selStyle.setPadding(Component.LEFT, 0);
        selStyle.setFont(rm.getFont("Font19"));

        textFieldContainer.addComponent(BorderLayout.CENTER, textField);
        addComponent(BorderLayout.CENTER, textFieldContainer);
        
        // Favorite button
        favoriteButton = new FavoriteButton();
        favoriteButton.setId(ID_FAVORITE_BUTTON);
        addComponent(BorderLayout.EAST, favoriteButton);
        
        invalidate();     
        // The keyboard is built last, with this field as its listener and a KeyboardTextInput as
        // the text line it shows.
        keyboard = new CVPKeyboard(this, new KeyboardTextInput()); 

    }

    /**
     * The keyboard's text is cleared after it is shown, so it opens empty whatever the field
     * currently holds.
     */
    public void showKeyboard() {
        keyboard.show();
        keyboard.setText("");
    }
    
    /**
     * Sets the field id. You can use this attribute to uniquely identify each
     * component and validate inserted text with an InputTool object.
     */
    public void setId(String id) {
        // The id is stored on the inner IdTextField, which is the object InputTool works with.
        textField.setId(id);
    }
    
    public TextField getTextField() {
        return textField;
    }
    
    public void setText(String text) {
        textField.setText(text);
    }
    
    public String getText() {
        return textField.getText();
    }

    /**
     * The same listener is also added to both buttons. A second call adds another listener to the
     * buttons, while the field keeps only the latest one.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        if (micButton != null) {
            micButton.addActionListener(actionListener);
        }
        if (favoriteButton != null) {
            favoriteButton.addActionListener(actionListener);
        }
    }

    /**
     * When a lock arrives with the keyboard open, the keyboard is closed and the warning shown; in
     * both cases the field is disabled. Unlocking only re-enables the field and does not reopen
     * the keyboard.
     */
    public void onLockoutStateChange(boolean isLocked) {
        logger.d("Lockout: {0}", Boolean.valueOf(isLocked));
        if (isLocked) {
            if(keyboard != null && keyboard.isVisible()){            
                keyboard.dispose();
                showWarning();
            }          
            textField.setEnabled(false);        
        } else {
            textField.setEnabled(true);
        }        
    }

    /**
     * The keyboard and InputTool read the text through this method, which returns the field's text
     * directly.
     */
    public String getTextInput() {
        return getText();
    }

    public void setTextInput(String text) {
        setText(text);
    }

    /**
     * Keyboard navigation moves to the component below in focus order, and the cast requires that
     * component to implement CVPKeyboardListener; getPrev does the same for the component above.
     */
    public CVPKeyboardListener getNext() {
        return (CVPKeyboardListener) getNextFocusDown();
    }

    public CVPKeyboardListener getPrev() {
        return (CVPKeyboardListener) getNextFocusUp();
    }

    public void onOKPressed() {
        if (actionListener != null) {
            // Listeners tell OK from cancel by the key code, KEY_ENTER here and KEY_ESCAPE in
            // onCancelPressed.
            actionListener.actionPerformed(new ActionEvent(this, CVPKeyboard.KEY_ENTER));
        }        
    }

    public void onCancelPressed() {
        if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this, CVPKeyboard.KEY_ESCAPE));
        }         
    }
    
    /**
     * The dialog has no buttons, so it closes itself after 5000 ms; the message is localized, with
     * the English text as the fallback.
     */
    private void showWarning(){
        HUMessageDialog warningDialog = new HUMessageDialog(
                uiManager.localize("not_available_message", "Warning, This Feature is not available When Vehicle is in Motion!"), 
                new HUButton[0]);
        warningDialog.setAutoClose(5000);
        warningDialog.show();      
    }
    
    public FavoriteButton getFavoriteButton() {
        return favoriteButton;
    }
}
