import com.eg.*;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/*
 *  Title        : MsSqlDbStats.java
 *  Description  : One MS SQL Server connection of the MS SQL tests and the statistics they share: top
 *                 applications, the sp_monitor counters, database and log space.
 */
public class MsSqlDbStats
{
	private String host, port, db, user, pw, domain, instance, ssl;
	private boolean debug, ntlmv2;
	private int numberOfProcessors = 1;
	private Connection conn;

	public boolean dbccUpdate = false;
	public String[] dbNames = new String[0];
	private String excludeDb = "";
	/** database -> [log size MB, log used MB, log used %] of the last executeLogSpace. */
	private Hashtable logSpace = new Hashtable();
	/** database -> [data size MB, data used MB] of the last executeDbSpace. */
	private Hashtable dbSpace = new Hashtable();
	/** database -> its data files (see getDbSpacedetails) of the last executeDbSpace. */
	private Hashtable dbFiles = new Hashtable();
	private Hashtable logTable;
	/** The counters of the previous and the last monitor run: cpu_busy, io_busy, idle, pack_received, pack_sent, packet_errors, total_read, total_write, total_errors, time ms. */
	private double[] prevMonitor, lastMonitor;

	public MsSqlDbStats(String host, String port, String db, String user, String pw, String domain, String instance, String ssl, boolean debug, boolean ntlmv2)
	{
		this.host = host;
		this.port = port;
		this.db = db;
		this.user = user;
		this.pw = pw;
		this.domain = domain;
		this.instance = instance;
		this.ssl = ssl;
		this.debug = debug;
		this.ntlmv2 = ntlmv2;
	}

	public MsSqlDbStats(String host, String port, String db, String user, String pw, String domain, String instance, String ssl, boolean debug, boolean ntlmv2, int numberOfProcessors)
	{
		this(host, port, db, user, pw, domain, instance, ssl, debug, ntlmv2);
		// A non-positive count becomes 1.
		this.numberOfProcessors = numberOfProcessors > 0 ? numberOfProcessors : 1;
	}

	/** Connects at once (its caller, MsSqlSpaceTest, does not call setConnection). */
	public MsSqlDbStats(String host, String port, String db, String user, String pw, String domain, String instance, String ssl, boolean ntlmv2)
	{
		this(host, port, db, user, pw, domain, instance, ssl, EgTest.debug, ntlmv2);
		setConnection();
	}

	public void setConnection()
	{
		// Closing first keeps a repeated call from leaving the earlier connection open.
		close();
		String url = ConnectionManager.establishConnection("MsSqlDbStats", host, user, pw, instance, db, port, ssl, ntlmv2, domain, debug);
		Properties props = ConnectionManager.getProperties(user, pw, domain, ntlmv2);
		conn = ConnectionManager.getConnection("MsSqlDbStats", host, url, props, debug);
	}

	public void close()
	{
		JdbcHelper.closeQuietly(conn);
		conn = null;
	}

	/** The rows of the query as texts of the columns joined by delim (NULL as "null"), at most max rows (all if max < 0); null on failure. */
	public ArrayList executeQuery(String sql, String delim, int max)
	{
		if (conn == null)
			return null;
		try
		{
			return JdbcHelper.rows(conn, sql, delim, max, false);
		}
		catch (Exception e)
		{
			EgTest.configInfo.logToErrorFile("Error :", "MsSqlDbStats.executeQuery", sql + ": " + e);
			return null;
		}
	}

	private ArrayList rows(String sql)
	{
		return executeQuery(sql, "\t", -1);
	}

