/*
 * Runs the RSA Authentication Manager jobs against a copy of rsa.walk. It checks single-instance
 * counters, deltas and rates from two reads, and per-name rows for caches, data sources and
 * instances.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** SNMP job: RSA Authentication Manager (started by the agent: constructed and run as it does). */
class SnmpRsaTest extends SnmpJobs
{
	@BeforeAll
	static void start() throws Exception
	{
		startAgent("rsa.walk");
	}

	@Test
	void exactInstanceObjects()
	{
		String rows = printed(() -> {
			new RSAAuthRequestTest(args()).executeTest();
			new RSASessionTest(args()).executeTest();
		});
		assertTrue(rows.contains("RSAAuthRequestTest\t+\t3\t8\t6\t40\t17\n") && rows.contains("RSASessionTest\t+\t14\n"), rows);
	}

	@Test
	void authenticationDeltasFromTwoReads() throws Exception
	{
		RSAAuthenticateTest test = new RSAAuthenticateTest(args());
		// The first read has nothing to diff against and prints all six columns as 0.
		assertTrue(printed(() -> test.executeTest()).contains("RSAAuthenticateTest\t+\t0\t0\t0\t0\t0\t0\n"));
		change(".2197.20.10.0 = Counter32: 1000", ".2197.20.10.0 = Counter32: 1100");
		change(".2197.20.12.0 = Counter32: 900", ".2197.20.12.0 = Counter32: 980");
		// The three counters grow by 100, 80 and 20, which are the first three expected values.
		change(".2197.20.14.0 = Counter32: 100", ".2197.20.14.0 = Counter32: 120");
		String rows = printed(() -> test.executeTest());
		// (?s) lets .* cross newlines, and the escaped + matches the literal descriptor sign.
		assertTrue(rows.matches("(?s).*RSAAuthenticateTest\t\\+\t100\t80\t20\t20\t0\t0\n.*"), rows);
	}

	@Test
	void cachesPerName()
	{
		String rows = printed(() -> new RSACacheTest(args()).executeTest());
		assertTrue(rows.contains("RSACacheTest\t+PrincipalCache\t120\t80\t35\n") && rows.contains("RSACacheTest\t+TokenCache\t450\t80\t90\n"), rows);
	}

	@Test
	void dataSourceRequestRates() throws Exception
	{
		RSADataSourceTest test = new RSADataSourceTest(args());
		// On the first read IMS has -5 in the columns where the second read reports its rate.
		assertTrue(printed(() -> test.executeTest()).contains("RSADataSourceTest\t+IMS\t-5\t-5\t-5\t10\t20\n"));
		change(".2197.20.8.1.2.1 = Counter32: 500", ".2197.20.8.1.2.1 = Counter32: 2500");
		// Raising the IMS counter by 2000 across a one-second gap gives a positive rate. Oracle's
		// unchanged counters give 0.
		Thread.sleep(1000);
		String rows = printed(() -> test.executeTest());
		String ims = rows.substring(rows.indexOf("RSADataSourceTest\t+IMS\t"));
		assertTrue(Double.parseDouble(ims.split("\t")[2]) > 0 && rows.contains("RSADataSourceTest\t+Oracle\t0\t0\t0\t10\t20\n"), rows);
	}

	@Test
	void instanceStatusText()
	{
		String rows = printed(() -> new RSAInstanceTest(args()).executeTest());
		assertTrue(rows.contains("RSAInstanceTest\t+am-primary\t100\n") && rows.contains("RSAInstanceTest\t+am-replica\t99\n"), rows);
	}
}
