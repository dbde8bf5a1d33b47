import com.eg.*;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The Citrix NetScaler / Insight jobs (CtxNs*) against HttpStandIn serving NITRO replies written
 * here: tests built and run as the agent does (two polls, then their DD methods), a _cf test from
 * its main, the Insight validator from its main.
 */
class CtxNsJobsTest extends TestSupport
{
	/**
	 * Success fields spliced into each canned reply; the wrong-password test serves a nonzero
	 * errorcode instead and expects the job to fail with that reply's message.
	 */
	static final String OK = "\"errorcode\":0,\"message\":\"Done\",\"severity\":\"NONE\"";

	@TempDir
	File dir;
	HttpServer server;
	int port;
	/**
	 * One entry per upload: the header, a newline, then the lines joined by newlines; filled by
	 * the hook set in start() and searched by dd().
	 */
	ArrayList<String> uploads = new ArrayList<>();

	@BeforeEach
	void start() throws Exception
	{
		port = freePort();
		server = HttpStandIn.start("127.0.0.1", port, dir);
		// Login reply with a session id, written before each test; a test that overwrites this
		// file, as wrongPasswordTakesTheErrorPaths does, makes the login fail.
		put("nitro/v1/config/.post", "{" + OK + ",\"sessionid\":\"##s1\"}");
		// Row printing stays off while jobs run in-process; printedBy turns it on only around a
		// main.
		EgTest.printRows = false;
		// The lambda keeps uploads in memory instead of sending them, so dd() can search them.
		EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
	}

	@AfterEach
	void stop()
	{
		server.stop(0);
		// Both statics are shared by every class in the JVM, so they go back to null and true
		// here.
		EgTest_DD.uploader = null;
		EgTest.printRows = true;
	}

