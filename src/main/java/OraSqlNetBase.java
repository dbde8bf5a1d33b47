import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : OraSqlNetBase.java
 *  Description  : Base of the Oracle SQL*Net availability tests (OraSqlNetTest, OraRacSqlNetTest): logs in to
 *                 the database as connect() does and runs a query; measures availability (100/0) and the
 *                 response time (ms). Parameters: -host -port -<sid parameter>|-info -user|-username -password
 *                 [-servicename].
 */
public abstract class OraSqlNetBase extends GenericTest
{
	/**
	 * Starts at -5 and is set to 0 at the start of every run. OraSqlNetTest_DD skips its detail
	 * work while this is <= 0, so both "never measured" and "last check failed" suppress it.
	 */
	public double availability = -5;
	public boolean foundVersion = false, isSql9 = false, service = false;
	public String serviceName, oraSid, userName, userPasswd;

	/** sidParam: the parameter naming the SID, -info if it is absent. */
	protected OraSqlNetBase(String[] args, String sidParam)
	{
		super(args);
		setMeasureCount(2);
		oraSid = getValueForParam(sidParam);
		if (oraSid == null)
			oraSid = getValueForParam("info");
		userName = getValueForParam("username");
		if (userName == null)
			userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		serviceName = getValueForParam("servicename");
		// Only a non-blank name other than "none" or "NULL" (any case) counts as a service. The
		// detail queries then connect by service name instead of SID.
		service = serviceName != null && serviceName.trim().length() > 0 && !serviceName.equalsIgnoreCase("none") && !serviceName.equalsIgnoreCase("NULL");
		setSid(oraSid);
	}

	/** The connection of the check, null if the login failed. */
	protected abstract Connection connect();

	/**
	 * Reports two measures in order: availability (100 or 0) and response time in ms.
	 */
	public void computeMeasures(Hashtable params)
	{
		// The clock starts before connect(), so login time is part of the response time.
		long start = System.currentTimeMillis();
		Connection conn = connect();
		// Stays -5 unless the query returns a row.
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
			// Runs even when the query throws.
			JdbcHelper.closeQuietly(conn);
		}
		ArrayList measures = new ArrayList();
		measures.add(new Double(availability));
		measures.add(new Double(responseTime));
		addNewMeasure(measures);
	}
}
