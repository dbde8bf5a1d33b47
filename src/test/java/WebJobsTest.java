import com.eg.*;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The web server jobs: Sun Web Server 7 tests (agent only, read `wadm` through the command stand-in)
 * built and run as the agent does, with their DD methods; iPlanet perfdump tests against
 * HttpStandIn; the web adapter tests over the native reporter libraries (stubs/native), the site
 * test run by its tester WebSiteTester.
 */
class WebJobsTest extends TestSupport
{
	/**
	 * The resource root, relative to the working folder; fixture paths are joined as RES + "wadm/"
	 * + name, so the trailing slash is needed.
	 */
	static final String RES = "src/test/resources/web/";

	/**
	 * Static, so it is one folder for the whole class, and the wadm install built by the first
	 * swsArgs call stays valid for the later tests.
	 */
	@TempDir
	static File dir;
	/**
	 * Every DD upload lands here as its header line followed by its lines; tests clear it before
	 * they read it.
	 */
	static List<String> uploads = Collections.synchronizedList(new ArrayList<>());
	/**
	 * The static config folders as they were at class load; the web adapter test points both at
	 * its temp config, and tearDown restores these values.
	 */
	static String configDir = EgTest.egConfigDir, agentConfigDir = EgConfigInfo.egAgentConfigDir;

	@BeforeAll
	static void setUp() throws Exception
	{
		EgTest.printRows = false;
		// Sends the DD uploads into the uploads list instead of elsewhere, so the assertions can
		// search the joined text for lines such as "DD\tSWSInstanceTest".
		EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
	}

	@AfterAll
	static void tearDown()
	{
		// Puts back the static hooks and folders changed by setUp and the tests, because they
		// outlive this class in the same JVM.
		EgTest_DD.uploader = null;
		EgTest.printRows = true;
		EgTest.egConfigDir = configDir;
		EgConfigInfo.egAgentConfigDir = agentConfigDir;
	}

	/** Each _dd method of the test's DD class, called as EgTester does for a descriptor. */
	static void dd(EgTest test, String info) throws Exception
	{
		// Unlike the inherited dd, this builds the DD object with test.entity and calls every
		// public _dd method that takes 11 arguments, with info as given (no "+") and the test's
		// siteName. The measure argument is the method name without "_dd", e.g. "Foo_dd" gives
		// "Foo".
		Object dd = Class.forName(test.getClass().getName() + "_DD").getConstructor(String.class).newInstance(test.entity);
		for (Method m : dd.getClass().getMethods())
			if (m.getName().endsWith("_dd") && m.getParameterCount() == 11)
				m.invoke(dd, "127.0.0.9", test.entity, "", test.targetHost, test.portNo, test.reportingName, info,
						m.getName().replace("_dd", ""), test.testDateAndTime, test.siteName, test);
	}

	/**
	 * Null until the first swsArgs call builds the install; swsArgs is synchronized, so it is
	 * built only once.
	 */
	static File wadmInstall;

