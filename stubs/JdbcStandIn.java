import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stands in for the database servers the agent monitors and for their JDBC drivers: Oracle (thin),
 * MS SQL Server (jTDS, Microsoft), Sybase ASE (jTDS), IBM DB2 (JCC), Informix (SQLI) and SAP HANA.
 * It accepts those drivers' URLs (jdbc:oracle:, jdbc:jtds:, jdbc:sqlserver:, jdbc:db2:,
 * jdbc:informix-sqli:, jdbc:sap:) when a fixture folder is set (system property eg.jdbc.fixtures, else
 * environment EG_JDBC_FIXTURES), ignores host and port and takes the database name of the URL (Oracle
 * SID or service, MS SQL/DB2/Informix database; master, sysmaster or HANA if none). Each connection
 * gets a fresh in-memory H2 database in the vendor's compatibility mode (Oracle, MSSQLServer for MS SQL
 * and Sybase, DB2, PostgreSQL for Informix) filled by the script <folder>/<database>.sql that a person
 * writes: tables or views named like the vendor's system views (v$sysstat, sys.dm_os_sys_info,
 * master.sysprocesses ...) with their rows, and CREATE USER <user> PASSWORD '<pw>' ADMIN for the
 * accounts that may log in (H2 checks the password). The caller's SQL runs over those rows; only
 * constructs H2 cannot parse are rewritten (Oracle SELECT UNIQUE, outer join a, (subquery) b WHERE x = y (+)
 * -> a LEFT OUTER JOIN (subquery) b ON x = y, integer literal division; cross-database names master..x /
 * msdb.dbo.x -> schema master / msdb; CONVERT(varchar, date,
 * style) -> FORMATDATETIME; @@name and SERVERPROPERTY(name) read the table serverproperty(name, value);
 * the dynamic management functions sys.dm_x(args) -> the table sys.dm_x; DB_NAME(id) reads sys.databases (else master.sysdatabases),
 * SUSER_NAME(suid) master.syslogins; FILEPROPERTY(file, property) reads the column named like the property (spaceused) of sys.database_files;
 * DB2 TABLE(f(args)) -> the table f, CURRENT SERVER -> SERVERPROPERTY('CURRENT SERVER'); Informix FIRST n,
 * the OUTER of a FROM list (an inner join then: fixture rows must match), EXTEND(x, YEAR TO MINUTE) ->
 * FORMATDATETIME; DBINFO('UTC_TO_DATETIME', n) is a function),
 * and result columns are also found by labels that differ in blanks or case ("MAXBYTES/1024"). Oracle NUMBER
 * texts (getString of a DECIMAL) come without trailing zeros, as the Oracle driver gives them.
 * Oracle's TO_NUMBER, SUBSTRB and INSTRB are added as functions.
 */
public class JdbcStandIn implements Driver
{
	private static final String[][] VENDORS = {{"jdbc:oracle:", "Oracle", "ORCL"}, {"jdbc:jtds:", "MSSQLServer", "master"},
			{"jdbc:sqlserver:", "MSSQLServer", "master"}, {"jdbc:db2:", "DB2", "SAMPLE"},
			{"jdbc:informix-sqli:", "PostgreSQL", "sysmaster"}, {"jdbc:sap:", "REGULAR", "HANA"}};
	/** T-SQL CONVERT date styles. */
	private static final java.util.Map<String, String> STYLES = java.util.Map.of("101", "MM/dd/yyyy", "108", "HH:mm:ss",
			"112", "yyyyMMdd", "113", "dd MMM yyyy HH:mm:ss:SSS", "120", "yyyy-MM-dd HH:mm:ss", "121", "yyyy-MM-dd HH:mm:ss.SSS");
	private static final AtomicInteger count = new AtomicInteger();

