/*
 * Groups the dba_indexes entries whose B-tree level is 3 or more by owner, putting level 3 in the
 * high table and level 4 or more in the very high table. Each owner with any such index gets one
 * measure row of two counts, high then very high. The tables are published for the DD only after
 * the query completes, so a failed connection or query adds no measures and leaves the previous
 * tables in place.
 */
import com.eg.*;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 *  Title        : OraRacIndexFragTest.java
 *  Description  : Index fragmentation of an Oracle RAC database per owner: indexes of high (blevel >= 3)
 *                 and very high (blevel >= 4) B-tree depth (dba_indexes); the DD lists them.
 *                 Parameters: RAC params.
 */
public class OraRacIndexFragTest extends GenericTest
{
	public Hashtable highFragDDHash = new Hashtable(), veryHighFragDDHash = new Hashtable();
	String oraSid, serviceName, userName, userPasswd;
	boolean service;

	public OraRacIndexFragTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
		oraSid = getValueForParam("orasid");
		serviceName = getValueForParam("servicename");
		userName = getValueForParam("username");
		if (userName == null)
			userName = getValueForParam("user");
		userPasswd = getValueForParam("password");
		// A blank service name, or one equal to "none" or "NULL" in any case, means connecting by
		// SID.
		service = serviceName != null && serviceName.trim().length() > 0 && !serviceName.equalsIgnoreCase("none") && !serviceName.equalsIgnoreCase("NULL");
		setSid(oraSid);
	}

	public void computeMeasures(Hashtable params)
	{
		Connection conn = ConnectionManager.getOraClstrConn(entity, targetHost, portNo, oraSid, service, serviceName, userName, userPasswd, EgTest.debug);
		if (conn == null)
			return;
		Hashtable high = new Hashtable(), veryHigh = new Hashtable();
		try
		{
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("select owner, index_name, table_name, blevel from dba_indexes where blevel >= 3 order by owner, blevel desc");
			while (rs.next())
			{
				// The two levels are exclusive: blevel 3 goes to high, while 4 or 5 goes only to
				// veryHigh.
				Hashtable h = rs.getInt(4) >= 4 ? veryHigh : high;
				ArrayList lines = (ArrayList) h.get(rs.getString(1));
				if (lines == null)
					h.put(rs.getString(1), lines = new ArrayList());
				// A DD line holds index name, table name and level, joined by EgTest_DD.fieldSep.
				lines.add(rs.getString(2) + EgTest_DD.fieldSep + rs.getString(3) + EgTest_DD.fieldSep + rs.getInt(4));
			}
			rs.close();
			st.close();
		}
		catch (Exception e)
		{
			logToErrorFile("Error :", entity, e.toString());
			// Returning here skips publishing and measures, while finally still closes the
			// connection.
			return;
		}
		finally
		{
			try
			{
				conn.close();
			}
			catch (Exception e)
			{
			}
		}
		highFragDDHash = high;
		veryHighFragDDHash = veryHigh;
		// The union of owners gives an owner with only very high indexes a row too, with 0 high.
		java.util.HashSet owners = new java.util.HashSet(high.keySet());
		owners.addAll(veryHigh.keySet());
		for (java.util.Iterator it = owners.iterator(); it.hasNext();)
		{
			Object owner = it.next();
			ArrayList measures = new ArrayList();
			measures.add(new Double(high.get(owner) == null ? 0 : ((ArrayList) high.get(owner)).size()));
			measures.add(new Double(veryHigh.get(owner) == null ? 0 : ((ArrayList) veryHigh.get(owner)).size()));
			addNewMeasure((String) owner, measures);
		}
	}

	public static void main(String[] args)
	{
		new OraRacIndexFragTest(args).computeMeasures(new Hashtable());
	}
}