	void put(String path, String text) throws Exception
	{
		// A path such as nitro/v1/stat/system becomes dir/nitro/v1/stat/system; parent folders are
		// created and an existing file is overwritten, so a test can replace a reply part-way
		// through.
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	String[] args(String rptName, String... more)
	{
		ArrayList<String> a = new ArrayList<>(java.util.List.of("-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", rptName,
				"-user", "nsroot", "-password", "secret", "-Insight_username", "nsroot", "-Insight_password", "secret"));
		a.addAll(java.util.List.of(more));
		return a.toArray(new String[0]);
	}

	/** A _dd method called with the agent's context; what it uploaded. */
	String dd(EgTest test, String measure, String info) throws Exception
	{
		// Uses the inherited overload with this instance's uploads list, so only uploads of the
		// running test are searched.
		return dd(test, measure, info, uploads);
	}

	@Test
	void systemHealthReportsCpusAndSummary() throws Exception
	{
		// Usage figures come as JSON numbers and numcpus as a quoted string; the expected Summary
		// row shows both forms read.
		put("nitro/v1/stat/system", "{" + OK + ",\"system\":{\"cpuusagepcnt\":12.5,\"mgmtcpuusagepcnt\":140,\"pktcpuusagepcnt\":3.25,\"numcpus\":\"2\"}}");
		put("nitro/v1/stat/systemcpu", "{" + OK + ",\"systemcpu\":[{\"id\":\"0\",\"percpuuse\":\"20\"},{\"id\":\"1\",\"percpuuse\":\"7\"}]}");
		CtxNsCpuTest test = new CtxNsCpuTest(args("ns1"));
		assertTrue(test.executeTest(), test.errorMsg);
		// A per-CPU row holds only that CPU's use (20 for id 0); its other three columns carry -5.
		assertEquals("20 -5 -5 -5", row(test, "0"));
		assertEquals("7 -5 -5 -5", row(test, "1"));
		// management CPU above 100 % is not available
		assertEquals("12.5 -5 3.25 2", row(test, "Summary"));
	}

	@Test
	void wrongPasswordTakesTheErrorPaths() throws Exception
	{
		// Errorcode 354 with its message replaces the login reply for both the job and the
		// validator below.
		put("nitro/v1/config/.post", "{\"errorcode\":354,\"message\":\"Invalid username or password\",\"severity\":\"ERROR\"}");
		CtxNsCpuTest test = new CtxNsCpuTest(args("ns1"));
		assertFalse(test.executeTest());
		assertTrue(test.errorMsg.contains("Invalid username or password"), test.errorMsg);
		// A failed login leaves no rows at all.
		assertTrue(test.results.isEmpty());

		// The validator takes each option as one "-name:value" token, unlike args(), plus a flag
		// argument.
		CtxNsIsValidator validator = new CtxNsIsValidator(new String[] {"-host:127.0.0.1:" + port, "-Insight_username:nsroot",
				"-Insight_password:wrong", "-ssl:false"}, Boolean.TRUE);
		assertEquals("[Citrix NetScaler Insight Connectivity$#$Failed - Invalid username or password, Host IP/Name$#$OK]",
				validator.getValidationMsgs().toString());
	}

	@Test
	void loadBalancingVserversRatesAndDD() throws Exception
	{
		// Only web's counters are %d fields, filled per poll; db's stay fixed, so its changes are
		// zero, and its DOWN state and health 0 come through as read.
		String vs = "{\"name\":\"web\",\"state\":\"UP\",\"vslbhealth\":\"100\",\"tothits\":\"%d\",\"deferredreq\":\"0\",\"establishedconn\":\"%d\",\"totalrequests\":\"%d\","
				+ "\"totalrequestbytes\":\"%d\",\"primaryipaddress\":\"10.0.0.1\",\"primaryport\":80,\"type\":\"HTTP\"},"
				+ "{\"name\":\"db\",\"state\":\"DOWN\",\"vslbhealth\":\"0\",\"tothits\":\"5\",\"deferredreq\":\"1\",\"totalrequests\":\"9\"}";
		// 1048576 bytes is 1 MB, so the request bytes go from 1 MB to 3 MB between the polls.
		put("nitro/v1/stat/lbvserver.1", "{" + OK + ",\"lbvserver\":[" + String.format(vs, 100, 10, 1000, 1048576) + "]}");
		put("nitro/v1/stat/lbvserver.2", "{" + OK + ",\"lbvserver\":[" + String.format(vs, 160, 14, 1600, 3 * 1048576) + "]}");
		put("nitro/v1/config/lbvserver_service_binding/web", "{" + OK + ",\"lbvserver_service_binding\":[{\"name\":\"web\",\"servicename\":\"s1\","
				+ "\"servicetype\":\"HTTP\",\"curstate\":\"UP\",\"weight\":\"1\",\"vserverid\":\"7\"},{\"name\":\"web\",\"servicename\":\"s2\","
				+ "\"servicetype\":\"HTTP\",\"curstate\":\"DOWN\",\"weight\":\"2\",\"vserverid\":\"7\"}]}");
		// A binding reply with no list: db has no services, yet its row is still expected.
		put("nitro/v1/config/lbvserver_service_binding/db", "{" + OK + "}");
		// With -Show_up_server_only no, the DOWN vserver db keeps its row.
		CtxNsLBTest test = new CtxNsLBTest(args("ns1", "-Show_up_server_only", "no", "-Exclude_servers", "none"));
		assertTrue(test.executeTest(), test.errorMsg);
		// Second poll; the first only sets the base. Web's established connections 10 to 14 give
		// 4, request bytes 1048576 to 3145728 give 2 MB, and requests 1000 to 1600 give the 600
		// checked below, while hits show 160 as read and state UP shows 0.
		test.executeTest();
		// state, health, hits, deferred, then the changes since the first poll (request bytes in MB)
		assertTrue(row(test, "web").startsWith("0 100 160 0 4 -5 2 "), row(test, "web"));
		// 1600 - 1000 requests between the two polls.
		assertTrue(row(test, "web").contains(" 600 "), row(test, "web"));
		// DOWN shows as 1, then health 0, hits 5 and deferred 1 as read.
		assertTrue(row(test, "db").startsWith("1 0 5 1 "), row(test, "db"));
		String services = dd(test, "Vserver_health", "web");
		String sep = EgTest_DD.fieldSep;
		// Each service line holds name, type, state, weight and vserver id; a service UP shows 1
		// here and DOWN 0, the reverse of the vserver state column.
		assertTrue(services.contains("s1" + sep + "HTTP" + sep + "1" + sep + "1" + sep + "7"), services);
		assertTrue(services.contains("s2" + sep + "HTTP" + sep + "0" + sep + "2" + sep + "7"), services);
	}

	@Test
	void agentRunsTheLoadBalancingTestFromTestsLst() throws Exception
	{
		// Only web's hits vary, 100 then 160, so the second poll's row is told apart by 160.
		String vs = "{\"name\":\"web\",\"state\":\"UP\",\"vslbhealth\":\"100\",\"tothits\":\"%d\",\"deferredreq\":\"0\",\"primaryipaddress\":\"10.0.0.1\","
				+ "\"primaryport\":80,\"type\":\"HTTP\"},{\"name\":\"db\",\"state\":\"DOWN\",\"vslbhealth\":\"0\",\"tothits\":\"5\",\"deferredreq\":\"1\"}";
		put("nitro/v1/stat/lbvserver.1", "{" + OK + ",\"lbvserver\":[" + String.format(vs, 100) + "]}");
		put("nitro/v1/stat/lbvserver.2", "{" + OK + ",\"lbvserver\":[" + String.format(vs, 160) + "]}");
		put("nitro/v1/config/lbvserver_service_binding/web", "{" + OK + ",\"lbvserver_service_binding\":[{\"name\":\"web\",\"servicename\":\"s1\","
				+ "\"servicetype\":\"HTTP\",\"curstate\":\"UP\",\"weight\":\"1\",\"vserverid\":\"7\"}]}");
		put("nitro/v1/config/lbvserver_service_binding/db", "{" + OK + "}");
		File config = new File(dir, "install/agent/config"), manager = new File(dir, "mgr");
		config.mkdirs();
		manager.mkdirs();
		int mgrPort = freePort();
		agentConfig(config, mgrPort, "CtxNsLBTest 2 " + String.join(" ", args("ns1")) + "\n");
		HttpServer mgr = ManagerStandIn.start("127.0.0.1", mgrPort, manager);
		// The agent is a separate process writing to agent.out; the finally block kills it
		// whatever the asserts do.
		Process agent = startAgent(new File(dir, "install"), new File(dir, "agent.out"));
		try
		{
			File uploads = new File(manager, "uploads.txt");
			String sent = "";
			// Rereads uploads.txt every 200 ms for up to 20 s, stopping once the second poll's
			// values appear; after the timeout the asserts below fail and show whatever was
			// received.
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !sent.contains("\t100\tunknown\t160\t"); Thread.sleep(200))
				if (uploads.exists())
					sent = Files.readString(uploads.toPath());
			// the second poll: state UP, health 100, 160 hits
			assertTrue(sent.matches("(?s).*RESULTS\tCtxNsLBTest\n.*\nns1\t" + port + "\t\t\\+web\t[^\n]*\t0\tunknown\t100\tunknown\t160\tunknown\t.*"), sent);
			// The service detail for web reaches the manager as well: name, type, and state 1 for
			// UP.
			assertTrue(sent.contains("s1" + EgTest_DD.fieldSep + "HTTP" + EgTest_DD.fieldSep + "1"), sent);
		}
		finally
		{
			// Otherwise the agent process would outlive the test.
			agent.destroyForcibly();
			mgr.stop(0);
		}
	}

