/*
 * Base for places that test commands are read from: waitForNewCommand reads one and has the
 * translator run it, returning false when none was handled, which makes the looper sleep.
 */
package com.telmevo.test.input;

public abstract class CommandSource {
	
	private final static String FILE_TO_INPUT = "/tmp/touchInput";
	
	public abstract boolean waitForNewCommand(CommandTranslator translator,CommandListener listener);
	
	protected abstract void initSource();
	
	public abstract void releaseResources();
	
	public void resetSource(){
		releaseResources();
		initSource();
	}
	
	public static CommandSource create() {
		return new SocketCommandSource();
	}
	
}
