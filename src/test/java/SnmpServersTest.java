import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SNMP jobs against servers.walk: Lotus Domino, GroupWise WebAccess and NetWare volumes, and the jobs
 * that report from their second read (Dell unit/stack uptime, HP Comware global state).
 */
class SnmpServersTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		startAgent("servers.walk");
	}

	static boolean found(String rows, String regex)
	{
		// MULTILINE makes ^ and $ match at each row of the capture.
		return Pattern.compile(regex, Pattern.MULTILINE).matcher(rows).find();
	}

	/** Domino memory, network ports (rates from the second read) and web server counters found by their text */
	@Test
	void lotusDomino()
	{
		String rows = printed(() -> {
			DominoMemTest mem = new DominoMemTest(args());
			DominoNetTest net = new DominoNetTest(args());
			LnWebServerTest web = new LnWebServerTest(args());
			mem.executeTest(); net.executeTest(); web.executeTest();
			// Leaves about a second between the reads the rates are taken over.
			Thread.sleep(1100);
			// Raises the TCPIP port counter by 1,024,000.
			change("7.6.1.3.1 = Counter32: 81920000", "7.6.1.3.1 = Counter32: 82944000");
			// This counter is found by its text, thousands separator included. It grows by 20.
			change("ConnectionsAccepted = 18,204", "ConnectionsAccepted = 18,224");
			mem.executeTest(); net.executeTest(); web.executeTest();
		});
		// On the first read the memory fields are -1. On the second they are 512, 192 and 320,
		// where 512 - 192 = 320. Rates only need to be positive, since the interval varies.
		assertTrue(rows.contains("DominoMemTest\t+\t-1\t-1\t-1\n") && rows.contains("DominoMemTest\t+\t512\t192\t320\n")
				&& found(rows, "^DominoNetTest\t\\+TCPIP\t[1-9][0-9.]*\t0\t0\t0\t0\t500$")
				&& rows.contains("DominoNetTest\t+NOTES\t0\t0\t0\t0\t0\t100\n")
				&& rows.contains("LnWebServerTest\t+\t-5\t-5\t12\t-5\t-5\t40\t-5\n")
				&& found(rows, "^LnWebServerTest\t\\+\t0\t[1-9][0-9.]*\t12\t0\t0\t40\t0$"), rows);
	}

	/** GroupWise WebAccess agents (rates -1 on the first read) and NetWare volume space */
	@Test
	void groupWiseAndNetWare()
	{
		// "-WebAgentName all" reports every agent, GWINTER and GWINTER2.
		String rows = printed(() -> { new GwWebAgentTest(args("-WebAgentName", "all")).executeTest(); new NwVolumeTest(args()).executeTest(); new NwVolumeSpaceTest(args()).executeTest(); });
		// 5/8 gives 62.5 % and 25/100 gives 25 %. NwVolumeTest shows those 5 and 25 multiplied by
		// 1,048,576.
		assertTrue(rows.contains("GwWebAgentTest\t+GWINTER\t-1\t-1\t64\t12\t0\n") && rows.contains("GwWebAgentTest\t+GWINTER2\t-1\t-1\t9\t3\t1\n")
				&& rows.contains("NwVolumeTest\t+SYS\t62.5\t5242880\n") && rows.contains("NwVolumeTest\t+DATA\t25\t26214400\n")
				&& rows.contains("NwVolumeSpaceTest\t+SYS\t8\t62.5\t3\t5\n") && rows.contains("NwVolumeSpaceTest\t+DATA\t100\t25\t75\t25\n"), rows);
	}

	/** Unit uptimes from TimeTicks (unit 2 rebooted between the reads) and the Comware global deltas */
	@Test
	void uptimesAndDeltasOnTheSecondRead()
	{
		String rows = printed(() -> {
			DellNSUnitUpTest ns = new DellNSUnitUpTest(args());
			DellSStackUpTest stack = new DellSStackUpTest(args());
			HPRGlobalStTest hpr = new HPRGlobalStTest(args());
			ns.executeTest(); stack.executeTest(); hpr.executeTest();
			// Unit 1 gains 6000 ticks, which is 60 s. Its 912351600 ticks are 152059 minutes.
			change("(912345600) 105 days, 14:17:36.00", "(912351600) 105 days, 14:18:36.00");
			// Unit 2 drops to 30000 ticks, so it reports 0 and its whole 300 s, which is 5
			// minutes.
			change("(36000000) 4 days, 4:00:00.00", "(30000) 0:05:00.00");
			// The counter grows by 10,485,760, which is 10 × 1,048,576 and is reported as 10.
			change("2.30.1.3.2.0 = Counter64: 5242880000", "2.30.1.3.2.0 = Counter64: 5253365760");
			ns.executeTest(); stack.executeTest(); hpr.executeTest();
		});
		// The first read's rows hold -5 where the second read reports values.
		assertTrue(rows.contains("DellNSUnitUpTest\t+Unit-1\t-5\t-5\t-5\t-5\n")
				&& rows.contains("DellNSUnitUpTest\t+Unit-1\t100\t1\t60\t152059\n") && rows.contains("DellNSUnitUpTest\t+Unit-2\t100\t0\t300\t5\n")
				&& rows.contains("DellSStackUpTest\t+Unit-1\t1\t60\t152059\n") && rows.contains("DellSStackUpTest\t+Unit-2\t0\t300\t5\n")
				&& rows.contains("HPRGlobalStTest\t+\t17\t-5\t-5\t-5\t-5\t-5\t-5\n") && rows.contains("HPRGlobalStTest\t+\t17\t10\t0\t0\t0\t0\t0\n"), rows);
	}
}
