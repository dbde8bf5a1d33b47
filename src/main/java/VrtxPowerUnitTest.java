/*
 * Reports power-unit rows over SNMP with two numbers per unit name. The name, status and operation
 * tables are each fetched by getMeasure and joined on the name table's row index, with blank or
 * missing values sent as -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxPowerUnitTest extends EgSnmpGenericTest {
	boolean isFirst=true;
  public VrtxPowerUnitTest(String [] args){
                super(args);
		// Matches the status and operation values added per unit.
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;  
	}
  public void computeMeasures(Hashtable params) {
	try{
    	Hashtable   power_Unit_Name_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.10.1.7");
    	Hashtable   power_Unit_Status_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.10.1.8");
		Hashtable  power_Unit_Operation_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.10.1.5");

	// Without unit names there are no row keys, so nothing is reported. The error is logged once
	// per instance.
	if(power_Unit_Name_Table==null||power_Unit_Name_Table.size()==0)
	{
			 if(isFirst){
			            logToErrorFile("Error :","VrtxPowerUnitTest error occured in getMeasure for targetHost:",targetHost);				
						isFirst=false;			
						}
			 return;
	}   

	Enumeration keys= power_Unit_Name_Table.keys();
	while( keys.hasMoreElements())
	{
	    String index = (String)keys.nextElement();
		String power_Unit_Name = (String)power_Unit_Name_Table.get(index);
		// Looked up by the name table's index; null or blank becomes -5 below.
		String power_Unit_Status=(String)power_Unit_Status_Table.get(index);
		String power_Unit_Operation =(String)power_Unit_Operation_Table.get(index);
		if(power_Unit_Status ==null||power_Unit_Status.trim().length()==0)
		{
		  power_Unit_Status="-5";
		}
		if(power_Unit_Operation ==null||power_Unit_Operation.trim().length()==0)
		{
		  power_Unit_Operation="-5";
		}
		
		ArrayList alist =new ArrayList();
		// new Double throws on non-numeric text, which stops the loop through the outer catch.
		alist.add(new Double(power_Unit_Status));
		alist.add(new Double(power_Unit_Operation));	
		addNewMeasure(power_Unit_Name,alist);	
		}
	}catch(Exception e){ e.printStackTrace();}
}
/**
 * Returns lhs-to-rhs pairs whose key does not start with "."; it is empty, not null, if the SNMP
 * request fails.
 */
public Hashtable getMeasure(String oid){
	boolean result= runSnmpCmdForOid(oid);
	Hashtable oidValueTable = new Hashtable();
	String oid1="", value="";
    if(result==true){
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
			logToErrorFile("Error :","VrtxPowerUnitTest error occured in getMeasure",ex.toString());
			ex.printStackTrace(); }
	}
		return (oidValueTable);
}
 }
