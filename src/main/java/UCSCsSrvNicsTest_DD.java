import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Serves the vNIC detail line for one descriptor, read from the vNicsDDHash of the
 * UCSCsSrvNicsTest instance passed in.
 */
public class UCSCsSrvNicsTest_DD extends EgTest_DD{
    
    boolean uploadStatus =false;

    /*
    * Class constructor.
    */
    public UCSCsSrvNicsTest_DD(String testName) {
        super(testName);
    }

    /*
    Adds the vNIC detail line for the given detail key and uploads the results.
    @param detailData The detail key; when it starts with "+", the rest is the vNIC name.
    @param test The test holding the vNIC dropdown data.
    **/
     public void Overall_status_dd(String agentId,
            String entity,
            String host,
            String targetHost,
            String portNo,
            String reportingName,
            String descriptor,
            String measureName,
            String testDateAndTime,
            String site,
            EgTest egTest) {

        try{
        // Without a leading "+" the key stays empty, so the lookup matches only an entry stored
        // under the empty key.
        String key = "";
         if(descriptor.startsWith("+"))
              key = descriptor.substring(1);
        
        @SuppressWarnings({ "unchecked", "rawtypes" })
		Hashtable ddHash = ((UCSCsSrvNicsTest)egTest).vNicsDDHash;
        
        if(ddHash == null || ddHash.size() ==0)
            return ;

        if(!ddHash.containsKey(key))
            return;
        
        @SuppressWarnings("unchecked")
		ArrayList dataHash = (ArrayList)ddHash.get(key);
        // Fields are read by position, so entries shorter than nine are skipped rather than read
        // past their end.
        if(dataHash == null || dataHash.size()<9)
            return;
              
        String id = (String)dataHash.get(0);
        String vendor = (String)dataHash.get(1);
        String vnicDN = (String)dataHash.get(2);
        String pciAddr = (String)dataHash.get(3);
        String mac = (String)dataHash.get(4);
        String origMac = (String)dataHash.get(5);
        String purpose = (String)dataHash.get(6);
        String vNicName = (String)dataHash.get(7);
        String ifType = (String)dataHash.get(8);
        
        //insert Data into DD table.
        this.addLine(id + fieldSep + vendor + fieldSep + vnicDN + fieldSep + pciAddr + fieldSep
            	+ mac + fieldSep + origMac + fieldSep + purpose + fieldSep + vNicName + fieldSep + ifType);
        
        }catch(Exception e){
        	// A failure here is logged, and the upload below still runs.
        	logToErrorFile("ERROR", "UCSCsSrvNicsTest_DD", EgInstallInfo.getStackTraceAsString(e));
        	e.printStackTrace();
        }  
        
        // Reached only after the line was added or the block above threw. The early returns above
        // leave the method without uploading.
        try{
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                    measureName, testDateAndTime, site);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//end of user Report
 
}
