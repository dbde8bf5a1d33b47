package com.eg;

/**
 * Base of the SNMP discoveries: runSnmpCmdForOid() walks an OID on a host with a community, on
 * port 161 (system property eg.snmp.discoveryPort), and leaves the rows in lhs and rhs.
 */
public class EgSnmpDiscovery
{
	public String[] lhs = new String[0], rhs = new String[0];

	public EgSnmpDiscovery()
	{
	}

	/**
	 * Discoveries always walk as v1.
	 */
	public boolean runSnmpCmdForOid(String oid, String hostIp, int timeOut, String community)
	{
		// The port is read from eg.snmp.discoveryPort at each call, 161 if the property is unset.
		String[][] rows = EgSnmpWalk.walk(hostIp, Integer.getInteger("eg.snmp.discoveryPort", 161).intValue(), false,
				community, oid, timeOut);
		lhs = rows[0];
		rhs = rows[1];
		// True for one row or more, including the single "" row of a plain GET.
		return lhs.length > 0;
	}
}
