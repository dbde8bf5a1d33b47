import com.eg.*;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;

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
class CtxNsJobsTest
{
	static final String OK = "\"errorcode\":0,\"message\":\"Done\",\"severity\":\"NONE\"";

	@TempDir
	File dir;
	HttpServer server;
	int port;
	ArrayList<String> uploads = new ArrayList<>();

	@BeforeEach
	void start() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		server = HttpStandIn.start("127.0.0.1", port, dir);
		put("nitro/v1/config/.post", "{" + OK + ",\"sessionid\":\"##s1\"}");
		EgTest.printRows = false;
		EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
	}

	@AfterEach
	void stop()
	{
		server.stop(0);
		EgTest_DD.uploader = null;
		EgTest.printRows = true;
	}

	void put(String path, String text) throws Exception
	{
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

	static String row(EgTest test, String info)
	{
		EgResultSet set = (EgResultSet) test.results.get(EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator + info);
		return set == null ? null : String.join(" ", set.values);
	}

	/** A _dd method called with the agent's context: agent, test, "", host, port, component, +descriptor, measure, date, site. */
	String dd(EgTest test, String measure, String info) throws Exception
	{
		Object dd = Class.forName(test.getClass().getName() + "_DD").getConstructor(String.class).newInstance(test.getClass().getName());
		Method m = dd.getClass().getMethod(measure + "_dd", String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, EgTest.class);
		uploads.clear();
		m.invoke(dd, "127.0.0.9", test.getClass().getName(), "", test.targetHost, test.portNo, test.reportingName, "+" + info,
				measure, test.testDateAndTime, "", test);
		return String.join("\n", uploads);
	}

	@Test
	void systemHealthReportsCpusAndSummary() throws Exception
	{
		put("nitro/v1/stat/system", "{" + OK + ",\"system\":{\"cpuusagepcnt\":12.5,\"mgmtcpuusagepcnt\":140,\"pktcpuusagepcnt\":3.25,\"numcpus\":\"2\"}}");
		put("nitro/v1/stat/systemcpu", "{" + OK + ",\"systemcpu\":[{\"id\":\"0\",\"percpuuse\":\"20\"},{\"id\":\"1\",\"percpuuse\":\"7\"}]}");
		CtxNsCpuTest test = new CtxNsCpuTest(args("ns1"));
		assertTrue(test.executeTest(), test.errorMsg);
		assertEquals("20 -5 -5 -5", row(test, "0"));
		assertEquals("7 -5 -5 -5", row(test, "1"));
		// management CPU above 100 % is not available
		assertEquals("12.5 -5 3.25 2", row(test, "Summary"));
	}

	@Test
	void wrongPasswordTakesTheErrorPaths() throws Exception
	{
		put("nitro/v1/config/.post", "{\"errorcode\":354,\"message\":\"Invalid username or password\",\"severity\":\"ERROR\"}");
		CtxNsCpuTest test = new CtxNsCpuTest(args("ns1"));
		assertFalse(test.executeTest());
		assertTrue(test.errorMsg.contains("Invalid username or password"), test.errorMsg);
		assertTrue(test.results.isEmpty());

		CtxNsIsValidator validator = new CtxNsIsValidator(new String[] {"-host:127.0.0.1:" + port, "-Insight_username:nsroot",
				"-Insight_password:wrong", "-ssl:false"}, Boolean.TRUE);
		assertEquals("[Citrix NetScaler Insight Connectivity$#$Failed - Invalid username or password, Host IP/Name$#$OK]",
				validator.getValidationMsgs().toString());
	}

	@Test
	void loadBalancingVserversRatesAndDD() throws Exception
	{
		String vs = "{\"name\":\"web\",\"state\":\"UP\",\"vslbhealth\":\"100\",\"tothits\":\"%d\",\"deferredreq\":\"0\",\"establishedconn\":\"%d\",\"totalrequests\":\"%d\","
				+ "\"totalrequestbytes\":\"%d\",\"primaryipaddress\":\"10.0.0.1\",\"primaryport\":80,\"type\":\"HTTP\"},"
				+ "{\"name\":\"db\",\"state\":\"DOWN\",\"vslbhealth\":\"0\",\"tothits\":\"5\",\"deferredreq\":\"1\",\"totalrequests\":\"9\"}";
		put("nitro/v1/stat/lbvserver.1", "{" + OK + ",\"lbvserver\":[" + String.format(vs, 100, 10, 1000, 1048576) + "]}");
		put("nitro/v1/stat/lbvserver.2", "{" + OK + ",\"lbvserver\":[" + String.format(vs, 160, 14, 1600, 3 * 1048576) + "]}");
		put("nitro/v1/config/lbvserver_service_binding/web", "{" + OK + ",\"lbvserver_service_binding\":[{\"name\":\"web\",\"servicename\":\"s1\","
				+ "\"servicetype\":\"HTTP\",\"curstate\":\"UP\",\"weight\":\"1\",\"vserverid\":\"7\"},{\"name\":\"web\",\"servicename\":\"s2\","
				+ "\"servicetype\":\"HTTP\",\"curstate\":\"DOWN\",\"weight\":\"2\",\"vserverid\":\"7\"}]}");
		put("nitro/v1/config/lbvserver_service_binding/db", "{" + OK + "}");
		CtxNsLBTest test = new CtxNsLBTest(args("ns1", "-Show_up_server_only", "no", "-Exclude_servers", "none"));
		assertTrue(test.executeTest(), test.errorMsg);
		test.executeTest();
		// state, health, hits, deferred, then the changes since the first poll (request bytes in MB)
		assertTrue(row(test, "web").startsWith("0 100 160 0 4 -5 2 "), row(test, "web"));
		assertTrue(row(test, "web").contains(" 600 "), row(test, "web"));
		assertTrue(row(test, "db").startsWith("1 0 5 1 "), row(test, "db"));
		String services = dd(test, "Vserver_health", "web");
		String sep = EgTest_DD.fieldSep;
		assertTrue(services.contains("s1" + sep + "HTTP" + sep + "1" + sep + "1" + sep + "7"), services);
		assertTrue(services.contains("s2" + sep + "HTTP" + sep + "0" + sep + "2" + sep + "7"), services);
	}

	@Test
	void authenticationVserversRatesAndDD() throws Exception
	{
		String vs = "{\"name\":\"aaa%d\",\"state\":\"%s\",\"totalrequests\":\"%d\",\"totalresponses\":\"4\",\"totalrequestbytes\":\"0\",\"totalresponsebytes\":\"0\","
				+ "\"type\":\"SSL\",\"primaryport\":443,\"primaryipaddress\":\"10.0.0.%d\"}";
		put("nitro/v1/stat/authenticationvserver.1", "{" + OK + ",\"authenticationvserver\":[" + String.format(vs, 1, "UP", 10, 1) + "," + String.format(vs, 2, "DOWN", 3, 2) + "]}");
		put("nitro/v1/stat/authenticationvserver.2", "{" + OK + ",\"authenticationvserver\":[" + String.format(vs, 1, "UP", 25, 1) + "," + String.format(vs, 2, "DOWN", 3, 2) + "]}");
		CtxNsVsAuthTest test = new CtxNsVsAuthTest(args("ns1"));
		test.executeTest();
		test.executeTest();
		// state, then the changes since the first poll (the code divides them by 1 MiB)
		assertEquals("0 " + EgTest.formatValue(15 / 1048576.0) + " 0 0 0", row(test, "aaa1"));
		assertEquals("1 0 0 0 0", row(test, "aaa2"));
		assertTrue(dd(test, "Server_state", "aaa2").contains("\nSSL" + EgTest_DD.fieldSep + "443" + EgTest_DD.fieldSep + "10.0.0.2|"), uploads.toString());
	}

	@Test
	void gatewaySessionsNewAndLoggedOutWithDD() throws Exception
	{
		String ica = "{\"username\":\"%s\",\"domain\":\"CORP\",\"srcip\":\"192.168.1.%d\",\"srcport\":%d,\"destip\":\"10.1.1.1\",\"destport\":1494}";
		put("nitro/v1/config/vpnicaconnection.1", "{" + OK + ",\"vpnicaconnection\":[" + String.format(ica, "ann", 5, 5001) + "," + String.format(ica, "bob", 6, 5002) + "]}");
		put("nitro/v1/config/vpnicaconnection.2", "{" + OK + ",\"vpnicaconnection\":[" + String.format(ica, "ann", 5, 5001) + "," + String.format(ica, "cy", 7, 5003) + "]}");
		put("nitro/v1/config/aaasession", "{" + OK + ",\"aaasession\":[{\"username\":\"dee\",\"groupname\":\"staff\",\"publicip\":\"1.2.3.4\",\"publicport\":4000,"
				+ "\"ipaddress\":\"10.0.0.9\",\"port\":443,\"intranetip\":\"172.16.0.5\"},{\"username\":\"eve\",\"publicip\":\"1.2.3.5\",\"publicport\":4001}]}");
		CtxNsLoginTest test = new CtxNsLoginTest(args("ns1"));
		test.executeTest();
		assertEquals("2 0 0", row(test, "ICA"));
		test.executeTest();
		assertEquals("2 1 1", row(test, "ICA"));
		assertEquals("2 0 0", row(test, "VPN"));
		assertTrue(dd(test, "New_sessions", "ICA").contains("CORP\\cy"), uploads.toString());
		assertTrue(dd(test, "Logout_sessions", "ICA").contains("CORP\\bob"), uploads.toString());
		assertTrue(dd(test, "Current_sessions", "VPN").contains("dee"), uploads.toString());
	}

	@Test
	void configurationTestFromItsMain() throws Exception
	{
		put("nitro/v1/config/appflowcollector", "{" + OK + ",\"appflowcollector\":[{\"name\":\"c1\",\"ipaddress\":\"10.2.0.1\",\"port\":4739},"
				+ "{\"name\":\"c2\",\"ipaddress\":\"10.2.0.2\"}]}");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		EgTest.printRows = true;
		System.setOut(new PrintStream(printed, true));
		try
		{
			CtxNsAppFlowCollector_cf.main(args("ns1"));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("CtxNsAppFlowCollector_cf\t+c1\tc1\t4739\t10.2.0.1\n"), printed.toString());
		assertTrue(printed.toString().contains("CtxNsAppFlowCollector_cf\t+c2\tc2\t-\t10.2.0.2\n"), printed.toString());
	}

	@Test
	void insightContentTypesWithDD() throws Exception
	{
		put("nitro/v1/config/web_contenttype", "{" + OK + ",\"web_contenttype\":[{\"name\":\"html\",\"contenttype\":\"text/html\",\"hits\":\"40\","
				+ "\"bytes\":\"2048\",\"pattern\":\"/shop\",\"principalsection\":\"body\"},{\"name\":\"png\",\"contenttype\":\"image/png\",\"hits\":\"7\",\"bytes\":\"512\"}]}");
		CtxNsIsWebCTypeTest test = new CtxNsIsWebCTypeTest(args("ins1"));
		assertTrue(test.executeTest(), test.errorMsg);
		assertEquals("40 2", row(test, "html"));
		assertEquals("7 0.5", row(test, "png"));
		assertTrue(dd(test, "Hits", "html").contains("\ntext/html" + EgTest_DD.fieldSep + "/shop" + EgTest_DD.fieldSep + "body|"), uploads.toString());
	}
}
