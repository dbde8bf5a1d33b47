/*
 * Reports processor-device rows over SNMP with six numbers per device. Eight column tables are
 * fetched; the loop walks the keys of the index table and looks up every other column, including
 * the name, by the same key. Blank values become -5, and each row is added under the device name
 * joined to its index.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxProcDeviceTest  extends EgSnmpGenericTest {
	boolean isFirst=true;
   public VrtxProcDeviceTest(String [] args)
   {    super(args);
		// Matches the six numeric values added per device below.
		setMeasureCount(6);
		snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true; 
   }
   public void computeMeasures(Hashtable params) {
	   try{
		   // This table supplies the loop keys, while the emptiness check below tests the name
		   // table instead.
		   Hashtable  device_index=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.2");	
		   Hashtable  device_Name=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.23");
		   Hashtable  device_Status=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.5");	
		   Hashtable  device_Revision=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.12");
		   Hashtable  device_Parts_Number=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.14");						
		   Hashtable  device_Hz_Speed=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.17");
		   Hashtable  device_External_Speed=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.18");
		   Hashtable  device_L2_Cache=this.getMeasure(".1.3.6.1.4.1.674.10892.5.4.1100.30.1.19");

		   // Only the name table's emptiness stops the poll; an empty index table would simply
		   // produce no rows.
		   if(device_Name==null||device_Name.size()==0){
			   if(isFirst){
			    logToErrorFile("Error :","VrtxProcDeviceTest error occured in getMeasure for targetHost:",targetHost);				
				isFirst=false;			
				}
			   return;
		   }   
		   // Every other column, including the name, is looked up by this table's keys.
		   Enumeration keys= device_index.keys();
		   while( keys.hasMoreElements())
		   {
			   String index = (String)keys.nextElement();
			   // The name is not defaulted. A missing name becomes "null" in the descriptor built
			   // below.
			   String deviceName = (String)device_Name.get(index);
			   String deviceStatus=(String)device_Status.get(index);
			   String deviceRevision =(String)device_Revision.get(index);

			   String devicePartsNumber=(String)device_Parts_Number.get(index);
			   String deviceHzSpeed =(String)device_Hz_Speed.get(index);
			   String deviceExternalSpeed =(String)device_External_Speed.get(index);
			   String deviceL2Cache =(String)device_L2_Cache.get(index);

			   if( deviceStatus ==null||deviceStatus.trim().length()==0){

				   deviceStatus="-5";
			   }
			   if(deviceRevision ==null||deviceRevision.trim().length()==0){

				   deviceRevision="-5";
			   }
			   if(devicePartsNumber ==null||devicePartsNumber.trim().length()==0){

				   devicePartsNumber="-5";
			   }
			   if(deviceHzSpeed ==null||deviceHzSpeed.trim().length()==0){
				   deviceHzSpeed="-5";
			   }
			   if(deviceExternalSpeed ==null||deviceExternalSpeed.trim().length()==0){

				   deviceExternalSpeed="-5";
			   }
			   if(deviceL2Cache ==null||deviceL2Cache.trim().length()==0){

				   deviceL2Cache="-5";
			   }
		 
			   // index suffix keeps device names unique
			   String deviceName1=deviceName+"_"+index;

			   
			   ArrayList alist =new ArrayList();
			   // All six values, including revision and parts number, go through new Double; any
			   // non-numeric string throws and the outer catch ends the loop.
			   alist.add(new Double(deviceStatus));
			   alist.add(new Double(deviceRevision));	
			   alist.add(new Double(devicePartsNumber));
			   alist.add(new Double(deviceHzSpeed));
			   alist.add(new Double(deviceExternalSpeed));
			   alist.add(new Double(deviceL2Cache));

			   addNewMeasure(deviceName1,alist);

			   }					
	   }catch(Exception e){
		   e.printStackTrace();
	   }

   }

     /**
      * Maps each lhs key not starting with "." to its rhs value; a failed request or exception
      * leaves the table empty or partial.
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
			logToErrorFile("Error :","VrtxProcDeviceTest error occured in getMeasure",ex.toString());
			ex.printStackTrace(); }
	}
		 return (oidValueTable);
}
}
