/*
 * Runs host jobs against an SNMP agent serving a copy of host.walk. Interface rates need a
 * baseline read before a counter change, and disks need one read. Device uptime runs as two child
 * JVMs that share only the temp install directory and the agent.
 */
import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** SNMP jobs: MIB-II / UCD host (interface bandwidth, disks, device uptime). */
class SnmpHostTest extends SnmpJobs
{
	@TempDir
	File dir;

	@BeforeAll
	static void start() throws Exception
	{
		startAgent("host.walk");
	}

	@Test
	void bandwidthPerInterfaceFromTwoReads() throws Exception
	{
		NetworkBandwidthTest test = new NetworkBandwidthTest(args());
		// With no earlier read to diff against, the first run prints no rows at all.
		assertTrue(!printed(() -> test.executeTest()).contains("NetworkBandwidthTest\t+"));
		change(".10.1 = Counter32: 1000000", ".10.1 = Counter32: 2250000");
		Thread.sleep(1000);
		String rows = printed(() -> test.executeTest());
		String eth0 = rows.substring(rows.indexOf("NetworkBandwidthTest\t+eth0\t"));
		// Field 2 is the first value after "+eth0". The eth1 counters are left unchanged, so that
		// row is all zeros.
		double inRate = Double.parseDouble(eth0.split("[\t\n]")[2]);
		assertTrue(inRate > 0 && rows.contains("NetworkBandwidthTest\t+eth1\t0\t0\t0\n"), rows);
	}

	@Test
	void ucdDisks()
	{
		String rows = printed(() -> NetSnmpDiskTest.main(args()));
		// In each row the first value is 1024 times the sum of the next two. The percentage is the
		// third value over that sum: 3/(7+3) = 30 and 1.5/(0.5+1.5) = 75.
		assertTrue(rows.contains("NetSnmpDiskTest\t+/\t10240\t7\t3\t30\t-5\n") && rows.contains("NetSnmpDiskTest\t+/var\t2048\t0.5\t1.5\t75\t-5\n"), rows);
	}

	private String deviceUptime() throws Exception
	{
		new File(dir, "agent/logs").mkdirs();
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-DzenreroInstallDir=" + dir, "DeviceUptimeTest",
				"-host", "127.0.0.1", "-port", "NULL", "-snmpPort", String.valueOf(port), "-rptName", "dev", "-reportmanagertime", "no");
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	@Test
	void deviceUptimeSeesARebootAcrossRuns() throws Exception
	{
		String first = deviceUptime();
		// 12345678 TimeTicks are 123456.78 s, and dividing by 60 gives the 2057.6 in the last
		// column.
		assertTrue(first.contains("DeviceUptimeTest\t+\t0\t-5\t2057.6\n"), first);
		change("(12345678) 1 day, 10:17:36.78", "(6000) 0:00:01:00.00");
		String second = deviceUptime();
		// Dropping to 6000 ticks (60 s, 1 minute) turns the first column to 1. The walk is
		// restored afterwards, so later tests read the original uptime.
		assertTrue(second.contains("DeviceUptimeTest\t+\t1\t60\t1\n"), second);
		change("(6000) 0:00:01:00.00", "(12345678) 1 day, 10:17:36.78");
	}
}
