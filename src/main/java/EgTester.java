import com.eg.*;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The thread that runs the tests of one test class every measurePeriod ms: it runs each test,
 * writes their result lines to agent/data/&lt;Test&gt;, uploads them to the manager and then calls
 * the detailed diagnosis (&lt;Test&gt;_DD) of each descriptor, then freeTest(). A run that throws is
 * logged to the error log and gives no lines. A result line is
 * <pre>reportingName \t port \t site \t info \t measurementHost \t date (\t value \t state)*</pre>
 */
public class EgTester extends EgAgentCommon
{
	public EgTest[] tests;
	public long measurePeriod;
	private boolean stopped = false;
	private Object dd;
	private Method[] ddMethods;

	public EgTester(ThreadGroup threadGroup, String entity)
	{
		super(threadGroup, entity);
		this.entity = entity;
	}

	public void run()
	{
		// The loop ends only when updateTester returns null after stopTester; the run already in
		// progress is finished first.
		while ((tests = updateTester(tests)) != null)
		{
			// Duplicates are nulled in the tests array itself, so they stay dropped in every later
			// run.
			checkForUniqueTests(tests);
			ArrayList output = new ArrayList();
			// Marks the tests whose run did not throw; only those get detailed diagnosis below.
			boolean[] ran = new boolean[tests.length];
			for (int i = 0; i < tests.length; i++)
			{
				if (tests[i] == null || !tests[i].isValid)
					continue;
				try
				{
					// A run that reports failure is logged, but its result lines are still
					// collected.
					if (!tests[i].executeTest())
						logToErrorFile("ERROR", entity, tests[i].errorMsg);
					output.addAll(resultLines(tests[i]));
					ran[i] = true;
				}
				catch (Exception e)
				{
					logToErrorFile("ERROR", entity, tests[i].reportingName + ": " + EgInstallInfo.getStackTraceAsString(e));
				}
			}
			outputResults((String[]) output.toArray(new String[0]), EgMainAgent.mgrIp, EgMainAgent.port);
			for (int i = 0; i < tests.length; i++)
				if (tests[i] != null && tests[i].isValid)
				{
					if (ran[i])
						runDetailedDiagnosis(tests[i]);
					// freeTest is called for every valid test, including one whose run threw.
					tests[i].freeTest();
				}
			suspendTesterForPeriod(measurePeriod);
		}
	}

	/** The tests to run next, or null once the agent has stopped this tester. */
	public EgTest[] updateTester(EgTest[] current)
	{
		if (!stopped)
			return current;
		for (int i = 0; current != null && i < current.length; i++)
			if (current[i] != null)
				current[i].stopTest();
		return null;
	}

	/** Makes the tester end after the run it is in; wakes it if it waits for the next run. */
	public void stopTester()
	{
		// stopped is set before the wake-up, so the loop sees it as soon as the wait ends.
		stopped = true;
		synchronized (syncFlag)
		{
			startWork = true;
		}
		interrupt();
	}

	/** Drops a test that measures the same component (host, port and name) as an earlier one. */
	public void checkForUniqueTests(EgTest[] current)
	{
		// Keeps the first of each group; a later test is dropped only if its class and its
		// host:port:name key both match, e.g. two of one class on h:80:web.
		for (int i = 0; i < current.length; i++)
			for (int j = 0; j < i && current[i] != null; j++)
				if (current[j] != null && current[j].getClass() == current[i].getClass()
						&& (current[j].targetHost + ":" + current[j].portNo + ":" + current[j].reportingName)
						.equals(current[i].targetHost + ":" + current[i].portNo + ":" + current[i].reportingName))
					current[i] = null;
	}

	/** {site, info} of a result set index, null if it has no site separator. */
	public String[] getSiteAndInfo(String index)
	{
		// Splits at the first separator, so any later separator stays part of info.
		int at = index.indexOf(EgTest.siteAndInfoSeparator);
		if (at < 0)
			return null;
		return new String[] {index.substring(0, at), index.substring(at + EgTest.siteAndInfoSeparator.length())};
	}

