import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * OID fields for the OID .1.3.6.1.4.1.9.9.171.1.2: 9 -->
 * .1.3.6.1.4.1.9.9.171.1.2.1.1.0 Integer32 read-only (false) ( 3 ) ikeGlobalTunActive
 * 10 --> .1.3.6.1.4.1.9.9.171.1.2.1.4.0 Integer32 read-only (false) ( 3 )
 * ikeGlobalTunHalfOpen 11 --> .1.3.6.1.4.1.9.9.171.1.2.1.5.0 Integer32 read-only
 * (false) ( 3 ) ikeGlobalTunTotal 12 --> .1.3.6.1.4.1.9.9.171.1.2.1.12.0 Integer32
 * read-only (false) ( 3 ) ikeGlobalInitTunnels 13 -->
 * .1.3.6.1.4.1.9.9.171.1.2.1.13.0 Integer32 read-only (false) ( 3 )
 * ikeGlobalActiveTunnels
 */

class IkeGlobTunstatTest extends EgSnmpGenericTest {

  // Used to save the previous measures
  ArrayList prevList = null;

  public IkeGlobTunstatTest(String args[]) {
    super(args);
    this.snmpPortNo = getValueForParam("snmpPort");
    this.snmpVersion = getValueForParam("snmpVersion");
    this.community = getValueForParam("snmpCommunity");

    // Five measures: active tunnels as read, then four delta values.
    setMeasureCount(5);
  }

