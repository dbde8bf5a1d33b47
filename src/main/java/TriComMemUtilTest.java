/*
 * Polls a slot list and three index-keyed tables over SNMP on each computeMeasures run. For each
 * name-table key that also appears in the slot list, it stores three memory figures. getMeasure
 * and getMeasures turn the inherited lhs and rhs arrays left by runSnmpCmdForOid into a list and a
 * table, and getDouble turns table strings into numbers, with -5 standing for a missing or blank
 * value. The isFirst field keeps the empty-table notice to one log entry per instance.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriComMemUtilTest extends EgSnmpGenericTest {
    boolean isFirst = true;

    public TriComMemUtilTest(String[] args) {
        super(args);
        setMeasureCount(3);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {
            // The list holds raw rhs values, not keys. A name-table key passes the filter below
            // only if it equals one of them exactly, and the list's size later decides whether
            // rows get a descriptor.
            ArrayList slotList = getMeasure(".1.3.6.1.4.1.43.45.1.5.25.19.1.3.3.1.2");
            Hashtable cumulative_allocHt = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7");
            Hashtable cumulative_sizeHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.6.1.1.1.1.10");
            Hashtable mem_FreeHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.6.1.1.1.1.8");

            if (cumulative_allocHt == null || cumulative_allocHt.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Info :", "TriComMemUtilTest No entity available for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration enu = cumulative_allocHt.keys();
            while (enu.hasMoreElements()) {
                String tmp = (String) enu.nextElement();
                if ((slotList.contains(tmp))) {
                    double cumulative_mem_free = -5.0;
                    String entName = (String) cumulative_allocHt.get(tmp);
                    String sizeStr = (String) cumulative_sizeHt.get(tmp);
                    String freeStr = (String) mem_FreeHt.get(tmp);
                    // A key missing from a table gives null, and a blank SNMP value was stored as
                    // "-5", so both become -5.0. A non-numeric string throws, and the catch below
                    // ends the pass with earlier rows already added.
                    double allocVal = getDouble(sizeStr);
                    double freeVal = getDouble(freeStr);
                    // dividing by 1mb=1048576byte
                    if (allocVal >= 0) {
                        allocVal = allocVal / 1048576;
                        // freeVal is used as a percentage of the size in MB: 268435456 bytes gives
                        // 256 MB, and a freeVal of 25 gives 256 - 64 = 192. A negative size skips
                        // this, so the derived figure stays -5.0.
                        cumulative_mem_free = allocVal - ((allocVal * freeVal) / 100);
                    }
                    ArrayList<Double> MeasureList = new ArrayList<Double>();
                    MeasureList.add(allocVal);
                    MeasureList.add(cumulative_mem_free);
                    MeasureList.add(freeVal);
                    System.out.println(entity + " MeasureList=====>" + MeasureList);
                    // With one slot, at most one key can match, so that single row is stored
                    // without a descriptor.
                    if (slotList.size() > 1) {
                        addNewMeasure(entName, MeasureList);
                    } else {
                        addNewMeasure(MeasureList);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "TriComMemUtilTest Exception occured in computeMeasure", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Trimmed lhs entries become keys and trimmed rhs entries become values, with null or blank
     * rhs stored as "-5"; a repeated key keeps the last value. A false result from
     * runSnmpCmdForOid gives an empty table, and an exception midway returns the rows built so
     * far.
     */
    public Hashtable getMeasures(String oidValue) {
        boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
        Hashtable tmpHt = new Hashtable();
        String lhsTemp = "";
        String rhsTemp = "";
        try {
            if (b) {
                int arrlen = lhs.length;
                for (int i = 0; i < arrlen; i++) {
                    lhsTemp = lhs[i].trim();
                    if ((rhs[i] == null) || (rhs[i].trim().length() <= 0)) {
                        rhsTemp = "-5";
                    } else {
                        rhsTemp = rhs[i].trim();
                    }
                    tmpHt.put(lhsTemp, rhsTemp);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "TriComMemUtilTest error occured in getMeasures", e.toString());
            e.printStackTrace();
        }
        return tmpHt;
    }

    /**
     * Keeps rhs values untrimmed and in order, nulls included, so the contains() check in
     * computeMeasures compares them as received.
     */
    public ArrayList getMeasure(String oidValue) {
        boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
        ArrayList tmpHt = new ArrayList();
        String rhsTemp = "";
        try {
            if (b) {
                int arrlen = lhs.length;
                for (int i = 0; i < arrlen; i++) {
                    tmpHt.add(rhs[i]);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "TriComMemUtilTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return tmpHt;
    }

    public double getDouble(String str) {
        double dblTemp;
        if (str != null && str.length() > 0) {
            dblTemp = Double.parseDouble(str);	// Parse string value into double
        } else {
            dblTemp = -5.0;
        }
        return dblTemp;
    }

    public static void main(String args[]) {
        (new TriComMemUtilTest(args)).computeMeasures(new Hashtable());
    }
}
