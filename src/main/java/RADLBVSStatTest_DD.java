/*
 * Supplies detailed-diagnosis rows for the group and real-service counts of RADLBVSStatTest. Each
 * method casts the test passed in, looks up the rows computeMeasures stored under the instance
 * name, adds each as a line, then uploads. The descriptor must start with + to yield a key;
 * otherwise the key is empty, no rows are added, and the upload still runs.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class RADLBVSStatTest_DD extends EgTest_DD {
  boolean uploadStatus=false;
  private RADLBVSStatTest obj = null;
  public RADLBVSStatTest_DD(String testName) {
    super(testName);
  }
  /**
 * Populates the Metric data for the metric key that is passed to this DD
 *  ANLBVSTest_DD and to add the dynamic Instances to Group Services
 * information
 */
 public void groupCount_dd(String agentId,String entity,String host, String targetHost,String portNo,String reportingName,String descriptor,String measureName, String testDateAndTime,String site, EgTest egTest){
       try{
           // A test of any other type throws ClassCastException, caught below, so no lines are
           // added.
           obj = (RADLBVSStatTest)egTest;
           Hashtable ht = obj.groupDDHT;
           String key = "";
           // E.g. descriptor +vs1-3 gives key vs1-3, matching the name-group instance key.
           if(descriptor.startsWith("+")){
              key = descriptor.substring(1,descriptor.length());
           }
           if(ht!=null && ht.size()>0){
              ArrayList ddList = (ArrayList)ht.get(key);
               if(ddList!=null && ddList.size()>0){
                 for(int i=0;i<ddList.size();i++){
                     this.addLine((String)ddList.get(i));
                 }
               }
           }
       }catch(Exception e){
         logToErrorFile("Error:", "Exception occur in ANLBVSTest_DDD Test for groupList,"+e.toString());
         e.printStackTrace();
       }
       // To upload data
        try {
           // Runs even when the lookup failed, uploading whatever lines were added.
           uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
           if(uploadStatus){
           }

       } catch (Exception e) {
 	      e.printStackTrace();
 	      logToErrorFile("Error:","ANLBVSTest_DD Exception while uploading");
 	  }
 }
  /**
 * Populates the Metric data for the metric key that is passed to this DD
 *  ANLBVSTest_DD to add the dynamic Instances to Real Server IP's
 * information
 */
 public void rsCount_dd(String agentId,String entity,String host, String targetHost,String portNo,String reportingName,String descriptor,String measureName, String testDateAndTime,String site, EgTest egTest){
       try{
           // Same flow as groupCount_dd but reads realDDHT, whose rows hold a dash, the real
           // service IP and the group.
           obj = (RADLBVSStatTest)egTest;
           Hashtable ht = obj.realDDHT;
           String key = "";
           if(descriptor.startsWith("+")){
              key = descriptor.substring(1,descriptor.length());
           }
          if(ht!=null && ht.size()>0){
              ArrayList ddList = (ArrayList)ht.get(key);
                if(ddList!=null && ddList.size()>0){
                  for(int i=0;i<ddList.size();i++){
                      this.addLine((String)ddList.get(i));
                  }
               }
          }
       }catch(Exception e){
          logToErrorFile("Error:", "Exception occur in ANLBVSTest_DDD Test for RealserviceList,"+e.toString());
          e.printStackTrace();
       }
       // To upload data
        try {
           uploadStatus = uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
           if(uploadStatus){
           }
       } catch (Exception e) {
          e.printStackTrace();
          logToErrorFile("Error:","Exception occur in ANLBVSTest_DD Exception while uploading");
       }
 }
}
