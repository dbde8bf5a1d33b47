package javax.wbem.cim;

import java.net.URI;

/**
 * Stand-in for Sun's WBEM Services API (javax.wbem): a CIM server and namespace given as
 * scheme://host:port/namespace (http 5988, https 5989); extra slashes before the namespace are dropped.
 */
public class CIMNameSpace
{
	private String scheme, host, nameSpace;
	private int port;

	public CIMNameSpace(String url)
	{
		URI uri = URI.create(url.replaceFirst("(://[^/]*)/+", "$1/"));
		scheme = uri.getScheme() == null ? "http" : uri.getScheme();
		host = uri.getHost();
		port = uri.getPort() > 0 ? uri.getPort() : scheme.equalsIgnoreCase("https") ? 5989 : 5988;
		nameSpace = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
	}

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	public String getScheme()
	{
		return scheme;
	}

	public String getNameSpace()
	{
		return nameSpace;
	}
}
