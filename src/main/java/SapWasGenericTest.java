import com.eg.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the SAP Web AS Java tests: the values of the AS Java monitor tree, per cluster node.
 * storeMeasures() runs the monitor reader named by -monitorCmd with the arguments host port user
 * password; it prints one line per value, "node|monitor path|value[|value...]". getMeasures picks
 * a value column per monitor path for each node. The values of one poll are kept until
 * forceRepoll() or the next run (initTest).
 */
public class SapWasGenericTest extends GenericTest
{
	public static Double NADbl = new Double(-5);

	public String password, user, monitorCmd;
	/** node -> (monitor path -> String[] values) of the last poll. */
	private Hashtable polled;

	public SapWasGenericTest(String[] args)
	{
		super(args);
		user = getValueForParam("user");
		password = getValueForParam("password");
		monitorCmd = getValueForParam("monitorCmd");
		if (monitorCmd == null)
			monitorCmd = "sapwas-monitor";
		if ("true".equalsIgnoreCase(getValueForParam("debug")))
			debug = true;
	}

	public void printOut(String msg)
	{
		if (debug)
			System.out.println(entity + " : " + msg);
	}

	public void decryptPassword()
	{
		password = EgCrypt.decrypt(password);
	}

	public void forceRepoll()
	{
		polled = null;
	}

	public void initTest()
	{
		super.initTest();
		forceRepoll();
	}

	/** Reads the monitor values once per poll. */
	public void storeMeasures()
	{
		if (polled != null)
			return;
		Hashtable nodes = new Hashtable();
		Process p = null;
		try
		{
			// String.valueOf turns a missing user or password into the text "null", because
			// ProcessBuilder rejects null arguments. Stderr is discarded so that only stdout has
			// to be read.
			p = new ProcessBuilder(monitorCmd, targetHost, portNo, String.valueOf(user), String.valueOf(password)).redirectError(ProcessBuilder.Redirect.DISCARD).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (String line; (line = in.readLine()) != null;)
			{
				String[] f = line.split("\\|");
				// Fields are node, monitor path and then one or more values. Lines with fewer than
				// three fields, and comment lines, are skipped.
				if (f.length < 3 || line.startsWith("#"))
					continue;
				Hashtable node = (Hashtable) nodes.get(f[0].trim());
				if (node == null)
					nodes.put(f[0].trim(), node = new Hashtable());
				String[] values = new String[f.length - 2];
				System.arraycopy(f, 2, values, 0, values.length);
				// If a path repeats for the same node, the later line replaces the earlier values.
				node.put(strip(f[1]), values);
			}
			p.waitFor();
			// The poll is published only after the whole output has been read and the reader has
			// exited.
			polled = nodes;
		}
		catch (Exception e)
		{
			printOut("Error : cannot read the monitors with " + monitorCmd + " : " + e);
			logToErrorFile("ERROR", entity + ":" + reportingName, "cannot read the monitors with " + monitorCmd + " : " + e);
			// On failure the poll is kept as an empty table, so it is not retried until
			// forceRepoll(). getMeasures then returns no nodes.
			polled = new Hashtable();
		}
		finally
		{
			destroy(p);
		}
	}

	private static String strip(String key)
	{
		key = key.trim();
		// "\"/Services/X\"" becomes "Services/X". The length check keeps a lone quote from being
		// cut to an empty key.
		if (key.startsWith("\"") && key.endsWith("\"") && key.length() > 1)
			key = key.substring(1, key.length() - 1);
		return key.startsWith("/") ? key.substring(1) : key;
	}

	/**
	 * node -> one value (String, "-5" if the node has none) per key, column col of the value fields. A key
	 * without a path (ActiveTransactionsCount) names the monitor of that name anywhere in the tree.
	 */
	public Hashtable getMeasures(ArrayList keys, int col)
	{
		storeMeasures();
		Hashtable out = new Hashtable();
		for (java.util.Enumeration e = polled.keys(); e.hasMoreElements();)
		{
			String node = (String) e.nextElement();
			Hashtable values = (Hashtable) polled.get(node);
			ArrayList list = new ArrayList();
			for (int i = 0; i < keys.size(); i++)
			{
				String key = strip((String) keys.get(i));
				String[] v = (String[]) values.get(key);
				// The suffix search runs only for keys without '/'. If several paths end with the
				// key, Hashtable order decides which one is used.
				for (java.util.Enumeration m = values.keys(); v == null && key.indexOf('/') < 0 && m.hasMoreElements();)
				{
					String path = (String) m.nextElement();
					if (path.endsWith("/" + key))
						v = (String[]) values.get(path);
				}
				// col is capped at the last column, so col 2 on a line with one value reads column
				// 0.
				list.add(v == null ? "-5" : v[Math.min(col, v.length - 1)].trim());
			}
			out.put(node, list);
		}
		return out;
	}

	/** Turns each node's values into Doubles. */
	public void procHash(Hashtable hash)
	{
		for (java.util.Enumeration e = hash.keys(); e.hasMoreElements();)
			procList((ArrayList) hash.get(e.nextElement()), false);
	}

	/** Turns the values into Doubles in place (-5 if not a number); with round, rounded to 2 places. */
	public void procList(ArrayList list, boolean round)
	{
		for (int i = 0; i < list.size(); i++)
			list.set(i, toDouble(list.get(i), round));
	}

	private Double toDouble(Object v, boolean round)
	{
		if (v instanceof Double)
			return (Double) v;
		try
		{
			double d = Double.parseDouble(String.valueOf(v).trim());
			// round(d, 2) yields a string, which is parsed back to a number.
			return new Double(round ? Double.parseDouble(round(d, 2)) : d);
		}
		catch (NumberFormatException e)
		{
			return NADbl;
		}
	}

	/** Each value split at sep ("hits#total") into its numbers, in order. */
	public ArrayList tokenizeAndProcList(ArrayList list, char sep, boolean round)
	{
		ArrayList out = new ArrayList();
		for (int i = 0; i < list.size(); i++)
			for (StringTokenizer st = new StringTokenizer(String.valueOf(list.get(i)), String.valueOf(sep)); st.hasMoreTokens();)
				out.add(toDouble(st.nextToken(), round));
		return out;
	}

	public ArrayList returnDiffMeasures(ArrayList prev, ArrayList curr)
	{
		return returnDiffMeasures(prev, curr, new ArrayList());
	}

	/** curr - prev per index (-5 if either is not available or the counter went back); skipped indices keep curr. */
	public ArrayList returnDiffMeasures(ArrayList prev, ArrayList curr, ArrayList skippedIndices)
	{
		ArrayList out = new ArrayList();
		for (int i = 0; i < curr.size(); i++)
		{
			double c = ((Double) curr.get(i)).doubleValue();
			// Skipped indices may be given as Integer or as String.
			if (skippedIndices.contains(new Integer(i)) || skippedIndices.contains(String.valueOf(i)))
				out.add(curr.get(i));
			else if (prev == null || i >= prev.size() || c < 0 || ((Double) prev.get(i)).doubleValue() < 0 || c < ((Double) prev.get(i)).doubleValue())
				out.add(NADbl);
			else
				out.add(new Double(c - ((Double) prev.get(i)).doubleValue()));
		}
		return out;
	}

	/** The number of processors of this host (the server's own host when the agent runs on it), 1 if unknown. */
	public int findNumProcessors(boolean remote, String host)
	{
		// Neither argument is used. The result is the processor count of the JVM running this
		// code, and is at least 1.
		return Math.max(1, Runtime.getRuntime().availableProcessors());
	}
}
