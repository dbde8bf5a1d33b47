import com.eg.EgTest;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The OS jobs (vmstat family, disks, network, processes, _cf, HP-UX over SSH, Solaris zones, logs,
 * aggregation, static data) on command output in the monitored OS's format, written in
 * src/test/resources/os/&lt;os&gt;/ and printed by the command stand-in stubs/cmd/_stub.
 */
class OsJobsTest extends TestSupport
{
	@TempDir
	File dir;
	File fixtures, bin;
	/** The fixture folders prepared last (mains run side by side share them). */
	String prepared;

	/**
	 * Runs a test's main in a child JVM, in a mount namespace where every command that has a fixture
	 * in os/&lt;os&gt;/ is the command stand-in: first on PATH and over /usr/bin and /usr/sbin.
	 */
	private String run(String os, String... mainAndArgs) throws Exception
	{
		return runUntil(os, null, mainAndArgs);
	}

	/** As run, for a main that measures until stopped: stops it once its output holds a whole line with until. */
	private String runUntil(String os, String until, String... mainAndArgs) throws Exception
	{
		File out = File.createTempFile("out", ".txt", dir);
		Process p = start(os, out, mainAndArgs);
		for (long end = System.currentTimeMillis() + 60000; p.isAlive() && System.currentTimeMillis() < end
				&& (until == null || !Files.readString(out.toPath()).matches("(?s).*\\Q" + until + "\\E[^\n]*\n.*"));)
			p.waitFor(200, TimeUnit.MILLISECONDS);
		p.destroyForcibly().waitFor();
		return Files.readString(out.toPath());
	}

