import com.eg.EgConfigDbInfo;
import com.eg.EgConfigInfo;
import com.eg.EgDBConnectUI;
import com.eg.EgInstallInfo;
import com.eg.EgManagersIniForManager;
import com.eg.EgServerGroupBean;
import com.zenrero.util.CertConverter;
import com.zenrero.util.EgAlarmsUtil;
import com.zenrero.util.EgSorter;
import com.zenrero.util.EgUtilities;
import com.zenrero.util.FileMonLogFileReader;
import com.zenrero.util.LogFileReader;
import com.zenrero.util.EgTTUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The manager-side jobs of com.eg and com.zenrero.util: eg_managers.ini and eg_infogroup.ini handling,
 * the alarm and trouble-ticket queries on the manager database, sorting, reading a growing log,
 * the command helpers, loading library jars, and the licence converter's refusal.
 */
class MgrJobsTest
{
	@TempDir
	File dir;

	private File config;
	private String oldInstallDir, oldMgrConfigDir;

	/** Makes <dir> the install dir of the manager, with manager/config holding the given files of src/test/resources/mgr. */
	@BeforeEach
	void install() throws Exception
	{
		oldMgrConfigDir = EgConfigInfo.egMgrConfigDir;
		oldInstallDir = EgInstallInfo.installDirProp;
		config = new File(dir, "manager/config");
		config.mkdirs();
		new File(dir, "manager/logs").mkdirs();
		EgInstallInfo.setInstallDir(dir.getPath());
		EgConfigInfo.egMgrConfigDir = config.getPath() + "/";
	}

	@AfterEach
	void restore()
	{
		EgConfigInfo.egMgrConfigDir = oldMgrConfigDir;
		EgInstallInfo.installDirProp = oldInstallDir;
		if (oldInstallDir == null)
			System.clearProperty("zenreroInstallDir");
		else
			System.setProperty("zenreroInstallDir", oldInstallDir);
	}

