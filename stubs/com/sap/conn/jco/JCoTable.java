package com.sap.conn.jco;

import sapjco.Rfc;

/** Stand-in for SAP JCo 3 (sapjco3.jar), members the agent calls; answers from the folders of sapjco.Rfc. */
public class JCoTable
{
	final Rfc.Table t;

	JCoTable(Rfc.Table t)
	{
		this.t = t;
	}

	public int getNumRows()
	{
		return t.getNumRows();
	}

	public void setRow(int row)
	{
		t.setRow(row);
	}

	public boolean nextRow()
	{
		t.nextRow();
		return t.row < t.getNumRows();
	}

	public void appendRow()
	{
		t.appendRow();
	}

	public void setValue(String field, String value)
	{
		t.setValue(field, value);
	}

	public String getString(String field)
	{
		return t.getString(field);
	}
}