	/**
	 * Starts a main in a child JVM, its output to out, in a mount namespace where every command that has a
	 * fixture in os/&lt;os&gt;/ is the command stand-in, and the agent's /opt/zenrero/bin/fping is Debian's.
	 */
	private Process start(String os, File out, String... mainAndArgs) throws Exception
	{
		synchronized (this)
		{
			if (!os.equals(prepared))
				prepare(os);
			prepared = os;
		}
		List<String> cmd = new ArrayList<>(Arrays.asList("unshare", "-m", "sh", "-c",
				"/usr/bin/mount -t tmpfs tmpfs /opt && mkdir -p /opt/zenrero/bin && ln -s /usr/bin/fping /opt/zenrero/bin/ || exit 1; "
						+ "for d in /usr/sbin /usr/bin; do /usr/bin/mount -t overlay overlay -o lowerdir=$BIN:$d $d || exit 1; done; exec \"$0\" \"$@\"",
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-DzenreroInstallDir=" + new File(dir, "install")));
		cmd.addAll(Arrays.asList(mainAndArgs));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.environment().put("BIN", bin.getPath());
		pb.environment().put("PATH", bin.getPath() + ":" + System.getenv("PATH"));
		pb.environment().put("EG_CMD_FIXTURES", fixtures.getPath());
		pb.redirectErrorStream(true);
		pb.redirectOutput(out);
		return pb.start();
	}

	/**
	 * The fixtures of os/<os> in dir/fixtures (os may list several folders, a,b: the later ones' files win),
	 * and the command stand-in under each of their commands in dir/bin.
	 */
	private void prepare(String os) throws Exception
	{
		if (os.indexOf(',') >= 0)
		{
			for (String one : os.split(","))
				prepare(one);
			return;
		}
		fixtures = new File(dir, "fixtures");
		bin = new File(dir, "bin");
		fixtures.mkdirs();
		bin.mkdirs();
		Path stub = new File("stubs/cmd/_stub").getAbsoluteFile().toPath();
		try (Stream<Path> files = Files.list(new File("src/test/resources/os/" + os).toPath()))
		{
			for (Path f : (Iterable<Path>) files::iterator)
			{
				Files.copy(f, fixtures.toPath().resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				String cmd = f.getFileName().toString().split("__|\\.")[0];
				if (!new File(bin, cmd).exists())
					new File(Files.copy(stub, bin.toPath().resolve(cmd)).toString()).setExecutable(true);
			}
		}
	}

	/** Copies the folder os/<name> (files a person puts in the install dir) into dir/install. */
	private void install(String name) throws Exception
	{
		Path from = new File("src/test/resources/os/" + name).toPath(), to = new File(dir, "install").toPath();
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path f : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(f))
				{
					Path t = to.resolve(from.relativize(f).toString());
					Files.createDirectories(t.getParent());
					Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
					t.toFile().setExecutable(true);
				}
		}
	}

	/**
	 * A run of a test as the agent's tester makes it (EgTester): construct with the arguments, executeTest
	 * (again until it has rows, for at most 10 s), then for each row each &lt;measure&gt;_dd method of its _DD class
	 * with the agent's context. Args: test class, its arguments.
	 */
	static class AgentRun
	{
		public static void main(String[] a) throws Exception
		{
			EgTest test = (EgTest) Class.forName(a[0]).getConstructor(String[].class).newInstance((Object) Arrays.copyOfRange(a, 1, a.length));
			// as at each period, until the test has rows (the zone tests' zone list is filled in the background)
			test.executeTest();
			for (int i = 0; i < 40 && test.results.isEmpty(); i++)
			{
				Thread.sleep(250);
				test.executeTest();
			}
			if (ClassLoader.getSystemResource(a[0] + "_DD.class") == null)
				System.exit(0);
			Object dd = Class.forName(a[0] + "_DD").getConstructor(String.class).newInstance(a[0]);
			for (Object index : new java.util.TreeSet(test.results.keySet()))
			{
				int at = ((String) index).indexOf(EgTest.siteAndInfoSeparator);
				String site = ((String) index).substring(0, at), info = ((String) index).substring(at + EgTest.siteAndInfoSeparator.length());
				for (Method m : dd.getClass().getMethods())
					if (m.getName().endsWith("_dd") && m.getParameterCount() == 11)
						m.invoke(dd, "127.0.0.1", a[0], "", test.targetHost, test.portNo, test.reportingName, info,
								m.getName().substring(0, m.getName().length() - 3), test.testDateAndTime, site, test);
			}
			System.exit(0); // the zone tests' ZoneMonitor thread runs on
		}
	}

	/** Reads the canned data of a test and of its DD as their users do: args entity, reporting name, measure. */
	static class StaticData
	{
		public static void main(String[] a)
		{
			System.out.println("test " + new StaticTestData(a[0], a[1], false).getMeasureData());
			System.out.println("dd " + new StaticDDData(a[0], a[1], a[2], false).getMeasureData());
		}
	}

	/** Updates the agent's nick names as the installer does (EgUpdateNick has no main). */
	static class UpdateNick
	{
		public static void main(String[] a)
		{
			new EgUpdateNick().update();
		}
	}

	/** SystemTest's main, twice 10 s apart: CPU from vmstat, free memory from vmstat -v and the page size, swap from lsps -a. */
	@Test
	void systemTestReadsAixVmstatAndPagingSpaces() throws Exception
	{
		String out = run("aix", "SystemTest", "-host", "127.0.0.1", "-duration", "10");
		String row = "SystemTest\t+Summary\t18\t6\t2\t1\t117.76\t398.828125\t40\n";
		assertTrue(out.indexOf(row) >= 0 && out.indexOf(row) != out.lastIndexOf(row), out);
	}

	/** OSMemoryTest's main: total and free memory from AIX vmstat -v (memory, free and file pages) and the page size. */
	@Test
	void osMemoryFromAixVmstatPages() throws Exception
	{
		String out = run("aix", "OSMemoryTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("OSMemoryTest\t+\t16384\t15985.171875\t398.828125\t97.565"), out);
	}

	/** TunnablePermTest's main: the 21 counters of AIX vmstat -v, found by their labels. */
	@Test
	void tunablesFromAixVmstatLabels() throws Exception
	{
		String out = run("aix", "TunnablePermTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("TunnablePermTest\t+\t4194304\t3972928\t2100\t2\t542006\t80\t3\t90\t20.5\t100000\t0\t0\t20.5\t90\t814606\t0\t0\t0\t2228\t0\t0\n"), out);
	}

	/** SwapTest's main with reportOnlyTotal off: lsps -s for the total, lsps -a per active paging space (the inactive one left out). */
	@Test
	void swapPerAixPagingSpace() throws Exception
	{
		String out = run("aix", "SwapTest", "-host", "127.0.0.1", "-port", "NULL", "-reportOnlyTotal", "false");
		assertTrue(out.contains("SwapTest\t+Total\t0.14\t3.5\t-5\t3.36\t4\t-5\n"), out);
		assertTrue(out.contains("SwapTest\t+hd6\t0.015\t0.5\t-5\t0.485\t3\t-5\n"), out);
		assertTrue(out.contains("SwapTest\t+paging00\t0.1\t1\t-5\t0.9\t10\t-5\n"), out);
		assertTrue(!out.contains("+paging01"), out);
	}

	/** SarCpuTest's main: the last sample of AIX sar -u (not the Average line), busy = 100 - idle, dated by the header. */
	@Test
	void sarCpuTakesTheLastAixSample() throws Exception
	{
		String out = run("aix", "SarCpuTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("SarCpuTest\t+\t20\t8\t4\t68\t32\n"), out);
		assertTrue(out.contains("Setting date and time of SarCpuTest to 10/12/2026 10:00:10"), out);
	}

	/** IOWaitTest's main: the wa column of the last line of AIX vmstat 5 2. */
	@Test
	void ioWaitFromAixVmstat() throws Exception
	{
		String out = run("aix", "IOWaitTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("IOWaitTest\t+\t7\n"), out);
	}

	/** ProcDetailsTest's main on an AIX LPAR (uname -L): entitlement from the vmstat 3 2 header, pc and ec of its last line. */
	@Test
	void lparDetailsFromAixVmstat() throws Exception
	{
		String out = run("aix,aix-lpar", "ProcDetailsTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("ProcDetailsTest\t+\t0.5\t0.12\t24.5\n"), out);
	}

	/** GetTprof's main: tprof -P all -x sleep 2, its sleep.prof summed per PID and joined to ps -e -o pid,user,args. */
	@Test
	void tprofSumsThreadsPerProcess() throws Exception
	{
		install("install-aix");
		String out = run("aix,aix-lpar", "GetTprof");
		assertTrue(out.contains("245906=30.0"), out);
		assertTrue(out.contains("311410#/usr/bin/db2sysc 0#db2inst1=12.25"), out);
	}

	/**
	 * The DDs of the AIX jobs, run as the agent runs them: SystemTest_DD on an AIX LPAR (top memory users from the install
	 * dir's memlist.sh, top CPU users from tprof) and OSMemoryTest_DD (memlist.sh).
	 */
	@Test
	void topProcessesOfAixMemoryAndCpu() throws Exception
	{
		install("install-aix");
		String sep = com.eg.EgTest_DD.fieldSep;
		String out = run("aix,aix-lpar", "OsJobsTest$AgentRun", "SystemTest", "-host", "127.0.0.1", "-duration", "10");
		assertTrue(out.contains("\t+Summary\tFree_memory\t"), out);
		assertTrue(out.contains("245906" + sep + "12.5" + sep + "/usr/java8/bin/java -Xmx2g" + sep + "wasadm|"), out);
		assertTrue(out.contains("\t+Summary\tCpu_util\t"), out);
		assertTrue(out.contains("245906" + sep + "30.0000" + sep + "/usr/java8/bin/java -Xmx2g com.ibm.ws.runtime.WsServer" + sep + "wasadm|"), out);
		assertTrue(out.contains("311410" + sep + "12.2500" + sep + "/usr/bin/db2sysc 0" + sep + "db2inst1|"), out);
		out = run("aix", "OsJobsTest$AgentRun", "OSMemoryTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("\t+\tPhysical_mem_utilze\t"), out);
		assertTrue(out.contains("311410" + sep + "6.2" + sep + "/usr/bin/db2sysc 0" + sep + "db2inst1|"), out);
		assertTrue(!out.contains("86098" + sep), out);
	}

	/**
	 * EgAggregateTest as the agent runs it: the SystemTest rows of the farm's servers measured in the
	 * last period, read from the manager's database (H2, filled by os/aggregate/manager/config/aggregate.sql),
	 * averaged, maximised and summed per descriptor; web3, not in the farm, left out.
	 */
	@Test
	void aggregatesTheFarmsMeasures() throws Exception
	{
		String out = aggregate("false");
		assertTrue(out.contains("EgAggregateTest\t+Summary\t40\t60\t1536\n"), out);
	}

	/** EgAggregateTest without -excludeDescriptor aggregates the rows of a test without descriptors (info "+"). */
	@Test
	void aggregatesRowsWithoutDescriptor() throws Exception
	{
		String out = aggregate("false", "'+Summary'", "'+'");
		assertTrue(out.contains("EgAggregateTest\t+\t40\t60\t1536\n"), out);
	}

	/** EgAggregateTest over the components (-aggregateDescriptor true) averages only the components with a value (web2's -1 left out). */
	@Test
	void aggregateAverageLeavesOutUnavailableComponents() throws Exception
	{
		String out = aggregate("true", "60, 1024", "-1, 1024");
		assertTrue(out.contains("EgAggregateTest\t+\t20\t20\t1536\n"), out);
	}

	/** EgAggregateTest of the farm through the agent, its manager database script with the texts replaced (text, replacement, ...). */
	String aggregate(String aggregateDescriptor, String... replace) throws Exception
	{
		install("aggregate");
		Path ini = new File(dir, "install/manager/config/eg_aggregate.ini").toPath(), sql = new File(dir, "install/manager/config/aggregate.sql").toPath();
		Files.writeString(ini, Files.readString(ini).replace("${install}", new File(dir, "install").getPath()));
		for (int i = 0; i < replace.length; i += 2)
			Files.writeString(sql, Files.readString(sql).replace(replace[i], replace[i + 1]));
		return run("aix", "OsJobsTest$AgentRun", "EgAggregateTest", "-host", "127.0.0.1", "-port", "NULL", "-rptName", "farm",
				"-aggregateDescriptor", aggregateDescriptor);
	}

	/**
	 * The canned data of lib/StaticData/&lt;reporting name&gt;/: per descriptor the test's values (a
	 * min,max,decimals range gives a value in it; the Format line is skipped) and the DD's lines.
	 */
	@Test
	void staticDataOfTestAndDD() throws Exception
	{
		install("staticdata");
		String out = run("hpux", "OsJobsTest$StaticData", "SystemTest", "web1", "Cpu_util");
		assertTrue(out.contains("+Summary=[12.5, 40.0, 1024.0]") && out.contains("+Disk=[5.0, 7.25]"), out);
		assertTrue(!out.contains("Format"), out);
		assertTrue(out.contains("dd {+Summary=[245906#~#30.0#~#java, 311410#~#12.25#~#db2sysc]}"), out);
	}

	/**
	 * IpcsMsgQTest as the agent runs it on AIX ipcs -qa: per queue owner and in Total the fullest queue's % used,
	 * queues holding messages and bytes; its DD lists the queues.
	 */
	@Test
	void messageQueuesFromAixIpcs() throws Exception
	{
		String sep = com.eg.EgTest_DD.fieldSep;
		String out = run("aix", "OsJobsTest$AgentRun", "IpcsMsgQTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("IpcsMsgQTest\t+db2inst1\t75.00\t2\t16384\n") && out.contains("IpcsMsgQTest\t+Total\t75.00\t3\t16384\n"), out);
		assertTrue(out.contains("IpcsMsgQTest\t+wasadm\t0.00\t1\t0\n"), out);
		assertTrue(out.contains("db2inst1" + sep + "20" + sep + "75.00" + sep + "311410" + sep + "16384" + sep + "311415" + sep + "-"), out);
		assertTrue(out.contains("  3145731" + sep + "wasadm" + sep + "0" + sep + "2|"), out);
	}

	/** OSChecksumTest as the agent runs it: per file 1 once its checksum changed since the last run, the changed file's owners as its DD. */
	@Test
	void checksumChangesSinceTheLastRun() throws Exception
	{
		File a = new File(dir, "hosts"), b = new File(dir, "passwd");
		Files.writeString(a.toPath(), "127.0.0.1 localhost\n");
		Files.writeString(b.toPath(), "root:x:0:0::/root:/bin/sh\n");
		OSChecksumTest test = new OSChecksumTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-files", a + "," + b});
		printed(() -> test.executeTest());
		assertTrue("0".equals(row(test, a.getPath())) && "0".equals(row(test, b.getPath())), test.results.toString());
		Files.writeString(b.toPath(), "root:x:0:0::/root:/bin/sh\neve:x:0:0::/:/bin/sh\n");
		printed(() -> test.executeTest());
		assertTrue("0".equals(row(test, a.getPath())) && "1".equals(row(test, b.getPath())), test.results.toString());
		List<String> uploads = new ArrayList<>();
		com.eg.EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
		try
		{
			String user = System.getProperty("user.name"), sent = dd(test, "ChecksumMod", b.getPath(), uploads);
			assertTrue(sent.contains("\n" + user + com.eg.EgTest_DD.fieldSep), sent);
			assertTrue(!dd(test, "ChecksumMod", a.getPath(), uploads).contains(user + com.eg.EgTest_DD.fieldSep), uploads.toString());
		}
		finally
		{
			com.eg.EgTest_DD.uploader = null;
		}
	}

	/** WebServiceTest as the agent runs it against the HTTP stand-in: per operation of the WSDL availability, the failed operations as the DD's. */
	@Test
	void webServiceOperationsFromItsWsdl() throws Exception
	{
		int port = freePort();
		File pages = new File(dir, "pages"), ws = new File(pages, "ws/Orders");
		ws.mkdirs();
		String env = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		Files.writeString(new File(pages, "ws/orders.wsdl").toPath(), "<definitions targetNamespace=\"urn:shop\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\">"
				+ "<portType name=\"OrdersPort\"><operation name=\"getOrder\"/><operation name=\"cancelOrder\"/><operation name=\"listOrders\"/></portType>"
				+ "<service name=\"Orders\"><port name=\"OrdersPort\"><soap:address location=\"http://127.0.0.1:" + port + "/ws/Orders\"/></port></service></definitions>");
		Files.writeString(new File(ws, "getOrder").toPath(), env + "<getOrderResponse><id>7</id></getOrderResponse></soap:Body></soap:Envelope>");
		Files.writeString(new File(ws, "cancelOrder").toPath(), env + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>order locked</faultstring></soap:Fault></soap:Body></soap:Envelope>");
		com.sun.net.httpserver.HttpServer server = HttpStandIn.start("127.0.0.1", port, pages);
		List<String> uploads = new ArrayList<>();
		com.eg.EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
		try
		{
			WebServiceTest test = new WebServiceTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-wsdlurl", "http://127.0.0.1:" + port + "/ws/orders.wsdl"});
			printed(() -> test.executeTest());
			assertTrue(row(test, "Orders:getOrder").startsWith("100 ") && row(test, "Orders:cancelOrder").startsWith("0 ")
					&& row(test, "Orders:listOrders").startsWith("0 "), test.results.toString());
			String sep = com.eg.EgTest_DD.fieldSep, sent = dd(test, "Service_availability", "Orders:cancelOrder", uploads);
			assertTrue(sent.contains("\ncancelOrder" + sep + "200" + sep + "order locked|\nlistOrders" + sep + "404" + sep), sent);
			// a service or WSDL address that takes the connection and never answers costs a run its timeout, not the tester
			try (java.net.ServerSocket silent = new java.net.ServerSocket(0))
			{
				Files.writeString(new File(pages, "ws/silent.wsdl").toPath(), "<definitions targetNamespace=\"urn:shop\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"><operation name=\"ping\"/>"
						+ "<service name=\"Silent\"><port><soap:address location=\"http://127.0.0.1:" + silent.getLocalPort() + "/ws\"/></port></service></definitions>");
				WebServiceTest quiet = new WebServiceTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-timeout", "1", "-wsdlurl", "http://127.0.0.1:" + port + "/ws/silent.wsdl"});
				assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> printed(() -> quiet.executeTest()));
				assertTrue(row(quiet, "Silent:ping").startsWith("0 "), quiet.results.toString());
				WebServiceTest noWsdl = new WebServiceTest(new String[] {"-host", "127.0.0.1", "-port", "80", "-timeout", "1", "-wsdlurl", "http://127.0.0.1:" + silent.getLocalPort() + "/x.wsdl"});
				assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> printed(() -> noWsdl.executeTest()));
			}
		}
		finally
		{
			com.eg.EgTest_DD.uploader = null;
			server.stop(0);
		}
	}

	/** DiskTest's main on AIX df -I: % used per mount point, the CD-ROM left out. */
	@Test
	void diskTestReadsAixDfInodes() throws Exception
	{
		String out = run("aix", "DiskTest", "127.0.0.1", "127.0.0.1");
		assertTrue(out.contains("DiskTest\t+/\t50\t0\t0\t0\t0\n"), out);
		assertTrue(out.contains("DiskTest\t+/usr\t75\t0\t0\t0\t0\n"), out);
		assertTrue(!out.contains("cdrom"), out);
	}

	/** DiskSpaceTest's main on AIX df -k: total, used, free MB and % used per mount point, the CD-ROM left out; NFS mounts. */
	@Test
	void diskSpaceFromAixDf() throws Exception
	{
		String out = run("aix", "DiskSpaceTest", "127.0.0.1", "127.0.0.1");
		assertTrue(out.contains("DiskSpaceTest\t+/\t1024\t512\t512\t50\n"), out);
		assertTrue(out.contains("DiskSpaceTest\t+/usr\t8192\t6144\t2048\t75\n"), out);
		assertTrue(!out.contains("cdrom"), out);
		// -discover_nfs: each NFS mount of mount -t nfs, df -k of the mounted directory; one ls cannot list is -5
		out = run("aix", "DiskSpaceTest", "127.0.0.1", "127.0.0.1", "-discover_nfs", "True");
		assertTrue(out.contains("DiskSpaceTest\t+nfssrv1\t3\t2\t1\t66.666"), out);
		assertTrue(out.contains("DiskSpaceTest\t+nfssrv2\t-5\t-5\t-5\t-5\n"), out);
	}

	/** DiskIOBusyTest's main: the second sample of AIX iostat -d, busy % only for disks at or over the target rate. */
	@Test
	void diskBusyAtTargetRateFromAixIostat() throws Exception
	{
		String out = run("aix", "DiskIOBusyTest", "-host", "127.0.0.1", "-port", "NULL", "-Target_DiskIO_Rate", "GE_100");
		assertTrue(out.contains("DiskIOBusyTest\t+hdisk0\t420\t35\t1\n"), out);
		assertTrue(out.contains("DiskIOBusyTest\t+hdisk1\t8\t-5\t0\n"), out);
		assertTrue(!out.contains("+cd0"), out);
	}

	/**
	 * DiskActivityTest as the agent runs it (its main only constructs it): the second sample of AIX
	 * iostat -d (busy %, tps, KB read and written per second) and the service and queue times of iostat -D.
	 */
	@Test
	void diskActivityFromAixIostat() throws Exception
	{
		String out = run("aix", "OsJobsTest$AgentRun", "DiskActivityTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("DiskActivityTest\t+hdisk0\t35\t-5\t-5\t-5\t-5\t-5\t-5\t60\t160\t420\t260\t0.0104999"), out);
		assertTrue(out.contains("DiskActivityTest\t+hdisk1\t4\t-5\t-5\t-5\t-5\t-5\t-5\t2\t8\t8\t0\t0.005\t0.0005\t0.0055\t-5\t"), out);
	}

	/** NfsMountTest's main: the NFS mounts of AIX /usr/sbin/mount -t nfs, df -k of each; one that df cannot reach is down. */
	@Test
	void nfsMountsFromAixMountAndDf() throws Exception
	{
		String out = run("aix", "NfsMountTest", "-host", "127.0.0.1", "-port", "NULL", "-timeout", "5");
		assertTrue(out.contains("NfsMountTest\t+nfssrv1\t100\t3\t2\t1\t66.666"), out);
		assertTrue(out.contains("NfsMountTest\t+nfssrv2\t0\t-5\t-5\t-5\t-5\n"), out);
	}

	/** A command the host does not have (no lsps on this one): SwapTest reports its failure and no row. */
	@Test
	void missingCommandTakesTheErrorPath() throws Exception
	{
		String out = run("hpux", "SwapTest", "-host", "127.0.0.1", "-port", "NULL", "-reportOnlyTotal", "false");
		assertTrue(out.contains("Failed to run/usr/sbin/lsps -a"), out);
		assertTrue(!out.contains("SwapTest\t"), out);
	}

	/** NetworkTrafficTest's main, twice 10 s apart, on growing AIX netstat -in counters: packets per second per interface, lo0 left out. */
	@Test
	void networkTrafficRatesFromAixNetstat() throws Exception
	{
		String out = run("aix", "NetworkTrafficTest", "-host", "127.0.0.1");
		assertTrue(out.contains("NetworkTrafficTest\t+en0\t-5\t-5\n"), out);
		assertTrue(out.matches("(?s).*NetworkTrafficTest\t\\+en0\t(9\\d\\.\\d+|100)\t(4\\d\\.\\d+|50)\n.*"), out);
		assertTrue(out.matches("(?s).*NetworkTrafficTest\t\\+en1\t(1\\d\\.\\d+|20)\t(9\\.\\d+|10)\n.*"), out);
		assertTrue(!out.contains("+lo0"), out);
	}

	/** ProcessTest's main on AIX ps -aef -o: count, CPU % and average memory % of the processes matching each pattern. */
	@Test
	void processTestSumsMatchingAixProcesses() throws Exception
	{
		String out = run("aix", "ProcessTest", "-host", "127.0.0.1", "-port", "NULL", "-process", "java:*java*#sshd:*sshd*#init:/ETC/INIT");
		assertTrue(out.contains("ProcessTest\t+java\t2\t8\t2.5\n"), out);
		assertTrue(out.contains("ProcessTest\t+sshd\t1\t0.5\t0.4\n"), out);
		assertTrue(out.contains("ProcessTest\t+init\t0\t"), out);
	}

	/** LogicalDisk_cf's main: AIX df -m and lsfs through their pipelines, one configuration row per mount point. */
	@Test
	void logicalDiskConfigurationFromAixDfAndLsfs() throws Exception
	{
		String out = run("aix", "LogicalDisk_cf");
		assertTrue(out.contains("LogicalDisk_cf\t+/\t-\tjfs2\t1.00 GB\t-\t/dev/hd4\t-\n"), out);
		assertTrue(out.contains("LogicalDisk_cf\t+/usr\t-\tjfs2\t8.00 GB\t-\t/dev/hd2\t-\n"), out);
	}

	/** KernelTunablesTest, agentless on an HP-UX host: kcusage over SSH (the SSH stand-in), usage, setting and % per tunable. */
	@Test
	void kernelTunablesFromHpuxKcusageOverSsh() throws Exception
	{
		prepare("hpux");
		int port = freePort();
		SshServer ssh = SshStandIn.start("127.0.0.1", port, "eguser", "secret", bin, fixtures, "$ ");
		try
		{
			KernelTunablesTest test = new KernelTunablesTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-meAgentless", "true", "-isSSH", "true", "-alos", "hpux", "-aluser", "eguser", "-alpassword", "secret",
					"-sshPort", String.valueOf(port)});
			String out = printed(() -> test.executeTest());
			assertTrue(out.startsWith("KernelTunablesTest\t+\t128\t1024\t12.5\t256\t4096\t6.25\t10\t100\t10\t20\t1024\t1.95\t512\t4096\t12.5\t"), out);
			assertTrue(out.endsWith("\t210\t4200\t5\t1024\t1024\t100\n"), out);
		}
		finally
		{
			ssh.stop();
		}
	}

	/** ZoneStatusTest's main on a Solaris global zone: zoneadm list -pc, zlogin into the running zone; zones per state. */
	@Test
	void zoneStatusCountsSolarisZones() throws Exception
	{
		String out = runUntil("solaris", "ZoneStatusTest\t", "ZoneStatusTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("ZoneStatusTest\t+\t0\t0\t3\t1\t1\t1\n"), out);
		assertTrue(out.contains("/usr/sbin/zlogin web1 uname -sr"), out);
	}

	/**
	 * ZoneDiskSpaceTest, ZoneTcpTest and ZoneResourceTest's mains side by side on a Solaris global zone:
	 * df -k -l and netstat -s -P tcp in each running zone through sudo zlogin (a file system the zone
	 * inherits from the global zone, zonecfg inherit-pkg-dir, is left out); CPU, memory, processes, swap
	 * and RSS per zone from the second sample of prstat -Z.
	 */
	@Test
	void zoneDiskSpaceTcpAndResources() throws Exception
	{
		prepare("solaris");
		java.util.concurrent.CompletableFuture<String> tcp = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
			try
			{
				return runUntil("solaris", "ZoneTcpTest\t", "ZoneTcpTest", "-host", "127.0.0.1", "-port", "NULL");
			}
			catch (Exception e)
			{
				return e.toString();
			}
		});
		java.util.concurrent.CompletableFuture<String> resource = java.util.concurrent.CompletableFuture.supplyAsync(() -> {
			try
			{
				return runUntil("solaris", "ZoneResourceTest\t+web1", "ZoneResourceTest", "-host", "127.0.0.1", "-port", "NULL");
			}
			catch (Exception e)
			{
				return e.toString();
			}
		});
		String disk = runUntil("solaris", "ZoneDiskSpaceTest\t+web1:/data", "ZoneDiskSpaceTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(disk.contains("ZoneDiskSpaceTest\t+web1:/\t1024\t512\t512\t50\n"), disk);
		assertTrue(disk.contains("ZoneDiskSpaceTest\t+web1:/data\t2048\t512\t1536\t25\n"), disk);
		assertTrue(!disk.contains("+web1:/usr"), disk);
		String connections = tcp.get();
		assertTrue(connections.contains("ZoneTcpTest\t+web1\t7\n"), connections);
		String zones = resource.get();
		assertTrue(zones.contains("ZoneResourceTest\t+global\t1.5\t3.2\t46\t330\t260\n"), zones);
		assertTrue(zones.contains("ZoneResourceTest\t+web1\t4.5\t3.8\t21\t520\t310\n"), zones);
	}

	/**
	 * The zone jobs through the agent's start (ZoneNetworkTest has no main, and ZoneNetworkTrafficTest's never starts a
	 * run's clock), every 2 s: fping of each running zone's address; packets in and out per second of each
	 * zone interface from two samples of netstat -ain; zone uptimes compared with the last run's on file
	 * (web1 rebooted between two runs).
	 */
	@Test
	void zoneNetworkTrafficAndUptimeThroughTheAgent() throws Exception
	{
		File config = new File(dir, "install/agent/config");
		config.mkdirs();
		new File(dir, "install/lib").mkdirs();
		Files.writeString(new File(config, "tests.lst").toPath(), "ZoneNetworkTest 2 -host 127.0.0.1 -port NULL -packetCount 3\n"
				+ "ZoneNetworkTrafficTest 2 -host 127.0.0.1 -port NULL\nZoneUptimeTest 2 -host 127.0.0.1 -port NULL\n");
		// data file rows: host:port NULL site +descriptor component date, then each value and its state
		String[] tests = {"ZoneNetworkTest", "ZoneNetworkTrafficTest", "ZoneNetworkTrafficTest", "ZoneUptimeTest"};
		String[] rows = {"\\+web1\t[^\t]*\t[^\t]*\t[0-9.E-]+\tunknown\t[0-9.E-]+\tunknown\t0\tunknown\t100\tunknown",
				"\\+web1:e1000g0:1\t[^\t]*\t[^\t]*\t(9[5-9]\\d|1000)(\\.\\d+)?\tunknown\t0\tunknown",
				"\\+web1:e1000g1:1\t[^\t]*\t[^\t]*\t0\tunknown\t(4[89]\\d|500)(\\.\\d+)?\tunknown", "\\+web1\t[^\t]*\t[^\t]*\t1\tunknown\t180\tunknown\t3\tunknown"};
		String[] seen = new String[rows.length];
		Process agent = start("solaris", new File(dir, "agent.out"), "EgMainAgent");
		try
		{
			for (long end = System.currentTimeMillis() + 40000; Arrays.asList(seen).contains(null) && System.currentTimeMillis() < end; Thread.sleep(200))
				for (int i = 0; i < rows.length; i++)
				{
					File data = new File(dir, "install/agent/data/" + tests[i]);
					String content = data.exists() ? Files.readString(data.toPath()) : "";
					if (seen[i] == null && content.matches("(?s).*\t" + rows[i] + "\n.*"))
						seen[i] = content;
				}
		}
		finally
		{
			agent.destroyForcibly().waitFor();
		}
		for (int i = 0; i < rows.length; i++)
			assertTrue(seen[i] != null, tests[i] + "\n" + Files.readString(new File(dir, "install/agent/data/" + tests[i]).toPath()));
	}

	/** EgAgentCommon's main: the Solaris release of uname -a as the agent's OS version (5.8 is 8). */
	@Test
	void agentOsVersionFromSolarisUname() throws Exception
	{
		assertTrue(run("solaris", "EgAgentCommon").contains("OS 8\n"));
	}

	/**
	 * The AS Java monitors of each cluster node, read with the monitor command (sapwas-monitor, the
	 * command stand-in): PoolDataAggrTest's main, Pool Manager memory in MB; SystemThreadsTest's main, with
	 * -debug, the system thread pool (a monitor the node lacks is -5).
	 */
	@Test
	void sapJavaPoolMemoryAndSystemThreads() throws Exception
	{
		String out = run("sapwas", "PoolDataAggrTest", "-host", "127.0.0.1", "-port", "50004", "-monitorCmd", "sapwas-monitor");
		assertTrue(out.contains("PoolDataAggrTest\t+Server 0 0_12345\t512\t128\n"), out);
		assertTrue(out.contains("PoolDataAggrTest\t+Server 1 1_12346\t256\t-5\n"), out);
		out = run("sapwas", "SystemThreadsTest", "-host", "127.0.0.1", "-port", "50004", "-monitorCmd", "sapwas-monitor", "-debug", "true");
		assertTrue(out.contains("descriptor Server 0 0_12345 measures : [5.0, 40.0, 12.5, 1.0, 100.0, 0.0, 200.0]"), out);
		assertTrue(out.contains("descriptor Server 1 1_12346 measures : [8.0, 40.0, -5.0, -5.0, -5.0, -5.0, -5.0]"), out);
	}

	/** EgUpdateNick adds the agents of eg_agents.ini to the nick names of eg_nick.ini, once each whatever the case. */
	@Test
	void nickNamesTakeTheAgents() throws Exception
	{
		install("nick");
		run("hpux", "OsJobsTest$UpdateNick");
		String nick = Files.readString(new File(dir, "install/agent/config/eg_nick.ini").toPath());
		assertTrue(nick.contains("Nick=web1:DB1:old1"), nick);
	}

	/**
	 * The zone DDs, as the agent runs them once the zone list is there: ZoneStatusTest_DD lists the zones per
	 * state (address and OS of the running one), ZoneResourceTest_DD the top CPU processes of the zone
	 * (ps -ef -o zone,pcpu,pid,args through sudo zlogin, sorted).
	 */
	@Test
	void zoneListsAndTopProcesses() throws Exception
	{
		String sep = com.eg.EgTest_DD.fieldSep;
		String out = run("solaris", "OsJobsTest$AgentRun", "ZoneStatusTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("\tRunning_zones\t"), out);
		assertTrue(out.contains("  web1" + sep + "127.0.0.21" + sep + "SunOS 5.10" + sep + "-|"), out);
		assertTrue(out.contains("\tInstalled_zones\t") && out.contains("  db1" + sep + "-" + sep + "-|"), out);
		out = run("solaris", "OsJobsTest$AgentRun", "ZoneResourceTest", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("\t+web1\tCpu_util\t"), out);
		assertTrue(out.contains("  2345" + sep + "12.5" + sep + "/usr/bin/java -jar app.jar|\n  2400" + sep + "3.0" + sep + "/usr/sbin/httpd -k start|"), out);
	}

	/** AlLogMonitorTest agentless over SSH (the SSH stand-in): wc -l and tail of each log, new matching lines per pattern, their DD. */
	@Test
	void logMonitorCountsNewLinesOverSsh() throws Exception
	{
		prepare("hpux");
		File log = new File(dir, "app.log");
		File sys = new File(dir, "sys.log");
		Files.writeString(log.toPath(), "old ERROR line\n");
		Files.writeString(sys.toPath(), "boot\n");
		int port = freePort();
		SshServer ssh = SshStandIn.start("127.0.0.1", port, "eguser", "secret", bin, fixtures, "$ ");
		try
		{
			AlLogMonitorTest test = new AlLogMonitorTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-meAgentless", "true", "-isSSH", "true", "-alos", "linux", "-aluser", "eguser", "-alpassword", "secret",
					"-sshPort", String.valueOf(port), "-logFile", "app@" + log.getPath() + ",sys@" + sys.getPath(),
					"-searchPattern", "err:*ERROR*,warn:*WARN*", "-excludePattern", "*ignore*"});
			String first = printed(() -> test.executeTest());
			assertTrue(first.contains("AlLogMonitorTest\t+app:err\t0\n"), first);
			Files.writeString(log.toPath(), "disk ERROR 1\nWARN slow\nERROR ignore me\nINFO ok\ndb ERROR 2\n",
					java.nio.file.StandardOpenOption.APPEND);
			String second = printed(() -> test.executeTest());
			assertTrue(second.contains("AlLogMonitorTest\t+app:err\t2\n"), second);
			assertTrue(second.contains("AlLogMonitorTest\t+app:warn\t1\n"), second);
			assertTrue(second.contains("AlLogMonitorTest\t+sys:err\t0\n"), second);
			List<String> uploads = new ArrayList<>();
			com.eg.EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
			String sent = dd(test, "Num_messages", "app:err", uploads);
			assertTrue(sent.contains("disk ERROR 1") && sent.contains("db ERROR 2") && !sent.contains("ignore"), sent);
		}
		finally
		{
			ssh.stop();
		}
	}
}
