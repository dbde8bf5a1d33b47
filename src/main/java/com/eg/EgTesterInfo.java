package com.eg;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Settings of the agent's testers, from agent/config/eg_tests.ini:
 * <pre>
 * [AGENT_SETTINGS]
 * DDSeparator1=#~#
 * DbccUpdateInterval=24
 * [JAVA_PROCESSES]
 * NfsDirTest=com.eg.EgNfsCheck
 * </pre>
 */
public class EgTesterInfo
{
	private String name;
	private IniFile testsIni;

	public EgTesterInfo(String name)
	{
		this.name = name;
		// The file is read once per instance; name is the key looked up under JAVA_PROCESSES.
		testsIni = new IniFile(EgConfigInfo.egAgentConfigDir + "eg_tests.ini");
	}

	public String getValueFor(String subject, String var)
	{
		return testsIni.getValue(subject, var);
	}

	/** Separator between the fields of a detailed diagnosis line. */
	public String getDDSeparator1()
	{
		String sep = getValueFor("AGENT_SETTINGS", "DDSeparator1");
		// A missing or empty value falls back to "#~#".
		return sep == null || sep.length() == 0 ? "#~#" : sep;
	}

	/** Hours between two DBCC updates of the space figures, -1 if not set. */
	public double getDbccupdateinterval()
	{
		try
		{
			// A missing or non-numeric value ends in the catch; "24" gives 24.0.
			return Double.parseDouble(getValueFor("AGENT_SETTINGS", "DbccUpdateInterval").trim());
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/** The java programs the test of this name starts, so that they can be killed with it. */
	public ArrayList getJavaProcesses()
	{
		ArrayList processes = new ArrayList();
		String value = getValueFor("JAVA_PROCESSES", name);
		// A comma-separated list of names, each trimmed; two commas in a row give no entry.
		if (value != null)
			for (StringTokenizer st = new StringTokenizer(value, ","); st.hasMoreTokens();)
				processes.add(st.nextToken().trim());
		return processes;
	}
}
