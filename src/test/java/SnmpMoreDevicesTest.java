/*
 * Runs SNMP monitoring jobs against an agent serving the more.walk data and checks the
 * tab-separated rows they print. Each row starts with the job's class name, then a '+' and the
 * descriptor, then the measure values. Each test builds its jobs with args(), runs them inside
 * printed() and asserts on the returned text. That text is also the failure message, so a failing
 * run shows everything that was printed. Tests that need other data edit the walk with change()
 * and swap it back before asserting, and tests that check growth run the same job object twice.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SNMP jobs against more.walk (one device per enterprise subtree). Mains that hard-code a
 * device address are not run; their tests are constructed with loopback arguments.
 */
class SnmpMoreDevicesTest extends SnmpJobs
{
	/**
	 * The agent is started once for the whole class, so every test reads the same walk unless it
	 * edits it.
	 */
	@BeforeAll
	static void start() throws Exception
	{
		startAgent("more.walk");
	}

	/** BlackBerry Enterprise Server (users, agents, dispatcher, licences, threads, devices) */
	@Test
	void blackBerryServer()
	{
		// The eleven jobs run one after another inside one printed() call, so a single string
		// holds all their rows; -5 in the expected rows stands where a job reported no value for a
		// measure.
		String rows = printed(() -> { new BBUserWerTest(args()).executeTest(); new BBWlEmailTest(args()).executeTest(); new BBerryAgtConTest(args()).executeTest(); new BBerryAgtMsgTest(args()).executeTest(); new BBerryDspConTest(args()).executeTest(); new BBerryDspLicTest(args()).executeTest(); new BBerryDspTrfTest(args()).executeTest(); new BBerryFailUrTest(args()).executeTest(); new BBerrySSvrUrTest(args()).executeTest(); new BBerryThreadTest(args()).executeTest(); new BBerryUsrDevTest(args()).executeTest(); });
		// Besides the expected BBerrySSvrUrTest row, the negated check requires that no
		// BBerrySSvrUrTest row beginning with 0 then 1 was printed.
		assertTrue(rows.contains("BBUserWerTest\t+bes1_alice\t61\t-5\t-5\n")
				&& rows.contains("BBUserWerTest\t+bes1_bob\t62\t-5\t-5\n")
				&& rows.contains("BBWlEmailTest\t+bes1\t21\n")
				&& rows.contains("BBWlEmailTest\t+bes2\t22\n")
				&& rows.contains("BBerryAgtConTest\t+\t182\t192\t0.202\n")
				&& rows.contains("BBerryAgtMsgTest\t+92\t-5\t-5\t-5\n")
				&& rows.contains("BBerryAgtMsgTest\t+91\t-5\t-5\t-5\n")
				&& rows.contains("BBerryDspConTest\t+282_272\t-5\t-5\t-5\n")
				&& rows.contains("BBerryDspConTest\t+281_271\t-5\t-5\t-5\n")
				&& rows.contains("BBerryDspLicTest\t+212\t222\t232\t242\t109.009009009009\n")
				&& rows.contains("BBerryDspLicTest\t+211\t221\t231\t241\t109.0497737556561\n")
				&& rows.contains("BBerryDspTrfTest\t+212\t-5\t-5\n")
				&& rows.contains("BBerryDspTrfTest\t+211\t-5\t-5\n")
				&& rows.contains("BBerryFailUrTest\t+92\t-5\t-5\n")
				&& rows.contains("BBerryFailUrTest\t+91\t-5\t-5\n")
				&& rows.contains("BBerrySSvrUrTest\t+\t0\t2\t0\t2\t0\t2\n") && !rows.contains("BBerrySSvrUrTest\t+\t0\t1\t")
				&& rows.contains("BBerryThreadTest\t+\t151\t161\n")
				&& rows.contains("BBerryUsrDevTest\t+172\t332\t342\t352\t362\n")
				&& rows.contains("BBerryUsrDevTest\t+171\t331\t341\t351\t361\n"), rows);
	}

