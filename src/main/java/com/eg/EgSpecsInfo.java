package com.eg;

/**
 * Test specifications of a manager (or agent, by role), from eg_specs.ini. A test is port relevant
 * (its results belong to one port of a host) unless it is listed as false:
 * <pre>
 * [PORT_RELEVANT]
 * DiskSpaceTest=false
 * </pre>
 */
public class EgSpecsInfo
{
	private IniFile specsIni;

	public EgSpecsInfo(String role)
	{
		specsIni = new IniFile(("agent".equalsIgnoreCase(role) ? EgConfigInfo.egAgentConfigDir : EgConfigInfo.egMgrConfigDir) + "eg_specs.ini");
	}

	public boolean isPortRelevantForTest(String testName)
	{
		// Only an explicit "false" (any case) makes a test not port relevant; a missing entry or
		// any other value counts as relevant.
		return !"false".equalsIgnoreCase(specsIni.getValue("PORT_RELEVANT", testName));
	}
}
