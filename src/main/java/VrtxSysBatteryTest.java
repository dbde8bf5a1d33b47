/*
 * Reports one status number per system battery over SNMP. The name and status tables are fetched
 * by getMeasure and joined on the name table's row index, with a blank or missing status sent as
 * -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxSysBatteryTest extends EgSnmpGenericTest {
	boolean isFirst=true;
 public VrtxSysBatteryTest(String [] args){
                super(args);
		// One value, the status, is added per battery.
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true; 
	} 
public void computeMeasures(Hashtable params) {
	try{
    	Hashtable  system_Battery_Name_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.50.1.7");
    	Hashtable    system_Battery_Status_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.50.1.5");
		

	// No battery names means no rows, so the poll returns after logging once per instance.
	if(system_Battery_Name_Table==null||system_Battery_Name_Table.size()==0)
	{
			 if(isFirst){
						logToErrorFile("Error :","VrtxSysBatteryTest error occured in getMeasure for targetHost:",targetHost);				
						isFirst=false;			
						}
			 return;
	}   

	Enumeration keys= system_Battery_Name_Table.keys();
	while( keys.hasMoreElements())
	{
	    String index = (String)keys.nextElement();
		String system_Battery_Name = (String)system_Battery_Name_Table.get(index);
		// The status table may lack this index or be empty after a failed request; null then
		// becomes -5.
		String system_Battery_Status=(String)system_Battery_Status_Table.get(index);
		
		
		if(system_Battery_Status ==null||system_Battery_Status.trim().length()==0)
		{
		  system_Battery_Status="-5";
		}
				
		ArrayList alist =new ArrayList();
		alist.add(new Double(system_Battery_Status));
		
		// A non-numeric status throws at new Double above and the outer catch stops the remaining
		// batteries.
		addNewMeasure(system_Battery_Name,alist);	
		}
	}catch(Exception e){e.printStackTrace();}
}
/**
 * Returns lhs keys not starting with "." mapped to rhs values; the table is empty on a failed
 * request.
 */
public Hashtable getMeasure(String oid)
{
	boolean result= runSnmpCmdForOid(oid);
	Hashtable oidValueTable = new Hashtable();
	String oid1="", value="";
	if(result==true)
	{
		try{
		   for(int i=0; i < lhs.length;i++){

				oid1 = lhs[i];
				if(!oid1.startsWith(".")) {
				value = rhs[i];              
				oidValueTable.put(oid1,value);
				}

			}
		return (oidValueTable);
		}catch(Exception ex) { 
			logToErrorFile("Error :","VrtxSysBatteryTest error occured in getMeasure",ex.toString());
			ex.printStackTrace(); }
	}
	return (oidValueTable);
}
 }
