package com.eg;

/** The values of one descriptor (index = site + EgTest.siteAndInfoSeparator + info) in one test run. */
public class EgResultSet
{
	public String index;
	public String[] values;
	public EgThreshold[] thresholds;

	/**
	 * Every threshold slot starts as a fresh EgThreshold, so thresholds[i] is never null.
	 * values[i] stays null until it is set.
	 */
	public EgResultSet(String index, int numValues)
	{
		this.index = index;
		values = new String[numValues];
		thresholds = new EgThreshold[numValues];
		for (int i = 0; i < numValues; i++)
			thresholds[i] = new EgThreshold();
	}
}
