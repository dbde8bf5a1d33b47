package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class AbapException extends JCoException
{
	public AbapException(String key, String message)
	{
		super(126, key, message);
	}

	public String toString()
	{
		return getClass().getName() + ": (126) " + getKey() + ": " + getMessage();
	}
}
