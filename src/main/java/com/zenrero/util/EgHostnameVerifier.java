/*
 * Supplies a HostnameVerifier for HTTPS connections to decide whether a session's host is
 * accepted.
 */
package com.zenrero.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class EgHostnameVerifier implements HostnameVerifier
{
	public EgHostnameVerifier()
	{
	}
	
	public boolean verify(String host, SSLSession session)
	{
		return true;
	}

	/**
	 * Overload outside the HostnameVerifier interface, taking both hosts as plain strings.
	 */
	public boolean verify(String url_host, String cert_host)
	{
		return true;
	}
}
