import com.eg.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The agent: java -DzenreroInstallDir=&lt;dir&gt; EgMainAgent
 * <p>
 * It reports to the manager that agent/config/eg_managers.ini assigns it (AgentClusterHelper) and
 * runs the tests listed in agent/config/tests.lst, one line a test:
 * <pre>TestClass periodSeconds -name value ...</pre>
 * The tests of one class run in one EgTester, or in the class's own tester if it has one
 * (WebSiteTest: WebSiteTester). [AGENT_SETTINGS] of agent/config/eg_tests.ini may give AgentId
 * (else this host's address), ProxyHost, ProxyPort, ProxyUser, ProxyPassword, and VmAgents
 * (addresses) with WmiInsideViewPort, to which EgVmAgentThread sends the manager.
 */
public class EgMainAgent extends EgAgentCommon
{
	/**
	 * mgrIp and port name the manager that uploads go to; EgMgrUpload reads them at each upload,
	 * so a switch takes effect at once.
	 */
	public static String mgrIp, port, sslFlag = "false", ipStr;
	public static boolean is_eGAgentMonitoringEnabled = false;
	/** Test name -> its EgTester. */
	public static Hashtable ht_AgentSelfTestInfo = new Hashtable();
	public static Object synch = new Object();
	public static Object downloadSync = new Object();
	/** Processors of this host (the database tests use them to scale CPU times). */
	public static int numProcessors = Runtime.getRuntime().availableProcessors();
	/** DD of a measure is gathered once per run (for all descriptors) instead of once per descriptor. */
	public static boolean isDDOptimized = false;
	/** Milliseconds to connect and run a command over SSH; true: agentless SSH runs through EgJavaSSH. */
	public static long TIME_OUT_JavaSsh = EgConfigInfo.msecPerMin;
	public static boolean bUseJavaSshForRemoteAgent = true;

	public String managerIp, managerPort, urlString;
	public String proxyHost, proxyPort, proxyUsername, proxyPassword;
	public boolean isAuthenticationRequired, highSecurity, isProxySet, isEncryptionRequired;
	public long WmiInsideViewPort = 60001;
	/** The configuration files the tests come from, and their times when last read (testInfoThread's). */
	public String[] configFile;
	public long[] configUpdateTime;
	/** Nothing is downloaded from the manager: the tests are configured here and no thresholds are. */
	public long downloadTestFileTime, downloadMgrConfigFileTime, downloadTestUpdateTime;
	public Object downloadTest;
	public TestInfoThread thresholder;
	public TestInfoThread testInfoThread = new TestInfoThread(this, new String[] {EgConfigInfo.egAgentConfigDir + "tests.lst"}, 5000);
	private ThreadGroup testers = new ThreadGroup("testers");

	public EgMainAgent()
	{
		super();
		entity = "EgMainAgent";
		EgTesterInfo settings = new EgTesterInfo("agent");
		ipStr = settings.getValueFor("AGENT_SETTINGS", "AgentId");
		// With no AgentId, this host's address is used, or the loopback address if it cannot be
		// resolved.
		if (ipStr == null)
		{
			try
			{
				ipStr = InetAddress.getLocalHost().getHostAddress();
			}
			catch (Exception e)
			{
				ipStr = "127.0.0.1";
			}
		}
		proxyHost = settings.getValueFor("AGENT_SETTINGS", "ProxyHost");
		proxyPort = settings.getValueFor("AGENT_SETTINGS", "ProxyPort");
		proxyUsername = settings.getValueFor("AGENT_SETTINGS", "ProxyUser");
		proxyPassword = EgCrypt.decrypt(settings.getValueFor("AGENT_SETTINGS", "ProxyPassword"));
		// The proxy is used only when both host and port are given; a user name alone turns on
		// proxy authorization.
		isProxySet = proxyHost != null && proxyPort != null;
		isAuthenticationRequired = proxyUsername != null;
		String vmPort = settings.getValueFor("AGENT_SETTINGS", "WmiInsideViewPort");
		// A WmiInsideViewPort that is not a number throws here, and the agent is not built.
		if (vmPort != null)
			WmiInsideViewPort = Long.parseLong(vmPort.trim());
		// These are testInfoThread's own arrays, so the read times it records are seen here.
		configFile = testInfoThread.configFile;
		configUpdateTime = testInfoThread.configUpdateTime;
	}

	/** Processors of an agentless host by NetBIOS name; -1 as this agent measures no remote host's processors. */
	public static int numProcessors(String nbtName)
	{
		return -1;
	}

	public static void main(String[] args)
	{
		EgMainAgent agent = new EgMainAgent();
		// VmAgents is read from the same settings; when it is null, no VM agent thread starts.
		agent.startAgent(new EgTesterInfo("agent").getValueFor("AGENT_SETTINGS", "VmAgents"));
	}

	public void startAgent(String vmAgents)
	{
		EgTest.printRows = false;
		// Must be set before any test uploads, because upload returns false while agent is null.
		EgMgrUpload.agent = this;
		EgTest_DD.uploader = new EgMgrUpload();
		if (AgentClusterHelper.getInstance().getManagerToUpload(this) == null)
			logToErrorFile("ERROR", entity, "no manager to report to in " + EgManagersIniCommon.egManagersFile);
		System.out.println("EgMainAgent " + ipStr + " reports to " + mgrIp + ":" + port);
		if (vmAgents != null)
		{
			Vector ips = new Vector();
			// VmAgents is a comma-separated list, and each address is trimmed.
			for (StringTokenizer st = new StringTokenizer(vmAgents, ","); st.hasMoreTokens();)
				ips.add(st.nextToken().trim());
			EgVmAgentThread vmThread = EgVmAgentThread.getInstance();
			vmThread.setMainAgent(this);
			vmThread.setVmAgents(ips);
			vmThread.start();
		}
		testInfoThread.start();
	}

	/** A process's CPU % as reported: at most 100. */
	public static double reportCpu(double cpu)
	{
		// 130.5 becomes 100.0; values below 100 pass unchanged.
		return Math.min(cpu, 100.0);
	}

	public void enableSSL()
	{
		EgSSL.getInstance();
		EgSSL.enableSSL();
	}

	/** Stops the running testers and starts one for each test class of tests.lst. */
	public synchronized void loadTests()
	{
		// The old testers are stopped before the map is cleared, so that a reload does not leave
		// them running unreferenced.
		for (Enumeration e = ht_AgentSelfTestInfo.elements(); e.hasMoreElements();)
			((EgTester) e.nextElement()).stopTester();
		ht_AgentSelfTestInfo.clear();
		Hashtable testsOfClass = new Hashtable();
		Hashtable periods = new Hashtable();
		Hashtable linesOfClass = new Hashtable();
		try
		{
			// Only the first configuration file is read.
			BufferedReader in = new BufferedReader(new FileReader(configFile[0]));
			String line;
			while ((line = in.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() < 2 || line.trim().startsWith("#"))
					continue;
				String testName = st.nextToken();
				// The period is in seconds in the file and kept in ms: 300 gives 300000. A period
				// that is not a number ends the reading of the file here; the tests of the lines
				// before it are still started.
				long period = Long.parseLong(st.nextToken()) * 1000L;
				ArrayList args = new ArrayList();
				while (st.hasMoreTokens())
					args.add(st.nextToken());
				// testLine holds the arguments without the period; a class's own tester receives
				// these lines.
				String testLine = String.join(" ", args);
				// The test itself gets its period as a -period argument, again in seconds.
				args.add("-period");
				args.add(String.valueOf(period / 1000));
				try
				{
					// The class needs a public String[] constructor; the cast to Object passes the
					// array as the single argument rather than as varargs.
					EgTest test = (EgTest) Class.forName(testName).getConstructor(String[].class)
							.newInstance((Object) args.toArray(new String[0]));
					if (!testsOfClass.containsKey(testName))
						testsOfClass.put(testName, new ArrayList());
					((ArrayList) testsOfClass.get(testName)).add(test);
					if (!linesOfClass.containsKey(testName))
						linesOfClass.put(testName, new ArrayList());
					((ArrayList) linesOfClass.get(testName)).add(testLine);
					Long shortest = (Long) periods.get(testName);
					// All lines of one class share one tester, which runs at the shortest of their
					// periods: 300 and 60 give 60000 ms.
					periods.put(testName, new Long(shortest == null ? period : Math.min(period, shortest.longValue())));
				}
				catch (Exception e)
				{
					// A line whose class cannot be built is logged and skipped; getCause shows the
					// constructor's own exception.
					logToErrorFile("ERROR", entity, "cannot create " + testName + ": " + (e.getCause() != null ? e.getCause() : e));
				}
			}
			in.close();
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR", entity, "cannot read " + configFile[0] + ": " + e);
		}
		for (Enumeration e = testsOfClass.keys(); e.hasMoreElements();)
		{
			String testName = (String) e.nextElement();
			// A class with its own tester receives the raw lines and the shortest period, not the
			// tests built above.
			if (startOwnTester(testName, (ArrayList) linesOfClass.get(testName), ((Long) periods.get(testName)).longValue()))
				continue;
			EgTester tester = new EgTester(testers, testName);
			tester.tests = (EgTest[]) ((ArrayList) testsOfClass.get(testName)).toArray(new EgTest[0]);
			tester.measurePeriod = ((Long) periods.get(testName)).longValue();
			ht_AgentSelfTestInfo.put(testName, tester);
			tester.start();
		}
	}

	/**
	 * Starts a test class that has a tester of its own, &lt;Test&gt;er (WebSiteTest: WebSiteTester), as
	 * that tester is started: new &lt;Test&gt;er(group, test, agent, mgrIp, port, null).startTester(lines
	 * of tests.lst after the period, period ms). False if the class has none.
	 */
	private boolean startOwnTester(String testName, ArrayList lines, long period)
	{
		Class own;
		try
		{
			// The own tester is found by name: WebSiteTest leads to WebSiteTester.
			own = Class.forName(testName + "er");
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
		// A class with that name that is not an EgTester leaves the test to a plain EgTester.
		if (!EgTester.class.isAssignableFrom(own))
			return false;
		try
		{
			EgTester tester = (EgTester) own.getConstructor(ThreadGroup.class, String.class, EgMainAgent.class, String.class, String.class, Long.class)
					.newInstance(testers, testName, this, mgrIp, port, null);
			ht_AgentSelfTestInfo.put(testName, tester);
			// startTester takes the period as an Integer in ms, so a period above 2147483647 ms
			// (about 24.8 days) would overflow.
			own.getMethod("startTester", String[].class, Integer.class).invoke(tester, lines.toArray(new String[0]), new Integer((int) period));
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR", entity, "cannot start " + testName + "er: " + (e.getCause() != null ? e.getCause() : e));
		}
		// Returns true even when starting failed, so no plain EgTester is started in its place.
		// The failed tester may already be in the map.
		return true;
	}
}
