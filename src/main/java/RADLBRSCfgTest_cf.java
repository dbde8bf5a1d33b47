/*
 * Collects one configuration row of six text values per server by walking seven per-row SNMP
 * columns. computeMeasures fetches each column through getMeasure into a Hashtable keyed by row
 * identifier, loops over the keys of the index column, and looks up the same key in the other six
 * tables. Server type, IP type and enabled codes are translated to labels before the row goes to
 * addNewMeasure under the index value.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RADLBRSCfgTest_cf extends EgSnmpGenericTest
{
	private static final int RADLBRSCFGTEST_MEASURECOUNT = (new Integer(7)).intValue();
	
	public RADLBRSCfgTest_cf(String[] args)
	{
		super(args);
		// Flags this as a configuration-info test; every value it adds is text.
		setConfigInfoTestFlag(true);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBRSCFGTEST_MEASURECOUNT);
	}

	public static void main(String[] args)
	{
		RADLBRSCfgTest_cf radWareLBRSCfgTest = new RADLBRSCfgTest_cf(args);
		Hashtable params = new Hashtable();
		radWareLBRSCfgTest.computeMeasures(params);
	}

	@Override
	public void computeMeasures(Hashtable params)
	{
		try
		{
			// All seven columns are fetched up front, but only the index column decides which rows
			// are reported.
			Hashtable rsIndexHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.1");//ServerIndex
			Hashtable ServerNthoshesHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.2");//ServerNthoshes
			Hashtable ServerTypeHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.10");//ServerType
			Hashtable ServerSlbInfoHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.3");//Server(SlbInfo)
			Hashtable ServerSlbPortHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.4");//Server(ServerSlbPort)
			Hashtable ipTypeHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.16");//ipType
			Hashtable EnabledHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.2.10.1.12");//Server(Enabled)

			// An empty index column logs an info line and returns without adding any row.
			if(rsIndexHashtable == null || rsIndexHashtable.isEmpty() || rsIndexHashtable.size() == 0 )
			{
				logToErrorFile("Info:", "," + "No data available for Info",targetHost);
				return;
			}

			for (Enumeration e = rsIndexHashtable.keys(); e	!= null && e.hasMoreElements();)
			{
				String keyString = (String) e.nextElement();

				if(keyString == null || keyString.trim().length() == 0 )
					continue;

				// A key missing from another table gives null, and that null is added to the row
				// as is.
				String rsIndex = (String) rsIndexHashtable.get(keyString);
				String serverNthoshes = (String) ServerNthoshesHashtable.get(keyString);
				String serverType = (String) ServerTypeHashtable.get(keyString);
				String slbInfo = (String) ServerSlbInfoHashtable.get(keyString);
				String serverSlbPort = (String) ServerSlbPortHashtable.get(keyString);
				String ipType = (String) ipTypeHashtable.get(keyString);
				String Enabled = (String) EnabledHashtable.get(keyString);

				if(rsIndex != null && rsIndex.trim().length() != 0)
				{
					// Only codes 1 and 2 are translated in each of the three columns. Anything
					// else, such as an IP type of 3, is reported as the raw code text.
					if(serverType != null && serverType.trim().equals("1"))
						serverType = "Local server";
					else if(serverType != null && serverType.trim().equals("2"))
						serverType = "Remote server";

					if(ipType != null && ipType.trim().equals("1"))
						ipType = "IPv4";
					else if(ipType != null && ipType.trim().equals("2"))
						ipType = "IPv6";

					if(Enabled != null && Enabled.trim().equals("1"))
						Enabled = "Yes";
					else if(Enabled != null && Enabled.trim().equals("2"))
						Enabled = "No";
					
					// The order of these adds defines the measure order. The server index is the
					// row key and is not repeated among the six values.
					ArrayList measureList = new ArrayList();
					measureList.add(serverNthoshes);
					measureList.add(serverType);
					measureList.add(slbInfo);
					measureList.add(serverSlbPort);
					measureList.add(ipType);
					measureList.add(Enabled);

					System.out.println(entity+","+"rsIndex===>"+rsIndex+",measureList===>"+measureList);
					
					addNewMeasure(rsIndex,measureList);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + "," + "Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps each lhs entry that does not start with a dot to its rhs value, storing null or blank
	 * values as "-". A lookup of a present key therefore never returns null or blank text. The
	 * table is empty when the SNMP command fails.
	 */
	private Hashtable getMeasure(String oid) 
	{
		Hashtable measureHashtable = new Hashtable();
		String oidString = null;
		String value = null;

		if (runSnmpCmdForOid(oid)) 
		{
			for (int i = 0; i < lhs.length; i++) 
			{
				if (lhs[i].startsWith(".")) 
				{
					continue;
				}
				oidString = lhs[i];
				
				if(rhs[i] != null && rhs[i].trim().length() > 0)
					value = rhs[i];
				else
					value = "-";
				
				measureHashtable.put(oidString, value);
			}
				return measureHashtable;
		}
		else
				return measureHashtable;
	}
}
