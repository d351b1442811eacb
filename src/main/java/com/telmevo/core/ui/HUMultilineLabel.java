/*
 * A non-editable TextArea styled as a "Label" with its scrollbar hidden, which gives wrapped
 * read-only text; a null text becomes empty, and it carries an id through InputTool.HasId.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.TextArea;
import com.telmevo.test.input.InputTool;

public class HUMultilineLabel extends TextArea implements InputTool.HasId {

    private String id;
    
    public HUMultilineLabel(){
        super();
        setEditable(false);
        setUIID("Label");
        setIsScrollVisible(false);
    }
    
    public HUMultilineLabel(String text){
        super(text == null ? "" : text);
        setEditable(false);
        setUIID("Label");
        setIsScrollVisible(false);
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }


}
