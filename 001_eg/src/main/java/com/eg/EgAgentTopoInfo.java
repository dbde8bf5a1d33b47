package com.eg;

/**
 * The web sites the manager's topology puts on a server, from &lt;installDir&gt;/agent/config/eg_topology.ini:
 * [WEBSITES] host:port=site,site...; [AGGREGATE_SITES] site=the aggregate site it reports under.
 * Only the members EgAggregateTest uses.
 */
public class EgAgentTopoInfo
{
	private IniFile ini;

	public EgAgentTopoInfo(String type)
	{
		ini = new IniFile(EgInstallInfo.getInstallDir() + "/" + type + "/config/eg_topology.ini", false, true);
	}

	public String[] getWebSitesForServer(String server)
	{
		String sites = ini.getValue("WEBSITES", server);
		return sites == null || sites.trim().length() == 0 ? null : sites.trim().split("\\s*,\\s*");
	}

	public String getSiteForAggregateSite(String site)
	{
		String aggregate = ini.getValue("AGGREGATE_SITES", site);
		return aggregate == null ? site : aggregate;
	}
}
