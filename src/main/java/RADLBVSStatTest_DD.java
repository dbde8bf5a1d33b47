import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class RADLBVSStatTest_DD extends EgTest_DD {
  boolean uploadStatus=false;
  private RADLBVSStatTest obj = null;
  public RADLBVSStatTest_DD(String version) {
    super(version);
  }
  /**
 * Populates the Metric data for the metric key that is passed to this DD
 *  ANLBVSTest_DD and to add the dynamic Instances to Group Services
 * information
 */
 public void groupCount_dd(String hostName,String instance,String metricGroup, String metricGroupDisplayName,String metric,String category,String displayName,String categoryDisplayName, String unit,String metricDisplayName, EgTest test){
       try{
           obj = (RADLBVSStatTest)test;
           Hashtable ht = obj.groupDDHT;
           String key = "";
           if(displayName.startsWith("+")){
              key = displayName.substring(1,displayName.length());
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
           uploadStatus = uploadResults(hostName,instance,metricGroupDisplayName,metric,category,displayName,categoryDisplayName,unit,metricDisplayName);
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
 public void rsCount_dd(String hostName,String instance,String metricGroup, String metricGroupDisplayName,String metric,String category,String displayName,String categoryDisplayName, String unit,String metricDisplayName, EgTest test){
       try{
           obj = (RADLBVSStatTest)test;
           Hashtable ht = obj.realDDHT;
           String key = "";
           if(displayName.startsWith("+")){
              key = displayName.substring(1,displayName.length());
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
           uploadStatus = uploadResults(hostName,instance,metricGroupDisplayName,metric,category,displayName,categoryDisplayName,unit,metricDisplayName);
           if(uploadStatus){
           }
       } catch (Exception e) {
          e.printStackTrace();
          logToErrorFile("Error:","Exception occur in ANLBVSTest_DD Exception while uploading");
       }
 }
}
