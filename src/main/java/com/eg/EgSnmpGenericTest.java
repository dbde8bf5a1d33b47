package com.eg;

/**
 * Base of the new style SNMP tests: runSnmpCmdForOid() walks an OID on the target host (see
 * EgSnmpWalk) and leaves the rows in lhs and rhs.
 * <p>
 * Parameters: -snmpPort (NULL = 161), -snmpVersion (v1, or v2/v2c), -snmpCommunity (public). Tests
 * may set snmpPortNo, snmpVersion and community themselves; they are read at each walk, and
 * isSnmpV2 forces v2c. -secondaryControllerIP names a second controller of the same device.
 */
public class EgSnmpGenericTest extends GenericTest
{
	public String[] lhs = new String[0], rhs = new String[0];
	public String snmpPortNo, snmpVersion, community;
	public boolean isSnmpV2 = false;
	public String secondaryControllerIP;

	public EgSnmpGenericTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		secondaryControllerIP = getValueForParam("secondaryControllerIP");
	}

	public boolean runSnmpCmdForOid(String oid)
	{
		// Walks targetHost with the fields as they are at this moment.
		return runSnmpCmdForOid(oid, targetHost);
	}

	/** The rows of a walk of the target host as index (lhs) -> value (rhs), in OID order. */
	public java.util.LinkedHashMap walkColumn(String oid)
	{
		java.util.LinkedHashMap rows = new java.util.LinkedHashMap();
		// Keys cannot repeat, because the walk only accepts strictly increasing OIDs. A failed or
		// empty walk gives an empty map.
		if (runSnmpCmdForOid(oid))
			for (int i = 0; i < lhs.length; i++)
				rows.put(lhs[i], rhs[i]);
		return rows;
	}

	/** The walk against another host (a second controller). */
	public boolean runSnmpCmdForOid(String oid, String host)
	{
		// A null, blank or "none" (any case) host is not walked and clears lhs and rhs, so the
		// result is false.
		String[][] rows = host == null || host.trim().length() == 0 || host.trim().equalsIgnoreCase("none") ? new String[2][0]
				: EgSnmpWalk.walk(host, snmpPortNo, isSnmpV2 ? "v2c" : snmpVersion, community, oid);
		lhs = rows[0];
		rhs = rows[1];
		return lhs.length > 0;
	}
}
