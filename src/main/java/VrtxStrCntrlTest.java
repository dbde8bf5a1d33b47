/*
 * Reports storage-controller rows over SNMP with three numbers per controller name. The name,
 * status, temperature and firmware tables are fetched by getMeasure and joined on the name table's
 * row index. Blank or missing values become -5 before conversion to Double.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxStrCntrlTest extends EgSnmpGenericTest {
	boolean isFirst=true;
public VrtxStrCntrlTest(String[] args)
{   
	super(args);
	// Matches the status, temperature and firmware values added per controller.
	setMeasureCount(3);
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
	isNewDynamicInfoTest = true;  
}

public void computeMeasures(Hashtable params) 
{
	try
	{
		// The name table's keys drive the loop; the other tables are read by the same index.
		Hashtable controller_name =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.1.1.2");
		Hashtable status =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.1.1.38");
		Hashtable temperature =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.1.1.37");
		Hashtable controller_firmware =this.getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.130.1.1.9");

		// An empty name table skips the poll and is logged only the first time.
		if(controller_name==null||controller_name.size()==0)
		{
		    if(isFirst){
			logToErrorFile("Error :","VrtxStrCntrlTest error occured in getMeasure for targetHost:",targetHost);				
			isFirst=false;			
			}	    
			return;
		}   

		Enumeration keys = controller_name.keys();
		while( keys.hasMoreElements())
		{
			String index = (String)keys.nextElement();
			String controllerName =(String)controller_name.get(index);
			// A null from any lookup here is replaced with -5 below.
			String controllerStatus=(String)status.get(index);
			String controllerTemp=(String)temperature.get(index);
			String controllerFirmware=(String)controller_firmware.get(index);


			if(controllerStatus ==null||controllerStatus.trim().length()==0)
			{
			  controllerStatus="-5";
			}
			if(controllerTemp ==null||controllerTemp.trim().length()==0)
			{
			  controllerTemp="-5";
			}		
			if(controllerFirmware ==null||controllerFirmware.trim().length()==0)
			{
			  controllerFirmware="-5";
			}		
						
						ArrayList alist =new ArrayList();
						alist.add(new Double(controllerStatus));
						alist.add(new Double(controllerTemp));	
						// Firmware is converted to Double too, so a non-numeric firmware string
						// throws and ends this poll's loop via the outer catch.
						alist.add(new Double(controllerFirmware));
						addNewMeasure(controllerName,alist);	

		}			
	 }catch(Exception e){e.printStackTrace();}
 }
 

/**
 * Collects lhs/rhs pairs into an index-keyed table, skipping keys that start with "."; it never
 * returns null.
 */
public Hashtable getMeasure(String oid)
{
	boolean result= runSnmpCmdForOid(oid);
	Hashtable oidValueTable = new Hashtable();
	String oid1="";
    String value="";
	if(result==true)
	{
	try{
	   for(int i=0; i < lhs.length;i++)
	  {
		 oid1 = lhs[i];
         if(!oid1.startsWith(".")) 
         {
		 value = rhs[i];              
		 oidValueTable.put(oid1,value);
		 }
	   }
	 return (oidValueTable);
	 }catch(Exception ex) { 
		 logToErrorFile("Error :","VrtxStrCntrlTest error occured in getMeasure",ex.toString());
		 ex.printStackTrace(); }
	}
  return (oidValueTable);
}
}