	/** A server without the connected-users row reports the agent's other counts, a device without signal strength -5 */
	@Test
	void blackBerryServerWithoutUserCountOrSignal() throws Exception
	{
		// Renaming column .4 to .9 removes the connected-users value and the signal value of
		// device instance .2 without dropping the other columns; the trailing space in the second
		// pair keeps the match to instance .2 and off longer instances such as .20.
		change("3530.6.7.10.80.10.1.4.", "3530.6.7.10.80.10.1.9.");
		change("3530.6.7.25.70.50.1.4.2 ", "3530.6.7.25.70.50.1.9.2 ");
		String rows = printed(() -> { new BBerryAgtConTest(args()).executeTest(); new BBerryUsrDevTest(args()).executeTest(); });
		// Both OIDs are swapped back before the assertion so later tests in the class read the
		// unedited walk.
		change("3530.6.7.10.80.10.1.9.", "3530.6.7.10.80.10.1.4.");
		change("3530.6.7.25.70.50.1.9.2 ", "3530.6.7.25.70.50.1.4.2 ");
		// The removed values show as -5: the first count of the agent row and the fourth value for
		// device 172, while device 171 keeps all its values.
		assertTrue(rows.contains("BBerryAgtConTest\t+\t-5\t192\t0.202\n") && rows.contains("BBerryUsrDevTest\t+172\t332\t342\t-5\t362\n")
				&& rows.contains("BBerryUsrDevTest\t+171\t331\t341\t351\t361\n"), rows);
	}

	/** The second read reports the growth of the client connection requests as a count, of the sent TCP data in KB */
	@Test
	void dtConnectionCountsOnTheSecondRead() throws Exception
	{
		// One job object serves both reads, since the growth is taken between its two executeTest
		// calls.
		DTConnectionTest test = new DTConnectionTest(args());
		// Between the reads the connection-request counter goes from 121 to 124 and the sent-data
		// counter from 151 to 2199, so the second row should show 3 requests and (2199 - 151) /
		// 1024 = 2 KB.
		String rows = printed(() -> { test.executeTest(); change("2.1.9.1 = INTEGER: 121", "2.1.9.1 = INTEGER: 124"); change("2.1.12.1 = INTEGER: 151", "2.1.12.1 = INTEGER: 2199"); test.executeTest(); });
		// The counters are restored after printed() returns, before the assertion can fail.
		change("2.1.9.1 = INTEGER: 124", "2.1.9.1 = INTEGER: 121");
		change("2.1.12.1 = INTEGER: 2199", "2.1.12.1 = INTEGER: 151");
		assertTrue(rows.contains("DTConnectionTest\t+Conn_51\t1\t71\t0\t0\t0\t0\t3\t0\t0\t2\t0\t0\t0\n"), rows);
	}

	/** Cisco LocalDirector real servers; the second read reports */
	@Test
	void localDirectorRealServersFromTheSecondRead()
	{
		// The same job object reads twice, with the pause keeping the reads more than a second
		// apart; the expected rows hold 0 in all three measures.
		String rows = printed(() -> { { LdRealServerTest t = new LdRealServerTest(args()); t.executeTest(); Thread.sleep(1100); t.executeTest(); } });
		assertTrue(rows.contains("LdRealServerTest\t+11_21_31_41\t0\t0\t0\n")
				&& rows.contains("LdRealServerTest\t+12_22_32_42\t0\t0\t0\n"), rows);
	}

	/** Enterprise-6213 cluster HTTP rates and status (v2c forced; the status of column .4, not overwritten by a later column) */
	@Test
	void clusterHttpAndStatus()
	{
		// Both jobs report instances 31 and 32; every HTTP measure is expected as -5, while the
		// status has a value, 100 for 31 and 0 for 32.
		String rows = printed(() -> { new ClusterHttpTest(args()).executeTest(); new ClusterStatusTest(args()).executeTest(); });
		assertTrue(rows.contains("ClusterHttpTest\t+32\t-5\t-5\t-5\t-5\n")
				&& rows.contains("ClusterHttpTest\t+31\t-5\t-5\t-5\t-5\n")
				&& rows.contains("ClusterStatusTest\t+32\t0\n")
				&& rows.contains("ClusterStatusTest\t+31\t100\n"), rows);
	}

