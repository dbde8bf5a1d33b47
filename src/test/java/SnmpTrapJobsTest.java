import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SNMP and storage traps: the trap tests receive the traps a device sends to the
 * trap port, count them per condition and their DDs list them.
 */
class SnmpTrapJobsTest extends TestSupport
{
	@TempDir
	File dir;

	/**
	 * Lets the system pick a free UDP port and closes the socket before returning, so the trap
	 * listener can bind that port.
	 */
	static int freeUdpPort() throws Exception
	{
		DatagramSocket s = new DatagramSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** Sends a v2c trap (or a v1 trap, enterprise and specific number taken from trapOid = enterprise.0.specific) with one string variable. */
	static void sendTrap(int port, boolean v1, String trapOid, String oid, String text) throws Exception
	{
		// A fresh session for each trap, closed after the send; a trap expects no reply.
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
		CommunityTarget target = new CommunityTarget(new UdpAddress(InetAddress.getByName("127.0.0.1"), port), new OctetString("public"));
		PDU pdu;
		if (v1)
		{
			PDUv1 trap = new PDUv1();
			trap.setType(PDU.V1TRAP);
			// For 1.3.6.1.4.1.2254.2.4.0.3 the enterprise is the text before the last .0.,
			// 1.3.6.1.4.1.2254.2.4, and the specific number is what follows the last dot, 3.
			trap.setEnterprise(new OID(trapOid.substring(0, trapOid.lastIndexOf(".0."))));
			trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
			trap.setSpecificTrap(Integer.parseInt(trapOid.substring(trapOid.lastIndexOf('.') + 1)));
			trap.setAgentAddress(new IpAddress("127.0.0.1"));
			target.setVersion(SnmpConstants.version1);
			pdu = trap;
		}
		else
		{
			pdu = new PDU();
			pdu.setType(PDU.TRAP);
			// A v2c trap carries sysUpTime and snmpTrapOID as its first two bindings; the string
			// binding is added after them.
			pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
			pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trapOid)));
			target.setVersion(SnmpConstants.version2c);
		}
		pdu.add(new VariableBinding(new OID(oid), new OctetString(text)));
		snmp.send(pdu, target);
		snmp.close();
	}

	@Test
	void agentCountsDeviceTrapsAndUploadsTheirDD() throws Exception
	{
		File config = new File(dir, "install/agent/config"), mgr = new File(dir, "mgr");
		config.mkdirs();
		mgr.mkdir();
		int mgrPort = freePort(), trapPort = freeUdpPort();
		String lst = "";
		// All seven tests are given the same trapPort, so every trap sent below reaches each of
		// them.
		for (String test : new String[] {"DeltaUpsFaultTest", "DeltaUpsFusFailTest", "DeltaUpsLowBattTest", "DeltaUpsPwrFailTest",
				"DeltaUpsTmpFailTest", "BSGSensorTrap", "ESKMDiskTrap"})
			lst += test + " 2 -host 127.0.0.1 -port NULL -rptName dev -trapPort " + trapPort + "\n";
		agentConfig(config, mgrPort, lst);
		HttpServer manager = ManagerStandIn.start("127.0.0.1", mgrPort, mgr);
		Process agent = startAgent(new File(dir, "install"), new File(dir, "agent.out"), "-Deg.snmp.trapAddress=127.0.0.1");
		try
		{
			File uploads = new File(mgr, "uploads.txt");
			// Waits for the first DeltaUpsPwrFailTest upload, so the traps are sent only after the
			// agent is running its tests.
			assertTrue(waitFor(uploads, "RESULTS\tDeltaUpsPwrFailTest", 15000).contains("\t+Power_Failure\t"));
			// v1 traps of the UPS (enterprise upsv4) carrying the alarm objects, v2c traps of the others
			sendTrap(trapPort, true, "1.3.6.1.4.1.2254.2.4.0.3", "1.3.6.1.4.1.2254.2.4.9.2.0", "input power failed");
			// A second power failure trap, so the Power_Failure row must count 2.
			sendTrap(trapPort, true, "1.3.6.1.4.1.2254.2.4.0.3", "1.3.6.1.4.1.2254.2.4.9.2.0", "input power failed again");
			sendTrap(trapPort, true, "1.3.6.1.4.1.2254.2.4.0.7", "1.3.6.1.4.1.2254.2.4.9.7.0", "UPS fault");
			sendTrap(trapPort, false, "1.3.6.1.4.1.3417.2.1.0.1", "1.3.6.1.4.1.3417.2.1.1.1.1.1.9.2", "fan 2");
			sendTrap(trapPort, false, "1.3.6.1.4.1.11.13.0.5", "1.3.6.1.4.1.11.13.1.1.0", "Disk 1 failed");
			// CPU 1 hot is sent as well, and the last check expects it in no upload.
			sendTrap(trapPort, false, "1.3.6.1.4.1.11.13.0.6", "1.3.6.1.4.1.11.13.1.1.0", "CPU 1 hot");
			String sent = "";
			// Waits for each text in turn; sent keeps the uploads read for the last one, and the
			// checks below run on it.
			for (String line : new String[] {"=input power failed again|", "=UPS fault|", "=fan 2|", "=Disk 1 failed|"})
				sent = waitFor(uploads, line, 15000);
			assertTrue(sent.matches("(?s).*\t\\+Power_Failure\t[^\n]*\t2\t[^\n]*.*"), sent);
			assertTrue(sent.matches("(?s).*\t\\+UPS_Fault\t[^\n]*\t1\t[^\n]*.*"), sent);
			assertTrue(sent.matches("(?s).*\t\\+Disk\t[^\n]*\t1\t[^\n]*.*"), sent);
			assertTrue(sent.contains("\t+Power_Failure\tNum_messages\t"), sent);
			// A DD line is the trap OID, #~#, the variable OID, = and the text, ending in |.
			assertTrue(sent.contains(".1.3.6.1.4.1.2254.2.4.0.3#~#.1.3.6.1.4.1.2254.2.4.9.2.0=input power failed again|"), sent);
			assertTrue(sent.contains(".1.3.6.1.4.1.3417.2.1.0.1#~#.1.3.6.1.4.1.3417.2.1.1.1.1.1.9.2=fan 2|"), sent);
			assertTrue(sent.contains("\t+Disk\tDisk_failure\t") && sent.contains("=Disk 1 failed|") && !sent.contains("CPU 1 hot"), sent);
		}
		finally
		{
			// Forcibly ended in finally, so a failed assertion leaves no agent running.
			agent.destroyForcibly();
			manager.stop(0);
		}
	}

	@Test
	void nimbleTrapsByTextAndSender() throws Exception
	{
		int trapPort = freeUdpPort();
		// These tests run in this JVM, so the listen address is set as a system property instead
		// of an agent option.
		System.setProperty("eg.snmp.trapAddress", "127.0.0.1");
		String[] args = {"-host", "127.0.0.1", "-port", "NULL", "-rptName", "nimble", "-trapPort", String.valueOf(trapPort)};
		NimDiskTrapTest disk = new NimDiskTrapTest(args);
		NimFanTrapTest fan = new NimFanTrapTest(args);
		NimCntrlTrapTest other = new NimCntrlTrapTest(new String[] {"-host", "127.0.0.2", "-trapPort", String.valueOf(trapPort),
				"-oidValue", "Any:.1.3.6.1.4.1.37447=any"});
		try
		{
			// All three traps share one trap OID and one variable; the tests tell them apart by
			// text, so the disk test counts Disk 4 and disk 5 (2) and the fan test counts Fan 1
			// (1).
			sendTrap(trapPort, false, "1.3.6.1.4.1.37447.1.3.0.1", "1.3.6.1.4.1.37447.1.3.1.0", "Disk 4 on shelf A failed");
			sendTrap(trapPort, false, "1.3.6.1.4.1.37447.1.3.0.1", "1.3.6.1.4.1.37447.1.3.1.0", "Fan 1 speed low");
			sendTrap(trapPort, false, "1.3.6.1.4.1.37447.1.3.0.1", "1.3.6.1.4.1.37447.1.3.1.0", "disk 5 removed");
			// Leaves the listeners time to receive the UDP traps before the first read.
			Thread.sleep(500);
			String rows = SnmpJobs.printed(() -> { disk.executeTest(); fan.executeTest(); other.executeTest(); });
			assertTrue(rows.contains("NimDiskTrapTest\t+Disk\t2\n") && rows.contains("NimFanTrapTest\t+Fan\t1\n")
					&& rows.contains("NimCntrlTrapTest\t+Any\t0\n"), rows);
			String dd = SnmpJobs.printed(() -> new NimDiskTrapTest_DD("NimDiskTrapTest").Num_messages_dd("127.0.0.9", "NimDiskTrapTest", "",
					"127.0.0.1", "NULL", "nimble", "+Disk", "Num_messages", "date", "", disk));
			// disk 5 removed was sent last but must appear first in the DD, before Disk 4 on shelf
			// A failed.
			assertTrue(dd.indexOf("=disk 5 removed|") > 0 && dd.indexOf("=disk 5 removed|") < dd.indexOf("=Disk 4 on shelf A failed|"), dd);
			// A further read counts only the traps received since the previous read, so it prints
			// 0.
			String next = SnmpJobs.printed(() -> disk.executeTest());
			assertTrue(next.contains("NimDiskTrapTest\t+Disk\t0\n"), next);
		}
		finally
		{
			// Stops all three listeners, so the trap port is free even when an assertion fails.
			disk.stopTest();
			fan.stopTest();
			other.stopTest();
		}
	}
}
