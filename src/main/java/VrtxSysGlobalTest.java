/*
 * Reads twelve scalar SNMP values, one getMeasure call each, and reports them as a single measure
 * row with no descriptor. Each value arrives as a double, -5 when the request fails or the text
 * does not parse. The list order below fixes which value lands in which measure position.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class VrtxSysGlobalTest  extends EgSnmpGenericTest {
	boolean isFirst=true;
  public VrtxSysGlobalTest(String [] args)
  {        super(args);
		// Matches the twelve values added to the list below.
		setMeasureCount(12);
		snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;  
  }
  public void computeMeasures(Hashtable params) 
  {
	  try
	  {
		  // Each call is a separate SNMP request; a failure in one leaves only that value at -5.
		  double highest_System_Load = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.2");	
		  double system_System_Load_Alert = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.4");
		  double system_Use_Of_Io_Limit = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.42");
	     
		  double slot1_Watts_Usage = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.9");						
		  double slot1_Load_Level = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.44");
		  double slot1_Kva_Act =  getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.21");

		  double slot2_Watts_Usage = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.12");	
		  double slot2_Load_Level = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.24");
		  double slot2_Kva_Act = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.15");
		     
		  double slot3_Watts_Usage = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.27");    
		  double slot3_Load_Level = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.50");	
		  double slot3_Kva_Act = getMeasure(".1.3.6.1.4.1.674.10892.5.4.200.10.1.52");
		     
		  // Entries are added in the same order as the fetches above, keeping each value at its
		  // measure position.
		  ArrayList alist =new ArrayList();
		  alist.add(new Double(highest_System_Load));
		  alist.add(new Double(system_System_Load_Alert));
		  alist.add(new Double(system_Use_Of_Io_Limit));
		  alist.add(new Double(slot1_Watts_Usage));	
		  alist.add(new Double(slot1_Load_Level));
		  alist.add(new Double(slot1_Kva_Act));
		  alist.add(new Double(slot2_Watts_Usage));
		  alist.add(new Double(slot2_Load_Level));	
		  alist.add(new Double(slot2_Kva_Act));
		  alist.add(new Double(slot3_Watts_Usage));
		  alist.add(new Double(slot3_Load_Level));
		  alist.add(new Double(slot3_Kva_Act));

		  // The no-descriptor overload is used since there is one row for the whole target.
		  addNewMeasure(alist);
		     
		  }catch(Exception e){
			  e.printStackTrace();
		  }
	  }

    // returns the value parsed from the last SNMP result row, or -5
    public double getMeasure(String oid)
    {
		// A false result skips the loop and returns the initial -5.
		boolean result= runSnmpCmdForOid(oid);
		
		String oid1="";
		double value=-5;
		if(result==true)
		{
		   // Each row overwrites value, so only the final row counts: if it fails to parse the
		   // result is -5 even when earlier rows parsed, and an empty result array leaves -5.
		   for(int i=0; i < lhs.length;i++)
		  {
			 String value1 = rhs[i];       
			 try{           
			 value = Double.parseDouble(value1);
			}catch(Exception e){value=-5; e.printStackTrace();}
	     }
		 return (value);
	 }
	 return (value);
}
}
