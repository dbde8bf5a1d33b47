/*
 * Runs the SAP monitoring tests against local fixtures and checks two things: the tab-separated
 * rows that computeMeasures prints, and the measure tables each test fills. The tests cover ABAP
 * work processes, logons, load and CCMS; Web AS Java; TREX; BusinessObjects; and HANA. Fixtures
 * reach the code under test in three ways: the EG_SAP_FIXTURES and eg.jdbc.fixtures system
 * properties, HTTP and JMX servers started on free local ports, and executables from command()
 * that print the files of a folder. Counters reported as differences come out as -5 or as no row
 * on the first poll. So two-poll tests call computeMeasures twice on one instance, rewriting
 * fixture files or calling forceRepoll in between. Tests that point EG_SAP_FIXTURES at the
 * temporary folder reset it in finally, so later tests read RES/jco again.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The SAP jobs against their stand-ins: ABAP work processes over JCo 2, JCo 3 and sapcontrol,
 * multiple logons over JCo 2 pools, Web AS ICM and J2EE processes and TREX over sapcontrol, TREX's
 * RFC check script (fixtures in src/test/resources/sap).
 */
class SapJobsTest extends TestSupport
{
	/**
	 * Relative path, so it resolves against the working directory the tests run from, which must
	 * be the project root.
	 */
	static final String RES = "src/test/resources/sap/";

	/**
	 * JUnit fills this instance field with a new empty folder for each test method and deletes it
	 * afterwards, so files written in one test never reach another.
	 */
	@TempDir
	File dir;

	/** An executable that runs the command stand-in stubs/cmd/_stub as name, printing the fixtures of RES/fixtures (or an absolute folder). */
	File command(String name, String fixtures) throws Exception
	{
		// An absolute fixtures path is used as given, as the temporary folders are; a relative one
		// such as "trex" is taken under RES.
		return command(dir, name, new File(fixtures).isAbsolute() ? new File(fixtures) : new File(RES + fixtures));
	}

	/** The rows the agent gets from each sapcontrol test, polled as often as given, each against a sapcontrol stand-in of its own. */
	static String sapcontrolRows(int polls, String... tests) throws Exception
	{
		// Rows of all tests and all polls are appended in order: every poll of the first test,
		// then every poll of the next.
		StringBuffer rows = new StringBuffer();
		for (String test : tests)
		{
			// Every test gets a fresh port and its own HttpStandIn server, so repeated entries of
			// one class (as in the ICM test) start from separate servers.
			int port = freePort();
			HttpServer sapcontrol = HttpStandIn.start("127.0.0.1", port, new File(RES + "sapcontrol"));
			try
			{
				// Every class named here must have a constructor taking String[], since it is
				// built reflectively from these options.
				String[] args = {"-host", "127.0.0.1", "-port", String.valueOf(port), "-ssl", "no"};
				// The (Object) cast passes args as the single String[] argument; without it
				// newInstance would spread the array as its varargs and find 6 arguments.
				com.eg.EgTest t = (com.eg.EgTest) Class.forName(test).getConstructor(String[].class).newInstance((Object) args);
				// All polls of one test go to the same instance, so whatever the test keeps
				// between polls (previous values for differences) is carried over.
				for (int i = 0; i < polls; i++)
					rows.append(printed(() -> t.computeMeasures(new Hashtable())));
			}
			finally
			{
				// stop(0) closes the server without waiting for open exchanges; the finally
				// releases the port even when construction or a poll throws.
				sapcontrol.stop(0);
			}
		}
		return rows.toString();
	}

	/**
	 * Runs once before all tests and is also called from tests to restore the default, after they
	 * point the property at their own folder.
	 */
	@BeforeAll
	static void fixtures()
	{
		System.setProperty("EG_SAP_FIXTURES", RES + "jco");
	}

	/**
	 * Returns 18 options; index 5 holds the sysno value, 11 the password, and 16 and 17 the
	 * long-running option pair that the load tests overwrite.
	 */
	static String[] abap(String password)
	{
		return new String[] {"-host", "127.0.0.1", "-port", "3200", "-sysno", "00", "-clientname", "001", "-sapuser", "EGMON",
				"-password", password, "-instancename", "EGP", "-measureCount", "24", "-Long_running_DIA_step(mins)", "10"};
	}

	/**
	 * Boxes each value as a Double, so that assertEquals against the measure lists compares
	 * element by element with Double.equals; an int 1 becomes 1.0.
	 */
	static ArrayList list(double... values)
	{
		ArrayList l = new ArrayList();
		for (double v : values)
			l.add(new Double(v));
		return l;
	}

	/** Dialog: 3 work processes, 1 on hold, 1 running, 1 with a dump, 3 requests queued (TH_WPINFO, TH_REQUEST_QUEUE, profile). */
	static void assertWorkProcesses(Hashtable measures)
	{
		ArrayList dialog = (ArrayList) measures.get("Dialog");
		// Checks Dialog indexes 2 to 8 (seven values) and 11 to 15 (five values), and Background
		// indexes 6 to 8. The other positions are left unchecked here, because the three
		// transports share only these expectations.
		assertEquals(list(1, 6.25, 0, 0, 1, 0, 3), new ArrayList(dialog.subList(2, 9)), measures.toString());
		assertEquals(list(3, 0.15, 1, 16, 3), new ArrayList(dialog.subList(11, 16)), measures.toString());
		assertEquals(list(1, 0, 1), new ArrayList(((ArrayList) measures.get("Background")).subList(6, 9)), measures.toString());
	}

	@Test
	void workProcessesOverJco2() throws Exception
	{
		AsAbapWorkJco2Test test = new AsAbapWorkJco2Test(abap("secret"));
		assertTrue(printed(() -> test.computeMeasures(null)).contains("AsAbapWorkJco2Test\t+Dialog\t"));
		assertWorkProcesses(test.jco2MeasureHashtable);
		// Only the JCo 2 test checks Dialog index 9, which is read from the public
		// jco2MeasureHashtable field.
		assertEquals(new Double(1), ((ArrayList) test.jco2MeasureHashtable.get("Dialog")).get(9));

		AsAbapWorkJco2Test wrong = new AsAbapWorkJco2Test(abap("wrong"));
		// A wrong password makes the fixture logon fail. The poll must then still fill Dialog,
		// with the class's NAMeasList, rather than throw.
		wrong.computeMeasures(null);
		assertEquals(AsAbapWorkJco2Test.NAMeasList, wrong.jco2MeasureHashtable.get("Dialog"));
	}

