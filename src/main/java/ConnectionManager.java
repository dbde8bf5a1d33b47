import com.eg.*;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/*
 *  Title        : ConnectionManager.java
 *  Description  : JDBC connections of the database tests (Oracle, Oracle RAC, MS SQL Server, SAP HANA)
 *                 and the Oracle version / Data Guard checks. Every method returns null (false) on failure
 *                 after logging it; callers check.
 */
public class ConnectionManager
{
	/** "reportingName:sid" -> [Integer major version, "true" if a container database root, "true" if multitenant]. */
	private static Hashtable<String, ArrayList<Object>> oracleVersions = new Hashtable<String, ArrayList<Object>>();

	/**
	 * Errors always go to the error file. The stack trace is printed only in debug mode and only
	 * when there is an exception.
	 */
	private static void log(String entity, String msg, Exception e)
	{
		EgTest.configInfo.logToErrorFile("Error :", entity + ".ConnectionManager", msg + (e == null ? "" : ": " + e));
		if (EgTest.debug && e != null)
			e.printStackTrace();
	}

	/**
	 * Returns null instead of throwing, after logging the failure.
	 */
	private static Connection connect(String entity, String url, Properties props, boolean debug)
	{
		try
		{
			if (debug)
				System.out.println(entity + ": connecting to " + url);
			return DriverManager.getConnection(url, props);
		}
		catch (Exception e)
		{
			log(entity, "Could not connect to " + url, e);
			return null;
		}
	}

	/**
	 * Null user or password becomes an empty string, because Properties, being a Hashtable, throws
	 * on a null value.
	 */
	private static Properties credentials(String user, String pw)
	{
		Properties props = new Properties();
		props.put("user", user == null ? "" : user);
		props.put("password", pw == null ? "" : pw);
		return props;
	}

	/**
	 * IPv6 literals are bracketed so the colon before the port stays unambiguous, e.g. "::1"
	 * becomes "[::1]". Bracketed hosts, hostnames, IPv4 addresses and null pass through unchanged.
	 */
	private static String hostPart(String host)
	{
		return host != null && host.indexOf(':') >= 0 && !host.startsWith("[") ? "[" + host + "]" : host;
	}

	/** Oracle connection to the instance of the SID. */
	public static Connection getConnection(String entity, String host, String port, String sid, String user, String pw, boolean debug)
	{
		// The "@host:port:sid" form targets an instance by SID.
		return connect(entity, "jdbc:oracle:thin:@" + hostPart(host) + ":" + port + ":" + sid, credentials(user, pw), debug);
	}

	/** Oracle connection to the service of that name (a pluggable database of a 12c multitenant database). */
	public static Connection getOraServiceConn(String entity, String host, String port, String sid, String user, String pw, boolean debug)
	{
		// The "@//host:port/name" form targets a service name instead of a SID.
		return connect(entity, "jdbc:oracle:thin:@//" + hostPart(host) + ":" + port + "/" + sid, credentials(user, pw), debug);
	}

	/** Oracle RAC connection: to the service serviceName if service, else to the instance of the SID. */
	public static Connection getOraClstrConn(String entity, String host, String port, String sid, boolean service, String serviceName, String user, String pw, boolean debug)
	{
		return getOraClstrConn(entity, host, port, sid, service, serviceName, credentials(user, pw), debug);
	}

	/**
	 * Takes prepared driver properties, so callers can add entries beyond user and password.
	 */
	public static Connection getOraClstrConn(String entity, String host, String port, String sid, boolean service, String serviceName, Properties props, boolean debug)
	{
		String url = service ? "jdbc:oracle:thin:@//" + hostPart(host) + ":" + port + "/" + serviceName
				: "jdbc:oracle:thin:@" + hostPart(host) + ":" + port + ":" + sid;
		return connect(entity, url, props, debug);
	}

	/** SAP HANA connection. */
	public static Connection getConnection(String entity, String host, String port, String user, String pw, boolean debug)
	{
		return connect(entity, "jdbc:sap://" + hostPart(host) + ":" + port, credentials(user, pw), debug);
	}

	/** [Integer major version, "true" if connected to the root of a container database, "true" if multitenant]; null on failure. */
	public static ArrayList<Object> checkOracleVersion(String entity, String host, String port, String sid, String user, String pw, boolean debug)
	{
		Connection conn = getConnection(entity, host, port, sid, user, pw, debug);
		if (conn == null)
			return null;
		try
		{
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("select version from v$instance");
			// The major version is the text before the first dot, e.g. "19.3.0.0.0" gives 19. No
			// row gives 0, which skips the multitenant checks. A non-numeric version throws and
			// returns null.
			int major = rs.next() ? Integer.parseInt(rs.getString(1).trim().split("\\.")[0]) : 0;
			rs.close();
			boolean multitenant = false, root = false;
			// The cdb column is queried only from major version 12 on.
			if (major >= 12)
			{
				rs = st.executeQuery("select cdb from v$database");
				multitenant = rs.next() && "YES".equalsIgnoreCase(rs.getString(1));
				rs.close();
				if (multitenant)
				{
					// v$containers shows the root and all PDBs in the root, only itself in a PDB
					rs = st.executeQuery("select count(*) from v$containers where name = 'CDB$ROOT'");
					root = rs.next() && rs.getInt(1) > 0;
					rs.close();
				}
			}
			st.close();
			ArrayList<Object> version = new ArrayList<Object>();
			// Callers read this list by position. The two flags are stored as the strings "true"
			// and "false".
			version.add(Integer.valueOf(major));
			version.add(String.valueOf(root));
			version.add(String.valueOf(multitenant));
			return version;
		}
		catch (Exception e)
		{
			log(entity, "Could not find the Oracle version of " + host + ":" + port + ":" + sid, e);
			return null;
		}
		finally
		{
			// The connection is closed on every path, including failures.
			JdbcHelper.closeQuietly(conn);
		}
	}

