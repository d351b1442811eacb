/*
 * Callbacks for a keyboard's Enter and Cancel keys, plus access to the edited text and
 * neighbouring listeners.
 */
package com.telmevo.core.ui.keyboard;

public interface CVPKeyboardListener
{
    public void onOKPressed();    
    public void onCancelPressed();
    
    public String  getTextInput();
    public void    setTextInput(String textInput);
    public CVPKeyboardListener getNext();
    public CVPKeyboardListener getPrev();
}
