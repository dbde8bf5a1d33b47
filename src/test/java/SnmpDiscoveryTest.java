/*
 * Runs the discovery classes and one configured test against discovery.walk. Each discovery gets
 * an argument string naming a server type and a community list such as wrong:public. It returns a
 * format header and, when the device answers, one entry. The configured test runs in its own JVM
 * and reads its measure-to-OID mapping from an ini file under the install directory it is given.
 */
import com.eg.CoyoteLBDiscovery;
import com.eg.DellNSDiscovery;
import com.eg.PaloAltoDiscovery;
import com.eg.RADLBDiscovery;
import com.eg.RSAAuthMgrDiscovery;
import com.eg.RuckusDiscovery;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** SNMP discoveries; the configured test com.eg.EgNonInfoSnmpTest. */
class SnmpDiscoveryTest extends SnmpJobs
{
	@TempDir
	File dir;

	@BeforeAll
	static void start() throws Exception
	{
		startAgent("discovery.walk");
		// Publishes the agent's port under eg.snmp.discoveryPort, since input() passes no SNMP
		// port.
		System.setProperty("eg.snmp.discoveryPort", String.valueOf(port));
	}

	private static String input(String server, String communities)
	{
		return "-timeout 250 -server " + server + " -hostIp 127.0.0.1 -hostName dev -port NULL -snmpCommunity " + communities;
	}

	@Test
	void discoveriesFindTheDeviceWithTheRightCommunity()
	{
		String[][] found = {new PaloAltoDiscovery().startTest(input("PaloAlto", "wrong:public")),
				new DellNSDiscovery().startTest(input("DellNS", "public")),
				new RADLBDiscovery().startTest(input("RADLB", "public")),
				new RSAAuthMgrDiscovery().startTest(input("RSA", "public")),
				new CoyoteLBDiscovery().startTest(input("Coyote", "public")),
				new RuckusDiscovery().startTest(input("Ruckus", "public"))};
		String[] servers = {"PaloAlto", "DellNS", "RADLB", "RSA", "Coyote", "Ruckus"};
		for (int i = 0; i < found.length; i++)
		{
			assertEquals("Format:name=serverType,hostIp,hostName,portNo,isPassive", found[i][0]);
			assertEquals(servers[i] + ":dev:NULL=" + servers[i] + ",127.0.0.1,dev,NULL,no", found[i][1]);
		}
		// With only the wrong community, the entry slot is null while the header slot is still
		// returned.
		assertNull(new PaloAltoDiscovery().startTest(input("PaloAlto", "wrong"))[1]);
	}

	@Test
	void configuredTestReadsTheOidsOfItsMapping() throws Exception
	{
		File config = new File(dir, "agent/config");
		config.mkdirs();
		// The two measures are listed in the same order as their expected values, 12 and then
		// 1500.
		Files.writeString(new File(config, "eg_tests.ini").toPath(), "[MEASURE_OID_MAPPING]\ncom.eg.EgNonInfoSnmpTest="
				+ "Session_util:.1.3.6.1.4.1.25461.2.1.2.3.1.0,Active_sessions:.1.3.6.1.4.1.25461.2.1.2.3.3.0\n");
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-DzenreroInstallDir=" + dir, "com.eg.EgNonInfoSnmpTest",
				"-host", "127.0.0.1", "-port", "NULL", "-snmpPort", String.valueOf(port), "-snmpCommunity", "public");
		pb.redirectErrorStream(true);
		Process p = pb.start();
		// The output is read to its end before waitFor, so a full pipe cannot stall the child, and
		// stderr is merged into it.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		assertTrue(out.contains("com.eg.EgNonInfoSnmpTest\t+\t12\t1500\n"), out);
	}
}
