package com.eg;

/** The values of one descriptor (index = site + EgTest.siteAndInfoSeparator + info) in one test run. */
public class EgResultSet
{
	public String index;
	public String[] values;

	public EgResultSet(String index, int numValues)
	{
		this.index = index;
		values = new String[numValues];
	}
}
