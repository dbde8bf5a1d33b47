package com.sap.conn.jco;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoContext
{
	public static void begin(JCoDestination destination)
	{
	}

	public static void end(JCoDestination destination) throws JCoException
	{
	}
}
