import com.eg.*;
import java.util.Hashtable;

/************************************************************************************************************
 ************************************************************************************************************* 
 * This Class uploads the detailed diagnosis of the power supply status.
 ************************************************************************************************************* 
 ************************************************************************************************************/
public class HiVSPPSStTest_DD extends EgTest_DD{
	//boolean indicates the status of the upload
	boolean uploadStatus = false;
	private HiVSPPSStTest sensor = null;
	/** Constructor */	
    public HiVSPPSStTest_DD(String testName){
	super(testName);

    }
	
	/**
	 * This <code>Power_stupply_status_dd()</code> method adds the status and message of the power supply
	 * collected by the test, when both are available, and uploads the results.
	 *  
	 */
    public void Power_stupply_status_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) 
	{
	
		try{
			// egTest must be an HiVSPPSStTest. Anything else throws here, which is logged below.
			this.sensor = (HiVSPPSStTest)egTest;
			// The first character of the descriptor is dropped to get the name the test used as
			// key. An empty descriptor throws and is logged.
			String ddKey = descriptor.substring(1,descriptor.length());  	
			Hashtable  ddDeviceSts= this.sensor.ddDeviceSts; 
			Hashtable  ddDeviceMsg =  this.sensor.ddDeviceMsg; 
			
			// The tables are null before the test's first computeMeasures.
			if ((ddDeviceSts == null) || (ddDeviceMsg == null) ) {
					return;
			}
			String discoverFilests = (String) ddDeviceSts.get(ddKey);
		
			String discoverFilesMsg = (String) ddDeviceMsg.get(ddKey);
			
			// A line is added only when both the status and the message are non-empty. The upload
			// below still runs with no lines.
			if (discoverFilests != null && discoverFilesMsg != null  && discoverFilests.length() > 0 && discoverFilesMsg.length()>0) {
				
						// Raw status and dictionary message, separated by fieldSep.
						addLine(discoverFilests+fieldSep+
						discoverFilesMsg);
					
				}
			
			
			uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
			if (uploadStatus) {
			} else {
				
			}		
		}catch(Exception e){
			logToErrorFile("[HiVSPPSStTest_DD].Power_stupply_status_dd()", "Exception while uploading "+e.toString());
		}		
	}
}
