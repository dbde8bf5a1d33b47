package com.eg;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The nick names the discovered agents go by, from eg_discover.ini: one line per IP with its nick
 * names joined by ':' (the form of the agent's eg_nick.ini).
 * <pre>
 * [NICK_NAMES]
 * 192.168.10.7=web1:web1-backup
 * </pre>
 */
public class EgDiscInfo
{
	private Hashtable ipNickMap = new Hashtable();	// IP -> "nick1:nick2"
	private Hashtable nickIpMap = new Hashtable();	// nick -> IP

	public EgDiscInfo(String role)
	{
		// Only the role "agent" reads the agent's copy; any other role reads the manager's.
		IniFile discIni = new IniFile(("agent".equalsIgnoreCase(role) ? EgConfigInfo.egAgentConfigDir : EgConfigInfo.egMgrConfigDir) + "eg_discover.ini");
		String[] ips = discIni.getVariables("NICK_NAMES");
		for (int i = 0; i < ips.length; i++)
		{
			String nicks = discIni.getValue("NICK_NAMES", ips[i]);
			if (nicks == null || nicks.length() == 0)
				continue;
			ipNickMap.put(ips[i], nicks);
			// A nick under two IPs maps to the one read last; nicks are trimmed here but stored
			// untrimmed in ipNickMap.
			for (StringTokenizer st = new StringTokenizer(nicks, ":"); st.hasMoreTokens();)
				nickIpMap.put(st.nextToken().trim(), ips[i]);
		}
	}

	/** IP -> its nick names joined by ':'. */
	public Hashtable getIpNickMap()
	{
		return ipNickMap;
	}

	/** Nick name -> IP. */
	public Hashtable getNickIpMap()
	{
		return nickIpMap;
	}
}