	/** A Web Server 7 install whose bin/wadm is the command stand-in printing the fixtures of resources/web/wadm. */
	static synchronized String[] swsArgs(String... more) throws Exception
	{
		if (wadmInstall == null)
		{
			// bin holds the password file and the wadm script; the wadm folder holds the fixtures;
			// stub holds a link named wadm to stubs/cmd/_stub.
			File install = new File(dir, "sws"), bin = new File(install, "bin"), fixtures = new File(dir, "wadm"), real = new File(dir, "stub");
			bin.mkdirs();
			fixtures.mkdirs();
			real.mkdirs();
			Files.writeString(new File(bin, "pw").toPath(), "wadm_password=secret\n");
			Files.createSymbolicLink(new File(real, "wadm").toPath(), new File("stubs/cmd/_stub").getAbsoluteFile().toPath());
			File wadm = new File(bin, "wadm");
			// The script sets EG_CMD_FIXTURES to the fixture folder and execs the link, keeping
			// every argument through "$@".
			Files.writeString(wadm.toPath(), "#!/bin/sh\nEG_CMD_FIXTURES='" + fixtures + "' exec '" + real + "/wadm' \"$@\"\n");
			wadm.setExecutable(true);
			// These are the options the tests must pass to wadm, built from the -User,
			// -PasswdFile, -AdminServer, -AdminPort and -Config values below. Fixture keys must
			// match them character for character, so a change to the args needs a change here too.
			String auth = "--user=admin --password-file=" + bin + "/pw --host=127.0.0.1 --port=8989 --config=cfg1";
			// The arguments carry no subcommand, so fixture prepends "list-instances ".
			fixture("list-instances.out", auth + " --all --ssl=false");
			// One key gets two files, .1.out and .2.out, where a plain key gets .out: one output
			// for each of the two polls.
			fixture("config-stats.1.out", "get-config-stats " + auth + " --node=node1 --ssl=false", ".1.out");
			fixture("config-stats.2.out", "get-config-stats " + auth + " --node=node1 --ssl=false", ".2.out");
			fixture("list-virtual-servers.out", "list-virtual-servers " + auth + " --no-ssl");
			for (String vs : new String[] {"shop", "blog"})
			{
				fixture("list-webapps-" + vs + ".out", "list-webapps " + auth + " --vs=" + vs);
				// For shop this copies vs-stats-shop.1.out as a .1.out file; for blog, ".1" is
				// dropped, giving vs-stats-blog.out as a plain .out. The two calls register the
				// same output with and without --node=node1, for the configuration tests and the
				// node tests.
				fixture("vs-stats-shop.1.out".replace("shop", vs).replace(".1", vs.equals("shop") ? ".1" : ""),
						"get-virtual-server-stats " + auth + " --vs=" + vs + " --ssl=false", vs.equals("shop") ? ".1.out" : ".out");
				fixture("vs-stats-shop.1.out".replace("shop", vs).replace(".1", vs.equals("shop") ? ".1" : ""),
						"get-virtual-server-stats " + auth + " --node=node1 --vs=" + vs + " --ssl=false", vs.equals("shop") ? ".1.out" : ".out");
			}
			fixture("vs-stats-shop.2.out", "get-virtual-server-stats " + auth + " --vs=shop --ssl=false", ".2.out");
			fixture("vs-stats-shop.2.out", "get-virtual-server-stats " + auth + " --node=node1 --vs=shop --ssl=false", ".2.out");
			// Each entry is {virtual server, URI, fixture suffix}; the URI "/" becomes "_" in the
			// key.
			String[][] apps = {{"shop", "/", "root"}, {"shop", "/cart", "cart"}, {"blog", "/", "root"}};
			for (String[] app : apps)
			{
				fixture("webapp-stats-" + app[0] + "-" + app[2] + ".out", "get-webapp-stats " + auth + " --vs=" + app[0] + " --uri=" + app[1] + " --ssl=false");
				// The node variant of every web app shares one fixture.
				fixture("node-webapp-stats.out", "get-webapp-stats " + auth + " --node=node1 --vs=" + app[0] + " --uri=" + app[1] + " --ssl=false");
			}
			wadmInstall = install;
		}
		// "-period 1" is what twoPolls and the other tests rely on when they sleep 1100 ms between
		// polls.
		ArrayList<String> a = new ArrayList<>(List.of("-host", "127.0.0.1", "-port", "8989", "-rptName", "sws1", "-User", "admin",
				"-PasswdFile", "pw", "-AdminServer", "127.0.0.1", "-AdminPort", "8989", "-Config", "cfg1", "-SSL", "false",
				"-Webserverdir", wadmInstall.getPath(), "-period", "1"));
		a.addAll(List.of(more));
		return a.toArray(new String[0]);
	}

	/** Copies a fixture under the name the command stand-in looks up for `wadm <args>`. */
	static void fixture(String resource, String args, String... suffix) throws Exception
	{
		// Files.copy without a replace option throws if the target exists, which is another reason
		// the install is built only once.
		if (!args.startsWith("list-") && !args.startsWith("get-"))
			args = "list-instances " + args;
		// Spaces and slashes become underscores, e.g. "list-webapps x --vs=shop" gives
		// "wadm__list-webapps_x_--vs=shop".
		String key = "wadm__" + args.replace(' ', '_').replace('/', '_');
		Files.copy(new File(RES + "wadm/" + resource).toPath(), new File(dir, "wadm/" + key + (suffix.length > 0 ? suffix[0] : ".out")).toPath());
	}

	/** Two polls of each test, 1 s apart (the tests share one pull of wadm a period). */
	static void twoPolls(EgTest... tests) throws Exception
	{
		for (int round = 0; round < 2; round++)
		{
			// A pause longer than the 1 s period lets the second round pull fresh wadm output and
			// report deltas against the first.
			if (round > 0)
				Thread.sleep(1100);
			for (EgTest test : tests)
				assertTrue(test.executeTest(), test.entity + ": " + test.errorMsg);
		}
	}

