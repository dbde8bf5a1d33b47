import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.eg.EgTest;
import com.eg.EgTest_DD;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The database jobs against the JDBC stand-in (stubs/JdbcStandIn: H2 filled by <database>.sql scripts). */
class DbJobsTest extends TestSupport
{
	@TempDir
	File dir;

	final List<String> uploads = new ArrayList<>();

	@BeforeEach
	void fixtures()
	{
		System.setProperty("eg.jdbc.fixtures", dir.getPath());
		EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
	}

	@AfterEach
	void noUploader()
	{
		EgTest_DD.uploader = null;
	}

	/** A _dd method called with the agent's context: agent, test, "", host, port, component, +descriptor, measure, date, site; returns what it uploaded. */
	String dd(EgTest test, String measure, String info) throws Exception
	{
		return dd(test, measure, info, uploads);
	}

	private static final String ORACLE = "CREATE USER scott PASSWORD 'tiger' ADMIN;\n"
			+ "CREATE TABLE v$instance(version VARCHAR(20)); INSERT INTO v$instance VALUES('19.0.0.0');\n"
			+ "CREATE TABLE v$database(name VARCHAR(20), db_unique_name VARCHAR(20), database_role VARCHAR(20), open_mode VARCHAR(20),"
			+ " dataguard_broker VARCHAR(10), cdb VARCHAR(3));\n"
			+ "INSERT INTO v$database VALUES('ORCL', 'ORCL', 'PRIMARY', 'READ WRITE', 'DISABLED', 'NO');\n"
			+ "CREATE TABLE v$sysstat(name VARCHAR(64), value BIGINT);\n";

	private void script(String db, String sql) throws Exception
	{
		Files.writeString(new File(dir, db + ".sql").toPath(), sql);
	}

	/** Replaces text in the script of db, then lets time pass before the next poll. */
	private void edit(String db, String from, String to) throws Exception
	{
		File script = new File(dir, db + ".sql");
		Files.writeString(script.toPath(), Files.readString(script.toPath()).replace(from, to));
		Thread.sleep(200);
	}

	/** Oracle workload: logons per second from two polls of v$sysstat; a wrong password reports nothing. */
	@Test
	void oracleLogonRateFromTwoPolls() throws Exception
	{
		script("ORCL", ORACLE + "INSERT INTO v$sysstat VALUES('logons cumulative', 1000), ('user commits', 5);\n");
		String[] args = {"-host", "127.0.0.1", "-port", "1521", "-info", "ORCL", "-user", "scott", "-password", "tiger"};
		OraCumLogonTest test = new OraCumLogonTest(args);
		String first = printed(() -> test.executeTest());
		assertTrue(first.contains("OraCumLogonTest\t+\t-5\n"), first);
		Thread.sleep(200);
		script("ORCL", ORACLE + "INSERT INTO v$sysstat VALUES('logons cumulative', 1100), ('user commits', 9);\n");
		String second = printed(() -> test.executeTest());
		assertTrue(second.matches("(?s).*OraCumLogonTest\t\\+\t[0-9.]+\n.*"), second);
		double rate = Double.parseDouble(second.replaceAll("(?s).*OraCumLogonTest\t\\+\t([0-9.]+)\n.*", "$1"));
		assertTrue(rate > 0 && rate <= 100 / 0.2, second);

		args[9] = "wrong";
		String denied = printed(() -> new OraCumLogonTest(args).executeTest());
		assertFalse(denied.contains("OraCumLogonTest\t"), denied);
	}

	/** Copies the fixture scripts of src/test/resources/db/<vendor> into the fixture folder. */
	private void copy(String vendor, String... names) throws Exception
	{
		for (String name : names)
			Files.copy(new File("src/test/resources/db/" + vendor, name + ".sql").toPath(), new File(dir, name + ".sql").toPath());
	}

