import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : OraSqlNetTest.java
 *  Description  : Oracle SQL*Net availability: logs in to the database and runs a query; measures
 *                 availability (100/0) and the response time (ms). Its DD lists the top SQL statements.
 *                 Parameters: -host -port -info -user|-username -password [-servicename].
 */
public class OraSqlNetTest extends GenericTest
{
	public double availability = -5;
	public boolean foundVersion = false, isSql9 = false, service = false;
	public boolean userPrivilege = false, isMultitenantDb = false, isCDB = false, isDDNeed = true, isSql10 = false;
	public ArrayList sqlNetDDList = new ArrayList();
	public String serviceName, oraSid, userName, userPasswd;

	public OraSqlNetTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
		oraSid = getValueForParam("info");
		if (oraSid == null)
			oraSid = getValueForParam("info");
		userName = getValueForParam("username");
		if (userName == null)
			userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		serviceName = getValueForParam("servicename");
		service = serviceName != null && serviceName.trim().length() > 0 && !serviceName.equalsIgnoreCase("none") && !serviceName.equalsIgnoreCase("NULL");
		setSid(oraSid);
	}

	public void computeMeasures(Hashtable ht)
	{
		long start = System.currentTimeMillis();
		Connection conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, EgTest.debug);
		double responseTime = -5;
		availability = 0;
		try
		{
			if (conn != null)
			{
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select 1 from dual");
				if (rs.next())
				{
					availability = 100;
					responseTime = System.currentTimeMillis() - start;
				}
				rs.close();
				st.close();
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", entity, "SQL*Net check of " + targetHost + ":" + portNo + ":" + oraSid + " failed: " + e);
		}
		finally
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
		ArrayList measures = new ArrayList();
		measures.add(new Double(availability));
		measures.add(new Double(responseTime));
		addNewMeasure(measures);
	}

	public static void main(String[] args)
	{
		new OraSqlNetTest(args).computeMeasures(new Hashtable());
	}
}
