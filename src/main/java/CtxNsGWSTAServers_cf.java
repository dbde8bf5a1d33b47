/*
 * Reports each entry of the table stored under reportingName in staServerBindingHash as two
 * display strings. After collectMetrics, each list with at least two elements has elements 0 and 1
 * read as Strings. Null or empty values become "-", and the pair goes to addNewMeasure under the
 * entry's key. A missing or empty table is logged and returns, and any exception sets configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsGWSTAServers_cf extends CtxNsConfigTestBase
{	

	public CtxNsGWSTAServers_cf(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			//Create the values to report

			collectMetrics();

			// Retrieve staServers hash from object cache
			Hashtable staServersHashLocal =null;
			if (staServerBindingHash != null && staServerBindingHash.containsKey(reportingName))
				staServersHashLocal = (Hashtable) staServerBindingHash.get(reportingName);
			if(staServersHashLocal ==null||staServersHashLocal.size()==0)
			{
				System.out.println("["+entity+"] staServersHash is null or staServersHash Size is zero, So return!");
				return;
			}
			Enumeration staServersEnum = staServersHashLocal.keys();
			while (staServersEnum.hasMoreElements())
			{
				String curStaServerName = (String) staServersEnum.nextElement();
				ArrayList curStaServerValuesList = (ArrayList) staServersHashLocal.get(curStaServerName);
				if (curStaServerValuesList != null)
				{
					// Lists with fewer than two elements are skipped; elements beyond index 1 are
					// ignored.
					if (curStaServerValuesList.size() >= 2)
					{
						// Get staServers data elements
						String description=(String) curStaServerValuesList.get(0);
						String host_id =(String) curStaServerValuesList.get(1);

						// Null and "" both become "-", so each reported column is non-empty.
						description = (description != null && description.length() > 0) ? description : "-";
						host_id = (host_id != null && host_id.length() > 0) ? host_id : "-";

						// Create array list for new context object
						ArrayList newStaServersValueList = new ArrayList();

						// Add data elements to new cache object values list
						newStaServersValueList.add(description);
						newStaServersValueList.add(host_id);
						// Each server key produces one two-column row, in Hashtable enumeration
						// order.
						addNewMeasure(curStaServerName, newStaServersValueList);
					}
				}
			}
		}
		catch(Exception e)
		{
			// A non-String element or any other exception stops the loop; rows added before it
			// remain and configError is set.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}
	public static void main(String [] args)
	{
		CtxNsGWSTAServers_cf staServers = new CtxNsGWSTAServers_cf(args);
		Hashtable params = new Hashtable();
		staServers.computeMeasures(params);
	}
}
