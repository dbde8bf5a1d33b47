package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the new style tests: the test reads its parameters with getValueForParam(), and each run
 * of computeMeasures() adds its rows with addNewMeasure().
 * <p>
 * measureCount is the number of measures of the test that the manager knows (argument
 * -measureCount); without it the manager knows all of them. Tests pass it on to setMeasureCount()
 * or set their own.
 * <p>
 * Agentless tests run here against a remote host: -meAgentless, -isSSH, -isRexec, -isPerfmon,
 * -alos, -aluser, -alpassword, -alencrypt, -alkeyfile, -sshPort.
 */
public class GenericTest extends EgTest
{
	public int measureCount = Integer.MAX_VALUE;
	public ArrayList measures = new ArrayList();
	public boolean configError = false;
	/** A configuration (_cf) test: true when its rows have descriptors. */
	public Boolean configInfoTest;

	public boolean meAgentless, isSSH, isRexec, isPerfmon, needAgentlessDD;
	/** Set by tests that compute their measures from other components' measures (EgAggregateTest). */
	public boolean isAggregateTest;
	public String aluser, alpassword, alos, alencrypt, alkeyfile, nbtName;
	public int sshPort = 7077;

	public GenericTest(String[] args)
	{
		super(args);
		// Both numbers share one try: a bad -measureCount also leaves -sshPort at 7077.
		try
		{
			measureCount = Integer.parseInt(getArg("-measureCount", String.valueOf(measureCount)).trim());
			sshPort = Integer.parseInt(getArg("-sshPort", String.valueOf(sshPort)).trim());
		}
		catch (NumberFormatException e)
		{
			logToErrorFile("Error", entity + ".GenericTest", "bad -measureCount or -sshPort: " + e.getMessage());
		}
		meAgentless = isTrue(getValueForParam("meAgentless"));
		isSSH = isTrue(getValueForParam("isSSH"));
		isRexec = isTrue(getValueForParam("isRexec"));
		isPerfmon = isTrue(getValueForParam("isPerfmon"));
		alos = getValueForParam("alos");
		aluser = getValueForParam("aluser");
		alpassword = EgCrypt.decrypt(getValueForParam("alpassword"));
		alencrypt = getValueForParam("alencrypt");
		alkeyfile = getValueForParam("alkeyfile");
	}

	/**
	 * Only "true" or "yes", in any case and with surrounding blanks; null and anything else count
	 * as false.
	 */
	private static boolean isTrue(String value)
	{
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"));
	}

	/** The value of the parameter -name (ignoring case), or null if the test has none. */
	public String getValueForParam(String name)
	{
		return getArg("-" + name, null);
	}

	/** The number of measures the test reports: its output fields (ZoneNetworkTest reads numOutputFields). */
	public void setMeasureCount(int count)
	{
		// Keeps measureCount and numOutputFields equal; setting either field on its own breaks
		// that.
		measureCount = count;
		numOutputFields = count;
	}

	public void setConfigInfoTestFlag(boolean withDescriptors)
	{
		configInfoTest = Boolean.valueOf(withDescriptors);
	}

	public void setSid(String sid)
	{
		this.sid = sid;
	}

	/** The value rounded half up to the given places. */
	public double getParseDoubleValue(double value, int places)
	{
		return Double.parseDouble(round(value, places));
	}

	public void setErrorMessage(String msg)
	{
		errorMsg = msg;
	}

	public void initTest()
	{
		super.initTest();
		// Each run starts with no rows and no configuration error, so nothing from a failed run
		// carries over.
		measures.clear();
		configError = false;
	}

	public boolean executeTest()
	{
		// A configuration error fails the run even when the base test succeeds.
		return super.executeTest() && !configError;
	}

	/** One row of measures for a descriptor; a null row is ignored. */
	public void addNewMeasure(String info, List values)
	{
		if (values != null)
			putRow(info, values);
	}

	/** The row of a test without descriptors. */
	public void addNewMeasure(List values)
	{
		addNewMeasure(null, values);
	}

	/**
	 * True while the target host is in maintenance: eg_tests.ini [MAINTENANCE] names it (or the
	 * reporting name) with yes or true.
	 */
	public boolean checkMaintenance()
	{
		IniFile ini = new IniFile(egConfigDir + "eg_tests.ini");
		// reportingName is read only when the host has no entry at all; a host entry of "no" is
		// final.
		String value = ini.getValue("MAINTENANCE", targetHost);
		if (value == null)
			value = ini.getValue("MAINTENANCE", reportingName);
		return isTrue(value);
	}

	/** Finds the NetBIOS name of the target host (its short host name), null if it cannot be found. */
	public void checkNbt()
	{
		try
		{
			String name = InetAddress.getByName(targetHost).getCanonicalHostName();
			// A canonical name that is only an address yields null; otherwise the first label,
			// upper-cased: db1.corp.local gives DB1.
			nbtName = IPV6Helper.validateIPV4(name) || IPV6Helper.validateIPV6(name) ? null
					: name.split("\\.")[0].toUpperCase();
		}
		catch (Exception e)
		{
			// An unknown host or any other failure leaves nbtName null.
			nbtName = null;
		}
	}
}
