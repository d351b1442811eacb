package com.telmevo.core.ui;

import com.sun.lwuit.Label;
import com.telmevo.test.input.InputTool;

/**
 * A Label with an id, so test tools (InputTool) can find it.
 */
public class HULabel extends Label implements InputTool.HasId {

	private String id;

	public HULabel() {
	}

	public HULabel(String text) {
		super(text);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
