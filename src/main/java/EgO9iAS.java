import com.eg.*;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * Base of the Oracle 9iAS tests that read a DMS table of an Oracle home with its dmstool:
 * &lt;homeDir&gt;/bin/dmstool [-a opmn://host:port] -table &lt;table&gt;. The tool prints the rows of
 * the table one after the other, separated by blank lines, a "name:&lt;TAB&gt;value[&lt;TAB&gt;unit]"
 * line per column (e.g. CacheHit.count, Name, Process).
 */
public class EgO9iAS extends GenericTest
{
	public EgO9iAS(String[] args)
	{
		super(args);
	}

	/**
	 * The rows of the DMS table that have all the metrics: key "&lt;Process&gt;:&lt;Name&gt;" (the process
	 * with its ':' made '_', so the part after the first ':' is the name the rows are reported under)
	 * -&gt; the metrics' values (Double) in the order of metrics. Null if dmstool cannot be run or does
	 * not finish within the measure period (ms).
	 */
	public static Hashtable getMetrics(String homeDir, String dmsTable, String[] metrics, long measurePeriod, String opmnUrl)
	{
		ArrayList cmd = new ArrayList();
		// dmstool is run from the given Oracle home, not looked up on the PATH.
		cmd.add(new File(homeDir, "bin" + File.separator + "dmstool").getPath());
		if (opmnUrl != null && opmnUrl.length() > 0)
		{
			cmd.add("-a");
			cmd.add(opmnUrl);
		}
		cmd.add("-table");
		cmd.add(dmsTable);
		ArrayList rows = new ArrayList();
		try
		{
			// Output goes to a temp file rather than a pipe, so the tool cannot stall on a full
			// pipe before waitFor returns.
			File out = File.createTempFile("dmstool", ".out");
			out.deleteOnExit();
			Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).redirectOutput(out).start();
			// The wait is at least 1 s, even with a smaller or zero period.
			if (!p.waitFor(Math.max(measurePeriod, 1000), TimeUnit.MILLISECONDS))
			{
				p.destroy();
				out.delete();
				configInfo.logToErrorFile("Error", "EgO9iAS.getMetrics", cmd + " did not end within " + measurePeriod + " ms");
				return null;
			}
			if (p.exitValue() != 0)
			{
				out.delete();
				configInfo.logToErrorFile("Error", "EgO9iAS.getMetrics", cmd + " ended with " + p.exitValue());
				return null;
			}
			BufferedReader in = new BufferedReader(new FileReader(out));
			Hashtable row = new Hashtable();
			for (String line; (line = in.readLine()) != null;)
			{
				// Only "name:" lines whose name has no space are taken as columns; other output of
				// the tool is ignored.
				int colon = line.indexOf(':');
				// A blank line ends a row, and repeated blank lines add no empty rows.
				if (line.trim().length() == 0)
				{
					if (!row.isEmpty())
						rows.add(row);
					row = new Hashtable();
				}
				else if (colon > 0 && line.substring(0, colon).indexOf(' ') < 0)
				{
					// Of "value<TAB>unit" only the value is kept: "12\tms" gives "12".
					String[] value = line.substring(colon + 1).trim().split("\t");
					row.put(line.substring(0, colon).trim(), value[0].trim());
				}
			}
			if (!row.isEmpty())
				rows.add(row);
			in.close();
			out.delete();
		}
		catch (Exception e)
		{
			configInfo.logToErrorFile("Error", "EgO9iAS.getMetrics", "cannot run " + cmd + ": " + e);
			return null;
		}
		Hashtable result = new Hashtable();
		for (int i = 0; i < rows.size(); i++)
		{
			Hashtable row = (Hashtable) rows.get(i);
			ArrayList values = new ArrayList();
			try
			{
				// A missing or non-numeric metric drops the whole row; Double.valueOf throws on
				// null as well.
				for (int j = 0; j < metrics.length; j++)
					values.add(Double.valueOf((String) row.get(metrics[j])));
			}
			catch (Exception e)
			{
				continue; // a row without these metrics
			}
			// Without a Process column the Host column is used; if both are missing, the key
			// starts with "null".
			String process = row.containsKey("Process") ? (String) row.get("Process") : String.valueOf(row.get("Host"));
			// The first ':' of the key separates process and name: "host:9000" and "Cache" give
			// "host_9000:Cache". A later row with the same key replaces the earlier one.
			result.put(process.replace(':', '_') + ":" + row.get("Name"), values);
		}
		return result;
	}
}
