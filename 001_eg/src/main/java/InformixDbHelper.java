import com.eg.*;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 *  Title        : InformixDbHelper.java
 *  Description  : JDBC (SQLI) connection of the Informix tests to the sysmaster database of a server instance.
 */
public class InformixDbHelper
{
	private String url, user, pw;

	/** host (the local host if empty, as the agent's DD calls pass none) and port of the server's listener, its INFORMIXSERVER name, user and password. */
	public InformixDbHelper(String host, String port, String instance, String user, String pw)
	{
		this.url = "jdbc:informix-sqli://" + (host == null || host.length() == 0 ? "localhost" : host) + ":" + port + "/sysmaster:INFORMIXSERVER=" + instance;
		this.user = user;
		this.pw = pw;
	}

	public Connection getConnection()
	{
		try
		{
			return DriverManager.getConnection(url, user, pw);
		}
		catch (Exception e)
		{
			EgTest.configInfo.logToErrorFile("Error :", "InformixDbHelper", "Could not connect to " + url + ": " + e);
			return null;
		}
	}

	public void closeRs(ResultSet rs)
	{
		try
		{
			if (rs != null)
				rs.close();
		}
		catch (Exception e)
		{
		}
	}

	public void closeStmt(Statement st)
	{
		try
		{
			if (st != null)
				st.close();
		}
		catch (Exception e)
		{
		}
	}

	public void closeConn(Connection conn)
	{
		try
		{
			if (conn != null)
				conn.close();
		}
		catch (Exception e)
		{
		}
	}
}
