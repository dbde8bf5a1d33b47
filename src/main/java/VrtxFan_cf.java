/*
 * Builds a configuration record for each fan row, keyed by the value of the name column, and turns
 * two coded columns into text. Three tables are fetched up front through getMeasure, which
 * replaces empty values with "-". computeMeasures then joins them by row key. Codes are mapped
 * through fixed switch tables, and an unlisted code leaves an empty string. A missing or "-" value
 * gives "-" for redundancy but an empty type. main builds an instance from command-line arguments
 * and runs one pass with an empty parameter table.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class VrtxFan_cf extends EgSnmpGenericTest
{

	/**
	 * Set to false after the first empty poll and never reset, so the error for an empty name
	 * table is logged once per instance.
	 */
	boolean isFirst=true;
	public VrtxFan_cf (String args[])
	{
		super(args);
	
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		/* Read SNMP connection parameters */
		snmpPortNo	=	getValueForParam("snmpPort");
		snmpVersion =	getValueForParam("snmpVersion");
		community	=	getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			String fanName_oid=".1.3.6.1.4.1.674.10892.5.4.700.12.1.8";
			String fanType_oid=".1.3.6.1.4.1.674.10892.5.4.700.12.1.7";


			String fanRedundancy_oid = ".1.3.6.1.4.1.674.10892.5.4.700.10.1.5";
			Hashtable fanName_Hashtable =	getMeasure(fanName_oid);
			Hashtable fanType_Hashtable=	getMeasure(fanType_oid);
			Hashtable fanRedundancy_Hashtable=	getMeasure(fanRedundancy_oid);
			if(fanName_Hashtable==null || fanName_Hashtable.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","VrtxFan_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}
			Enumeration fanName_Enum=fanName_Hashtable.keys();
			while(fanName_Enum.hasMoreElements())
			{
				String fanKeyVal=(String)fanName_Enum.nextElement();
				String fanName=(String)fanName_Hashtable.get(fanKeyVal);

				String fanType_value=(String)fanType_Hashtable.get(fanKeyVal);
				// Defaults to 0, which matches no case below, so a missing, blank or "-" type
				// yields an empty type string. For example, " 4 " is trimmed, parsed to 4 and
				// gives "Blower".
				int fanTypeCode = 0;
				if(fanType_value != null && fanType_value.trim().length() > 0 && !fanType_value.equals("-"))
				{
					fanTypeCode = Integer.parseInt(fanType_value.trim());
				}
				String fanType="";
				switch(fanTypeCode)
				{
				case 1:fanType="Other";break;
				case 2:fanType="Unknown";break;
				case 3:fanType="Fan";break;
				case 4:fanType="Blower";break;
				case 5:fanType="Chip Fan";break;
				case 6:fanType="Cabinet Fan";break;
				case 7:fanType="Supply Fan";break;
				case 8:fanType="Heat Pipe";break;
				case 9:fanType="Refregeration";break;
				case 10:fanType="Active Cooling";break;
				case 11:fanType="Passive Cooling";break;
				}

				String fanRedundancyValue=(String)fanRedundancy_Hashtable.get(fanKeyVal);
				System.out.println("[VrtxFan_cf] Fan Type "+fanType+" Redundancy value==>"+fanRedundancyValue);
				String fanRedundancy = "";
				// Any of these cases reports "-". Otherwise the code is parsed and mapped: 3 gives
				// "Full", while 8 has no case and leaves the empty string.
				if(fanRedundancyValue == null || fanRedundancyValue.trim().length() == 0 || fanRedundancyValue.equalsIgnoreCase("") || fanRedundancyValue.equals("-"))
				{
					fanRedundancy = "-";
				}
				else
				{
				int redundancy = Integer.parseInt(fanRedundancyValue);
				switch(redundancy)
				{
					case 1:fanRedundancy = "Other";break;
					case 2:fanRedundancy = "Unknown";break;
					case 3:fanRedundancy = "Full";break;
					case 4:fanRedundancy = "Degraded";break;
					case 5:fanRedundancy = "Lost";break;
					case 6:fanRedundancy = "Not Redundant";break;
					case 7:fanRedundancy = "Redundancy Offline";break;
				}
				}
				// Only the type and redundancy go into the list. The fan name is passed to
				// addNewMeasure as the key, not as a list entry.
				List measureList=new ArrayList();
				measureList.add(fanType);
				measureList.add(fanRedundancy);
                
				System.out.println("VrtxFan_cf==>Key==>"+fanName+" Measurelist==>"+measureList);
				addNewMeasure(fanName,measureList);
			}
		}catch(Exception e){e.printStackTrace();}
	}

	private Hashtable getMeasure(String oid)
	{
		boolean status=runSnmpCmdForOid(oid);
		String outOid="";
		String outValue="";
		Hashtable ht=new Hashtable();
		if(status)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				// Keys come from lhs entries that do not start with a dot, each paired with the
				// rhs value at the same index. Empty values are stored as "-", which
				// computeMeasures tests for.
				if(!(lhs[i].startsWith(".")))
				{
					String outKey=lhs[i];
					String outVal=rhs[i];
					if(outVal.length()==0 || outVal==null)  outVal="-";
					ht.put(outKey,outVal);
				}
			}
		}
		return ht;
	}

	public static void main(String[] args)
	{
		// Runs a single pass with an empty parameter table, using the connection settings read in
		// the constructor.
		VrtxFan_cf temp=new VrtxFan_cf(args);
		Hashtable ht=new Hashtable();
		temp.computeMeasures(ht);
	}

}
