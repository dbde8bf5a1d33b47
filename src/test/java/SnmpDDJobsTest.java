/*
 * Starts an agent process from a temporary install directory with a list of tests and serves its
 * manager over HTTP, then reads what the agent uploads to uploads.txt. The test first waits for
 * results from four tests. It then appends to the log and edits the walk, and waits for the upload
 * lines that only those edits can produce. hasRow matches result rows by their leading fields and
 * by trailing values, each followed by the state unknown.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SNMP jobs: the tests only their DDs named (Ethernet, LAG, NetFlow, sensors, ping sensors, VPN
 * sessions over SNMP; NetScaler delinks from its log), run by the agent with their DDs.
 */
class SnmpDDJobsTest extends SnmpJobs
{
	@TempDir
	File dir;

	@BeforeAll
	static void start() throws Exception
	{
		startAgent("dd.walk");
	}

	/** True if a line of the uploads starts with the result line's fields up to the descriptor and ends with the values (state "unknown" after each). */
	static boolean hasRow(String uploads, String start, String... values)
	{
		// Worked example: the values "2" and "0" build the suffix \t2\tunknown\t0\tunknown.
		String end = "";
		for (String v : values)
			end += "\t" + v + "\tunknown";
		for (String line : uploads.split("\n"))
			if (line.startsWith(start) && line.endsWith(end))
				return true;
		return false;
	}

	@Test
	void agentRunsTheTestsAndUploadsTheirDD() throws Exception
	{
		File config = new File(dir, "install/agent/config"), mgr = new File(dir, "mgr"), log = new File(dir, "ns.log");
		config.mkdirs();
		mgr.mkdir();
		Files.writeString(log.toPath(), "May  7 09:00:00 10.0.0.5 05/07/2024:09:00:00 GMT ns PPE-0 : TCP CONN_DELINK 1 0 :  Source 10.1.1.1:1 - Vserver 10.0.0.2:80 - NatIP 10.0.0.3:1 - Destination 10.0.0.4:80 - Delink Time 05/07/2024:09:00:00 GMT - Total_bytes_send 1 - Total_bytes_recv 1\n");
		int mgrPort = TestSupport.freePort();
		String lst = "NSDelinkTest 2 -host 127.0.0.1 -port NULL -rptName ns -logFile " + log + "\n";
		for (String test : new String[] {"EthernetStatsTest", "EthernetAggrTest", "NetFlowTest", "SensorTest", "SensorsTest", "VpnThroughputTest"})
			lst += test + " 2 " + String.join(" ", args()) + "\n";
		TestSupport.agentConfig(config, mgrPort, lst);
		// The server listens on the port written into the agent's config, and the uploads are read
		// from mgr/uploads.txt.
		HttpServer manager = ManagerStandIn.start("127.0.0.1", mgrPort, mgr);
		Process agent = TestSupport.startAgent(new File(dir, "install"), new File(dir, "agent.out"));
		try
		{
			File uploads = new File(mgr, "uploads.txt");
			for (String test : new String[] {"NSDelinkTest", "NetFlowTest", "SensorsTest", "VpnThroughputTest"})
				TestSupport.waitFor(uploads, "RESULTS\t" + test + "\n", 20000);
			Files.writeString(log.toPath(), "May  7 10:00:00 10.0.0.5 05/07/2024:10:00:00 GMT ns PPE-0 : TCP CONN_DELINK 2 0 :  Source 10.1.1.7:3011 - Vserver 10.0.0.2:80 - NatIP 10.0.0.3:5006 - Destination 10.0.0.4:80 - Delink Time 05/07/2024:10:00:00 GMT - Total_bytes_send 400 - Total_bytes_recv 1200\n"
					+ "May  7 10:00:01 10.0.0.5 05/07/2024:10:00:01 GMT ns PPE-0 : TCP CONN_TERMINATE 3 0 :  Source 10.1.1.8:3012 - Destination 10.0.0.4:80 - Total_bytes_send 10 - Total_bytes_recv 20\n",
					StandardOpenOption.APPEND);
			// The counter grows by 2097152, twice 1048576, and the eth0 detail expected below
			// carries 2.0000.
			change(".31.1.1.1.6.1 = Counter64: 1048576", ".31.1.1.1.6.1 = Counter64: 3145728");
			change(".17.1.1.8.7 = Counter32: 10240", ".17.1.1.8.7 = Counter32: 12288");
			// Replacing the line with an empty string removes that entry from the walk.
			change(".1.3.6.1.2.1.80.1.3.1.1.3.111.112.115.2.103.119 = INTEGER: enabled(1)", "");
			String sent = "";
			for (String line : new String[] {"\t+\tconn_delinks\t", "10.1.1.7:3011#~#10.0.0.4:80#~#10.0.0.3:5006#~#10.0.0.2:80#~#05/07/2024:10:00:00 GMT#~#-5#~#-5#~#400#~#1200|",
					"eth0#~#2.0000#~#ingress and egress#~#0.0000|", "gw#~#12#~#5|"})
				sent = TestSupport.waitFor(uploads, line, 20000);
			// The two rows may arrive in a later upload than the lines above, so the file is read
			// again every 200 ms for up to 10 seconds.
			for (long end = System.currentTimeMillis() + 10000; !(hasRow(sent, "dev\tNULL\t\t+alice\t", "2", "0")
					&& hasRow(sent, "dev\tNULL\t\t+ops\t", "1", "0", "0", "1", "1", "0", "0", "0", "1"))
					&& System.currentTimeMillis() < end; Thread.sleep(200))
				sent = Files.readString(uploads.toPath());
			assertTrue(sent.contains("10.1.1.7:3011#~#10.0.0.4:80") && !sent.contains("10.1.1.1:1#~#"), sent);
			assertTrue(hasRow(sent, "ns\tNULL\t\t+\t", "1", "0", "1", "0", "0"), sent);
			assertTrue(sent.contains("\t+eth0\tlink_status\t") && sent.contains("10.0.0.1#~#Gi0/1#~#6|")
					&& hasRow(sent, "dev\tNULL\t\t+eth1\t", "0") && !sent.contains("\t+lo\t"), sent);
			assertTrue(sent.contains("10.0.0.10#~#Po1#~#161#~#Gi0/1/Gi0/2#~#ACME Corp|")
					&& hasRow(sent, "dev\tNULL\t\t+Port-channel1\t", "1", "2"), sent);
			assertTrue(hasRow(sent, "dev\tNULL\t\t+eth0\t", "2", "2", "0"), sent);
			assertTrue(sent.contains("CPU temp#~#C#~#41|\nInlet temp#~#C#~#35|\n") && sent.contains("12V rail#~#V#~#12.05|")
					&& hasRow(sent, "dev\tNULL\t\t+celsius\t", "2"), sent);
			assertTrue(sent.contains("\t+ops\tCurrent_absent\t") && sent.contains("dns#~#0#~#0|")
					&& hasRow(sent, "dev\tNULL\t\t+ops\t", "1", "0", "0", "1", "1", "0", "0", "0", "1"), sent);
			assertTrue(hasRow(sent, "dev\tNULL\t\t+alice\t", "2", "0") && sent.contains("staff#~#10.8.0.7#~#IPSec#~#AES-256#~#2024-05-07 10:00|"), sent);
		}
		finally
		{
			// The agent and the server are stopped even when a wait or an assertion fails, so
			// neither outlives the test.
			agent.destroyForcibly();
			manager.stop(0);
		}
	}
}
