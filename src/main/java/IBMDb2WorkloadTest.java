import com.eg.*;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : IBMDb2WorkloadTest.java
 *  Description  : DB2 workload of a database, from its dynamic SQL snapshot (SYSIBMADM.SNAPDYN_SQL): the user
 *                 CPU, system CPU and elapsed seconds and the direct reads and writes of the top-most statement.
 *                 The DD (IBMDb2WorkloadTest_DD) lists the top ddrowcount statements of each: value, executions,
 *                 statement text. Parameters: -host -port -user -password -database -ddrowcount.
 */
public class IBMDb2WorkloadTest extends GenericTest
{
	public ArrayList usrCpuTime = new ArrayList(), sysCpuTime = new ArrayList(), elapsedTime = new ArrayList(),
			directReads = new ArrayList(), directWrites = new ArrayList();
	private String user, password, database;
	private int ddRowCount = 10;

	public IBMDb2WorkloadTest(String[] args)
	{
		super(args);
		user = getValueForParam("user");
		password = getValueForParam("password");
		database = getValueForParam("database");
		try
		{
			// A missing or non-numeric ddrowcount keeps the default of 10.
			ddRowCount = Integer.parseInt(getValueForParam("ddrowcount").trim());
		}
		catch (Exception e)
		{
		}
	}

	public void computeMeasures(Hashtable params)
	{
		DB2JdbcHelper helper = new DB2JdbcHelper(targetHost, portNo, user, password, database);
		Connection conn = helper.getConnection();
		if (conn == null)
		{
			setErrorMessage("Could not connect to the DB2 database " + database);
			return;
		}
		try
		{
			String[] columns = {"TOTAL_USR_CPU_TIME", "TOTAL_SYS_CPU_TIME", "TOTAL_EXEC_TIME", "DIRECT_READS", "DIRECT_WRITES"};
			// lists[i] pairs with columns[i]. The lists are the same objects as the public fields
			// the DD reads, so they are cleared and refilled in place.
			ArrayList[] lists = {usrCpuTime, sysCpuTime, elapsedTime, directReads, directWrites};
			ArrayList values = new ArrayList();
			for (int i = 0; i < columns.length; i++)
			{
				lists[i].clear();
				lists[i].addAll(JdbcHelper.rows(conn, "SELECT " + columns[i] + ", NUM_EXECUTIONS, STMT_TEXT FROM SYSIBMADM.SNAPDYN_SQL ORDER BY "
						+ columns[i] + " DESC FETCH FIRST " + ddRowCount + " ROWS ONLY", EgTest_DD.fieldSep, ddRowCount, false));
				// An empty snapshot reports 0. Otherwise the value is the first field of the top
				// row, since each row comes back joined by EgTest_DD.fieldSep. The separator is
				// quoted so it is matched literally.
				String top = lists[i].isEmpty() ? "0" : (String) lists[i].get(0);
				values.add(top.split(java.util.regex.Pattern.quote(EgTest_DD.fieldSep))[0]);
			}
			// The five values go out in the order of columns, under the database name as
			// descriptor.
			addNewMeasure(database, values);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", "IBMDb2WorkloadTest.computeMeasures", e.toString());
		}
		finally
		{
			helper.closeConnection(conn);
		}
	}
}
