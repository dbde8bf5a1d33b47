/*
 * Checks the rows that SNMP result tests print against appliances.walk, most of them from a single
 * read. Tests that report rates are built once and run twice, with change() editing counters
 * between the reads. The first read prints -5 for rates, and the second prints values from the
 * grown counters. found() matches those rates by pattern, because their exact value depends on the
 * elapsed time.
 */
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SNMP jobs against appliances.walk: Blue Coat SG, Coyote Point Equalizer, F5 pools,
 * NetScaler HTTP, Ruckus ZoneDirector, 3Com/H3C switch. Mains that hard-code a device address are not run.
 */
class SnmpAppliancesTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		startAgent("appliances.walk");
	}

	static boolean found(String rows, String regex)
	{
		// MULTILINE makes ^ and $ match at each line of the captured output, so one pattern
		// matches one whole row.
		return Pattern.compile(regex, Pattern.MULTILINE).matcher(rows).find();
	}

	/** Blue Coat SG resources, temperature (celsius) and voltage (volts) sensors */
	@Test
	void blueCoatSg()
	{
		String rows = printed(() -> { new BSGResourceTest(args()).executeTest(); new BSGTempSensorTest(args()).executeTest(); new BSGVoltSensorTest(args()).executeTest(); });
		// Neither sensor test may print a row for the fan speed sensor.
		assertTrue(rows.contains("BSGResourceTest\t+CPU\t1\t23\n") && rows.contains("BSGResourceTest\t+Memory\t2\t91\n")
				&& rows.contains("BSGTempSensorTest\t+CPU temperature\t3\t47\n") && rows.contains("BSGTempSensorTest\t+System temperature\t1\t31\n")
				&& rows.contains("BSGVoltSensorTest\t++12V bus voltage\t1\t12096\n") && rows.contains("BSGVoltSensorTest\t++3.3V bus voltage\t1\t3312\n")
				&& !rows.contains("Fan 1 speed"), rows);
	}

	/** Coyote Point Equalizer VLAN subnets and blades per chassis */
	@Test
	void coyotePointEqualizer()
	{
		// Worked check: 1843 − 200 = 1643 and 1207 − 150 = 1057, so the last column is the
		// difference of the two before it.
		String rows = printed(() -> { new CpsLBVlanSubTest(args()).executeTest(); new CpsServerStatusTest(args("-excludeServer", "none")).executeTest(); });
		assertTrue(rows.contains("CpsLBVlanSubTest\t+VlanSubnet_1_net10\t1\n") && rows.contains("CpsLBVlanSubTest\t+VlanSubnet_2_dmz\t1\n")
				&& rows.contains("CpsServerStatusTest\t+eq-chassis-1:blade-a\t48211907\t912348120\t1843\t200\t1643\n")
				&& rows.contains("CpsServerStatusTest\t+eq-chassis-1:blade-b\t30517744\t604118732\t1207\t150\t1057\n"), rows);
	}

	/** F5 pools, NetScaler HTTP, Ruckus WLANs: -5 on the first read, rates of the grown counters on the second */
	@Test
	void countersGrowBetweenReads()
	{
		String rows = printed(() -> {
			F5PoolsTest f5 = new F5PoolsTest(args());
			NsHttpTest ns = new NsHttpTest(args());
			RZDWLANInfoTest rzd = new RZDWLANInfoTest(args());
			f5.executeTest(); ns.executeTest(); rzd.executeTest();
			// The pause comes before the edits, so more than a second separates the two reads of
			// every test.
			Thread.sleep(1100);
			change(".5.8.119.101.98.95.112.111.111.108 = Counter64: 88110254080", ".5.8.119.101.98.95.112.111.111.108 = Counter64: 88215111680");
			change(".9.8.97.112.112.95.112.111.111.108 = Counter64: 19020117", ".9.8.97.112.112.95.112.111.111.108 = Counter64: 19021117");
			// The expected NsHttpTest values 1200 and 1100 are exactly the growth of these two
			// counters (8932800 − 8931600 and 8812300 − 8811200).
			change("48.67.0 = Counter64: 8931600", "48.67.0 = Counter64: 8932800");
			change("48.45.0 = Counter64: 8811200", "48.45.0 = Counter64: 8812300");
			change("1.14.1 = Counter32: 1048576000", "1.14.1 = Counter32: 1153433600");
			change("1.13.2 = Counter32: 120554", "1.13.2 = Counter32: 121554");
			f5.executeTest(); ns.executeTest(); rzd.executeTest();
		});
		// [1-9][0-9.]* demands a positive value without fixing it, since rates depend on the time
		// between reads. Columns whose counters were not edited must read 0, 412 and 57 stay the
		// same across reads, and the last RZDWLANInfoTest column stays -5 on the second read.
		assertTrue(rows.contains("F5PoolsTest\t+web_pool\t-5\t-5\t-5\t-5\t412\t-5\n")
				&& found(rows, "^F5PoolsTest\t\\+web_pool\t[1-9][0-9.]*\t0\t0\t0\t412\t0$")
				&& found(rows, "^F5PoolsTest\t\\+app_pool\t0\t0\t[1-9][0-9.]*\t0\t57\t0$")
				&& rows.contains("NsHttpTest\t+\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n")
				&& rows.contains("NsHttpTest\t+\t1200\t0\t0\t0\t0\t0\t0\t1100\t0\t0\t0\n")
				&& rows.contains("RZDWLANInfoTest\t+Corp-WiFi\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n")
				&& found(rows, "^RZDWLANInfoTest\t\\+Corp-WiFi\t38\t0\t[1-9][0-9.]*\t0\t0\t0\t0\t0\t0\t0\t-5$")
				&& found(rows, "^RZDWLANInfoTest\t\\+Guest-WiFi\t6\t0\t0\t0\t[1-9][0-9.]*\t0\t0\t0\t0\t0\t-5$"), rows);
	}

	/** A WLAN that appears between two reads starts at -5 and the others still report */
	@Test
	void ruckusWlanAppearingBetweenReads() throws Exception
	{
		RZDWLANInfoTest rzd = new RZDWLANInfoTest(args());
		printed(() -> rzd.executeTest());
		// Adds a third WLAN name right after the second one's line. The new WLAN has no earlier
		// sample and prints -5 in all eleven columns, including the first, while Corp-WiFi keeps
		// its 38.
		change("108.2 = STRING: \"Guest-WiFi\"", "108.2 = STRING: \"Guest-WiFi\"\n.1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.108.3 = STRING: \"Lab-WiFi\"");
		String rows = printed(() -> rzd.executeTest());
		assertTrue(rows.contains("RZDWLANInfoTest\t+Lab-WiFi\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n") && rows.contains("RZDWLANInfoTest\t+Corp-WiFi\t38\t"), rows);
	}

	/** Ruckus ZoneDirector WLAN configuration */
	@Test
	void ruckusWlanConfiguration()
	{
		String rows = printed(() -> new RZDWlanInfoTest_cf(args()).executeTest());
		assertTrue(rows.contains("RZDWlanInfoTest_cf\t+Corp-WiFi\t10\t04:4f:aa:0c:81:18\tDisabled\tYes\tNo\tAlways on\tNo\n")
				&& rows.contains("RZDWlanInfoTest_cf\t+Guest-WiFi\t20\t04:4f:aa:0c:81:1c\tEnabled\tNo\tYes\tOffice hours\tYes\n"), rows);
	}

	/** 3Com/H3C boards (memory, state, temperature), processes, ports, users, VLANs */
	@Test
	void threeComSwitch()
	{
		// Worked check for TriComMemUtilTest: 256 − 161.28 = 94.72, which is 37% of 256, and 128 −
		// 96 = 32, which is 25% of 128.
		String rows = printed(() -> { new TriComMemUtilTest(args()).executeTest(); new TriComProcessTest(args("-Show_Process", "all")).executeTest(); new TriComSlotDetail_cf(args()).executeTest(); new TriComSwitchStTest(args()).executeTest(); new TriComTempTest(args()).executeTest(); new TriComUserStateTest(args()).executeTest(); new TriComVlanTest_cf(args()).executeTest(); });
		assertTrue(rows.contains("TriComMemUtilTest\t+Board 1\t256\t161.28\t37\n") && rows.contains("TriComMemUtilTest\t+Board 2\t128\t96\t25\n")
				&& rows.contains("TriComProcessTest\t+VIDL\t86\n") && rows.contains("TriComProcessTest\t+ROUT\t0\n")
				&& rows.contains("TriComSlotDetail_cf\t+GigabitEthernet1/0/1\t1000BASE-T\tNormal\tEnable\n")
				&& rows.contains("TriComSlotDetail_cf\t+GigabitEthernet1/0/2\t1000BASE-X SFP\tNot-installed\tDisable\n")
				&& rows.contains("TriComSwitchStTest\t+Board 1\t2\n") && rows.contains("TriComTempTest\t+Board 2\t38\n")
				&& rows.contains("TriComUserStateTest\t+\t2\t1\n")
				&& rows.contains("TriComVlanTest_cf\t+VLAN 0001\tActive\t00:10:20:30:40:50\n") && rows.contains("TriComVlanTest_cf\t+servers\tActive\t00:10:20:30:40:51\n"), rows);
	}
}
