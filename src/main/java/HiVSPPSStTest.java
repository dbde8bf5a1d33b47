/*
 * Reads power supply entries over SNMP and reports one status measure per supply name, keeping the
 * raw status and a message for detailed diagnosis. computeMeasures walks the index OID first, then
 * the name and status OIDs, and joins the three by the row key each walk returns. Each SNMP call
 * falls back to secondaryControllerIP when the first attempt fails. Because every walk reuses the
 * inherited lhs and rhs arrays, each result is copied into its own table before the next call.
 */
import com.eg.*;
import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/************************************************************************************************************
 ************************************************************************************************************* 
 * This TEST class will collect the power supply status over SNMP.
 ************************************************************************************************************* 
 ************************************************************************************************************/
public class HiVSPPSStTest extends EgSnmpGenericTest
{

	/**
	 * Walked first; its rows decide which keys are looked up in the name and status tables.
	 */
	private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";

	private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";

	private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.6";


	
	/** Device status and message per power supply, used by the detailed diagnosis. */
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;



	/**
	 * Loaded only when eg_tests.ini under the install directory exists and is non-empty; otherwise
	 * it stays null and every message becomes "-".
	 */
	IniFile hitUspIni = null;
        /** Constructor of the test class */

    public HiVSPPSStTest( String[] args){
		super( args );
		setMeasureCount(1);
		
		File tmpFile = new File(EgInstallInfo
                        .getInstallDir() +
                        "/agent/config/eg_tests.ini");
        if((tmpFile.exists()) && (tmpFile.length() > 0)){
            hitUspIni = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	    }else {
			
             logToErrorFile("Error:", "HiVSPPSStTest.Constructor", 
                                    "zenreRo/agent/config/eg_tests.ini file not found or empty");
                    
            }	
    }

    public void computeMeasures(Hashtable params)
    {

		
		Hashtable indexHash = new Hashtable();
		Hashtable nameHash = new Hashtable();
		Hashtable deviceHash = new Hashtable();
		boolean success = false;
		// Replaces both diagnosis tables, so they hold only the supplies seen in this run.
		freeTest();
		
	   try{

			// Retries on the secondary controller when the first walk fails or returns no rows; if
			// that also gives nothing, the method returns with no measures.
			success = runSnmpCmdForOid(indexOid);
			if(!success || lhs == null || lhs.length == 0) {
                             success = runSnmpCmdForOid(indexOid,secondaryControllerIP);
                        }		
			if(!success || lhs == null || lhs.length == 0) {
				return;
			}

	        
			// Copies the rows out now, because the following SNMP calls overwrite lhs and rhs.
			for(int r = 0; r < lhs.length; r++)
	        {
	            indexHash.put(lhs[r], rhs[r]);
	        
	        }

			
			
			nameHash = getStringFromSnmp(nameOid);	
			deviceHash = getStringFromSnmp(deviceOid);
			
			Enumeration keys = indexHash.keys();
			
			while (keys.hasMoreElements())
	        {

				String key = (String) keys.nextElement();   
				String index = (String) indexHash.get(key);
				String name =  (String) nameHash.get(key);
				// Rows without a name get neither a measure nor diagnosis entries.
				if (name == null) {
					continue;
				}
				String deviceStatus = (String) deviceHash.get(key); 
				deviceStatus = deviceStatus.trim();

				// Key into the TestName_Measure_DD section of the ini file, so the raw status
				// selects the message.
				String dictkey =  "HitachiVSPSnmp:"+deviceStatus;
				String msg = null;
				// Raw status kept for diagnosis before it is mapped. Example: raw "3" is reported
				// as 0 but stored as "3", and raw "1" is reported and stored as 1; a non-integer
				// status makes parseInt throw into the outer catch, ending the loop.
				String origninalDevsts= deviceStatus;
				
				
				// statuses above 1 are reported as 0
				if  (Integer.parseInt(deviceStatus) > 1){
					deviceStatus = "0";
				}
				try{
                    		    if(hitUspIni!=null){
                    				
                    				msg = hitUspIni.getValue("TestName_Measure_DD", dictkey);
                    			}
                    			if(msg == null){
                                    msg = "-";
                                }
				}catch (Exception e){
					logToErrorFile("Error:", "HiVSPPSStTest.computeMeasures", e.toString()); 
				}
				// sending measures 			
				ArrayList listMeasures = new ArrayList();
				listMeasures.add(new Double(deviceStatus));
				addNewMeasure(name, listMeasures);

				// Keyed by supply name, the same key the measure is added under.
				ddDeviceSts.put(name, origninalDevsts); 
				ddDeviceMsg.put(name, msg); 
				

	      }	
		}catch(Exception e){
   	    	logToErrorFile("Error:", "HiVSPPSStTest.computeMeasures", e.toString());
 	  }

	}  
	
	 /**
	  * Gives fresh, empty diagnosis tables; computeMeasures calls it at the start of each run.
	  */
	 public void freeTest(){
        ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
    }
	private Hashtable getStringFromSnmp(String oid) {
        Hashtable valHash = new Hashtable();
        
        // The secondary controller is tried only when the first call returns false; no rows leave
        // an empty table, and a failure while copying a row logs it and returns null instead.
        if ((runSnmpCmdForOid(oid) || runSnmpCmdForOid(oid, secondaryControllerIP)) && lhs != null && lhs.length != 0 ) {
            for (int i = 0; i < lhs.length ; i++ ) {
                try {
                    String value = rhs[i].trim();
                    valHash.put(lhs[i], value);
                } catch (Exception e) {
                    logToErrorFile("Error:", "HiVSPPSStTest.getStringFromSnmp", e.toString());
                    return null;
                }
            }
            return valHash;
        }else {
            return valHash;
        }
}
    

	public static void main(String [] args){
	
		Hashtable params = new Hashtable();
		HiVSPPSStTest tmpInst = new HiVSPPSStTest(args);
		tmpInst.computeMeasures(params);
	} 
}
