package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * The SNMP walk shared by the SNMP tests and discoveries (v1 GETNEXT, v2c GETBULK).
 * <p>
 * walk() returns {lhs, rhs}: for each object under the requested OID, the rest of its OID after the
 * requested one (no leading dot) and its value as text: numbers in decimal, strings without quotes,
 * non-printable strings as their bytes in decimal split by blanks (MAC addresses, as
 * TriComVlanTest_cf and VrtxNetworkDevice_cf convert them), TimeTicks as d:h:mm:ss.cc. If nothing
 * lies under the OID, it is
 * fetched itself and its one row has the key "". Both arrays are empty if nothing came back.
 * <p>
 * System properties: eg.snmp.timeout (ms, 3000), eg.snmp.retries (1), eg.snmp.maxRows (10000) and
 * eg.snmp.discoveryPort (161, the port of the discoveries, which pass none).
 */
public class EgSnmpWalk
{
	/**
	 * One UDP session is shared by every walk in the JVM and made on first use; session() is
	 * synchronized so only one is ever created.
	 */
	private static Snmp snmp;

	private static synchronized Snmp session() throws Exception
	{
		if (snmp == null)
		{
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
		}
		return snmp;
	}

	/** Port text of a test (-snmpPort): NULL, empty or absent means 161. */
	public static int port(String port)
	{
		try
		{
			// Null, blank or non-numeric text ends in the catch and gives 161.
			return Integer.parseInt(port.trim());
		}
		catch (Exception e)
		{
			return 161;
		}
	}

	/** True for the version texts that mean SNMPv2c (v2, v2c, 2, 2c). */
	public static boolean isV2(String version)
	{
		// "V2C", " 2 " and "2c" mean v2c. null, "v1" and "v3" all walk as v1.
		return version != null && version.trim().toLowerCase().matches("v?2c?");
	}

	/**
	 * The timeout comes from eg.snmp.timeout, read at each call.
	 */
	public static String[][] walk(String host, String port, String version, String community, String oid)
	{
		return walk(host, port(port), isV2(version), community, oid, Integer.getInteger("eg.snmp.timeout", 3000).intValue());
	}

	public static String[][] walk(String host, int port, boolean v2c, String community, String oid, int timeoutMs)
	{
		ArrayList lhs = new ArrayList(), rhs = new ArrayList();
		try
		{
			// Leading and trailing dots are stripped, so ".1.3.6.1.2.1.1." parses as
			// 1.3.6.1.2.1.1.
			String text = oid.trim();
			while (text.startsWith("."))
				text = text.substring(1);
			while (text.endsWith("."))
				text = text.substring(0, text.length() - 1);
			OID root = new OID(text);
			CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName(host), port),
					new OctetString(community == null || community.length() == 0 ? "public" : community));
			target.setVersion(v2c ? SnmpConstants.version2c : SnmpConstants.version1);
			target.setTimeout(timeoutMs);
			target.setRetries(Integer.getInteger("eg.snmp.retries", 1).intValue());
			int maxRows = Integer.getInteger("eg.snmp.maxRows", 10000).intValue();
			OID last = root;
			boolean more = true;
			// maxRows is checked once per request, so a GETBULK reply can add up to 24 rows past
			// it: 9999 rows plus a full reply of 25 gives 10024.
			while (more && lhs.size() < maxRows)
			{
				PDU pdu = new PDU();
				pdu.setType(v2c ? PDU.GETBULK : PDU.GETNEXT);
				if (v2c)
					pdu.setMaxRepetitions(25);
				pdu.add(new VariableBinding(last));
				PDU response = session().send(pdu, target).getResponse();
				// No response (timeout) discards every row collected so far and skips the GET
				// fallback.
				if (response == null)
					return new String[][] {new String[0], new String[0]};
				// An error status, such as the v1 noSuchName past the end of the MIB, ends the
				// walk and keeps the rows so far.
				if (response.getErrorStatus() != PDU.noError || response.size() == 0)
					break;
				for (int i = 0; i < response.size() && more; i++)
				{
					VariableBinding vb = response.get(i);
					OID next = vb.getOid();
					// Stops at an exception value (endOfMibView), at an OID outside the subtree or
					// equal to the root, or at one not past the last. That last check stops an
					// agent that repeats OIDs from looping forever.
					more = !vb.isException() && next.startsWith(root) && next.size() > root.size() && next.compareTo(last) > 0;
					if (more)
					{
						// Key is the OID suffix after the root: walking 1.3.6.1.2.1.2.2.1.2 and
						// getting 1.3.6.1.2.1.2.2.1.2.3 gives "3".
						lhs.add(new OID(next.getValue(), root.size(), next.size() - root.size()).toDottedString());
						rhs.add(text(vb.getVariable()));
						last = next;
					}
				}
			}
			// A scalar such as 1.3.6.1.2.1.1.5.0 has nothing under it, so it is fetched with GET
			// under the key "".
			if (lhs.isEmpty())
			{
				PDU pdu = new PDU();
				pdu.setType(PDU.GET);
				pdu.add(new VariableBinding(root));
				PDU response = session().send(pdu, target).getResponse();
				if (response != null && response.getErrorStatus() == PDU.noError && response.size() > 0
						&& !response.get(0).isException())
				{
					lhs.add("");
					rhs.add(text(response.get(0).getVariable()));
				}
			}
		}
		catch (Exception e)
		{
			// Any exception (unknown host, unparsable OID) is logged and gives empty arrays, the
			// same result a timeout gives.
			EgTest.configInfo.logToErrorFile("Error", "EgSnmpWalk", "walk of " + oid + " on " + host + ":" + port + ": " + e);
			lhs.clear();
			rhs.clear();
		}
		return new String[][] {(String[]) lhs.toArray(new String[0]), (String[]) rhs.toArray(new String[0])};
	}

	/** A value as net-snmp prints it with -Oqv. */
	public static String text(Variable v)
	{
		if (v instanceof TimeTicks)
		{
			long cs = ((TimeTicks) v).getValue();
			// TimeTicks are hundredths of a second, so 8640000 per day, 360000 per hour and 6000
			// per minute. 9000123 gives 1:1:00:01.23.
			return (cs / 8640000) + ":" + (cs / 360000 % 24) + ":" + two(cs / 6000 % 60) + ":" + two(cs / 100 % 60) + "." + two(cs % 100);
		}
		if (v instanceof Counter64)
			return Long.toUnsignedString(((Counter64) v).getValue());
		if (v instanceof OctetString)
		{
			OctetString s = (OctetString) v;
			// Bytes that are not printable become decimal numbers, one per byte, separated by
			// blanks.
			return s.isPrintable() ? s.toString() : s.toString(' ', 10);
		}
		if (v instanceof OID)
			return ((OID) v).toDottedString();
		return v.toString();
	}

	private static String two(long n)
	{
		// Pads to two digits: 5 gives "05".
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