	@Test
	void workProcessesOverJco3() throws Exception
	{
		AsAbapWorkJco3Test test = new AsAbapWorkJco3Test(abap("secret"));
		assertTrue(printed(() -> test.computeMeasures(null)).contains("AsAbapWorkJco3Test\t+Dialog\t"));
		assertWorkProcesses(test.getMeasureHashtable());
	}

	/** No dynamic work process free (maximum = configured sum): 1 of 3 dialog processes on hold; DIA 0 uses 30 s CPU in 5 min of 2 CPUs. */
	@Test
	void workProcessesWithoutFreeDynamicOnesOverJco2AndJco3() throws Exception
	{
		File sys = new File(dir, "default");
		sys.mkdir();
		for (String f : new String[] {"users.properties", "GET_CPU_ALL.rfc", "TH_REQUEST_QUEUE.rfc", "PFL_GET_SERVER_PARAM_VALUES.rfc"})
			Files.writeString(new File(sys, f).toPath(), Files.readString(new File(RES + "jco/default/" + f).toPath()).replace("DEFAULT|20", "DEFAULT|7"));
		String wpinfo = Files.readString(new File(RES + "jco/default/TH_WPINFO.rfc").toPath());
		// From here on both JCo classes read the modified copies in dir/default; the finally
		// restores RES/jco.
		System.setProperty("EG_SAP_FIXTURES", dir.getPath());
		try
		{
			String[] args = abap("secret");
			// Sets the sysno option to 07 for both instances.
			args[5] = "07";
			AsAbapWorkJco2Test jco2 = new AsAbapWorkJco2Test(args);
			AsAbapWorkJco3Test jco3 = new AsAbapWorkJco3Test(args);
			// Two polls, with DIA 0's CPU time at 1:05 and then 1:35: 30 s used between them,
			// which yields the CPU figure asserted at index 10.
			for (String cpu : new String[] {"1:05", "1:35"})
			{
				// Only the CPU time string changes between polls, so every other work process
				// value is the same in both.
				Files.writeString(new File(sys, "TH_WPINFO.rfc").toPath(), wpinfo.replace("1:05", cpu));
				printed(() -> jco2.computeMeasures(null));
				printed(() -> jco3.computeMeasures(null));
			}
			for (Hashtable measures : new Hashtable[] {jco2.getMeasureHashtable(), jco3.getMeasureHashtable()})
			{
				ArrayList dialog = (ArrayList) measures.get("Dialog");
				// 1 of 3 dialog processes on hold gives 1 / 3.0 * 100 ≈ 33.33 % at index 3, beside
				// the count 1 at index 2.
				assertEquals(list(1, 1 / 3.0 * 100), new ArrayList(dialog.subList(2, 4)), measures.toString());
				// 30 s of CPU over 5 min on 2 CPUs: 30 / (300 × 2) × 100 = 5 %, compared with a
				// tolerance of 1e-9.
				assertEquals(5, ((Double) dialog.get(10)).doubleValue(), 1e-9, measures.toString());
			}
		}
		finally
		{
			// Restores EG_SAP_FIXTURES to RES/jco even when an assertion above fails, so later
			// tests are not left reading the temporary folder.
			fixtures();
		}
	}

