/*
 * Connects AS ABAP tests to SAP through JCo 3. The static block registers a
 * DestinationDataProvider that looks names up in the shared destinations table, unless a provider
 * is already registered. Each constructor builds logon properties and stores them under destName,
 * so every later JCoDestinationManager.getDestination(destName) resolves through that table.
 * Function calls fetch the function from the destination's repository and execute it, and
 * setSessID and endSession bracket calls that must share one stateful session. Failures are
 * printed and give null or 0 instead of an exception.
 */
import com.eg.*;
import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;
import com.sap.conn.jco.ext.Environment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Base of the AS ABAP tests that call RFC functions over SAP JCo 3. The logon parameters (as for
 * AsAbapJco2Base) make a JCo destination named destName, served by this class's
 * DestinationDataProvider.
 */
public class AsAbapTblJco3Base extends GenericTest
{
	public static Double NaDbl = new Double(-5), zeroDbl = new Double(0);
	protected static String fieldSep = "";
	/**
	 * Shared by all instances: destName -> logon Properties; a later constructor with the same
	 * destName replaces the entry.
	 */
	private static final Hashtable destinations = new Hashtable();

	public String destName, instanceName, thisServer, info;
	private JCoDestination sessionDestination;

	/**
	 * Runs once when the class loads; if another provider was registered first, this table is
	 * never consulted.
	 */
	static
	{
		if (!Environment.isDestinationDataProviderRegistered())
			Environment.registerDestinationDataProvider(new DestinationDataProvider() {
				public Properties getDestinationProperties(String name)
				{
					return (Properties) destinations.get(name);
				}

				public boolean supportsEvents()
				{
					return false;
				}

				public void setDestinationDataEventListener(DestinationDataEventListener listener)
				{
				}
			});
	}

	public AsAbapTblJco3Base(String[] args)
	{
		super(args);
		String sysno = getValueForParam("sysno");
		// With no -sysno, the instance number is taken from a 4-character port, e.g. port 3201
		// gives "01"; otherwise sysno stays null and is set as the text "null".
		if (sysno == null && portNo.length() == 4)
			sysno = portNo.substring(2); // dispatcher port 32NN
		String client = getValueForParam("clientname"), user = getValueForParam("sapuser");
		thisServer = targetHost + "_" + getValueForParam("instancename") + "_" + sysno;
		// Server, client and user together make the key, so tests logging on differently to one
		// server get separate destinations, while identical logons share one.
		destName = thisServer + "_" + client + "_" + user;
		Properties p = new Properties();
		p.setProperty(DestinationDataProvider.JCO_ASHOST, targetHost);
		p.setProperty(DestinationDataProvider.JCO_SYSNR, String.valueOf(sysno));
		p.setProperty(DestinationDataProvider.JCO_CLIENT, String.valueOf(client));
		p.setProperty(DestinationDataProvider.JCO_USER, String.valueOf(user));
		p.setProperty(DestinationDataProvider.JCO_PASSWD, String.valueOf(getValueForParam("password")));
		p.setProperty(DestinationDataProvider.JCO_LANG, "en");
		String router = getValueForParam("router");
		if (router != null && !router.equalsIgnoreCase("none"))
			p.setProperty(DestinationDataProvider.JCO_SAPROUTER, router);
		destinations.put(destName, p);
	}

	public void printOut(String msg)
	{
		if (debug)
			System.out.println(entity + " : " + msg);
	}

	public void executeFunction(JCoFunction function, boolean flag) throws Exception
	{
		// The destination is looked up on each call; outside setSessID/endSession, calls do not
		// share a session.
		function.execute(JCoDestinationManager.getDestination(destName));
	}

	/** Starts a stateful session on the destination for the calls up to endSession(). */
	public void setSessID()
	{
		try
		{
			// Kept so endSession ends the context on the same destination it began on.
			sessionDestination = JCoDestinationManager.getDestination(destName);
			JCoContext.begin(sessionDestination);
		}
		catch (Exception e)
		{
			printOut("ERROR : cannot begin session on " + destName + " : " + e);
		}
	}

	public void endSession()
	{
		try
		{
			if (sessionDestination != null)
				JCoContext.end(sessionDestination);
		}
		catch (Exception e)
		{
			printOut("ERROR : cannot end session on " + destName + " : " + e);
		}
		// Cleared even when ending fails, so a second endSession does not try again.
		sessionDestination = null;
	}

	/** Profile parameter name -> value (user value, else default) of those named, null on failure. */
	public Hashtable getParamValues(String paramList)
	{
		try
		{
			JCoFunction f = JCoDestinationManager.getDestination(destName).getRepository().getFunction("PFL_GET_SERVER_PARAM_VALUES");
			if (f == null)
				return null;
			executeFunction(f, false);
			Hashtable all = new Hashtable();
			JCoTable t = f.getTableParameterList().getTable("SUBST_SRV_PARAM_TBL");
			for (int i = 0; i < t.getNumRows(); i++)
			{
				// getString reads the current row, so the row must be selected first.
				t.setRow(i);
				String user = t.getString("USER_VALUE");
				// An empty user value falls back to the default value.
				all.put(t.getString("PARAM_NAME"), user.equals("") ? t.getString("DFL_VALUE") : user);
			}
			Hashtable out = new Hashtable();
			// Names are comma separated and trimmed; unknown names are left out, e.g. "a, zz" with
			// only a known gives {a}.
			for (StringTokenizer st = new StringTokenizer(paramList, ","); st.hasMoreTokens();)
			{
				String name = st.nextToken().trim();
				if (all.containsKey(name))
					out.put(name, all.get(name));
			}
			return out;
		}
		catch (Exception e)
		{
			printOut("ERROR : PFL_GET_SERVER_PARAM_VALUES : " + e);
			logToErrorFile("ERROR", entity + ":" + reportingName, "PFL_GET_SERVER_PARAM_VALUES : " + e);
			return null;
		}
	}

	/** The number of CPUs of the application server (rows of GET_CPU_ALL's TF_CPU_ALL), 0 if unknown. */
	public int findNumProcessors()
	{
		try
		{
			JCoFunction f = JCoDestinationManager.getDestination(destName).getRepository().getFunction("GET_CPU_ALL");
			if (f == null)
				return 0;
			executeFunction(f, false);
			return f.getTableParameterList().getTable("TF_CPU_ALL").getNumRows();
		}
		catch (Exception e)
		{
			printOut("ERROR : GET_CPU_ALL : " + e);
			return 0;
		}
	}

	/** The application server's name as SAP lists it: host_SID_NN. */
	public String getInstanceName()
	{
		return thisServer;
	}

	public void addToSortedList(ArrayList list, int sortColumn, ArrayList row, int maxRows)
	{
		// Keeps list ordered by the column, largest first, and cut to maxRows.
		AsAbapJco2Base.addToSortedList(list, sortColumn, row, maxRows);
	}
}
