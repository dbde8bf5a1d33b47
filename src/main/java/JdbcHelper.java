import com.eg.*;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/*
 *  Title        : JdbcHelper.java
 *  Description  : The JDBC plumbing the database helpers share: a connection to one URL (DB2JdbcHelper,
 *                 InformixDbHelper), quiet closing, and query rows as delimited texts (MsSqlDbStats, SybDbStats).
 */
public class JdbcHelper
{
	private final String name, url, user, pw;

	/** name: the source of the error log line of a failed connection. */
	protected JdbcHelper(String name, String url, String user, String pw)
	{
		this.name = name;
		this.url = url;
		this.user = user;
		this.pw = pw;
	}

	/**
	 * Returns null when connecting fails, so callers must check for it. The log line holds the URL
	 * and the exception but not the password.
	 */
	public Connection getConnection()
	{
		try
		{
			return DriverManager.getConnection(url, user, pw);
		}
		catch (Exception e)
		{
			EgTest.configInfo.logToErrorFile("Error :", name, "Could not connect to " + url + ": " + e);
			return null;
		}
	}

	/** Closes a result set, statement or connection, if there is one; failures are ignored. */
	public static void closeQuietly(AutoCloseable c)
	{
		try
		{
			if (c != null)
				c.close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The rows of the query, each the texts of its columns (trimmed) joined by delim, NULL as "null" (and blank
	 * too if blankAsNull); at most max rows, all if max &lt; 0.
	 */
	public static ArrayList rows(Connection conn, String sql, String delim, int max, boolean blankAsNull) throws SQLException
	{
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		int columns = rs.getMetaData().getColumnCount();
		ArrayList rows = new ArrayList();
		// A max of 0 gives no rows. rs.next() runs before the size check, so the cursor moves one
		// row past the last row kept.
		while (rs.next() && (max < 0 || rows.size() < max))
		{
			StringBuffer row = new StringBuffer();
			for (int i = 1; i <= columns; i++)
			{
				String value = rs.getString(i);
				// && binds tighter than ||, so a blank value becomes "null" only when blankAsNull
				// is set. Otherwise "  " gives "" and " abc " gives "abc".
				row.append(i > 1 ? delim : "").append(value == null || blankAsNull && value.trim().length() == 0 ? "null" : value.trim());
			}
			rows.add(row.toString());
		}
		rs.close();
		st.close();
		return rows;
	}
}
