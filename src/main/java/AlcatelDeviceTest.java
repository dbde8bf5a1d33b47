/*
 * Walks one SNMP OID subtree and turns six rows into six measures. Each row is picked by its index
 * prefix: "2.", "6.", "10.", "14.", "18." or "22.". Unmatched or unparsable rows leave -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class AlcatelDeviceTest extends EgSnmpGenericTest {

  private static String oid = ".1.3.6.1.4.1.6486.800.1.2.1.16.1.1.1";

  public AlcatelDeviceTest(String[] args) {
    super(args);

    setMeasureCount(6);
    // Marked IMPORTANT in the code.
    isNewDynamicInfoTest = true; //IMPORTANT
  }

  /**
   * Parses the value at index. A parse failure or negative number yields -5; empty lhs also does.
   */
  private double getValue(int index) {

    double result = -5;

    if(lhs == null || lhs.length == 0) {
      return -5;
    }

    try {
      result =  Double.parseDouble(rhs[index]);
    } catch(Exception x){ }

    if(result < 0) 
      result = -5;

    return result;
  }

  public void computeMeasures(Hashtable params) {

    double a = -5.0, b = -5.0, c = -5.0, d = -5.0, e = -5.0, f = -5.0;

    if(!runSnmpCmdForOid(oid)) {
      System.out.println("Goof!!!");

      return;
    }

    if(lhs == null || rhs == null) {
      System.out.println("Goof!!!");

      return;
    }

    System.out.println("Compare len " +rhs.length + " " +lhs.length);

    for(int i = 0; i < lhs.length; i++) {

      String lhsStr = lhs[i];

      System.out.println("LHS "+lhsStr);

      // Prefix with the dot matters: "22.1" fails startsWith("2.") because its second character is
      // '2', so it reaches the "22." branch.
      if(lhsStr.startsWith("2."))
        a = getValue(i);
      else
      if(lhsStr.startsWith("6."))
        b = getValue(i);
      else
      if(lhsStr.startsWith("10."))
        c = getValue(i);
      else
      if(lhsStr.startsWith("14."))
        d = getValue(i);
      else
      if(lhsStr.startsWith("18."))
        e = getValue(i);
      else
      if(lhsStr.startsWith("22."))
        f = getValue(i);
    }

    ArrayList result = new ArrayList();
    
    // Values are added in the order a, b, d, c, e, f, so the "14." value precedes the "10." value.
    result.add(new Double(a));
    result.add(new Double(b));
    result.add(new Double(d));
    result.add(new Double(c));
    result.add(new Double(e));
    result.add(new Double(f));

    System.out.println("AL is " +result);

    addNewMeasure(result);
  }
}
