package com.telmevo.commons.network;

/**
 * The Class TaskCancelledException.
 */
public class TaskCancelledException extends Exception{
	
}
