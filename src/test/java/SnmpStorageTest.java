/*
 * Runs the DDomain and Eql SNMP test classes against one walk agent started before the tests and
 * checks their printed rows by substring. The Eql test reads everything once. The DDomain events
 * and system tests read twice on the same instances, with change editing the walk in between, so
 * the second read reports deltas and the alert added to the walk. The last test reads the events
 * twice with no change to see every level count zero.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Storage SNMP jobs (Data Domain, Dell EqualLogic) against storage.walk. */
class SnmpStorageTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		// Started once for the class; every args() below is aimed at it.
		startAgent("storage.walk");
	}

	/** EqualLogic fans, temperatures, health and components per member (shared names get the member prefix), pool totals */
	@Test
	void equalLogicGroup()
	{
		// Six Eql test classes run once each; names that occur on both members are told apart by
		// the member prefix, as in eql-member1:Power Supply 0 and eql-member2:Power Supply 0.
		String rows = printed(() -> { new EqlFanStatusTest(args()).executeTest(); new EqlTempStTest(args()).executeTest(); new EqlHealthStTest(args()).executeTest(); new EqlHwComponentTest(args()).executeTest(); new EqlGroupVolTest(args()).executeTest(); new EqlGroupSnapTest(args()).executeTest(); });
		assertTrue(rows.contains("EqlFanStatusTest\t+eql-member1:Power Cooling Module 0 Fan 0\t7470\t1\n") && rows.contains("EqlFanStatusTest\t+eql-member2:Power Cooling Module 0 Fan 1\t0\t3\n")
				&& rows.contains("EqlTempStTest\t+eql-member1:Control module 0 processor\t61\t1\n") && rows.contains("EqlTempStTest\t+eql-member2:Backplane sensor 0\t27\t1\n")
				&& rows.contains("EqlHealthStTest\t+eql-member1\t1\n") && rows.contains("EqlHealthStTest\t+eql-member2\t2\n")
				&& rows.contains("EqlHwComponentTest\t+eql-member1:Power Supply 0\t1\n") && rows.contains("EqlHwComponentTest\t+eql-member2:Power Supply 0\t2\n")
				&& rows.contains("EqlGroupVolTest\t+\t16\t14\t13\t22\n") && rows.contains("EqlGroupSnapTest\t+\t8\t5\t4\n"), rows);
	}

	/** Data Domain hardware, NVRAM, file systems, disks, system counters, and alerts new since the first read */
	@Test
	void dataDomain()
	{
		String rows = printed(() -> {
			// The same events and system instances are read twice; the first read has nothing to
			// compare with, so it prints -5.
			DDomainEventLogTest events = new DDomainEventLogTest(args("-exclude_info", "INFO,WARNING,CRITICAL,ERROR"));
			DDomainSystemTest system = new DDomainSystemTest(args());
			events.executeTest(); system.executeTest();
			// Appends alert index 3 after the last column of index 2: a CRITICAL Fan 1 failed
			// entry, which the second read counts as Critical 1.
			change(".1.4.2.1.1.5.2 = STRING: \"Replication\"", ".1.4.2.1.1.5.2 = STRING: \"Replication\"\n"
					+ ".1.3.6.1.4.1.19746.1.4.2.1.1.2.3 = STRING: \"Fan 1 failed\"\n.1.3.6.1.4.1.19746.1.4.2.1.1.3.3 = STRING: \"Mon Jun  2 12:01:13 2014\"\n"
					+ ".1.3.6.1.4.1.19746.1.4.2.1.1.4.3 = STRING: \"CRITICAL\"\n.1.3.6.1.4.1.19746.1.4.2.1.1.5.3 = STRING: \"Environment\"");
			// The counter grows by 3150848 - 3145728 = 5120, the last column of the second
			// DDomainSystemTest row.
			change("1.1.16.1 = Counter32: 3145728", "1.1.16.1 = Counter32: 3150848");
			events.executeTest(); system.executeTest();
			// The remaining DDomain tests need a single read each.
			new DDomainBatteryTest(args()).executeTest(); new DDomainDiskTest(args()).executeTest(); new DDomainFSysStatTest(args()).executeTest(); new DDomainFanTest(args()).executeTest(); new DDomainFileCompTest(args()).executeTest(); new DDomainFileSysTest(args()).executeTest(); new DDomainNVRAMTest(args()).executeTest(); new DDomainPowerTest(args()).executeTest(); new DDomainSensorTest(args()).executeTest();
		});
		// The post-comp row adds up: 9820.4 used plus 14738.5 available is 24558.9, and 9820.4 of
		// that is about 40.
		assertTrue(rows.contains("DDomainEventLogTest\t+\t-5\n") && rows.contains("DDomainEventLogTest\t+Critical\t1\n") && rows.contains("DDomainEventLogTest\t+Warning\t0\n")
				&& rows.contains("DDomainSystemTest\t+\t12\t1520\t312\t45\t81920\t40960\t-5\t-5\n") && rows.contains("DDomainSystemTest\t+\t12\t1520\t312\t45\t81920\t40960\t0\t5120\n")
				&& rows.contains("DDomainBatteryTest\t+Battery_1\t98\t0\n") && rows.contains("DDomainBatteryTest\t+Battery_2\t97\t0\n")
				&& rows.contains("DDomainDiskTest\t+Disk_1\t1\t1862.6\t38\t1\t1\t2\t0\n") && rows.contains("DDomainDiskTest\t+Disk_2\t0\t1862.6\t0\t1\t3\t2\t2\n")
				&& rows.contains("DDomainFSysStatTest\t+\t0\n")
				&& rows.contains("DDomainFanTest\t+Crossbar fan #1\t55\t100\n") && rows.contains("DDomainFanTest\t+Crossbar fan #2\t40\t1\n")
				&& rows.contains("\t9820.4\t14738.5\t40\n") && rows.contains("\t61240.8\t14738.5\t84\n")
				&& rows.contains("DDomainFileSysTest\t+/data: post-comp\t24558.9\t9820.4\t14738.5\t40\n") && rows.contains("DDomainFileSysTest\t+/ddvar\t78.7\t11.2\t63.5\t15\n")
				&& rows.contains("DDomainNVRAMTest\t+\t2\t3\t100\n")
				&& rows.contains("DDomainPowerTest\t+Power Module 1\t1\n") && rows.contains("DDomainPowerTest\t+Power Module 2\t4\n")
				&& rows.contains("DDomainSensorTest\t+CPU 0 Relative\t100\t41\n") && rows.contains("DDomainSensorTest\t+Ambient Temp\t2\t24\n"), rows);
	}

	/** With -exclude_info none the Data Domain alerts of every level are counted from the second read */
	@Test
	void dataDomainEventsOfEveryLevelWithoutAList()
	{
		// With none no level is excluded, so each of the four levels gets its own row.
		DDomainEventLogTest events = new DDomainEventLogTest(args("-exclude_info", "none"));
		// The walk is not edited between the reads, so the second read finds nothing new and every
		// level counts 0.
		String rows = printed(() -> { events.executeTest(); events.executeTest(); });
		assertTrue(rows.contains("DDomainEventLogTest\t+Informational\t0\n") && rows.contains("DDomainEventLogTest\t+Warning\t0\n")
				&& rows.contains("DDomainEventLogTest\t+Critical\t0\n") && rows.contains("DDomainEventLogTest\t+Error\t0\n"), rows);
	}
}
