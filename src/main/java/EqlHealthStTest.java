/*
 * Reports health status over SNMP, either as one value or one value per member. computeMeasures
 * first fetches the member table through getMeasure1. If it is empty, a single scalar is read with
 * getMeasure and reported unnamed. Otherwise the health table is read with getMeasure1, and each
 * member gets its own measure named after it, looked up by the same index key.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EqlHealthStTest extends EgSnmpGenericTest {

    public EqlHealthStTest(String args[]) {
        super(args);
        isDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        String debugParam = getValueForParam("debug");
        if(debugParam == null)
            EgTest.debug = false;
        if(debugParam != null && (debugParam.equalsIgnoreCase("true") || debugParam.equalsIgnoreCase("yes")))
            EgTest.debug = true;
        // Each member, or the single unnamed entry, carries exactly one number, the health value.
        setMeasureCount(1);
    }

    public void computeMeasures(Hashtable params) {
        ArrayList measureList = new ArrayList();
        Hashtable memberTable = getMeasure1(".1.3.6.1.4.1.12740.2.1.1.1.9");
        // getMeasure1 returns an empty table rather than null when the request fails, so a failed
        // member lookup also takes this single-value path.
        if(memberTable == null || memberTable.size() == 0) {
            double d = getMeasure(".1.3.6.1.4.1.12740.2.1.5.1.1");
            measureList.add(new Double(d));
            addNewMeasure(measureList);
        } else {
            Hashtable healthTable = getMeasure1(".1.3.6.1.4.1.12740.2.1.5.1.1");
            Enumeration enumeration = memberTable.keys();
            while (enumeration.hasMoreElements()) {
                String key = (String)enumeration.nextElement();
                String memberName = (String)memberTable.get(key);
                // The health row is found under the member's own index key. When it is missing or
                // blank, the member is reported as -5; a non-numeric value makes the Double
                // constructor throw.
                String health = (String)healthTable.get(key);
                if(health == null || health.trim().length() <= 0)
                    health = "-5";
                ArrayList memberMeasures = new ArrayList();
                memberMeasures.add(new Double(health));
                addNewMeasure(memberName, memberMeasures);
            }
        }
    }

    /**
     * Keeps the last parsed rhs value, since each row overwrites d. It gives -5 when the request
     * fails or the last row is not numeric.
     */
    public double getMeasure(String oid) {
        boolean flag = runSnmpCmdForOid(oid);
        String text = "";
        double d = -5D;
        if(flag) {
            for(int i = 0; i < lhs.length; i++) {
                String rawValue = rhs[i];
                try {
                    d = Double.parseDouble(rawValue);
                } catch(Exception exception) {
                    d = -5D;
                }
            }

            return d;
        } else {
            return d;
        }
    }

    /**
     * Copies the returned pairs into a table keyed by lhs, skipping names that start with "."; a
     * repeated name keeps the later value.
     */
    public Hashtable getMeasure1(String oid) {
        boolean flag = runSnmpCmdForOid(oid);
        Hashtable hashtable = new Hashtable();
        String oidName = "";
        String oidValue = "";
        if(flag) {
            for(int i = 0; i < lhs.length; i++)
			    if(!lhs[i].startsWith("."))
                hashtable.put(lhs[i], rhs[i]);
            return hashtable;
        } else {
            return hashtable;
        }
    }

    public static void main(String args[]) {
        EqlHealthStTest obj =new EqlHealthStTest(args);
        Hashtable hashtable = new Hashtable();
         obj.computeMeasures(hashtable);
    }
}
