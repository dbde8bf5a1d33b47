/*
 * Runs the network and local service test classes against real servers started on loopback
 * (pyftpdlib, in.tftpd, dnsmasq, a radiusd script, openssl) or against stub commands found on
 * PATH, and checks the rows they print. Tests that need stub commands or several timed polls run
 * in a child JVM whose main method drives one test class the way the agent does, then optionally
 * calls a detailed-diagnosis method. Each started server process is recorded in a list that an
 * after-each hook kills. Configuration-file writers and the qmail log reader are called directly
 * and checked against the files they leave.
 */
import java.io.File;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The network and local service jobs: FTP, TFTP, TCP/netstat, DNS, RADIUS, mail and
 * printer queues, AIX error log, SSL tools, Sun Ray, link connections. Servers are Debian's on
 * loopback (pyftpdlib, tftpd-hpa, dnsmasq, freeradius, openssl), commands the command stand-in.
 */
class NetJobsTest extends TestSupport
{
	/**
	 * Absolute paths are needed because child processes get them through PATH, environment
	 * variables and symbolic links, which must not depend on the working directory.
	 */
	private static final String STUBS = new File("stubs").getAbsolutePath();
	private static final String FIXTURES = new File("src/test/resources/net").getAbsolutePath();

	@TempDir
	File dir;

	/**
	 * Filled by server() and emptied only when each test's processes are killed; it is raw-typed,
	 * so elements are cast back to Process.
	 */
	private List servers = new ArrayList();

	@AfterEach
	void stopServers()
	{
		// destroyForcibly does not wait, so a server may still be exiting when the next test
		// starts.
		for (int i = 0; i < servers.size(); i++)
			((Process) servers.get(i)).destroyForcibly();
	}

	/** A port free for both TCP and UDP. */
	private static int freeTcpUdpPort() throws Exception
	{
		// Binding TCP on an ephemeral port and UDP on the same number proves both were free at
		// that moment; both sockets close on return, so another process could still take the port
		// before the server binds it.
		try (ServerSocket s = new ServerSocket(0); DatagramSocket d = new DatagramSocket(s.getLocalPort()))
		{
			return s.getLocalPort();
		}
	}

	/** Starts a server and waits until its log has the word given, or its TCP port answers (ready = port), or 0.3 s (null). */
	private Process server(String ready, String... cmd) throws Exception
	{
		// All server output goes to one log file in the temp directory, which is also quoted in
		// failure messages.
		File log = File.createTempFile("server", ".log", dir);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		// Recorded before any readiness check, so a server that never becomes ready is still
		// killed after the test.
		servers.add(p);
		if (ready == null)
		{
			// With no readiness signal, the test only waits 0.3 s and requires that the process
			// has not exited.
			Thread.sleep(300);
			assertTrue(p.isAlive(), "server ended: " + Files.readString(log.toPath()));
			return p;
		}
		// Polls up to 100 times, 100 ms apart, which is about 10 s before failing.
		for (int i = 0; i < 100; i++)
		{
			// An all-digit ready value is taken as a TCP port to connect to; anything else is text
			// to look for in the log.
			if (ready.matches("[0-9]+"))
			{
				try (Socket s = new Socket("127.0.0.1", Integer.parseInt(ready)))
				{
					return p;
				}
				catch (Exception e)
				{
				}
			}
			else if (Files.readString(log.toPath()).contains(ready))
				return p;
			// Fails at once with the log if the server has exited, rather than waiting the full
			// time.
			assertTrue(p.isAlive(), "server ended: " + Files.readString(log.toPath()));
			Thread.sleep(100);
		}
		throw new AssertionError("server not ready: " + Files.readString(log.toPath()));
	}

	/**
	 * Runs a java program in a child JVM whose PATH starts with the command stand-in linked as the
	 * commands given (fixtures from src/test/resources/net/cmd), plus stubs/net; what it printed.
	 */
	private String child(String[] commands, String... javaArgs) throws Exception
	{
		return child(commands, new String[0], javaArgs);
	}