	@Test
	void sunWebServerNodeStatisticsAndTheirDetails() throws Exception
	{
		// "-Node node1" makes the tests send the --node=node1 commands registered in swsArgs.
		String[] args = swsArgs("-Node", "node1");
		SWSInstanceTest instance = new SWSInstanceTest(args);
		SWSProcessTest process = new SWSProcessTest(args);
		SWSJVMTest jvm = new SWSJVMTest(args);
		SWSDNSCacheTest dns = new SWSDNSCacheTest(args);
		SWSConnQueueTest queue = new SWSConnQueueTest(args);
		SWSFileCacheTest fileCache = new SWSFileCacheTest(args);
		SWSKeepAliveTest keepAlive = new SWSKeepAliveTest(args);
		SWSThreadPools pools = new SWSThreadPools(args);
		twoPolls(instance, process, jvm, dns, queue, fileCache, keepAlive, pools);

		// uptime, request rate, new errors (13 - 10), max and average (s) response time, KB/s in and out
		assertTrue(row(instance, "").matches("86400 [0-9.]+ 3 2.5 0.12 [0-9.]+ [0-9.]+"), row(instance, ""));
		// pid, resident MB, virtual MB (3 GiB), memory fraction, pools, threads, idle, JDBC pools, queues, configurations
		assertEquals("4321 200 3072 0.05 1 48 40 2 1 1", row(process, ""));
		assertTrue(row(jvm, "").contains(" 2 "), "two classes more unloaded: " + row(jvm, ""));
		// -5 marks a value with no result; none of these four may show one after two polls.
		for (EgTest t : new EgTest[] {dns, queue, fileCache, keepAlive})
			assertFalse(row(t, "") == null || row(t, "").contains("-5"), t.entity + ": " + row(t, ""));
		assertEquals(1, pools.results.size(), pools.results.keySet().toString());

		// Cleared first, so `all` holds only these three tests' DD uploads.
		uploads.clear();
		for (EgTest t : new EgTest[] {instance, process, jvm})
			dd(t, "");
		String all = String.join("\n", uploads);
		assertTrue(all.contains("OpenJDK 64-Bit Server VM") && all.contains("1.6.0_45"), all);
		assertTrue(all.contains("DD\tSWSInstanceTest") && all.contains("DD\tSWSProcessTest"), all);
	}

	@Test
	void sunWebServerVirtualServersAndWebAppsOfAConfiguration() throws Exception
	{
		String[] args = swsArgs();
		SWSHttpTest http = new SWSHttpTest(args);
		SWSWebAppTest apps = new SWSWebAppTest(args);
		twoPolls(http, apps);
		// Two rows, one for each virtual server, shop and blog.
		assertEquals(2, http.results.size(), http.results.keySet().toString());
		String shop = row(http, "shop");
		assertNotNull(shop, http.results.keySet().toString());
		assertEquals(18, shop.split(" ").length, shop);
		assertTrue(shop.contains(" 2 "), "two new errors in shop: " + shop);
		assertEquals(3, apps.results.size(), apps.results.keySet().toString());
		// Web app rows are keyed as "<virtual server>-<uri>".
		assertNotNull(row(apps, "shop-/cart"), apps.results.keySet().toString());
		assertEquals(9, row(apps, "shop-/cart").split(" ").length);
	}

	@Test
	void sunWebServerVirtualServersAndWebAppsOfANode() throws Exception
	{
		String[] args = swsArgs("-Node", "node1");
		SWSInsHttpTest http = new SWSInsHttpTest(args);
		SWSInsWebAppTest apps = new SWSInsWebAppTest(args);
		twoPolls(http, apps);
		assertEquals(2, http.results.size(), http.results.keySet().toString());
		assertEquals(3, apps.results.size(), apps.results.keySet().toString());
		// Three -5 values in a row would mean a web app had no baseline from the first poll.
		for (Object key : apps.results.keySet())
			assertFalse(String.join(" ", ((EgResultSet) apps.results.get(key)).values).contains("-5 -5 -5"), key.toString());
	}