	/** MS SQL space: per database and per data file, used space from FILEPROPERTY over each database's sys.database_files. */
	@Test
	void msSqlSpacePerDatabaseAndFile() throws Exception
	{
		copy("mssql", "master", "sales", "hr");
		String out = printed(() -> MsSqlSpaceTest.main(new String[] {"-host", "127.0.0.1", "-port", "1433", "-user", "sa", "-password", "pw", "-instance", "default"}));
		assertTrue(out.contains("MsSqlSpaceTest\t+sales:Summary\t110\t51\t46.36"), out);
		assertTrue(out.contains("MsSqlSpaceTest\t+D:\\data\\sales.mdf\t-5\t-5\t-5\t-5\t-5\t-5\t100\t50\t50\t200\n"), out);
		assertTrue(out.contains("MsSqlSpaceTest\t+D:\\data\\hr2.ndf\t-5\t-5\t-5\t-5\t-5\t-5\t10\t1\t10\t-1\n"), out);
		assertFalse(out.contains("+old"), out);
	}

	/** Oracle RAC: average CR block receive time per instance DB0<inst_id> from gv$sysstat. */
	@Test
	void racCrBlockTimePerInstance() throws Exception
	{
		copy("oracle", "RAC");
		String out = printed(() -> OraCRReqTest.main(new String[] {"-host", "127.0.0.1", "-port", "1521", "-orasid", "RAC", "-servicename", "none",
				"-username", "system", "-password", "manager"}));
		assertTrue(out.contains("OraCRReqTest\t+DB01\t0.25\n"), out);
		assertTrue(out.contains("OraCRReqTest\t+DB02\t4\n"), out);
	}

	/** Sybase applications: clients and CPU per program from master..sysprocesses, the program's processes as detailed diagnosis. */
	@Test
	void sybaseProgramsWithTheirProcesses() throws Exception
	{
		copy("sybase", "master");
		SybAppsTest test = new SybAppsTest(new String[] {"-host", "127.0.0.1", "-port", "5000", "-user", "sa", "-password", "pw"});
		String out = printed(() -> test.computeMeasures(new java.util.Hashtable()));
		// CPU per second logged in (900 over 900 s, 100 over 1000 s; a second may pass after the script ran)
		assertTrue(out.matches("(?s).*SybAppsTest\t\\+isql\t2\t(1|0\\.99\\d*)\t(0\\.5|0\\.49\\d*)\n.*"), out);
		assertTrue(out.matches("(?s).*SybAppsTest\t\\+billing\t1\t(0\\.1|0\\.09\\d*)\t(0\\.1|0\\.09\\d*)\n.*"), out);
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Cpu_cycles_rate", "isql");
		assertTrue(sent.contains("\n20" + sep + "app" + sep + "web1" + sep + "isql" + sep + "600.0000" + sep + "10.0000" + sep + "4.0000" + sep + "SELECT|"), sent);
		assertTrue(sent.contains("\n21" + sep + "app" + sep + "web2" + sep + "isql" + sep), sent);
		assertFalse(sent.contains("billing"), sent);
	}

	/** DB2 partitions: sort and hash join rates per <database>_<partition> from two polls of SNAP_GET_DBM; a partition new in the second poll has no rates yet, not the previous partition's. */
	@Test
	void db2RatesPerPartitionFromTwoPolls() throws Exception
	{
		copy("db2", "SAMPLE");
		Db2DPFDbmTest test = new Db2DPFDbmTest(new String[] {"-host", "127.0.0.1", "-port", "50000", "-user", "db2inst1", "-password", "db2pw", "-database", "SAMPLE"});
		String first = printed(() -> test.executeTest());
		assertTrue(first.contains("Db2DPFDbmTest\t+SAMPLE_0\t-5\t-5\t-5\t-5\n"), first);
		edit("SAMPLE", "(0, 100, 50, 40, 10), (1, 200, 80, 80, 20)", "(0, 300, 150, 90, 10), (1, 200, 80, 80, 20), (2, 10, 5, 5, 1)");
		String second = printed(() -> test.executeTest());
		// partition 0: 100 more requests of which 50 accepted; partition 1 unchanged
		assertTrue(second.matches("(?s).*Db2DPFDbmTest\t\\+SAMPLE_0\t[1-9][0-9.]*\t[1-9][0-9.]*\t50\t0\n.*"), second);
		assertTrue(second.contains("Db2DPFDbmTest\t+SAMPLE_1\t0\t0\t0\t0\n"), second);
		assertTrue(second.contains("Db2DPFDbmTest\t+SAMPLE_2\t-5\t-5\t-5\t-5\n"), second);
	}

