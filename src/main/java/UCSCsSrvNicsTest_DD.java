import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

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
     public void Overall_status_dd(String repPath,
            String timeStr,
            String probename,
            String instance,
            String caption,
            String statusStr,
            String detailData,
            String statusMsg,
            String fixMsg,
            String notUsed,
            EgTest test) {

        try{
        String key = "";
         if(detailData.startsWith("+"))
              key = detailData.substring(1);
        
        @SuppressWarnings({ "unchecked", "rawtypes" })
		Hashtable ddHash = ((UCSCsSrvNicsTest)test).vNicsDDHash;
        
        if(ddHash == null || ddHash.size() ==0)
            return ;

        if(!ddHash.containsKey(key))
            return;
        
        @SuppressWarnings("unchecked")
		ArrayList dataHash = (ArrayList)ddHash.get(key);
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
        	logToErrorFile("ERROR", "UCSCsSrvNicsTest_DD", EgInstallInfo.getStackTraceAsString(e));
        	e.printStackTrace();
        }  
        
        try{
            uploadStatus = uploadResults(repPath, timeStr, instance, caption, statusStr, detailData,
                    statusMsg, fixMsg, notUsed);
        }catch(Exception e){
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }//end of user Report
 
}
