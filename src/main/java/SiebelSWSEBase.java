import com.eg.*;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the Siebel Web Server Extension tests: they read the SWSE statistics page of an application,
 * http(s)://&lt;host&gt;:&lt;port&gt;/&lt;application&gt;/_stats.swe?verbose=high (parameters -application,
 * default callcenter_enu, and -ssl true|false). Each table row of the page, a name and its values
 * (events: total and mean "47.27 ms"; locks; applications "/callcenter_enu/" with their hits;
 * "... Session Lifespan"), becomes an entry of measureTable: name -&gt; its other cells, blanks in a
 * cell made '+' ("47.27+ms").
 */
public class SiebelSWSEBase extends GenericTest
{
	public Hashtable measureTable = new Hashtable();

	private String url;

	public SiebelSWSEBase(String[] args)
	{
		super(args);
		String application = getValueForParam("application");
		if (application == null || application.trim().length() == 0 || application.equalsIgnoreCase("none"))
			application = "callcenter_enu";
		// Only "true" or "yes" (any case) turn SSL on; anything else, including a missing
		// parameter, means plain http.
		boolean ssl = "true".equalsIgnoreCase(getValueForParam("ssl")) || "yes".equalsIgnoreCase(getValueForParam("ssl"));
		if (ssl)
			EgSSL.enableSSL();
		url = (ssl ? "https://" : "http://") + IPV6Helper.getValidIPAddress(targetHost) + ":" + portNo + "/" + application.trim()
				+ "/_stats.swe?verbose=high";
	}

	/** Reads the statistics page into measureTable; false (logged) if it cannot be had. */
	public boolean collectValues()
	{
		// Replaced at the start of each read, so a failed read leaves the table empty instead of
		// holding the previous rows.
		measureTable = new Hashtable();
		String page;
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			// Any status other than 200 is a failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				logToErrorFile("Error", reportingName + ":" + entity, url + " answered " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			page = new String(in.readAllBytes(), "UTF-8");
			in.close();
		}
		catch (Exception e)
		{
			logToErrorFile("Error", reportingName + ":" + entity, "cannot read " + url + ": " + e);
			return false;
		}
		Matcher row = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
		while (row.find())
		{
			ArrayList cells = new ArrayList();
			// Cells may be th or td. Inner tags become spaces, and &nbsp; and &amp; are decoded.
			// Runs of whitespace become '+', so "47.27 ms" is stored as "47.27+ms".
			Matcher cell = Pattern.compile("<t[dh][^>]*>(.*?)</t[dh]>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(row.group(1));
			while (cell.find())
				cells.add(cell.group(1).replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&amp;", "&").trim().replaceAll("\\s+", "+"));
			// Rows with fewer than two cells or an empty first cell carry no name-value pair and
			// are skipped.
			if (cells.size() < 2 || ((String) cells.get(0)).length() == 0)
				continue;
			// The '+' in the name turns back into single spaces. If a name appears again, its
			// later row replaces the earlier one.
			String name = ((String) cells.remove(0)).replace('+', ' ');
			measureTable.put(name, cells);
		}
		// True only when at least one row was kept.
		return measureTable.size() > 0;
	}
}
