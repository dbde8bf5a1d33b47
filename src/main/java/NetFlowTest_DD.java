/*
 * Builds one net-flow result line for a descriptor and then uploads the collected results. The
 * flow id is looked up in a table held by the NetFlowTest passed in. Each entry is a list of id,
 * inflow, info and outflow strings. Both flow values are parsed and rounded to four places before
 * addLine.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class NetFlowTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;

  public NetFlowTest_DD(String testName) {
    super(testName);
  }


    
  public void Total_Flow_Data_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
     
    try {
      String flowid = null;
      String inflow = null;
      String info = null;
      String outflow = null;
      double indoubleflow = 0;
      double outdoubleflow = 0;
      // Drops the first character, so descriptor "A17" gives key "17"; a null or one-character
      // descriptor leaves flowid null and adds no line.
      if(descriptor != null && descriptor.length() > 1) {
        flowid = descriptor.substring(1);
      }
      Hashtable ht = ((NetFlowTest) egTest).htDD_NetFlowTest;
      if(ht != null && flowid != null && ht.containsKey(flowid)) {
        ArrayList al = (ArrayList) ht.get(flowid);
        if(al != null && al.size() > 3) {
          flowid = (String) al.get(0);
          inflow = (String) al.get(1);
          info = (String) al.get(2);
          outflow = (String) al.get(3);

          indoubleflow = getDoubleValueForString(inflow);
          outdoubleflow = getDoubleValueForString(outflow);
          addLine(flowid + fieldSep + round(indoubleflow,4) + fieldSep + info + fieldSep + round(outdoubleflow,4));
        }
      }
    } 
    catch(Exception e) {
        e.printStackTrace();
      }
    // A separate try, so a lookup or parse failure above still lets the upload run.
    try {
      uploadStatus = uploadResults(agentId,entity,targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
      if(uploadStatus) {
      }
    } 
    catch(Exception e) {
        e.printStackTrace();
        logToErrorFile("Error","Exception while uploading");
      }
  }

  /**
   * Returns 0 for null, blank or unparseable text: "abc" and "  " give 0, while " 12.5 " gives
   * 12.5.
   */
  private double getDoubleValueForString(String dataValue) {
    double numFlow = 0;
    if(dataValue == null) return numFlow;
    dataValue = dataValue.trim();
    if(dataValue.length() == 0) return numFlow;
    try {
      numFlow = Double.parseDouble(dataValue);
    }
    catch (Exception e) {
      numFlow = 0;	// Test data is invalid
    }
    return numFlow;
  }

}
