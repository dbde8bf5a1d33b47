import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 *  Title        : DB2JdbcHelper.java
 *  Description  : JDBC (IBM JCC type 4) connection of the DB2 tests and the version checks.
 */
public class DB2JdbcHelper extends JdbcHelper
{
	public DB2JdbcHelper(String host, String port, String user, String pw, String db)
	{
		super("DB2JdbcHelper", "jdbc:db2://" + host + ":" + port + "/" + db, user, pw);
	}

	/** The major version of the DB2 server (service level "DB2 v10.5.0.1"), 0 if unknown. */
	public int getDb2MajorVersion(Connection conn)
	{
		String level = getServiceLevel(conn);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.").matcher(level == null ? "" : level);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	/** The service level of the DB2 server (SYSIBMADM.ENV_INST_INFO, "DB2 v10.5.0.1"), null if it cannot be read. */
	public String getServiceLevel(Connection conn)
	{
		Statement st = null;
		ResultSet rs = null;
		try
		{
			st = conn.createStatement();
			rs = st.executeQuery("SELECT SERVICE_LEVEL FROM SYSIBMADM.ENV_INST_INFO");
			// Only the first row is read. Null is returned when there is no row or the query
			// fails.
			if (rs.next())
				return rs.getString(1);
		}
		catch (Exception e)
		{
			EgTest.configInfo.logToErrorFile("Error :", "DB2JdbcHelper.getServiceLevel", e.toString());
		}
		finally
		{
			closeResultSet(rs);
			closeStatement(st);
		}
		return null;
	}

	/** The table space snapshot table function of the server: SNAPSHOT_TBS_CFG on v8, else SNAP_GET_TBS. */
	public String getTbsSnapshotFunction(Connection conn)
	{
		// An unknown version (0) also picks SNAPSHOT_TBS_CFG, since 0 <= 8.
		return getDb2MajorVersion(conn) <= 8 ? "SNAPSHOT_TBS_CFG" : "SNAP_GET_TBS";
	}

	public void closeStatement(Statement st)
	{
		closeQuietly(st);
	}

	public void closeResultSet(ResultSet rs)
	{
		closeQuietly(rs);
	}

	public void closeConnection(Connection conn)
	{
		closeQuietly(conn);
	}
}
