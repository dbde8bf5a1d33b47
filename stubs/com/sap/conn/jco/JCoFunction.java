package com.sap.conn.jco;

import sapjco.Rfc;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoFunction
{
	final Rfc rfc;

	JCoFunction(Rfc rfc)
	{
		this.rfc = rfc;
	}

	public String getName()
	{
		return rfc.name;
	}

	public JCoParameterList getImportParameterList()
	{
		return new JCoParameterList(rfc, rfc.imports);
	}

	public JCoParameterList getExportParameterList()
	{
		return new JCoParameterList(rfc, rfc.exports);
	}

	public JCoParameterList getTableParameterList()
	{
		return new JCoParameterList(rfc, null);
	}

	public void execute(JCoDestination destination) throws JCoException
	{
		destination.logon();
		try
		{
			rfc.execute(destination.system());
		}
		catch (Rfc.Failure f)
		{
			// Any failure inside Rfc.execute, file read errors too, becomes AbapException here,
			// unlike JCo.
			throw new AbapException(f.key, f.getMessage());
		}
	}
}
