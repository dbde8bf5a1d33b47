import com.eg.*;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Base of the AS ABAP tests that call RFC functions over SAP JCo 2: logon from the test's
 * parameters (-host application server, -sysno instance number, -clientname, -sapuser, -password,
 * -instancename SID, -router SAProuter string or none), one client per call.
 */
public class AsAbapJco2Base extends GenericTest
{
	/**
	 * -5 is the value reported when a measure cannot be obtained; getIntFromTable and the dummy
	 * measures use the same number.
	 */
	public static Double NaDbl = new Double(-5), zeroDbl = new Double(0);
	/**
	 * Static and shared by every test in the process. It stays empty until the first
	 * AsAbapMultipleUsrLgnJco2Test constructor sets it.
	 */
	protected static String fieldSep = "";

	public String instanceName, hostName, thisServer, info;
	protected String sysno, sapSid;
	protected Properties logonProperties = new Properties();

	public AsAbapJco2Base(String[] args)
	{
		super(args);
		hostName = targetHost;
		sysno = getValueForParam("sysno");
		// With no -sysno, a 4-digit port gives the instance number from its last two digits, e.g.
		// 3200 gives "00".
		if (sysno == null && portNo.length() == 4)
			sysno = portNo.substring(2); // dispatcher port 32NN
		sapSid = getValueForParam("instancename");
		// For example host "sap1", SID "EGP" and sysno "00" give "sap1_EGP_00".
		thisServer = hostName + "_" + sapSid + "_" + sysno;
		logonProperties.setProperty("jco.client.ashost", hostName);
		// String.valueOf turns a missing parameter into the text "null", because
		// Properties.setProperty throws on a null value.
		logonProperties.setProperty("jco.client.sysnr", String.valueOf(sysno));
		logonProperties.setProperty("jco.client.client", String.valueOf(getValueForParam("clientname")));
		logonProperties.setProperty("jco.client.user", String.valueOf(getValueForParam("sapuser")));
		logonProperties.setProperty("jco.client.passwd", String.valueOf(getValueForParam("password")));
		logonProperties.setProperty("jco.client.lang", "en");
		String router = getValueForParam("router");
		// A SAProuter string is set only when one is given and it is not "none".
		if (router != null && !router.equalsIgnoreCase("none"))
			logonProperties.setProperty("jco.client.saprouter", router);
	}

	public void printOut(String msg)
	{
		if (debug)
			System.out.println(entity + " : " + msg);
	}

	/** A failure: printed as "ERROR : msg" when debugging, and logged. */
	protected void error(String msg)
	{
		printOut("ERROR : " + msg);
		logToErrorFile("ERROR", entity + ":" + reportingName, msg);
	}

	/** A connected client, null (logged) if the logon fails. */
	public JCO.Client getConnection()
	{
		try
		{
			JCO.Client client = JCO.createClient(logonProperties);
			client.connect();
			return client;
		}
		catch (Exception e)
		{
			error("cannot connect to " + thisServer + " : " + e);
			return null;
		}
	}

	public void releaseClient(JCO.Client client)
	{
		if (client != null)
			client.disconnect();
	}

	/** The function from the system's repository, null (logged) if it cannot be had. */
	public JCO.Function createFunction(String name)
	{
		JCO.Client client = getConnection();
		if (client == null)
			return null;
		try
		{
			// This client only serves the repository lookup and is disconnected before the
			// function is returned. Callers execute the function on a client of their own.
			return createFunction(name, JCO.createRepository("EG_" + thisServer, client));
		}
		finally
		{
			releaseClient(client);
		}
	}

	public JCO.Function createFunction(String name, IRepository repository)
	{
		try
		{
			// The name is looked up upper-cased, so callers may pass any case.
			IFunctionTemplate template = repository.getFunctionTemplate(name.toUpperCase());
			if (template != null)
				return template.getFunction();
			error("function " + name + " not found in " + thisServer);
		}
		catch (Exception e)
		{
			error("cannot create function " + name + " : " + e);
		}
		return null;
	}

	public void executeFunction(JCO.Function function, JCO.Client client, boolean flag) throws Exception
	{
		client.execute(function);
	}

	public int getIntFromTable(JCO.Table table, String field)
	{
		try
		{
			return Integer.parseInt(table.getString(field).trim());
		}
		catch (Exception e)
		{
			// A missing, blank or non-numeric field gives -5 rather than an exception.
			return -5;
		}
	}

	/** [date YYYYMMDD, time HHMMSS] of the SAP system (MSS_GET_SY_DATE_TIME), null on failure. */
	public ArrayList getSystemTimestamp()
	{
		JCO.Function f = createFunction("MSS_GET_SY_DATE_TIME");
		// No connection is opened when the function could not be obtained.
		JCO.Client client = f == null ? null : getConnection();
		if (client == null)
			return null;
		try
		{
			executeFunction(f, client, false);
			ArrayList out = new ArrayList();
			out.add(f.getExportParameterList().getString("SAPDATE").trim());
			out.add(f.getExportParameterList().getString("SAPTIME").trim());
			return out;
		}
		catch (Exception e)
		{
			error("MSS_GET_SY_DATE_TIME : " + e);
			return null;
		}
		finally
		{
			releaseClient(client);
		}
	}

	/** True if the time HHMMSS lies at most cutoffMins before the system time (across midnight too). */
	public boolean isClassifiedActive(ArrayList sysTime, String zeit, long cutoffMins)
	{
		try
		{
			// Wraps across midnight. System time 000500 and zeit 235500 give 300 - 86100 = -85800,
			// plus 86400 = 600 s, which is active for cutoffMins >= 10. Malformed input gives
			// false.
			int diff = seconds((String) sysTime.get(1)) - seconds(zeit.trim());
			if (diff < 0)
				diff += 24 * 3600;
			return diff <= cutoffMins * 60;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static int seconds(String hhmmss)
	{
		// Needs at least six digits in HHMMSS order; anything shorter throws.
		return Integer.parseInt(hhmmss.substring(0, 2)) * 3600 + Integer.parseInt(hhmmss.substring(2, 4)) * 60
				+ Integer.parseInt(hhmmss.substring(4, 6));
	}

	/** The number of CPUs of the application server (rows of GET_CPU_ALL's TF_CPU_ALL), 0 if unknown. */
	public int findNumProcessors()
	{
		JCO.Function f = createFunction("GET_CPU_ALL");
		JCO.Client client = f == null ? null : getConnection();
		if (client == null)
			return 0;
		try
		{
			executeFunction(f, client, false);
			return f.getTableParameterList().getTable("TF_CPU_ALL").getNumRows();
		}
		catch (Exception e)
		{
			printOut("ERROR : GET_CPU_ALL : " + e);
			return 0;
		}
		finally
		{
			releaseClient(client);
		}
	}

	/** The application server's name as SAP lists it: host_SID_NN. */
	public String getInstanceName()
	{
		return thisServer;
	}

	/** Adds row to list, which stays sorted by the Double of column sortColumn, largest first, and at most maxRows long. */
	public static void addToSortedList(ArrayList list, int sortColumn, ArrayList row, int maxRows)
	{
		double value = ((Number) row.get(sortColumn)).doubleValue();
		int i = 0;
		// Uses >=, so a new row goes after rows with an equal value. When the list is trimmed, the
		// older rows among equals are kept. A maxRows of 0 leaves the list empty.
		while (i < list.size() && ((Number) ((ArrayList) list.get(i)).get(sortColumn)).doubleValue() >= value)
			i++;
		list.add(i, row);
		while (list.size() > maxRows)
			list.remove(list.size() - 1);
	}
}
