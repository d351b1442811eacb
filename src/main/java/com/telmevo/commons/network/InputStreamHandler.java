package com.telmevo.commons.network;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The Interface InputStreamHandler.
 */
public interface InputStreamHandler {
	
	/**
	 * Parses the input stream.
	 *
	 * @param task the task
	 * @param dataInputStream the data input stream
	 * @param streamLen the stream len
	 * @return the object
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public Object parseInputStream(HttpTask task,
			DataInputStream dataInputStream, long streamLen)
			throws IOException;
}
