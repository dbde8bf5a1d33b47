/*
 * Reads the Oracle control file list from v$controlfile and reports one measure per file, named by
 * the file's short name and holding its full path. The constructor fills host, port, SID, user
 * name and password from the inherited target settings and test parameters, checking each in turn.
 * computeMeasures then connects with those values, turns each row into a measure, and closes the
 * result set, statement and connection in that order.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraControlFiles_cf extends GenericTest
{
	String strQuery = "select name from v$controlfile";
	String strDriver = "oracle.jdbc.driver.OracleDriver";
	String strDbHost;
	String strDbPort;
	String strOraSid;
	String strUserName;
	String strPassword;

	public OraControlFiles_cf(String args[])
	{
		super(args);
		setMeasureCount(2);
		setConfigInfoTestFlag(true);
		strOraSid = getValueForParam("info");
		setSid(strOraSid);

		try
		{
			// Each check throws on the first null or empty value, which skips the assignments
			// after it; the catch below only prints the trace, so construction still completes.
			strDbHost = targetHost;
			if (strDbHost == null)
			{
				throw new Exception("Db Host cannot be null");
			}
			else if (strDbHost.length() == 0)
			{
				throw new Exception("Db Host cannot be empty");
			}
			strDbPort = portNo;
			if (strDbPort == null)
			{
				throw new Exception("Db Port cannot be null");
			}
			else if (strDbPort.length() == 0)
			{
				throw new Exception("Db Port cannot be empty");
			}

			strOraSid = getValueForParam("Info");
			if (strOraSid == null)
			{
				throw new Exception("Oracle sid cannot be null");
			}
			else if (strOraSid.length() == 0)
			{
				throw new Exception("Oracle sid cannot be empty");
			}
			strUserName = getValueForParam("USER");
			if (strUserName == null)
			{
				throw new Exception("User name cannot be null");
			}
			else if (strUserName.length() == 0)
			{
				throw new Exception("User name cannot be empty");
			}
			strPassword = getValueForParam("PASSWORD");
			if (strPassword == null)
			{
				throw new Exception("Password connot be null");
			}
			else if (strPassword.length() == 0)
			{
				throw new Exception("Password cannot be empty");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void computeMeasures(Hashtable params)
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet result = null;
		ArrayList list = null;

		try
		{
			conn = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, EgTest.debug);
			if (conn == null)
			{
				return;
			}
			stmt = conn.createStatement();
			result = stmt.executeQuery(strQuery);
			int measureCounter = 1;
			String strFileSeperator = System.getProperties().getProperty("file.separator");
			while (result.next())
			{
				list = new ArrayList();
				String strFileName = result.getString(1);
				// Takes the last separator of any style, so both Unix and Windows paths split; for
				// example /u01/oradata/control01.ctl gives index 12 and short name control01.ctl.
				int intIndex = Math.max(strFileName.lastIndexOf(strFileSeperator), Math.max(strFileName.lastIndexOf('/'), strFileName.lastIndexOf('\\')));
				// A name with no separator at all yields no measure.
				if (intIndex < 0) continue;
				String strShortName = strFileName.substring(intIndex + 1);
				list.add(strFileName);
				addNewMeasure(strShortName, list);
			}
		}
		catch (Exception e)
		{
			// Any failure while connecting, querying or reading rows sets the inherited
			// configError flag.
			configError = true;
			e.printStackTrace();
		}
		finally
		{                                       // Release all resources. 
			try
			{
				if (result != null) result.close();
				if (stmt != null) stmt.close();
				if (conn != null) conn.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the test from command-line arguments and runs a single pass with an empty parameter
	 * table.
	 */
	public static void main(String[] args)
	{
		OraControlFiles_cf ora = new OraControlFiles_cf(args);
		ora.computeMeasures(new Hashtable());
	}
}
