package com.eg;

import java.text.NumberFormat;

/**
 * The words of command output and the perfmon names in the language of the monitored host, from
 * lib/eg_lang_info.ini (subject = program or PERFMON_OBJECTS / PERFMON_COUNTERS / PERFMON_INSTANCES,
 * variable = the English word). A word with no entry stands for itself.
 */
public class EgLangInfo
{
	private static IniFile langIni = new IniFile(EgInstallInfo.getInstallDir() + "/lib/eg_lang_info.ini");

	private static String lookup(String subject, String word)
	{
		String local = langIni.getValue(subject, word);
		// An empty value counts as no entry, so the English word itself is returned.
		return local == null || local.length() == 0 ? word : local;
	}

	public static String getAgentCommandSearch(String program, String word)
	{
		return lookup(program, word);
	}

	public static String getPerfmonObject(String object)
	{
		return lookup("PERFMON_OBJECTS", object);
	}

	public static String getPerfmonCounter(String object, String counter)
	{
		// The object is not part of the lookup, so a counter name maps to the same local word
		// under every object.
		return lookup("PERFMON_COUNTERS", counter);
	}

	public static String getPerfmonInstance(String instance)
	{
		return lookup("PERFMON_INSTANCES", instance);
	}

	/** A number written in the default locale (e.g. "12,5") as a double. */
	public static double getDoubleValue(String number)
	{
		try
		{
			// NumberFormat.parse reads only the leading number, so "12,5 ms" gives 12.5 in a
			// locale with ',' as decimal sign.
			return NumberFormat.getInstance().parse(number.trim()).doubleValue();
		}
		catch (Exception e)
		{
			// Falls back to Java's own format ("12.5"); if that fails too, the exception reaches
			// the caller.
			return Double.parseDouble(number.trim());
		}
	}
}
