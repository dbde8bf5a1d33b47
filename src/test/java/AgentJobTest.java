import com.sun.net.httpserver.HttpServer;

import java.io.ObjectInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The agent job: java EgMainAgent runs the tests of tests.lst, writes agent/data, calls the DD,
 * uploads to the manager of eg_managers.ini and, when that one stops, to the second manager.
 */
class AgentJobTest extends TestSupport
{
	@TempDir
	File dir;

	@Test
	void agentRunsTestsUploadsDDAndFailsOver() throws Exception
	{
		File config = new File(dir, "install/agent/config");
		config.mkdirs();
		File m1 = new File(dir, "m1"), m2 = new File(dir, "m2"), files = new File(dir, "files");
		m1.mkdir();
		m2.mkdir();
		new File(files, "sub").mkdirs();
		RandomAccessFile big = new RandomAccessFile(new File(files, "sub/big.dat"), "rw");
		big.setLength(2 * 1048576);
		big.close();
		Files.writeString(new File(files, "app.log").toPath(), "x".repeat(1024));
		Files.writeString(new File(m1, "EgCertInfoServlet").toPath(), "Named users\t7\t10\n");
		int p1 = freePort(), p2 = freePort();
		Files.writeString(new File(config, "eg_managers.ini").toPath(),
				"[PRIMARY]\n127.0.0.1=\n[SECONDARY]\n127.0.0.2=\n[ASSIGNED_AGENTS]\n127.0.0.9=127.0.0.1\n"
				+ "[127.0.0.1]\nurl=http://127.0.0.1:" + p1 + "/final/servlet/\n"
				+ "[127.0.0.2]\nurl=http://127.0.0.2:" + p2 + "/final/servlet/\n");
		ServerSocket vmAgent = new ServerSocket(0);
		Files.writeString(new File(config, "eg_tests.ini").toPath(), "[AGENT_SETTINGS]\nAgentId=127.0.0.9\n"
				+ "VmAgents=127.0.0.1\nWmiInsideViewPort=" + vmAgent.getLocalPort() + "\n");
		Files.writeString(new File(config, "tests.lst").toPath(),
				"FileStatusTest 2 -host localhost -port NULL -rptName box -fileName app:" + files + "/app.log\n"
				+ "LargeFileTest 2 -host localhost -port NULL -rptName box -directories " + files + "@1 -recursive yes\n"
				+ "EgUserCertUsageTest 2 -host localhost -port NULL -rptName mgr\n"
				+ "EgAgentOverviewTest 2 -host localhost -port NULL -rptName agent\n");

		HttpServer first = ManagerStandIn.start("127.0.0.1", p1, m1);
		HttpServer second = ManagerStandIn.start("127.0.0.2", p2, m2);
		Process agent = startAgent(new File(dir, "install"), new File(dir, "agent.out"));
		try
		{
			Socket vm = vmAgent.accept();
			String managerInfo = new ObjectInputStream(vm.getInputStream()).readUTF();
			vm.close();
			assertTrue(managerInfo.startsWith("ManagerInfo:") && managerInfo.contains("127.0.0.1"), managerInfo);

			File uploads1 = new File(m1, "uploads.txt");
			String sent = waitFor(uploads1, "RESULTS\tEgAgentOverviewTest\nagent\tNULL\t\t+\t", 15000);
			assertTrue(sent.contains("127.0.0.9\nRESULTS\tFileStatusTest\nbox\tNULL\t\t+app\t"), sent);
			assertTrue(sent.contains("\t100\tunknown\t1\tunknown\t"), sent);
			assertTrue(sent.contains("RESULTS\tLargeFileTest\nbox\tNULL\t\t+" + files + "\t"), sent);
			assertTrue(sent.contains("\t+" + files + "\tNo_of_largefiles\t"), sent);
			assertTrue(sent.contains(files + "/sub/big.dat#~#2.0|"), sent);
			assertTrue(sent.contains("\t+Named users\t"), sent);
			// the overview counts the four tests and their four data files
			assertTrue(sent.matches("(?s).*RESULTS\tEgAgentOverviewTest\nagent\tNULL\t\t\\+\t[^\n]*\t4\tunknown\t4\tunknown\t.*"), sent);
			// the tester rewrites its data file each run: wait for a whole one
			assertTrue(waitFor(new File(dir, "install/agent/data/FileStatusTest"), "\tunknown\n", 5000).startsWith("box\tNULL\t\t+app\t"));

			first.stop(0);
			String taken = waitFor(new File(m2, "uploads.txt"), "RESULTS\tLargeFileTest", 20000);
			assertTrue(taken.contains("RESULTS\tLargeFileTest\nbox\tNULL\t\t+" + files + "\t"), taken);
		}
		finally
		{
			agent.destroyForcibly();
			first.stop(0);
			second.stop(0);
			vmAgent.close();
		}
	}
}