	/** The same, with the commands called by absolute path in /usr/sbin overlaid in a mount namespace. */
	private String child(String[] commands, String[] sbinCommands, String... javaArgs) throws Exception
	{
		// The sbin and bin directories and the fixtures are shared by every child call in one
		// test, so existing links are kept and fixtures overwritten.
		File sbin = new File(dir, "sbin");
		sbin.mkdir();
		for (int i = 0; i < sbinCommands.length; i++)
			if (!new File(sbin, sbinCommands[i]).exists())
				Files.createSymbolicLink(new File(sbin, sbinCommands[i]).toPath(), new File(STUBS, "cmd/_stub").toPath());
		File bin = new File(dir, "bin");
		bin.mkdir();
		for (int i = 0; i < commands.length; i++)
			if (!new File(bin, commands[i]).exists())
				Files.createSymbolicLink(new File(bin, commands[i]).toPath(), new File(STUBS, "cmd/_stub").toPath());
		File fixtures = new File(dir, "cmd");
		fixtures.mkdir();
		File[] files = new File(FIXTURES, "cmd").listFiles();
		for (int i = 0; i < files.length; i++)
			Files.copy(files[i].toPath(), new File(fixtures, files[i].getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		List cmd = new ArrayList();
		if (sbinCommands.length > 0)
			cmd.addAll(List.of("unshare", "-m", "sh", "-c", "mount -t overlay overlay -o lowerdir=" + sbin + ":/usr/sbin /usr/sbin && exec \"$@\"", "sh"));
		// The child uses the same JVM and class path as the test run, so it can load the test
		// classes and NetJobsTest itself.
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.addAll(List.of(javaArgs));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		// bin comes first, then stubs/net, so the stub commands hide any real ones of the same
		// name.
		pb.environment().put("PATH", bin + ":" + STUBS + "/net:" + System.getenv("PATH"));
		pb.environment().put("EG_CMD_FIXTURES", fixtures.getPath());
		Process p = pb.start();
		// Output is read to the end before waiting, so a child that prints a lot cannot block on a
		// full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/**
	 * Child JVM driver, as the agent runs a test: NetJobsTest &lt;Test&gt; &lt;runs&gt; &lt;key=value|-&gt;
	 * &lt;DD method|-&gt; &lt;descriptor&gt; &lt;test args...&gt;. With a key=value the run is
	 * computeMeasures of a Hashtable holding it, else executeTest; 1 s between runs; then the DD method.
	 */
	public static void main(String[] a) throws Exception
	{
		// The first five arguments are for this driver; everything after them goes to the test
		// class constructor.
		String[] args = java.util.Arrays.copyOfRange(a, 5, a.length);
		com.eg.EgTest test = (com.eg.EgTest) Class.forName(a[0]).getConstructor(String[].class).newInstance((Object) args);
		for (int run = 0; run < Integer.parseInt(a[1]); run++)
		{
			// The one-second pause lets rate columns of later runs be computed over a nonzero
			// interval.
			if (run > 0)
				Thread.sleep(1000);
			if (a[2].equals("-"))
				test.executeTest();
			else
			{
				Hashtable ht = new Hashtable();
				// Splits at the first "=", so the value may itself contain "=", as in
				// "targetAppPorts=ssh:*:22@*:*".
				ht.put(a[2].substring(0, a[2].indexOf('=')), a[2].substring(a[2].indexOf('=') + 1));
				// This path re-initializes the test, computes from the table and then updates the
				// result sets, instead of calling executeTest.
				test.initTest();
				test.computeMeasures(ht);
				test.updateAllResultSets(true);
			}
		}
		if (!a[3].equals("-"))
		{
			// The detailed-diagnosis class is found by appending "_DD" to the test class name and
			// built from that name.
			Object dd = Class.forName(a[0] + "_DD").getConstructor(String.class).newInstance(a[0]);
			Method m = dd.getClass().getMethod(a[3], String.class, String.class, String.class, String.class, String.class,
					String.class, String.class, String.class, String.class, String.class, com.eg.EgTest.class);
			// Only the seventh string carries meaning here: the descriptor prefixed with "+", so
			// an empty descriptor becomes "+".
			m.invoke(dd, "p0", "p1", "p2", "p3", "p4", "p5", "+" + a[4], "p7", "p8", "p9", test);
		}
		// Exits explicitly so that threads left by the test class cannot keep the child JVM alive.
		System.exit(0);
	}

	@Test
	void ftpGetAndPutWithTimesAndAFailedLogin() throws Exception
	{
		File root = new File(dir, "ftp");
		root.mkdir();
		Files.writeString(new File(root, "report.txt").toPath(), "monthly report\n");
		int port = freeTcpUdpPort();
		// The port number is the readiness signal, so the test waits until the FTP port accepts
		// connections; -w allows the writes the PUT below needs.
		Process ftpd = server(String.valueOf(port), "/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p",
				String.valueOf(port), "-u", "eg", "-P", "secret", "-d", root.getPath(), "-w");
		File got = new File(dir, "got.txt");
		String get = printed(() -> FtpTest.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-user", "eg",
				"-password", "secret", "-localfile", got.getPath(), "-remotefile", "report.txt", "-cmd", "GET", "-timeout", "5"}));
		assertTrue(get.matches("FtpTest\t\\+\t100\t[0-9.]+\t100\t[0-9.]+\t100\t[0-9.]+\n"), get);
		assertEquals("monthly report\n", Files.readString(got.toPath()));

		String put = printed(() -> FtpTest.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-user", "eg",
				"-password", "secret", "-localfile", got.getPath(), "-remotefile", "copy.txt", "-cmd", "PUT", "-timeout", "5"}));
		assertTrue(put.startsWith("FtpTest\t+\t100\t"), put);
		assertEquals("monthly report\n", Files.readString(new File(root, "copy.txt").toPath()));

