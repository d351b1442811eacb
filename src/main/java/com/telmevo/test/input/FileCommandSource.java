package com.telmevo.test.input;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileCommandSource extends CommandSource {
	private final String fileToInput;
	
	private BufferedReader bufferedReader;
	
	public FileCommandSource(String fileToInput) {
		this.fileToInput = fileToInput;
		initSource();
	}
	
	@Override
	protected void initSource() {		
		File file = new File(fileToInput);
		if (file.exists()) {
			file.delete(); //clean the garbage we have from the past
		}
		
		try {
			file.createNewFile();
			bufferedReader = new BufferedReader(new FileReader(fileToInput));
			
		} catch (Exception e) {
			System.out.println(e);
		}
		
		
	}

	@Override
	public boolean waitForNewCommand(CommandTranslator translator,
			CommandListener listener) {
		
		if (bufferedReader ==null){
			initSource(); // opened again after releaseResources (a pause)
		}
		
		
		// With no reader there is nothing to read. Returning false makes the looper sleep.
		if (bufferedReader == null){
			return false;
		}
				
		
		String cmd = null;
		try {
			// At end of file readLine returns null: nothing is handled, so the looper sleeps and
			// then reads the lines written since.
			cmd = bufferedReader.readLine();
			if (cmd == null) {
				return false;
			}
			translator.doCommand(cmd,listener);
			return true;
		} catch (IOException e) {
			System.out.println(e);
			return false;
		}
	}

	@Override
	public void releaseResources() {
		if (bufferedReader != null){
			try {
				bufferedReader.close();
			} catch (IOException e) {				
				System.out.println(e);
			}
			bufferedReader = null;
		}
		
	}
	
}
