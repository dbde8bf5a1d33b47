/*
 * Command-line entry that passes its first argument to EgUtilities' killJavaProcesses after
 * adjusting os.name.
 */
package com.zenrero.util;

public class EgProcessKill
{
	public static void main(String args[])
	{
		String OSName = System.getProperty("os.name").toLowerCase();
		// An os.name containing "nt" or "unknown" is replaced, so later os.name lookups in this
		// JVM see a Windows value.
		if(OSName != null && (OSName.indexOf("nt") > -1 || OSName.indexOf("unknown") > -1))
			System.setProperty("os.name", "Windows 2012");
		// With no arguments, args[0] throws ArrayIndexOutOfBoundsException.
		EgUtilities.createInstance().killJavaProcesses(args[0]);
	}
}
