import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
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
 * The network and local service jobs (issue 14): FTP, TFTP, TCP/netstat, DNS, RADIUS, mail and
 * printer queues, AIX error log, SSL tools, Sun Ray, link connections. Servers are Debian's on
 * loopback (pyftpdlib, tftpd-hpa, dnsmasq, freeradius, openssl), commands the command stand-in.
 */
class NetJobsTest
{
	private static final String STUBS = new File("stubs").getAbsolutePath();
	private static final String FIXTURES = new File("src/test/resources/net").getAbsolutePath();

	@TempDir
	File dir;

	private List servers = new ArrayList();

	@AfterEach
	void stopServers()
	{
		for (int i = 0; i < servers.size(); i++)
			((Process) servers.get(i)).destroyForcibly();
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket s = new ServerSocket(0); DatagramSocket d = new DatagramSocket(s.getLocalPort()))
		{
			return s.getLocalPort();
		}
	}

	/** Starts a server and waits until its log has the word given, or its TCP port answers (ready = port), or 0.3 s (null). */
	private Process server(String ready, String... cmd) throws Exception
	{
		File log = File.createTempFile("server", ".log", dir);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		servers.add(p);
		if (ready == null)
		{
			Thread.sleep(300);
			assertTrue(p.isAlive(), "server ended: " + Files.readString(log.toPath()));
			return p;
		}
		for (int i = 0; i < 100; i++)
		{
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
			assertTrue(p.isAlive(), "server ended: " + Files.readString(log.toPath()));
			Thread.sleep(100);
		}
		throw new AssertionError("server not ready: " + Files.readString(log.toPath()));
	}

	/** Runs code and returns what it printed. */
	private static String printed(Runnable code)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			code.run();
		}
		finally
		{
			System.setOut(out);
		}
		return buffer.toString();
	}

	/**
	 * Runs a java program in a child JVM whose PATH starts with the command stand-in linked as the
	 * commands given (fixtures from src/test/resources/net/cmd), plus stubs/net; what it printed.
	 */
	private String child(String[] commands, String... javaArgs) throws Exception
	{
		File bin = new File(dir, "bin");
		bin.mkdir();
		for (int i = 0; i < commands.length; i++)
			Files.createSymbolicLink(new File(bin, commands[i]).toPath(), new File(STUBS, "cmd/_stub").toPath());
		File fixtures = new File(dir, "cmd");
		fixtures.mkdir();
		File[] files = new File(FIXTURES, "cmd").listFiles();
		for (int i = 0; i < files.length; i++)
			Files.copy(files[i].toPath(), new File(fixtures, files[i].getName()).toPath());
		List cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.addAll(List.of(javaArgs));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().put("PATH", bin + ":" + STUBS + "/net:" + System.getenv("PATH"));
		pb.environment().put("EG_CMD_FIXTURES", fixtures.getPath());
		Process p = pb.start();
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
		String[] args = java.util.Arrays.copyOfRange(a, 5, a.length);
		com.eg.EgTest test = (com.eg.EgTest) Class.forName(a[0]).getConstructor(String[].class).newInstance((Object) args);
		for (int run = 0; run < Integer.parseInt(a[1]); run++)
		{
			if (run > 0)
				Thread.sleep(1000);
			if (a[2].equals("-"))
				test.executeTest();
			else
			{
				Hashtable ht = new Hashtable();
				ht.put(a[2].substring(0, a[2].indexOf('=')), a[2].substring(a[2].indexOf('=') + 1));
				test.initTest();
				test.computeMeasures(ht);
				test.updateAllResultSets(true);
			}
		}
		if (!a[3].equals("-"))
		{
			Object dd = Class.forName(a[0] + "_DD").getConstructor(String.class).newInstance(a[0]);
			Method m = dd.getClass().getMethod(a[3], String.class, String.class, String.class, String.class, String.class,
					String.class, String.class, String.class, String.class, String.class, com.eg.EgTest.class);
			m.invoke(dd, "p0", "p1", "p2", "p3", "p4", "p5", "+" + a[4], "p7", "p8", "p9", test);
		}
		System.exit(0);
	}

	@Test
	void ftpGetAndPutWithTimesAndAFailedLogin() throws Exception
	{
		File root = new File(dir, "ftp");
		root.mkdir();
		Files.writeString(new File(root, "report.txt").toPath(), "monthly report\n");
		int port = freePort();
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
		assertTrue(badLogin.matches("FtpTest\t\\+\t0\t-5\t100\t[0-9.]+\t0\t-5\n"), badLogin);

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
		root.setExecutable(true, false);
		byte[] image = new byte[3000];
		for (int i = 0; i < image.length; i++)
			image[i] = (byte) i;
		File boot = new File(root, "boot.img");
		Files.write(boot.toPath(), image);
		boot.setReadable(true, false);
		dir.setExecutable(true, false);
		int port = freePort();
		Process tftpd = server(null, "in.tftpd", "--foreground", "--listen", "--address", "127.0.0.1:" + port, "--secure", root.getPath());
		File got = new File(dir, "boot.copy");
		String[] args = {"-host", "127.0.0.1", "-port", "NULL", "-TFTP_Port", String.valueOf(port), "-cmd", "Get",
				"-remotefile", "boot.img", "-localfile", got.getPath(), "-timeout", "2"};
		String rows = printed(() -> new TftpTest(args).executeTest());
		assertTrue(rows.matches("TftpTest\t\\+\t100\t[0-9.]+\n"), rows);
		assertTrue(java.util.Arrays.equals(image, Files.readAllBytes(got.toPath())));

		tftpd.destroyForcibly().waitFor();
		String down = printed(() -> new TftpTest(args).executeTest());
		assertEquals("TftpTest\t+\t0\t-5\n", down);
	}
}
