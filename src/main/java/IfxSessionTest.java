import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : IfxSessionTest.java
 *  Description  : Informix sessions of a server instance (INFORMIXSERVER), from its sysmaster database:
 *                 Current_sessions (syssessions) and Blocked_sessions (sessions waiting, sysseswts). The DD
 *                 (IfxSessionTest_DD) lists them, at most ddrowcount current sessions.
 *                 Parameters: -host -port -instance -user -password -ddrowcount.
 */
public class IfxSessionTest extends GenericTest
{
	public String instance, user, pwd;
	public int ifxSesDDRowCount = 10;

	public IfxSessionTest(String[] args)
	{
		super(args);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		try
		{
			// A missing or non-numeric ddrowcount makes the parse throw, so the default of 10 rows
			// stays in force.
			ifxSesDDRowCount = Integer.parseInt(getValueForParam("ddrowcount").trim());
		}
		catch (Exception e)
		{
		}
	}

	public void computeMeasures(Hashtable params)
	{
		InformixDbHelper helper = new InformixDbHelper(targetHost, portNo, instance, user, pwd);
		Connection conn = helper.getConnection();
		if (conn == null)
		{
			setErrorMessage("Could not connect to the Informix server " + instance);
			return;
		}
		Statement st = null;
		try
		{
			st = conn.createStatement();
			ArrayList values = new ArrayList();
			// Values are added in a fixed order, current sessions first and waiting sessions
			// second, so the measure list keeps that order.
			values.add(count(st, "SELECT COUNT(*) FROM syssessions"));
			values.add(count(st, "SELECT COUNT(*) FROM sysseswts A, syssessions B WHERE A.sid = B.sid"));
			addNewMeasure(instance, values);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "IfxSessionTest.computeMeasures", e.toString());
		}
		finally
		{
			helper.closeStmt(st);
			helper.closeConn(conn);
		}
	}

	private static String count(Statement st, String sql) throws Exception
	{
		ResultSet rs = st.executeQuery(sql);
		// An empty result reports "0" instead of failing. The result set is closed so the same
		// statement can run the next query.
		String count = rs.next() ? rs.getString(1) : "0";
		rs.close();
		return count;
	}
}
