package com.eg;

import java.util.Hashtable;
import java.util.Iterator;

/** The processes of this machine, to find the java programs of the manager and its tests among them. */
public class EgMgrAppPid
{
	/** @return pid (String) -> command line (String; the program alone where the OS does not tell the arguments) */
	public Hashtable execute()
	{
		// Keyed by the pid as a decimal string; each value is the full command line, or only the
		// program path when the OS hides the arguments.
		Hashtable processes = new Hashtable();
		for (Iterator it = ProcessHandle.allProcesses().iterator(); it.hasNext();)
		{
			ProcessHandle process = (ProcessHandle) it.next();
			ProcessHandle.Info info = process.info();
			// Prefer the full command line and fall back to the program path. A process whose info
			// cannot be read yields "" and is left out.
			String command = info.commandLine().orElse(info.command().orElse(""));
			if (command.length() > 0)
				processes.put(String.valueOf(process.pid()), command);
		}
		return processes;
	}
}