	private void configFiles(String... names) throws Exception
	{
		for (String name : names)
			Files.copy(new File("src/test/resources/mgr", name).toPath(), new File(config, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private String configFile(String name) throws Exception
	{
		return Files.readString(new File(config, name).toPath());
	}

	@Test
	void managerIniAndServerGroups() throws Exception
	{
		configFiles("eg_managers.ini", "eg_specs.ini", "eg_infogroup.ini");
		EgManagersIniForManager managers = EgManagersIniForManager.getInstance();
		assertTrue(managers.isPrimaryManager());
		assertEquals("127.0.0.1", managers.getPrimaryManagerIP());
		assertEquals(List.of("127.0.0.2"), managers.getSecondaryManagers());
		assertTrue(managers.isThisAgentAssignedToMe("web1:8080:inst1"));
		assertFalse(managers.isThisAgentAssignedToMe("127.0.0.9"));
		assertFalse(managers.isThisAgentsManagerRunning("127.0.0.9"));

		// hand web1 over to the second manager, then a third manager joins
		managers.manageTheseAgents(new String[] {"web1"}, "127.0.0.2");
		assertTrue(configFile("eg_managers.ini").contains("web1=127.0.0.2"), configFile("eg_managers.ini"));
		assertFalse(managers.isThisAgentAssignedToMe("web1"));
		assertTrue(managers.addASecondaryManager("127.0.0.3", false, false, false, false, "http://127.0.0.3:1/final/servlet/",
				null, null, null, null, null));
		assertTrue(configFile("eg_managers.ini").matches("(?s).*\\[SECONDARY\\][^\\[]*127\\.0\\.0\\.3=127\\.0\\.0\\.3.*"), configFile("eg_managers.ini"));
		// a person assigns db1 to the third manager by hand: the manager rereads the file
		Files.writeString(new File(config, "eg_managers.ini").toPath(), configFile("eg_managers.ini").replace("db1=127.0.0.1", "db1=127.0.0.3"));
		new File(config, "eg_managers.ini").setLastModified(System.currentTimeMillis() + 2000);
		assertFalse(managers.isThisAgentAssignedToMe("db1"));
		assertTrue(managers.getManagerlInfo("127.0.0.3").isThisAgentAssignedToMe("db1"));
		// then deletes the third manager from the file
		Files.writeString(new File(config, "eg_managers.ini").toPath(), configFile("eg_managers.ini").replace("127.0.0.3=127.0.0.3\n", ""));
		new File(config, "eg_managers.ini").setLastModified(System.currentTimeMillis() + 4000);
		assertNull(managers.getManagerlInfo("127.0.0.3"));

		EgServerGroupBean groups = new EgServerGroupBean();
		assertEquals(Arrays.asList("webfarm"), groups.getServerGroup("web1:80"));
		assertEquals(Set.of("webfarm", "dbfarm"), new HashSet<>(groups.getServerGroup("web1")));
		assertEquals(Arrays.asList("webfarm"), groups.getServerGroup("web2:80", "HttpTest", false));
		assertEquals("strict", groups.getPolicyForTest("webfarm", "HttpTest"));
		assertEquals("Sessions#-#500", groups.getPolicyValue("loose"));
	}

	/** The SQL statements of a file (separated by ';' at a line end; "--" comments dropped). */
	private static void runSql(Connection con, File file) throws Exception
	{
		String text = Files.readString(file.toPath()).replaceAll("(?m)--.*$", "");
		Statement stmt = con.createStatement();
		for (String sql : text.split(";\\s*\n"))
			if (sql.trim().length() > 0)
				stmt.execute(sql);
		stmt.close();
	}

	private static List ids(ArrayList[] alarms)
	{
		List ids = new ArrayList();
		for (int i = 0; alarms != null && i < alarms.length; i++)
			ids.add(alarms[i].get(0));
		return ids;
	}

	/**
	 * The manager database (PostgreSQL, see README): db/eg_manager.sql, then a person's rows. The alarm
	 * monitor takes snapshots of the open alarms and reports the new and the changed ones per priority;
	 * the trouble-ticket side keeps alarm-to-ticket ids; configuration files are stored in chunks.
	 */
	@Test
	void alarmsTroubleTicketsAndConfigInTheManagerDatabase() throws Exception
	{
		Files.writeString(new File(config, "eg_db.ini").toPath(), "[DB]\nurl=" + System.getenv().getOrDefault("EG_DB_URL",
				"jdbc:postgresql://127.0.0.1:5432/eg") + "\nuser=eg\npassword=eg\n");
		configFiles("eg_ui.ini", "eg_tt.ini");
		EgDBConnectUI db = new EgDBConnectUI();
		Connection con = db.getConnection();
		runSql(con, new File("db/eg_manager.sql"));
		runSql(con, new File("src/test/resources/mgr/alarms.sql"));

		EgAlarmsUtil alarms = new EgAlarmsUtil();
		alarms.egSetAllCurrAlarms();
		ArrayList[] critical = alarms.egGetAllNewAlarms("Critical");
		assertEquals(List.of("101", "102"), ids(critical));
		assertEquals(List.of("103"), ids(alarms.egGetAllNewAlarms("Minor")));
		assertEquals("Component Name: db1:1521:db1   Component Type: Oracle   Layer Name: ORACLE_SESSIONS\n"
				+ "Site: NONE   Desc: NONE\nTest: OraSessionTest   Measure: Sessions\nMsmt_Host: db1\n"
				+ "Site: NONE   Desc: ORCL\nTest: OraSessionTest   Measure: Active_sessions\nMsmt_Host: db1\n"
				+ "Priority: Critical   Date: 2024-03-05 10:16:00", critical[1].get(alarms.DESC_INDEX));
		alarms.egTerminate();
		Statement stmt = con.createStatement();
		stmt.executeUpdate("UPDATE current_alarms SET priority = 'HIGH' WHERE alarm_id = '103'");
		stmt.executeUpdate("DELETE FROM current_alarms WHERE alarm_id = '102'");
		stmt.executeUpdate("INSERT INTO current_alarms VALUES ('104', 'web2:80', 'Web_server', 'WEB_SERVER', "
				+ "'NULL|web2+|HttpTest|Availability|web2', 'HIGH', '2024-03-05 10:20:00')");
		stmt.close();
		alarms.egSetAllCurrAlarms();
		assertEquals(List.of("104"), ids(alarms.egGetAllNewAlarms("Critical")));
		assertEquals(List.of("103"), ids(alarms.getModifiedPriorAlarms("Critical")));

		EgTTUtils tt = new EgTTUtils("REMEDY");
		assertTrue(tt.egInit());
		assertEquals("TT-0090", tt.egGetTroubleTicketId("90"));
		assertEquals("Resolved", tt.egGetSystemStatusValue("Fixed"));
		ArrayList[] sent = tt.egGetValuesToSend(alarms.zenreRoFieldNames, critical);
		assertEquals(List.of("101", "eG Manager", critical[0].get(4), critical[0].get(6), "Critical"), sent[0]);
		tt.egSaveIdMapps(new String[] {"101", "102"}, new String[] {"TT-0101", "-1"});
		tt.reloadIdMappings();
		assertEquals("TT-0101", tt.egGetTroubleTicketId("101"));
		assertNull(tt.egGetTroubleTicketId("102"));
		assertEquals("TT-0101", tt.egGetValuesToSendForUpdate(alarms.zenreRoFieldNames, critical)[0].get(0));
		tt.egRemoveAlarms(new String[] {"101"});
		tt.reloadIdMappings();
		assertNull(tt.egGetTroubleTicketId("101"));

		String ini = configFile("eg_ui.ini");
		con = db.getConnection();
		assertTrue(EgConfigDbInfo.insertConfigData("INSERT INTO config_data VALUES ('eg_ui.ini', ?, ?)", ini, 16, con));
		assertTrue(EgConfigDbInfo.insertConfigData("INSERT INTO config_data VALUES ('eg_tt.ini', ?, ?)", configFile("eg_tt.ini"), 16, con));
		assertEquals(List.of(configFile("eg_tt.ini"), ini),
				EgConfigDbInfo.getConfigData("SELECT file_name, seq, chunk FROM config_data ORDER BY file_name, seq", con));
		db.releaseConnection();
	}

	/** Rows as the DD tests sort them (NSDelinkTest_DD: connection and bytes, most bytes first), and a flat list of name/date pairs. */
	@Test
	void sorterOrdersRowsByAColumn()
	{
		ArrayList rows = new ArrayList(List.of(new ArrayList(List.of("10.0.0.1->10.0.0.2", 300.0)),
				new ArrayList(List.of("10.0.0.3->10.0.0.2", 4500.0)), new ArrayList(List.of("10.0.0.4->10.0.0.5", 20.0))));
		List sorted = new EgSorter(rows, 2).sort(2, "Double", "desc");
		assertEquals(List.of(rows.get(1), rows.get(0), rows.get(2)), sorted);
		ArrayList flat = new ArrayList(List.of("web2", "03/05/2024 10:20:00", "web1", "12/31/2023 23:59:59", "db1", "03/05/2024 09:00:00"));
		assertEquals(List.of("web1", "12/31/2023 23:59:59", "db1", "03/05/2024 09:00:00", "web2", "03/05/2024 10:20:00"),
				new EgSorter(flat, 2).sort(2, "Date", "asc"));
		// a cell that is no number goes after the numbers; no rows, nothing to sort
		rows.add(1, new ArrayList(List.of("10.0.0.6->10.0.0.2", "-")));
		assertEquals(List.of(rows.get(2), rows.get(0), rows.get(3), rows.get(1)), new EgSorter(rows, 2).sort(2, "Double", "desc"));
		assertEquals(List.of(), new EgSorter(new ArrayList(), 2).sort(2, "Double", "desc"));
	}

	/** A log that grows between two reads: each read from the size of the last one gives the lines added since. */
	@Test
	void readersReadTheLinesAddedToAGrowingLog() throws Exception
	{
		File log = new File(dir, "app.log");
		Files.writeString(log.toPath(), "10:00 started\n10:01 ready\n");
		LogFileReader reader = new LogFileReader(log.getPath(), 0);
		assertEquals(List.of("10:00 started", "10:01 ready"), reader.readAllLines());
		long size = reader.getFileSize();
		Files.writeString(log.toPath(), "10:02 ERROR disk full\n10:03 retry\n", StandardOpenOption.APPEND);
		assertEquals(List.of("10:02 ERROR disk full", "10:03 retry"), new LogFileReader(log.getPath(), size).readAllLines());

		FileMonLogFileReader lines = new FileMonLogFileReader(log.getPath(), 0);
		assertEquals(List.of("10:00 started"), lines.readLine());
		assertEquals(List.of("10:01 ready"), lines.readLine());
		lines = new FileMonLogFileReader(log.getPath(), size);
		assertEquals(List.of("10:02 ERROR disk full"), lines.readLine());
		assertEquals(List.of("10:03 retry"), lines.getNextLines(1));
		assertEquals(List.of("10:03 retry"), lines.readLine());
		assertEquals(List.of(), lines.readLine());

		// a UTF-8 log (with a byte order mark) in another language
		Files.writeString(log.toPath(), "\uFEFF10:04 café fermé\n10:05 prêt\n");
		lines = new FileMonLogFileReader(log.getPath(), 0);
		assertEquals(List.of("10:04 café fermé"), lines.readLine());
		assertEquals(List.of("10:05 prêt"), lines.getNextLines(1));

		// an encoding the JVM does not know is a read error, not a log without lines
		assertThrows(java.io.IOException.class, () -> new LogFileReader(log.getPath(), 0, "no-such-charset").readAllLines());
		// a log larger than 2 GB (sparse) read from past that size
		try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(log, "rw"))
		{
			big.setLength(3L << 30);
			big.seek(3L << 30);
			big.write("10:06 rotated\n10:07 done\n".getBytes());
		}
		lines = new FileMonLogFileReader(log.getPath(), 3L << 30);
		assertEquals(List.of("10:06 rotated"), lines.readLine());
		assertEquals(List.of("10:07 done"), lines.getNextLines(1));
	}

	/** The command helpers the tests use: output and error lines of a command, a shell pipe, a command cut off at its timeout. */
	@Test
	void commandHelpersRunCommands() throws Exception
	{
		new File(dir, "b.txt").createNewFile();
		new File(dir, "a.txt").createNewFile();
		EgUtilities util = EgUtilities.createInstance();
		assertEquals(List.of(List.of("a.txt", "b.txt", "manager"), List.of()), util.getExecOutputLines("ls " + dir));
		ArrayList missing = util.getExecOutputLines("ls " + dir + "/none", 5, "ls", "UTF-8");
		assertEquals(List.of(), missing.get(0));
		assertEquals(1, ((List) missing.get(1)).size(), missing.toString());
		assertEquals(List.of("b.txt"), util.getCommandOutputLines("ls " + dir + " | grep b"));
		assertEquals(List.of(List.of("Command execution was timed out")), util.getExecOutputLines("sleep 10", 0, null, "UTF-8"));
		// a command that writes much to its error output before its output
		Files.writeString(new File(dir, "noisy.sh").toPath(), "seq 20000 >&2\necho done\n");
		ArrayList noisy = util.getExecOutputLines("sh " + dir + "/noisy.sh", 20, null);
		assertEquals(List.of("done"), noisy.get(0));
		assertEquals(20000, ((List) noisy.get(1)).size());
		ArrayList viaShell = assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> new RunCmd().getCommandOutputLines("sh " + dir + "/noisy.sh"));
		assertEquals(List.of("done"), viaShell.get(0));
		assertEquals(20000, ((List) viaShell.get(1)).size());
	}

	/** Prints what a class of a library jar says, after EgJarFileLoader put agent/lib on the class path (run by jarLoaderAddsTheLibraryJars). */
	static class LibraryUser
	{
		public static void main(String[] args) throws Exception
		{
			new com.eg.EgJarFileLoader("agent");
			System.out.println(Class.forName("demo.Greeter").getMethod("hello").invoke(null));
		}
	}

	@Test
	void jarLoaderAddsTheLibraryJars() throws Exception
	{
		File src = new File(dir, "src/demo"), classes = new File(dir, "classes"), lib = new File(dir, "agent/lib/ext");
		src.mkdirs();
		classes.mkdirs();
		lib.mkdirs();
		Files.writeString(new File(src, "Greeter.java").toPath(),
				"package demo;\npublic class Greeter { public static String hello() { return \"hello from agent/lib\"; } }\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src + "/Greeter.java"));
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "greeter.jar")));
		jar.putNextEntry(new ZipEntry("demo/Greeter.class"));
		jar.write(Files.readAllBytes(new File(classes, "demo/Greeter.class").toPath()));
		jar.close();
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.system.class.loader=com.eg.EgSystemClassLoader", "--add-opens", "java.base/java.net=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), "-DzenreroInstallDir=" + dir, "MgrJobsTest$LibraryUser");
		pb.redirectErrorStream(true);
		Process java = pb.start();
		String out = new String(java.getInputStream().readAllBytes());
		assertEquals(0, java.waitFor(), out);
		assertTrue(out.contains(lib + "/greeter.jar is successfully included in the classpath"), out);
		assertTrue(out.contains("hello from agent/lib"), out);
	}

	/** Without the vendor's licence tools (viewCert4.exe, genCert5.exe) no licence is converted. */
	@Test
	void certConverterRefusesWithoutTheLicenceTools() throws Exception
	{
		File exes = new File(dir, "exes"), v4 = new File(dir, "license4"), v5 = new File(dir, "license5");
		exes.mkdir();
		v4.mkdir();
		Files.writeString(new File(v4, "acme.lic").toPath(), "IP Address: 127.0.0.1\nExpiry Date: Mon Oct 25 00:00:00 2044\n");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			CertConverter.main(new String[] {"-exe", exes.getPath(), "-src", v4.getPath(), "-des", v5.getPath(), "-ver", "6.3"});
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("The viewCert4 is not available"), printed.toString());
		assertFalse(v5.exists());
	}
}