	@Test
	void authenticationVserversRatesAndDD() throws Exception
	{
		// The name and address take the vserver index; each poll file lists aaa1 UP and aaa2 DOWN.
		String vs = "{\"name\":\"aaa%d\",\"state\":\"%s\",\"totalrequests\":\"%d\",\"totalresponses\":\"4\",\"totalrequestbytes\":\"%d\",\"totalresponsebytes\":\"0\","
				+ "\"type\":\"SSL\",\"primaryport\":443,\"primaryipaddress\":\"10.0.0.%d\"}";
		// aaa1's requests go from 10 to 25 and its request bytes from 1 MB to 3 MB; aaa2's
		// counters stay the same.
		put("nitro/v1/stat/authenticationvserver.1", "{" + OK + ",\"authenticationvserver\":[" + String.format(vs, 1, "UP", 10, 1048576, 1) + "," + String.format(vs, 2, "DOWN", 3, 0, 2) + "]}");
		put("nitro/v1/stat/authenticationvserver.2", "{" + OK + ",\"authenticationvserver\":[" + String.format(vs, 1, "UP", 25, 3 * 1048576, 1) + "," + String.format(vs, 2, "DOWN", 3, 0, 2) + "]}");
		CtxNsVsAuthTest test = new CtxNsVsAuthTest(args("ns1"));
		test.executeTest();
		// The polls' results are not checked. After the second, aaa1 reads 0 for UP, 2 MB of
		// requests, 0 MB of responses, 25 - 10 = 15 requests and 0 responses, since its response
		// count stays 4.
		test.executeTest();
		// state, then the changes since the first poll: request and response MB, requests, responses
		assertEquals("0 2 0 15 0", row(test, "aaa1"));
		// DOWN gives 1, and counters that did not move give 0 changes.
		assertEquals("1 0 0 0 0", row(test, "aaa2"));
		// The detail line carries type, port and address, followed by a "|".
		assertTrue(dd(test, "Server_state", "aaa2").contains("\nSSL" + EgTest_DD.fieldSep + "443" + EgTest_DD.fieldSep + "10.0.0.2|"), uploads.toString());
	}

