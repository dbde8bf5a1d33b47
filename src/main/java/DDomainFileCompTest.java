import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DDomainFileCompTest extends EgSnmpGenericTest {
	boolean isFirst = true;
 
  public DDomainFileCompTest(String[] args) {
    super(args);
    // Three matches the three values added per file system.
    setMeasureCount(3);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isNewDynamicInfoTest = true;
  }



  public void computeMeasures(Hashtable params) {
    try {
      String fsysusedOid = ".1.3.6.1.4.1.19746.1.3.3.1.1.5";
      String fsysfreeOid = ".1.3.6.1.4.1.19746.1.3.3.1.1.6";
      String fsyspercentinuseOid = ".1.3.6.1.4.1.19746.1.3.3.1.1.11";



      Hashtable fsysUsedtable = getMeasure(fsysusedOid);
      Hashtable fsysFreetable = getMeasure(fsysfreeOid);
      Hashtable fsysPercenttable = getMeasure(fsyspercentinuseOid);
      String fsysUsed = "", fsysFree = "", fsysPercent = "";
      if (fsysUsedtable == null || fsysUsedtable.size() == 0) {
        if (isFirst) {
          logToErrorFile("Error :", " DDomainFileCompTest error occured in getMeasure for targetHost:", this.targetHost);
          isFirst = false;
        }
        return;
      }

      // Numbering follows Hashtable enumeration order, which is not sorted by key, so
      // File_system_1 is whichever row the enumeration yields first.
      int count = 1;
      Enumeration fs = fsysUsedtable.keys();
      while (fs.hasMoreElements()) {
        String key = (String) fs.nextElement();

        fsysUsed = (String) fsysUsedtable.get(key);
        fsysFree = (String) fsysFreetable.get(key);

        // Percent is not cut at "Hex", so it must already be plain numeric text, or new Double
        // below throws and ends the poll.
        fsysPercent = (String) fsysPercenttable.get(key);

        // drop the trailing hex representation, keep the leading number
        if (fsysUsed != null && fsysUsed.length() > 0 && fsysUsed.indexOf("Hex") >= 0) {
          // Keeps the trimmed text before the first "Hex"; e.g. "2048 Hex 800" becomes "2048".
          fsysUsed = fsysUsed.substring(0, fsysUsed.indexOf("Hex")).trim();
        }
        if (fsysFree != null && fsysFree.length() > 0 && fsysFree.indexOf("Hex") >= 0) {
          fsysFree = fsysFree.substring(0, fsysFree.indexOf("Hex")).trim();
        }

        if (fsysUsed == null || fsysUsed.trim().length() == 0) {
          fsysUsed = "-5";
        }
        if (fsysFree == null || fsysFree.trim().length() == 0) {
          fsysFree = "-5";
        }
        if (fsysPercent == null || fsysPercent.trim().length() == 0) {
          fsysPercent = "-5";
        }

        String measureName = "File_system_" + count;
        ArrayList dynamicInfoList = new ArrayList();
        dynamicInfoList.add(new Double(fsysUsed));
        dynamicInfoList.add(new Double(fsysFree));
        dynamicInfoList.add(new Double(fsysPercent));

        addNewMeasure(measureName, dynamicInfoList);
        count++;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds a row-key to value table for one OID from the lhs and rhs arrays, skipping keys that
   * start with "."; a failed query returns an empty table.
   */
  public Hashtable getMeasure(String oid) {
    boolean isSuccess = false;
    isSuccess = runSnmpCmdForOid(oid);
    Hashtable testTable = new Hashtable();
    String keyVal = "", valueVal = "";
    try {
      if (isSuccess) {
        for (int oidi = 0; oidi < lhs.length; oidi++) {
          if (!lhs[oidi].startsWith(".")) {
            testTable.put(lhs[oidi], rhs[oidi]);
          }
        }
      }
    } catch (Exception e) {
      logToErrorFile("Error :", " DDomainFileCompTest error occured in getMeasure", e.toString());
      e.printStackTrace();
    }
    return testTable;
  }


}