	static
	{
		try
		{
			DriverManager.registerDriver(new JdbcStandIn());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	private static String fixtures()
	{
		String dir = System.getProperty("eg.jdbc.fixtures");
		return dir != null ? dir : System.getenv("EG_JDBC_FIXTURES");
	}

	private static String[] vendor(String url)
	{
		if (url != null && fixtures() != null)
			for (String[] v : VENDORS)
				if (url.startsWith(v[0]))
					return v;
		return null;
	}

	public boolean acceptsURL(String url)
	{
		return vendor(url) != null;
	}

	/** The database the URL names: SERVICE_NAME=, SID=, databaseName=, else the path after host:port, else the last part. */
	static String database(String url, String[] vendor, Properties info)
	{
		if (info != null && info.getProperty("databaseName") != null)
			return info.getProperty("databaseName");
		String rest = url.substring(vendor[0].length());
		Matcher m = Pattern.compile("(?i)(?:SERVICE_NAME|SID|databaseName|database)\\s*=\\s*([\\w$#.]+)").matcher(rest);
		if (m.find())
			return m.group(1);
		m = Pattern.compile("//[^/]*/([^;:/?]+)").matcher(rest);
		if (m.find())
			return m.group(1);
		if (rest.indexOf('@') >= 0)
		{
			m = Pattern.compile("[:/]([^:/;?]+)$").matcher(rest.substring(rest.indexOf('@') + 1));
			if (m.find())
				return m.group(1);
		}
		return vendor[2];
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		String[] vendor = vendor(url);
		if (vendor == null)
			return null;
		String db = database(url, vendor, info);
		File script = new File(fixtures(), db + ".sql");
		if (!script.exists())
			throw new SQLException("Database " + db + " not found (no " + script + ")", "08004");
		String mem = "jdbc:h2:mem:standin" + count.incrementAndGet() + ";MODE=" + vendor[1]
				+ ";NON_KEYWORDS=VALUE,KEY,USER,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
		Connection admin = DriverManager.getConnection(mem, "standin_sa", "");
		try
		{
			Statement st = admin.createStatement();
			for (String f : new String[] {"TO_NUMBER", "SUBSTRB", "INSTRB", "SERVERPROPERTY", "FILEPROPERTY", "SUSER_NAME", "DBINFO", "DB_NAME"})
				st.execute("CREATE ALIAS IF NOT EXISTS " + f + " FOR 'JdbcStandIn." + f.toLowerCase() + "'");
			st.execute("RUNSCRIPT FROM '" + script.getPath().replace("'", "''") + "'");
			st.close();
			String user = info == null ? null : info.getProperty("user");
			String password = info == null ? null : info.getProperty("password");
			Connection conn = DriverManager.getConnection(mem, user == null ? "" : user, password == null ? "" : password);
			return (Connection) wrap(Connection.class, conn, vendor[1]);
		}
		finally
		{
			admin.close();
		}
	}

	public static java.math.BigDecimal to_number(String s)
	{
		return s == null || s.trim().length() == 0 ? null : new java.math.BigDecimal(s.trim());
	}

	public static String substrb(String s, int from, Integer length)
	{
		if (s == null)
			return null;
		int start = from > 0 ? from - 1 : Math.max(0, s.length() + from);
		if (start >= s.length())
			return null;
		return length == null ? s.substring(start) : s.substring(start, Math.min(s.length(), start + length));
	}

	/** MS SQL SERVERPROPERTY(name) and the server globals @@name: the value of the row of the table serverproperty(name, value). */
	public static String serverproperty(Connection conn, String name) throws SQLException
	{
		java.sql.PreparedStatement st = conn.prepareStatement("select value from serverproperty where lower(name) = lower(?)");
		st.setString(1, name);
		ResultSet rs = st.executeQuery();
		String value = rs.next() ? rs.getString(1) : null;
		st.close();
		return value;
	}

	/** MS SQL FILEPROPERTY(file, property) of a file of the current database: column <property> of its row of sys.database_files. */
	public static String fileproperty(Connection conn, String file, String property) throws SQLException
	{
		if (property == null || !property.matches("\\w+"))
			return null;
		java.sql.PreparedStatement st = conn.prepareStatement("select " + property + " from sys.database_files where name = ?");
		st.setString(1, file);
		ResultSet rs = st.executeQuery();
		String value = rs.next() ? rs.getString(1) : null;
		st.close();
		return value;
	}

	/** Sybase / MS SQL SUSER_NAME(suid): the login name of the row of master.syslogins. */
	public static String suser_name(Connection conn, Integer suid) throws SQLException
	{
		java.sql.PreparedStatement st = conn.prepareStatement("select name from master.syslogins where suid = ?");
		st.setObject(1, suid);
		ResultSet rs = st.executeQuery();
		String value = rs.next() ? rs.getString(1) : null;
		st.close();
		return value;
	}

	/** Informix DBINFO('UTC_TO_DATETIME', seconds): the time of seconds since 1970. */
	public static java.sql.Timestamp dbinfo(String what, Long seconds)
	{
		return "UTC_TO_DATETIME".equalsIgnoreCase(what) && seconds != null ? new java.sql.Timestamp(seconds * 1000) : null;
	}

	/** MS SQL / Sybase DB_NAME(database_id): the name of the row of sys.databases (MS SQL), else of master.sysdatabases (Sybase). */
	public static String db_name(Connection conn, Integer id) throws SQLException
	{
		java.sql.PreparedStatement st;
		try
		{
			st = conn.prepareStatement("select name from sys.databases where database_id = ?");
		}
		catch (SQLException e)
		{
			st = conn.prepareStatement("select name from master.sysdatabases where dbid = ?");
		}
		st.setObject(1, id);
		ResultSet rs = st.executeQuery();
		String value = rs.next() ? rs.getString(1) : null;
		st.close();
		return value;
	}

	public static int instrb(String s, String sub)
	{
		return s == null || sub == null ? 0 : s.indexOf(sub) + 1;
	}

	/** The caller's SQL with only the constructs H2 cannot parse rewritten. */
	static String rewrite(String sql, String mode)
	{
		if (sql == null)
			return null;
		if (mode.equals("Oracle"))
		{
			sql = sql.replaceAll("(?i)\\bSELECT\\s+UNIQUE\\b", "SELECT DISTINCT");
			sql = sql.replaceAll("(?i),\\s*(\\((?:[^()]|\\([^()]*\\))*+\\)(?:\\s+\\w+)?)\\s+WHERE\\s+([\\w.$#]+\\s*=\\s*[\\w.$#]+)\\s*\\(\\s*\\+\\s*\\)", " LEFT OUTER JOIN $1 ON $2");
			sql = sql.replaceAll("(?<![\\w.'])(\\d+)(\\s*/\\s*\\(*\\s*\\d)", "$1.0$2");
		}
		else if (mode.equals("MSSQLServer"))
		{
			sql = sql.replaceAll("(?i)\\b(\\w+)\\.(?:dbo)?\\.(\\w+)", "$1.$2");
			sql = sql.replaceAll("@@(\\w+)", "SERVERPROPERTY('@@$1')");
			sql = sql.replaceAll("(?i)\\b(sys\\.dm_\\w+)\\s*\\([^()]*\\)", "$1");
			Matcher m = Pattern.compile("(?i)CONVERT\\s*\\(\\s*N?VARCHAR\\s*(?:\\(\\s*\\d+\\s*\\))?\\s*,\\s*([\\w.]+(?:\\(\\s*\\))?)\\s*,\\s*(\\d+)\\s*\\)").matcher(sql);
			StringBuffer out = new StringBuffer();
			while (m.find())
			{
				String format = STYLES.get(m.group(2));
				m.appendReplacement(out, Matcher.quoteReplacement(format == null ? m.group() : "FORMATDATETIME(" + m.group(1) + ", '" + format + "')"));
			}
			sql = m.appendTail(out).toString();
		}
		else if (mode.equals("DB2"))
			sql = sql.replaceAll("(?i)\\bCURRENT\\s+SERVER\\b", "SERVERPROPERTY('CURRENT SERVER')").replaceAll("(?i)\\bTABLE\\s*\\(\\s*([\\w.]+)\\s*\\([^()]*\\)\\s*\\)", "$1");
		else if (mode.equals("PostgreSQL"))
		{
			sql = sql.replaceAll("(?is)\\bSELECT\\s+FIRST\\s+(\\d+)\\b(.*)$", "SELECT $2 LIMIT $1");
			sql = sql.replaceAll("(?i),\\s*OUTER\\s+", ", ");
			Matcher m = Pattern.compile("(?i)\\bEXTEND\\s*\\((.*?),\\s*(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND)\\s+TO\\s+(YEAR|MONTH|DAY|HOUR|MINUTE|SECOND)\\s*\\)").matcher(sql);
			StringBuffer out = new StringBuffer();
			while (m.find())
			{
				String units = "YEAR MONTH DAY HOUR MINUTE SECOND", formats = "yyyy|-MM|-dd| HH|:mm|:ss";
				int from = java.util.Arrays.asList(units.split(" ")).indexOf(m.group(2).toUpperCase());
				int to = java.util.Arrays.asList(units.split(" ")).indexOf(m.group(3).toUpperCase());
				String format = String.join("", java.util.Arrays.asList(formats.split("\\|")).subList(from, to + 1)).replaceAll("^[-: ]", "");
				m.appendReplacement(out, Matcher.quoteReplacement("FORMATDATETIME(" + m.group(1) + ", '" + format + "')"));
			}
			sql = m.appendTail(out).toString();
		}
		return sql;
	}

	private static Object wrap(Class type, Object target, String mode)
	{
		return Proxy.newProxyInstance(JdbcStandIn.class.getClassLoader(), new Class[] {type}, new Handler(target, mode));
	}

	private static class Handler implements InvocationHandler
	{
		final Object target;
		final String mode;

		Handler(Object target, String mode)
		{
			this.target = target;
			this.mode = mode;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (args != null && args.length > 0 && args[0] instanceof String && !(target instanceof ResultSet))
				args[0] = rewrite((String) args[0], mode);
			Object result;
			try
			{
				result = method.invoke(target, args);
			}
			catch (InvocationTargetException e)
			{
				if (!(target instanceof ResultSet && args != null && args.length > 0 && args[0] instanceof String))
					throw e.getCause();
				int index = column((ResultSet) target, (String) args[0]);
				if (index < 1)
					throw e.getCause();
				Class[] types = method.getParameterTypes().clone();
				types[0] = int.class;
				args[0] = Integer.valueOf(index);
				try
				{
					result = target.getClass().getMethod(method.getName(), types).invoke(target, args);
				}
				catch (InvocationTargetException again)
				{
					throw again.getCause();
				}
			}
			if (result != null && mode.equals("Oracle") && target instanceof ResultSet && method.getName().equals("getString"))
			{
				Object value = ((ResultSet) target).getObject(args[0] instanceof Integer ? (Integer) args[0] : column((ResultSet) target, (String) args[0]));
				if (value instanceof java.math.BigDecimal)
					result = ((java.math.BigDecimal) value).stripTrailingZeros().toPlainString();
			}
			Class type = method.getReturnType();
			if (result != null && (type == Statement.class || type == java.sql.PreparedStatement.class
					|| type == java.sql.CallableStatement.class || type == ResultSet.class))
				return wrap(type, result, mode);
			return result;
		}

		/** The column whose label equals the given one ignoring blanks and case, 0 if none. */
		static int column(ResultSet rs, String label) throws SQLException
		{
			String want = label.replaceAll("\\s", "");
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++)
				if (md.getColumnLabel(i).replaceAll("\\s", "").equalsIgnoreCase(want))
					return i;
			return 0;
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
