/*
 * Runs testers and their DD classes in this JVM against servers started per test: HttpStandIn
 * serves the files written under the temporary directory, JmxStandIn serves MBeans read from a
 * text file, and command builds an executable that prints prepared output. Each tester's output is
 * captured with printed and checked as tab-separated rows of test name, a descriptor starting with
 * "+", then the measures. Testers that compute rates or differences are run two or more times,
 * with short sleeps so time passes between runs. Most tests also point a tester at a port from
 * freePort that nothing serves and check its failure.
 */
import com.eg.EgTest_DD;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.management.remote.JMXConnectorServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Application server jobs against the HTTP and JMX stand-ins: ColdFusion, WebLogic (deployment
 * configuration, EJB DDs), GlassFish's JMX bases, RabbitMQ virtual hosts.
 */
class AppServerJobsTest extends TestSupport
{
	@TempDir
	File dir;
	/**
	 * Started before each test on an ephemeral port and stopped after it, so tests do not share
	 * pages.
	 */
	HttpServer http;
	int port;

	@BeforeEach
	void startHttp() throws Exception
	{
		http = HttpStandIn.start("127.0.0.1", 0, dir);
		port = http.getAddress().getPort();
	}

	@AfterEach
	void stopHttp()
	{
		http.stop(0);
	}

