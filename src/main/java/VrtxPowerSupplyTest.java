/*
 * Reports power-supply rows over SNMP, one measure row per supply name. Four column tables are
 * fetched by getMeasure and joined on the row index taken from the name table. Blank values become
 * -5, an operation value of "2" is rewritten to "0", and the three numbers are added per name.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxPowerSupplyTest extends EgSnmpGenericTest {
	boolean isFirst=true;
  public VrtxPowerSupplyTest(String [] args){
                super(args);
		// Matches the three values added per supply below.
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true; 
	} 
  public void computeMeasures(Hashtable params) {
	try{
    	// The name table supplies the loop keys; the other three tables are looked up by the same
    	// index string.
    	Hashtable  power_Supply_Name_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.12.1.8");
    	Hashtable   power_Supply_Status_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.12.1.5");
    	Hashtable   power_Supply_Operation_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.12.1.11");
		Hashtable  power_Supply_Load_Table = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.12.1.9");

	

		// An empty name table ends the poll, and only the first occurrence per instance is logged.
		if(power_Supply_Name_Table==null||power_Supply_Name_Table.size()==0)
		{
				if(isFirst){
						logToErrorFile("Error :","VrtxPowerSupplyTest error occured in getMeasure for targetHost:",targetHost);				
						isFirst=false;			
						}
				return;
		}   

	Enumeration keys= power_Supply_Name_Table.keys();
	while( keys.hasMoreElements())
		{
	    String index = (String)keys.nextElement();
		String power_Supply_Name = (String)power_Supply_Name_Table.get(index);
		// A missing index in this or the following tables gives null, replaced by -5 below.
		String power_Supply_Status=(String)power_Supply_Status_Table.get(index);
        String power_Supply_Operation =(String)power_Supply_Operation_Table.get(index);
        String power_Supply_Load=(String)power_Supply_Load_Table.get(index);

		if(power_Supply_Status ==null||power_Supply_Status.trim().length()==0)
		{
		  power_Supply_Status="-5";
		}
		if(power_Supply_Operation ==null||power_Supply_Operation.trim().length()==0)
		{
		  power_Supply_Operation="-5";
		}
		if(power_Supply_Load ==null||power_Supply_Load.trim().length()==0)
		{
		  power_Supply_Load="-5";
		}
			
		// operation state 2 is reported as 0
		if(power_Supply_Operation.trim().equalsIgnoreCase("2"))
		{

			power_Supply_Operation="0";
		}
		
		ArrayList alist =new ArrayList();
		// A non-numeric value throws here and the outer catch abandons the remaining supplies for
		// this poll.
		alist.add(new Double(power_Supply_Status));
		alist.add(new Double(power_Supply_Operation));	
		alist.add(new Double(power_Supply_Load));	
		addNewMeasure(power_Supply_Name,alist);	

		}	
	}catch(Exception e){ e.printStackTrace(); }
}
/**
 * Builds an index-to-value table from the inherited lhs and rhs arrays, skipping keys that start
 * with "."; it returns an empty table rather than null when the request fails.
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
			 logToErrorFile("Error :","VrtxPowerSupplyTest error occured in getMeasure",ex.toString());
			 ex.printStackTrace(); }
	 }
	 return (oidValueTable);
}

 }
