/*
 * Reads four group-wide volume numbers over SNMP and reports them together as one unnamed measure
 * list. computeMeasures fetches them one OID at a time through getMeasure. It adds them in the
 * order volume count, in use, online, connection count, matching setMeasureCount(4).
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class EqlGroupVolTest extends EgSnmpGenericTest {

    public EqlGroupVolTest(String args[]) {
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
         setMeasureCount(4);
    }

    /**
     * Each call is a separate SNMP request; any value that cannot be read arrives here as -5
     * rather than as an error.
     */
    public void computeMeasures(Hashtable params) {
        double volumeCount = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.12");
        double inUse = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.8");
        double online = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.10");
        double connCount = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.24");
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGrpVolTest]volumeCount=======>")).append(volumeCount).toString());
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGrpVolTest]inUse=======>")).append(inUse).toString());
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGrpVolTest]online=======>")).append(online).toString());
         if(EgTest.debug)
        System.out.println((new StringBuffer("[EqlGrpVolTest]connCount=======>")).append(connCount).toString());

        // The list order fixes which position each number takes in the reported measure, so
        // reordering these adds changes the meaning of the output.
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(volumeCount));
        measureList.add(new Double(inUse ));
        measureList.add(new Double(online ));
        measureList.add(new Double(connCount  ));
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGrpVolTest]measureList=======>")).append(measureList).toString());
         addNewMeasure(measureList);
    }

    /**
     * Parses each returned rhs value and keeps only the last one, because every parse overwrites
     * d. A last row that is not numeric gives -5, e.g. ["4","n/a"] gives -5 while ["n/a","4"]
     * gives 4. A failed request also returns -5.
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
                }
                catch(Exception exception) {
                    d = -5D;
                }
            }

            return d;
        } else {
            return d;
        }
    }

    public static void main(String args[]) {
         EqlGroupVolTest obj =new EqlGroupVolTest(args);
        Hashtable hashtable = new Hashtable();
         obj.computeMeasures(hashtable);
    }
}
