/*
 * A text field carrying an id that can be set at runtime, so InputTool's id search can find it;
 * the id stays null until setId is called.
 */
package com.telmevo.test.input;

import com.sun.lwuit.TextField;

public class IdTextField extends TextField implements InputTool.HasId{
	
	private String id;
	
	public IdTextField() {}

	public IdTextField(int columns) {
		super(columns);
	}

	public IdTextField(String text) {
		super(text);
	}

	public IdTextField(String text, int columns) {
		super(text, columns);
	}

	public void setId(String id){
      this.id = id;
	}
	
	public String getId() {
		
		return id;
	}

}