	@Test
	void workProcessesOverSapcontrol() throws Exception
	{
		int port = freePort();
		// Serves the files of RES/sapcontrol on a free local port; it is stopped in finally.
		HttpServer sapcontrol = HttpStandIn.start("127.0.0.1", port, new File(RES + "sapcontrol"));
		try
		{
			AsAbapGetWPTableTest test = new AsAbapGetWPTableTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port),
					"-measureCount", "24"});
			// The printed output must contain a Dialog row; the values are then checked through
			// the measure table, with the same expectations as the JCo tests.
			assertTrue(printed(() -> test.computeMeasures(null)).contains("AsAbapGetWPTableTest\t+Dialog\t"));
			assertWorkProcesses(test.getMeasureHashtable());
		}
		finally
		{
			sapcontrol.stop(0);
		}
	}

	/** JOE has two sessions in client 001 (one active, 5 min before the system time), ANN one. */
	@Test
	void multipleLogonsOverJco2Pools() throws Exception
	{
		AsAbapMultipleUsrLgnJco2Test test = new AsAbapMultipleUsrLgnJco2Test(new String[] {"-host", "127.0.0.1", "-port", "3200",
				"-clientname", "001", "-sapuser", "EGMON", "-password", "secret", "-instancename", "EGP", "-sysno", "00", "-cutoffMins", "10"});
		// The row's three values (1, 2, 1) must also be exactly the list returned by
		// getMeasureHashtable. The DD list gets one entry for the user with several sessions.
		assertTrue(printed(() -> test.computeMeasures(new Hashtable())).contains("AsAbapMultipleUsrLgnJco2Test\t+\t1\t2\t1\n"));
		assertEquals(list(1, 2, 1), test.getMeasureHashtable());
		assertEquals(1, test.multipleLogonsDDList.size());
	}

	/**
	 * ICM threads of two instances, two polls each: status, request type flags, requests/s since the last poll (5 min);
	 * J2EE processes: state (5 running, 7 stopped), restart flag (1 up since the last poll), CPU % of 2 CPUs, new errors (a
	 * process new at the second poll as at a first).
	 */
	@Test
	void webAsIcmThreadsAndJ2eeProcessesOverSapcontrol() throws Exception
	{
		// SapWasIcmTest is listed twice, for two instances. Each gets its own server and two
		// polls, so the second-poll Worker #0 row appears once per instance.
		String rows = sapcontrolRows(2, "SapWasIcmTest", "SapWasIcmTest", "SapWasProcessTest");
		assertTrue(rows.contains("SapWasIcmTest\t+Worker #0\t0\t2\t0\nSapWasIcmTest\t+Worker #1\t-5\t0\t0\n"), rows);
		// split with limit -1 keeps trailing empty strings, so length - 1 counts every occurrence
		// of the row, including one at the very end. 2 means both ICM instances produced it at
		// their second poll.
		assertEquals(2, rows.split("SapWasIcmTest\t\\+Worker #0\t0\t2\t1\n", -1).length - 1, rows);
		// First poll of the processes: -5 for the restart flag with CPU 0, because there is no
		// previous poll yet.
		assertTrue(rows.contains("SapWasProcessTest\t+server0\t5\t-5\t0\t3\nSapWasProcessTest\t+dispatcher\t7\t-5\t0\t0\n"), rows);
		// Second poll: server0 shows restart flag 1 and 25 % CPU. server1 appears only now and
		// gets -5 as if at its first poll, with 9 errors.
		assertTrue(rows.contains("SapWasProcessTest\t+server0\t5\t1\t25\t2\n") && rows.contains("SapWasProcessTest\t+server1\t5\t-5\t0\t9\n"), rows);
	}

	/** The performance section of the alert tree: counts, times, memory and disk in GB, CPU. */
	@Test
	void trexPerformanceOverSapcontrol() throws Exception
	{
		String rows = sapcontrolRows(1, "TrexPerfTest");
		// One poll only; every -5 is a value the alert tree lacks.
		assertTrue(rows.contains("TrexPerfTest\t+\t1200\t35\t-5\t-5\t123\t-5\t-5\t-5\t-5\t-5\t2\t-5\t-5\t-5\t0.5\t17\n"), rows);
	}

	/** checkBIARfc.py through the command stand-in named python: configuration warning, server error, 2 destinations. */
	@Test
	void trexRfcCheckScript() throws Exception
	{
		// An executable named python that prints the files of RES/trex, passed to the test through
		// -python.
		File python = command("python", "trex");
		// The script directory is the empty temporary folder; the command only has to be called,
		// not to find a real script.
		TrexRfcTest test = new TrexRfcTest(new String[] {"-host", "127.0.0.1", "-port", "30001", "-python", python.getPath(), "-scriptDir", dir.getPath()});
		String rows = printed(() -> test.computeMeasures(new Hashtable()));
		// Only the single summary row may be printed: 1 configuration warning, 2 server errors, 2
		// destinations.
		assertEquals("TrexRfcTest\t+\t1\t2\t2\n", rows);
	}

	/** AS Java thread pools per cluster node, system and application; a value the node lacks is -5. */
	@Test
	void webAsJavaThreadPools() throws Exception
	{
		SapWasThreadsTest test = new SapWasThreadsTest(new String[] {"-host", "127.0.0.1", "-port", "50004",
				"-monitorCmd", command("sapwas-monitor", "sapwas").getPath()});
		String rows = printed(() -> test.computeMeasures(new Hashtable()));
		assertTrue(rows.contains("SapWasThreadsTest\t+Server 0 0_12345\\System\t5\t40\t12.5\t1\t100\t0\t200\n"), rows);
		assertTrue(rows.contains("SapWasThreadsTest\t+Server 0 0_12345\\Application\t20\t50\t40\t0\t100\t0\t350\n"), rows);
		// Server 1's system pool lacks every value after the first two, so each is -5.
		assertTrue(rows.contains("SapWasThreadsTest\t+Server 1 1_12346\\System\t8\t40\t-5\t-5\t-5\t-5\t-5\n"), rows);
	}

	/**
	 * Sessions, transactions and the JMX adapter / JNDI of each cluster node from two polls (Server 1 has few values, its
	 * counters went back): session counts as read, logged-in users and security sessions since the first poll; active,
	 * suspended and success rate as read, committed, rolled back, timed out since the first poll and per processor minute;
	 * the object name cache's hit rate (hits#total) of the poll.
	 */
	@Test
	void webAsJavaSessionsTransactionsAndMBeanServer() throws Exception
	{
		// Each entry is "path|poll 1|poll 2" for Server 0. Five fields add "|poll 1|poll 2" for
		// Server 1; entries with three fields are absent on Server 1.
		String[] values = {"/Services/Security/Aggregated Data/UnsuccessfulLogonAttemptsCount|2|3", "/Services/Security/Aggregated Data/TotalSessionsCount|100|120|5|6",
				"/Services/Security/Aggregated Data/ActiveSessionsCount|10|12", "/Services/Security/Aggregated Data/InvalidSessionsCount|1|1",
				"/Services/Security/Aggregated Data/LoggedOffSessionsCount|50|60", "/Services/Security/Aggregated Data/TimedOutSessionsCount|5|7",
				"/Kernel/Session Manager/Logged-In Users Count|8|9", "/Kernel/Session Manager/Opened Web Sessions Count|30|35",
				"/Kernel/Session Manager/Active Web Sessions Count|6|4", "/Kernel/Session Manager/Opened Security Sessions Count|40|44",
				"/Kernel/Session Manager/Opened EJB Sessions Count|3|2", "/Services/Transaction/ActiveTransactionsCount|4|6",
				"/Services/Transaction/CommittedTransactionsCount|1000|1600|500|300", "/Services/Transaction/RolledBackTransactionsCount|10|40",
				"/Services/Transaction/SuspendedTransactionsCount|2|1", "/Services/Transaction/TimedOutTransactionsCount|0|3",
				"/Services/Transaction/TransactionsSuccessRate|99|98.5", "/Services/JMX Adapter/NotificationQueue/ActiveThreads|2|2|1|1",
				"/Services/JMX Adapter/NotificationQueue/Size|15|15", "/Services/JMX Adapter/ObjectNameCache/HitRate|900#1000|1350#1500|10#20|10#20",
				"/Services/JMX Adapter/MBeanServer/ClusterWideNotificationListeners|4|4", "/Services/JMX Adapter/MBeanServer/LocalMBeanRepositorySize|1200|1200",
				"JNDI/BoundObjs|350|350", "JNDI/ByteCacheSize|2048|2048"};
		String[] tests = {"SapWasSessionsTest", "SapWasTransTest", "SapWasMBnSrvrTest"};
		File was = new File(dir, "was");
		was.mkdir();
		// Builds the output of poll 1 and poll 2 from the same entries, choosing column n for
		// Server 0 and column n + 2 for Server 1.
		for (int n = 1; n <= 2; n++)
		{
			StringBuffer out = new StringBuffer();
			for (String v : values)
			{
				String[] f = v.split("\\|");
				// For example, "TotalSessionsCount|100|120|5|6" gives Server 0 100 and Server 1 5
				// at poll 1, and Server 0 120 and Server 1 6 at poll 2. Three-field entries write
				// no Server 1 line.
				out.append("Server 0 0_12345|" + f[0] + "|" + f[n] + "\n" + (f.length > 3 ? "Server 1 1_12346|" + f[0] + "|" + f[n + 2] + "\n" : ""));
			}
			for (String test : tests)
				Files.writeString(new File(was, test + "." + n + ".out").toPath(), out);
		}
		StringBuffer rows = new StringBuffer();
		for (String test : tests)
		{
			// The command is named after the test and prints the files in the was folder.
			String[] args = {"-host", "127.0.0.1", "-port", "50004", "-monitorCmd", command(test, was.getPath()).getPath()};
			com.eg.EgTest t = (com.eg.EgTest) Class.forName(test).getConstructor(String[].class).newInstance((Object) args);
			rows.append(printed(() -> t.computeMeasures(new Hashtable())));
			((SapWasGenericTest) t).forceRepoll();
			rows.append(printed(() -> t.computeMeasures(new Hashtable())));
		}
		// From poll 2: Logged-In Users goes 8 to 9, giving 1, and Opened Security Sessions 40 to
		// 44, giving 4; the other counts are read as given.
		assertTrue(rows.indexOf("SapWasSessionsTest\t+Server 0 0_12345\t3\t120\t12\t1\t60\t7\t1\t35\t4\t4\t-5\n") >= 0, rows.toString());
		// Server 1 has only TotalSessionsCount (6 at poll 2); every other session value is -5.
		assertTrue(rows.indexOf("SapWasSessionsTest\t+Server 1 1_12346\t-5\t6\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n") >= 0, rows.toString());
		// Processor minutes of the 5-minute interval: 5 × the CPUs this JVM sees. The rates below
		// are divided by it and formatted with formatValue, as the test formats them.
		double procMin = 5 * Runtime.getRuntime().availableProcessors();
		// Committed 1000 to 1600 gives 600, rolled back 10 to 40 gives 30, timed out 0 to 3 gives
		// 3, with active 6, suspended 1 and success rate 98.5 read from poll 2. Then 600, 30, 1
		// and 3 follow, each per processor minute.
		assertTrue(rows.indexOf("SapWasTransTest\t+Server 0 0_12345\t6\t600\t30\t1\t3\t98.5\t" + com.eg.EgTest.formatValue(600 / procMin) + "\t"
				+ com.eg.EgTest.formatValue(30 / procMin) + "\t" + com.eg.EgTest.formatValue(1 / procMin) + "\t" + com.eg.EgTest.formatValue(3 / procMin) + "\n") >= 0, rows.toString());
		// Server 1 has only CommittedTransactionsCount, and its counter went back from 500 to 300,
		// so its transaction row is -5 throughout.
		assertTrue(rows.indexOf("SapWasTransTest\t+Server 1 1_12346\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t-5\n") >= 0, rows.toString());
		// First-poll row: with no previous hits#total to compare, the cache hit rate is -5.
		assertTrue(rows.indexOf("SapWasMBnSrvrTest\t+Server 0 0_12345\t2\t15\t-5\t4\t1200\t350\t2\n") >= 0, rows.toString());
		// Second poll: (1350 − 900) / (1500 − 1000) × 100 = 450 / 500 × 100 = 90 %.
		assertTrue(rows.indexOf("SapWasMBnSrvrTest\t+Server 0 0_12345\t2\t15\t90\t4\t1200\t350\t2\n") >= 0, rows.toString());
		// Server 1 reads 10#20 at both polls, so 0 hits of 0 lookups gives -5; its ActiveThreads
		// value 1 is still reported.
		assertTrue(rows.indexOf("SapWasMBnSrvrTest\t+Server 1 1_12346\t1\t-5\t-5\t-5\t-5\t-5\t-5\n") >= 0, rows.toString());
	}

	/** A node that joins the cluster after the first poll gets its row at once, beside the others; the reader's diagnostics do not stop a poll. */
	@Test
	void webAsJavaMBeanServerOfANewNode() throws Exception
	{
		File was = new File(dir, "was");
		was.mkdir();
		String line = "|/Services/JMX Adapter/NotificationQueue/ActiveThreads|2\n", hits = "|/Services/JMX Adapter/ObjectNameCache/HitRate|";
		// Poll 1 has only Server 0. Poll 2 adds Server 1, which must get its row in that same
		// poll.
		Files.writeString(new File(was, "SapWasMBnSrvrTest.1.out").toPath(), "Server 0 0_12345" + line + "Server 0 0_12345" + hits + "900#1000\n");
		Files.writeString(new File(was, "SapWasMBnSrvrTest.2.out").toPath(), "Server 0 0_12345" + line + "Server 0 0_12345" + hits + "1350#1500\n"
				+ "Server 1 1_12346" + line + "Server 1 1_12346" + hits + "10#20\n");
		SapWasMBnSrvrTest test = new SapWasMBnSrvrTest(new String[] {"-host", "127.0.0.1", "-port", "50004", "-monitorCmd",
				command("SapWasMBnSrvrTest", was.getPath()).getPath()});
		printed(() -> test.computeMeasures(new Hashtable()));
		test.forceRepoll();
		// 100 000 characters of diagnostics for the command's stderr at the second poll. If the
		// test read stdout while stderr's pipe stayed full, the poll could block.
		Files.writeString(new File(was, "SapWasMBnSrvrTest.err").toPath(), "x".repeat(100000));
		// assertTimeoutPreemptively runs the poll in another thread and fails after 30 s instead
		// of hanging the build.
		String rows = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> printed(() -> test.computeMeasures(new Hashtable())), "100 KB on stderr");
		// Server 0 keeps its hit-rate difference of 90. Server 1, new at this poll, gets -5 for
		// it, with 2 active threads; the queue size is -5 for both because the output lacks it.
		assertTrue(rows.contains("SapWasMBnSrvrTest\t+Server 0 0_12345\t2\t-5\t90\t") && rows.contains("SapWasMBnSrvrTest\t+Server 1 1_12346\t2\t-5\t-5\t"), rows);
	}

	/** What BobiProbesTest reports for node1 from a JMX stand-in serving the given MBeans. */
	private String bobiProbeRows(File mbeans) throws Exception
	{
		int port = freePort();
		// Serves the MBeans listed in the given file on a free local port; stopped in finally even
		// if construction or the poll fails.
		javax.management.remote.JMXConnectorServer jmx = JmxStandIn.start("127.0.0.1", port, mbeans, null, null);
		try
		{
			// -nodename node1 restricts the rows to node1, so probes of other nodes in the file
			// never appear.
			BobiProbesTest test = new BobiProbesTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-nodename", "node1"});
			return printed(() -> test.computeMeasures(new Hashtable()));
		}
		finally
		{
			jmx.stop();
		}
	}

	/** BI probes of the node over JMX: execution time in s, passed 1/0; another node's probe is left out. */
	@Test
	void businessObjectsProbesOverJmx() throws Exception
	{
		assertEquals("BobiProbesTest\t+node1.CMSLogon\t2.5\t1\nBobiProbesTest\t+node1.CrystalReport\t0.8\t0\n",
				bobiProbeRows(new File(RES + "bobi/mbeans.txt")));
	}

	/** A probe without an execution time: -5 for it, and the probes after it are still reported. */
	@Test
	void businessObjectsProbeWithoutExecutionTime() throws Exception
	{
		File mbeans = new File(dir, "mbeans.txt");
		// Prepends a probe with only a passed attribute. The expected rows keep file order: Audit
		// first with -5 time, then the two original probes unchanged.
		Files.writeString(mbeans.toPath(), "Probes:name=node1.Audit,type=probe|passed|true\n" + Files.readString(new File(RES + "bobi/mbeans.txt").toPath()));
		assertEquals("BobiProbesTest\t+node1.Audit\t-5\t1\nBobiProbesTest\t+node1.CMSLogon\t2.5\t1\nBobiProbesTest\t+node1.CrystalReport\t0.8\t0\n",
				bobiProbeRows(mbeans));
	}

	/** BI servers of node1 (and one of node2) at poll n: job server destinations, APS search / MDA, node health, report application servers. */
	static String bobiServers(int n)
	{
		// Counters grow with the poll number n. Successful extractions 60n + 40 (100, 160),
		// failures 6n − 4 (2, 8), indexed documents 60n − 10 (50, 110), CrystalRAS documents 120n
		// − 20 (100, 220), agent threads 60n − 50 (10, 70). CrystalRAS2's document total 80 − 30n
		// falls from 50 to 20.
		return "Servers:name=node1.AdaptiveJobServer,type=jobserver|File System Destination Default Settings Valid|true\n"
				+ "Servers:name=node1.AdaptiveJobServer,type=jobserver|FTP Destination Default Settings Valid|false\n"
				+ "Servers:name=node1.AdaptiveJobServer,type=jobserver|Inbox Destination Default Settings Valid|true\n"
				+ "Servers:name=node1.AdaptiveJobServer,type=jobserver|Email Destination Default Settings Valid|true\n"
				+ "Servers:name=node1.AdaptiveJobServer,type=jobserver|SAP StreamWork Destination Default Settings valid|true\n"
				+ "Servers:name=node1.AdaptiveJobServer2,type=jobserver|File System Destination Default Settings Valid|true\n"
				+ "Servers:name=node2.AdaptiveJobServer,type=jobserver|File System Destination Default Settings Valid|false\n"
				+ "Servers:name=node1.APS.Search,type=aps|Service Available|true\nServers:name=node1.APS.Search,type=aps|Indexing Running|false\n"
				+ "Servers:name=node1.APS.Search,type=aps|Number of Successful Extraction Attempts since the Service Start|" + (60 * n + 40) + "\n"
				+ "Servers:name=node1.APS.Search,type=aps|Number of failed extraction attempts since the service start|" + (6 * n - 4) + "\n"
				+ "Servers:name=node1.APS.Search,type=aps|Number of Documents Indexed|" + (60 * n - 10) + "\n"
				+ "Servers:name=node1.APS.MDA,type=aps|Session Count|4\nServers:name=node1.APS.MDA,type=aps|Cube Count|2\nServers:name=node1.APS.MDA,type=aps|Query Count|7\n"
				+ "Topology:name=node1,type=EnterpriseNodes|Health State|2\nTopology:name=node2,type=EnterpriseNodes|Health State|0\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|Health State|2\nServers:name=node1.CrystalRAS,type=rptappserver|Server Running State|1\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|Server Enabled State|1\nServers:name=node1.CrystalRAS,type=rptappserver|Busy Server Threads|3\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|Current Number of Auditing Events in the Queue|0\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|metric_currentdoccount|4\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|metric_totaldoccount|" + (120 * n - 20) + "\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|metric_currentagentthreadcount|2\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|metric_totalagentthreadcount|" + (60 * n - 50) + "\n"
				+ "Servers:name=node1.CrystalRAS,type=rptappserver|PID|4711\nServers:name=node1.CrystalRAS2,type=rptappserver|Health State|1\n"
				+ "Servers:name=node1.CrystalRAS2,type=rptappserver|Server Running State|0\nServers:name=node1.CrystalRAS2,type=rptappserver|PID|4712\n"
				+ "Servers:name=node1.CrystalRAS2,type=rptappserver|metric_totaldoccount|" + (80 - 30 * n) + "\n"
				+ "Servers:name=node1.CrystalRAS2,type=rptappserver|metric_totalagentthreadcount|5\n";
	}

	/**
	 * The BI servers of node1 over JMX: job server destinations valid 1/0, MDA sessions/cubes/queries, node health; search
	 * and report application servers from two polls 60 s apart: extractions, failures, documents indexed, documents and
	 * agent threads processed per s (a counter that went back -5); report servers in bad health keep their PID for the DD.
	 */
	@Test
	void businessObjectsServersOverJmx() throws Exception
	{
		File mbeans = new File(dir, "mbeans.txt");
		Files.writeString(mbeans.toPath(), bobiServers(1));
		int port = freePort();
		javax.management.remote.JMXConnectorServer jmx = JmxStandIn.start("127.0.0.1", port, mbeans, null, null);
		try
		{
			String[] args = {"-host", "127.0.0.1", "-port", String.valueOf(port), "-nodename", "node1"};
			// The three tests without rates are run once on the poll-1 file.
			String rows = rows(args, "BobiAJSDestTest", "BobiMDASrvcTest", "BobiNdHealthTest");
			assertTrue(rows.contains("BobiAJSDestTest\t+node1.AdaptiveJobServer\t1\t0\t1\t1\t1\n"), rows);
			// AdaptiveJobServer2 has only its file system destination, so the other four values
			// are -5. node2's job server and health state must not appear anywhere.
			assertTrue(rows.contains("BobiAJSDestTest\t+node1.AdaptiveJobServer2\t1\t-5\t-5\t-5\t-5\n") && !rows.contains("node2"), rows);
			// The search server has none of the MDA attributes, yet still gets a row of -5.
			assertTrue(rows.contains("BobiMDASrvcTest\t+node1.APS.MDA\t4\t2\t7\n") && rows.contains("BobiMDASrvcTest\t+node1.APS.Search\t-5\t-5\t-5\n"), rows);
			assertTrue(rows.contains("BobiNdHealthTest\t+\t2\n"), rows);
			BobiPSSrvcTest search = new BobiPSSrvcTest(args);
			BobiRptApSvrTest reports = new BobiRptApSvrTest(args);
			// First poll of the rate tests only records the counters; its output is discarded.
			search.computeMeasures(new Hashtable());
			reports.computeMeasures(new Hashtable());
			Files.writeString(mbeans.toPath(), bobiServers(2));
			// Fixes the interval at 60 s for both instances, so each rate below is the counter
			// difference divided by 60.
			search.timeSinceLastTest = reports.timeSinceLastTest = 60;
			rows = printed(() -> search.computeMeasures(new Hashtable())) + printed(() -> reports.computeMeasures(new Hashtable()));
			// Available 1, indexing 0. Extractions (160 − 100) / 60 = 1, failures (8 − 2) / 60 =
			// 0.1, documents indexed (110 − 50) / 60 = 1.
			assertTrue(rows.contains("BobiPSSrvcTest\t+node1.APS.Search\t1\t0\t1\t0.1\t1\n"), rows);
			// CrystalRAS: documents (220 − 100) / 60 = 2 and agent threads (70 − 10) / 60 = 1 per
			// s, after the values read directly.
			assertTrue(rows.contains("BobiRptApSvrTest\t+node1.CrystalRAS\t2\t1\t1\t3\t0\t4\t2\t2\t1\n"), rows);
			// CrystalRAS2's document total went back (50 to 20), so its rate is -5. Agent threads
			// stay at 5, so (5 − 5) / 60 = 0. Its missing attributes are -5.
			assertTrue(rows.contains("BobiRptApSvrTest\t+node1.CrystalRAS2\t1\t0\t-5\t-5\t-5\t-5\t-5\t-5\t0\n"), rows);
			// Only CrystalRAS2, the server with Health State 1, is kept in the health table with
			// its PID; CrystalRAS, with state 2, is not.
			assertEquals("[node1.CrystalRAS2]", reports.rptAppServerHealthStHT.keySet().toString());
		}
		finally
		{
			jmx.stop();
		}
	}

	/** The rows of tests of the same arguments, each run once. */
	static String rows(String[] args, String... tests) throws Exception
	{
		StringBuffer rows = new StringBuffer();
		for (String test : tests)
		{
			// A new instance is built per test and polled once, so nothing carries over between
			// the tests listed.
			com.eg.EgTest t = (com.eg.EgTest) Class.forName(test).getConstructor(String[].class).newInstance((Object) args);
			rows.append(printed(() -> t.computeMeasures(new Hashtable())));
		}
		return rows.toString();
	}

	/** Logons of client 001: JOE (2 sessions) and ANN; at the next poll ANN has logged out. */
	@Test
	void userLogonsOverJco2() throws Exception
	{
		File sys = new File(dir, "default");
		sys.mkdirs();
		// Copies the three files the logon test reads into a temporary folder, so they can be
		// rewritten for the second poll without touching RES.
		for (String f : new String[] {"users.properties", "MSS_GET_SY_DATE_TIME.rfc", "TH_USER_LIST.rfc"})
			Files.copy(new File(RES + "jco/default/" + f).toPath(), new File(sys, f).toPath());
		System.setProperty("EG_SAP_FIXTURES", dir.getPath());
		try
		{
			AsAbapUsrLgnTest test = new AsAbapUsrLgnTest(abap("secret"));
			// First poll: two logged-in users in client 001 and no logouts yet.
			assertEquals("AsAbapUsrLgnTest\t+ALL\t2\t0\n", printed(() -> test.computeMeasures(new Hashtable())));
			Files.writeString(new File(sys, "MSS_GET_SY_DATE_TIME.rfc").toPath(), "export SAPDATE=20261210\nexport SAPTIME=102000\n");
			// Second poll data: system time 10:20:00, and only JOE in the list, last active at
			// 10:19:00, so ANN counts as logged out.
			Files.writeString(new File(sys, "TH_USER_LIST.rfc").toPath(), "table USRLIST\nTYPE|ZEIT|MANDT|BNAME|TCODE\n4|101900|001|JOE|VA02\nend\n");
			assertEquals("AsAbapUsrLgnTest\t+ALL\t1\t1\n", printed(() -> test.computeMeasures(new Hashtable())));
			// ANN's logout entry: last time 10:15:00, 5 (the minutes between 10:15:00 and the new
			// system time 10:20:00), her transaction MM03, and the system time.
			assertEquals(Arrays.asList("10:15:00", new Long(5), "[MM03]", "10:20:00"), test.getLogoutDDTable().get("ANN"));
			assertEquals(Arrays.asList("1", "-", "-", "-", "1", "JOE", "-", "-", "-", "10:15:00", "10:19:00"), test.getLoggedInUsersDD().get(0));
		}
		finally
		{
			// Sets the same value that fixtures() sets, here again in finally.
			System.setProperty("EG_SAP_FIXTURES", RES + "jco");
		}
	}

	/** Load of the statistics records per task type (types without steps -5), per transaction (VA01 included, MM01 idle) and per user (ANN included, BOB idle). */
	@Test
	void loadPerTaskTypeAndTransactionOverJco2() throws Exception
	{
		String rows = rows(abap("secret"), "AsAbapTaskLdTest");
		assertTrue(rows.contains("AsAbapTaskLdTest\t+DIALOG\t1.667\t0.04\t0.7\t2.333\t3\t3\n"), rows);
		assertTrue(rows.contains("AsAbapTaskLdTest\t+BACKGROUND\t60\t0\t30\t8\t60\t1\n"), rows);
		assertTrue(rows.contains("AsAbapTaskLdTest\t+SPOOL\t-5\t-5\t-5\t-5\t-5\t-5\n"), rows);
		// copyOf to the same length of 18, then overwrites the long-running option pair at indexes
		// 16 and 17 with the include option.
		String[] args = Arrays.copyOf(abap("secret"), 18);
		args[16] = "-Include_TCodes";
		args[17] = "va01,mm01";
		rows = rows(args, "AsAbapTranLdTest");
		// Included codes come first, in the order given and upper-cased. MM01, with no steps, is
		// all -5; SE38 still appears after them.
		assertTrue(rows.startsWith("AsAbapTranLdTest\t+VA01\t1\t0.01\t0.3\t1.5\t1.2\t2\nAsAbapTranLdTest\t+MM01\t-5\t"), rows);
		assertTrue(rows.contains("AsAbapTranLdTest\t+SE38\t3\t0.1\t1.5\t4\t3\t1\n"), rows);
		args[16] = "-Include_users";
		args[17] = "ann,bob";
		// The same copy is reused; the include option is switched to users ann and bob.
		rows = rows(args, "AsAbapUsrLdTest");
		assertTrue(rows.startsWith("AsAbapUsrLdTest\t+ANN\t0.8\t0\t0.2\t1\t0.8\t1\nAsAbapUsrLdTest\t+BOB\t-5\t-5\t-5\t-5\t-5\t-5\n"), rows);
		assertTrue(rows.contains("AsAbapUsrLdTest\t+JOE\t2.1\t0.06\t0.95\t3\t3\t2\n"), rows);
		// With a wrong password the transaction test prints no row at all.
		assertEquals("", rows(abap("wrong"), "AsAbapTranLdTest"));
	}

	/** CCMS monitors: buffers, users per client, spool groups, tablespaces, status per system part, short dumps. */
	@Test
	void r3CcmsMonitorsOverJco2() throws Exception
	{
		String rows = rows(abap("secret"), "R3BufferTest", "R3UsersTest", "SpoolProcessTest", "TableSpaceTest", "R3StatusTest", "R3StatusMsgsTest");
		assertTrue(rows.contains("R3BufferTest\t+Program\t40\t75.5\t99.2\t12\n"), rows);
		assertTrue(rows.contains("R3BufferTest\t+Generic Key\t10\t20\t100\t0\n"), rows);
		assertTrue(rows.contains("R3UsersTest\t+001\t12\n") && rows.contains("R3UsersTest\t+Summary\t15\n"), rows);
		assertTrue(rows.contains("SpoolProcessTest\t+ProcessingGroup LOCL\t2\t40\t310\n"), rows);
		assertTrue(rows.contains("TableSpaceTest\t+PSAPSR3\t20\t1024\nTableSpaceTest\t+SYSTEM\t55\t300\n"), rows);
		assertTrue(rows.contains("R3StatusTest\t+R/3 Services\t0\n") && rows.contains("R3StatusTest\t+Database\t100\n"), rows);
		assertTrue(rows.contains("R3StatusMsgsTest\t+R/3 Services\t1\t1\n"), rows);

		R3DumpsTest dumps = new R3DumpsTest(abap("secret"));
		// The first poll reports 2 dumps in both values; at the second poll the first value stays
		// 2 and the second becomes 0.
		assertEquals("R3DumpsTest\t+\t2\t2\n", printed(() -> dumps.computeMeasures(new Hashtable())));
		assertEquals("R3DumpsTest\t+\t2\t0\n", printed(() -> dumps.computeMeasures(new Hashtable())));
		// The DD method is given the dumps instance after its two polls.
		String dd = printed(() -> new R3DumpsTest_DD("R3DumpsTest").Total_dumps_dd("agent", "R3DumpsTest", "", "127.0.0.1", "3200", "sap",
				"+", "Total_dumps", "10/12/2026 10:15:00", "site", dumps));
		// Entries are joined by EgTest_DD.fieldSep, so the check uses it rather than a fixed
		// separator.
		assertTrue(dd.contains("Entire System" + com.eg.EgTest_DD.fieldSep + "Abap dumps: Short dump TIME_OUT in SAPLSWNC"), dd);
	}

	/** TREX queues per queue server: indexes per state, failed documents; the DD of suspended indexes. */
	@Test
	void trexQueuesScript() throws Exception
	{
		// The python command here prints RES/trexq, the queue fixtures.
		TrexQueueTest test = new TrexQueueTest(new String[] {"-host", "127.0.0.1", "-port", "30001", "-python", command("python", "trexq").getPath(),
				"-scriptDir", dir.getPath()});
		String rows = printed(() -> test.computeMeasures(new Hashtable()));
		assertTrue(rows.contains("TrexQueueTest\t+TREX_EGP:queue1\t0\t1\t0\t0\t0\t3\t2\t1\n"), rows);
		assertTrue(rows.contains("TrexQueueTest\t+TREX_EGP:queue2\t0\t0\t1\t0\t0\t0\t0\t0\n"), rows);
		// The DD of queue1's suspended indexes is built from the polled test instance.
		String dd = printed(() -> new TrexQueueTest_DD("TrexQueueTest").suspendedQ_dd("agent", "TrexQueueTest", "", "127.0.0.1", "30001", "trex",
				"+TREX_EGP:queue1", "suspendedQ", "10/12/2026 10:15:00", "site", test));
		assertTrue(dd.contains("sales_idx" + com.eg.EgTest_DD.fieldSep + "suspended"), dd);
	}

	/** HANA service threads of this host (another host's thread left out): threads and longest duration per service, all threads. */
	@Test
	void hanaServiceThreadsOverJdbc() throws Exception
	{
		// The code under test matches threads by this host name, lowercased the same way, so
		// otherhost's thread 5 (duration 7000) must be left out.
		String host = java.net.InetAddress.getLocalHost().getHostName().toLowerCase();
		Files.writeString(new File(dir, "HANA.sql").toPath(), "CREATE USER system PASSWORD 'manager' ADMIN;\n"
				+ "CREATE TABLE m_service_threads(host VARCHAR(64), port INT, service_name VARCHAR(32), connection_id INT, thread_id INT, thread_type VARCHAR(32),"
				+ " thread_method VARCHAR(32), thread_detail VARCHAR(64), duration BIGINT, caller VARCHAR(32), calling VARCHAR(32), user_name VARCHAR(32), application_user_name VARCHAR(32));\n"
				+ "INSERT INTO m_service_threads VALUES('" + host + "', 30003, 'indexserver', 200101, 1, 'SqlExecutor', 'ExecutePrepared', 'SELECT 1', 1500, '', '', 'SYSTEM', 'joe'),"
				+ " ('" + host + "', 30003, 'indexserver', 200102, 2, 'SqlExecutor', 'ExecQidItab', 'SELECT 2', 4000, '', '', 'SYSTEM', 'ann'),"
				+ " ('" + host + "', 30007, 'xsengine', 300001, 3, 'Request', 'core/stat', '', 20, '', '', 'SYSTEM', ''),"
				+ " ('" + host + "', 30003, 'indexserver', 0, 4, 'JobWorker', '', '', 9000, '', '', '', ''),"
				+ " ('otherhost', 30003, 'indexserver', 400001, 5, 'SqlExecutor', '', '', 7000, '', '', 'SYSTEM', '');\n");
		// Points the JDBC fixtures at the folder holding HANA.sql.
		System.setProperty("eg.jdbc.fixtures", dir.getPath());
		String rows = rows(new String[] {"-host", "127.0.0.1", "-port", "30015", "-user", "system", "-password", "manager"}, "HanaSvcThreadsTest");
		// indexserver counts threads 1 and 2 with longest 4000. Thread 4 (connection 0, 9000)
		// counts neither in the number nor in the maximum.
		assertTrue(rows.contains("HanaSvcThreadsTest\t+" + host + ":30003:indexserver\t2\t4000\n"), rows);
		assertTrue(rows.contains("HanaSvcThreadsTest\t+" + host + ":30007:xsengine\t1\t20\n"), rows);
		// The total is 2 + 1 = 3 threads and the maximum 4000. The expected label ends with a
		// space.
		assertTrue(rows.contains("HanaSvcThreadsTest\t+All Threads \t3\t4000\n"), rows);
		rows = rows(new String[] {"-host", "127.0.0.1", "-port", "30015", "-user", "system", "-password", "wrong"}, "HanaSvcThreadsTest");
		// With the wrong password there must be no descriptor row at all.
		assertTrue(!rows.contains("\t+"), rows);
	}

	/** P4 provider per node from two polls: exported objects as read, requests and failed requests since the first poll. */
	@Test
	void webAsJavaP4Usage() throws Exception
	{
		File p4 = new File(dir, "p4");
		p4.mkdir();
		Files.writeString(new File(p4, "sapwas-monitor.1.out").toPath(), "Server 0 0_12345|/Services/P4 Provider/ExportedRemoteObjectsCount|10\n"
				+ "Server 0 0_12345|/Services/P4 Provider/RequestsCount|100\nServer 0 0_12345|/Services/P4 Provider/FailedRequestsCount|1\n"
				+ "Server 1 1_12346|/Services/P4 Provider/ExportedRemoteObjectsCount|7\nServer 1 1_12346|/Services/P4 Provider/RequestsCount|50\n"
				+ "Server 1 1_12346|/Services/P4 Provider/FailedRequestsCount|0\n");
		Files.writeString(new File(p4, "sapwas-monitor.2.out").toPath(), "Server 0 0_12345|/Services/P4 Provider/ExportedRemoteObjectsCount|12\n"
				+ "Server 0 0_12345|/Services/P4 Provider/RequestsCount|160\nServer 0 0_12345|/Services/P4 Provider/FailedRequestsCount|4\n"
				+ "Server 1 1_12346|/Services/P4 Provider/ExportedRemoteObjectsCount|7\nServer 1 1_12346|/Services/P4 Provider/RequestsCount|55\n"
				+ "Server 1 1_12346|/Services/P4 Provider/FailedRequestsCount|0\n");
		P4UsageTest test = new P4UsageTest(new String[] {"-host", "127.0.0.1", "-port", "50004", "-monitorCmd", command("sapwas-monitor", p4.getPath()).getPath()});
		// The first poll only records the counters and prints nothing.
		assertEquals("", printed(() -> test.computeMeasures(new Hashtable())));
		test.forceRepoll();
		String rows = printed(() -> test.computeMeasures(new Hashtable()));
		// Server 0: 12 exported objects as read, requests 160 − 100 = 60, failed requests 4 − 1 =
		// 3.
		assertTrue(rows.contains("P4UsageTest\t+Server 0 0_12345\t12\t60\t3\n"), rows);
		// Server 1: 7 as read, requests 55 − 50 = 5, failed 0 − 0 = 0.
		assertTrue(rows.contains("P4UsageTest\t+Server 1 1_12346\t7\t5\t0\n"), rows);
	}
}
