/*
 * Installs a TLS context built with MyX509TrustManager, and MyHostnameVerifier, as the JVM-wide
 * defaults of HttpsURLConnection; getInstance hands out one lazily made shared object, while the
 * static enableSSL needs none.
 */
package com.eg;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/** Makes HTTPS connections of this JVM trust the monitored servers (MyX509TrustManager, MyHostnameVerifier). */
public class EgSSL
{
	private static EgSSL instance;

	public static synchronized EgSSL getInstance()
	{
		if (instance == null)
			instance = new EgSSL();
		return instance;
	}

	public static synchronized void enableSSL()
	{
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers offer no client certificate; a null random source takes the
			// default.
			context.init(null, new TrustManager[] {new MyX509TrustManager()}, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		catch (Exception e)
		{
			System.err.println("EgSSL.enableSSL: " + e);
		}
	}
}