	/** Enterprise-2592 server connections, memory, security, uptime */
	@Test
	void dtDirectoryServer()
	{
		// Each job runs only once here, so DTConnectionTest is expected to print -5 for all
		// thirteen measures of both connections, unlike the second read in
		// dtConnectionCountsOnTheSecondRead.
		String rows = printed(() -> { new DTConnectionTest(args()).executeTest(); new DTMemUsageTest(args()).executeTest(); new DTSecurityTest(args()).executeTest(); new DTUptimeTest(args()).executeTest(); });
		assertTrue(rows.contains("DTConnectionTest\t+Conn_52\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n")
				&& rows.contains("DTConnectionTest\t+Conn_51\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n")
				&& rows.contains("DTMemUsageTest\t+\t0.0000209808349609375\n")
				&& rows.contains("DTSecurityTest\t+\t32\t42\t-5\t-5\n")
				&& rows.contains("DTUptimeTest\t+\t1\t0\t0.2\n"), rows);
	}

	/** Dell OpenManage array controllers and drives */
	@Test
	void dellOpenManageStorage()
	{
		// The drive rows are matched as exact printed strings, so the fractional values must agree
		// down to the last digit.
		String rows = printed(() -> { new DellHwArrCtlTest(args()).executeTest(); new DellHwDriveTest(args()).executeTest(); });
		assertTrue(rows.contains("DellHwArrCtlTest\t+12\t22\t32\t42\t52\t62\t72\t82\t92\n")
				&& rows.contains("DellHwArrCtlTest\t+11\t21\t31\t41\t51\t61\t71\t81\t91\n")
				&& rows.contains("DellHwDriveTest\t+102\t112\t122.00012588500977\t142.0001449584961\t162.00016403198242\t182\t192\t116.39344134147632\n")
				&& rows.contains("DellHwDriveTest\t+101\t111\t121.00012493133545\t141.00014400482178\t161.0001630783081\t181\t191\t116.52892431709128\n"), rows);
	}

	/** Dell PowerConnect CPU, fans, memory, power, sensors, units, configuration */
	@Test
	void dellPowerConnect()
	{
		// Fans, power supplies and sensors are named from a unit number plus the element's own
		// number, e.g. Unit-241:Fan211 for the first fan.
		String rows = printed(() -> { new DellNSCPUTest(args()).executeTest(); new DellNSFanTest(args()).executeTest(); new DellNSMemoryTest(args()).executeTest(); new DellNSPSTest(args()).executeTest(); new DellNSTSTest(args()).executeTest(); new DellNSTrapStTest_cf(args()).executeTest(); new DellNSUnitTest_cf(args()).executeTest(); new DellNSysTest_cf(args()).executeTest(); });
		assertTrue(rows.contains("DellNSCPUTest\t+\t92\t102\t112\n")
				&& rows.contains("DellNSFanTest\t+Unit-242:Fan212\t222\t232\n")
				&& rows.contains("DellNSFanTest\t+Unit-241:Fan211\t221\t231\n")
				&& rows.contains("DellNSMemoryTest\t+\t0\t0\t0\t12\n")
				&& rows.contains("DellNSPSTest\t+Unit-272:PowerSupply252\t262\n")
				&& rows.contains("DellNSPSTest\t+Unit-271:PowerSupply251\t261\n")
				&& rows.contains("DellNSTSTest\t+Unit-282:Sensor292\t302\t312\n")
				&& rows.contains("DellNSTSTest\t+Unit-281:Sensor291\t301\t311\n")
				&& rows.contains("DellNSTrapStTest_cf\t+\t182\t192\t202\n")
				&& rows.contains("DellNSUnitTest_cf\t+StackUnit-2\t152\t162\t122\t172\n")
				&& rows.contains("DellNSUnitTest_cf\t+StackUnit-1\t151\t161\t121\t171\n")
				&& rows.contains("DellNSysTest_cf\t+\t12\t22\t62\t32\t52\t42\n"), rows);
	}

