/*
 * Runs the agent as a separate JVM on an installation tree built in a temporary directory, and
 * checks what reaches two ManagerStandIn servers, a plain socket that plays the VM agent, and the
 * agent's own data and log files. Each test writes config/eg_managers.ini, eg_tests.ini and
 * tests.lst first, then starts the servers, then the agent, so the agent finds everything when it
 * starts. The checks read the uploads.txt each manager writes in its directory and poll it with
 * waitFor until a wanted row shows up. The agent and every server are stopped in finally, whether
 * or not an assertion failed.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ObjectInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent job: java EgMainAgent runs the tests of tests.lst, writes agent/data, calls the DD,
 * uploads to the manager of eg_managers.ini and, when that one stops, to the second manager; through
 * a proxy that wants a login, a test whose run throws and tests that free what a run collected.
 */
class AgentJobTest extends TestSupport
{
	/**
	 * A fresh directory per test, holding the install tree, the managers' directories and the
	 * files the testers watch.
	 */
	@TempDir
	File dir;

	@Test
	void agentRunsTestsUploadsDDAndFailsOver() throws Exception
	{
		File config = new File(dir, "install/agent/config");
		config.mkdirs();
		// m1 and m2 are the directories the two managers work in; each collects the uploads it
		// gets in its own uploads.txt.
		File m1 = new File(dir, "m1"), m2 = new File(dir, "m2"), files = new File(dir, "files");
		m1.mkdir();
		m2.mkdir();
		new File(files, "sub").mkdirs();
		// setLength makes big.dat 2 * 1048576 = 2097152 bytes without writing them; the upload
		// must list it with 2.0 after its path.
		RandomAccessFile big = new RandomAccessFile(new File(files, "sub/big.dat"), "rw");
		big.setLength(2 * 1048576);
		big.close();
		Files.writeString(new File(files, "app.log").toPath(), "x".repeat(1024));
		// The first manager's answer to the EgCertInfoServlet request of EgUserCertUsageTest; its
		// "Named users" row must come back in the upload.
		Files.writeString(new File(m1, "EgCertInfoServlet").toPath(), "Named users\t7\t10\n");
		int p1 = freePort(), p2 = freePort();
		Files.writeString(new File(config, "eg_managers.ini").toPath(),
				"[PRIMARY]\n127.0.0.1=\n[SECONDARY]\n127.0.0.2=\n[ASSIGNED_AGENTS]\n127.0.0.9=127.0.0.1\n"
				+ "[127.0.0.1]\nurl=http://127.0.0.1:" + p1 + "/final/servlet/\n"
				+ "[127.0.0.2]\nurl=http://127.0.0.2:" + p2 + "/final/servlet/\n");
		// Port 0 lets the OS choose; the agent is told this port as WmiInsideViewPort and connects
		// to it.
		ServerSocket vmAgent = new ServerSocket(0);
		Files.writeString(new File(config, "eg_tests.ini").toPath(), "[AGENT_SETTINGS]\nAgentId=127.0.0.9\n"
				+ "VmAgents=127.0.0.1\nWmiInsideViewPort=" + vmAgent.getLocalPort() + "\n");
		// One test per line: name, a number, then its arguments; the -rptName values box, mgr and
		// agent come back as the first field of each RESULTS row.
		Files.writeString(new File(config, "tests.lst").toPath(),
				"FileStatusTest 2 -host localhost -port NULL -rptName box -fileName app:" + files + "/app.log\n"
				+ "LargeFileTest 2 -host localhost -port NULL -rptName box -directories " + files + "@1 -recursive yes\n"
				+ "EgUserCertUsageTest 2 -host localhost -port NULL -rptName mgr\n"
				+ "EgAgentOverviewTest 2 -host localhost -port NULL -rptName agent\n");

		HttpServer first = ManagerStandIn.start("127.0.0.1", p1, m1);
		HttpServer second = ManagerStandIn.start("127.0.0.2", p2, m2);
		Process agent = startAgent(new File(dir, "install"), new File(dir, "agent.out"));
		try
		{
			// accept blocks until the agent connects; the ObjectInputStream constructor first
			// reads the stream header, then readUTF takes the single string the agent sends.
			Socket vm = vmAgent.accept();
			String managerInfo = new ObjectInputStream(vm.getInputStream()).readUTF();
			vm.close();
			assertTrue(managerInfo.startsWith("ManagerInfo:") && managerInfo.contains("127.0.0.1"), managerInfo);

			// Waits up to 15000 ms for the overview test's row, which counts all four tests, so
			// the other tests' rows are expected in the same text.
			String sent = waitFor(new File(m1, "uploads.txt"), "RESULTS\tEgAgentOverviewTest\nagent\tNULL\t\t+\t", 15000);
			assertTrue(sent.contains("127.0.0.9\nRESULTS\tFileStatusTest\nbox\tNULL\t\t+app\t"), sent);
			assertTrue(sent.contains("\t100\tunknown\t1\tunknown\t"), sent);
			assertTrue(sent.contains("RESULTS\tLargeFileTest\nbox\tNULL\t\t+" + files + "\t"), sent);
			assertTrue(sent.contains("\t+" + files + "\tNo_of_largefiles\t"), sent);
			assertTrue(sent.contains(files + "/sub/big.dat#~#2.0|"), sent);
			assertTrue(sent.contains("\t+Named users\t"), sent);
			// the overview counts the four tests and their four data files
			assertTrue(sent.matches("(?s).*RESULTS\tEgAgentOverviewTest\nagent\tNULL\t\t\\+\t[^\n]*\t4\tunknown\t4\tunknown\t.*"), sent);
			// the tester rewrites its data file each run: wait for a whole one
			assertTrue(waitFor(new File(dir, "install/agent/data/FileStatusTest"), "\tunknown\n", 5000).startsWith("box\tNULL\t\t+app\t"));

			// With the primary down, later uploads must reach the secondary; the next
			// LargeFileTest row is given 20000 ms to arrive in m2.
			first.stop(0);
			String taken = waitFor(new File(m2, "uploads.txt"), "RESULTS\tLargeFileTest", 20000);
			assertTrue(taken.contains("RESULTS\tLargeFileTest\nbox\tNULL\t\t+" + files + "\t"), taken);
		}
		finally
		{
			// Killed forcibly, since the agent runs until stopped.
			agent.destroyForcibly();
			first.stop(0);
			second.stop(0);
			vmAgent.close();
		}
	}

