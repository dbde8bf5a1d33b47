/*
 * Checks that the middleware monitoring test classes turn command output, JMX attributes, an HTTP
 * statistics page and agent files into the expected tab-separated rows. Each row reads name, then
 * "+" and a key, then values. Each test builds its source in the per-test directory, runs the test
 * objects, and matches the text that the inherited printed helper returns. Several tests run the
 * same objects twice, with a pause or a changed source in between, because some columns need a
 * previous run. Tests that change static agent settings restore them in finally so later tests see
 * the original values.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.management.remote.JMXConnectorServer;

import com.sun.net.httpserver.HttpServer;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTest_DD;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Middleware jobs: Oracle 9iAS (dmstool) and OC4J (JMX), Tuxedo (tux.sh/tmadmin) and the PeopleSoft
 * Tuxedo files, the Siebel Web Server Extension's statistics page; on outputs written in
 * src/test/resources/mw/ or here.
 */
class MwJobsTest extends TestSupport
{
	/**
	 * JUnit injects a new directory for each test method and deletes it afterwards, so the
	 * fixtures copied or written here never collide between tests.
	 */
	@TempDir
	File dir;

	/** The fields of the printed row that starts with start. */
	private static String[] row(String printed, String start)
	{
		// The first occurrence wins, so start must be specific enough (including its trailing tab)
		// not to match an earlier row's prefix.
		int at = printed.indexOf(start);
		assertTrue(at >= 0, start + " in " + printed);
		// Only the first line after start is kept, so index 0 is the test name, index 1 the "+key"
		// field, and values begin at index 2.
		return printed.substring(at).split("\n")[0].split("\t");
	}

