package com.sap.conn.jco;

import sapjco.Rfc;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoRepository
{
	private final JCoDestination destination;

	JCoRepository(JCoDestination destination)
	{
		this.destination = destination;
	}

	/** The function, or null if the system has none of this name. */
	public JCoFunction getFunction(String name) throws JCoException
	{
		Rfc rfc = Rfc.function(destination.system(), name.toUpperCase());
		return rfc == null ? null : new JCoFunction(rfc);
	}
}