  public void computeMeasures(Hashtable params) {
    ArrayList aCurList;
    double dAcIKEGlobal = 0;
    double dHfIKEGlobal = 0;
    double dTS2IKEGlobal = 0;
    double dmaxConIKEGlobal = 0;
    double dmaxTunIKEGlobal = 0;
    double dvMSeerate = 0;
    double dTS5IKEGlobal = 0;
    double dTS6IKEGlobal = 0;

    String acIkeGlobOid = ".1.3.6.1.4.1.9.9.171.1.2.1.1.0"; // 9 -->
    // .1.3.6.1.4.1.9.9.171.1.2.1.1.0
    // Integer32 read-only (false) ( 3 )
    // ikeGlobalTunActive
    String hfIkeGlobOid = ".1.3.6.1.4.1.9.9.171.1.2.1.4.0"; // 10 -->
    // .1.3.6.1.4.1.9.9.171.1.2.1.4.0
    // Integer32 read-only (false) ( 3 )
    // ikeGlobalTunHalfOpen
    String total_ikeGlobOid = ".1.3.6.1.4.1.9.9.171.1.2.1.5.0"; // 11 -->
    // .1.3.6.1.4.1.9.9.171.1.2.1.5.0
    // Integer32 read-only (false) ( 3 )
    // ikeGlobalTunTotal
    String init_ikeGlobOid = ".1.3.6.1.4.1.9.9.171.1.2.1.12.0"; // 12 -->
    // .1.3.6.1.4.1.9.9.171.1.2.1.12.0
    // Integer32 read-only (false) ( 3 )
    // ikeGlobalInitTunnels
    String active_ikeGlobOid = ".1.3.6.1.4.1.9.9.171.1.2.1.13.0"; // 13 -->
    // .1.3.6.1.4.1.9.9.171.1.2.1.13.0
    // Integer32 read-only (false) ( 3 )
    // ikeGlobalActiveTunnels

    // Get the measures for ike global

    dAcIKEGlobal = getMeasure(acIkeGlobOid);
    dHfIKEGlobal = getMeasure(hfIkeGlobOid);
    // The total OID goes to dTS6IKEGlobal, the init OID to dmaxConIKEGlobal and the active-tunnels
    // OID to dmaxTunIKEGlobal.
    dTS6IKEGlobal = getMeasure(total_ikeGlobOid);
    dmaxConIKEGlobal = getMeasure(init_ikeGlobOid);
    dmaxTunIKEGlobal = getMeasure(active_ikeGlobOid);

    // Only the four delta-reported values are kept for the next run, in the order half-open, init,
    // total, active tunnels. The first measure is never differenced.
    aCurList = new ArrayList();
    aCurList.add(new Double(dHfIKEGlobal));
    aCurList.add(new Double(dmaxConIKEGlobal));
    aCurList.add(new Double(dTS6IKEGlobal));
    aCurList.add(new Double(dmaxTunIKEGlobal));

    // Calculate the delta value only if prevList has data
    // else report -5 for the delta fields
    if (prevList != null && prevList.size() > 0) {
      // Calculate the delta values for the value fields
      ArrayList dataList = new ArrayList();
      double dHfIKEGlobCurVal = 0, dmaxConIKEGlobCurVal = 0, dTS6IKEGlobCurVal = 0, dmaxTunIKEGlobCurVal = 0;
      double dHfIKEGlobOldVal = 0, dmaxConIKEGlobOldVal = 0, dTS6IKEGlobOldVal = 0, dmaxTunIKEGlobOldVal = 0;

      // These indexes must match the order aCurList was filled in.
      dHfIKEGlobOldVal = ((Double) prevList.get(0)).doubleValue();
      dmaxConIKEGlobOldVal = ((Double) prevList.get(1)).doubleValue();
      dTS6IKEGlobOldVal = ((Double) prevList.get(2)).doubleValue();
      dmaxTunIKEGlobOldVal = ((Double) prevList.get(3)).doubleValue();

      // Delta is the current reading minus the previous one, e.g. 120 then 135 gives 15. A counter
      // reset, or a failed read that yields 0, produces a negative delta.
      dHfIKEGlobal = dHfIKEGlobal - dHfIKEGlobOldVal;
      dmaxConIKEGlobal = dmaxConIKEGlobal - dmaxConIKEGlobOldVal;
      dTS6IKEGlobal = dTS6IKEGlobal - dTS6IKEGlobOldVal;
      dmaxTunIKEGlobal = dmaxTunIKEGlobal - dmaxTunIKEGlobOldVal;

      // Reported order: active as read, then the deltas for half-open, init, total and active
      // tunnels.
      dataList.add(new Double(dAcIKEGlobal));
      dataList.add(new Double(dHfIKEGlobal));
      dataList.add(new Double(dmaxConIKEGlobal));
      dataList.add(new Double(dTS6IKEGlobal));
      dataList.add(new Double(dmaxTunIKEGlobal));

      System.out.println("calculation===>" + dataList);
      addNewMeasure(dataList);
    } else // If delta info is not possible, create a dummy entry in
    // the final list
    {
      ArrayList dataList = new ArrayList();

      dataList.add(new Double(dAcIKEGlobal));
      // -5 marks the delta fields on the first run, when there is no previous sample.
      dataList.add(new Double(-5));
      dataList.add(new Double(-5));
      dataList.add(new Double(-5));
      dataList.add(new Double(-5));
      addNewMeasure(dataList);
    }

    // Copy the current list to the old list
    prevList = (ArrayList) aCurList.clone();
  }

  // The function executes the SNMPgets and formats it to
  // double.
  public double getMeasure(String snmpString) {
    // Only the last rhs value survives the loop. A failed SNMP get, or a value that does not
    // parse, returns 0.
    boolean isOk = runSnmpCmdForOid(snmpString);
    String cutStr = "";
    double tempD = 0;
    if (isOk) {
  
      for (int i = 0; i < lhs.length; i++) {
        String aValue = rhs[i];
        try {
          tempD = Double.parseDouble(aValue);
        } catch (Exception e) {
          tempD = 0;
        }
      }
    }
    return tempD;
  }

  /**
   * This method is used for testing the class only.
   */

  public static void main(String[] args) {
    IkeGlobTunstatTest it = new IkeGlobTunstatTest(args);
    Hashtable ht = new Hashtable();

    // Compute the snmp test measures
    it.computeMeasures(ht);

  } // end of main() method

} // end of class