	@Test
	void rnatCountersInTheOrderTheTestsReadThem() throws Exception
	{
		String ip = "{\"Rnatip\":\"10.1.0.%d\",\"iprnatcursessions\":\"%d\",\"iprnattotrxbytes\":\"%d\",\"iprnattottxbytes\":\"%d\",\"iprnattotrxpkts\":\"%d\",\"iprnattottxpkts\":\"%d\",\"iprnattottxsyn\":\"%d\"}";
		put("nitro/v1/stat/rnatip.1", "{" + OK + ",\"rnatip\":[" + String.format(ip, 1, 5, 1000, 2000, 10, 20, 1) + "," + String.format(ip, 2, 2, 0, 0, 0, 0, 0) + "]}");
		put("nitro/v1/stat/rnatip.2", "{" + OK + ",\"rnatip\":[" + String.format(ip, 1, 6, 1000 + 2 * 1048576, 2000 + 1048576, 19, 27, 4) + "," + String.format(ip, 2, 3, 1048576, 3 * 1048576, 4, 2, 1) + "]}");
		put("nitro/v1/stat/rnat.1", "{" + OK + ",\"rnat\":{\"rnatcursessions\":\"8\",\"rnattotrxbytes\":\"900\",\"rnattottxbytes\":\"0\",\"rnattotrxpkts\":\"1\",\"rnattottxpkts\":\"1\",\"rnattottxsyn\":\"0\"}}");
		// The global counters follow the same pattern with one object instead of a list.
		put("nitro/v1/stat/rnat.2", "{" + OK + ",\"rnat\":{\"rnatcursessions\":\"9\",\"rnattotrxbytes\":\"" + (900 + 2 * 1048576) + "\",\"rnattottxbytes\":\"" + 3 * 1048576 + "\",\"rnattotrxpkts\":\"10\",\"rnattottxpkts\":\"8\",\"rnattottxsyn\":\"2\"}}");
		CtxNsRnatIpTest ips = new CtxNsRnatIpTest(args("ns1"));
		CtxNsRnatTest rnat = new CtxNsRnatTest(args("ns1"));
		for (int poll = 0; poll < 2; poll++)
			assertTrue(ips.executeTest() && rnat.executeTest(), ips.errorMsg + rnat.errorMsg);
		// sessions, then the changes: received packets, received MB, sent MB, sent packets, SYNs
		assertEquals("6 9 2 1 7 3", row(ips, "10.1.0.1"));
		// With no traffic at first, the changes equal the second poll's figures: 4 packets in, 1
		// MB in, 3 MB out, 2 packets out, 1 SYN, next to 3 sessions.
		assertEquals("3 4 1 3 2 1", row(ips, "10.1.0.2"));
		// One row with an empty name: 9 sessions, 10 - 1 = 9 packets in, 2 MB in, 3 MB out, 8 - 1
		// = 7 packets out, 2 SYNs.
		assertEquals("9 9 2 3 7 2", row(rnat, ""));
	}

	@Test
	void appFlowOctetsInMBAndCountsAsPlainChanges() throws Exception
	{
		// Every field is a %d, so each can change between the polls; octet fields are given in
		// bytes.
		String flow = "{" + OK + ",\"appflow\":{\"appflowtotaltxoctets\":\"%d\",\"appflowtotalflows\":\"%d\",\"appflowtotaltxmessagess\":\"%d\","
				+ "\"appflowtotalignoctets\":\"%d\",\"appflowtotalignpacketss\":\"%d\",\"appflowtotalnotxoctets\":\"%d\",\"appflowtotalnotxflows\":\"%d\",\"appflowtotalnotxpackets\":\"%d\"}}";
		put("nitro/v1/stat/appflow.1", String.format(flow, 0, 10, 20, 0, 5, 0, 1, 2));
		// Changes: 2097152 octets become 2 MB, flows 14 - 10 = 4, messages 27 - 20 = 7, ignored
		// octets 1 MB, ignored packets 8 - 5 = 3, not-sent octets 3 MB, not-sent flows 1 and
		// not-sent packets 6 - 2 = 4.
		put("nitro/v1/stat/appflow.2", String.format(flow, 2 * 1048576, 14, 27, 1048576, 8, 3 * 1048576, 2, 6));
		CtxNsAppFlowTest test = new CtxNsAppFlowTest(args("ns1"));
		// The row holds changes only after the second poll.
		for (int poll = 0; poll < 2; poll++)
			assertTrue(test.executeTest(), test.errorMsg);
		// the changes: sent MB, flows, messages, ignored MB, ignored packets, not sent MB, not sent flows, not sent packets
		assertEquals("2 4 7 1 3 3 1 4", row(test, ""));
	}

