import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : CacheStatsBase.java
 *  Description  : Base of the InterSystems Cache tests. For each Cache system (-systems, comma list,
 *                 default CACHE) it runs the Cache utilities through the terminal command
 *                 (-csession, default csession): ^GLOSTAT (global statistics), ^LOCKTAB (lock table) and
 *                 ^%SS (system status, the jobs) in the %SYS namespace, and keeps their output lines,
 *                 system name -> lines, in htSysTable, htLocksTable and htProcessTable.
 */
public abstract class CacheStatsBase extends GenericTest
{
	public Hashtable htSysTable, htLocksTable, htProcessTable;
	private String[] systems;
	private String csession;

	public CacheStatsBase(String[] args)
	{
		super(args);
		String names = getValueForParam("systems");
		// A missing or "none" parameter gives the single system "CACHE". Names are comma separated
		// and trimmed where they are used.
		systems = (names == null || names.equalsIgnoreCase("none") ? "CACHE" : names).split(",");
		csession = getValueForParam("csession");
		if (csession == null || csession.equalsIgnoreCase("none"))
			csession = "csession";
	}

	private ArrayList run(String system, String routine)
	{
		ArrayList lines = new ArrayList();
		try
		{
			// Runs the routine in the %SYS namespace. Stderr is merged, so error text arrives as
			// ordinary output lines.
			Process p = new ProcessBuilder(csession, system.trim(), "-U%SYS", routine).redirectErrorStream(true).start();
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
			String line;
			// The output is read fully before waitFor, so a full pipe cannot block the child.
			// Blank and whitespace-only lines are dropped.
			while ((line = in.readLine()) != null)
				if (line.trim().length() > 0)
					lines.add(line);
			// A non-zero exit discards all output. null leaves this system out of the table.
			if (p.waitFor() != 0)
				return null;
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", entity, "Could not run " + csession + " " + system + " " + routine + ": " + e);
			return null;
		}
		return lines;
	}

	/** Runs the utilities for each system; false if none answered. */
	public boolean collectValues()
	{
		// The tables are rebuilt on each call, so a system that stops answering disappears from
		// them.
		htSysTable = new Hashtable();
		htLocksTable = new Hashtable();
		htProcessTable = new Hashtable();
		for (int i = 0; i < systems.length; i++)
		{
			ArrayList lines = run(systems[i], "^GLOSTAT");
			if (lines != null)
				htSysTable.put(systems[i].trim(), lines);
			lines = run(systems[i], "^LOCKTAB");
			if (lines != null)
				htLocksTable.put(systems[i].trim(), lines);
			lines = run(systems[i], "^%SS");
			if (lines != null)
				htProcessTable.put(systems[i].trim(), lines);
		}
		// True when any routine answered for any system.
		return htSysTable.size() + htLocksTable.size() + htProcessTable.size() > 0;
	}
}
