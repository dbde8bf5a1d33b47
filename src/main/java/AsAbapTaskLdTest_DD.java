/*
 * Builds and uploads detailed-diagnosis output for the task-load test. Each public *_dd method
 * fixes a keyword and passes every argument to doDD. doDD asks the AsAbapTaskLdTest instance for
 * the rows matching the descriptor and keyword, writes each row as one line joined by fieldSep,
 * and uploads the collected lines in a single call. String cells are written as they are; any
 * other cell is treated as a Double and formatted through EgDbInfo.formatValue.
 */
import com.eg.*;
import com.eg.EgDbInfo;

import java.util.ArrayList;

public class AsAbapTaskLdTest_DD extends EgTest_DD {

  public AsAbapTaskLdTest_DD(String testName) {
    super(testName);
  }

  private void doDD (String agentId, String entity, String host, String targetHost,
                    String portNo, String reportingName, String descriptor, String measureName,
                    String testDateAndTime, String site, EgTest egTest,
                    String keyword
      ) {

  ArrayList AllRows = null;
  boolean newLineRequired = false;
  // egTest must be an AsAbapTaskLdTest; any other test type throws ClassCastException here.
  AsAbapTaskLdTest testObj = (AsAbapTaskLdTest) egTest;

  EgDbInfo dbInfo;

  dbInfo = new EgDbInfo("");

  String realKey = new String(descriptor);
  // A leading "+" is dropped only for the lookup: "+DIA" is looked up as "DIA". The unchanged
  // descriptor is still passed to uploadResults.
  if (descriptor.startsWith("+"))
    realKey = descriptor.substring(1, descriptor.length());

  System.out.println("doDD : " + keyword + " : trying to get DD for key " + realKey);

  //Get the DD information from the test object
  AllRows = testObj.getTaskTypeDDLists(realKey, keyword);

  // Null or empty results end here without any upload attempt.
  if (AllRows == null || AllRows.size() < 1) {
    System.out.println("doDD : " + keyword + " : No dd for key " + realKey);
    return;
  }

  System.out.println("doDD : " + keyword + " :Got " + AllRows.size() + " DD rows");

  //Each row is a list of column values, joined with the field separator

  StringBuffer LineBuf = null;
  ArrayList DDrowList = null;

 //Loop through the rows outputting the DD information
  for (int i = 0; i < AllRows.size(); i++) {
    DDrowList = (ArrayList) AllRows.get(i);

    LineBuf = new StringBuffer();
    int columnCnt = 0;
    // Every column but the last gets a trailing separator. The last is appended after the loop
    // without one, so ["DIA", 2.5] becomes "DIA", fieldSep, then the formatted 2.5. Each row needs
    // at least one column.
    while(columnCnt < DDrowList.size()-1) {
      Object ColValue = DDrowList.get(columnCnt);
      if (ColValue instanceof String) {
      	LineBuf.append(((String)ColValue)).append(fieldSep);
        columnCnt++;
      }
      else {
      	// Any cell that is not a String must be a Double, or the cast throws.
      	LineBuf.append(dbInfo.formatValue(((Double) ColValue)).toString()).append(fieldSep);
        columnCnt++;
      }
    }
    Object ColValue = DDrowList.get(columnCnt);
    if (ColValue instanceof String)
      LineBuf.append((String) ColValue);
    else
      LineBuf.append(dbInfo.formatValue(((Double) ColValue)).toString());

    //Add the line to the DD output
    addLine(LineBuf.toString());
    // Records that at least one line was added, which is what allows the upload below.
    newLineRequired = true;
  }

  if (newLineRequired == true) {
    // All lines added in the loop go up in this one call under the original descriptor; success or
    // failure is only printed, not returned.
    boolean upStat = uploadResults(agentId, entity, targetHost,
                                    portNo, reportingName,
                                    descriptor, measureName, testDateAndTime, site);
    if (upStat == false) {
      System.out.println("doDD : " + keyword + " :" + realKey +
                          " : DD upload failed");
    } else {
        System.out.println("doDD : " + keyword + " :" + realKey +
                           " : DD upload succeeded");
    }
  } else {
      System.out.println("doDD : " + keyword + " :" + realKey +
                         " : No data to upload");
  }

}

  public void AvgUserRespTime_dd (String agentId, String entity, String host, String targetHost, String
  portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site,
  EgTest egTest) {
    // The keyword selects which diagnosis list getTaskTypeDDLists returns; the *_dd methods differ
    // only in this value.
    String keyword = "RESPTI_DD";
    doDD(agentId, entity, host,
        targetHost, portNo,
        reportingName, descriptor, measureName,
        testDateAndTime, site, egTest, keyword);
  }

  public void WPwaitTime_dd (String agentId, String entity, String host, String targetHost, String
  portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site,
  EgTest egTest) {
    // Same flow as above, using the queue-time diagnosis list.
    String keyword = "QUEUETI_DD";
    doDD(agentId, entity, host,
        targetHost, portNo,
        reportingName, descriptor, measureName,
        testDateAndTime, site, egTest, keyword);
  }

  public void DBReqTime_dd (String agentId, String entity, String host, String targetHost, String
  portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site,
  EgTest egTest) {
    // Same flow, using the database-request-time list.
    String keyword = "DBREQTIME_DD";
    doDD(agentId, entity, host,
        targetHost, portNo,
        reportingName, descriptor, measureName,
        testDateAndTime, site, egTest, keyword);
  }

  public void ExtSessMem_dd (String agentId, String entity, String host, String targetHost, String
  portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site,
  EgTest egTest) {
    // Same flow, using the memory list.
    String keyword = "MEMORY_DD";
    doDD(agentId, entity, host,
        targetHost, portNo,
        reportingName, descriptor, measureName,
        testDateAndTime, site, egTest, keyword);
  }

  public void MaxRespTime_dd (String agentId, String entity, String host, String targetHost, String
  portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site,
  EgTest egTest) {
    // Same flow, using the per-step response-time list.
    String keyword = "STEP_RESPTI_DD";
    doDD(agentId, entity, host,
        targetHost, portNo,
        reportingName, descriptor, measureName,
        testDateAndTime, site, egTest, keyword);
  }

  public void NewInvocations_dd (String agentId, String entity, String host, String targetHost, String
  portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site,
  EgTest egTest) {
    // Same flow, using the new-transactions list.
    String keyword = "NEW_TRANS_DD";
    doDD(agentId, entity, host,
        targetHost, portNo,
        reportingName, descriptor, measureName,
        testDateAndTime, site, egTest, keyword);
  }

}
