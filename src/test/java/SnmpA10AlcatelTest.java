/*
 * Runs SNMP result tests against the agent serving a10.walk and checks the tab-separated rows each
 * executeTest() call prints, as captured by printed(). Most rows come from one read. The
 * server-port rates need two reads of the same instance, with a counter edited through change() in
 * between.
 */
import com.eg.EgTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** SNMP jobs: A10 Networks ADC (started by the agent: constructed and run as it does) and Alcatel OmniSwitch. */
class SnmpA10AlcatelTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		startAgent("a10.walk");
	}

	@Test
	void a10CpuJoinsColumnsByIndex()
	{
		String rows = printed(() -> new A10CPUTest(args()).executeTest());
		assertTrue(rows.contains("A10CPUTest\t+Control CPU_1\t12\n") && rows.contains("A10CPUTest\t+data CPU_2\t40\n"), rows);
	}

	@Test
	void a10DiskFromSingleObjects()
	{
		assertTrue(printed(() -> new A10DiskTest(args()).executeTest()).contains("A10DiskTest\t+\t10\t7.5\t2.5\t75\n"));
	}

	@Test
	void a10Memory()
	{
		// Worked check: 0.48828125 is 25% of 1.953125, and 1.46484375 is their difference, so the
		// four values agree with each other.
		assertTrue(printed(() -> new A10MemoryTest(args()).executeTest()).contains("A10MemoryTest\t+\t1.953125\t0.48828125\t1.46484375\t25\n"));
	}

	@Test
	void a10Fans()
	{
		String rows = printed(() -> new A10FanTest(args()).executeTest());
		assertTrue(rows.contains("A10FanTest\t+Fan1\t4\t6000\n") && rows.contains("A10FanTest\t+Fan2\t0\t0\n"), rows);
	}

	@Test
	void a10Voltages()
	{
		String rows = printed(() -> new A10PSVoltageTest(args()).executeTest());
		assertTrue(rows.contains("A10PSVoltageTest\t+12V\t12.1\n") && rows.contains("A10PSVoltageTest\t+5V\t5.02\n"), rows);
	}

	@Test
	void a10PowerSupplies()
	{
		String rows = printed(() -> new A10PowerSupplyTest(args()).executeTest());
		assertTrue(rows.contains("A10PowerSupplyTest\t+PSU-L\t1\n") && rows.contains("A10PowerSupplyTest\t+PSU-R\t0\n"), rows);
	}

	@Test
	void a10ServerPortRatesFromTwoReads() throws Exception
	{
		A10ServerPortTest test = new A10ServerPortTest(args());
		String first = printed(() -> test.executeTest());
		// The first read has no earlier sample, so all four rate columns print -5.
		assertTrue(first.contains("A10ServerPortTest\t+web1#TCP:80\t1\t-5\t-5\t-5\t-5\t20\t500\t"), first);
		assertTrue(first.contains("A10ServerPortTest\t+dns1#UDP:53\t2\t-5\t"), first);
		change(".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.5.1 = Counter64: 1000", ".1.3.6.1.4.1.22610.2.4.3.2.4.1.1.5.1 = Counter64: 3000");
		// The counter grows by 2000. Waiting at least a second keeps the rate at or below 2000 per
		// second, and because the test expects it above 1000, the second read must follow within
		// two seconds.
		Thread.sleep(1000);
		String second = printed(() -> test.executeTest());
		String web = second.substring(second.indexOf("A10ServerPortTest\t+web1"));
		// Field 6 of the tab-split row is the fourth column after the name, which the first read
		// printed as -5.
		double pktRate = Double.parseDouble(web.split("\t")[6]);
		assertTrue(pktRate > 1000 && pktRate <= 2000, second);
	}

	@Test
	void alcatelHealthColumns()
	{
		assertTrue(printed(() -> new AlcatelDeviceTest(args()).executeTest()).contains("AlcatelDeviceTest\t+\t41\t35\t12\t55\t8\t5\n"));
	}

	@Test
	void wrongCommunityGivesTheTestsErrorPath()
	{
		String[] args = args();
		// Only the tenth argument changes, and no row starting with the test name and + may then
		// appear.
		args[9] = "wrong";
		String rows = printed(() -> new A10CPUTest(args).executeTest());
		assertTrue(!rows.contains("A10CPUTest\t+"), rows);
	}
}
