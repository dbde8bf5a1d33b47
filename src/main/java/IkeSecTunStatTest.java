import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * OID fields for the OID .1.3.6.1.4.1.9.9.171.1.3: Remaining items 16 -->
 * .1.3.6.1.4.1.9.9.171.1.3.1.1.0 Integer32 read-only (false) ( 3 )
 * ikeSecTunActive 17 --> .1.3.6.1.4.1.9.9.171.1.3.1.4.0 Integer32 read-only
 * (false) ( 3 ) ikeSecTunHalfOpen 18 --> .1.3.6.1.4.1.9.9.171.1.3.1.5.0
 * Integer32 read-only (false) ( 3 ) ikeSecTunTotal 19 -->
 * .1.3.6.1.4.1.9.9.171.1.3.1.12.0 Integer32 read-only (false) ( 3 )
 * ikeSecInitTunnels 20 --> .1.3.6.1.4.1.9.9.171.1.3.1.13.0 Integer32 read-only
 * (false) ( 3 ) ikeSecActiveTunnels
 */

class IkeSecTunStatTest extends EgSnmpGenericTest {

  // Used to save the previous measures
  ArrayList prevList = null;

  public IkeSecTunStatTest(String args[]) {
    super(args);
    this.snmpPortNo = getValueForParam("snmpPort");
    this.snmpVersion = getValueForParam("snmpVersion");
    this.community = getValueForParam("snmpCommunity");

    // Five measures: active tunnels as read, then four delta values.
    setMeasureCount(5);
  }

  public void computeMeasures(Hashtable params) {
    ArrayList aCurList;
    double dAcIKESec = 0;
    double dHfIKESec = 0;
    double dTS2IKESec = 0;
    double dmaxConIKESec = 0;
    double dmaxTunIKESec = 0;
    double dvMSeerate = 0;
    double dTS5IKESec = 0;
    double dTS6IKESec = 0;

    String acIkeSecOid = ".1.3.6.1.4.1.9.9.171.1.3.1.1.0"; // 16 -->
                                                            // .1.3.6.1.4.1.9.9.171.1.3.1.1.0
                                                            // Integer32
                                                            // read-only
                                                            // (false) ( 3
                                                            // ) ikeSecTunActive
    String hfIkeSecOid = ".1.3.6.1.4.1.9.9.171.1.3.1.4.0"; // 17 -->
                                                            // .1.3.6.1.4.1.9.9.171.1.3.1.4.0
                                                            // Integer32
                                                            // read-only
                                                            // (false) ( 3
                                                            // ) ikeSecTunHalfOpen
    String total_ikeSecOid = ".1.3.6.1.4.1.9.9.171.1.3.1.5.0"; // 18 -->
                                                                // .1.3.6.1.4.1.9.9.171.1.3.1.5.0
                                                                // Integer32
                                                                // read-only
                                                                // (false) (
                                                                // 3 )
                                                                // ikeSecTunTotal
    String init_ikeSecOid = ".1.3.6.1.4.1.9.9.171.1.3.1.12.0"; // 19 -->
                                                                // .1.3.6.1.4.1.9.9.171.1.3.1.12.0
                                                                // Integer32
                                                                // read-only
                                                                // (false) (
                                                                // 3 )
                                                                // ikeSecInitTunnels
    String active_ikeSecOid = ".1.3.6.1.4.1.9.9.171.1.3.1.13.0"; // 20 -->
                                                                  // .1.3.6.1.4.1.9.9.171.1.3.1.13.0
                                                                  // Integer32
                                                                  // read-only
                                                                  // (false)
                                                                  // ( 3 )
                                                                  // ikeSecActiveTunnels

    // Get the measures for ike sec

    dAcIKESec = getMeasure(acIkeSecOid);
    dHfIKESec = getMeasure(hfIkeSecOid);
    // The total OID goes to dTS6IKESec, the init OID to dmaxConIKESec and the active-tunnels OID
    // to dmaxTunIKESec.
    dTS6IKESec = getMeasure(total_ikeSecOid);
    dmaxConIKESec = getMeasure(init_ikeSecOid);
    dmaxTunIKESec = getMeasure(active_ikeSecOid);

    // Only the four delta-reported values are kept for the next run, in the order half-open, init,
    // total, active tunnels. The first measure is never differenced.
    aCurList = new ArrayList();
    aCurList.add(new Double(dHfIKESec));
    aCurList.add(new Double(dmaxConIKESec));
    aCurList.add(new Double(dTS6IKESec));
    aCurList.add(new Double(dmaxTunIKESec));

    // Calculate the delta value only if prevList has data
    // else report -5 for the delta fields
    if (prevList != null && prevList.size() > 0) {
      // Calculate the delta values for the value fields
      ArrayList dataList = new ArrayList();
      double dHfIKESecCurVal = 0, dmaxConIKESecCurVal = 0, dTS6IKESecCurVal = 0, dmaxTunIKESecCurVal = 0;
      double dHfIKESecOldVal = 0, dmaxConIKESecOldVal = 0, dTS6IKESecOldVal = 0, dmaxTunIKESecOldVal = 0;

      // These indexes must match the order aCurList was filled in.
      dHfIKESecOldVal = ((Double) prevList.get(0)).doubleValue();
      dmaxConIKESecOldVal = ((Double) prevList.get(1)).doubleValue();
      dTS6IKESecOldVal = ((Double) prevList.get(2)).doubleValue();
      dmaxTunIKESecOldVal = ((Double) prevList.get(3)).doubleValue();

      // Delta is the current reading minus the previous one, e.g. 40 then 46 gives 6. A counter
      // reset, or a failed read that yields 0, produces a negative delta.
      dHfIKESec = dHfIKESec - dHfIKESecOldVal;
      dmaxConIKESec = dmaxConIKESec - dmaxConIKESecOldVal;
      dTS6IKESec = dTS6IKESec - dTS6IKESecOldVal;
      dmaxTunIKESec = dmaxTunIKESec - dmaxTunIKESecOldVal;

      // Reported order: active as read, then the deltas for half-open, init, total and active
      // tunnels.
      dataList.add(new Double(dAcIKESec));
      dataList.add(new Double(dHfIKESec));
      dataList.add(new Double(dmaxConIKESec));
      dataList.add(new Double(dTS6IKESec));
      dataList.add(new Double(dmaxTunIKESec));

      System.out.println("calculation===>" + dataList);
      addNewMeasure(dataList);
    } else // If delta info is not possible, create a dummy entry in
    // the final list
    {
      ArrayList dataList = new ArrayList();

      dataList.add(new Double(dAcIKESec));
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
    // Calls computeMeasures once, so only the -5 first-run row is produced.
    IkeSecTunStatTest it = new IkeSecTunStatTest(args);
    Hashtable ht = new Hashtable();

    // Compute the snmp test measures
    it.computeMeasures(ht);

  } // end of main() method

} // end of class
