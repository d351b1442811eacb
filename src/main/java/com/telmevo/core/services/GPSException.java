/*
 * Checked GPS failure that always carries the fixed message "GPS Error" plus a caller-given
 * message key.
 */
package com.telmevo.core.services;

public class GPSException extends Exception
{

	private static final long serialVersionUID = 1499902576704018998L;
	private String messageKey = null;
	
	public GPSException(String messageKey)
	{
		super("GPS Error");
		this.messageKey = messageKey;
	}
	
	public String getMesssageKey()
	{
		return messageKey;
	}
}
