import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Middleware jobs: Oracle 9iAS (dmstool) and OC4J (JMX), Tuxedo (tux.sh/tmadmin) and the PeopleSoft
 * Tuxedo files, the Siebel Web Server Extension's statistics page; on outputs written in
 * src/test/resources/mw/ or here.
 */
class MwJobsTest
{
	@TempDir
	File dir;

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

	/** The fields of the printed row that starts with start. */
	private static String[] row(String printed, String start)
	{
		int at = printed.indexOf(start);
		assertTrue(at >= 0, start + " in " + printed);
		return printed.substring(at).split("\n")[0].split("\t");
	}

	/** The files of mw/<fixtures> and the command stand-in as cmd, in bin. */
	private static void commandWithOutputs(File bin, String cmd, String fixtures) throws Exception
	{
		bin.mkdirs();
		try (Stream<Path> files = Files.list(new File("src/test/resources/mw/" + fixtures).toPath()))
		{
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, bin.toPath().resolve(f.getFileName()));
		}
		Files.copy(new File("stubs/cmd/_stub").toPath(), new File(bin, cmd).toPath()).toFile().setExecutable(true);
	}

	@Test
	void oracle9iasDmsTablesGiveRowsPerConnectionCacheAndWebModule() throws Exception
	{
		File home = new File(dir, "oracle");
		commandWithOutputs(new File(home, "bin"), "dmstool", "9ias");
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
		Thread.sleep(200);
		String second = printed(() -> {
			cache.executeTest();
			web.executeTest();
		});
		String[] ds = row(second, "O9iConnCacheTest\t+jdbc/OracleDS\t");
		assertTrue(ds[2].equals("6") && Double.parseDouble(ds[4]) > 0, second);
		assertEquals(Double.parseDouble(ds[4]) / 10, Double.parseDouble(ds[5]), 0.001, second);
		assertTrue(second.contains("O9iConnCacheTest\t+jdbc/HRDS\t-5\t0\t0\t0\n"), second);
		assertTrue(Double.parseDouble(row(second, "O9iWebModuleTest\t+shop\t")[3]) > 0, second);
		assertTrue(second.contains("\t0.025\t0.105\t0.0015\t0.001\n"), second);
		assertTrue(second.contains("O9iWebModuleTest\t+admin\t0\t0\t0\t0.02\t0\t0\n"), second);
	}
}