	/** DB2 workload: the top statement's CPU, elapsed time and direct I/O from SNAPDYN_SQL, the top ddrowcount statements of each as the DD's. */
	@Test
	void db2WorkloadTopStatements() throws Exception
	{
		copy("db2", "WORK");
		IBMDb2WorkloadTest test = new IBMDb2WorkloadTest(new String[] {"-host", "127.0.0.1", "-port", "50000", "-user", "db2inst1", "-password", "db2pw",
				"-database", "WORK", "-ddrowcount", "2"});
		printed(() -> test.executeTest());
		assertTrue("30 9 95 500 800".equals(row(test, "WORK")), test.results.toString());
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Top_most_usr_cpu", "WORK");
		assertTrue(sent.contains("\n30" + sep + "120" + sep + "SELECT * FROM orders|\n12" + sep + "3" + sep + "INSERT INTO audit"), sent);
		assertFalse(sent.contains("CURRENT DATE"), sent);
		assertTrue(dd(test, "Top_most_phy_write", "WORK").contains("\n800" + sep + "3" + sep + "INSERT"), uploads.toString());
	}

	/** Cache locks: exclusive lock entries per Cache system from ^LOCKTAB through csession (command stand-in), the entries as detailed diagnosis. */
	@Test
	void cacheExclusiveLocksPerSystem() throws Exception
	{
		File csession = command(dir, "csession", new File("src/test/resources/db/cache"));
		CacheLocksTest test = new CacheLocksTest(new String[] {"-host", "127.0.0.1", "-port", "1972", "-systems", "CACHE,ENS", "-csession", csession.getPath()});
		String out = printed(() -> test.computeMeasures(new java.util.Hashtable()));
		assertTrue(out.contains("CacheLocksTest\t+CACHE\t2\n"), out);
		assertTrue(out.contains("CacheLocksTest\t+ENS\t0\n"), out);
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Lock_entries", "CACHE");
		assertTrue(sent.contains("\n4072" + sep + "Exclusive" + sep + "^Orders(1)|"), sent);
		assertTrue(sent.contains("\n4092" + sep + "Exclusive" + sep + "^Stock(\"A7\")|"), sent);
		assertFalse(sent.contains("4080"), sent);
		assertFalse(dd(test, "Lock_entries", "ENS").contains("4072"), uploads.toString());
	}

	/** Informix sessions: sessions and waiting sessions from sysmaster, the sessions holding database locks and the waiting ones as the DD's. */
	@Test
	void informixSessionsDetailedDiagnosis() throws Exception
	{
		copy("informix", "sysmaster");
		IfxSessionTest test = new IfxSessionTest(new String[] {"-host", "127.0.0.1", "-port", "9088", "-instance", "ol_informix", "-user", "informix", "-password", "in4mix"});
		printed(() -> test.executeTest());
		assertTrue("3 2".equals(row(test, "ol_informix")), test.results.toString());
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Current_sessions", "ol_informix");
		assertTrue(sent.matches("(?s).*\n45" + sep + "bob" + sep + "sales" + sep + "pc9" + sep + "2023-11-1\\d \\d\\d:13" + sep + "-" + sep + "-" + sep + "-\\|\n41" + sep + "alice" + sep + "stores.*"), sent);
		sent = dd(test, "Blocked_sessions", "ol_informix");
		assertTrue(sent.contains("\n45" + sep + "bob" + sep + "-" + sep + "-" + sep + "-" + sep + "buffer" + sep + "9" + sep + "9|\n41" + sep + "alice"), sent);
	}

