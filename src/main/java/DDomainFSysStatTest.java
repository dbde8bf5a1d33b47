import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class DDomainFSysStatTest extends EgSnmpGenericTest {

  public DDomainFSysStatTest(String[] args) {
    super(args);
    setMeasureCount(1);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isNewDynamicInfoTest = true;
  }



  public void computeMeasures(Hashtable params) {
    try {
      String fsstatusoid = ".1.3.6.1.4.1.19746.1.3.1.1";
      String fsstatus = getMeasure(fsstatusoid);
      if (fsstatus == null || fsstatus.trim().length() == 0)
        fsstatus = "-5";
      // status "2" is reported as 0
      if (fsstatus.equalsIgnoreCase("2")) {
        fsstatus = "0";
      }
      ArrayList al = new ArrayList();
      // A non-numeric status makes new Double throw; the catch then skips this poll's measure.
      al.add(new Double(fsstatus));
      System.out.println("[DDomainFSysStatTest]  value===>" + al);
      addNewMeasure(al);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns the rhs value of the last row whose key does not start with "."; a failed query
   * returns an empty string.
   */
  public String getMeasure(String oid) {
    boolean isSuccess = false;
    isSuccess = runSnmpCmdForOid(oid);
    String keyVal = "";
    String testTable = "";
    if (isSuccess) {
      for (int i = 0; i < lhs.length; i++) {
        if (!lhs[i].startsWith(".")) {
          String keyValue = lhs[i];
          testTable = rhs[i];
        }
      }
    }
    return testTable;
  }



}