	/**
	 * Writes content to the file at path under dir, making its directories; HttpStandIn serves it
	 * at that path.
	 */
	private void page(String path, String content) throws Exception
	{
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), content);
	}

	@Test
	void coldfusionReportsRatesFromTheSecondRun() throws Exception
	{
		// The first run prints -1 where a measure needs an earlier run; the last three values show
		// divided by 1000, e.g. 250 → 0.25, 1500 → 1.5 and 20 → 0.02.
		page("zenrero/cftest.cfm", "<html>\ncftest:100,2,40,3,1,2048,4096,250,1500,20\n</html>\n");
		ColdfusionTest test = new ColdfusionTest(new String[] {"-host", "127.0.0.1", "-port", "8500", "-webServerPort", "" + port});
		assertTrue(printed(() -> test.executeTest()).contains("ColdfusionTest\t+\t-1\t-1\t-1\t-1\t2\t3\t-1\t0.25\t1.5\t0.02\n"));
		// The sleep gives the second run time elapsed since the first, so its rate is a positive
		// number.
		Thread.sleep(100);
		page("zenrero/cftest.cfm", "cftest:200,5,40,1,1,2048,4096,100,500,10\n");
		String row = printed(() -> test.executeTest());
		String[] v = row.trim().split("\t");
		// v[0] is the name and v[1] the "+" descriptor, so the measures start at v[2]; v[9] is the
		// eighth value, now 100 / 1000 = 0.1.
		assertTrue(Double.parseDouble(v[2]) > 0 && v[3].equals("0") && v[6].equals("5") && v[7].equals("1") && v[9].equals("0.1"), row);

		ColdfusionTest down = new ColdfusionTest(new String[] {"-host", "127.0.0.1", "-port", "8500", "-webServerPort", "" + freePort()});
		assertFalse(down.executeTest());
		assertTrue(down.errorMsg.startsWith("Error while accessing the URL"), down.errorMsg);
	}

	@Test
	void weblogicDeploymentConfigGivesARowPerSixValues() throws Exception
	{
		StringBuilder jsp = new StringBuilder("<pre>\n");
		// Six measure lines per application; the extra "partial" line below is a seventh value
		// with no complete group of six around it.
		for (String v : "app1 war Active 1 ./app1 true app2 ear Prepared 2 ./app2 false".split(" "))
			jsp.append("[eG_Measure]").append(v).append('\n');
		page("zenrero/WeblogicConfig.jsp", jsp + "[eG_Measure]partial\n");
		String[] args = {"-host", "127.0.0.1", "-port", "" + port, "-trgtHost", "127.0.0.1", "-user", "weblogic",
				"-password", "secret", "-useWarFile", "Yes", "-ssl", "false", "-url", "none"};
		String rows = printed(() -> WLDeploymentConfig_cf.main(args));
		assertTrue(rows.contains("WLDeploymentConfig_cf\t+\tapp1\twar\tActive\t1\t./app1\ttrue\n"), rows);
		assertTrue(rows.contains("WLDeploymentConfig_cf\t+\tapp2\tear\tPrepared\t2\t./app2\tfalse\n"), rows);

		// args[3] is the value after -port; a port that nothing serves makes the run fail.
		args[3] = "" + freePort();
		assertFalse(new WLDeploymentConfig_cf(args).executeTest());
	}

	@Test
	void weblogicEjbTestsRowsAndDetailedDiagnosis() throws Exception
	{
		// Each entry gives the test class, k the number of values per bean, and the name of its DD
		// method.
		Object[][] ejbTests = {
				{"WLEJBPoolsTest", 7, "Waiting_threads_dd"}, {"WLEJBPoolTest", 4, "Threads_timeout_rate_dd"},
				{"WLEJBLockTest", 4, "Threads_waiting_rate_dd"}, {"WLEJBCacheTest", 6, "Cache_hit_ratio_dd"}};
		for (Object[] ejbTest : ejbTests)
		{
			String name = (String) ejbTest[0];
			int k = (Integer) ejbTest[1];
			// For k = 4: CartBean,2.5,2.5,2.5,2.5, IdleBean,0,0,0,0 and LostBean,-1.0,3,3,3; the
			// "not a bean line" after them must yield no row.
			String cartBean = "CartBean" + ",2.5".repeat(k), idleBean = "IdleBean" + ",0".repeat(k),
					lostBean = "LostBean,-1.0" + ",3".repeat(k - 1);
			// The file name holds the whole query string the tester asks for, so HttpStandIn
			// answers that exact request with these lines.
			page("zenrero/WeblogicConfig.jsp?host=127.0.0.1&port=" + port + "&userName=weblogic&password=secret&method=get" + name,
					cartBean + "\n" + idleBean + "\n" + lostBean + "\nnot a bean line\n");
			WLEJBBase test = (WLEJBBase) Class.forName(name).getConstructor(String[].class).newInstance((Object) new String[] {
					"-host", "127.0.0.1", "-port", "" + port, "-user", "weblogic", "-password", "secret"});
			String rows = printed(() -> test.executeTest());
			// LostBean's -1.0 is printed as -1.
			assertTrue(rows.contains(name + "\t+CartBean\t2.5" + "\t2.5".repeat(k - 1) + "\n"), rows);
			assertTrue(rows.contains(name + "\t+LostBean\t-1\t3"), rows);

			// Each test's DD class is its name plus _DD and is built with the test name.
			Object dd = Class.forName(name + "_DD").getConstructor(String.class).newInstance(name);
			String out = printed(() -> {
				try
				{
					// Passes the host, the test name and the web server port in the first, seventh
					// and ninth places, and the tester whose run just read the beans.
					dd.getClass().getMethod((String) ejbTest[2], String.class, String.class, String.class, String.class, String.class,
							String.class, String.class, String.class, String.class, String.class, com.eg.EgTest.class)
							.invoke(dd, "127.0.0.1", "p1", "p2", "p3", "p4", "p5", name, "p7", "" + port, "p9", test);
				}
				catch (Exception e)
				{
					// Rethrown unchecked, so a failing DD call fails the test.
					throw new RuntimeException(e);
				}
			});
			// Only CartBean, with nonzero values, is listed, at four decimals; the all-zero
			// IdleBean and LostBean with -1 are left out.
			assertTrue(out.contains("CartBean" + EgTest_DD.fieldSep + "2.5000"), name + ": " + out);
			assertFalse(out.contains("IdleBean") || out.contains("LostBean"), name + ": " + out);
		}
	}

	/** GlassFish's bases have no test of their own; this one reads the HTTP listener's MBeans. */
	static class ListenerTest extends GlassFishBase_F
	{
		/**
		 * Subclass only to reach the base's constructor, which connects through JMX.
		 */
		ListenerTest(String[] args)
		{
			super(args);
		}
	}

	@Test
	void glassfishBaseReadsVersionAndMBeanAttributes() throws Exception
	{
		File beans = new File(dir, "beans.txt");
		// One MBean attribute per line: object name, attribute and value, separated by "|".
		Files.writeString(beans.toPath(), "amx:j2eeType=J2EEServer,name=server|serverVersion|GlassFish v2.1\n"
				+ "amx:j2eeType=X-HTTPListenerMonitor,name=http-listener-1|requestcount|120\n"
				+ "amx:j2eeType=X-HTTPListenerMonitor,name=http-listener-1|threads:busy|4\n"
				+ "amx:j2eeType=X-HTTPListenerMonitor,name=http-listener-1|threads:max|20\n"
				+ "amx:j2eeType=X-HTTPListenerMonitor,name=admin-listener|requestcount|7\n"
				+ "amx:j2eeType=X-HTTPListenerMonitor,name=admin-listener|threads:busy|1\n");
		int jmxPort = freePort();
		JMXConnectorServer jmx = JmxStandIn.start("127.0.0.1", jmxPort, beans, "admin", "adminadmin");
		try
		{
			ListenerTest test = new ListenerTest(new String[] {"-host", "127.0.0.1", "-port", "4848",
					"-JMXRemotePort", "" + jmxPort, "-user", "admin", "-password", "adminadmin"});
			// Set when the constructor reads the J2EEServer's version; with the wrong password
			// below it stays false.
			assertTrue(test.serverVersionFlag);
			// Keyed by the name property of each matching MBean, each value holding only the
			// attributes asked for.
			Hashtable results = test.getResults("amx:j2eeType=X-HTTPListenerMonitor,*", Arrays.asList("requestcount", "threads:busy"));
			assertEquals(2, results.size(), results.toString());
			assertEquals("{threads:busy=4, requestcount=120}", results.get("http-listener-1").toString());
			assertEquals("{threads:busy=1, requestcount=7}", results.get("admin-listener").toString());

			ListenerTest wrongUser = new ListenerTest(new String[] {"-host", "127.0.0.1", "-port", "4848",
					"-JMXRemotePort", "" + jmxPort, "-user", "admin", "-password", "x"});
			assertFalse(wrongUser.serverVersionFlag);
			// A failed login gives an empty table, not an exception.
			assertTrue(wrongUser.getResults("amx:*", Arrays.asList("requestcount")).isEmpty());
		}
		finally
		{
			jmx.stop();
		}
	}

	/** EgWebSphere.jsp's bean lines: instantiates, destroys, calls, calls@total ms, creates@total ms, pool size. */
	private static String beans(int n)
	{
		// For n = 2: instantiates 20, destroys 10, 200 calls taking 100000 ms, 20 creates taking
		// 4000 ms; pool sizes stay 4, 3 and 1 whatever n is.
		return "<html><pre>\n" + "bean:OrderBean:instantiates=" + 10 * n + "\nbean:OrderBean:destroys=" + 5 * n
				+ "\nbean:OrderBean:totalMethodCalls=" + 100 * n + "\nbean:OrderBean:avgMethodRt=" + 100 * n + "@" + 50000 * n
				+ "\nbean:OrderBean:avgCreateTime=" + 10 * n + "@" + 2000 * n + "\nbean:OrderBean:poolSize=4\n"
				+ "bean:CartBean:instantiates=" + 2 * n + "\nbean:CartBean:poolSize=3\n"
				+ "bean:UserBean:totalMethodCalls=" + 7 * n + "\nbean:UserBean:poolSize=1\n"
				+ "bean:shop_beanModule:totalMethodCalls=" + 107 * n + "\n</pre></html>\n";
	}

	/** The first run reports the beans found, later ones each EJB group of the topology (rates from the third). */
	@Test
	void websphereEjbGroupsFromTheJsp() throws Exception
	{
		for (int n = 1; n <= 3; n++)
			page("zenrero/zenrero/EgWebSphere.jsp." + n, beans(n));
		File config = new File(dir, "config");
		config.mkdirs();
		Files.writeString(new File(config, "eg_topology.ini").toPath(),
				"[EJB_GROUPS:WsEjbTest:was1:9080]\norders=OrderBean,CartBean\nadmin=UserBean\n");
		// The constructor reads eg_topology.ini from the static agent config directory, so that
		// directory is pointed at config only while the testers are built and restored in finally.
		String configDir = com.eg.EgConfigInfo.egAgentConfigDir;
		com.eg.EgConfigInfo.egAgentConfigDir = config.getPath() + "/";
		WsEjbTest test, down;
		try
		{
			test = new WsEjbTest(new String[] {"-host", "127.0.0.1", "-port", "9080", "-webServerPort", "" + port, "-rptName", "was1",
					"-serverHostName", "was1"});
			down = new WsEjbTest(new String[] {"-host", "127.0.0.1", "-port", "9080", "-webServerPort", "" + freePort(), "-rptName", "was1"});
		}
		finally
		{
			com.eg.EgConfigInfo.egAgentConfigDir = configDir;
		}
		// The first run has no topology groups yet and reports each bean found, with zeros.
		assertTrue(printed(() -> test.executeTest()).contains("WsEjbTest\t+OrderBean\t0\t0\t0\t0\t0\t0\n"));
		Thread.sleep(50);
		test.executeTest();
		Thread.sleep(200);
		String rows = printed(() -> test.executeTest());
		// rates of instantiations, destructions, calls; method and create time (s); pool size
		assertTrue(rows.matches("(?s).*WsEjbTest\t\\+orders\t[0-9.]+\t[0-9.]+\t[0-9.]+\t0\\.5\t0\\.2\t7\n.*"), rows);
		assertTrue(rows.matches("(?s).*WsEjbTest\t\\+admin\t0\t0\t[0-9.]+\t0\t0\t1\n.*"), rows);
		// the beans of the first run are not reported again beside the groups
		assertNull(row(test, "OrderBean"));
		// The DD of the orders group lists OrderBean with its call time 0.5000, create time 0.2000
		// and pool size 4.0.
		String dd = printed(() -> new WsEjbTest_DD("WsEjbTest").Method_call_rate_dd("127.0.0.1", "WsEjbTest", "", "127.0.0.1", "9080",
				"was1", "+orders", "Method_call_rate", test.testDateAndTime, "", test));
		assertTrue(dd.contains("OrderBean" + EgTest_DD.fieldSep) && dd.contains(EgTest_DD.fieldSep + "0.5000" + EgTest_DD.fieldSep + "0.2000"
				+ EgTest_DD.fieldSep + "4.0"), dd);
		// a failed poll (no page), then a good one: the groups again, rates start over
		new File(dir, "zenrero/zenrero/EgWebSphere.jsp.3").delete();
		assertFalse(test.executeTest());
		// beans(4) as the next page: after the failed poll the rates restart at 0 and only the
		// pool size 7 shows.
		page("zenrero/zenrero/EgWebSphere.jsp.3", beans(4));
		rows = printed(() -> test.executeTest());
		assertTrue(rows.contains("WsEjbTest\t+orders\t0\t0\t0\t0\t0\t7\n"), rows);

		// With nothing listening the first run still returns true; the second returns false with
		// the message checked.
		assertTrue(down.executeTest());
		assertFalse(down.executeTest());
		assertTrue(down.errorMsg.startsWith("Measures from eG WebSphere monitoring component is null"), down.errorMsg);
	}

	/** Counts of the P4 provider per cluster node, read by the monitor reader (command stand-in), as differences from the second run. */
	@Test
	void sapP4ProviderUsagePerNode() throws Exception
	{
		File fixtures = new File(dir, "monitor");
		fixtures.mkdirs();
		// Output of the monitor reader for the first and second run; Server 1 has no
		// FailedRequestsCount line.
		for (int n = 1; n <= 2; n++)
			Files.writeString(new File(fixtures, "sapwas-monitor." + n + ".out").toPath(),
					"Server 0 0_12345|\"/Services/P4 Provider/ExportedRemoteObjectsCount\"|" + 40 * n + "\n"
					+ "Server 0 0_12345|\"/Services/P4 Provider/RequestsCount\"|" + 1000 * n + "\n"
					+ "Server 0 0_12345|\"/Services/P4 Provider/FailedRequestsCount\"|" + (n == 1 ? 3 : 5) + "\n"
					+ "Server 1 1_12346|\"/Services/P4 Provider/ExportedRemoteObjectsCount\"|12\n"
					+ "Server 1 1_12346|\"/Services/P4 Provider/RequestsCount\"|" + 100 * n + "\n");
		File reader = command(dir, "sapwas-monitor", fixtures);
		P4UsageTest test = new P4UsageTest(new String[] {"-host", "127.0.0.1", "-port", "50004", "-monitorCmd", reader.getPath()});
		// The first run only stores the counts and prints nothing.
		assertEquals("", printed(() -> test.executeTest()));
		String rows = printed(() -> test.executeTest());
		// exported objects as they are; new requests and failed requests
		assertTrue(rows.contains("P4UsageTest\t+Server 0 0_12345\t80\t1000\t2\n"), rows);
		assertTrue(rows.contains("P4UsageTest\t+Server 1 1_12346\t12\t100\t-5\n"), rows);

		// A command path that does not exist: neither run prints a row.
		P4UsageTest down = new P4UsageTest(new String[] {"-host", "127.0.0.1", "-port", "50004", "-monitorCmd", dir + "/none"});
		down.executeTest();
		assertEquals("", printed(() -> down.executeTest()));
	}

	private static String vhosts(int published, int delivered)
	{
		// Only the "/" host has message_stats, so orders has no publish, deliver or ack counts.
		return "[{\"name\":\"/\",\"messages_ready\":3,\"messages_unacknowledged\":1,\"messages\":4,"
				+ "\"message_stats\":{\"publish\":" + published + ",\"deliver\":" + delivered + ",\"ack\":" + delivered + "}},"
				+ "{\"name\":\"orders\",\"messages_ready\":0,\"messages_unacknowledged\":0,\"messages\":0}]";
	}

	@Test
	void rabbitmqVirtualHostsReportCountsAndDeltas() throws Exception
	{
		page("api/vhosts", vhosts(100, 90));
		RabMQVHostTest test = new RabMQVHostTest(new String[] {"-host", "127.0.0.1", "-port", "" + port, "-user", "guest", "-password", "guest"});
		test.executeTest();
		Thread.sleep(100);
		page("api/vhosts", vhosts(160, 150));
		String rows = printed(() -> test.executeTest());
		// Takes the "/" row: name, descriptor and 25 measures, 27 fields.
		String[] root = rows.substring(rows.indexOf("RabMQVHostTest\t+/\t")).split("\n")[0].split("\t");
		assertEquals(27, root.length, rows);
		assertEquals(List.of("3", "1", "4"), Arrays.asList(root).subList(2, 5));
		assertTrue(Double.parseDouble(root[5]) > 0, rows);
		// The 60s are differences between the two runs: 160 − 100 published, 150 − 90 delivered
		// and acked.
		assertEquals(List.of("60", "0", "0", "60", "60"), Arrays.asList(root).subList(16, 21));
		assertTrue(rows.contains("RabMQVHostTest\t+orders\t0\t0\t0\t0\t"), rows);
	}

	@Test
	void rabbitmqUnreachableBrokerFallsBackToTheClusterNodes() throws Exception
	{
		page("api/vhosts", vhosts(10, 5));
		int down = freePort();
		File config = new File(dir, "install/agent/config");
		config.mkdirs();
		// The nodes file, named after the broker's host and unreachable port, lists a node with
		// the HTTP server's port after "#", which the tester tries next.
		Files.writeString(new File(config, "rabbitmq_nodes_127.0.0.1_" + down).toPath(), "rabbit@127.0.0.1#" + port + "\n");
		// Runs the tester's main in its own JVM with zenreroInstallDir set, so it reads this
		// install tree's config; stderr is merged into stdout.
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-DzenreroInstallDir=" + new File(dir, "install"), "RabMQVHostTest", "-host", "127.0.0.1", "-port", "" + down,
				"-isCluster", "true").redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child never blocks on a full pipe.
		String out = new String(main.getInputStream().readAllBytes());
		main.waitFor();
		assertTrue(out.contains("Trying connection for cluster using 127.0.0.1:" + port), out);
		assertTrue(out.contains("Measure adding Info : / measurelist : [3.0, 1.0, 4.0, "), out);
		assertTrue(out.contains("Measure adding Info : orders measurelist : [0.0, 0.0, 0.0, "), out);
	}
}
