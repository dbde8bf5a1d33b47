package com.eg;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The topology the manager gives an agent, config/eg_topology.ini of the agent (or manager):
 * <pre>
 * [WEB_SITES]                      web sites, each with its aliases (other host names)
 * www.shop.com=shop.com,shop
 * www.blog.com=
 * [SERVER_SITES]                   web sites of a server, by component name:port
 * web1:8080=www.shop.com,www.blog.com
 * [TRANSACTIONS:www.shop.com]      transactions of a site and their URL patterns
 * checkout=/cart/*
 * [AGGREGATE_SITES]                the aggregate site a site belongs to
 * www.shop.com=shops
 * [EJB_GROUPS:WsEjbTest:was1:9080] EJB groups of a test on a server, each a list of beans
 * orders=OrderBean,CartBean
 * </pre>
 */
public class EgAgentTopoInfo
{
	private String fileName;
	private IniFile ini;
	private long loadedTime;

	public EgAgentTopoInfo(String role)
	{
		// Only the role "manager" reads the manager's copy; any other role, null included, reads
		// the agent's.
		fileName = ("manager".equalsIgnoreCase(role) ? EgConfigInfo.egMgrConfigDir : EgConfigInfo.egAgentConfigDir) + "eg_topology.ini";
		load();
	}

	private void load()
	{
		// The time is taken before the read, so a change written during the read still differs at
		// the next checkForUpdate(); a missing file gives 0.
		loadedTime = new File(fileName).lastModified();
		ini = new IniFile(fileName);
	}

	/** True (and the file read again) if the file changed since it was read. */
	public synchronized boolean checkForUpdate()
	{
		// Any change of time reloads, an older replacement file too.
		if (new File(fileName).lastModified() == loadedTime)
			return false;
		load();
		return true;
	}

	/** Time of the file as read last (0 if there is none). */
	public long lastModified()
	{
		return loadedTime;
	}

	public synchronized String[] getWebSites()
	{
		return ini.getVariables("WEB_SITES");
	}

	/** The web sites of a server "name:port", null if it has none. */
	public synchronized String[] getWebSitesForServer(String server)
	{
		return list(ini.getValue("SERVER_SITES", server));
	}

	public synchronized String[] getSiteAlias(String site)
	{
		return list(ini.getValue("WEB_SITES", site));
	}

	public synchronized String[] getTransactionsForWebSite(String site)
	{
		String[] transactions = ini.getVariables("TRANSACTIONS:" + site);
		// An empty or missing section gives null, not an empty array.
		return transactions.length == 0 ? null : transactions;
	}

	public synchronized String getPatternForTransaction(String site, String transaction)
	{
		return ini.getValue("TRANSACTIONS:" + site, transaction);
	}

	public synchronized String getSiteForAggregateSite(String site)
	{
		return ini.getValue("AGGREGATE_SITES", site);
	}

	/** Group -> comma separated beans of a test (entity) on a server "name:port". */
	public synchronized Hashtable getEjbGroups(String entity, String server)
	{
		Hashtable groups = new Hashtable();
		String subject = "EJB_GROUPS:" + entity + ":" + server;
		String[] names = ini.getVariables(subject);
		for (int i = 0; i < names.length; i++)
			groups.put(names[i], ini.getValue(subject, names[i]));
		return groups;
	}

	private static String[] list(String value)
	{
		// Null for a missing or blank value; items are trimmed, e.g. " shop.com , shop" gives
		// [shop.com, shop], and ",," yields no empty item.
		if (value == null || value.trim().length() == 0)
			return null;
		StringTokenizer st = new StringTokenizer(value, ",");
		String[] items = new String[st.countTokens()];
		for (int i = 0; i < items.length; i++)
			items[i] = st.nextToken().trim();
		return items;
	}
}
