import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

/*
 *  Title        : IBMDb2ConfigBase.java
 *  Description  : Base of the DB2 configuration tests: reads the database manager configuration
 *                 (SYSIBMADM.DBMCFG) into datacoll, parameter name -> value.
 *                 Parameters: -host -port -user -password -database.
 */
public class IBMDb2ConfigBase extends GenericTest
{
	public String db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName;
	/** Position of the version in the service level text ("DB2 v10.5.0.1": 1, after "DB2"). */
	public int index = 1;
	public Hashtable datacoll = new Hashtable();

	public IBMDb2ConfigBase(String[] args)
	{
		super(args);
		db2DbHost = targetHost;
		db2DbPort = portNo;
		db2UserName = getValueForParam("user");
		db2Password = getValueForParam("password");
		db2DbName = getValueForParam("database");
	}

	/** The server's version as major.minor (10.5), -1 if it cannot be read. */
	public double getDb2Version(String host, String port, String user, String pw, String db, int index)
	{
		DB2JdbcHelper helper = new DB2JdbcHelper(host, port, user, pw, db);
		Connection conn = helper.getConnection();
		// No connection gives -1, the same as an unreadable service level.
		if (conn == null)
			return -1;
		String level = helper.getServiceLevel(conn);
		helper.closeConnection(conn);
		if (level == null)
			return -1;
		try
		{
			String version = level.trim().split("\\s+")[index].replaceAll("^[vV]", "");
			String[] parts = version.split("\\.");
			return Double.parseDouble(parts[0] + (parts.length > 1 ? "." + parts[1] : ""));
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", entity, "Could not read the DB2 version: " + e);
		}
		return -1;
	}

	/** Reads the database manager configuration into datacoll; false if it cannot. */
	public boolean computeValues()
	{
		DB2JdbcHelper helper = new DB2JdbcHelper(db2DbHost, db2DbPort, db2UserName, db2Password, db2DbName);
		Connection conn = helper.getConnection();
		if (conn == null)
			return false;
		Statement st = null;
		ResultSet rs = null;
		try
		{
			st = conn.createStatement();
			rs = st.executeQuery("SELECT NAME, VALUE FROM SYSIBMADM.DBMCFG");
			// Cleared only after the query has run, so a failed query leaves the previous values
			// in place.
			datacoll.clear();
			while (rs.next())
				if (rs.getString(2) != null)
					datacoll.put(rs.getString(1).trim().toLowerCase(), rs.getString(2).trim());
			return true;
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", entity, "Could not read the DB2 configuration: " + e);
			return false;
		}
		finally
		{
			helper.closeResultSet(rs);
			helper.closeStatement(st);
			helper.closeConnection(conn);
		}
	}

	/** The value, else the default, else "-". */
	public String checkNull(String value, String defaultValue)
	{
		// Blank counts as missing; a present value comes back trimmed.
		if (value == null || value.trim().length() == 0)
			return defaultValue == null ? "-" : defaultValue;
		return value.trim();
	}
}