	@Test
	void systemHealthReportsTheNegativeSupplyRails() throws Exception
	{
		// Only four rails are in the reply; the standby rail is absent.
		put("nitro/v1/stat/system", "{" + OK + ",\"system\":{\"voltagev5p\":5.02,\"voltagev5n\":-4.98,\"voltagev12p\":12.05,\"voltagev12n\":-12.1}}");
		CtxNsSysStdHTest test = new CtxNsSysStdHTest(args("ns1"));
		// The negative readings keep their sign, while the absent standby rail shows -5 between
		// them.
		assertTrue(test.executeTest(), test.errorMsg);
		// +5 V, -5 V, 5 V standby (not read), +12 V, -12 V
		assertTrue(row(test, "").contains(" 5.02 -4.98 -5 12.05 -12.1 "), row(test, ""));
	}

	@Test
	void gatewaySessionsNewAndLoggedOutWithDD() throws Exception
	{
		// Two ICA connections per poll; one user stays and the other is replaced, so the second
		// poll sees one new and one gone.
		String ica = "{\"username\":\"%s\",\"domain\":\"CORP\",\"srcip\":\"192.168.1.%d\",\"srcport\":%d,\"destip\":\"10.1.1.1\",\"destport\":1494}";
		put("nitro/v1/config/vpnicaconnection.1", "{" + OK + ",\"vpnicaconnection\":[" + String.format(ica, "ann", 5, 5001) + "," + String.format(ica, "bob", 6, 5002) + "]}");
		put("nitro/v1/config/vpnicaconnection.2", "{" + OK + ",\"vpnicaconnection\":[" + String.format(ica, "ann", 5, 5001) + "," + String.format(ica, "cy", 7, 5003) + "]}");
		// The AAA sessions have no .1 or .2 variants, so both polls get the same two VPN sessions;
		// the second one lacks group and addresses.
		put("nitro/v1/config/aaasession", "{" + OK + ",\"aaasession\":[{\"username\":\"dee\",\"groupname\":\"staff\",\"publicip\":\"1.2.3.4\",\"publicport\":4000,"
				+ "\"ipaddress\":\"10.0.0.9\",\"port\":443,\"intranetip\":\"172.16.0.5\"},{\"username\":\"eve\",\"publicip\":\"1.2.3.5\",\"publicport\":4001}]}");
		CtxNsLoginTest test = new CtxNsLoginTest(args("ns1"));
		test.executeTest();
		// Current 2 on the first poll, with no new or logged-out sessions since there is nothing
		// to compare yet.
		assertEquals("2 0 0", row(test, "ICA"));
		test.executeTest();
		// The second poll still counts 2 current, with 1 new and 1 logged out.
		assertEquals("2 1 1", row(test, "ICA"));
		assertEquals("2 0 0", row(test, "VPN"));
		assertTrue(dd(test, "New_sessions", "ICA").contains("CORP\\cy"), uploads.toString());
		assertTrue(dd(test, "Logout_sessions", "ICA").contains("CORP\\bob"), uploads.toString());
		assertTrue(dd(test, "Current_sessions", "VPN").contains("dee"), uploads.toString());
	}

	/** What a test's main prints. */
	static String printedBy(Class test, String[] args) throws Exception
	{
		// The real stdout is kept so the finally block can put it back even when main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		EgTest.printRows = true;
		// Autoflush, so every println reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try
		{
			// main is found by reflection so any job class can be passed; the cast to Object
			// passes the array as the single argument instead of spreading it as varargs.
			test.getMethod("main", String[].class).invoke(null, (Object) args);
		}
		finally
		{
			System.setOut(out);
			// Restores the setting start() made, not the value before the call.
			EgTest.printRows = false;
		}
		// Decoded with the platform charset.
		return printed.toString();
	}

