/*
 * Holds installation paths and time constants, reads three web site limits from the agent's
 * eg_tests.ini, and appends messages to the error log of the agent or manager role.
 */
package com.eg;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Paths and constants of an agent or manager installation, all under EgInstallInfo.getInstallDir().
 * The limits of the web site tests come from [AGENT_SETTINGS] of agent/config/eg_tests.ini.
 */
public class EgConfigInfo
{
	public static String homeDir = EgInstallInfo.getInstallDir();
	public static String egAgentConfigDir = homeDir + "/agent/config/";
	public static String egMgrConfigDir = homeDir + "/manager/config/";
	public static String infoFieldSeparator = "+";
	public static long msecPerMin = 60 * 1000L;
	public static long msecPerHour = 60 * msecPerMin;
	/**
	 * One minute, in milliseconds.
	 */
	public static long getResponseCodeTimeout = msecPerMin;

	public int maxCategories = 10;
	public int maxNumWebSites = 50;
	public int maxAliasSites = 10;
	public String egAgentErrorFile;
	private String errorFile;

	public EgConfigInfo(String role)
	{
		// Any role other than "manager" (in any case) logs under agent/logs, while
		// egAgentErrorFile always points to the agent log.
		String logDir = homeDir + ("manager".equalsIgnoreCase(role) ? "/manager/logs/" : "/agent/logs/");
		egAgentErrorFile = homeDir + "/agent/logs/error_log";
		errorFile = logDir + "error_log";
		IniFile testsIni = new IniFile(egAgentConfigDir + "eg_tests.ini");
		maxCategories = intValue(testsIni, "MaxCategories", maxCategories);
		maxNumWebSites = intValue(testsIni, "MaxNumWebSites", maxNumWebSites);
		maxAliasSites = intValue(testsIni, "MaxAliasSites", maxAliasSites);
	}

	private static int intValue(IniFile ini, String var, int defaultValue)
	{
		try
		{
			// Any exception here, such as an empty value or "abc", returns defaultValue, so each
			// limit keeps its field default.
			return Integer.parseInt(ini.getValue("AGENT_SETTINGS", var).trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public void logToErrorFile(String where, String msg)
	{
		logToErrorFile("Error", where, msg);
	}

	/** Appends "date level where: msg" to the error log of this role. */
	public synchronized void logToErrorFile(String level, String where, String msg)
	{
		try
		{
			// Opens the log in append mode for each message and closes it afterwards; the
			// synchronized method keeps lines from this instance's threads from interleaving.
			PrintWriter p = new PrintWriter(new FileWriter(errorFile, true));
			p.println(new EgDateInfo().egetDate() + " " + level + " " + where + ": " + msg);
			p.close();
		}
		catch (Exception e)
		{
			// If the log cannot be written, the message goes to standard error instead.
			System.err.println(level + " " + where + ": " + msg);
		}
	}
}
