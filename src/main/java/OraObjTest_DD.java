/*
 * Builds the detail rows behind the two per-account measures of OraObjTest by reading the public
 * parallel lists filled by its last computeMeasures run. Each method keeps only rows whose owner
 * matches the account in the descriptor, adds one line per row through addLine, and then hands the
 * collected lines to uploadResults.
 */
import com.eg.*;
public class OraObjTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
    public OraObjTest_DD(String testName) {
        super(testName);
    }
    
    /**
     * Called with the OraObjTest instance that produced the measures. When no invalid rows were
     * collected it returns without uploading anything.
     */
    public void Invalid_objects_dd(String agentId, String entity,
				 String host,String targetHost, String portNo,String reportingName, 
				 String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
    	
        OraObjTest timewastedtest = (OraObjTest)egTest;
        
        if( timewastedtest.invalidOwner == null || timewastedtest.invalidOwner.size() == 0 ) {
        	return;
        }
        String instanceName=descriptor;
    	// The account is the text after the first separator in the descriptor, or the whole
    	// descriptor when there is no separator.
    	int ind=descriptor.indexOf(EgConfigInfo.infoFieldSeparator);
    	if(ind>=0){
    		instanceName=descriptor.substring(ind+1);
    	}
    	for(int i=0; i<timewastedtest.invalidOwner.size(); i++) {
    		String owner = (String)timewastedtest.invalidOwner.get(i);
    		// Owners are compared ignoring case, because the rows hold the stored owner name while
    		// the descriptor may differ in case.
    		if(owner.equalsIgnoreCase(instanceName)){
    			String objectName = (String)timewastedtest.invalidName.get(i);
    			String objectType = (String)timewastedtest.invalidType.get(i);
    			// Each line is the object name and type joined by fieldSep.
    			this.addLine(objectName+fieldSep+objectType);
    		}
 
    	}
        try {
                // upload the data collected thru addLine method
                uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
				if(uploadStatus)
				{
				}
        }
        catch (Exception e) {
						 // Upload failures are printed and logged, not rethrown.
						 e.printStackTrace();
        	        logToErrorFile("Error","Exception while uploading");
		}  
    }
	/**
	 * Works like Invalid_objects_dd over the modified-object lists and adds the formatted last DDL
	 * time as a third field. It uploads nothing when no modified rows were collected.
	 */
	public void Modified_objects_dd(String agentId, String entity,
					 String host,String targetHost, String portNo,String reportingName, 
					 String descriptor, String measureName, String testDateAndTime, String site,EgTest egTest) {

	    	OraObjTest timewastedtest = (OraObjTest)egTest;
	        
			if( timewastedtest.modOwner == null || timewastedtest.modOwner.size() == 0 ) {
	        	return;
	        }
	        String instanceName=descriptor;
	    	int ind=descriptor.indexOf(EgConfigInfo.infoFieldSeparator);
	    	if(ind>=0){
	    		instanceName=descriptor.substring(ind+1);
	    	}
	    	for(int i=0; i<timewastedtest.modOwner.size(); i++) {
	    		String owner = (String)timewastedtest.modOwner.get(i);
				if(owner.equalsIgnoreCase(instanceName)){
	    			String objectName = (String)timewastedtest.modName.get(i);
	    			String objectType = (String)timewastedtest.modType.get(i);
					String modifiedTime = (String)timewastedtest.modTime.get(i);
					this.addLine(objectName+fieldSep+objectType+fieldSep+modifiedTime);
				}
	 
	    	}
	    	try {

	                // upload the data collected thru addLine method
	                
	                uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
	                
					
					if(uploadStatus)
					{
					}

	        }
	        catch (Exception e) {
							 e.printStackTrace();
            	        logToErrorFile("Error","Exception while uploading");
			}  	

	    }
	    
}