	/** The files of mw/<fixtures> and the command stand-in as cmd, in bin. */
	private static void commandWithOutputs(File bin, String cmd, String fixtures) throws Exception
	{
		// Creates the parent directories too, because the home directory under the temp dir does
		// not exist yet.
		bin.mkdirs();
		// Every file in the named fixture directory is copied flat into bin, next to the command
		// that the test classes run.
		try (Stream<Path> files = Files.list(new File("src/test/resources/mw/" + fixtures).toPath()))
		{
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, bin.toPath().resolve(f.getFileName()));
		}
		// Files.copy without options fails if the target exists, so each call needs a bin without
		// a file named cmd; the copy is made executable so the test classes can run it.
		Files.copy(new File("stubs/cmd/_stub").toPath(), new File(bin, cmd).toPath()).toFile().setExecutable(true);
	}

	@Test
	void oracle9iasDmsTablesGiveRowsPerConnectionCacheAndWebModule() throws Exception
	{
		File home = new File(dir, "oracle");
		commandWithOutputs(new File(home, "bin"), "dmstool", "9ias");
		// The same argument array goes to both test objects, so both find dmstool under the given
		// home's bin directory.
		String[] args = {"-host", "127.0.0.1", "-port", "7777", "-homeDir", home.getPath(), "-request_port", "6003"};
		O9iConnCacheTest cache = new O9iConnCacheTest(args);
		O9iWebModuleTest web = new O9iWebModuleTest(args);
		String first = printed(() -> {
			cache.executeTest();
			web.executeTest();
		});
		assertTrue(first.contains("O9iConnCacheTest\t+jdbc/OracleDS\t6\t16\t-1\t-1\n"), first);
		assertTrue(first.contains("O9iConnCacheTest\t+jdbc/HRDS\t-5\t0\t-1\t-1\n"), first);
		assertTrue(first.contains("O9iWebModuleTest\t+shop\t4\t-1\t-2\t0.105\t-2\t-2\n"), first);
		// The pause makes the time between the two runs nonzero, because the second run's values
		// are computed against the first.
		Thread.sleep(200);
		String second = printed(() -> {
			cache.executeTest();
			web.executeTest();
		});
		// ds[2] is the first value column, so the assertion below checks that the count stays 6
		// while column 4 becomes positive.
		String[] ds = row(second, "O9iConnCacheTest\t+jdbc/OracleDS\t");
		assertTrue(ds[2].equals("6") && Double.parseDouble(ds[4]) > 0, second);
		// Column 5 must be a tenth of column 4; for example 2.5 in column 4 requires 0.25 in
		// column 5, within 0.001.
		assertEquals(Double.parseDouble(ds[4]) / 10, Double.parseDouble(ds[5]), 0.001, second);
		// The columns that printed -1 on the first run print 0 once there is an earlier sample to
		// compare with.
		assertTrue(second.contains("O9iConnCacheTest\t+jdbc/HRDS\t-5\t0\t0\t0\n"), second);
		assertTrue(Double.parseDouble(row(second, "O9iWebModuleTest\t+shop\t")[3]) > 0, second);
		assertTrue(second.contains("\t0.025\t0.105\t0.0015\t0.001\n"), second);
		assertTrue(second.contains("O9iWebModuleTest\t+admin\t0\t0\t0\t0.02\t0\t0\n"), second);
	}

	@Test
	void oc4jMBeansGiveARowPerResource() throws Exception
	{
		File beans = new File(dir, "mbeans.txt");
		// The fixture is copied because the test later rewrites one attribute in place, and the
		// shared resource must stay unchanged.
		Files.copy(new File("src/test/resources/mw/oc4j/mbeans.txt").toPath(), beans.toPath());
		int port = freePort();
		// Serves the attributes listed in the copied file over JMX on the free port, with the user
		// and password that the args below repeat.
		JMXConnectorServer jmx = JmxStandIn.start("127.0.0.1", port, beans, "oc4jadmin", "welcome1");
		try
		{
			String[] args = {"-host", "127.0.0.1", "-port", "" + port, "-user", "oc4jadmin", "-password", "welcome1", "-autoDiscovery", "true"};
			StringBuilder rows = new StringBuilder();
			OC4JDriverTest driver = new OC4JDriverTest(args);
			for (String name : new String[] {"OC4JJMSTest", "OC4JJSPTest", "OC4JJTATest", "OC4JSFSBTest", "OC4JSLSBTest",
					"OC4JServletTest", "OC4JThreadPoolTest", "OC4JWebContextsTest"})
			{
				// Each test class is built by name through its String[] constructor; the cast
				// means every listed class must extend OC4JBase.
				OC4JBase test = (OC4JBase) Class.forName(name).getConstructor(String[].class).newInstance((Object) args);
				String printed = printed(() -> test.executeTest());
				// Splitting on the name followed by a tab and "+" gives one more piece than there
				// are rows, so 2 means exactly two resource rows per class.
				assertEquals(2, printed.split(name + "\t\\+").length - 1, printed);
				rows.append(printed);
			}
			assertTrue(rows.indexOf("OC4JJMSTest\t+orders\t100\t90\t10\t-5\t-5\t-5\t-5\t2\t-5\t-5\t1\n") >= 0, rows.toString());
			assertTrue(rows.indexOf("OC4JJSPTest\t+index.jsp\t-1\t2\t-1\t0.2\t-5\n") >= 0, rows.toString());
			assertTrue(rows.indexOf("OC4JJTATest\t+JTA\t3\t4\t-5\t0.5\t60\t-5\t50\t30\n") >= 0, rows.toString());
			assertTrue(rows.indexOf("OC4JSFSBTest\t+CartBean\t10\t0.5\t-5\t0\t6\t2\t0.2\t-5\t0\n") >= 0, rows.toString());
			assertTrue(rows.indexOf("OC4JThreadPoolTest\t+http\t20\t5\t40\t60\t100\t3\n") >= 0, rows.toString());
			assertTrue(rows.indexOf("OC4JWebContextsTest\t+shop\t12\t0.5\t900\t0\t2\t0.1\n") >= 0, rows.toString());
			String first = printed(() -> driver.executeTest());
			assertTrue(first.contains("OC4JDriverTest\t+OracleDS\t40\t30\t20\t6\t4\t1\t1.5\t30\n"), first);
			assertTrue(first.contains("OC4JDriverTest\t+HrDS\t5\t-5\t10\t0\t5\t-5\t-5\t0\n"), first);
			// Raising the counter from 40 to 46 between runs makes the second OracleDS row print 6
			// in its first column and 0 in its second, where the first run printed 40 and 30.
			Files.writeString(beans.toPath(), Files.readString(beans.toPath()).replace("CreateConnectionCount|40", "CreateConnectionCount|46"));
			String second = printed(() -> driver.executeTest());
			assertTrue(second.contains("OC4JDriverTest\t+OracleDS\t6\t0\t20\t6\t4\t1\t1.5\t30\n"), second);
		}
		finally
		{
			// Stopping in finally releases the port even when an assertion fails.
			jmx.stop();
		}
	}

	/** A SWSE statistics page; n scales the counters. */
	private static String swseStats(int n)
	{
		// Builds a three-column HTML table; rows for the two application paths are appended after
		// the seven global events.
		StringBuilder page = new StringBuilder("<html><body><h2>System Stats</h2><table>\n<tr><th>Event</th><th>Total Value</th><th>Mean Value</th></tr>\n");
		String[][] events = {{"Anonymous sessions requested from the pool", "" + 50 * n, "1 per sec"},
				{"Anonymous sessions returns to the pool", "" + 40 * n, "1 per sec"}, {"Anon Session Removed (Timeout etc)", "" + 2 * n, "0 per sec"},
				{"Open Session Time", "" + 2000 * n, 20 * n + " (100 ms)"}, {"Close Session Time", "" + 500 * n, 10 * n + " (50 ms)"},
				{"Response Time (waiting for service event)", "" + 9000 * n, 300 * n + " (30 ms)"},
				{"Request Time (waiting for service method to process)", "" + 6000 * n, 300 * n + " (20 ms)"}};
		for (String app : new String[] {"callcenter_enu", "sales_enu"})
		{
			// The first application gets three times the counters of the second, so for n = 2 its
			// "/callcenter_enu/" total is 100 * 3 * 2 = 600 against 200.
			int k = app.startsWith("c") ? 3 : 1;
			// The array grows by four slots per application, and the four rows are written into
			// those last slots.
			events = java.util.Arrays.copyOf(events, events.length + 4);
			events[events.length - 4] = new String[] {"/" + app + "/", "" + 100 * k * n};
			events[events.length - 3] = new String[] {"/" + app + "/ Session Lifespan", "" + 3600 * k * n, 12 * n + " (300 s)"};
			events[events.length - 2] = new String[] {"/" + app + "/InitLock", "" + 40 * k * n, 8 * k * n + " (5 ms)"};
			events[events.length - 1] = new String[] {"/" + app + "/anonSessionLock", "" + 10 * k * n, 5 * k * n + " (2 ms)"};
		}
		// Rows with two fields produce a row with only two cells; the rest produce three.
		for (String[] row : events)
			page.append("<tr><td>").append(String.join("</td><td>", row)).append("</td></tr>\n");
		return page.append("</table></body></html>\n").toString();
	}

	@Test
	void siebelStatisticsPageGivesAccessEventsAndLocks() throws Exception
	{
		// The page sits under an application directory, and the HTTP server serves files from the
		// whole temp directory.
		File page = new File(dir, "callcenter_enu/_stats.swe");
		page.getParentFile().mkdirs();
		Files.writeString(page.toPath(), swseStats(1));
		// Port 0 lets the server pick a free port, which is read back from its address for the
		// args.
		HttpServer http = HttpStandIn.start("127.0.0.1", 0, dir);
		try
		{
			String[] args = {"-host", "127.0.0.1", "-port", "" + http.getAddress().getPort()};
			SiebelAccessTest access = new SiebelAccessTest(args);
			SiebelEventTest events = new SiebelEventTest(args);
			SiebelLocksTest locks = new SiebelLocksTest(args);
			Runnable all = () -> {
				access.executeTest();
				events.executeTest();
				locks.executeTest();
			};
			String first = printed(all);
			assertTrue(first.contains("SiebelAccessTest\t+callcenter_enu\t-5\t-5\n") && first.contains("SiebelAccessTest\t+sales_enu\t-5\t-5\n"), first);
			// The first run gives only -5 values, and the lock test prints no row at all until it
			// has a previous sample.
			assertTrue(first.contains("SiebelEventTest\t+\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n") && !first.contains("SiebelLocksTest"), first);
			// The pause lets the page's modification time move before it is rewritten with doubled
			// counters.
			Thread.sleep(50);
			Files.writeString(page.toPath(), swseStats(2));
			String second = printed(all);
			// The values are differences between runs: the first application goes from 300 to 600
			// hits and from 10800 to 21600 lifespan, giving 300 and 10800.
			assertTrue(second.contains("SiebelAccessTest\t+callcenter_enu\t300\t10800\n") && second.contains("SiebelAccessTest\t+sales_enu\t100\t3600\n"), second);
			// The figures 100, 50, 30 and 20 are the millisecond values in parentheses on the
			// page, not the changes in totals.
			assertTrue(second.contains("SiebelEventTest\t+\t50\t2\t40\t100\t30\t50\t20\n"), second);
			Thread.sleep(50);
			Files.writeString(page.toPath(), swseStats(3));
			String third = printed(() -> locks.executeTest());
			// Between n = 2 and n = 3 the first application's InitLock total goes from 240 to 360,
			// giving 120, and its mean from 48 to 72, giving 24. The last two columns are the 5
			// and 2 ms figures.
			assertTrue(third.contains("SiebelLocksTest\t+callcenter_enu\t120\t30\t24\t15\t5\t2\n"), third);
			assertTrue(third.contains("SiebelLocksTest\t+sales_enu\t40\t10\t8\t5\t5\t2\n"), third);
		}
		finally
		{
			http.stop(0);
		}
	}

	@Test
	void tuxedoTmadminGivesPoolsConnectionsAndTransactions() throws Exception
	{
		File install = new File(dir, "install");
		commandWithOutputs(new File(install, "bin"), "tux.sh", "tuxedo");
		// The static install directory is swapped so that the test classes find tux.sh under this
		// test's bin, and it is restored in finally.
		String oldInstallDir = EgInstallInfo.installDirProp;
		EgInstallInfo.installDirProp = install.getPath();
		try
		{
			// "none" and "NULL" fill the required arguments, so only the command in bin and its
			// fixture outputs drive the results.
			String[] args = {"-host", "127.0.0.1", "-port", "NULL", "-tuxdir", "none", "-appdir", "none", "-tuxconfig", "none"};
			TuxJdbcConnTest pools = new TuxJdbcConnTest(args);
			TuxedoConnsTest conns = new TuxedoConnsTest(args);
			TuxedoTransTest trans = new TuxedoTransTest(args);
			String rows = printed(() -> {
				pools.executeTest();
				conns.executeTest();
				trans.executeTest();
			});
			assertTrue(rows.contains("TuxJdbcConnTest\t+JSVR_ORDERS:1\t4\t10\t6\t40\n") && rows.contains("TuxJdbcConnTest\t+JSVR_HR:1\t6\t8\t2\t75\n"), rows);
			assertTrue(rows.contains("TuxedoConnsTest\t+\t2\n"), rows);
			assertEquals(2, conns.orginDDArray.size());
			// The group captures the separator after the host, and each \1 requires that same
			// separator between every later field. Java takes \12 as group 1 followed by "2",
			// because only one group exists.
			assertTrue(conns.orginDDArray.get(1).toString().matches("apphost2(.+)4002\\1psadm\\12\\164\\10x0\\17"), conns.orginDDArray.toString());
			assertTrue(rows.contains("TuxedoTransTest\t+TMGACTIVE\t2\n") && rows.contains("TuxedoTransTest\t+TMGDECIDED\t1\n")
					&& rows.contains("TuxedoTransTest\t+TMGABORTED\t0\n"), rows);
		}
		finally
		{
			EgInstallInfo.installDirProp = oldInstallDir;
		}
	}

	@Test
	void peopleSoftTuxedoFilesGiveClientsAndQueues() throws Exception
	{
		String oldConfigDir = EgConfigInfo.egAgentConfigDir;
		// The agent config directory is pointed at the temp directory, ending with a slash, where
		// the files HRAPP.pclt and HRAPP.pq are written.
		EgConfigInfo.egAgentConfigDir = dir.getPath() + "/";
		try
		{
			String[] args = {"-host", "127.0.0.1", "-port", "NULL", "-APPNAME", "HRAPP"};
			PSAppTuxCltTest clients = new PSAppTuxCltTest(args);
			PSAppTuxQTest queues = new PSAppTuxQTest(args);
			Runnable both = () -> {
				clients.executeTest();
				queues.executeTest();
			};
			// Files.writeString throws checked exceptions, which a Runnable cannot declare, so
			// they are rethrown unchecked.
			Runnable write = () -> {
				try
				{
					Files.writeString(new File(dir, "HRAPP.pclt").toPath(), "> pclt\n------\n"
							+ "05/01/24 10:00:01 WEBUSR1 **:**:** 3 ICPanel\n05/01/24 10:00:01 WEBUSR1 00:00:20 1 ICScript\n"
							+ "05/01/24 10:00:02 PSADMIN 00:01:00 0 MgrGetObj\n");
					Files.writeString(new File(dir, "HRAPP.pq").toPath(), "> pq\n------\n"
							+ "05/01/24 10:00:01 2 - 4 120 PSAPPSRV\n05/01/24 10:00:01 1 - 0 35 PSQRYSRV\n");
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			};
			write.run();
			// The regex deletes every line that starts with ">", a digit or "-", so only rows,
			// which start with a letter, would remain; an empty result means neither test printed
			// a row.
			assertEquals("", printed(both).replaceAll("(?m)^[>0-9-].*\n", ""), "the first run finds the files stale");
			// The pause before rewriting identical content gives the files a later modification
			// time, which the second run accepts.
			Thread.sleep(50);
			write.run();
			String rows = printed(both);
			assertTrue(rows.contains("PSAppTuxCltTest\t+WEBUSR1\t2\n") && rows.contains("PSAppTuxCltTest\t+PSADMIN\t1\n"), rows);
			// The queue key joins the server name with the date and time of its line using
			// underscores; the two values come from the second and fourth fields of that line.
			assertTrue(rows.contains("PSAppTuxQTest\t+PSAPPSRV_05/01/24_10:00:01\t2\t4\n") && rows.contains("PSAppTuxQTest\t+PSQRYSRV_05/01/24_10:00:01\t1\t0\n"), rows);

			PSAppTuxCltTest_DD dd = new PSAppTuxCltTest_DD("PSAppTuxCltTest");
			String out = printed(() -> dd.No_of_clients_dd("127.0.0.1", "p1", "p2", "p3", "p4", "p5", "+WEBUSR1", "p7", "p8", "p9", clients));
			String sep = EgTest_DD.fieldSep;
			// The "**:**:**" time field is shown as INFINITE in the detailed output, and fields
			// are joined with the shared field separator.
			assertTrue(out.contains("05/01/24" + sep + "10:00:01" + sep + "WEBUSR1" + sep + "INFINITE" + sep + "3" + sep + "ICPanel"), out);
			// Only lines for the user named in the "+WEBUSR1" descriptor appear, so the other
			// user's line is left out.
			assertTrue(out.contains("WEBUSR1" + sep + "00:00:20" + sep + "1" + sep + "ICScript") && !out.contains("PSADMIN"), out);

			// a line cut short leaves no read lock behind, which would stop every later poll
			Files.writeString(new File(dir, "HRAPP.pclt").toPath(), "05/01/24 10:00:03 WEBUSR2\n");
			printed(clients::executeTest);
			// The lock file sits next to the data files in the config directory.
			assertTrue(!new File(dir, "HRAPP.read.loc").exists());
		}
		finally
		{
			EgConfigInfo.egAgentConfigDir = oldConfigDir;
		}
	}
}
