import com.eg.*;
import com.eg.EgDbInfo;

import java.util.ArrayList;

public class AsAbapTaskLdTest_DD extends EgTest_DD {

  public AsAbapTaskLdTest_DD(String fileName) {
    super(fileName);
  }

  private void doDD (String server, String sid, String sysnr, String sysuser,
                    String password, String language, String key, String table,
                    String seperator, String version, EgTest egTest,
                    String keyword
      ) {

  ArrayList AllRows = null;
  boolean newLineRequired = false;
  AsAbapTaskLdTest testObj = (AsAbapTaskLdTest) egTest;

  EgDbInfo dbInfo;

  dbInfo = new EgDbInfo("");

  String realKey = new String(key);
  if (key.startsWith("+"))
    realKey = key.substring(1, key.length());

  System.out.println("doDD : " + keyword + " : trying to get DD for key " + realKey);

  //Get the DD information from the test object
  AllRows = testObj.getTaskTypeDDLists(realKey, keyword);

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
    while(columnCnt < DDrowList.size()-1) {
      Object ColValue = DDrowList.get(columnCnt);
      if (ColValue instanceof String) {
      	LineBuf.append(((String)ColValue)).append(fieldSep);
        columnCnt++;
      }
      else {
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
    newLineRequired = true;
  }

  if (newLineRequired == true) {
    boolean upStat = uploadResults(server, sid, sysuser,
                                    password, language,
                                    key, table, seperator, version);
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

  public void AvgUserRespTime_dd (String server, String sid, String sysnr, String sysuser, String
  password, String language, String key, String table, String seperator, String version,
  EgTest egTest) {
    String keyword = "RESPTI_DD";
    doDD(server, sid, sysnr,
        sysuser, password,
        language, key, table,
        seperator, version, egTest, keyword);
  }

  public void WPwaitTime_dd (String server, String sid, String sysnr, String sysuser, String
  password, String language, String key, String table, String seperator, String version,
  EgTest egTest) {
    String keyword = "QUEUETI_DD";
    doDD(server, sid, sysnr,
        sysuser, password,
        language, key, table,
        seperator, version, egTest, keyword);
  }

  public void DBReqTime_dd (String server, String sid, String sysnr, String sysuser, String
  password, String language, String key, String table, String seperator, String version,
  EgTest egTest) {
    String keyword = "DBREQTIME_DD";
    doDD(server, sid, sysnr,
        sysuser, password,
        language, key, table,
        seperator, version, egTest, keyword);
  }

  public void ExtSessMem_dd (String server, String sid, String sysnr, String sysuser, String
  password, String language, String key, String table, String seperator, String version,
  EgTest egTest) {
    String keyword = "MEMORY_DD";
    doDD(server, sid, sysnr,
        sysuser, password,
        language, key, table,
        seperator, version, egTest, keyword);
  }

  public void MaxRespTime_dd (String server, String sid, String sysnr, String sysuser, String
  password, String language, String key, String table, String seperator, String version,
  EgTest egTest) {
    String keyword = "STEP_RESPTI_DD";
    doDD(server, sid, sysnr,
        sysuser, password,
        language, key, table,
        seperator, version, egTest, keyword);
  }

  public void NewInvocations_dd (String server, String sid, String sysnr, String sysuser, String
  password, String language, String key, String table, String seperator, String version,
  EgTest egTest) {
    String keyword = "NEW_TRANS_DD";
    doDD(server, sid, sysnr,
        sysuser, password,
        language, key, table,
        seperator, version, egTest, keyword);
  }

}
