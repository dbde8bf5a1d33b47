import com.eg.*;

import java.net.InetAddress;

/**
 * Base of the validators that check, when a component is added, that its server answers:
 * arguments are "-tag:value" strings; -host names the server (host or host:port).
 */
public class EgServerValidator
{
	protected String validatorHost;

	public EgServerValidator(String[] args)
	{
		// The "-host:" tag is matched case-insensitively; a later -host: replaces an earlier one.
		for (int i = 0; args != null && i < args.length; i++)
			if (args[i].toLowerCase().startsWith("-host:"))
				validatorHost = args[i].substring("-host:".length()).trim();
	}

	/** True if the host (without a :port) answers within 5 seconds. */
	public boolean isIPReachable()
	{
		try
		{
			String host = validatorHost;
			// Only exactly one ':' is read as host:port; an IPv6 address, with several ':', is
			// kept whole.
			if (host != null && host.indexOf(':') > 0 && host.indexOf(':') == host.lastIndexOf(':'))
				host = host.substring(0, host.indexOf(':'));
			// isReachable tries ICMP or a TCP echo connection within the 5000 ms.
			return host != null && host.length() > 0 && InetAddress.getByName(host).isReachable(5000);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public String getStackTraceAsString(Exception e)
	{
		return EgInstallInfo.getStackTraceAsString(e);
	}
}
