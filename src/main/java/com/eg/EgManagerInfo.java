package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One manager of a cluster, as described in eg_managers.ini: its IP, the URL it is reached at
 * (url, or natUrl when it is behind address translation; "none" if it has no natUrl), the connection
 * settings, the agents assigned to it ([ASSIGNED_AGENTS]) and the agents reporting to it.
 */
public class EgManagerInfo
{
	private static final int PROBE_TIMEOUT = 3000;	// ms, to see whether a manager URL answers

	private boolean primary;
	private String managerIP;
	private HashSet assignedAgents;
	private HashSet reportingAgents = new HashSet();
	private boolean authentication;
	private boolean proxy;
	private boolean ssl;
	private boolean encryption;
	private String url;
	private String natUrl;
	private String currentUrl;
	private boolean bothIpsFailed = false;
	private String proxyHost;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;
	private boolean running;

	public EgManagerInfo(boolean primary, String managerIP, HashSet assignedAgents, boolean authentication,
			boolean proxy, boolean ssl, boolean encryption, String url, String proxyHost, String proxyPort,
			String proxyUser, String proxyPassword, boolean running, String natUrl)
	{
		this.primary = primary;
		this.managerIP = managerIP;
		// A null set becomes an empty one, so add, remove and contains never meet null.
		this.assignedAgents = assignedAgents == null ? new HashSet() : assignedAgents;
		this.authentication = authentication;
		this.proxy = proxy;
		this.ssl = ssl;
		this.encryption = encryption;
		this.url = url;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		this.running = running;
		this.natUrl = natUrl;
		// Until chooseUrl or setValidUrl runs, the url from the file is in use, whether it answers
		// or not.
		this.currentUrl = url;
	}

	public String getManagerIP()
	{
		return managerIP;
	}

	/** The URL in use: url, or natUrl if only that one answered. */
	public String getURL()
	{
		return currentUrl;
	}

	/** The host of the URL in use (the manager IP if the URL cannot be read). */
	public String getCurrentManagerIP()
	{
		try
		{
			// A null or unreadable current URL gives the configured IP instead.
			return new URL(currentUrl).getHost();
		}
		catch (Exception e)
		{
			return managerIP;
		}
	}