	/** A virtual server new on the second poll has no baseline yet: no deltas (-5), not its lifetime counters. */
	@Test
	void sunWebServerVirtualServerNewAfterTheFirstPoll() throws Exception
	{
		EgTest[] tests = {new SWSHttpTest(swsArgs()), new SWSInsHttpTest(swsArgs("-Node", "node1"))};
		// The list-virtual-servers fixture is cut to shop for the first poll. The finally block
		// restores both servers, because later tests share this temp folder.
		File list = new File(dir, "wadm").listFiles((d, name) -> name.startsWith("wadm__list-virtual-servers"))[0];
		Files.writeString(list.toPath(), "shop\n");
		try
		{
			for (EgTest test : tests)
				assertTrue(test.executeTest(), test.errorMsg);
		}
		finally
		{
			Files.writeString(list.toPath(), "shop\nblog\n");
		}
		// Waits past the 1 s period so the second poll reads fresh output.
		Thread.sleep(1100);
		for (EgTest test : tests)
		{
			assertTrue(test.executeTest(), test.errorMsg);
			// blog first appears on this poll, so its first three values are -5; the 4 that
			// follows is not a delta.
			assertTrue(row(test, "blog").startsWith("-5 -5 -5 4 "), test.entity + ": " + row(test, "blog"));
		}
	}

	@Test
	void iPlanetPerfdumpQueueKeepAliveSessionsAndCache() throws Exception
	{
		// The perfdump page is written as pages/.perf for HttpStandIn to serve.
		File pages = new File(dir, "perf");
		pages.mkdirs();
		int port = freePort();
		HttpServer server = HttpStandIn.start("127.0.0.1", port, pages);
		try
		{
			String[] args = {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "iws", "-period", "60"};
			EgTest[] tests = {new ConnQueueTest(args), new KeepAliveTest(args), new SessionInfoTest(args), new CacheInfoTest(args)};
			String page = Files.readString(new File(RES + "perfdump.txt").toPath());
			for (int round = 0; round < 2; round++)
			{
				// Between rounds, queued goes 100 to 130, sessions 40 to 48, and entries 500 to
				// 520.
				Files.writeString(new File(pages, ".perf").toPath(), page.replace("%QUEUED%", round == 0 ? "100" : "130")
						.replace("%SESSIONS%", round == 0 ? "40" : "48").replace("%ENTRIES%", round == 0 ? "500" : "520"));
				for (EgTest t : tests)
					t.executeTest();
			}
			// The 30 is the queued delta, 130 - 100.
			assertTrue(row(tests[0], "").matches("2 9 4096 30 0\\.3499[0-9]*"), row(tests[0], ""));
			assertEquals("12 256 340 3 7 30", row(tests[1], ""));
			// 8 is the sessions delta, 48 - 40.
			assertEquals("5 8 128", row(tests[2], ""));
			// 20 is the entries delta, 520 - 500.
			assertEquals("1 20 1024 75 30", row(tests[3], ""));
			// a session counter that fell (the server restarted) is no count of sessions created
			Files.writeString(new File(pages, ".perf").toPath(), page.replace("%QUEUED%", "130").replace("%SESSIONS%", "10").replace("%ENTRIES%", "520"));
			tests[2].executeTest();
			// Sessions fell from 48 to 10; the test reports -5 instead of -38.
			assertEquals("5 -5 128", row(tests[2], ""));
		}
		finally
		{
			// Stops the server even when an assertion fails, so its port is released.
			server.stop(0);
		}
	}