	/**
	 * BBerryAgtConTest on a device whose average response time is no number throws before the good device
	 * runs; BBerrySSvrUrTest's DD lists the users of its own run; everything passes a proxy that answers 407
	 * without the agent's login, and the VM agent gets the whole manager, proxy login included.
	 */
	@Test
	void agentGoesOnAfterAThrowingRunFreesEachRunAndLogsInToItsProxy() throws Exception
	{
		File install = new File(dir, "install"), config = new File(install, "agent/config"), m = new File(dir, "m");
		config.mkdirs();
		// agent/logs is made beforehand because the check below reads agent/logs/error_log.
		new File(install, "agent/logs").mkdirs();
		int snmpPort = freePort();
		SnmpWalkAgent device = new SnmpWalkAgent(snmpPort, "public", List.of(new File("src/test/resources/snmp/more.walk")));
		File badWalk = new File(dir, "bad.walk");
		// The bad device's only value is the string "n/a", so the test run against it throws
		// NumberFormatException; error_log must name that exception with the report name bad.
		Files.writeString(badWalk.toPath(), ".1.3.6.1.4.1.3530.6.7.10.80.20.1.6.1 = STRING: \"n/a\"\n");
		int badPort = freePort();
		SnmpWalkAgent bad = new SnmpWalkAgent(badPort, "public", List.of(badWalk));
		// Shared arguments for both tests on the good device; each line appends its report name
		// and community.
		String snmp = "-host 127.0.0.1 -port NULL -snmpPort " + snmpPort + " -snmpVersion v2c -rptName ";
		int mgrPort = freePort();
		// The throwing device's test comes first in tests.lst, so the good device's rows show that
		// the agent carried on after it.
		agentConfig(config, mgrPort, "BBerryAgtConTest 2 -host 127.0.0.1 -port NULL -snmpPort " + badPort + " -snmpVersion v2c -rptName bad -snmpCommunity public\n"
				+ "BBerryAgtConTest 2 " + snmp
				+ "dev -snmpCommunity public\nBBerrySSvrUrTest 2 " + snmp + "dev -snmpCommunity public\n");
		// The same user and password the agent gets as ProxyUser and ProxyPassword, in Basic form.
		String login = "Basic " + Base64.getEncoder().encodeToString("eg:pw".getBytes());
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Without exactly this Proxy-Authorization header the proxy answers 407 with no body;
		// otherwise it forwards the request directly, copying the method and a POST body, and
		// relays the status and body.
		proxy.createContext("/", ex -> {
			if (!login.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization")))
				ex.sendResponseHeaders(407, -1);
			else
			{
				// A request sent to a proxy carries the absolute URL, so the request URI converts
				// straight to a URL to forward to.
				HttpURLConnection to = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
				to.setRequestMethod(ex.getRequestMethod());
				to.setDoOutput(ex.getRequestMethod().equals("POST"));
				if (to.getDoOutput())
					to.getOutputStream().write(ex.getRequestBody().readAllBytes());
				byte[] body = to.getInputStream().readAllBytes();
				ex.sendResponseHeaders(to.getResponseCode(), body.length);
				ex.getResponseBody().write(body);
			}
			// Closing the exchange ends the response in both branches.
			ex.close();
		});
		proxy.start();
		ServerSocket vmAgent = new ServerSocket(0);
		Files.writeString(new File(config, "eg_tests.ini").toPath(), "[AGENT_SETTINGS]\nAgentId=127.0.0.9\nProxyHost=127.0.0.1\nProxyPort="
				+ proxy.getAddress().getPort() + "\nProxyUser=eg\nProxyPassword=pw\nVmAgents=127.0.0.1\nWmiInsideViewPort=" + vmAgent.getLocalPort() + "\n");
		HttpServer manager = ManagerStandIn.start("127.0.0.1", mgrPort, m);
		Process agent = startAgent(install, new File(dir, "agent.out"), "-Deg.snmp.timeout=300", "-Deg.snmp.retries=0");
		try
		{
			Socket vm = vmAgent.accept();
			String managerInfo = new ObjectInputStream(vm.getInputStream()).readUTF();
			vm.close();
			// The manager info the VM agent gets must say a proxy is used and end with the proxy
			// login.
			assertTrue(managerInfo.contains(";proxy=true;") && managerInfo.endsWith(";proxyUser=eg;proxyPassword=pw"), managerInfo);

			String good = "RESULTS\tBBerryAgtConTest\ndev\tNULL\t\t+\t", sent = "";
			// Polls for up to 30 s, one second per waitFor, until the good device's row and the DD
			// marker each occur twice; splitting text with two occurrences inside it gives three
			// pieces.
			for (long end = System.currentTimeMillis() + 30000; (sent.split(Pattern.quote(good)).length < 3
					|| sent.split("\t\\+\tVpn_con_dis_users\t").length < 3) && System.currentTimeMillis() < end; Thread.sleep(200))
				sent = waitFor(new File(m, "uploads.txt"), good, 1000);
			assertTrue(sent.split(Pattern.quote(good)).length >= 3, sent);
			assertTrue(Files.readString(new File(install, "agent/logs/error_log").toPath()).contains("bad: java.lang.NumberFormatException"));
			// ManagerStandIn separates uploads with "== upload\n"; only uploads carrying the
			// Vpn_con_dis_users DD are kept.
			List dd = Arrays.stream(sent.split("== upload\n")).filter(u -> u.contains("\t+\tVpn_con_dis_users\t")).toList();
			assertTrue(dd.size() >= 2, sent);
			for (Object upload : dd)
				assertEquals(2, upload.toString().split("\\|\n", -1).length - 1, upload.toString());
		}
		finally
		{
			agent.destroyForcibly();
			manager.stop(0);
			proxy.stop(0);
			device.close();
			bad.close();
			vmAgent.close();
		}
	}
}
