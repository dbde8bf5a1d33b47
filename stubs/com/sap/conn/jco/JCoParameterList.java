package com.sap.conn.jco;

import java.util.Map;

import sapjco.Rfc;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoParameterList
{
	private final Rfc rfc;
	private final Map<String, String> values;

	JCoParameterList(Rfc rfc, Map<String, String> values)
	{
		this.rfc = rfc;
		this.values = values;
	}

	public void setValue(String name, String value)
	{
		values.put(name, value);
	}

	public void setValue(String name, int value)
	{
		values.put(name, String.valueOf(value));
	}

	public String getString(String name)
	{
		String v = values.get(name);
		return v == null ? "" : v;
	}

	public JCoTable getTable(String name)
	{
		return new JCoTable(rfc.table(name));
	}
}