	/** Version details cached by checkDataguardAvailability for "reportingName:sid". */
	public static ArrayList<Object> getOracleVersionDetail(String key)
	{
		return oracleVersions.get(key);
	}

	/** Finds (and caches) the Oracle version; true if the database takes part in a Data Guard configuration. */
	public static boolean checkDataguardAvailability(String entity, String host, String port, String sid, String user, String pw, boolean debug, String reportingName)
	{
		// The version is cached only when it was found, so a failed lookup leaves any earlier
		// entry for the key in place. The version check and the Data Guard row each open their own
		// connection.
		ArrayList<Object> version = checkOracleVersion(entity, host, port, sid, user, pw, debug);
		if (version != null)
			oracleVersions.put(reportingName + ":" + sid, version);
		ArrayList<Object> status = dataGuardRow(entity, host, port, sid, user, pw, debug);
		// Index 2 is database_role and index 4 is dataguard_broker. Any non-primary role counts as
		// Data Guard, while a primary counts only with the broker ENABLED. A failed read gives
		// false.
		return status != null && (!"PRIMARY".equalsIgnoreCase((String) status.get(2)) || "ENABLED".equalsIgnoreCase((String) status.get(4)));
	}

	/** "reportingName:sid" -> [name, db_unique_name, database_role, open_mode, dataguard_broker] of v$database; empty on failure. */
	public static Hashtable<String, Object> getDataGuardStatus(String entity, String host, String port, String sid, String user, String pw, boolean debug, String reportingName)
	{
		Hashtable<String, Object> status = new Hashtable<String, Object>();
		ArrayList<Object> row = dataGuardRow(entity, host, port, sid, user, pw, debug);
		if (row != null)
			status.put(reportingName + ":" + sid, row);
		return status;
	}

	private static ArrayList<Object> dataGuardRow(String entity, String host, String port, String sid, String user, String pw, boolean debug)
	{
		Connection conn = getConnection(entity, host, port, sid, user, pw, debug);
		if (conn == null)
			return null;
		try
		{
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("select name, db_unique_name, database_role, open_mode, dataguard_broker from v$database");
			// No row in v$database returns null, the same result as a failure.
			ArrayList<Object> row = null;
			if (rs.next())
			{
				row = new ArrayList<Object>();
				for (int i = 1; i <= 5; i++)
					row.add(rs.getString(i) == null ? "" : rs.getString(i).trim());
			}
			rs.close();
			st.close();
			return row;
		}
		catch (Exception e)
		{
			log(entity, "Could not read the Data Guard status of " + host + ":" + port + ":" + sid, e);
			return null;
		}
		finally
		{
			JdbcHelper.closeQuietly(conn);
		}
	}

	/** The jTDS URL of an MS SQL Server database (named instance, Windows domain, NTLMv2, SSL). */
	public static String establishConnection(String entity, String host, String user, String pw, String instance, String db, String port, String ssl, boolean ntlmv2, String domain, boolean debug)
	{
		StringBuffer url = new StringBuffer("jdbc:jtds:sqlserver://").append(hostPart(host));
		// The port is appended only when it is not null, "NULL" or blank; otherwise the driver's
		// default port is used.
		if (port != null && !port.equalsIgnoreCase("NULL") && port.trim().length() > 0)
			url.append(':').append(port.trim());
		url.append('/').append(db);
		// An instance of null, "none", "NULL" or blank names no instance.
		if (instance != null && !instance.equalsIgnoreCase("none") && !instance.equalsIgnoreCase("NULL") && instance.trim().length() > 0)
			url.append(";instance=").append(instance.trim());
		// Only "true" or "yes" request SSL.
		if (ssl != null && (ssl.equalsIgnoreCase("true") || ssl.equalsIgnoreCase("yes")))
			url.append(";ssl=request");
		if (debug)
			System.out.println(entity + ": MS SQL URL " + url);
		return url.toString();
	}

	public static Properties getProperties(String user, String pw, String domain, boolean ntlmv2)
	{
		Properties props = credentials(user, pw);
		// Domain and useNTLMv2 are set only when a real domain is given; otherwise the login uses
		// plain user and password.
		if (domain != null && !domain.equalsIgnoreCase("none") && !domain.equalsIgnoreCase("NULL") && domain.trim().length() > 0)
		{
			props.put("domain", domain.trim());
			props.put("useNTLMv2", String.valueOf(ntlmv2));
		}
		return props;
	}

	public static Connection getConnection(String entity, String host, String useoption, Properties props, boolean debug)
	{
		// useoption is the complete JDBC URL, e.g. as built by establishConnection.
		return connect(entity, useoption, props, debug);
	}

	/** True for SQL Server 2005 and later (compatibility level 90 and up; sys.databases is new in 2005). */
	public static boolean checkVersion(String entity, String host, String useoption, Properties props, boolean debug)
	{
		Connection conn = connect(entity, useoption, props, debug);
		if (conn == null)
			return false;
		try
		{
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("select compatibility_level from sys.databases where name = 'master'");
			// A compatibility level of 90 or more gives true; no row gives false.
			boolean sql2005 = rs.next() && rs.getInt(1) >= 90;
			rs.close();
			st.close();
			return sql2005;
		}
		catch (Exception e)
		{
			log(entity, "Could not find the SQL Server version of " + host, e);
			return false;
		}
		finally
		{
			JdbcHelper.closeQuietly(conn);
		}
	}
}
