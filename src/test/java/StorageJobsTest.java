import com.eg.*;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The storage jobs that do not use SNMP, against their stand-ins on input in
 * src/test/resources/storage/: EMC VNXe over uemcli (command stand-in), Cisco UCS over the XML API
 * (HttpStandIn), the Hitachi export CSVs, HP 3PAR over CIM-XML (CimXmlStandIn), EMC PowerPath's powermt.
 */
class StorageJobsTest extends TestSupport
{
	static final File RESOURCES = new File("src/test/resources/storage");

	@TempDir
	File dir;
	ArrayList<String> uploads = new ArrayList<>();
	HttpServer server;

	@AfterEach
	void stop()
	{
		// The static uploader and printRows are reset after each test, so other tests get the
		// defaults.
		if (server != null)
			server.stop(0);
		EgTest_DD.uploader = null;
		EgTest.printRows = true;
	}

	/** Runs a test's main in a child JVM with the given environment; returns what it printed. */
	String runMain(List<String> env, String... mainAndArgs) throws Exception
	{
		// With until null, run waits until the child exits or 60 seconds pass.
		return run(env, null, new ArrayList<>(), mainAndArgs);
	}

	/** As runMain, after the prefix command (a mount namespace), stopped once the output (or the file watched) contains until. */
	String run(List<String> env, String until, List<String> prefix, String... mainAndArgs) throws Exception
	{
		// The prefix comes first so the java command runs inside it, such as unshare below.
		List<String> cmd = new ArrayList<>(prefix);
		cmd.addAll(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-DzenreroInstallDir=" + new File(dir, "install")));
		cmd.addAll(Arrays.asList(mainAndArgs));
		// Standard error is merged into a file, so the output can be read while the child is still
		// running.
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt"));
		for (String e : env)
			pb.environment().put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
		Process p = pb.start();
		File out = new File(dir, "out.txt"), watched = new File(dir, "m/uploads.txt");
		// Polls every 200 ms for up to 60 seconds, stopping early when the child exits or until
		// appears in the output or in the watched uploads.
		for (long end = System.currentTimeMillis() + 60000; p.isAlive() && System.currentTimeMillis() < end
				&& (until == null || !(Files.readString(out.toPath()) + (watched.exists() ? Files.readString(watched.toPath()) : "")).contains(until));)
			p.waitFor(200, TimeUnit.MILLISECONDS);
		// Tests that measure until stopped end here; waitFor lets the output file be complete
		// before it is read.
		p.destroyForcibly().waitFor();
		return Files.readString(out.toPath()) + (watched.exists() ? Files.readString(watched.toPath()) : "");
	}

	/** The command stand-in copied as dir/bin/name. */
	File command(String name) throws Exception
	{
		File bin = new File(dir, "bin/" + name);
		bin.getParentFile().mkdirs();
		// The stub path is relative to the working directory.
		Files.copy(Path.of("stubs/cmd/_stub"), bin.toPath());
		bin.setExecutable(true);
		return bin;
	}

	/** A _dd method called with the agent's context; what it uploaded. */
	String dd(EgTest test, String measure, String info) throws Exception
	{
		// Uploads are recorded in the list instead of being sent; stop() clears the uploader.
		EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
		return dd(test, measure, info, uploads);
	}

	/** VNXe tests from their mains over uemcli: battery health per battery, CIFS maximum/average per SP (bytes in KB). */
	@Test
	void vnxeBatteriesAndCifsOverUemcli() throws Exception
	{
		File uemcli = command("uemcli");
		List<String> env = List.of("EG_CMD_FIXTURES=" + new File(RESOURCES, "vnxe").getAbsolutePath());
		String[] args = {"-host", "127.0.0.1", "-user", "admin", "-password", "pw", "-uemcliPath", uemcli.getPath()};
		String out = runMain(env, concat("VNXeBatteryTest", args));
		assertTrue(out.contains("VNXeBatteryTest\t+SP A Battery 0\t5\n"), out);
		assertTrue(out.contains("VNXeBatteryTest\t+SP B Battery 0\t10\n"), out);
		out = runMain(env, concat("VNXeCIFSTest", args));
		assertTrue(out.contains("VNXeCIFSTest\t+SPA\t30\t20\t60\t40\t90\t60\t120\t80\t150\t100\n"), out);
		assertTrue(out.contains("VNXeCIFSTest\t+SPB\t4\t3\t8\t6\t12\t9\t16\t12\t20\t15\n"), out);
	}

	/** The VNXe fixtures and more outputs (uemcli key after "accept__" -> text; a key ending in .err is standard error) in a folder of the test. */
	List<String> vnxeFixtures(String... keyAndText) throws Exception
	{
		File fixtures = new File(dir, "vnxe");
		fixtures.mkdirs();
		// The shipped fixtures are copied first; writeString below overwrites one of them when a
		// key has the same name.
		for (File f : new File(RESOURCES, "vnxe").listFiles())
			Files.copy(f.toPath(), new File(fixtures, f.getName()).toPath());
		for (int i = 0; i < keyAndText.length; i += 2)
		{
			String name = "uemcli__-d_127.0.0.1_-u_admin_-p_pw_-sslPolicy_accept__" + keyAndText[i];
			// A key ending in .err keeps its name as standard error; every other key gets .out.
			Files.writeString(new File(fixtures, name.endsWith(".err") ? name : name + ".out").toPath(), keyAndText[i + 1]);
		}
		return List.of("EG_CMD_FIXTURES=" + fixtures.getAbsolutePath());
	}

	/** VNXeSPTest's main when the CPU utilization command only writes an error: its maximum and average are -5, uptime and temperature stay in place. */
	@Test
	void vnxeSpWithAFailingCpuCommand() throws Exception
	{
		// rows ends right after "spa | ", so each command below appends its own value; an uptime
		// of 7200 s prints as 120.
		String cpu = "metrics_value_hist_-path_sp.*.cpu.summary.utilization_show", rows = "Timestamp           | SP  | Value\n2024-06-01 10:05:00 | spa | ";
		List<String> env = vnxeFixtures(cpu, "", cpu + ".err", "Operation failed. Error code: 0x1000002\n",
				"metrics_value_hist_-path_sp.*.cpu.summary.uptime_show", rows + "7200\n",
				"metrics_value_hist_-path_sp.*.platform.storageProcessorTemperature_show", rows + "40\n");
		String out = runMain(env, concat("VNXeSPTest", new String[] {"-host", "127.0.0.1", "-user", "admin", "-password", "pw", "-uemcliPath", command("uemcli").getPath()}));
		assertTrue(out.contains("VNXeSPTest\t+SPA\t5\t0\t-5\t-5\t120\t0\t40\n"), out);
	}

	/** VNXeLUNTest's main: a LUN whose name holds the letters id (video01) stays one LUN with its SP owner and state. */
	@Test
	void vnxeLunNamedWithTheLettersId() throws Exception
	{
		// The history command returns only its header, and LUN sv_1 is named video01, which
		// contains the letters id.
		List<String> env = vnxeFixtures("metrics_value_hist", "Timestamp           | SP  | LUN  | Value\n", "stor_prov_luns_lun_show_-detail", "1:    ID           = sv_1\n      Name         = video01\n"
				+ "      Health state = OK (5)\n      Size         = 107374182400 (100.0G)\n      SP owner     = SPA\n\n"
				+ "2:    ID           = sv_2\n      Name         = db01\n      Health state = Degraded/Warning (10)\n      Size         = 53687091200 (50.0G)\n      SP owner     = SPB\n");
		String out = runMain(env, concat("VNXeLUNTest", new String[] {"-host", "127.0.0.1", "-user", "admin", "-password", "pw", "-uemcliPath", command("uemcli").getPath()}));
		// The descriptor is the SP owner, '/', and the LUN ID.
		assertTrue(out.contains("VNXeLUNTest\t+SPA/sv_1\t5\t"), out);
		assertTrue(out.contains("VNXeLUNTest\t+SPB/sv_2\t10\t"), out);
	}

	static String[] concat(String first, String[] rest)
	{
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	/** UCS tests as the agent runs them, on the XML API: chassis states and power per chassis with their DD, interconnect power supplies. */
	@Test
	void ucsChassisAndInterconnectPowerSupplies() throws Exception
	{
		int port = freePort();
		server = HttpStandIn.start("127.0.0.1", port, new File(RESOURCES, "ucs"));
		// With printing off, results are read through row() rather than from standard output.
		EgTest.printRows = false;
		String[] args = {"-host", "127.0.0.1", "-port", String.valueOf(port), "-rptName", "ucs1", "-user", "admin", "-password", "pw"};
		UCSChassisTest chassis = new UCSChassisTest(args);
		// executeTest returns false on failure, and errorMsg is shown as the reason.
		assertTrue(chassis.executeTest(), chassis.errorMsg);
		assertEquals("0 3 1 1 1 1 2 1 812.5 640", row(chassis, "chassis-1"));
		assertEquals("0 3 4 3 1 7 2 4 1020 900.25", row(chassis, "chassis-2"));
		String sep = EgTest_DD.fieldSep;
		assertTrue(dd(chassis, "AdminState", "chassis-2").contains("2" + sep + "N20-C6508" + sep + "0" + sep + "FOX1234A2" + sep + "Cisco Systems Inc"), uploads.toString());
		UCSFIConnsPSUsTest psus = new UCSFIConnsPSUsTest(args);
		assertTrue(psus.executeTest(), psus.errorMsg);
		assertNotNull(row(psus, "switch-A/psu-1"), psus.results.toString());
		assertNotNull(row(psus, "switch-A/psu-2"), psus.results.toString());
		// Only the interconnect power supplies are reported, not those of a chassis.
		assertNull(row(psus, "chassis-1/psu-1"));
	}

	/** Hitachi VSP tests from their mains on the Export Tool's CSVs: 8 figures per LU, 9 per LDEV of each CU's file. */
	@Test
	void hitachiVspLunsAndLdevsFromExportCsvs() throws Exception
	{
		String[] args = {"-host", "127.0.0.1", "-exportCommand", "none", "-exportDir", new File(RESOURCES, "hitachi/vsp").getPath()};
		String out = printed(() -> HiVSPLunDetailTest.main(args));
		assertTrue(out.contains("HiVSPLunDetailTest\t+CL1-A.00(1A-G00).0000\t10\t11\t12\t13\t14\t15\t16\t17\n"), out);
		assertTrue(out.contains("HiVSPLunDetailTest\t+CL1-A.00(1A-G00).0001\t20\t21\t22\t23\t24\t25\t26\t27\n"), out);
		out = printed(() -> HiVSPLdevDetTest.main(args));
		assertTrue(out.contains("HiVSPLdevDetTest\t+00:00:01\t2\t3\t4\t5\t6\t7\t8\t9\t10\n"), out);
		assertTrue(out.contains("HiVSPLdevDetTest\t+00:01:00\t30\t31\t32\t33\t34\t35\t36\t37\t38\n"), out);
	}

	/** 3PAR tests from their mains (they measure until stopped) over CIM-XML: batteries, CPUs and cages of the array named by its serial. */
	@Test
	void tpdBatteriesCpusAndCagesOverCimXml() throws Exception
	{
		int port = freePort();
		server = HttpStandIn.start("127.0.0.1", port, new File(RESOURCES, "tpd"));
		String[] args = {"-host", "127.0.0.1", "-user", "u", "-password", "p", "-ssl", "false", "-CIM_Server_Port", String.valueOf(port),
				"-isEmbedded", "no", "-serialNumber", "2FF70002AC001234", "-nameSpace", "root/tpd"};
		// The 3PAR mains run until stopped, so each run ends once the last descriptor's row
		// appears.
		String out = run(List.of(), "+1:0:1\t", List.of(), concat("TPDBattTest", args));
		assertTrue(out.contains("TPDBattTest\t+0:0:1\t1\t2\t-5\t3\n"), out);
		assertTrue(out.contains("TPDBattTest\t+1:0:1\t2\t3\t5\t6\n"), out);
		out = run(List.of(), "+1:0\t", List.of(), concat("TPDCPUStTest", args));
		assertTrue(out.contains("TPDCPUStTest\t+0:0\t2\t-5\n"), out);
		assertTrue(out.contains("TPDCPUStTest\t+1:0\t6\t7\n"), out);
		out = run(List.of(), "+rack1/cage1\t", List.of(), concat("TPDCagStTest", args));
		assertTrue(out.contains("TPDCagStTest\t+rack1/cage0\t1\t2\t-5\t2\t0\n"), out);
		assertTrue(out.contains("TPDCagStTest\t+rack1/cage1\t3\t3\t-5\t2\t1\n"), out);
	}

	/**
	 * EMCPowermtTest (its main names a fixed address, so the agent runs it from tests.lst) on powermt
	 * display output of its fixed wrapper /opt/zenrero/bin/exec_powermt.sh, the command stand-in in a
	 * mount namespace: active, alive, queued IOs and errors per path, uploaded to the manager.
	 */
	@Test
	void powerPathPathsThroughTheAgent() throws Exception
	{
		File config = new File(dir, "install/agent/config"), manager = new File(dir, "m");
		config.mkdirs();
		manager.mkdirs();
		int port = freePort();
		agentConfig(config, port, "EMCPowermtTest 2 -host 127.0.0.1 -port NULL -rptName host1\n");
		server = ManagerStandIn.start("127.0.0.1", port, manager);
		File script = command("exec_powermt.sh");
		// unshare -m gives the child a private mount namespace: tmpfs hides /opt only there, the
		// stub passed as $0 becomes /opt/zenrero/bin/exec_powermt.sh, and "$@" runs the agent.
		String out = run(List.of("EG_CMD_FIXTURES=" + new File(RESOURCES, "powerpath").getAbsolutePath()), "+emcpowerb:LUN 2:",
				List.of("unshare", "-m", "sh", "-c", "mount -t tmpfs tmpfs /opt && mkdir -p /opt/zenrero/bin && cp \"$0\" /opt/zenrero/bin/ && exec \"$@\"",
						script.getPath()), "EgMainAgent");
		// The upload starts with the header, then host, port, an empty field and the '+'
		// descriptors.
		assertTrue(out.contains("RESULTS\tEMCPowermtTest\nhost1\tNULL\t\t+"), out);
		// host, time, then each value with its state
		assertTrue(out.matches("(?s).*\\+emcpowera:LUN 1:3 qla2xxx:sdc:SP A0\t[^\t\n]*\t[^\t\n]*\t1\tunknown\t1\tunknown\t0\tunknown\t0\tunknown\n.*"), out);
		assertTrue(out.matches("(?s).*\\+emcpowera:LUN 1:4 qla2xxx:sdg:SP B0\t[^\t\n]*\t[^\t\n]*\t1\tunknown\t0\tunknown\t2\tunknown\t3\tunknown\n.*"), out);
		assertTrue(out.matches("(?s).*\\+emcpowerb:LUN 2:3 qla2xxx:sdd:SP A1\t[^\t\n]*\t[^\t\n]*\t0\tunknown\t1\tunknown\t0\tunknown\t0\tunknown\n.*"), out);
	}
}
