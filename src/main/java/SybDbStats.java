import com.eg.*;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Properties;

/*
 *  Title        : SybDbStats.java
 *  Description  : A Sybase ASE connection (jTDS) of the Sybase tests: queries, application and blocker details.
 */
public class SybDbStats
{
	private Connection conn;

	/**
	 * A failed connect is logged and leaves conn null. executeQuery then returns null, so callers
	 * see the failure as a null result.
	 */
	public SybDbStats(String host, String port, String db, String user, String pw)
	{
		Properties props = new Properties();
		props.put("user", user == null ? "" : user);
		props.put("password", pw == null ? "" : pw);
		String url = "jdbc:jtds:sybase://" + host + ":" + port + "/" + db;
		try
		{
			conn = DriverManager.getConnection(url, props);
		}
		catch (Exception e)
		{
			EgTest.configInfo.logToErrorFile("Error :", "SybDbStats", "Could not connect to " + url + ": " + e);
		}
	}

	/** The rows of the query, the texts of the columns joined by delim (NULL and blank, which ASE stores for '', as "null": callers count the fields); null on failure. */
	public ArrayList executeQuery(String sql, String delim)
	{
		if (conn == null)
			return null;
		try
		{
			return JdbcHelper.rows(conn, sql, delim, -1, true);
		}
		catch (Exception e)
		{
			EgTest.configInfo.logToErrorFile("Error :", "SybDbStats.executeQuery", sql + ": " + e);
			return null;
		}
	}

	/** Rows of typed values: the columns whose index is in numbers as Double, the others as String. */
	private ArrayList typedRows(String sql, int[] numbers)
	{
		// Tab-joined so that ';' inside values does not split fields. Splitting with -1 keeps
		// trailing empty fields, so every row keeps its column count.
		ArrayList rows = executeQuery(sql, "\t");
		if (rows == null)
			return null;
		ArrayList typed = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
		{
			String[] f = ((String) rows.get(i)).split("\t", -1);
			ArrayList row = new ArrayList();
			for (int j = 0; j < f.length; j++)
			{
				boolean number = false;
				for (int k = 0; k < numbers.length; k++)
					number |= numbers[k] == j;
				if (!number)
					row.add(f[j]);
				else
				{
					double d;
					try
					{
						d = Double.parseDouble(f[j]);
					}
					catch (Exception e)
					{
						// A value that does not parse, such as "null", becomes -5.
						d = -5;
					}
					row.add(new Double(d));
				}
			}
			typed.add(row);
		}
		return typed;
	}

	/** The user processes: [spid, login, host, program (the descriptor SybAppsTest_DD matches), Double cpu, Double physical io, Double memory usage, command]. */
	public ArrayList getAppDetails()
	{
		// Uses the same spid > 15 and non-empty program_name filter as SybAppsTest's summary, and
		// the same varchar(64) program name.
		return typedRows("SELECT convert(varchar(10), p.spid), suser_name(p.suid), p.hostname, convert(varchar(64), p.program_name),"
				+ " p.cpu, p.physical_io, p.memusage, p.cmd FROM master.dbo.sysprocesses p WHERE p.spid > 15 and p.program_name != ''"
				+ " ORDER BY p.program_name", new int[] {4, 5, 6});
	}

	/** The processes that block others: [spid, login, host, program, Double processes blocked, Double seconds the oldest waits]. */
	public ArrayList getBlockers()
	{
		// Self-join: each waiting process w counts once toward its blocker b. For example, spid 20
		// blocking two processes that have waited 5 and 12 seconds gives count 2 and max 12.
		return typedRows("SELECT convert(varchar(10), b.spid), suser_name(b.suid), b.hostname, b.program_name, count(*), max(w.time_blocked)"
				+ " FROM master.dbo.sysprocesses b, master.dbo.sysprocesses w WHERE w.blocked = b.spid"
				+ " GROUP BY b.spid, b.suid, b.hostname, b.program_name", new int[] {4, 5});
	}

	public void close()
	{
		// conn is cleared so a later executeQuery returns null instead of using a closed
		// connection.
		JdbcHelper.closeQuietly(conn);
		conn = null;
	}
}
