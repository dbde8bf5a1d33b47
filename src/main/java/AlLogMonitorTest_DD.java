/*
 * Uploads one descriptor's matched log lines as detailed diagnosis. It finds the lines in the
 * ddResults table filled by AlLogMonitorTest.filterLogContents, adds each one, then uploads.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class AlLogMonitorTest_DD extends EgTest_DD {

  boolean uploadStatus = false;

  public AlLogMonitorTest_DD(String testName) {

    super(testName);
  }

  public void Num_messages_dd(String agentId, String entity, String host, String targetHost,
			    String portNo, String reportingName, String descriptor, 
			    String measureName, String testDateAndTime, String site, 
			    EgTest egTest) {

     Hashtable ddResults = ((AlLogMonitorTest)egTest).ddResults;

     // Nothing is uploaded without results from the last filtering run.
     if(ddResults == null || ddResults.size() == 0) return;

     try {

       String toke = descriptor;

       // Descriptors may carry a leading "+"; "+web1:Error" becomes key "web1:Error", the
       // host:token form filterLogContents stores.
       if(toke.startsWith("+"))
         toke = toke.substring(1);

       ArrayList  resultData = (ArrayList)ddResults.get(toke);

       if(resultData == null || resultData.size() == 0) return;

       for(int i = 0; i < resultData.size(); i++) {

         addLine((String)resultData.get(i)); //remember EgTest_DD has a dataList of its own, so we don't have to accumulate
       }

       // Uploads with the original descriptor, not the stripped key.
       uploadStatus = uploadResults(agentId, entity, targetHost, portNo,
		             reportingName, descriptor, measureName,
                             testDateAndTime, site);	

       if(!uploadStatus) {
         //error uploading
         return;
       }

     } catch(Exception e) {
       e.printStackTrace();
       System.out.println(e.getMessage());
       logToErrorFile("Error", "Exception while uploading");
     }
  }
}
