package com.eg;

import com.zenrero.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of every monitoring test. A test is made from its arguments, "-name value" pairs such as
 * -host, -port, -rptName and -period (seconds), and measures each time executeTest() runs it.
 * <p>
 * Each descriptor ("info") of a run gets one EgResultSet in results, keyed by
 * siteName + siteAndInfoSeparator + infoFieldSeparator + descriptor. Old style tests fill them
 * with initTest(), addValueToResultSet() and updateAllResultSets(); new style tests (GenericTest)
 * implement computeMeasures() and add rows with addNewMeasure(). While printRows is set (a test
 * run from its own main) each row is also printed to standard output; the agent clears it and
 * reads the result sets instead.
 */
public class EgTest
{
	public static boolean debug = false;
	public static boolean printRows = true;
	public static String siteAndInfoSeparator = "#~#~#";
	public static String infoFieldSeparator = EgConfigInfo.infoFieldSeparator;
	public static String egConfigDir = EgConfigInfo.egAgentConfigDir;
	/**
	 * Static, so every test in the JVM logs through the same agent configuration.
	 */
	public static EgConfigInfo configInfo = new EgConfigInfo("agent");
	public static EgDateInfo dateInfo = new EgDateInfo();

	public String targetHost;
	public String portNo = "NULL";
	public String entity;
	public String reportingName;
	public String siteName = "";
	public String measurementHost;
	public String sid;
	public String testDateAndTime;
	public String errorMsg;
	/** The OS version a test was made for (NetworkTrafficTest: "8" = Solaris 8, with IPv6). */
	public String os;

	public boolean isPassive = false;
	public boolean isValid = true;
	public boolean isDynamicInfoTest = false;
	public boolean isNewDynamicInfoTest = false;
	public boolean cacheTestResults = false;
	public boolean fixedTestPeriod = false;
	/** Set by a test for a run that uploads its descriptors instead of measuring; initTest clears it. */
	public boolean disableInfo = false;

	public long measurePeriod = 5 * EgConfigInfo.msecPerMin;
	public long minMeasurePeriod = measurePeriod;
	/** Seconds since the previous run, negative on the first run. */
	public double timeSinceLastTest = -1;
	/** Seconds. */
	public int timeout = 30;
	public Process process;

	public int numOutputFields;
	/** Set once a row was filled with addValueToResultSet (old style): updateAllResultSets prints those rows. */
	private boolean oldStyleRows;
	public Hashtable results = new Hashtable();

	private String[] testArgs;
	private long lastRunTime = 0;
	private HashSet updatedInfos = new HashSet();

	public EgTest(String[] args)
	{
		// Null arguments are treated as none.
		testArgs = args == null ? new String[0] : args;
		entity = getClass().getName();
		measurementHost = getHostName();
		targetHost = getArg("-host", measurementHost);
		portNo = getArg("-port", portNo);
		// Without -rptName and -port this is "<host>:NULL".
		reportingName = getArg("-rptName", targetHost + ":" + portNo);
		try
		{
			// -period is in seconds: 300 gives 300000 ms. If -period fails to parse, -timeout is
			// not read and both keep their previous values.
			measurePeriod = Long.parseLong(getArg("-period", "300").trim()) * 1000L;
			minMeasurePeriod = measurePeriod;
			timeout = Integer.parseInt(getArg("-timeout", String.valueOf(timeout)).trim());
		}
		catch (NumberFormatException e)
		{
			logToErrorFile("Error", entity + ".EgTest", "bad -period or -timeout: " + e.getMessage());
		}
	}

	/** The value after the argument of this name (ignoring case), else defaultValue. */
	protected String getArg(String name, String defaultValue)
	{
		// The first occurrence wins; a name given last, with no value after it, is ignored.
		for (int i = 0; i + 1 < testArgs.length; i++)
			if (name.equalsIgnoreCase(testArgs[i]))
				return testArgs[i + 1];
		return defaultValue;
	}

	/** One run of the test; false with errorMsg set if it failed. */
	public boolean executeTest()
	{
		initTest();
		computeMeasures(getParameters());
		updateAllResultSets(true);
		return errorMsg == null;
	}

	public void computeMeasures(Hashtable params)
	{
	}

	/** The parameters the agent hands to computeMeasures: each -name value, keyed by name without the '-'. */
	public Hashtable getParameters()
	{
		Hashtable params = new Hashtable();
		// A "-name" token always takes the next token as its value, even one starting with "-".
		// Unlike getArg, a later duplicate overwrites an earlier one.
		for (int i = 0; i + 1 < testArgs.length; i++)
			if (testArgs[i].startsWith("-") && testArgs[i].length() > 1)
				params.put(testArgs[i].substring(1), testArgs[++i]);
		return params;
	}

	public void freeTest()
	{
	}

	public void stopTest()
	{
	}

	public void resetTest()
	{
	}

	public void finishTest()
	{
	}

	/** Starts a run: its time, the seconds since the last one, and no descriptor updated yet. */
	public void initTest()
	{
		long now = System.currentTimeMillis();
		// -1 on the first run; runs 300500 ms apart give 300.5.
		timeSinceLastTest = lastRunTime == 0 ? -1 : (now - lastRunTime) / 1000.0;
		lastRunTime = now;
		testDateAndTime = dateInfo.egetDate(now);
		errorMsg = null;
		disableInfo = false;
		// Cleared so that at the end of the run only descriptors reported in this run escape
		// removal.
		updatedInfos.clear();
	}