	@Test
	void configurationTestFromItsMain() throws Exception
	{
		// c2 has no port, and its row shows - there.
		put("nitro/v1/config/appflowcollector", "{" + OK + ",\"appflowcollector\":[{\"name\":\"c1\",\"ipaddress\":\"10.2.0.1\",\"port\":4739},"
				+ "{\"name\":\"c2\",\"ipaddress\":\"10.2.0.2\"}]}");
		String printed = printedBy(CtxNsAppFlowCollector_cf.class, args("ns1"));
		// Each row is the class name, "+" and the collector name, then name, port and address,
		// tab-separated.
		assertTrue(printed.contains("CtxNsAppFlowCollector_cf\t+c1\tc1\t4739\t10.2.0.1\n"), printed);
		assertTrue(printed.contains("CtxNsAppFlowCollector_cf\t+c2\tc2\t-\t10.2.0.2\n"), printed);
	}

	@Test
	void configurationTestsOfListsSettingsAndBindings() throws Exception
	{
		// web1 has every column; db1 lacks maxclient and the columns after it, which print as -.
		put("nitro/v1/config/service", "{" + OK + ",\"service\":[{\"name\":\"web1\",\"ip\":\"10.0.1.1\",\"servicetype\":\"HTTP\",\"svrstate\":\"UP\","
				+ "\"port\":80,\"maxclient\":\"0\",\"maxreq\":\"100\",\"clttimeout\":180,\"usip\":\"NO\",\"svrtimeout\":360},"
				+ "{\"name\":\"db1\",\"ip\":\"10.0.1.2\",\"servicetype\":\"TCP\",\"svrstate\":\"DOWN\",\"port\":1433}]}");
		String printed = printedBy(CtxNsTMLBServices_cf.class, args("ns1"));
		assertTrue(printed.contains("CtxNsTMLBServices_cf\t+web1\t10.0.1.1\tHTTP\tUP\t80\t0\t100\t180\tNO\t"), printed);
		assertTrue(printed.contains("CtxNsTMLBServices_cf\t+db1\t10.0.1.2\tTCP\tDOWN\t1433\t-\t"), printed);

		// settings joined from nsparam and nshttpparam
		put("nitro/v1/config/nsparam", "{" + OK + ",\"nsparam\":{\"httpport\":[80,8080],\"maxconn\":\"0\",\"maxreq\":\"0\",\"cip\":\"DISABLED\",\"cookieversion\":\"0\"}}");
		put("nitro/v1/config/nshttpparam", "{" + OK + ",\"nshttpparam\":{\"dropinvalreqs\":\"OFF\",\"markhttp09inval\":\"ON\",\"nssrvrhdr\":\"NSCPS\",\"maxreusepool\":\"0\"}}");
		// One row takes settings from both replies, so both files must be in place before main
		// runs.
		printed = printedBy(CtxNsSetHttpParams_cf.class, args("ns1"));
		// httpport is a JSON array, and the row joins it with commas.
		assertTrue(printed.contains("\t80,8080\t"), printed);
		assertTrue(printed.contains("\tOFF\tON\t"), printed);
		assertTrue(printed.contains("\tNSCPS\t"), printed);

		// the STA servers bound to each gateway vserver
		put("nitro/v1/config/vpnvserver", "{" + OK + ",\"vpnvserver\":[{\"name\":\"gw1\"},{\"name\":\"gw2\"}]}");
		// The vserver list leads to one binding request per name, at a path ending in that name.
		put("nitro/v1/config/vpnvserver_staserver_binding/gw1", "{" + OK + ",\"vpnvserver_staserver_binding\":[{\"name\":\"gw1\","
				+ "\"staserver\":\"http://10.0.2.1\",\"staauthid\":\"STA01\"}]}");
		put("nitro/v1/config/vpnvserver_staserver_binding/gw2", "{" + OK + ",\"vpnvserver_staserver_binding\":[{\"name\":\"gw2\","
				+ "\"staserver\":\"http://10.0.2.2\",\"staauthid\":\"STA02\"}]}");
		printed = printedBy(CtxNsGWSTAServers_cf.class, args("ns1"));
		// The STA server URL is the row name, followed by the gateway and the STA id.
		assertTrue(printed.contains("\t+http://10.0.2.1\tgw1\tSTA01"), printed);
		assertTrue(printed.contains("\t+http://10.0.2.2\tgw2\tSTA02"), printed);
	}