	@Test
	void webAdapterTotalsSitesAndTransactionsFromTheReporterLibraries() throws Exception
	{
		File config = new File(dir, "config");
		config.mkdirs();
		EgTest.egConfigDir = config.getPath() + "/";
		EgConfigInfo.egAgentConfigDir = EgTest.egConfigDir;
		// shmId 4711 ties this adapter to the file shm.4711 below.
		Files.writeString(new File(config, "webadapter.ini.8080").toPath(), "[WebAdapterData]\nshmId=4711\nnumStructures=64\nlisten=*:8080\n");
		Files.writeString(new File(config, "eg_topology.ini").toPath(), "[WEB_SITES]\nwww.shop.com=shop.com\nwww.blog.com=\n"
				+ "[SERVER_SITES]\nweb1:8080=www.shop.com,www.blog.com\n[TRANSACTIONS:www.shop.com]\ncheckout=/cart/*\nimages=*.gif\n");
		File shm = new File(System.getenv("EG_WEBADAPTER_DIR"), "shm.4711");
		shm.getParentFile().mkdirs();
		// The first poll's single request gives the baseline.
		Files.writeString(shm.toPath(), "# host uri status sent received seconds [aborted]\nwww.shop.com / 200 1000 100 0.1\n");

		String[] args = {"-host", "127.0.0.1", "-port", "8080", "-rptName", "web1", "-period", "1"};
		WebServerTest total = new WebServerTest(args);
		WebSiteTransactionTest transactions = new WebSiteTransactionTest(args);
		// Fills in by hand what WebSiteTransactionTester does in the agent run.
		transactions.reportingNames.add("web1");
		List<String> lines = Collections.synchronizedList(new ArrayList<>());
		// Each output round is recorded as a "round" marker followed by its lines.
		WebSiteTester tester = new WebSiteTester(new ThreadGroup("web"), "WebSiteTest", null, null, null, null)
		{
			public void outputResults(String[] out, String mgrIp, String mgrPort)
			{
				lines.add("round");
				lines.addAll(List.of(out));
			}
		};
		tester.startTester(new String[] {"-host 127.0.0.1 -port 8080 -rptName web1"}, 1000);
		// First measure, the baseline; the loop below then waits for the tester's first round.
		assertTrue(total.executeTest() && transactions.executeTest(), total.errorMsg + " " + transactions.errorMsg);
		for (long end = System.currentTimeMillis() + 5000; !lines.contains("round") && System.currentTimeMillis() < end;)
			Thread.sleep(50);

		Files.writeString(shm.toPath(), "www.shop.com /cart/add.jsp 200 5000 300 0.2\nshop.com:8080 /cart/pay.jsp 500 200 400 0.4\n"
				+ "www.shop.com /logo.gif 304 0 100 0.01\nwww.shop.com /nothing 404 100 100 0.05 aborted\n"
				+ "www.blog.com / 200 8000 200 0.3\nwww.other.com / 200 100 100 0.1\n", StandardOpenOption.APPEND);
		Thread.sleep(200);
		assertTrue(total.executeTest() && transactions.executeTest(), total.errorMsg + " " + transactions.errorMsg);
		// rates of connections, requests, KB out and in; % errors, aborts, 3xx, 4xx, 5xx; current requests
		assertTrue(row(total, "").matches("[0-9.]+ [0-9.]+ [0-9.]+ [0-9.]+ 33\\.3[0-9]* (16\\.6[0-9]* ){4}-5"), row(total, ""));
		// rate of requests, % errors, % aborts, KB/s out, average response time (s), current requests
		String checkout = row(transactions, "www.shop.com", "checkout"), images = row(transactions, "www.shop.com", "images");
		// checkout covers /cart/add.jsp (200) and /cart/pay.jsp (500, through the shop.com:8080
		// alias): 1 of 2 errors = 50%, average time (0.2 + 0.4) / 2 = 0.3 s.
		assertTrue(checkout != null && checkout.matches("[0-9.]+ 50 0 [0-9.]+ 0\\.3[0-9]* -5"), checkout + " " + transactions.results.keySet());
		// Only /logo.gif matches *.gif; it sent 0 bytes, so KB/s out is 0 and the average time is
		// 0.01.
		assertTrue(images != null && images.matches("[0-9.]+ 0 0 0 0.01 -5"), images);

		String shop = null, blog = null;
		// A row with -1 is skipped; the loop keeps the latest row for each site.
		for (long end = System.currentTimeMillis() + 5000; (shop == null || blog == null) && System.currentTimeMillis() < end; Thread.sleep(50))
			synchronized (lines)
			{
				for (String line : lines)
					if (line.startsWith("web1\t8080\twww.shop.com\t+\t") && !line.contains("\t-1\t"))
						shop = line;
					else if (line.startsWith("web1\t8080\twww.blog.com\t+\t") && !line.contains("\t-1\t"))
						blog = line;
			}
		tester.stopTester();
		assertNotNull(shop, lines.toString());
		assertNotNull(blog, lines.toString());
		// Each value is followed by its state, so the values are at every other field from 14.
		// shop had 4 requests: errors 2 (500, 404) = 50%, and 1 each of abort, 304, 404 and 500 =
		// 25%.
		String[] f = shop.split("\t");
		// site values (each followed by its state): % errors and aborts, 3xx, 4xx, 5xx of 4 requests
		assertEquals(List.of("50", "25", "25", "25", "25"), List.of(f[14], f[16], f[18], f[20], f[22]), shop);
	}

