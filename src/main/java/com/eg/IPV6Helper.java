package com.eg;

import java.net.InetAddress;
import java.util.regex.Pattern;

/** Checks of IPv4 and IPv6 addresses, and IPv6 addresses in the bracketed form URLs need. */
public class IPV6Helper
{
	/**
	 * Each octet is 0 to 255: 256 fails, 01 matches, 001 does not.
	 */
	private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");

	public static boolean validateIPV4(String address)
	{
		return address != null && IPV4.matcher(address.trim()).matches();
	}

	public static boolean validateIPV6(String address)
	{
		if (address == null)
			return false;
		String a = address.trim();
		if (a.startsWith("[") && a.endsWith("]"))
			a = a.substring(1, a.length() - 1);
		// Without a colon it cannot be IPv6, so plain host names never reach the lookup below.
		if (a.indexOf(':') < 0 || !a.matches("[0-9a-fA-F:.%\\w]+"))
			return false;
		try
		{
			return InetAddress.getByName(a).getAddress().length == 16;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** The address as it may stand in a URL: an IPv6 address in brackets, anything else unchanged. */
	public static String getValidIPAddress(String address)
	{
		// An address that is already bracketed is returned as it is, never bracketed twice.
		if (address != null && !address.startsWith("[") && validateIPV6(address))
			return "[" + address.trim() + "]";
		return address;
	}

	/** The address of a host name, or null if it cannot be resolved. */
	public static String getValidIPForHostName(String hostName)
	{
		try
		{
			return InetAddress.getByName(hostName).getHostAddress();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
