import com.eg.*;
public class OraObjTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
    public OraObjTest_DD(String ownerRole) {
        super(ownerRole);
    }
    
    public void Invalid_objects_dd(String perfApplication, String perfObject,
				 String perfInstance,String monitorName, String testName,String time, 
				 String obj_Name, String metricState, String systemMonitor, String compositeRootMonitor, EgTest perftest) {
    	
        OraObjTest timewastedtest = (OraObjTest)perftest;
        
        if( timewastedtest.invalidOwner == null || timewastedtest.invalidOwner.size() == 0 ) {
        	return;
        }
        String instanceName=obj_Name;
    	int ind=obj_Name.indexOf(EgConfigInfo.infoFieldSeparator);
    	if(ind>=0){
    		instanceName=obj_Name.substring(ind+1);
    	}
    	for(int i=0; i<timewastedtest.invalidOwner.size(); i++) {
    		String owner = (String)timewastedtest.invalidOwner.get(i);
    		if(owner.equalsIgnoreCase(instanceName)){
    			String objectName = (String)timewastedtest.invalidName.get(i);
    			String objectType = (String)timewastedtest.invalidType.get(i);
    			this.addLine(objectName+fieldSep+objectType);
    		}
 
    	}
        try {
                // upload the data collected thru addLine method
                uploadStatus = uploadResults(perfApplication,perfObject,monitorName,testName,time,obj_Name,metricState,systemMonitor,compositeRootMonitor);
				if(uploadStatus)
				{
				}
        }
        catch (Exception e) {
						 e.printStackTrace();
        	        logToErrorFile("Error","Exception while uploading");
		}  
    }
	public void Modified_objects_dd(String perfApplication, String perfObject,
					 String perfInstance,String monitorName, String testName,String time, 
					 String obj_Name, String metricState, String systemMonitor, String compositeRootMonitor,EgTest perftest) {

	    	OraObjTest timewastedtest = (OraObjTest)perftest;
	        
			if( timewastedtest.modOwner == null || timewastedtest.modOwner.size() == 0 ) {
	        	return;
	        }
	        String instanceName=obj_Name;
	    	int ind=obj_Name.indexOf(EgConfigInfo.infoFieldSeparator);
	    	if(ind>=0){
	    		instanceName=obj_Name.substring(ind+1);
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
	                
	                uploadStatus = uploadResults(perfApplication,perfObject,monitorName,testName,time,obj_Name,metricState,systemMonitor,compositeRootMonitor);
	                
					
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