	/** Dell Force10 stack units, fans, memory, power, ports, status, temperature */
	@Test
	void dellForce10()
	{
		// The StckUnitInfo_cf rows carry empty fields, two in the Unit 22 row and one plus
		// Unassigned in the Unit 21 row, and the check requires them exactly.
		String rows = printed(() -> { new DellSwCpuUtTest(args()).executeTest(); new DellSwFanStTest(args()).executeTest(); new DellSwMemUTest(args()).executeTest(); new DellSwPSSTest(args()).executeTest(); new DellSwPortDtTest(args()).executeTest(); new DellSwStatusTest(args()).executeTest(); new DellSwTmpStTest(args()).executeTest(); new StckUnitInfo_cf(args()).executeTest(); });
		assertTrue(rows.contains("DellSwCpuUtTest\t+Stack-Unit 112\t272\t282\t292\n")
				&& rows.contains("DellSwCpuUtTest\t+Stack-Unit 111\t271\t281\t291\n")
				&& rows.contains("DellSwFanStTest\t+FanTray-182\t192\n")
				&& rows.contains("DellSwFanStTest\t+FanTray-181\t191\n")
				&& rows.contains("DellSwMemUTest\t+Stack-Unit 112\t262\t791.24\t-529.24\t302\n")
				&& rows.contains("DellSwMemUTest\t+Stack-Unit 111\t261\t785.61\t-524.61\t301\n")
				&& rows.contains("DellSwPSSTest\t+PowerSupply-162\t172\n")
				&& rows.contains("DellSwPSSTest\t+PowerSupply-161\t171\n")
				&& rows.contains("DellSwPortDtTest\t+12\t202\t212\t232\t252\t242\n")
				&& rows.contains("DellSwPortDtTest\t+11\t201\t211\t231\t251\t241\n")
				&& rows.contains("DellSwStatusTest\t+Stack-Unit 112\t62\n")
				&& rows.contains("DellSwStatusTest\t+Stack-Unit 111\t61\n")
				&& rows.contains("DellSwTmpStTest\t+Stack-Unit 112\t102\n")
				&& rows.contains("DellSwTmpStTest\t+Stack-Unit 111\t101\n")
				&& rows.contains("StckUnitInfo_cf\t+Unit 22\t\t\t52\t72\t82\t92\t122\t132\t142\t152\n")
				&& rows.contains("StckUnitInfo_cf\t+Unit 21\t\tUnassigned\t51\t71\t81\t91\t121\t131\t141\t151\n"), rows);
	}

	/** GroupWise MTAs and POAs */
	@Test
	void novellGroupWise()
	{
		// The GroupWise rows expect -1 in several columns where the other device jobs in this
		// class expect -5.
		String rows = printed(() -> { new MtaTest(args()).executeTest(); new MtaAdminThreadTest(args()).executeTest(); new MtaLocalQueueTest(args()).executeTest(); new PoaTest(args()).executeTest(); new PoaAdminThreadTest(args()).executeTest(); new PoaClientSvrTest(args()).executeTest(); });
		assertTrue(rows.contains("MtaTest\t+32\t42\t52\t62\t72\t82\t92\t-1\t-1\t-1\t252\n")
				&& rows.contains("MtaTest\t+31\t41\t51\t61\t71\t81\t91\t-1\t-1\t-1\t251\n")
				&& rows.contains("MtaAdminThreadTest\t+32\t-1\t-1\t-1\t162\t-1\t-1\n")
				&& rows.contains("MtaAdminThreadTest\t+31\t-1\t-1\t-1\t161\t-1\t-1\n")
				&& rows.contains("MtaLocalQueueTest\t+32\t262\t192\t202\t212\t222\t232\t242\n")
				&& rows.contains("MtaLocalQueueTest\t+31\t261\t191\t201\t211\t221\t231\t241\n")
				&& rows.contains("PoaTest\t+422\t-1\t282\t292\t302\t432\t442\n")
				&& rows.contains("PoaTest\t+421\t-1\t281\t291\t301\t431\t441\n")
				&& rows.contains("PoaAdminThreadTest\t+422\t-1\t-1\t-1\t392\t-1\t-1\n")
				&& rows.contains("PoaAdminThreadTest\t+421\t-1\t-1\t-1\t391\t-1\t-1\n")
				&& rows.contains("PoaClientSvrTest\t+422\t-1\t322\t-1\t342\t352\n")
				&& rows.contains("PoaClientSvrTest\t+421\t-1\t321\t-1\t341\t351\n"), rows);
	}

	/** HP ESKM CPUs */
	@Test
	void eskmCpus()
	{
		// A single job, expected to print two CPU rows keyed 21 and 22.
		String rows = printed(() -> { new ESKMCpuTest(args()).executeTest(); });
		assertTrue(rows.contains("ESKMCpuTest\t+22\t32\n")
				&& rows.contains("ESKMCpuTest\t+21\t31\n"), rows);
	}

}