	private ArrayList resultLines(EgTest test)
	{
		ArrayList lines = new ArrayList();
		for (Enumeration e = test.results.elements(); e.hasMoreElements();)
		{
			EgResultSet resultSet = (EgResultSet) e.nextElement();
			String[] siteAndInfo = getSiteAndInfo(resultSet.index);
			// A result set whose index has no separator produces no line.
			if (siteAndInfo == null)
				continue;
			StringBuffer line = new StringBuffer().append(test.reportingName).append('\t').append(test.portNo)
					.append('\t').append(siteAndInfo[0]).append('\t').append(siteAndInfo[1]).append('\t')
					.append(test.measurementHost).append('\t').append(test.testDateAndTime);
			// values and thresholds are read by the same index, so thresholds must be at least as
			// long as values.
			for (int i = 0; i < resultSet.values.length; i++)
				line.append('\t').append(EgTest.formatValue(resultSet.values[i])).append('\t').append(resultSet.thresholds[i].state);
			lines.add(line.toString());
		}
		return lines;
	}

	/** Writes the lines of this run to agent/data/&lt;Test&gt; and uploads them to the manager. */
	public void outputResults(String[] lines, String mgrIp, String mgrPort)
	{
		File dataFile = new File(EgInstallInfo.getInstallDir() + "/agent/data/" + entity);
		try
		{
			dataFile.getParentFile().mkdirs();
			// FileWriter truncates the file, so it holds only the lines of the latest run.
			PrintWriter out = new PrintWriter(new FileWriter(dataFile));
			for (int i = 0; i < lines.length; i++)
				out.println(lines[i]);
			out.close();
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR", entity, "cannot write " + dataFile + ": " + e);
		}
		ArrayList upload = new ArrayList();
		for (int i = 0; i < lines.length; i++)
			upload.add(lines[i]);
		// The upload is tried even when writing the data file failed.
		if (!EgMgrUpload.upload(mgrIp, mgrPort, "RESULTS\t" + entity, upload))
			logToErrorFile("ERROR", entity, "results not uploaded to the manager " + mgrIp + ":" + mgrPort);
	}

	/**
	 * Calls each &lt;Measure&gt;_dd method of &lt;Test&gt;_DD for each descriptor of the run, with the
	 * context agentId, entity (the test), host (""), targetHost, portNo, reportingName, +descriptor,
	 * measureName, testDateAndTime, site.
	 */
	private void runDetailedDiagnosis(EgTest test)
	{
		try
		{
			// Resolved once per tester; a missing _DD class caches an empty array so the lookup is
			// not retried every run.
			if (ddMethods == null)
			{
				Class ddClass;
				try
				{
					ddClass = Class.forName(test.getClass().getName() + "_DD");
				}
				catch (ClassNotFoundException e)
				{
					ddMethods = new Method[0];
					return;
				}
				dd = ddClass.getConstructor(String.class).newInstance(entity);
				ArrayList methods = new ArrayList();
				Method[] all = ddClass.getMethods();
				for (int i = 0; i < all.length; i++)
					if (all[i].getName().endsWith("_dd") && all[i].getParameterCount() == 11)
						methods.add(all[i]);
				ddMethods = (Method[]) methods.toArray(new Method[0]);
			}
			// Iterates a copy, so the key set stays fixed if a DD method changes test.results.
			Hashtable results = (Hashtable) test.results.clone();
			for (Enumeration e = results.keys(); e.hasMoreElements();)
			{
				String[] siteAndInfo = getSiteAndInfo((String) e.nextElement());
				for (int i = 0; siteAndInfo != null && i < ddMethods.length; i++)
				{
					String measure = ddMethods[i].getName().substring(0, ddMethods[i].getName().length() - 3);
					try
					{
						ddMethods[i].invoke(dd, EgMainAgent.ipStr, entity, "", test.targetHost, test.portNo,
								test.reportingName, siteAndInfo[1], measure, test.testDateAndTime, siteAndInfo[0], test);
					}
					catch (Exception ex)
					{
						// invoke wraps the method's own exception, so its cause is logged; one
						// failing method does not stop the others.
						logToErrorFile("ERROR", entity + "_DD." + ddMethods[i].getName(), String.valueOf(ex.getCause()));
					}
				}
			}
		}
		catch (Exception e)
		{
			// If the DD class cannot be constructed, ddMethods stays null and loading is tried
			// again after the next run.
			logToErrorFile("ERROR", entity + "_DD", e.toString());
		}
	}
}
