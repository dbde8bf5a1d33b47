/*
 * Reads three group-wide numbers over SNMP and reports them as a single unnamed measure list.
 * computeMeasures calls getMeasure once per OID in a fixed order. That order is count, in use,
 * online, and it must match setMeasureCount(3).
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class EqlGroupSnapTest extends EgSnmpGenericTest {

    /**
     * Copies the SNMP settings from the test parameters and sets the shared static debug flag from
     * the "debug" parameter.
     */
    public EqlGroupSnapTest(String args[]) {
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
        setMeasureCount(3);
    }

    public void computeMeasures(Hashtable params) {
        double count = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.11");
        double inUse = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.7");
        double online = getMeasure(".1.3.6.1.4.1.12740.1.1.2.1.9");
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(count));
        measureList.add(new Double(inUse));
        measureList.add(new Double(online));

       
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGroupSnapTest]count=======>")).append(count).toString());
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGroupSnapTest]inUse=======>")).append(inUse).toString());
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGroupSnapTest]online=======>")).append(online).toString());
        if(EgTest.debug)
             System.out.println((new StringBuffer("[EqlGroupSnapTest]measureList=======>")).append(measureList).toString());
        addNewMeasure(measureList);
    }

    /**
     * Parses every returned rhs value in turn, and each parse overwrites d, so the result is the
     * last row's number. Rows ["abc","10"] give 10, rows ["10","abc"] give -5, and a failed
     * request also gives -5.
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
         EqlGroupSnapTest obj =new EqlGroupSnapTest(args);
        Hashtable hashtable = new Hashtable();
         obj.computeMeasures(hashtable);
    }
}