	/** Lines of a file that start with prefix and have a first value above 0 (a measured period with connections), once there are some. */
	static List<String> linesOf(File file, String prefix, long millis) throws Exception
	{
		List<String> found = new ArrayList<>();
		// Returns as soon as a read finds a matching line, or when millis run out.
		for (long end = System.currentTimeMillis() + millis; found.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200))
			if (file.exists())
				for (String line : Files.readAllLines(file.toPath()))
					if (line.startsWith(prefix) && Double.parseDouble(line.split("\t")[6]) > 0)
						found.add(line);
		return found;
	}

	/** The agent starts WebSiteTest of tests.lst through its own tester, WebSiteTester, which uploads each site's row. */
	@Test
	void agentRunsWebSiteTestThroughItsTester() throws Exception
	{
		// A separate shm id (4712) keeps this file apart from the in-JVM test's shm.4711.
		File install = new File(dir, "agent-install"), config = new File(install, "agent/config"), mgr = new File(dir, "mgr"),
				shm = new File(dir, "agent-shm/shm.4712");
		config.mkdirs();
		mgr.mkdirs();
		shm.getParentFile().mkdirs();
		int port = freePort();
		agentConfig(config, port, "WebSiteTest 1 -host 127.0.0.1 -port 8080 -rptName web1\nWebSiteTransactionTest 1 -host 127.0.0.1 -port 8080 -rptName web1\n");
		Files.writeString(new File(config, "webadapter.ini.8080").toPath(), "[WebAdapterData]\nshmId=4712\nnumStructures=64\nlisten=*:8080\n");
		Files.writeString(new File(config, "eg_topology.ini").toPath(), "[WEB_SITES]\nwww.shop.com=shop.com\nwww.blog.com=\n"
				+ "[SERVER_SITES]\nweb1:8080=www.shop.com,www.blog.com\n[TRANSACTIONS:www.shop.com]\ncheckout=/cart*\n");
		Files.writeString(shm.toPath(), "www.shop.com / 200 1000 100 0.1\n");
		HttpServer manager = ManagerStandIn.start("127.0.0.1", port, mgr);
		// Unlike startAgent, this passes java.library.path for the native reporter libraries and
		// sets EG_WEBADAPTER_DIR in the child's environment.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"), "-DzenreroInstallDir=" + install, "EgMainAgent");
		pb.environment().put("EG_WEBADAPTER_DIR", shm.getParent());
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File(dir, "web-agent.out"));
		Process agent = pb.start();
		try
		{
			File uploads = new File(mgr, "uploads.txt");
			// The first WebSiteTest upload marks the baseline round; only then are requests
			// appended.
			for (long end = System.currentTimeMillis() + 15000; !(uploads.exists() && Files.readString(uploads.toPath()).contains("RESULTS\tWebSiteTest\n"))
					&& System.currentTimeMillis() < end;)
				Thread.sleep(200);
			// shop gets two requests, /cart (200) and /pay (500, through alias shop.com): 50%
			// errors and 50% 5xx.
			Files.writeString(shm.toPath(), "www.shop.com /cart 200 5000 300 0.2\nshop.com /pay 500 200 400 0.4\nwww.blog.com / 200 8000 200 0.3\n",
					StandardOpenOption.APPEND);
			List<String> shop = linesOf(uploads, "web1\t8080\twww.shop.com\t+\t", 10000);
			assertFalse(shop.isEmpty(), Files.readString(new File(dir, "web-agent.out").toPath()));
			// % errors, aborts, 3xx, 4xx, 5xx (each followed by its state)
			String[] f = shop.get(0).split("\t");
			assertEquals(List.of("50", "0", "0", "0", "50"), List.of(f[14], f[16], f[18], f[20], f[22]), shop.get(0));
			assertFalse(linesOf(uploads, "web1\t8080\twww.blog.com\t+\t", 5000).isEmpty());
			// WebSiteTransactionTester hands its test the reporting names: the transaction of web1's site
			assertFalse(linesOf(uploads, "web1\t8080\twww.shop.com\t+checkout\t", 5000).isEmpty());
			assertTrue(new File(install, "agent/data/WebSiteTest").isFile());
		}
		finally
		{
			// Kills the child JVM even on failure, so it does not outlive the test.
			agent.destroyForcibly();
			manager.stop(0);
		}
	}
}
