/*
 * Builds detailed diagnosis for one descriptor of RADLBRSStatTest: it looks up the group id that
 * the test stored in ddHash, adds it as a line, then uploads the results.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class RADLBRSStatTest_DD extends EgTest_DD {
  boolean uploadStatus=false;
  private RADLBRSStatTest obj=null;

  public RADLBRSStatTest_DD(String testName) {
    super(testName);
 }

  public void rsStatus_dd(String agentId,String entity,String host,String targetHost,String portNo,String reportingName,String descriptor,String measureName,String testDateAndTime,String site,EgTest egTest) {

   try {
      obj=(RADLBRSStatTest)egTest;
      Hashtable tempHash=obj.ddHash;
      String temp="";
      // The key is the descriptor without its leading +; a descriptor without + looks up the empty
      // key.
      if (descriptor.startsWith("+")) temp=descriptor.substring(1,descriptor.length());
      if (tempHash !=null && tempHash.size() >0) {
        ArrayList ddList=(ArrayList)tempHash.get(temp);
        if (ddList !=null && ddList.size()>0) {
          for (int i=0;i<ddList.size();i++) {
            addLine((String)ddList.get(i));
          }
        }
      }
    } catch (Exception e) { logToErrorFile("Error:","Exception occur in ANLBRSTest_DD,"+e.toString()); e.printStackTrace();}

    try {
      // Upload runs even when no lines were found or the lookup threw.
      uploadStatus=uploadResults(agentId,entity,targetHost,portNo,reportingName,descriptor,measureName,testDateAndTime,site);
      if (!uploadStatus) return;
    } catch (Exception e) {e.printStackTrace(); logToErrorFile("Error:","ANLBRSTest_DD Exception while uploading");}
  }//end of dd
}//eof
