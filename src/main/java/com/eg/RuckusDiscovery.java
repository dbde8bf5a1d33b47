/*
 * Probes a host over SNMP to see whether it answers this class's OID, and reports it as a server
 * of the given type if so. startTest reads flag/value pairs in a fixed order into fields, splits
 * the community argument on colons, and calls the inherited runSnmpCmdForOid for each community.
 * It stops at the first that returns true with a non-empty inherited lhs. The return value is a
 * header line and a match line, or null in place of the match.
 */
package com.eg;

import java.util.StringTokenizer;

public class RuckusDiscovery extends EgSnmpDiscovery
{
	private int timeOut; 

	private String snmpCommunityStrings;
	private String[] communityStrings;
	String serverType;
	String commName;
	String hostName;
	String hostIp;

	String RuckusDiscoveryOid = ".1.3.6.1.4.1.25053.1.2.1.1.1.1.9.0";

	String whoami = "manager";

	/**
	 * Probes the same host twice with the same three communities and prints each result line,
	 * including a null match entry.
	 */
	public static void main(String args[])
	{
		RuckusDiscovery obj = new RuckusDiscovery();
		String[] result = new String[1];
		result = obj.startTest("-timeout 250 -server RuckusDiscovery -hostIp 192.168.8.247 -hostName 192.168.8.247 -port NULL -snmpCommunity public:private:example");
		if(result != null)
		{
			for(int i=0;i<result.length;i++)
				System.out.println(result[i]);
		}

		result = obj.startTest("-timeout 250 -server RuckusDiscovery -hostIp 192.168.8.247 -hostName 192.168.8.247 -port NULL -snmpCommunity public:private:example");
		if(result != null)
		{
			for(int i=0;i<result.length;i++)
				System.out.println(result[i]);
		}
		else
			return;
	}

	public String[] startTest(String op)
	{
		/*
		Usage:RuckusDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> 
		-snmpCommunity <snmpCommunity>
		Eg. RuckusDiscovery -timeout 250 -server RuckusDiscovery -hostIp 10.14.0.220 -hostName vserver -port NULL 
		-snmpCommunity none
		*/
		StringTokenizer st = new StringTokenizer(op," ");
		// Twelve tokens cover the six flag/value pairs. A shorter input returns null, so the fixed
		// sequence of nextToken calls below cannot run past the end.
		if(st.countTokens() < 12)
			return null;

		String cmd;
		cmd = st.nextToken();
		if(cmd.equals("-timeout"))
			timeOut = Integer.parseInt(st.nextToken());
		else
			System.out.println("Usage:RuckusDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");

		//extract serverType;
		cmd = st.nextToken();
		// Every flag after -timeout must match exactly; a mismatch prints usage and returns null
		// instead of a result array.
		if(cmd.equals("-server"))
			this.serverType = st.nextToken();
		else
		{
			System.out.println("Usage:RuckusDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}

		//Extract hostIp;
		cmd = st.nextToken();
		if(cmd.equals("-hostIp"))
			hostIp = st.nextToken();
		else
		{
			System.out.println("Usage:RuckusDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}

		cmd = st.nextToken();
		if(cmd.equals("-hostName"))
			hostName = st.nextToken();
		else
		{
			System.out.println("Usage:RuckusDiscovery-timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
		}

		//Skip the port; it is not used
		st.nextToken();
		// Discards the -port flag and its value; the port never reaches the probe or the output,
		// which always says NULL.
		st.nextToken();	

		//Extract the community;
		cmd = st.nextToken();
		if(cmd.equals("-snmpCommunity"))
			snmpCommunityStrings = st.nextToken();
		else
		{
			System.out.println("Usage:RuckusDiscovery -timeout <timeout> -server <serverType> -hostIp <hostIp> -hostName <hostName> -port <port> -snmpCommunity <snmpCommunity>");
			return null;
	
		}

		String[] ret = new String[2];
		ret[0] = "Format:name=serverType,hostIp,hostName,portNo,isPassive";
		ret[1] = null;

		//If no community string is given, return without a match;
		if(snmpCommunityStrings == null || snmpCommunityStrings.equals("") || snmpCommunityStrings.equals("none"))
		{
			return ret;
		}
		else
		{
			//Check if its supporting multiple community strings
			if(snmpCommunityStrings.indexOf(":") >= 0)
			{
				StringTokenizer xx = new StringTokenizer(snmpCommunityStrings,":");
				// Sizing by countTokens means consecutive colons add no entries: 'a::b' gives two
				// communities.
				communityStrings = new String[xx.countTokens()];
				for(int ii=0; ii<communityStrings.length; ii++)
				{
					communityStrings[ii] = xx.nextToken().trim();
				}
			}
			else
			{
				communityStrings = new String[1];
				communityStrings[0] = snmpCommunityStrings.trim();
			}
		}

		// Communities are sent in the given order until one yields data, so at most one successful
		// probe sets ret[1].
		for(int k=0; k<communityStrings.length; k++)
		{
			boolean status = runSnmpCmdForOid(RuckusDiscoveryOid,hostIp,timeOut,communityStrings[k]);
			// Success needs both the true return and a non-empty inherited lhs.
			if(status == true && (lhs != null && lhs.length > 0) )
			{
				ret[1] = serverType+":"+hostName+":NULL="+serverType+","+hostIp+","+hostName+","+"NULL,no";
				break;
			}
		}

		return ret;
	}
}
