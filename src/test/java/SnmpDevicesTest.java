/*
 * Checks the rows that SNMP result tests print against devices.walk. Some tests are started
 * through their static main and others through executeTest() on an instance. Tests that compare
 * two polls keep one instance, run it, edit the walk with change(), and run it again. The state
 * kept by SysUpTimeTest is also handed to its DD class, which prints the detail line.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** SNMP jobs: APC UPS, Check Point, Cisco IP SLA, Cisco Nexus, MIB-II sysUpTime. */
class SnmpDevicesTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		startAgent("devices.walk");
	}

	@Test
	void apcBatteryStatus()
	{
		assertTrue(printed(() -> BasicBattStatusTest.main(args())).contains("BasicBattStatusTest\t+\t100\n"));
	}

	@Test
	void apcExtendedBatteryInfo()
	{
		assertTrue(printed(() -> ExtBatteryInfoTest.main(args())).contains("ExtBatteryInfoTest\t+\t97\t31\t100\n"));
	}

	@Test
	void checkPointRatesFromTwoReads() throws Exception
	{
		CheckPointTest test = new CheckPointTest(args());
		// The first read has no earlier sample and prints no result row.
		assertTrue(!printed(() -> test.executeTest()).contains("CheckPointTest\t+"));
		change("2620.1.1.4.0 = Counter32: 1000", "2620.1.1.4.0 = Counter32: 1700");
		change("2620.1.1.5.0 = Counter32: 100", "2620.1.1.5.0 = Counter32: 300");
		change("2620.1.1.6.0 = Counter32: 50", "2620.1.1.6.0 = Counter32: 150");
		Thread.sleep(1000);
		String rows = printed(() -> test.executeTest());
		// Worked number: the counters grow by 700, 200 and 100, which total 1000, and 70, 20 and
		// 10 are each one's share in percent. The first value depends on the elapsed time, so only
		// its form is checked.
		assertTrue(rows.matches("(?s).*CheckPointTest\t\\+Standard\t[0-9.]+\t70\t20\t10\n.*"), rows);
	}

	@Test
	void ipSlaOperations()
	{
		String rows = printed(() -> CisIpSlaOperTest.main(args()));
		assertTrue(rows.contains("CisIpSlaOperTest\t+to-dc1\t10\t1\n") && rows.contains("CisIpSlaOperTest\t+dns-check\t0\t4\n"), rows);
	}

	@Test
	void ipSlaOperationsPerStatus()
	{
		String rows = printed(() -> CisIpSlaOperStTest.main(args()));
		assertTrue(rows.contains("CisIpSlaOperStTest\t+ok\t2\n") && rows.contains("CisIpSlaOperStTest\t+timeout\t1\n"), rows);
	}

	@Test
	void ipSlaOperationsPerType()
	{
		String rows = printed(() -> CisIpSlaOperTyTest.main(args()));
		assertTrue(rows.contains("CisIpSlaOperTyTest\t+echo\t2\t20\n") && rows.contains("CisIpSlaOperTyTest\t+dns\t1\t0\n"), rows);
	}

	@Test
	void nexusCpu()
	{
		String rows = printed(() -> new CisNexusCpuTest(args()).executeTest());
		assertTrue(rows.contains("CisNexusCpuTest\t+CPU-22\t15\t12\n") && rows.contains("CisNexusCpuTest\t+CPU-23\t25\t20\n"), rows);
	}

	@Test
	void nexusMemory()
	{
		String rows = printed(() -> new CisNexusMemoryTest(args()).executeTest());
		assertTrue(rows.contains("CisNexusMemoryTest\t+MemoryModule-22\t2\t1\t1\t50\n")
				&& rows.contains("CisNexusMemoryTest\t+MemoryModule-23\t2\t0.5\t1.5\t25\n"), rows);
	}

	@Test
	void nexusFanTrays()
	{
		String rows = printed(() -> new CisNexusFanTest(args()).executeTest());
		assertTrue(rows.contains("CisNexusFanTest\t+Fan Module-1\t2\n") && rows.contains("CisNexusFanTest\t+Fan Module-2\t3\n"), rows);
	}

	@Test
	void nexusFanSensors()
	{
		String rows = printed(() -> new CisNexusFanSenTest(args()).executeTest());
		assertTrue(rows.contains("CisNexusFanSenTest\t+Fan1 sensor\t5400\t1\n") && rows.contains("CisNexusFanSenTest\t+Fan2 sensor\t0\t3\n"), rows);
	}

	@Test
	void sysUpTimeSeesARebootFromTimeTicks() throws Exception
	{
		SysUpTimeTest test = new SysUpTimeTest(args());
		assertTrue(printed(() -> test.executeTest()).contains("SysUpTimeTest\t+\t0\n"));
		// The ticks grow by 100, which is one second, so no reboot is reported. The new reading is
		// kept in ddStrTicks as the formatted uptime, then ~, then the tick count.
		change("(12345678) 1 day, 10:17:36.78", "(12345778) 1 day, 10:17:37.78");
		assertTrue(printed(() -> test.executeTest()).contains("SysUpTimeTest\t+\t0\n"));
		assertEquals("1 days 10:17:37.78~1.2345778E7", test.ddStrTicks);
		// The tick count falls from 12345778 to 500, and the next read reports this as 1.
		change("(12345778) 1 day, 10:17:37.78", "(500) 0:00:05.00");
		assertTrue(printed(() -> test.executeTest()).contains("SysUpTimeTest\t+\t1\n"));
		// its DD, as the agent calls it: the uptime and the ticks of the last poll
		String dd = printed(() -> new SysUpTimeTest_DD("SysUpTimeTest").Rebooted_dd("127.0.0.1", "SysUpTimeTest", "", test.targetHost,
				test.portNo, test.reportingName, "+", "Rebooted", test.testDateAndTime, "", test));
		// The detail line holds ddStrTicks with ~ replaced by the DD field separator, after a
		// newline and two spaces and before |.
		assertTrue(dd.contains("\tRebooted\t") && dd.contains("\n  " + test.ddStrTicks.replace("~", com.eg.EgTest_DD.fieldSep) + "|"), dd);
	}
}
