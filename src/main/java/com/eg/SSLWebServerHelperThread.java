/*
 * Background probe that first checks a plain TCP connection to host:port, then makes an HTTPS
 * request there and classifies the web server. The result is posted in public fields: status for
 * reachability, one flag from the Server header, and isXen or isXD from a body scan. Callers read
 * these after done turns true. done is set in both catch blocks and at the end of the success
 * path.
 */
package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLWebServerHelperThread extends Thread 
{
	private String hostIp;
	private int portNo;
	private int timeOut;

	public Socket sd;

	public boolean isIIS = false;
	public boolean isApache = false;
	public boolean isNfuse = false;
	public boolean isWebLogic = false;
	public boolean isJRun = false;
	public boolean isXen = false;
	public boolean isXD = false;

	/**
	 * Set true once the TCP connect succeeds, and reset to false if the later HTTPS part throws.
	 */
	public boolean status;
	public boolean done;

	public SSLWebServerHelperThread(String hostIp,int portNo,int timeOut)
	{
		this.hostIp = hostIp;
		this.portNo = portNo;

		// Keeps 90% of the caller's timeout as the socket read timeout, e.g. 1000 gives 900 ms.
		this.timeOut = (int)(0.9 * timeOut);

		// The thread starts only after the fields are assigned, so run sees the host, port and
		// timeout.
		this.start();
	}

	public void run()
	{
		try
		{
			sd = new Socket(hostIp,portNo);
			sd.setSoTimeout(timeOut);
		}
		catch(Exception e)
		{
			status = false;

			done = true;
			cleanup();
			return;
		}

		status = true;
		// The probe socket is closed before the HTTPS step, which opens its own connection through
		// URLConnection.
		cleanup();

		try
		{
			// System.setProperty is process-wide, so this setting affects every component in the
			// JVM, not just this thread.
			System.setProperty("org.apache.axis.components.net.SecureSocketFactory", "org.apache.axis.components.net.SunFakeTrustSocketFactory");
			SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();

			MyX509TrustManager xtm = new MyX509TrustManager();

			KeyManager km[] = null;
			TrustManager tm[] = { xtm };
			SSLContext ctx = null;
			// A context with no key managers and the custom trust manager; its socket factory and
			// the custom hostname verifier are applied to this connection only.
			ctx = SSLContext.getInstance("SSL");
			ctx.init(km,tm,new SecureRandom());

			URL url = new URL("https://"+hostIp+":"+portNo);
			URLConnection urlc = url.openConnection();
			((HttpsURLConnection)urlc).setSSLSocketFactory(ctx.getSocketFactory());
			((HttpsURLConnection)urlc).setHostnameVerifier(new MyHostnameVerifier());

			// getHeaderField connects if needed and returns null when the response has no Server
			// header.
			String xyz = urlc.getHeaderField("Server");
			// The else-if chain sets at most one flag. A header such as 'Microsoft-HTTPAPI/2.0'
			// contains 'Microsoft' but is not treated as IIS, and falls through to the later
			// checks.
			if(xyz != null)
			{
				//Check if Microsoft server; The order of the conditions is very important;
				if((xyz.indexOf("Microsoft")>=0||xyz.indexOf("IIS")>=0)&&xyz.indexOf("HTTPAPI")<0)
					isIIS = true;
				else if(xyz.indexOf("Apache/")>=0)			//Check if Apache server;
					isApache = true;
				else if(xyz.indexOf("WebLogic")>=0)			//Check if WebLogic server
					isWebLogic = true;
				else if(xyz.indexOf("Citrix")>=0)			//NFuse
					isNfuse = true;
				else if(xyz.indexOf("JRun")>=0)				//JRun
					isJRun = true;
			}

			if(!isIIS && !isApache && !isWebLogic && !isNfuse && !isJRun)
			{
				//Check for XenServer
				try
				{
					String outStr = null;

					// Read errors, including error responses, are swallowed and leave isXen false.
					BufferedReader in1 = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
					while((outStr = in1.readLine()) != null)
					{
						if(outStr.indexOf("<address>Xapi Server</address>")>=0)
						{
							isXen = true;
							break;
						}
					}

					if(in1 != null)
						in1.close();
				}
				catch(Exception e){}
			}
			else if(isIIS && !isApache && !isWebLogic && !isNfuse && !isJRun)
			{
				//Check for Xen Desktop
				try
				{
					// Unlike the Xen scan, this reads the whole body without breaking on a match.
					String outStr = null;

					BufferedReader in1 = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
					while((outStr = in1.readLine()) != null)
					{
						if(outStr.indexOf("/Citrix/DesktopWeb")>=0)
						{
							isXD = true;
						}
					}

					if(in1 != null)
						in1.close();
				}
				catch(Exception e){}
			}

			cleanup();
			done = true;
		}
		catch(Exception e)
		{
			status = false;

			done = true;
			cleanup();
			return;
		}
	}

	public void cleanup()
	{
		// Close errors are ignored and sd is nulled, so a second call does nothing.
		try
		{
			if(sd != null)
				sd.close();
		}
		catch(Exception ee){}
		sd = null;
	}
}
