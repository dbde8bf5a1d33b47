/*
 * Reads two scalar SNMP values and reports them as a single row, in the order of the two OIDs
 * below. It extends EgSnmpGenericTest directly, so it has none of the shared caching or throttle
 * of ILOMHwBaseTest.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class ILOMServerPowerTest extends EgSnmpGenericTest {
    public ILOMServerPowerTest(String[] args) {
        super(args);
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {
            // A failed walk yields -5 for that value; the row is still reported with two entries.
            double powerConsumeEavgValue = getMeasure(".1.3.6.1.4.1.42.2.175.104.1.6.4.0");
            double powerConsumeEminValue = getMeasure(".1.3.6.1.4.1.42.2.175.104.1.6.5.0");
            ArrayList tempList = new ArrayList();
            tempList.add(new Double(powerConsumeEavgValue));
            tempList.add(new Double(powerConsumeEminValue));
            addNewMeasure(tempList);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the OID and keeps the last parsed value. Each row overwrites returnValue, so with
     * several rows only the final one counts, and a row that fails to parse gives -5 unless a
     * later row parses. A failed walk returns -5.
     */
    public double getMeasure(String snmpOid) {
        boolean isSuccess = runSnmpCmdForOid(snmpOid);
        String Key = "";
        double returnValue = -5;
        if (isSuccess) {
            for (int j = 0; j < lhs.length; j++) {
                String value = rhs[j];
                try {
                    returnValue = Double.parseDouble(value);
                }
                catch (Exception ex) {
                    returnValue = -5;
                    ex.printStackTrace();
                }
            }
            return returnValue;
        }
        return returnValue;
    }

}