	private static double number(String s)
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch (Exception e)
		{
			// Null or unparsable text counts as 0.
			return 0;
		}
	}

	/** Per program of the running requests: [String program, Double requests, Double total elapsed ms, Double average elapsed ms]. */
	public ArrayList getTopApps()
	{
		ArrayList list = rows("select s.program_name, count(*), sum(r.total_elapsed_time) from sys.dm_exec_requests r"
				+ " join sys.dm_exec_sessions s on r.session_id = s.session_id where s.is_user_process = 1 group by s.program_name");
		if (list == null)
			return null;
		ArrayList apps = new ArrayList();
		for (int i = 0; i < list.size(); i++)
		{
			// The limit -1 keeps trailing empty fields, so every column index exists.
			String[] f = ((String) list.get(i)).split("\t", -1);
			double requests = number(f[1]), time = number(f[2]);
			ArrayList app = new ArrayList();
			// A NULL program name arrives as the text "null".
			app.add(f[0].equals("null") || f[0].length() == 0 ? "Unknown" : f[0]);
			app.add(new Double(requests));
			app.add(new Double(time));
			// For example, 3 requests with 900 ms in total average 300 ms.
			app.add(new Double(requests > 0 ? time / requests : 0));
			apps.add(app);
		}
		return apps;
	}

	/** The server's sp_monitor counters (the @@ globals); true once two readings give rates. */
	public boolean executeSpMonitor()
	{
		ArrayList list = rows("select @@cpu_busy, @@io_busy, @@idle, @@pack_received, @@pack_sent, @@packet_errors, @@total_read, @@total_write, @@total_errors");
		if (list == null || list.size() == 0)
			return false;
		String[] f = ((String) list.get(0)).split("\t", -1);
		// One slot per column plus a last slot for the wall-clock time in ms. getSpMonitorStats
		// reads index 9 as that time, which holds only when the nine columns come back.
		double[] now = new double[f.length + 1];
		for (int i = 0; i < f.length; i++)
			now[i] = number(f[i]);
		now[f.length] = System.currentTimeMillis();
		// Shift the readings. The first call leaves prevMonitor null and returns false, because
		// rates need two readings.
		prevMonitor = lastMonitor;
		lastMonitor = now;
		return prevMonitor != null;
	}

	public boolean executeQueryMonitor(int count, String reportingName)
	{
		return executeSpMonitor();
	}

	/** CPU busy, IO busy, idle (% of the ticks of the interval per processor), packets received, sent, packet errors, reads, writes (per second), errors. */
	public ArrayList getSpMonitorStats()
	{
		// Call only after executeSpMonitor returned true, so that both prevMonitor and lastMonitor
		// are set.
		ArrayList stats = new ArrayList();
		// The percentages are shares of the summed cpu, io and idle tick deltas. For example,
		// deltas 30, 10 and 60 give 30%, 10% and 60%.
		double ticks = 0;
		for (int i = 0; i < 3; i++)
			ticks += lastMonitor[i] - prevMonitor[i];
		double seconds = (lastMonitor[9] - prevMonitor[9]) / 1000.0;
		for (int i = 0; i < 9; i++)
		{
			// A counter that dropped between readings counts as 0, never negative.
			double delta = Math.max(0, lastMonitor[i] - prevMonitor[i]);
			if (i < 3)
				stats.add(new Double(ticks > 0 ? delta * 100 / ticks : 0));
			else if (i == 5 || i == 8)
				stats.add(new Double(delta));
			else
				stats.add(new Double(seconds > 0 ? delta / seconds : 0));
		}
		return stats;
	}

	public void setExcludeDb(String excludeDb)
	{
		// Null or "none" means exclude nothing.
		this.excludeDb = excludeDb == null || excludeDb.equalsIgnoreCase("none") ? "" : excludeDb;
	}

	private boolean excluded(String name)
	{
		// Comma-separated patterns with blanks skipped, so an empty excludeDb excludes nothing.
		String[] patterns = excludeDb.split(",");
		for (int i = 0; i < patterns.length; i++)
			if (patterns[i].trim().length() > 0 && EgTest.isMatch(name, patterns[i].trim(), true))
				return true;
		return false;
	}

	/** Log size and use of each database (the Log File(s) counters of the server); fills dbNames. */
	public boolean executeLogSpace()
	{
		ArrayList list = rows("select instance_name, counter_name, cntr_value from sys.dm_os_performance_counters"
				+ " where counter_name in ('Log File(s) Size (KB)', 'Log File(s) Used Size (KB)') and instance_name <> '_Total'");
		if (list == null)
			return false;
		Hashtable size = new Hashtable(), used = new Hashtable();
		ArrayList names = new ArrayList();
		for (int i = 0; i < list.size(); i++)
		{
			String[] f = ((String) list.get(i)).split("\t", -1);
			// Excluded databases go into neither logSpace nor dbNames.
			if (excluded(f[0]))
				continue;
			// Each database has two counter rows and is listed once, in first-seen order. Counter
			// names containing "Used" fill used, the others size. KB / 1024 gives MB, so 2048 KB
			// is 2 MB.
			if (!names.contains(f[0]))
				names.add(f[0]);
			(f[1].indexOf("Used") >= 0 ? used : size).put(f[0], new Double(number(f[2]) / 1024));
		}
		logSpace.clear();
		for (int i = 0; i < names.size(); i++)
		{
			Double s = (Double) size.get(names.get(i)), u = (Double) used.get(names.get(i));
			double sz = s == null ? 0 : s.doubleValue(), us = u == null ? 0 : u.doubleValue();
			// A missing counter counts as 0, and used % is 0 for a zero size. For example, 512 of
			// 1024 MB gives 50.
			logSpace.put(names.get(i), new double[] {sz, us, sz > 0 ? us * 100 / sz : 0});
		}
		// executeLogSpace and executeDbSpace both replace dbNames, so the last one run wins.
		dbNames = (String[]) names.toArray(new String[0]);
		return true;
	}

	/** database -> Double log file size MB of the instance's databases. */
	public Hashtable getLogFile(String instance)
	{
		Hashtable logFile = new Hashtable();
		for (java.util.Enumeration e = logSpace.keys(); e.hasMoreElements();)
		{
			Object name = e.nextElement();
			logFile.put(name, new Double(((double[]) logSpace.get(name))[0]));
		}
		return logFile;
	}

	public void setLogTable(Hashtable logTable)
	{
		this.logTable = logTable;
	}

	/** productSeries: the server's product version (SERVERPROPERTY('ProductVersion')), productLevel, edition. */
	public HashMap getVersion(boolean refresh)
	{
		ArrayList list = rows("select SERVERPROPERTY('ProductVersion'), SERVERPROPERTY('ProductLevel'), SERVERPROPERTY('Edition')");
		HashMap version = new HashMap();
		if (list != null && list.size() > 0)
		{
			String[] f = ((String) list.get(0)).split("\t", -1);
			version.put("productSeries", f[0]);
			version.put("productLevel", f[1]);
			version.put("edition", f[2]);
		}
		return version;
	}

	/**
	 * Data file size and use of each online database; fills dbNames. FILEPROPERTY works in the current database
	 * only, so each database's sys.database_files is read over a connection to that database.
	 */
	public boolean executeDbSpace()
	{
		ArrayList list = rows("select name from sys.databases where state = 0 order by name");
		if (list == null)
			return false;
		ArrayList names = new ArrayList();
		dbSpace.clear();
		dbFiles.clear();
		for (int i = 0; i < list.size(); i++)
		{
			String name = (String) list.get(i);
			if (excluded(name))
				continue;
			// FILEPROPERTY needs the database as its current one, so each database gets its own
			// short-lived connection, closed before its rows are parsed.
			MsSqlDbStats other = new MsSqlDbStats(host, port, name, user, pw, domain, instance, ssl, debug, ntlmv2);
			other.setConnection();
			// Sizes are in 8 KB pages, so 1280 pages is 10 MB. A negative max_size is kept as -1
			// (unlimited). Only data files (type 0) are read.
			ArrayList files = other.rows("select name, physical_name, cast(size as float) * 8 / 1024,"
					+ " cast(FILEPROPERTY(name, 'SpaceUsed') as float) * 8 / 1024,"
					+ " case when max_size < 0 then -1 else cast(max_size as float) * 8 / 1024 end"
					+ " from sys.database_files where type = 0");
			other.close();
			// A database whose query fails is left out of dbSpace, dbFiles and dbNames.
			if (files == null)
				continue;
			double size = 0, used = 0;
			ArrayList details = new ArrayList();
			for (int j = 0; j < files.size(); j++)
			{
				String[] f = ((String) files.get(j)).split("\t", -1);
				size += number(f[2]);
				used += number(f[3]);
				ArrayList values = new ArrayList();
				values.add(new Double(number(f[2])));
				// Free MB is total minus used.
				values.add(new Double(number(f[2]) - number(f[3])));
				values.add(new Double(number(f[4])));
				Hashtable file = new Hashtable();
				file.put(f[1], values);
				details.add(file);
			}
			names.add(name);
			dbSpace.put(name, new double[] {size, used});
			dbFiles.put(name, details);
		}
		dbNames = (String[]) names.toArray(new String[0]);
		return true;
	}

	/** database -> ArrayList of Hashtable data file -> [Double total MB, Double free MB, Double max size MB (-1 unlimited)] of the last executeDbSpace. */
	public Hashtable getDbSpacedetails()
	{
		// The clone is shallow, so the per-database lists are shared with this object.
		return (Hashtable) dbFiles.clone();
	}

	/** [data size MB, data used MB, data used %, log size MB, log used MB, log used %] of a database (-5 if not known). */
	public ArrayList getDbSpaceStats(String name)
	{
		ArrayList stats = new ArrayList();
		double[] data = (double[]) dbSpace.get(name);
		double[] log = (double[]) logSpace.get(name);
		// Without a counter reading, fall back to the log size from logTable, with used and used %
		// unknown.
		if (log == null && logTable != null && logTable.get(name) != null)
			log = new double[] {((Double) logTable.get(name)).doubleValue(), -5, -5};
		stats.add(new Double(data == null ? -5 : data[0]));
		stats.add(new Double(data == null ? -5 : data[1]));
		// Unknown when there are no data figures or the size is 0, which also avoids dividing by
		// 0.
		stats.add(new Double(data == null || data[0] <= 0 ? -5 : data[1] * 100 / data[0]));
		for (int i = 0; i < 3; i++)
			stats.add(new Double(log == null ? -5 : log[i]));
		return stats;
	}
}
