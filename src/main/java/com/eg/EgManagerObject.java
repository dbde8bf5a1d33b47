/*
 * Carries the settings of the manager an agent reports to as an immutable, serializable value, and
 * renders them as text for the VM agents.
 */
package com.eg;

import java.io.Serializable;

/** The manager an agent reports to, as sent (serialized) to the VM agents it serves. */
public class EgManagerObject implements Serializable
{
	/**
	 * A fixed id keeps serialized copies readable after a rebuild, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public final String managerIP;
	public final boolean authentication;
	public final boolean highSecurity;
	public final boolean proxy;
	public final boolean ssl;
	public final boolean encryption;
	public final String url;
	public final String proxyHost;
	public final String proxyPort;
	public final String proxyUser;
	public final String proxyPassword;

	public EgManagerObject(String managerIP, boolean authentication, boolean highSecurity, boolean proxy,
			boolean ssl, boolean encryption, String url, String proxyHost, String proxyPort, String proxyUser,
			String proxyPassword)
	{
		this.managerIP = managerIP;
		this.authentication = authentication;
		this.highSecurity = highSecurity;
		this.proxy = proxy;
		this.ssl = ssl;
		this.encryption = encryption;
		this.url = url;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}

	/** The text EgVmAgentThread sends to the VM agents after "ManagerInfo:": every field, name=value, ';' separated. */
	public String toString()
	{
		// Fields go out in declaration order with their values unescaped and null written as
		// "null", so a reader splitting at ';' and '=' needs values without those characters;
		// proxyPassword is written as held.
		return "managerIP=" + managerIP + ";authentication=" + authentication + ";highSecurity=" + highSecurity + ";proxy=" + proxy
				+ ";ssl=" + ssl + ";encryption=" + encryption + ";url=" + url + ";proxyHost=" + proxyHost + ";proxyPort=" + proxyPort
				+ ";proxyUser=" + proxyUser + ";proxyPassword=" + proxyPassword;
	}
}