	/** Oracle tablespaces: space used and read/write rates per tablespace from two polls (outer join (+) over dba_free_space: FULL, without free space, is 100 % used). */
	@Test
	void oracleTablespacesFromTwoPolls() throws Exception
	{
		copy("oracle", "TS");
		OraTableSpaceTest test = new OraTableSpaceTest(new String[] {"-host", "127.0.0.1", "-port", "1521", "-sid", "TS", "-user", "system", "-password", "manager"});
		String first = printed(() -> test.executeTest());
		assertTrue(first.contains("OraTableSpaceTest\tTS+SYSTEM\t90\t-1\t-1\n"), first);
		assertTrue(first.contains("OraTableSpaceTest\tTS+USERS\t75\t-1\t-1\n"), first);
		assertTrue(first.contains("OraTableSpaceTest\tTS+FULL\t100\t-1\t-1\n"), first);
		edit("TS", "(4, 500, 50)", "(4, 900, 50)");
		String second = printed(() -> test.executeTest());
		assertTrue(second.contains("OraTableSpaceTest\tTS+SYSTEM\t90\t0\t0\n"), second);
		assertTrue(second.matches("(?s).*OraTableSpaceTest\tTS\\+USERS\t75\t[1-9][0-9.]*\t0\n.*"), second);
	}

	/** File size, used and free space in GB per data file (agent only), none on a standby database that is only mounted (Data Guard). */
	@Test
	void oracleFileGrowthSkipsAMountedStandby() throws Exception
	{
		copy("oracle", "TS");
		Files.writeString(new File(dir, "TS.sql").toPath(), "CREATE TABLE v$database(name VARCHAR(20), db_unique_name VARCHAR(20), database_role VARCHAR(20),"
				+ " open_mode VARCHAR(20), dataguard_broker VARCHAR(10));\nINSERT INTO v$database VALUES('ORCL', 'ORCLSB', 'PHYSICAL STANDBY', 'MOUNTED', 'ENABLED');\n",
				java.nio.file.StandardOpenOption.APPEND);
		String[] args = {"-host", "127.0.0.1", "-port", "1521", "-info", "TS", "-user", "system", "-password", "manager"};
		String standby = printed(() -> new OraDBFileGrowthTest(args).executeTest());
		assertFalse(standby.contains("OraDBFileGrowthTest\t"), standby);
		edit("TS", "'PHYSICAL STANDBY', 'MOUNTED'", "'PRIMARY', 'READ WRITE'");
		String primary = printed(() -> new OraDBFileGrowthTest(args).executeTest());
		assertTrue(primary.matches("(?s).*OraDBFileGrowthTest\t\\+/u01/oradata/ORCL/system01.dbf\t[0-9.]+\t[0-9.]+\t[0-9.]+\t0.02\t99.98\n.*"), primary);
		assertTrue(primary.contains("OraDBFileGrowthTest\t+/u01/oradata/ORCL/users02.dbf\t0.009765625\t0.0030517578125\t0.0067138671875\t31.25\t68.75\n"), primary);
	}

