/*
 * Writes detailed diagnosis lines for one wait event, taken from the DDhash of the
 * OraObjWaitEventTest instance that produced the measures, then uploads them.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraObjWaitEventTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;
	private OraObjWaitEventTest obj = null;	
	public OraObjWaitEventTest_DD(String testName) {
        	super(testName);
    	}

	public void Avg_time_obj_waited_dd(String agentId,String entity,String host,
                String targetHost, String portNo,String reportingName, String descriptor,
                String measureName,String testDateAndTime,
                String site,EgTest egTest) {

		try{		      
	    		obj = (OraObjWaitEventTest)egTest;		    
	    		// egTest must be an OraObjWaitEventTest; any other type raises a
	    		// ClassCastException, which the catch below logs before the upload still runs.
	    		Hashtable DDHashtable = obj.DDhash;

			// This return skips the upload as well.
			if(reportingName != null && (reportingName.trim().equals("++") || reportingName.equals("++*")) )
				return;
			
			// The event key is the second "+"-separated token: "db1+log file sync" gives "log file
			// sync"; a name without a second token leaves the key empty.
			StringTokenizer tokens = new StringTokenizer(reportingName,"+");
			String event = "";
			if ( tokens.countTokens() > 0)
			{
				tokens.nextToken();
				if (tokens.hasMoreTokens())	
			    		event = tokens.nextToken();
			}
			ArrayList dataArray = new ArrayList();

			if (DDHashtable != null && DDHashtable.size() > 0){
				dataArray =(ArrayList)DDHashtable.get(event);
			}	
			if (dataArray != null && dataArray.size() > 0){
				for ( int i = 0; i < dataArray.size() ; i++) {
					String obj = (String)dataArray.get(i);
					StringTokenizer objToken = new StringTokenizer(obj,"#");						
					// Only strings with exactly six tokens are written; StringTokenizer skips
					// empty fields, so such rows are dropped.
					if(objToken.countTokens() == 6 ) {
						String sampleTime = objToken.nextToken();
						String objectName = objToken.nextToken();
						String objectType = objToken.nextToken();
						String owner = objToken.nextToken();
						String eventName = objToken.nextToken();
						String totalWaitTime = objToken.nextToken();
					
						addLine(sampleTime + fieldSep+objectName+fieldSep+
						objectType+fieldSep+owner+fieldSep+
						eventName+fieldSep+totalWaitTime);
					}
				}
			}	
		}catch(Exception e){
			System.out.println("Error : OraObjWaitEventTest_DD:" + e.toString());
			e.printStackTrace();
		} //perform upload
		try {
			// The upload runs even when building the lines failed.
			uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
			if (uploadStatus) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