	@Test
	void configurationTestOfAResourceTheSdkLacks() throws Exception
	{
		// p2 gives only name, id and maximum bandwidth, and its other two columns show -.
		put("nitro/v1/config/nspartition", "{" + OK + ",\"nspartition\":[{\"partitionname\":\"p1\",\"partitionid\":1,\"maxbandwidth\":\"10240\","
				+ "\"minbandwidth\":\"10240\",\"maxconn\":\"1024\"},{\"partitionname\":\"p2\",\"partitionid\":2,\"maxbandwidth\":\"2048\"}]}");
		String printed = printedBy(CtxNsSysPartitions_cf.class, args("ns1"));
		assertTrue(printed.contains("CtxNsSysPartitions_cf\t+p1\t1\t10240\t10240\t1024"), printed);
		assertTrue(printed.contains("CtxNsSysPartitions_cf\t+p2\t2\t2048\t-\t-"), printed);
	}

	@Test
	void gatewayIcaConnectionsAndUsersWithDD() throws Exception
	{
		// Three ICA connections, two of them by one user from different source ports.
		put("nitro/v1/config/vpnicaconnection", "{" + OK + ",\"vpnicaconnection\":[{\"username\":\"ann\",\"domain\":\"CORP\",\"srcip\":\"192.168.1.5\","
				+ "\"srcport\":5001},{\"username\":\"bob\",\"domain\":\"CORP\",\"srcip\":\"192.168.1.6\",\"srcport\":5002},"
				+ "{\"username\":\"ann\",\"domain\":\"CORP\",\"srcip\":\"192.168.1.5\",\"srcport\":5003}]}");
		// Two AAA sessions of one username from different public addresses.
		put("nitro/v1/config/aaasession", "{" + OK + ",\"aaasession\":[{\"username\":\"dee\",\"groupname\":\"staff\",\"publicip\":\"1.2.3.4\",\"publicport\":4000,"
				+ "\"ipaddress\":\"10.0.0.9\",\"port\":443},{\"username\":\"dee\",\"publicip\":\"1.2.3.5\",\"publicport\":4001,\"ipaddress\":\"10.0.0.9\",\"port\":443}]}");
		CtxNsVpnICATest test = new CtxNsVpnICATest(args("ns1"));
		assertTrue(test.executeTest(), test.errorMsg);
		// Connections count every entry (3), while users count each username once (2 sessions, 1
		// user).
		assertEquals("3 1", row(test, ""));
		String sep = EgTest_DD.fieldSep;
		String ica = dd(test, "No_of_connections", "");
		assertTrue(ica.contains("CORP\\bob" + sep + "192.168.1.6" + sep + "5002" + sep), ica);
		String users = dd(test, "No_of_users", "");
		// User detail: user, address, port and group.
		assertTrue(users.contains("dee" + sep + "10.0.0.9" + sep + "443" + sep + "staff" + sep), users);
	}

	@Test
	void insightContentTypesWithDD() throws Exception
	{
		// png lacks pattern and section.
		put("nitro/v1/config/web_contenttype", "{" + OK + ",\"web_contenttype\":[{\"name\":\"html\",\"contenttype\":\"text/html\",\"hits\":\"40\","
				+ "\"bytes\":\"2048\",\"pattern\":\"/shop\",\"principalsection\":\"body\"},{\"name\":\"png\",\"contenttype\":\"image/png\",\"hits\":\"7\",\"bytes\":\"512\"}]}");
		CtxNsIsWebCTypeTest test = new CtxNsIsWebCTypeTest(args("ins1"));
		assertTrue(test.executeTest(), test.errorMsg);
		// Hits as read; bytes 2048 show as 2 and, in the next row, 512 as 0.5, a division by 1024.
		assertEquals("40 2", row(test, "html"));
		assertEquals("7 0.5", row(test, "png"));
		// Detail line: content type, pattern, section, then "|".
		assertTrue(dd(test, "Hits", "html").contains("\ntext/html" + EgTest_DD.fieldSep + "/shop" + EgTest_DD.fieldSep + "body|"), uploads.toString());
	}

