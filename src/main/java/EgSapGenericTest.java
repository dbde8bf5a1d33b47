import com.eg.*;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the R/3 CCMS tests (R3*Test, SpoolProcessTest, TableSpaceTest): reads the CCMS monitors
 * (transaction RZ20) of the system over JCo 2 (logon as AsAbapJco2Base), once per monitor and run,
 * with BAPI_SYSTEM_MON_GETTREE (import MONI_NAME = monitor name; table TREE_NODES, one row per
 * monitoring tree element: OBJECTNAME, MTNAMESHRT, VALUE = last value or message text).
 * getData(monitor) gives the lines "object|attribute|value"; getStatus() the elements of the
 * monitor -statusMonitor (default "Entire System") as messages "attribute: text" per object.
 */
public class EgSapGenericTest extends AsAbapJco2Base
{
	protected Hashtable monitors = new Hashtable();
	protected String statusMonitor;

	public EgSapGenericTest(String[] args)
	{
		super(args);
		statusMonitor = getValueForParam("statusMonitor") == null ? "Entire System" : getValueForParam("statusMonitor");
	}

	/** Starts a run: the monitors are read again. */
	public void setData()
	{
		// The cache lasts one run: each monitor is called at most once until setData clears it.
		monitors.clear();
	}

	/** The lines object|attribute|value of a monitor, null if it cannot be read. */
	public ArrayList getData(String monitorName)
	{
		// A failed read is not cached, so it is tried again on the next call in the same run.
		if (monitors.containsKey(monitorName))
			return (ArrayList) monitors.get(monitorName);
		JCO.Function f = createFunction("BAPI_SYSTEM_MON_GETTREE");
		// If the function cannot be created, no connection is taken.
		JCO.Client client = f == null ? null : getConnection();
		if (client == null)
			return null;
		try
		{
			f.getImportParameterList().setValue(monitorName, "MONI_NAME");
			executeFunction(f, client, false);
			JCO.Table nodes = f.getTableParameterList().getTable("TREE_NODES");
			ArrayList lines = new ArrayList();
			// nextRow advances together with i, so each row is read once from the first; rows with
			// a blank VALUE are left out.
			for (int i = 0; i < nodes.getNumRows(); i++, nodes.nextRow())
				if (!nodes.getString("VALUE").trim().equals(""))
					lines.add(nodes.getString("OBJECTNAME").trim() + "|" + nodes.getString("MTNAMESHRT").trim() + "|" + nodes.getString("VALUE").trim());
			monitors.put(monitorName, lines);
			return lines;
		}
		catch (Exception e)
		{
			error("monitor " + monitorName + " : " + e);
			return null;
		}
		finally
		{
			releaseClient(client);
		}
	}

	/** Object (system part) -> ArrayList of its messages "attribute: text" in the status monitor, null on failure. */
	public Hashtable getStatus()
	{
		ArrayList lines = getData(statusMonitor);
		if (lines == null)
			return null;
		Hashtable status = new Hashtable();
		for (int i = 0; i < lines.size(); i++)
		{
			// The limit of 3 keeps any '|' inside the value text: "a|b|x|y" gives the message "b:
			// x|y".
			String[] part = ((String) lines.get(i)).split("\\|", 3);
			ArrayList messages = (ArrayList) status.get(part[0]);
			if (messages == null)
				status.put(part[0], messages = new ArrayList());
			// Messages keep the order of the tree under their object.
			messages.add(part[1] + ": " + part[2]);
		}
		return status;
	}
}