		String badLogin = printed(() -> FtpTest.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-user", "eg",
				"-password", "wrong", "-localfile", got.getPath(), "-remotefile", "report.txt", "-cmd", "GET", "-timeout", "5"}));
		// With a wrong password, the columns printing 0 and -5 differ from the successful GET's
		// 100 and a time, while the middle pair keeps 100 and a time.
		assertTrue(badLogin.matches("FtpTest\t\\+\t0\t-5\t100\t[0-9.]+\t0\t-5\n"), badLogin);

		// Waiting for the exit makes sure the port is closed before the next run, which then fails
		// in every column.
		ftpd.destroyForcibly().waitFor();
		String down = printed(() -> FtpTest.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-user", "eg",
				"-password", "secret", "-localfile", got.getPath(), "-remotefile", "report.txt", "-cmd", "GET", "-timeout", "5"}));
		assertEquals("FtpTest\t+\t0\t-5\t0\t-5\t0\t-5\n", down);
	}

	@Test
	void tftpFetchesAFileAndReportsAStoppedServer() throws Exception
	{
		File root = new File(dir, "tftp");
		root.mkdir();
		// The file is made readable and the directories searchable for all users, so a server
		// running as another user can still reach the file.
		root.setExecutable(true, false);
		// 3000 bytes span several 512-byte TFTP blocks, and the i-based pattern lets a reordered
		// or missing block show up in the byte comparison.
		byte[] image = new byte[3000];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) i;
		File boot = new File(root, "boot.img");
		Files.write(boot.toPath(), image);
		boot.setReadable(true, false);
		dir.setExecutable(true, false);
		int port = freeTcpUdpPort();
		// The server gives no readiness signal that is checked here, so server() waits 0.3 s;
		// --secure makes it serve paths relative to root.
		Process tftpd = server(null, "in.tftpd", "--foreground", "--listen", "--address", "127.0.0.1:" + port, "--secure", root.getPath());
		File got = new File(dir, "boot.copy");
		// "-port NULL" fills the standard argument, while the server's port travels in
		// "-TFTP_Port".
		String[] args = {"-host", "127.0.0.1", "-port", "NULL", "-TFTP_Port", String.valueOf(port), "-cmd", "Get",
				"-remotefile", "boot.img", "-localfile", got.getPath(), "-timeout", "2"};
		String rows = printed(() -> new TftpTest(args).executeTest());
		assertTrue(rows.matches("TftpTest\t\\+\t100\t[0-9.]+\n"), rows);
		assertTrue(java.util.Arrays.equals(image, Files.readAllBytes(got.toPath())));

		tftpd.destroyForcibly().waitFor();
		String down = printed(() -> new TftpTest(args).executeTest());
		assertEquals("TftpTest\t+\t0\t-5\n", down);
	}

	@Test
	void tcpStackRatesCurrentConnectionsAndTopRemoteHosts() throws Exception
	{
		// Two polls one second apart: the first row has -5 in its rate columns, and the second has
		// numbers there. The detailed-diagnosis method then lists remote hosts, one connection
		// each.
		String out = child(new String[] {"netstat"}, "NetJobsTest", "TcpTest", "2", "-", "Current_connections_dd", "", "-host", "127.0.0.1");
		assertTrue(out.contains("TcpTest\t+\t-5\t-5\t3\t0\t-5\n"), out);
		assertTrue(out.matches("(?s).*TcpTest\t\\+\t[0-9.]+\t[0-9.]+\t3\t0\t[0-9.]+\n.*"), out);
		assertTrue(out.contains("10.0.0.9" + com.eg.EgTest_DD.fieldSep + "1"), out);
		assertTrue(out.contains("10.0.0.8" + com.eg.EgTest_DD.fieldSep + "1"), out);
	}

	@Test
	void tcpPortsAreCountedPerApplicationByState() throws Exception
	{
		// The port specification reaches the test only through the key=value path, as the value of
		// targetAppPorts, and defines the two applications counted by state.
		String out = child(new String[] {"netstat"}, "NetJobsTest", "TcpPortTest", "1", "targetAppPorts=ssh:*:22@*:*,oracle:10.0.0.5:1521@*:*",
				"-", "", "-host", "127.0.0.1");
		assertTrue(out.contains("TcpPortTest\t+ssh\t0\t0\t2\t0\t0\t0\t0\t12\t4\n"), out);
		assertTrue(out.contains("TcpPortTest\t+oracle\t0\t0\t1\t1\t0\t0\t1\t0\t0\n"), out);
	}

	@Test
	void ephemeralPortsInUseOfTheAixRange() throws Exception
	{
		// "no" is placed in the overlaid /usr/sbin because it is called by absolute path there.
		// Five ports in use out of 32767 gives 32762 free and 5 / 32767 * 100 =
		// 0.015259254737998596 percent.
		String out = child(new String[] {"netstat"}, new String[] {"no"}, "NetJobsTest", "TcpNewPortTest", "1", "-", "PortsinUse_dd", "",
				"-host", "127.0.0.1");
		assertTrue(out.contains("TcpNewPortTest\t+\t5\t32767\t32762\t0.015259254737998596\n"), out);
		String sep = com.eg.EgTest_DD.fieldSep;
		assertTrue(out.contains("tcp4" + sep + "10.0.0.5.32800" + sep + "10.0.0.8.1521" + sep + "ESTABLISHED"), out);
	}

	@Test
	void printQueueJobsAreCountedByStatus() throws Exception
	{
		String out = child(new String[] {"lpstat"}, "NetJobsTest", "PrntrQMntrTest", "1", "-", "No_of_running_dd", "", "-host", "127.0.0.1");
		assertTrue(out.contains("PrntrQMntrTest\t+\t0\t2\t1\t0\t0\t0\t0\t0\t0\t0\t1\n"), out);
		// These fields use the literal "~!~" separator written in the assertion.
		assertTrue(out.contains("lp0~!~jdoe~!~RUNNING~!~2~!~512"), out);
	}

	@Test
	void errorLogEntriesAreCountedByType() throws Exception
	{
		// Without driver arguments the child runs ErrorReportTest's own main method.
		String out = child(new String[] {"errpt"}, "ErrorReportTest");
		assertTrue(out.contains("ErrorReportTest\t+PERM\t1\nErrorReportTest\t+TEMP\t2\nErrorReportTest\t+UNKN\t0\n"), out);
	}

	@Test
	void errorLogEntriesAreCountedOnlyOnceOverThreePolls() throws Exception
	{
		String out = child(new String[] {"errpt"}, "NetJobsTest", "ErrorReportTest", "3", "-", "-", "", "-host", "127.0.0.1");
		// A limit of -1 keeps trailing empty strings, so the piece count minus one is the exact
		// number of occurrences: the two TEMP entries are counted on the first of the three polls
		// only.
		assertEquals(1, out.split("ErrorReportTest\t\\+TEMP\t2\n", -1).length - 1, out);
		assertEquals(2, out.split("ErrorReportTest\t\\+TEMP\t0\n", -1).length - 1, out);
	}

	@Test
	void postfixQueueShapesGiveTheTotals() throws Exception
	{
		String deferred = child(new String[] {"qshape"}, "NetJobsTest", "DeferredQueueTest", "1", "-", "-", "", "-host", "127.0.0.1");
		assertTrue(deferred.contains("DeferredQueueTest\t+\t12\t0\t1\t2\t0\t0\t3\t0\t4\t1\t1\n"), deferred);
		String incoming = child(new String[] {"qshape"}, "NetJobsTest", "IncomingQueueTest", "1", "-", "-", "", "-host", "127.0.0.1");
		assertTrue(incoming.contains("IncomingQueueTest\t+\t7\t2\t1\t1\t0\t0\t0\t3\t0\t0\t0\t0\n"), incoming);
	}

	@Test
	void dnsNamesResolvedAndOneNotFound() throws Exception
	{
		File hosts = new File(dir, "hosts");
		Files.writeString(hosts.toPath(), "10.1.2.3 web.eg.test\n10.1.2.4 db.eg.test\n");
		int port = freeTcpUdpPort();
		// -k keeps dnsmasq in the foreground, "-C /dev/null" skips any config file, and with
		// --no-resolv and --no-hosts only the written hosts file answers. --local makes other
		// eg.test names NXDOMAIN rather than forwarding them.
		Process dnsmasq = server("started", "dnsmasq", "-k", "--user=root", "-C", "/dev/null", "--log-facility=-", "--no-resolv", "--no-hosts",
				"--addn-hosts=" + hosts, "--local=/eg.test/", "--listen-address=127.0.0.1", "--bind-interfaces", "--port=" + port);
		// The detailed-diagnosis descriptor is the last name, so its NXDOMAIN line appears in the
		// output.
		String out = childDns(port, "web.eg.test,db.eg.test,nope.eg.test");
		assertTrue(out.matches("(?s).*NsLookupTest\t\\+web.eg.test\t1\t1\t[0-9.]+\n.*"), out);
		assertTrue(out.matches("(?s).*NsLookupTest\t\\+db.eg.test\t1\t1\t[0-9.]+\n.*"), out);
		assertTrue(out.contains("NsLookupTest\t+nope.eg.test\t1\t0\t-5\n"), out);
		assertTrue(out.contains("FIND NOPE.EG.TEST: NXDOMAIN|"), out);

		dnsmasq.destroyForcibly().waitFor();
		String down = childDns(port, "web.eg.test");
		assertTrue(down.contains("NsLookupTest\t+web.eg.test\t0\t0\t-5\n"), down);
	}

	private String childDns(int port, String names) throws Exception
	{
		// The descriptor is the text after the last comma, or the whole string when there is no
		// comma, since lastIndexOf then returns -1.
		List cmd = List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"NetJobsTest", "NsLookupTest", "1", "-", "Lookupsuccessful_dd", names.substring(names.lastIndexOf(',') + 1),
				"-host", "127.0.0.1", "-iphost", names);
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		// Only stubs/net is prepended here, and the DNS port reaches the child through
		// EG_DNS_PORT.
		pb.environment().put("PATH", STUBS + "/net:" + System.getenv("PATH"));
		pb.environment().put("EG_DNS_PORT", String.valueOf(port));
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	@Test
	void radiusPapAndChapLoginsAcceptedAndRejected() throws Exception
	{
		File conf = new File(dir, "radius");
		conf.mkdir();
		Files.writeString(new File(conf, "clients.conf").toPath(), "client local {\n\tipaddr = 127.0.0.1\n\tsecret = s3cret\n}\n");
		Files.writeString(new File(conf, "users").toPath(), "alice Cleartext-Password := \"wonder\"\n");
		int port = freeTcpUdpPort();
		// The radiusd script is started with the config directory and port; readiness is the
		// phrase it logs.
		Process radiusd = server("Ready to process requests", STUBS + "/net/radiusd", conf.getPath(), String.valueOf(port));
		String[] types = {"pap", "chap"};
		for (int i = 0; i < types.length; i++)
		{
			String type = types[i];
			String ok = printed(() -> RadiusServiceTest.main(radius(port, "wonder", type)));
			// Both authentication types must be accepted with the right password and give 0 with
			// the wrong one; each row still carries a time.
			assertTrue(ok.matches("(?s).*RadiusServiceTest\t\\+\t100\t[0-9.]+\n"), ok);
			String bad = printed(() -> RadiusServiceTest.main(radius(port, "guess", type)));
			assertTrue(bad.matches("(?s).*RadiusServiceTest\t\\+\t0\t[0-9.]+\n"), bad);
		}
		radiusd.destroyForcibly().waitFor();
		String down = printed(() -> RadiusServiceTest.main(radius(port, "wonder", "pap")));
		// With the server stopped, the row ends in 0 and -0.005.
		assertTrue(down.endsWith("RadiusServiceTest\t+\t0\t-0.005\n"), down);
	}

	private static String[] radius(int port, String password, String type)
	{
		// The accounting port is the next number up; only the authentication port was checked for
		// being free.
		return new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-AcctPort", String.valueOf(port + 1),
				"-SharedSecret", "s3cret", "-UserName", "alice", "-PassWord", password, "-AuthType", type, "-timeOut", "1"};
	}

	@Test
	void checkSSLCertDumpsTheHandshakeOfALocalServer() throws Exception
	{
		File key = new File(dir, "key.pem"), cert = new File(dir, "cert.pem");
		// Makes a self-signed certificate with an unencrypted key, valid for one day, whose
		// subject the dump is expected to show.
		assertEquals(0, new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key.getPath(),
				"-out", cert.getPath(), "-days", "1", "-subj", "/CN=eg-local-test").redirectErrorStream(true).start().waitFor());
		int port = freeTcpUdpPort();
		// -www makes the server answer HTTP requests, so the check can report a 200 status after
		// the handshake.
		Process tls = server(String.valueOf(port), "openssl", "s_server", "-accept", "127.0.0.1:" + port, "-cert", cert.getPath(),
				"-key", key.getPath(), "-www");
		// No stub commands are needed, so the child runs checkSSLCert directly with host, port and
		// a 5000 timeout.
		String out = child(new String[0], "checkSSLCert", "127.0.0.1", String.valueOf(port), "5000");
		assertTrue(out.contains("Consuming server Certificate handshake message"), out);
		assertTrue(out.contains("\"subject\"            : \"CN=eg-local-test\""), out);
		assertTrue(out.contains("HTTP 200 from https://127.0.0.1:" + port), out);

		tls.destroyForcibly().waitFor();
		String down = child(new String[0], "checkSSLCert", "127.0.0.1", String.valueOf(port), "5000");
		assertTrue(down.contains("https://127.0.0.1:" + port + ": java.net.ConnectException"), down);
	}

	@Test
	void webAdapterPluginIsAddedToApacheAndNetscapeConfigurations() throws Exception
	{
		File httpd = new File(dir, "httpd.conf");
		Files.writeString(httpd.toPath(), "LoadModule mime_module libexec/mod_mime.so\nLoadModule ssl_module libexec/libssl.so\n"
				+ "ClearModuleList\nAddModule mod_mime.c\nAddModule mod_ssl.c\nPort 80\n");
		String out = printed(() -> SetupSSLApache.main(new String[] {"-serverpath", httpd.getPath(), "-sslenabled", "y"}));
		assertEquals("TRUE\n", out);
		// The new LoadModule line goes right after the last existing LoadModule line, and the new
		// AddModule line after the last AddModule line, keeping the order of everything else.
		assertEquals("LoadModule mime_module libexec/mod_mime.so\nLoadModule ssl_module libexec/libssl.so\n"
				+ "LoadModule zenrero_module     libexec/mod_ssl_zenrero.so\nClearModuleList\nAddModule mod_mime.c\nAddModule mod_ssl.c\n"
				+ "AddModule mod_zenrero.c\nPort 80\n", Files.readString(httpd.toPath()));

		File obj = new File(dir, "obj.conf");
		Files.writeString(obj.toPath(), "Init fn=\"load-types\" mime-types=\"mime.types\"\n<Object name=\"default\">\n"
				+ "PathCheck fn=\"unix-uri-clean\"\nService fn=\"send-file\"\nAddLog fn=\"flex-log\" name=\"access\"\n</Object>\n");
		out = printed(() -> SetupSSLNetscape.main(new String[] {"-serverpath", obj.getPath()}));
		assertEquals("TRUE\n", out);
		String conf = Files.readString(obj.toPath());
		// The new Init line goes before the first <Object, PathCheck before the existing
		// PathCheck, and Addlog before the existing AddLog.
		assertTrue(conf.contains("Init fn=load-modules shlib=\"/opt/zenrero/lib/lib_eg_ssl.so\" funcs=getRequest,getResponse\n<Object"), conf);
		assertTrue(conf.contains("PathCheck fn=getRequest\nPathCheck fn=\"unix-uri-clean\""), conf);
		assertTrue(conf.contains("Addlog fn=getResponse\nAddLog fn=\"flex-log\""), conf);
	}

	/** Bare configurations: Apache without a LoadModule line gets the SSL module; Netscape's directives go into the default object. */
	@Test
	void webAdapterPluginIsAddedToBareConfigurations() throws Exception
	{
		File httpd = new File(dir, "bare-httpd.conf"), obj = new File(dir, "bare-obj.conf");
		Files.writeString(httpd.toPath(), "Port 80\n");
		assertEquals("TRUE\n", printed(() -> SetupSSLApache.main(new String[] {"-serverpath", httpd.getPath(), "-sslenabled", "y"})));
		// With no LoadModule or AddModule lines to follow, both lines are appended at the end of
		// the file.
		assertEquals("Port 80\nLoadModule zenrero_module     libexec/mod_ssl_zenrero.so\nAddModule mod_zenrero.c\n", Files.readString(httpd.toPath()));

		Files.writeString(obj.toPath(), "Init fn=\"load-types\" mime-types=\"mime.types\"\n<Object name=\"default\">\nService fn=\"send-file\"\n</Object>\n");
		assertEquals("TRUE\n", printed(() -> SetupSSLNetscape.main(new String[] {"-serverpath", obj.getPath()})));
		// Without existing PathCheck or AddLog lines, PathCheck goes right after the default
		// object's opening tag and Addlog right before its closing tag.
		assertEquals("Init fn=\"load-types\" mime-types=\"mime.types\"\nInit fn=load-modules shlib=\"/opt/zenrero/lib/lib_eg_ssl.so\" "
				+ "funcs=getRequest,getResponse\n<Object name=\"default\">\nPathCheck fn=getRequest\nService fn=\"send-file\"\n"
				+ "Addlog fn=getResponse\n</Object>\n", Files.readString(obj.toPath()));
	}

	@Test
	void sunRayStatusAndLinkUploadAndDownload() throws Exception
	{
		// Port 0 picks a free port, read back through getPort for the status thread.
		TcpStandIn sunRay = new TcpStandIn("127.0.0.1", 0, new File(FIXTURES, "sunray"));
		SunRayThread status = new SunRayThread("127.0.0.1", String.valueOf(sunRay.getPort()), 2000);
		status.join(5000);
		assertTrue(status.status);
		// The status data is keyed by device address, with six string values for each address.
		assertEquals(List.of("1200", "3", "480000", "3600", "120", "12"), status.allData.get("10.1.1.21"));
		assertEquals(List.of("800", "0", "64000", "60", "5", "7"), status.allData.get("10.1.1.22"));
		sunRay.close();

		File pages = new File(dir, "pages");
		pages.mkdir();
		// A 100000-byte file for the download and a short one for the upload.
		Files.write(new File(pages, "down").toPath(), new byte[100000]);
		Files.writeString(new File(pages, "up").toPath(), "ok\n");
		int port = freeTcpUdpPort();
		com.sun.net.httpserver.HttpServer http = HttpStandIn.start("127.0.0.1", port, pages);
		try
		{
			LinkConnThread up = new LinkConnThread(post("http://127.0.0.1:" + port + "/up"), 20000, false);
			LinkConnThread down = new LinkConnThread(post("http://127.0.0.1:" + port + "/down"), 1, true);
			up.join(5000);
			down.join(5000);
			assertTrue(up.done && down.done);
			assertEquals(200, up.code);
			assertEquals(200, down.code);
			// A path with no file gives a code of 0 here, not an HTTP error status.
			LinkConnThread missing = new LinkConnThread(post("http://127.0.0.1:" + port + "/none"), 10, true);
			missing.join(5000);
			assertEquals(0, missing.code);
		}
		finally
		{
			http.stop(0);
		}
	}

	private static java.net.HttpURLConnection post(String url) throws Exception
	{
		// The connection is only set up here, not opened, so the thread that receives it does the
		// request.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		return c;
	}

	@Test
	void qmailLogLinesOfThePeriodFromCurrentAndArchivedFiles() throws Exception
	{
		File log = new File(dir, "qmail");
		log.mkdir();
		long now = System.currentTimeMillis() / 1000;
		// Three timestamps, 7200, 3600 and 60 s in the past; the archived file is named after its
		// own timestamp with a ".s" suffix.
		String old = tai64n(now - 7200), recent = tai64n(now - 60), archived = tai64n(now - 3600);
		Files.writeString(new File(log, "current").toPath(), old + " delivery 1: success\n" + recent + " delivery 2: success\n");
		Files.writeString(new File(log, archived + ".s").toPath(), archived + " delivery 0: deferral\n");
		// A window of 600 s on either side of now keeps only the line from 60 s ago, so one list
		// with one line is returned.
		assertEquals("[[" + recent + " delivery 2: success]]", new QmailLogReader().getFiles(log.getPath(), now - 600, now + 600).toString());
		// A window reaching back 9000 s takes in the archived file and both lines of the current
		// file, each file giving its own list.
		String all = new QmailLogReader().getFiles(log.getPath(), now - 9000, now + 600).toString();
		assertTrue(all.contains("[" + archived + " delivery 0: deferral]"), all);
		assertTrue(all.contains("[" + old + " delivery 1: success, " + recent + " delivery 2: success]"), all);
	}

	@Test
	void qmailLogLinesAfterABlankLine() throws Exception
	{
		File log = new File(dir, "qmail");
		log.mkdir();
		long now = System.currentTimeMillis() / 1000;
		String first = tai64n(now - 120), second = tai64n(now - 60);
		// The blank line between the two entries is dropped, and both timestamped lines stay in
		// the one list.
		Files.writeString(new File(log, "current").toPath(), first + " delivery 1: success\n\n" + second + " delivery 2: success\n");
		assertEquals("[[" + first + " delivery 1: success, " + second + " delivery 2: success]]",
				new QmailLogReader().getFiles(log.getPath(), now - 600, now + 600).toString());
	}

	private static String tai64n(long secs)
	{
		// The constant plus the seconds is printed as 16 hex digits, followed by 8 zero hex digits
		// for the nanoseconds, after an "@" sign.
		return String.format("@%016x%08x", 0x400000000000000AL + secs, 0);
	}
}
