/*
 * Runs jobs that read Radware Alteon and Dell switch data, partly over SNMP from a radlb.walk
 * agent and partly by CLI commands sent over SSH to SshStandIn. SshStandIn answers from fixture
 * files copied into a temporary directory. Setup points the install directory and the EgTest_DD
 * uploader at test-owned state, and teardown puts them back. Some tests also call a job's _DD
 * detail method by reflection and read what it uploaded from the shared uploads list, which dd
 * clears before each call.
 */
import com.eg.EgInstallInfo;
import com.eg.EgTest;
import com.eg.EgTest_DD;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SNMP jobs DellSStackTempTest, DellSSCPUTest, Alteon over SNMP and Radware Alteon real/virtual servers: device CLIs
 * over an SSH shell (SshStandIn answering each line from src/test/resources/snmp/cli) next to the walk agent.
 */
class SnmpSshCliTest extends SnmpJobs
{
	/**
	 * JUnit fills this static directory before start runs; it holds the stub commands, the
	 * fixtures and the agent/logs tree.
	 */
	@TempDir
	static File dir;
	static SshServer ssh;
	static int sshPort;
	/**
	 * Saved in start so stop can restore the previous install directory.
	 */
	static String oldInstallDir;
	/**
	 * Filled by the uploader set in start, one entry per upload: the header, a newline, then the
	 * lines joined by newlines.
	 */
	static List<String> uploads = new ArrayList<>();

