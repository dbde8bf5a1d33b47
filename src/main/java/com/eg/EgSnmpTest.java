package com.eg;

/**
 * Base of the old style SNMP tests (result sets): runSnmpCmdForOid() walks an OID on the target
 * host (see EgSnmpWalk) and leaves the rows in lhs and rhs. Parameters as EgSnmpGenericTest; the
 * fields are read at each walk.
 */
public class EgSnmpTest extends EgTest
{
	public String[] lhs = new String[0], rhs = new String[0];
	public String snmpPortNo, snmpVersion, community;
	public boolean isSnmpV2 = false;

	public EgSnmpTest(String[] args)
	{
		super(args);
		// Absent arguments stay null. EgSnmpWalk then uses port 161, v1, and the community
		// "public".
		snmpPortNo = getArg("-snmpPort", null);
		snmpVersion = getArg("-snmpVersion", null);
		community = getArg("-snmpCommunity", null);
	}

	public boolean runSnmpCmdForOid(String oid)
	{
		// targetHost is always walked here; isSnmpV2 wins over snmpVersion.
		String[][] rows = EgSnmpWalk.walk(targetHost, snmpPortNo, isSnmpV2 ? "v2c" : snmpVersion, community, oid);
		lhs = rows[0];
		rhs = rows[1];
		return lhs.length > 0;
	}
}
