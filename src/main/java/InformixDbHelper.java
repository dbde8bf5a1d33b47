import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/*
 *  Title        : InformixDbHelper.java
 *  Description  : JDBC (SQLI) connection of the Informix tests to the sysmaster database of a server instance.
 */
public class InformixDbHelper extends JdbcHelper
{
	/** host (the local host if empty, as the agent's DD calls pass none) and port of the server's listener, its INFORMIXSERVER name, user and password. */
	public InformixDbHelper(String host, String port, String instance, String user, String pw)
	{
		super("InformixDbHelper", "jdbc:informix-sqli://" + (host == null || host.length() == 0 ? "localhost" : host) + ":" + port + "/sysmaster:INFORMIXSERVER=" + instance, user, pw);
	}

	public void closeRs(ResultSet rs)
	{
		closeQuietly(rs);
	}

	public void closeStmt(Statement st)
	{
		closeQuietly(st);
	}

	public void closeConn(Connection conn)
	{
		closeQuietly(conn);
	}
}