	public void addValueToResultSet(String info, int index, double value)
	{
		// The row grows to index + 1 values when index lies past numOutputFields.
		EgResultSet resultSet = resultSet(info, Math.max(numOutputFields, index + 1));
		resultSet.values[index] = formatValue(new Double(value));
		// Never reset, so once set, every later run prints rows in updateAllResultSets.
		oldStyleRows = true;
	}

	/** The result set of a descriptor in this run, made with numValues values if new. */
	protected EgResultSet resultSet(String info, int numValues)
	{
		EgResultSet resultSet = (EgResultSet) results.get(info);
		// A row only grows: old values are copied into the larger one, and a request for fewer
		// values reuses the longer row as it is.
		if (resultSet == null || resultSet.values.length < numValues)
		{
			EgResultSet grown = new EgResultSet(info, numValues);
			if (resultSet != null)
				System.arraycopy(resultSet.values, 0, grown.values, 0, resultSet.values.length);
			results.put(info, grown);
			resultSet = grown;
		}
		// Marks the descriptor as reported in this run.
		updatedInfos.add(info);
		return resultSet;
	}

	/** Ends a run of an old style test: as every run, it drops the descriptors it did not report (an earlier run's rows are not uploaded again). */
	public void updateAllResultSets()
	{
		updateAllResultSets(true);
	}

	/** Ends a run; with removeStale the descriptors this run did not report are dropped. */
	public void updateAllResultSets(boolean removeStale)
	{
		for (Enumeration e = results.keys(); e.hasMoreElements();)
		{
			Object info = e.nextElement();
			if (!updatedInfos.contains(info))
			{
				if (removeStale)
					results.remove(info);
			}
			else if (printRows && oldStyleRows)
				printRow(info.toString(), ((EgResultSet) results.get(info)).values);
		}
	}

	/** Stores a row of measures (Double, or String for configuration tests) of a new style test. */
	protected void putRow(String info, List values)
	{
		// An info that already contains siteAndInfoSeparator is used as the whole key. Otherwise
		// it is prefixed, with a null info treated as "".
		String index = info != null && info.indexOf(siteAndInfoSeparator) >= 0 ? info
				: siteName + siteAndInfoSeparator + infoFieldSeparator + (info == null ? "" : info);
		EgResultSet resultSet = resultSet(index, values.size());
		for (int i = 0; i < values.size(); i++)
			resultSet.values[i] = formatValue(values.get(i));
		if (printRows)
			printRow(index, resultSet.values);
	}

	private void printRow(String index, String[] values)
	{
		// Drops everything up to the end of siteAndInfoSeparator, so the site name is not printed.
		StringBuffer row = new StringBuffer(entity).append('\t').append(index.substring(index.indexOf(siteAndInfoSeparator) + siteAndInfoSeparator.length()));
		for (int i = 0; i < values.length; i++)
			row.append('\t').append(values[i]);
		System.out.println(row);
	}

	/** A measure as plain text: numbers without exponent, a missing value as -5 (not available). */
	public static String formatValue(Object value)
	{
		if (value == null)
			return "-5";
		if (value instanceof Number)
		{
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d))
				return "-5";
			// Goes through String.valueOf, so 0.1 stays "0.1"; 1.5E7 gives "15000000" and 2.50
			// gives "2.5".
			return new BigDecimal(String.valueOf(d)).stripTrailingZeros().toPlainString();
		}
		return value.toString();
	}

	/** Runs a command: [1] reads its output, [2] its error output; the process stays in process. */
	public BufferedReader[] executeProgram(String cmd)
	{
		try
		{
			process = Runtime.getRuntime().exec(cmd);
			// Index 0 is left null so the readers sit at 1 and 2. The process is not waited for,
			// and it may block if its output goes unread.
			return new BufferedReader[] {null,
					new BufferedReader(new InputStreamReader(process.getInputStream())),
					new BufferedReader(new InputStreamReader(process.getErrorStream()))};
		}
		catch (Exception e)
		{
			errorMsg = "Cannot run " + cmd + ": " + e.getMessage();
			return null;
		}
	}

	public void closeReader(BufferedReader reader)
	{
		try
		{
			if (reader != null)
				reader.close();
		}
		catch (Exception e)
		{
		}
	}

	public void destroy(Process p)
	{
		if (p != null)
			p.destroy();
	}

	public String getHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception e)
		{
			return "localhost";
		}
	}

	public void logToErrorFile(String level, String where, String msg)
	{
		configInfo.logToErrorFile(level, where, msg);
		if (debug)
			System.out.println(level + " " + where + ": " + msg);
	}

	/** The value rounded half up to the given places, as plain decimal text. */
	public String round(double value, int places)
	{
		return roundText(value, places);
	}

	static String roundText(double value, int places)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		// NaN and infinities are returned as Java prints them, since BigDecimal cannot hold them.
		return new BigDecimal(value).setScale(places, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static boolean isMatch(String src, String pattern)
	{
		return EgUtilities.isMatch(src, pattern);
	}

	public static boolean isMatch(String src, String pattern, boolean ignoreCase)
	{
		return EgUtilities.isMatch(src, pattern, ignoreCase);
	}

	public static boolean isPatternMatch(String src, String pattern)
	{
		return EgUtilities.isMatch(src, pattern);
	}

	/** A text fit for a field of maxLength characters: "-" for nothing, else cut to maxLength. */
	public static String getValidValue(String value, int maxLength)
	{
		// Trimmed before cutting: " abcdef " with maxLength 3 gives "abc".
		if (value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null"))
			return "-";
		value = value.trim();
		return value.length() > maxLength ? value.substring(0, maxLength) : value;
	}
}