	@BeforeAll
	static void start() throws Exception
	{
		startAgent("radlb.walk");
		File fixtures = new File(dir, "fixtures"), bin = new File(dir, "bin");
		// bin/stats/slb must exist before the stubs for stats/slb/virt and stats/slb/group are
		// copied into it.
		new File(bin, "stats/slb").mkdirs();
		new File(dir, "agent/logs").mkdirs();
		// Each CLI command name gets an executable copy of the same stub script; Files.copy
		// without REPLACE_EXISTING would throw if the target existed, which the fresh directory
		// rules out.
		for (String name : new String[] {"terminal", "show", "stats/slb/virt", "stats/slb/group"})
			Files.copy(new File("stubs/cmd/_stub").toPath(), new File(bin, name).toPath()).toFile().setExecutable(true);
		fixtures.mkdirs();
		// listFiles returns null if the resource directory is absent, so setup needs
		// src/test/resources/snmp/cli to exist.
		for (File f : new File("src/test/resources/snmp/cli").listFiles())
			Files.copy(f.toPath(), new File(fixtures, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The SSH server listens on loopback at a free port with the user, password and switch#
		// prompt that sshArgs and the jobs rely on.
		sshPort = TestSupport.freePort();
		ssh = SshStandIn.start("127.0.0.1", sshPort, "eguser", "secret", bin, fixtures, "switch#");
		oldInstallDir = EgInstallInfo.installDirProp;
		// Replaced for the whole class and put back in stop.
		EgInstallInfo.installDirProp = dir.getPath();
		EgTest_DD.uploader = (header, lines) -> uploads.add(header + "\n" + String.join("\n", lines));
	}

	@AfterAll
	static void stop() throws Exception
	{
		ssh.stop();
		EgInstallInfo.installDirProp = oldInstallDir;
		EgTest_DD.uploader = null;
	}

	static String[] sshArgs()
	{
		// The user, password and port must match those given to SshStandIn.start.
		return args("-ssh_userName", "eguser", "-ssh_password", "secret", "-ssh_Port", String.valueOf(sshPort));
	}

	/** A _dd method called with the agent's context: agent, test, "", host, port, component, +descriptor, measure, date, site. */
	static String dd(EgTest test, String method, String info) throws Exception
	{
		// The detail class is found by appending _DD to the job's class name and built with that
		// name as its one argument; a job without such a class makes Class.forName throw.
		Object dd = Class.forName(test.getClass().getName() + "_DD").getConstructor(String.class).newInstance(test.getClass().getName());
		Method m = dd.getClass().getMethod(method, String.class, String.class, String.class, String.class, String.class,
				String.class, String.class, String.class, String.class, String.class, EgTest.class);
		// Cleared first so the returned text holds only this call's uploads.
		uploads.clear();
		m.invoke(dd, "127.0.0.9", test.getClass().getName(), "", test.targetHost, test.portNo, test.reportingName, "+" + info,
				method, test.testDateAndTime, "", test);
		return String.join("\n", uploads);
	}

	@Test
	void dellCpuPerUnitFromShowProcesses()
	{
		// main is called directly with the loopback SSH arguments, one row per unit and name.
		String rows = printed(() -> DellSSCPUTest.main(sshArgs()));
		assertTrue(rows.contains("DellSSCPUTest\t+Unit-1_CP\t3.13\t2.07\t2.29\n") && rows.contains("DellSSCPUTest\t+Unit-1_L2SW\t0.32\t0.31\t0.32\n")
				&& rows.contains("DellSSCPUTest\t+Unit-2_CP\t5.5\t4.25\t4\n"), rows);
	}

	@Test
	void dellStackTemperatureAndFansFromShowSystem()
	{
		String rows = printed(() -> DellSStackTempTest.main(sshArgs()));
		assertTrue(rows.contains("DellSStackTempTest\t+Unit-1\t38\t1\n") && rows.contains("DellSStackTempTest\t+Unit-2\t41\t2\n"), rows);
	}

	@Test
	void alteonRealServersWithGroupsFromCliAndRatesFromTwoReads() throws Exception
	{
		RADLBRSStatTest test = new RADLBRSStatTest(sshArgs());
		// computeMeasures(null) performs one read; the first read prints -5 in the four columns
		// after the status 2.
		String first = printed(() -> test.computeMeasures(null));
		assertTrue(first.contains("RADLBRSStatTest\t+1:1*web1\t2\t-5\t-5\t-5\t-5\n"), first);
		// Raising this counter by 1000 before the second read changes what that read reports.
		change(".4.2.30.1.4.1 = Counter32: 501", ".4.2.30.1.4.1 = Counter32: 1501");
		String second = printed(() -> test.computeMeasures(null));
		assertTrue(second.contains("RADLBRSStatTest\t+1:1*web1\t2\t481\t491\t1\t"), second);
		// The rsStatus detail upload for the same descriptor must end with a line holding 1 and a
		// trailing |.
		assertTrue(dd(test, "rsStatus_dd", "1:1*web1").endsWith("\n1|"), uploads.toString());
	}

	@Test
	void alteonRealServerCountsWithDetails() throws Exception
	{
		// virtual server 1 sends to real server group 7: the details name the virtual server, then the group
		File virt = new File(dir, "fixtures/virt__1.out");
		// The original text is kept so the finally block can restore virt__1.out for the other
		// tests.
		String was = Files.readString(virt.toPath());
		Files.writeString(virt.toPath(), was.replace("Action: group 1", "Action: group 7"));
		// Group 7 gets the same members as group 1, so only the group number in the details
		// changes.
		Files.writeString(new File(dir, "fixtures/group__7.out").toPath(), Files.readString(new File(dir, "fixtures/group__1.out").toPath()));
		try
		{
			RADLBRSDetailsTest test = new RADLBRSDetailsTest(sshArgs());
			String rows = printed(() -> test.computeMeasures(null));
			assertTrue(rows.contains("RADLBRSDetailsTest\t+\t2\t1\t1\t0\n"), rows);
			// The detail joins server name, virtual server 1, group 7 and the state with #~#.
			assertTrue(dd(test, "totalRSCount_dd", "").contains("web1#~#1#~#7#~#Running"), uploads.toString());
		}
		finally
		{
			Files.writeString(virt.toPath(), was);
		}
	}

	@Test
	void alteonVirtualServersPerGroup() throws Exception
	{
		RADLBVSStatTest test = new RADLBVSStatTest(sshArgs());
		// The first read's rows are discarded; only the second read is checked.
		printed(() -> test.computeMeasures(null));
		String rows = printed(() -> test.computeMeasures(null));
		assertTrue(rows.contains("RADLBVSStatTest\t+1-561\t1\t2\t531\t541\t") && rows.contains("RADLBVSStatTest\t+2-562\t1\t1\t532\t542\t"), rows);
		assertTrue(dd(test, "groupCount_dd", "1-561").contains("\n1#~#-|"), uploads.toString());
	}

	/** Radware Alteon over SNMP: sensors, MP/SP CPU and memory, throughput, sessions, HA, groups and configuration */
	@Test
	void alteonSnmp()
	{
		// Thirteen SNMP-only jobs run with plain args(), without SSH arguments, all reading
		// radlb.walk.
		String rows = printed(() -> { new RADLBFanTest(args()).executeTest(); new RADLBPSTest(args()).executeTest(); new RADLBTSTest(args()).executeTest(); new RADLBMPCPUTest(args()).executeTest(); new RADLBSPCPUTest(args()).executeTest(); new RADLBSPMemoryTest(args()).executeTest(); new RADLBThroughputTest(args()).executeTest(); new RADLBSessionStTest(args()).executeTest(); new RADLBHAStatusTest(args()).executeTest(); new RADLBGroupStatTest(args()).executeTest(); new RADLBGrpCfgTest_cf(args()).executeTest(); new RADLBRSCfgTest_cf(args()).executeTest(); new RADLBVSCfgTest_cf(args()).executeTest(); });
		assertTrue(rows.contains("RADLBFanTest\t+\t162\n")
				&& rows.contains("RADLBPSTest\t+\t170\n")
				&& rows.contains("RADLBTSTest\t+\t152\n")
				&& rows.contains("RADLBMPCPUTest\t+\t12\t22\t32\n")
				&& rows.contains("RADLBSPCPUTest\t+Switch Processor-42\t52\t62\t72\n")
				&& rows.contains("RADLBSPCPUTest\t+Switch Processor-41\t51\t61\t71\n")
				&& rows.contains("RADLBSPMemoryTest\t+Switch Processor-82\t0\n")
				&& rows.contains("RADLBSPMemoryTest\t+Switch Processor-81\t0\n")
				&& rows.contains("RADLBThroughputTest\t+\t0.014892578125\t132\t142\n")
				&& rows.contains("RADLBSessionStTest\t+\t400\t410\t420\n")
				&& rows.contains("RADLBHAStatusTest\t+182\t192\t202\n")
				&& rows.contains("RADLBHAStatusTest\t+181\t191\t201\n")
				&& rows.contains("RADLBGroupStatTest\t+432\t442\t452\t-5\n")
				&& rows.contains("RADLBGroupStatTest\t+431\t441\t451\t-5\n")
				&& rows.contains("RADLBGrpCfgTest_cf\t+282\t322\t312\t292\t302\n")
				&& rows.contains("RADLBGrpCfgTest_cf\t+281\t321\t311\t291\t301\n")
				&& rows.contains("RADLBRSCfgTest_cf\t+212\t222\t252\t232\t242\t272\t262\n")
				&& rows.contains("RADLBRSCfgTest_cf\t+211\t221\t251\t231\t241\t271\t261\n")
				&& rows.contains("RADLBVSCfgTest_cf\t+332\t342\t372\t352\t362\t392\t382\n")
				&& rows.contains("RADLBVSCfgTest_cf\t+331\t341\t371\t351\t361\t391\t381\n"), rows);
	}

}
