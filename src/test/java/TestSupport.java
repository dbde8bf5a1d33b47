import com.eg.EgResultSet;
import com.eg.EgTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The small helpers the test classes share: extend it to call them unqualified. */
class TestSupport
{
	/** Runs code in this JVM and returns what it printed. */
	static String printed(Runnable code)
	{
		// Both swaps sit around the try so System.out is restored even when the code throws;
		// anything other threads print meanwhile is captured too.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush, so each println reaches the buffer before it is read back.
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

	/** A TCP port nothing listens on (free a moment ago). */
	static int freePort() throws Exception
	{
		// Port 0 lets the OS pick a free port. The socket closes on return, so another process may
		// take the port before the caller binds it.
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** The file's content once it has text, or what it had when millis ran out ("" if it never was there). */
	static String waitFor(File file, String text, long millis) throws Exception
	{
		String content = "";
		// Checks every 200 ms until millis run out. The file is read again each round, so the last
		// content read is returned even if it never contained text.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(200))
			if (file.exists() && (content = Files.readString(file.toPath())).contains(text))
				return content;
		return content;
	}

	/** The values of the test's result row for the descriptor info (no site), joined by spaces; null without one. */
	static String row(EgTest test, String info)
	{
		return row(test, "", info);
	}

	/** The values of the test's result row for site and the descriptor info, joined by spaces; null without one. */
	static String row(EgTest test, String site, String info)
	{
		// The key is site, siteAndInfoSeparator, infoFieldSeparator, then info. With no site it
		// starts with the separator.
		EgResultSet set = (EgResultSet) test.results.get(site + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator + info);
		return set == null ? null : String.join(" ", set.values);
	}

	/**
	 * The measure's _dd method of the test's DD class, called with the agent's context: agent, test, "", host, port,
	 * component, +descriptor, measure, date, site; returns what it uploaded into uploads (cleared first).
	 */
	static String dd(EgTest test, String measure, String info, List<String> uploads) throws Exception
	{
		String name = test.getClass().getName();
		// The DD class must be named after the test class plus "_DD" and have a public constructor
		// taking one String.
		Object dd = Class.forName(name + "_DD").getConstructor(String.class).newInstance(name);
		// Ten String parameters and then an EgTest, exactly; any other signature throws
		// NoSuchMethodException.
		Method m = dd.getClass().getMethod(measure + "_dd", String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, EgTest.class);
		// Cleared first, so the result holds only what this call uploaded; uploads must be the
		// list the uploader fills.
		uploads.clear();
		m.invoke(dd, "127.0.0.9", name, "", test.targetHost, test.portNo, test.reportingName, "+" + info, measure, test.testDateAndTime, "", test);
		return String.join("\n", uploads);
	}

	/**
	 * An executable dir/name that runs the command stand-in stubs/cmd/_stub, linked as dir/bin/name,
	 * printing the fixtures of the folder given.
	 */
	static File command(File dir, String name, File fixtures) throws Exception
	{
		File bin = new File(dir, "bin");
		bin.mkdirs();
		// Resolved against the working directory. The link fails if dir/bin/name already exists,
		// so each dir and name can be used only once.
		Files.createSymbolicLink(new File(bin, name).toPath(), new File("stubs/cmd/_stub").getAbsoluteFile().toPath());
		File cmd = new File(dir, name);
		// exec replaces the shell with the linked stub, and "$@" passes the arguments unchanged.
		// The single quotes hold only if neither path contains a quote.
		Files.writeString(cmd.toPath(), "#!/bin/sh\nEG_CMD_FIXTURES='" + fixtures.getAbsolutePath() + "' exec '" + bin + "/" + name + "' \"$@\"\n");
		cmd.setExecutable(true);
		return cmd;
	}

	/** The agent's config folder for agent 127.0.0.9, reporting to the one manager on managerPort, running tests (tests.lst). */
	static void agentConfig(File config, int managerPort, String tests) throws Exception
	{
		Files.writeString(new File(config, "eg_managers.ini").toPath(), "[PRIMARY]\n127.0.0.1=\n[ASSIGNED_AGENTS]\n127.0.0.9=127.0.0.1\n"
				+ "[127.0.0.1]\nurl=http://127.0.0.1:" + managerPort + "/final/servlet/\n");
		Files.writeString(new File(config, "eg_tests.ini").toPath(), "[AGENT_SETTINGS]\nAgentId=127.0.0.9\n");
		Files.writeString(new File(config, "tests.lst").toPath(), tests);
	}

	/** Starts EgMainAgent in a child JVM on the install folder (with the system properties given), its output to out. */
	static Process startAgent(File install, File out, String... properties) throws Exception
	{
		// Uses the same java binary and class path as the test JVM.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-DzenreroInstallDir=" + install));
		// Each property must be a complete JVM option such as -Dkey=value; options must come
		// before the main class name.
		cmd.addAll(List.of(properties));
		cmd.add("EgMainAgent");
		// stderr is merged into stdout, and the file is overwritten on each start.
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
	}
}
