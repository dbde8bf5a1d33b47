/*
 * Runs IKE/IPsec, UPS, HA and Jnx SNMP test classes against one walk agent started for the class
 * and checks their printed rows. Tests that need two reads edit the walk with change between two
 * reads on the same instance.
 */
import com.eg.EgTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** SNMP jobs: Cisco IKE/IPsec, Delta UPS, Fortinet HA, Juniper; all but IKE are started by the agent. */
class SnmpUpsVpnTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		startAgent("ups.walk");
	}

	@Test
	void ikeTunnelCountersAsDeltas() throws Exception
	{
		IkeGlobTunstatTest global = new IkeGlobTunstatTest(args());
		IkeSecTunStatTest ipsec = new IkeSecTunStatTest(args());
		// computeMeasures(null) is called directly; with no previous counter values the first read
		// prints -5.
		String first = printed(() -> { global.computeMeasures(null); ipsec.computeMeasures(null); });
		assertTrue(first.contains("IkeGlobTunstatTest\t+\t4\t-5\t-5\t-5\t-5\n") && first.contains("IkeSecTunStatTest\t+\t8\t-5\t-5\t-5\t-5\n"), first);
		// 10 to 15 gives the 5 in the second IkeGlobTunstatTest row, and 80 to 83 gives the 3 in
		// the IkeSecTunStatTest row.
		change(".171.1.2.1.4.0 = INTEGER: 10", ".171.1.2.1.4.0 = INTEGER: 15");
		change(".171.1.3.1.13.0 = INTEGER: 80", ".171.1.3.1.13.0 = INTEGER: 83");
		String second = printed(() -> { global.computeMeasures(null); ipsec.computeMeasures(null); });
		assertTrue(second.contains("IkeGlobTunstatTest\t+\t4\t5\t0\t0\t0\n") && second.contains("IkeSecTunStatTest\t+\t8\t0\t0\t0\t3\n"), second);
	}

	@Test
	void deltaUpsBatteryInputOutputLoad()
	{
		String rows = printed(() -> {
			new DeltaUpsBatteryTest(args()).executeTest();
			new DeltaUpsInputTest(args()).executeTest();
			new DeltaUpsOutputTest(args()).executeTest();
			new DeltaUpsIOLoadTest(args()).executeTest();
		});
		assertTrue(rows.contains("DeltaUpsBatteryTest\t+\t20\t40\t50\t80\t600\t700\t90\t10\n"), rows);
		assertTrue(rows.contains("DeltaUpsInputTest\t+\t201\t2020\t2030\t2040\t2050\t2060\t2070\t2080\t2090\t2100\n"), rows);
		assertTrue(rows.contains("DeltaUpsOutputTest\t+\t103\t1020\t1040\t1050\t1060\t1080\t1090\t1100\t1120\t1130\t1140\n"), rows);
		assertTrue(rows.contains("DeltaUpsIOLoadTest\t+\t107\t111\t115\n"), rows);
	}

	@Test
	void fortinetHaMembersWithRates() throws Exception
	{
		FnHaStatusTest test = new FnHaStatusTest(args());
		String first = printed(() -> test.executeTest());
		assertTrue(first.contains("FnHaStatusTest\t+1\t20\t40\t100\t-5\t-5\t1000\t1\t3\n") && first.contains("FnHaStatusTest\t+2\t30\t50\t200\t-5\t"), first);
		// The gauge grows by 1050624 - 1048576 = 2048 between the two reads.
		change(".6.8.1 = Gauge32: 1048576", ".6.8.1 = Gauge32: 1050624");
		// Ensures a nonzero interval between the two reads.
		Thread.sleep(1000);
		String second = printed(() -> test.executeTest());
		// The expected rate is 2 divided by the test's own measured interval, so the check does
		// not depend on how long the sleep took.
		assertTrue(second.contains("FnHaStatusTest\t+1\t20\t40\t100\t0\t" + EgTest.formatValue(new Double(2 / test.timeSinceLastTest)) + "\t1000\t1\t3\n"), second);
	}

	@Test
	void juniperUptimeAndVpn()
	{
		String rows = printed(() -> {
			new JnxUptimeTest(args()).executeTest();
			new JnxVPNInfoTest(args()).executeTest();
		});
		assertTrue(rows.contains("JnxUptimeTest\t+Routing Engine 0\t100\n") && rows.contains("JnxUptimeTest\t+Routing Engine 1\t2\n"), rows);
		assertTrue(rows.contains("JnxVPNInfoTest\t+\t7\t9\n"), rows);
	}
}
