import com.eg.*;

import java.util.ArrayList;

/**
 * Tester of WebSiteTransactionTest, started by the agent as WebSiteTester is: it hands each test
 * the reporting names of its tests (the servers whose web sites the test reads from
 * eg_topology.ini), as WebSiteTester does for WebSiteTest, and runs them as EgTester does.
 */
public class WebSiteTransactionTester extends WebAdapterTester
{
	public WebSiteTransactionTester(ThreadGroup threadGroup, String entity, EgMainAgent mainAgent, String ip, String portNo, Long stepDelay)
	{
		super(threadGroup, entity, "WebSiteTransactionTest", mainAgent);
	}

	public void startTester(String[] testStrings, Integer deltaT)
	{
		measurePeriod = deltaT.intValue();
		ArrayList reportingNames = new ArrayList();
		tests = new EgTest[testStrings.length];
		for (int i = 0; i < testStrings.length; i++)
		{
			// measurePeriod is in milliseconds, so a deltaT of 300000 adds "-period 300". The line
			// is split on single spaces, so no argument may contain a space.
			WebSiteTransactionTest test = new WebSiteTransactionTest((testStrings[i] + " -period " + measurePeriod / 1000).split(" "));
			if (!reportingNames.contains(test.reportingName))
				reportingNames.add(test.reportingName);
			// Every test shares this one list, so each test ends up seeing the names of all tests,
			// each name once.
			test.reportingNames = reportingNames;
			tests[i] = test;
		}
		start();
	}
}
