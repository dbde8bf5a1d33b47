import com.eg.EgTest;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;

/**
 * What the SNMP job tests share: one SnmpWalkAgent per test class on a free loopback port, serving
 * a walk file of src/test/resources/snmp (copied, so a test may change counters for a second read).
 */
abstract class SnmpJobs
{
	static SnmpWalkAgent agent;
	static int port;
	static File walk;

	static void startAgent(String resource) throws Exception
	{
		// With one 500 ms try and no retry, an unanswered request costs at most half a second.
		System.setProperty("eg.snmp.timeout", "500");
		System.setProperty("eg.snmp.retries", "0");
		// Tests edit this copy through change(), and the resource itself stays untouched.
		walk = File.createTempFile("snmp", ".walk");
		walk.deleteOnExit();
		Files.copy(SnmpJobs.class.getResourceAsStream("/snmp/" + resource), walk.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the system pick a free UDP port. The socket is closed so the agent can bind
		// that port.
		DatagramSocket s = new DatagramSocket(0);
		port = s.getLocalPort();
		s.close();
		agent = new SnmpWalkAgent(port, "public", List.of(walk));
	}

	@AfterAll
	static void stopAgent() throws Exception
	{
		// agent is null when startAgent failed before building it.
		if (agent != null)
			agent.close();
		agent = null;
	}

	/** Replaces text in the walk file (the agent rereads it). */
	static void change(String from, String to) throws Exception
	{
		String text = Files.readString(walk.toPath());
		Files.writeString(walk.toPath(), text.replace(from, to));
		// Dating the file 2 s ahead makes a rewrite within the same second still look newer to the
		// agent.
		walk.setLastModified(System.currentTimeMillis() + 2000);
	}

	/** The arguments of a test against the agent, then its own. */
	static String[] args(String... extra)
	{
		List<String> all = new ArrayList<>(Arrays.asList("-host", "127.0.0.1", "-port", "NULL", "-snmpPort",
				String.valueOf(port), "-snmpVersion", "v2c", "-snmpCommunity", "public", "-rptName", "dev"));
		all.addAll(Arrays.asList(extra));
		return all.toArray(new String[0]);
	}

	interface Code
	{
		void run() throws Exception;
	}

	/** Runs code and returns what it printed. */
	static String printed(Code code)
	{
		return TestSupport.printed(() -> {
			EgTest.printRows = true;
			try
			{
				code.run();
			}
			catch (Exception e)
			{
				// The checked exception is rethrown unchecked, with it as the cause, so the test
				// fails with it.
				throw new RuntimeException(e);
			}
		});
	}
}
