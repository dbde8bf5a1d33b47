package com.eg;

import java.security.cert.X509Certificate;
import javax.net.ssl.X509TrustManager;

/** Trusts every certificate: the agent monitors servers whatever their certificate. */
public class MyX509TrustManager implements X509TrustManager
{
	/**
	 * Returning without an exception accepts the chain; neither check ever throws.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	{
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType)
	{
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		// Empty: no issuer is named as accepted.
		return new X509Certificate[0];
	}
}
