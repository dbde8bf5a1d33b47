package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Base of the detailed diagnosis (DD) of a test. After a run of the test the agent calls, for each
 * measure with detailed diagnosis and each descriptor, the method &lt;Measure&gt;_dd(ten context
 * strings, the test) of &lt;Test&gt;_DD. The method adds lines of fields (fieldSep between
 * fields) with addLine() and hands them on with uploadResults().
 */
public class EgTest_DD
{
	/**
	 * Read once, when the class loads; a later change to DDSeparator1 is not seen until the JVM
	 * restarts.
	 */
	public static String fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	/** Ends each line; a "|" inside a line is written &amp;#124;. */
	public static String resultSep = "|";
	/** The agent's upload; without one (a DD run by hand) the lines are printed. */
	public static EgUploader uploader;

	public ArrayList output = new ArrayList();
	public String testName;

	public EgTest_DD(String testName)
	{
		this.testName = testName;
	}

	public void addLine(String line)
	{
		// Quotes and pipes are escaped so that no field can end a line early. "a|b's" is stored as
		// "a&#124;b&acute;s|".
		line = findAndReplace(line, "'", "&acute;");
		line = findAndReplace(line, "|", "&#124;");
		output.add(line + resultSep);
	}

	public void clear()
	{
		output = new ArrayList();
	}

	/**
	 * Hands on the lines added since the last upload, under the context strings the agent gave
	 * the _dd method, and starts a new list.
	 */
	public boolean uploadResults(String... context)
	{
		// Swapped before the upload, so lines added during or after it belong to the next batch
		// and are not sent twice.
		ArrayList lines = output;
		output = new ArrayList();
		StringBuffer header = new StringBuffer("DD\t").append(testName);
		for (int i = 0; i < context.length; i++)
			header.append('\t').append(context[i]);
		if (uploader != null)
			return uploader.upload(header.toString(), lines);
		// With no uploader the lines are printed, and that always counts as success.
		System.out.println(header);
		for (int i = 0; i < lines.size(); i++)
			System.out.println("  " + lines.get(i));
		return true;
	}

	/** Runs bin/&lt;script&gt; of the installation; its output lines become the lines of this DD. */
	public void loadScript(String script)
	{
		clear();
		try
		{
			// Runtime.exec splits this text on blanks, so arguments may follow the script name.
			Process process = Runtime.getRuntime().exec(EgInstallInfo.getInstallDir() + "/bin/" + script);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
				addLine(line);
			in.close();
			// Waits only after all output has been read.
			process.waitFor();
		}
		catch (Exception e)
		{
			logToErrorFile("Error", testName + "_DD.loadScript", script + ": " + e);
		}
	}

	public void logToErrorFile(String where, String msg)
	{
		logToErrorFile("Error", where, msg);
	}

	public void logToErrorFile(String level, String where, String msg)
	{
		EgTest.configInfo.logToErrorFile(level, where, msg);
	}

	public String round(double value, int places)
	{
		return EgTest.roundText(value, places);
	}

	public String round(Double value, int places)
	{
		// A null value throws NullPointerException.
		return round(value.doubleValue(), places);
	}

	public String findAndReplace(String text, String from, String to)
	{
		return text == null ? null : text.replace(from, to);
	}

	/** The host name of an address, or null if it has none. */
	public String getDNSHostName(String ip)
	{
		try
		{
			String name = InetAddress.getByName(ip).getCanonicalHostName();
			// getCanonicalHostName returns the address text itself when no name is found; that
			// case gives null.
			return name.equals(ip) ? null : name;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