	@Test
	void insightWebApplicationsWithDD() throws Exception
	{
		// api gives only its request rate.
		put("nitro/v1/config/web_application", "{" + OK + ",\"web_application\":[{\"name\":\"shop\",\"requestrate\":\"12.5\",\"throughput\":\"2048\","
				+ "\"rendertime\":\"1500\",\"contentlength\":\"3000\",\"latency\":\"250\",\"encryptedcontentlength\":\"1000\",\"domain\":\"shop.example\","
				+ "\"pattern\":\"/shop\",\"principalsection\":\"body\"},{\"name\":\"api\",\"requestrate\":\"3\"}]}");
		CtxNsIsWebAppTest test = new CtxNsIsWebAppTest(args("ins1"));
		// For shop, render time 1500 and latency 250 appear as 1.5 and 0.25 in the row below, a
		// division by 1000.
		assertTrue(test.executeTest(), test.errorMsg);
		// requests/s, KB/s, render s, content KB, latency s, encrypted KB
		assertEquals("12.5 2 1.5 3 0.25 1", row(test, "shop"));
		// Each of api's missing measures shows -5.
		assertEquals("3 -5 -5 -5 -5 -5", row(test, "api"));
		String sep = EgTest_DD.fieldSep;
		// Detail line: name, domain, pattern, section.
		assertTrue(dd(test, "Hits", "shop").contains("\nshop" + sep + "shop.example" + sep + "/shop" + sep + "body|"), uploads.toString());
	}

	@Test
	void insightClientsOfANetScaler12WithDD() throws Exception
	{
		// Both clients share every time and size figure and differ only in name, request rate,
		// address and id.
		String client = "{\"name\":\"%s\",\"requestrate\":\"%d\",\"rendertime\":\"2\",\"throughput\":\"4000\",\"contentlength\":\"2048\",\"ip\":\"10.9.0.%d\","
				+ "\"clienttype\":\"Chrome\",\"clientid\":\"c%d\",\"serverttfb\":\"30\",\"serverttlb\":\"10\",\"clientttfb\":\"-1\",\"clientttlb\":\"2048\","
				+ "\"totalttfb\":\"1024\",\"totalttlb\":\"4096\"}";
		put("nitro/v1/config/web_client", "{" + OK + ",\"web_client\":[" + String.format(client, "pc1", 80, 1, 1) + "," + String.format(client, "pc2", 20, 2, 2) + "]}");
		// The version reply, read alongside the client list.
		put("nitro/v1/config/nsversion", "{" + OK + ",\"nsversion\":{\"version\":\"NetScaler NS12.0: Build 41.16.nc\",\"mode\":1}}");
		// Clients are filtered by requests, and only those above 50 keep a row; -measureCount 11
		// matches the eleven values in pc1's row.
		CtxNsIsWebCtTest test = new CtxNsIsWebCtTest(args("ins1", "-Show_by", "Requests", "-Show_above_limit", "50", "-measureCount", "11"));
		// Traced for pc1: rate 80, render 2, throughput 4000 and content 2048 shown as 4 and 2,
		// server TTFB 30 and TTLB 10, client TTFB -1 shown as 0, then client TTLB 2048, total TTFB
		// 1024 and total TTLB 4096 as 2, 1 and 4.
		assertTrue(test.executeTest(), test.errorMsg);
		// below the limit of 50 requests pc2 is left out; server TTFB share 30/(30+10)
		assertEquals("80 2 4 2 30 10 75 0 2 1 4", row(test, "pc1"));
		// pc2, with 20 requests, falls below the limit and has no row.
		assertNull(row(test, "pc2"));
		String sep = EgTest_DD.fieldSep;
		// Detail: name, address, client type, client id.
		assertTrue(dd(test, "Requests", "pc1").contains("\npc1" + sep + "10.9.0.1" + sep + "Chrome" + sep + "c1|"), uploads.toString());
	}

	@Test
	void insightVpnLicencesUpToAllInUse() throws Exception
	{
		// The first reply has 20 of 50 licences in use, the second all 50.
		put("nitro/v1/config/sslvpn_license.1", "{" + OK + ",\"sslvpn_license\":{\"total\":\"50\",\"used\":\"20\"}}");
		put("nitro/v1/config/sslvpn_license.2", "{" + OK + ",\"sslvpn_license\":{\"total\":\"50\",\"used\":\"50\"}}");
		CtxNsIsVpnLicTest test = new CtxNsIsVpnLicTest(args("ins1"));
		assertTrue(test.executeTest(), test.errorMsg);
		// Total, used, used percent 20 * 100 / 50 = 40, free 50 - 20 = 30.
		assertEquals("50 20 40 30", row(test, "SSL VPN Licenses"));
		test.executeTest();
		// Every licence in use: 100 percent and 0 free.
		assertEquals("50 50 100 0", row(test, "SSL VPN Licenses"));
	}
}
