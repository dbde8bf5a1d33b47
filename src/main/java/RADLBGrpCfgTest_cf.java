/*
 * Collects one configuration row per group over SNMP by walking five per-row columns.
 * computeMeasures fetches each column through getMeasure into a Hashtable keyed by row identifier,
 * then loops over the group-index table and looks up the same key in the other four tables.
 * Because the loop is driven by the index column, a row is reported only if it appears there.
 * Numeric type codes are turned into text labels, and the four values are passed to addNewMeasure
 * under the group index value.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RADLBGrpCfgTest_cf extends EgSnmpGenericTest
{
	private static final int RADLBGRPCFGTEST_MEASURECOUNT = (new Integer(5)).intValue();
	
	public RADLBGrpCfgTest_cf(String[] args)
	{
		super(args);
		// Flags this as a configuration-info test; every measure it adds is a text value, not a
		// number.
		setConfigInfoTestFlag(true);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBGRPCFGTEST_MEASURECOUNT);
	}

	public static void main(String[] args)
	{
		RADLBGrpCfgTest_cf radWareLBGrpCfgTest = new RADLBGrpCfgTest_cf(args);
		Hashtable params = new Hashtable();
		radWareLBGrpCfgTest.computeMeasures(params);
	}

	@Override
	public void computeMeasures(Hashtable params)
	{
		try
		{
			Hashtable groupIndexHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.1");//GroupIndex
			Hashtable groupTypeHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.28");//GroupType
			Hashtable ipTypeHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.24");//ipType
			Hashtable clientNthosHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.3");//Group(clientNathashes)
			Hashtable serverNathashesHashtable = getMeasure(".1.3.6.1.4.1.1872.2.5.4.1.1.3.7.1.4");//Server(serverNathashes)

			// An empty index column ends the run with just an info log. The other four tables are
			// not checked here, because a lookup of an absent key in them only returns null.
			if(groupIndexHashtable == null || groupIndexHashtable.isEmpty() || groupIndexHashtable.size() == 0 )
			{
				logToErrorFile("Info:", "," + "No data available for Info",targetHost);
				return;
			}

			// Hashtable enumeration order is unspecified, so groups may be reported in any order
			// from one run to the next.
			for (Enumeration e = groupIndexHashtable.keys(); e	!= null && e.hasMoreElements();)
			{
				String keyString = (String) e.nextElement();

				System.out.println(entity+",key====>"+keyString);

				if(keyString == null || keyString.trim().length() == 0 )
					continue;

				// Values from the other columns may be null when a key exists in the index column
				// but not in theirs. getMeasure has already replaced blank cells with "-".
				String groupIndex = (String) groupIndexHashtable.get(keyString);
				String groupType = (String) groupTypeHashtable.get(keyString);
				String ipType = (String) ipTypeHashtable.get(keyString);
				String clientNthoshes = (String) clientNthosHashtable.get(keyString);
				String serverNathashes = (String) serverNathashesHashtable.get(keyString);

				if(groupIndex != null && groupIndex.trim().length() != 0)
				{
					// Only the listed codes are translated. Any other code, such as a group type
					// of 1, is reported as the raw text "1", and null stays null.
					if(groupType != null && groupType.trim().equals("0"))
						groupType = "LAN";
					else if(groupType != null && groupType.trim().equals("2"))
						groupType = "WAN Link";

					if(ipType != null && ipType.trim().equals("1"))
						ipType = "IPv4";
					else if(ipType != null && ipType.trim().equals("2"))
						ipType = "IPv6";
					else if(ipType != null && ipType.trim().equals("3"))
						ipType = "Mixed";
					
					// The order of these adds fixes the measure order: group type, IP type, client
					// value, then server value. The group index is the row key and is not one of
					// the measures.
					ArrayList measureList = new ArrayList();
					measureList.add(groupType);
					measureList.add(ipType);
					measureList.add(clientNthoshes);
					measureList.add(serverNathashes);
 
					System.out.println(entity+","+"groupIndex==>"+groupIndex+",measureList===>"+measureList);
					
					addNewMeasure(groupIndex,measureList);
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
	 * Maps each lhs entry to its rhs value at the same position, and returns an empty table if the
	 * SNMP command fails. Entries whose lhs starts with a dot are skipped, and null or blank
	 * values are stored as "-", so every stored value is non-null.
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
				if(rhs[i] == null || rhs[i].trim().length() <= 0)
					value = "-";
				else
					value = rhs[i];
				measureHashtable.put(oidString, value);
			}
			return measureHashtable;
		}
		else
			return measureHashtable;
	}
}
