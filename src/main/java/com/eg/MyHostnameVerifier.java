package com.eg;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts every host name: the agent monitors servers by address as well as by name. */
public class MyHostnameVerifier implements HostnameVerifier
{
	public boolean verify(String hostname, SSLSession session)
	{
		// Every name passes, whatever names the server certificate carries.
		return true;
	}
}
