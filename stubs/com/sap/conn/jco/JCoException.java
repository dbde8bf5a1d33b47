package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoException extends Exception
{
	private final String key;

	public JCoException(int group, String key, String message)
	{
		super(message);
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	public String toString()
	{
		return getClass().getName() + ": (" + key + ") " + getMessage();
	}
}
