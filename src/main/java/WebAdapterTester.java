import com.eg.*;

/**
 * Tester of the web adapter tests (one test per web server port): runs them every measurePeriod
 * and sends their result lines to the manager mgrIp:mgrPortNo. Subclasses (WebSiteTester) give
 * the loop; this class keeps what the loop needs to know about servers and addresses.
 */
public class WebAdapterTester extends EgTester
{
	/**
	 * The manager address is taken from EgMainAgent when the tester is created.
	 */
	public String mgrIp = EgMainAgent.mgrIp, mgrPortNo = EgMainAgent.port;
	/** True: the tests are made again when the agent changes their period. */
	public boolean reinitOnMeasurePeriodChange = false;
	public String testName;
	protected EgMainAgent mainAgent;

	public WebAdapterTester(ThreadGroup threadGroup, String entity, String testName, EgMainAgent mainAgent)
	{
		super(threadGroup, entity);
		this.testName = testName;
		this.mainAgent = mainAgent;
	}

	/** Registers this tester with the agent under its test's name, so that the agent can stop it. */
	public void initializeEgTester()
	{
		EgMainAgent.ht_AgentSelfTestInfo.put(testName, this);
	}

	public boolean isIpAddress(String host)
	{
		return IPV6Helper.validateIPV4(host) || IPV6Helper.validateIPV6(host);
	}

	/**
	 * True if the server measured by test also listens on host:port (one web server with more
	 * than one port), by the listen addresses of its WebAdapterData file.
	 */
	public boolean isMultiPortServer(String host, String port, WebSiteTest test)
	{
		// A test with no host yet, another host, or the same port never counts as multi-port.
		if (test.host == null || !test.host.equals(host) || port.equals(test.port))
			return false;
		// "*" and "_default_" listen on every address. For example, with listen=*:8080, a test on
		// host:80 makes (host, "8080") true.
		for (int i = 0; i < test.srvrPorts.length; i++)
			if (test.srvrPorts[i].equals(port) && (test.srvrAddress[i].equals("*") || test.srvrAddress[i].equals("_default_")
					|| test.srvrAddress[i].equals(host)))
				return true;
		return false;
	}
}