	/** Oracle deferred transactions: the errors of sys.deferror with their calls of sys.defcall, counted, one detail line each. */
	@Test
	void oracleDeferredTransactionErrors() throws Exception
	{
		copy("oracle", "DEF");
		OraDefTransErrTest test = new OraDefTransErrTest(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "DEF", "-user", "system", "-password", "manager"});
		String out = printed(() -> test.computeMeasures(new java.util.Hashtable()));
		assertTrue(out.contains("OraDefTransErrTest\t+\t2\n"), out);
		assertTrue(test.ddMeasures.size() == 2 && ((String) test.ddMeasures.get(0)).startsWith("2.14.1503"), test.ddMeasures.toString());
		assertTrue(((String) test.ddMeasures.get(1)).matches("3\\.2\\.877\\W+1\\W+SITEB\\.WORLD\\W+03/01/2024 11:00:05\\W+1403\\W+ORA-01403: no data found\\W+REPADMIN\\W+SCOTT\\W+DEPT\\$RP\\W+REP_UPDATE"),
				test.ddMeasures.toString());
	}

	/** Oracle configuration: per data file its tablespace, allocated size and maximum size in KB (the columns labelled BYTES/1024 and MAXBYTES/1024). */
	@Test
	void oracleDataFileConfiguration() throws Exception
	{
		copy("oracle", "TS");
		String out = printed(() -> OraDataFile_cf.main(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "TS", "-user", "system", "-password", "manager"}));
		assertTrue(out.contains("OraDataFile_cf\t+/u01/oradata/ORCL/system01.dbf\tSYSTEM\t8000\t33554416\n"), out);
		assertTrue(out.contains("OraDataFile_cf\t+/u01/oradata/ORCL/users02.dbf\tUSERS\t3200\t10240\n"), out);
	}

	/** Oracle configuration: the control files of a database on Windows, each by its file name, from this (Linux) agent. */
	@Test
	void oracleControlFilesOfAWindowsServer() throws Exception
	{
		script("CTL", "CREATE USER system PASSWORD 'manager' ADMIN;\nCREATE TABLE v$controlfile(name VARCHAR(200));\n"
				+ "INSERT INTO v$controlfile VALUES('C:\\ORACLE\\ORADATA\\ORCL\\CONTROL01.CTL');\n");
		String out = printed(() -> OraControlFiles_cf.main(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "CTL", "-user", "system", "-password", "manager"}));
		assertTrue(out.contains("OraControlFiles_cf\t+CONTROL01.CTL\tC:\\ORACLE\\ORADATA\\ORCL\\CONTROL01.CTL\n"), out);
	}

	/** Oracle client connections: the dedicated server processes of the listener seen by ps (two look-alike processes). */
	@Test
	void oracleClientConnectionProcesses() throws Exception
	{
		String name = "oracleEGT" + ProcessHandle.current().pid();
		List<Process> started = new ArrayList<>();
		try
		{
			for (int i = 0; i < 2; i++)
				started.add(new ProcessBuilder("bash", "-c", "exec -a '" + name + " (LOCAL=NO)' sleep 30").start());
			Thread.sleep(300);
			String out = printed(() -> OraClientConnsTest.main(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "ORCL", "-listener_name", name}));
			assertTrue(out.matches("(?s).*OraClientConnsTest\t\\+\t2\t[0-9.]+\t[0-9.]+\n.*"), out);
		}
		finally
		{
			for (Process p : started)
				p.destroy();
		}
	}

	/** Oracle SQL*Net DD: after an available poll the DD lists the top SQL of v$sqlarea with plan costs and text pieces joined in order. */
	@Test
	void oracleTopSqlDetailedDiagnosis() throws Exception
	{
		copy("oracle", "SQLNET");
		OraSqlNetTest test = new OraSqlNetTest(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "SQLNET", "-user", "scott", "-password", "tiger"});
		String out = printed(() -> test.computeMeasures(new java.util.Hashtable()));
		assertTrue(out.matches("(?s).*OraSqlNetTest\t\\+\t100\t[0-9.]+\n.*"), out);
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Response_time", "");
		assertTrue(sent.contains("\nSCOTT" + sep + "9000" + sep + "40000" + sep + "1" + sep + "120" + sep + "1200" + sep + "2500.0000" + sep + "4000.0000" + sep
				+ "1000000.0000" + sep + "500.0000" + sep + "SELECT ename FROM emp WHERE sal > 1000|"), sent);
		assertTrue(sent.contains("\nSCOTT" + sep + "100" + sep + "800" + sep + "2" + sep + "30" + sep + "30" + sep + "50.0000" + sep + "90.0000" + sep + "0.0000" + sep
				+ "4.0000" + sep + "UPDATE dept SET loc = &acute;X&acute;|"), sent);
		assertFalse(sent.contains("C0FFEE") || sent.contains("99999"), sent);
	}

	/** MS SQL data files, ConnectionManager path: write rates per data file from two polls of sys.dm_io_virtual_file_stats. */
	@Test
	void msSqlDataFileRatesFromTwoPolls() throws Exception
	{
		copy("mssql", "master");
		MsSqlDataFileTest test = new MsSqlDataFileTest(new String[] {"-host", "127.0.0.1", "-port", "1433", "-user", "sa", "-password", "pw", "-period", "5"});
		String first = printed(() -> test.executeTest());
		assertTrue(first.contains("MsSqlDataFileTest\t+sales:sales.mdf\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t100\n"), first);
		assertTrue(first.contains("MsSqlDataFileTest\t+master:master.mdf\t-5\t-5\t-5\t-5\t-5\t-5\t-5\t5\n"), first);
		assertFalse(first.contains("mastlog"), first);
		edit("master", "(5, 1, 2000, 16384000, 900, 400, 3276800, 300,", "(5, 1, 2000, 16384000, 900, 600, 4915200, 500,");
		String second = printed(() -> test.executeTest());
		// 200 writes and 1600 KB more on sales.mdf in the 5 s period: per second
		assertTrue(second.contains("MsSqlDataFileTest\t+sales:sales.mdf\t40\t320\t"), second);
		assertTrue(second.matches("(?s).*MsSqlDataFileTest\t\\+sales:sales2\\.ndf\t0\t0\t[^\n]*\t10\n.*"), second);
	}

	/** MS SQL processes, MsSqlDbStats.executeQuery path: processes per state from master..sysprocesses; the DD lists the blocked and the running ones but not its own session. */
	@Test
	void msSqlProcessesByStateWithDetails() throws Exception
	{
		copy("mssql", "master");
		MsSqlSysProcsTest test = new MsSqlSysProcsTest(new String[] {"-host", "127.0.0.1", "-port", "1433", "-user", "sa", "-password", "pw"});
		String out = printed(() -> test.computeMeasures(new java.util.Hashtable()));
		// blocked, blocking, sleeping, running, rollback, background, dormant, pending, spinloop, suspended
		assertTrue(out.contains("MsSqlSysProcsTest\t+\t1\t1\t1\t2\t0\t1\t0\t0\t0\t1\n"), out);
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Blocked_processes", "");
		assertTrue(sent.contains("\n53" + sep + "52" + sep + "0x0003" + sep + "15000" + sep + "LCK_M_X" + sep + "suspended" + sep + "TCP/IP" + sep + "app" + sep + "5" + sep
				+ "4102" + sep + "2" + sep + "40" + sep + "2" + sep + "web2" + sep + "UPDATE|"), sent);
		sent = dd(test, "Running_processes", "");
		assertTrue(sent.contains("\n54" + sep + "0" + sep), sent);
		assertFalse(sent.contains("\n60" + sep), sent);
	}

	/** Oracle rollbacks, checkOracleVersion path: a pluggable database is reached by its service; commits, rollbacks and their share from two polls. */
	@Test
	void oracleRollbacksOfAPluggableDatabase() throws Exception
	{
		copy("oracle", "PDB1");
		OraTransRollTest test = new OraTransRollTest(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "PDB1", "-user", "system", "-password", "manager"});
		String first = printed(() -> test.executeTest());
		assertTrue(first.contains("OraTransRollTest\t+\t-1\t-1\t-1\n"), first);
		File script = new File(dir, "PDB1.sql");
		Files.writeString(script.toPath(), Files.readString(script.toPath()).replace("1000), (7, 'user rollbacks', 12), (8, 'transaction rollbacks', 40)",
				"1090), (7, 'user rollbacks', 15), (8, 'transaction rollbacks', 50)"));
		String second = printed(() -> test.executeTest());
		assertTrue(second.contains("OraTransRollTest\t+\t90\t10\t10\n"), second);
	}

	/** Oracle containers (_cf): a database that does not answer the first version check is checked again on the next poll. */
	@Test
	void oracleContainersOnceTheDatabaseAnswers() throws Exception
	{
		OraCdbStatusTest_cf test = new OraCdbStatusTest_cf(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "CDB2", "-user", "scott", "-password", "tiger"});
		String down = printed(() -> test.executeTest());
		assertFalse(down.contains("OraCdbStatusTest_cf\t"), down);
		script("CDB2", ORACLE.replace("'NO');", "'YES');")
				+ "CREATE TABLE v$containers(name VARCHAR(30), open_mode VARCHAR(20), restricted VARCHAR(3), open_time VARCHAR(30));\n"
				+ "INSERT INTO v$containers VALUES('CDB$ROOT', 'READ WRITE', 'NO', '01-DEC-26'), ('PDB2', 'MOUNTED', 'NO', '02-DEC-26');\n");
		String up = printed(() -> test.executeTest());
		assertTrue(up.contains("OraCdbStatusTest_cf\t+CDB$ROOT\tCDB$ROOT\tREAD WRITE\tNO\t01-DEC-26\n") && up.contains("OraCdbStatusTest_cf\t+PDB2\tPDB2\tMOUNTED\tNO\t02-DEC-26\n"), up);
	}

	/** Sybase processes: processes per state from master.dbo.sysprocesses; the DD lists the blocked process with its blocker. */
	@Test
	void sybaseProcessesByStateWithDetails() throws Exception
	{
		copy("sybase", "master");
		SybSysProcessTest test = new SybSysProcessTest(new String[] {"-host", "127.0.0.1", "-port", "5000", "-user", "sa", "-password", "pw"});
		String out = printed(() -> test.computeMeasures(new java.util.Hashtable()));
		// blocked, blocking, sleeping, running, infected, background, remote i/o, stopped
		assertTrue(out.contains("SybSysProcessTest\t+\t1\t1\t2\t1\t0\t0\t0\t0\n"), out);
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Blocked_processes", "");
		assertTrue(sent.contains("\n22" + sep + "1441814" + sep + "UPDATE" + sep + "sa" + sep + "30" + sep + "lock sleep" + sep + "20" + sep + "$upd" + sep + "0" + sep
				+ "100" + sep + "2" + sep + "billing|"), sent);
		sent = dd(test, "Sleeping_processes", "");
		assertTrue(sent.contains("\n21" + sep) && sent.contains("\n5" + sep), sent);
	}

	/** Oracle deferred transactions: an error of a transaction with several calls is counted once, with the call that failed. */
	@Test
	void oracleDeferredErrorOfATransactionWithSeveralCalls() throws Exception
	{
		copy("oracle", "DEF");
		edit("DEF", "('3.2.877', 1, 'SCOTT', 'DEPT$RP', 'REP_UPDATE');", "('3.2.877', 1, 'SCOTT', 'DEPT$RP', 'REP_UPDATE'), ('3.2.877', 2, 'SCOTT', 'DEPT$RP', 'REP_DELETE');");
		OraDeferTransErrTest test = new OraDeferTransErrTest(new String[] {"-host", "127.0.0.1", "-port", "1521", "-info", "DEF", "-user", "system", "-password", "manager"});
		String out = printed(() -> test.computeMeasures(new java.util.Hashtable()));
		assertTrue(out.contains("OraDeferTransErrTest\t+\t2\n"), out);
		assertFalse(test.ddMeasures.toString().contains("REP_DELETE"), test.ddMeasures.toString());
	}

	private static final String RAC = "CREATE USER system PASSWORD 'manager' ADMIN;\n";
	private static final String[] RAC_ARGS = {"-host", "127.0.0.1", "-port", "1521", "-orasid", "RAC", "-servicename", "none", "-username", "system", "-password", "manager"};

	/** Oracle RAC: global cache blocks newly corrupted per instance, also after a poll that had none. */
	@Test
	void racCorruptedBlocksAfterAPollWithNone() throws Exception
	{
		script("RAC", RAC + "CREATE TABLE gv$sysmetric(inst_id INT, metric_name VARCHAR(64), value INT);\n"
				+ "INSERT INTO gv$sysmetric VALUES(1, 'Global Cache Blocks Corrupted', 0), (2, 'Global Cache Blocks Corrupted', 3);\n");
		OraGblCBCrptTest test = new OraGblCBCrptTest(RAC_ARGS);
		printed(() -> test.executeTest());
		edit("RAC", "VALUES(1, 'Global Cache Blocks Corrupted', 0), (2, 'Global Cache Blocks Corrupted', 3)",
				"VALUES(1, 'Global Cache Blocks Corrupted', 2), (2, 'Global Cache Blocks Corrupted', 1)");
		String second = printed(() -> test.executeTest());
		assertTrue(second.contains("OraGblCBCrptTest\t+DB01\t2\n"), second);
		assertTrue(second.contains("OraGblCBCrptTest\t+DB02\t0\n"), second);
	}

	/** Oracle RAC: on a version before 9 each instance reports its two long-running query measures as unknown. */
	@Test
	void racLongRunningQueriesOnAnOldVersion() throws Exception
	{
		script("RAC", RAC + "CREATE TABLE gv$instance(inst_id INT); INSERT INTO gv$instance VALUES(1), (2);\n"
				+ "CREATE TABLE v$instance(version VARCHAR(20)); INSERT INTO v$instance VALUES('8.1.7.0');\n");
		OraRacLngRunQrTest test = new OraRacLngRunQrTest(RAC_ARGS);
		String out = printed(() -> test.executeTest());
		assertTrue(out.contains("OraRacLngRunQrTest\t+DB01\t-5\t-5\n"), out);
		assertTrue(out.contains("OraRacLngRunQrTest\t+DB02\t-5\t-5\n"), out);
	}

	/** Oracle RAC: data files of a Windows database seen from this host, named by tablespace and file. */
	@Test
	void racDataFilesWithWindowsPaths() throws Exception
	{
		script("RAC", RAC + "CREATE TABLE v$filestat(file# INT, phyrds INT, phywrts INT, phyblkrd INT, phyblkwrt INT);\n"
				+ "INSERT INTO v$filestat VALUES(1, 10, 5, 40, 20);\n"
				+ "CREATE TABLE v$dbfile(file# INT, name VARCHAR(200)); INSERT INTO v$dbfile VALUES(1, 'C:\\ORADATA\\RAC\\USERS01.DBF');\n"
				+ "CREATE TABLE dba_data_files(file_id INT, tablespace_name VARCHAR(30)); INSERT INTO dba_data_files VALUES(1, 'USERS');\n");
		OraRacDataFileTest test = new OraRacDataFileTest(RAC_ARGS);
		printed(() -> test.executeTest());
		assertTrue(row(test, "USERS:USERS01.DBF") != null, test.results.toString());
	}

	/** MS SQL processes: of more than 20 sleeping processes the DD keeps the 20 that used the most CPU. */
	@Test
	void msSqlSleepingProcessesTopTwentyByCpu() throws Exception
	{
		copy("mssql", "master");
		Files.writeString(new File(dir, "master.sql").toPath(), "INSERT INTO master.sysprocesses SELECT X, 5000 + X, 0, '0x0000', 0, 'MISCELLANEOUS', 'sleeping',"
				+ " 'TCP/IP', 'web3', 'app', X - 99, 0, 0, 'AWAITING COMMAND' FROM SYSTEM_RANGE(100, 120);\n", java.nio.file.StandardOpenOption.APPEND);
		MsSqlSysProcsTest test = new MsSqlSysProcsTest(new String[] {"-host", "127.0.0.1", "-port", "1433", "-user", "sa", "-password", "pw"});
		printed(() -> test.computeMeasures(new java.util.Hashtable()));
		String sep = EgTest_DD.fieldSep;
		String sent = dd(test, "Sleeping_processes", "");
		// 22 sleeping: spid 52 (cpu 120) and 100 to 120 (cpu 1 to 21)
		assertTrue(sent.contains("\n52" + sep) && sent.contains("\n120" + sep) && sent.contains("\n102" + sep), sent);
		assertFalse(sent.contains("\n100" + sep) || sent.contains("\n101" + sep), sent);
	}
}