	/** The port of the URL in use (the protocol's default port if it names none), null if the URL cannot be read. */
	public String getCurrentManagerPort()
	{
		try
		{
			URL u = new URL(currentUrl);
			return String.valueOf(u.getPort() == -1 ? u.getDefaultPort() : u.getPort());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String getProxyHost()
	{
		return proxyHost;
	}

	public String getProxyPort()
	{
		return proxyPort;
	}

	public String getProxyUserName()
	{
		return proxyUser;
	}

	public String getProxyPassword()
	{
		return proxyPassword;
	}

	/** The agents assigned to this manager (the set itself). */
	public HashSet getAA()
	{
		return assignedAgents;
	}

	public boolean isPrimaryManager()
	{
		return primary;
	}

	public boolean isSSL()
	{
		return ssl;
	}

	public boolean isProxySet()
	{
		return proxy;
	}

	public boolean isEncryptionRequired()
	{
		return encryption;
	}

	public boolean isManagerRunning()
	{
		return running;
	}

	/** True if neither url nor natUrl answered when the URL was chosen. */
	public boolean checkIfBothIpsFailed()
	{
		return bothIpsFailed;
	}

	public synchronized void addToAgentsAssigned(String agent)
	{
		assignedAgents.add(agent);
	}

	public synchronized void deleteFromAgentsAssigned(String agent)
	{
		assignedAgents.remove(agent);
	}

	public synchronized void addToAgentsReporting(String agentId)
	{
		reportingAgents.add(agentId);
	}

	/** @return true if the agent was reporting to this manager */
	public synchronized boolean removeFromAgentsReportingList(String agentId)
	{
		return reportingAgents.remove(agentId);
	}

	/** True if the agent id ("ip:port:instance", or IPv6 with '^') or one of its parts is assigned to this manager. */
	public boolean isThisAgentAssignedToMe(String agentID)
	{
		return isThisAgentAssignedToMe(agentID, false, null);
	}

	/**
	 * As isThisAgentAssignedToMe(String); with autoIpNameCheck an agent also counts as assigned when
	 * an assigned nick or IP stands for the same IP (nickIPMap: nick -> IP).
	 */
	public synchronized boolean isThisAgentAssignedToMe(String agentID, boolean autoIpNameCheck, Hashtable nickIPMap)
	{
		if (agentID == null)
			return false;
		Vector parts = idParts(agentID);
		for (int i = 0; i < parts.size(); i++)
		{
			String part = (String) parts.get(i);
			if (assignedAgents.contains(part))
				return true;
			if (!autoIpNameCheck || nickIPMap == null)
				continue;
			// A part that is not a known nick is taken to be an IP itself.
			String ip = nickIPMap.get(part) != null ? (String) nickIPMap.get(part) : part;
			for (Iterator it = assignedAgents.iterator(); it.hasNext();)
			{
				String assigned = (String) it.next();
				// Matches when the assigned entry is that IP or is a nick mapping to it.
				if (ip.equals(assigned) || ip.equals(nickIPMap.get(assigned)))
					return true;
			}
		}
		return false;
	}

	/** The id itself and its fields, split at EgInstallInfo.ipV6Sep if it has one, else at ':'. */
	private static Vector idParts(String agentID)
	{
		Vector parts = new Vector();
		// The whole id is always a candidate, also when it holds no separator.
		parts.add(agentID);
		String id = agentID;
		if (id.startsWith(EgInstallInfo.ipV6Identifier))
			id = id.substring(EgInstallInfo.ipV6Identifier.length());
		// IPv6 addresses contain ':' themselves, so ids holding ipV6Sep are split there and not at
		// ipSep.
		String sep = id.indexOf(EgInstallInfo.ipV6Sep) >= 0 ? EgInstallInfo.ipV6Sep : EgInstallInfo.ipSep;
		for (StringTokenizer st = new StringTokenizer(id, sep); st.hasMoreTokens();)
			parts.add(st.nextToken());
		return parts;
	}

	public void setProxy(boolean proxy)
	{
		this.proxy = proxy;
	}

	public void setProxyHost(String proxyHost)
	{
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(String proxyPort)
	{
		this.proxyPort = proxyPort;
	}

	public void setProxyUserName(String proxyUser)
	{
		this.proxyUser = proxyUser;
	}

	public void setProxyPassword(String proxyPassword)
	{
		this.proxyPassword = proxyPassword;
	}

	public void setAuthenticationRequired(boolean authentication)
	{
		this.authentication = authentication;
	}

	/** Chooses the URL another manager of the cluster reaches this manager at. */
	public void setValidUrlForManager()
	{
		chooseUrl();
	}

	/** Chooses the URL an agent reaches this manager at. */
	public void setValidUrlForAgent()
	{
		chooseUrl();
	}

	/** Keeps a URL chosen before (on reloading the file): the natUrl if it was that one, else url. */
	public void setValidUrl(String oldUrl, boolean bothIpsFailed)
	{
		// The natUrl is kept only while it still equals the old URL; any other old URL, also one
		// dropped from the file, falls back to url without probing.
		currentUrl = hasNatUrl() && natUrl.equals(oldUrl) ? natUrl : url;
		this.bothIpsFailed = bothIpsFailed;
	}

	public void resetManagerState(boolean running)
	{
		this.running = running;
	}

	/** url if it answers, else natUrl if that answers; url (or natUrl if there is no url) if neither does. */
	private void chooseUrl()
	{
		// Cleared first so a success wipes out an earlier failure.
		bothIpsFailed = false;
		if (answers(url))
			currentUrl = url;
		else if (hasNatUrl() && answers(natUrl))
			currentUrl = natUrl;
		else
		{
			// With neither answering, url is kept when set; natUrl is used only if url is null and
			// a natUrl exists.
			currentUrl = url != null || !hasNatUrl() ? url : natUrl;
			bothIpsFailed = true;
		}
	}

	private boolean hasNatUrl()
	{
		// "none" is what both loaders store when the file gives no natUrl.
		return natUrl != null && natUrl.length() > 0 && !natUrl.equals("none");
	}

	/** True if a TCP connection to the host and port of the URL can be opened. */
	private static boolean answers(String address)
	{
		if (address == null)
			return false;
		// Created outside the try so finally closes it on every path, also after a failed connect.
		Socket socket = new Socket();
		try
		{
			URL u = new URL(address);
			// Each connect may wait up to PROBE_TIMEOUT, so a manager whose two URLs both fail
			// costs about 6 s.
			socket.connect(new InetSocketAddress(u.getHost(), u.getPort() == -1 ? u.getDefaultPort() : u.getPort()), PROBE_TIMEOUT);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try { socket.close(); } catch (Exception e) {}
		}
	}
}
