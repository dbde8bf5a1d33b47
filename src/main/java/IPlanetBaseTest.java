import com.eg.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of the iPlanet / Netscape Enterprise Server tests: computeValues() reads the server's
 * perfdump page (http://host:port/.perf, the service-dump of obj.conf) and fills perfline, a
 * section name mapped to a Vector of its values:
 * <pre>
 * ConnectionQueue      Integer current, peak, limit, total queued; Float average queueing delay (ms)
 * KeepAliveInfo        Integer count, max, hits, flushes, timeouts, timeout (seconds)
 * SessionCreationInfo  Integer active, total created, max
 * CacheInfo            Integer enabled (1/0), entries, max entries; Float hit ratio (%); Integer max age
 * </pre>
 * perfline is empty when the page cannot be read. Parameters: -host, -port, [-perfUri /.perf].
 */
public class IPlanetBaseTest extends GenericTest
{
	/**
	 * Static, so all instances share the last parsed result. It is replaced whole, never changed
	 * in place.
	 */
	public static Hashtable perfline = new Hashtable();

	public IPlanetBaseTest(String[] args)
	{
		super(args);
	}

	public void computeValues()
	{
		Hashtable sections = new Hashtable();
		String uri = getValueForParam("perfUri");
		try
		{
			URL url = new URL("http://" + IPV6Helper.getValidIPAddress(targetHost) + ":" + portNo + (uri == null ? "/.perf" : uri));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// timeout is in seconds, so 10 becomes 10000 ms.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			Hashtable section = null;
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				// Blank lines and "---" separator lines carry no values.
				if (line.length() == 0 || line.startsWith("---"))
					continue;
				// A line ending in ":" opens a new section. Lines seen before any section header
				// are dropped.
				if (line.endsWith(":"))
				{
					section = new Hashtable();
					sections.put(line.substring(0, line.length() - 1), section);
				}
				else if (section != null)
				{
					// The name and value are split at the first double space, so a name may
					// contain single spaces.
					int gap = line.indexOf("  ");
					if (gap > 0)
						section.put(line.substring(0, gap).trim(), line.substring(gap).trim());
				}
			}
			in.close();
			Hashtable values = new Hashtable();
			Hashtable s = (Hashtable) sections.get("ConnectionQueue");
			// A missing section or key leaves -5 in every slot it would fill.
			int[] queue = numbers(s, "Current/Peak/Limit Queue Length", 3);
			values.put("ConnectionQueue", vector(new Object[] {new Integer(queue[0]), new Integer(queue[1]), new Integer(queue[2]),
					new Integer(numbers(s, "Total Connections Queued", 1)[0]), new Float(decimal(s, "Average Queueing Delay"))}));
			s = (Hashtable) sections.get("KeepAliveInfo");
			int[] count = numbers(s, "KeepAliveCount", 2);
			values.put("KeepAliveInfo", vector(new Object[] {new Integer(count[0]), new Integer(count[1]),
					new Integer(numbers(s, "KeepAliveHits", 1)[0]), new Integer(numbers(s, "KeepAliveFlushes", 1)[0]),
					new Integer(numbers(s, "KeepAliveTimeouts", 1)[0]), new Integer(numbers(s, "KeepAliveTimeout", 1)[0])}));
			s = (Hashtable) sections.get("SessionCreationInfo");
			int[] created = numbers(s, "Total Sessions Created", 2);
			values.put("SessionCreationInfo", vector(new Object[] {new Integer(numbers(s, "Active Sessions", 1)[0]),
					new Integer(created[0]), new Integer(created[1])}));
			s = (Hashtable) sections.get("CacheInfo");
			int[] entries = numbers(s, "CacheEntries", 2);
			// The ratio is read between '(' and '%', e.g. "12/40 (30.0%)" gives 30.0.
			String hits = s == null ? null : (String) s.get("Hit Ratio");
			// Enabled is 1 only for "yes" in any case, and 0 otherwise, including when the section
			// is missing.
			values.put("CacheInfo", vector(new Object[] {new Integer(s != null && "yes".equalsIgnoreCase((String) s.get("enabled")) ? 1 : 0),
					new Integer(entries[0]), new Integer(entries[1]),
					new Float(hits != null && hits.indexOf('(') >= 0 ? Float.parseFloat(hits.substring(hits.indexOf('(') + 1, hits.indexOf('%')).trim()) : -5),
					new Integer(numbers(s, "Maximum Age", 1)[0])}));
			// Assigned only after every section parses, so readers never see a partly built table.
			perfline = values;
		}
		catch (Exception e)
		{
			logToErrorFile("ERROR", entity + ".computeValues", "perfdump of " + targetHost + ":" + portNo + ": " + e);
			// Any unreadable page or non-numeric token empties the whole result, not just one
			// section.
			perfline = new Hashtable();
		}
	}

	private static Vector vector(Object[] values)
	{
		Vector v = new Vector();
		for (int i = 0; i < values.length; i++)
			v.add(values[i]);
		return v;
	}

	/** The first n whole numbers of a value such as "0/1/4096" or "30 seconds"; -5 where missing. */
	private static int[] numbers(Hashtable section, String name, int n)
	{
		int[] result = new int[n];
		String value = section == null ? null : (String) section.get(name);
		// Splits on '/' and space, so "0/1/4096" gives 0, 1 and 4096.
		StringTokenizer st = new StringTokenizer(value == null ? "" : value, "/ ");
		for (int i = 0; i < n; i++)
			result[i] = st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : -5;
		return result;
	}

	/** The number that starts a value such as "0.03 milliseconds"; -5 if missing. */
	private static float decimal(Hashtable section, String name)
	{
		String value = section == null ? null : (String) section.get(name);
		return value == null ? -5 : Float.parseFloat(new StringTokenizer(value).nextToken());
	}
}
