package com.telmevo.commons.network;

import java.util.Hashtable;

/**
 * The Interface HttpClient.
 */
public interface HttpClient {
	
	/**
	 * Gets the task.
	 *
	 * @param url the url
	 * @return the task
	 */
	public abstract HttpTask getTask(String url);
	
	/**
	 * Enqueue.
	 *
	 * @param task the task
	 */
	public abstract void enqueue(HttpTask task);

	/**
	 * Gets the request properties.
	 *
	 * @return the request properties
	 */
	public abstract Hashtable getRequestProperties();

	/**
	 * Cancel.
	 *
	 * @param task the task
	 */
	public abstract void cancel(HttpTask task);

}
