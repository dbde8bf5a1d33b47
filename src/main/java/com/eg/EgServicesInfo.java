package com.eg;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Service settings of a manager (or agent, by role), from eg_services.ini:
 * <pre>
 * [SETTINGS]
 * AutoIpNameCheck=true
 * [SUPER_MANAGERS]
 * 192.168.10.5=192.168.10.5
 * </pre>
 */
public class EgServicesInfo
{
	private IniFile servicesIni;

	public EgServicesInfo(String role)
	{
		// Any role other than "agent", in any case, reads the manager's file; a null role does
		// too.
		servicesIni = new IniFile(("agent".equalsIgnoreCase(role) ? EgConfigInfo.egAgentConfigDir : EgConfigInfo.egMgrConfigDir) + "eg_services.ini");
	}

	/** Whether an agent known by several nick names on one IP is treated as one agent (default false). */
	public boolean autoIpNameCheck()
	{
		// A missing key or any text but "true" (in any case) gives false.
		return "true".equalsIgnoreCase(servicesIni.getValue("SETTINGS", "AutoIpNameCheck"));
	}

	/** The IPs of the super managers this manager answers to. */
	public ArrayList getSuperManagerIPs()
	{
		// Copied into a new ArrayList because the Arrays.asList view cannot grow or shrink, so
		// callers may change the result.
		return new ArrayList(Arrays.asList(servicesIni.getVariables("SUPER_MANAGERS")));
	}
}
