/*
 * Turns one command string into calls on a CommandListener; create returns the JSON
 * implementation.
 */
package com.telmevo.test.input;

public abstract class CommandTranslator {
	
	
	abstract String doCommand(String command, CommandListener listener);	
	
	public static CommandTranslator create() {
		
		return  new JsonCommandTranslator();
	}
}
