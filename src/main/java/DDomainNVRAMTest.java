/*
 * Reads three single SNMP values, scales the first by 2^30 and reports all three as one measure
 * set with no per-row name. Each value comes from getMeasure, which parses the fetched value and
 * falls back to -5 when the call fails or parsing throws.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * NVRAM/RTC/BatteryTest info of EMC Data Domain Appliance.
 *
 */
class DDomainNVRAMTest extends EgSnmpGenericTest {

    public DDomainNVRAMTest(String[] args) {
        super(args);
        setMeasureCount(3);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }
 
    public void computeMeasures(Hashtable params) { // Over riding the computeMeasures of EgSnmpGenericTest
        try {
            String f1 = ".1.3.6.1.4.1.19746.1.2.1.1.1.2";
            String f2 = ".1.3.6.1.4.1.19746.1.2.2.1.1.3";
            String f3 = ".1.3.6.1.4.1.19746.1.2.2.1.1.2";
 
            double NVRAMTotalSize = getMeasure(f1);
            double NVRAMPercentFull = getMeasure(f2);
            double BatteryPercentMax = getMeasure(f3);
            // Only positive values are scaled, so -5 passes through unchanged; for example,
            // 2147483648 becomes 2.0.
            if (NVRAMTotalSize > 0) {
                NVRAMTotalSize = NVRAMTotalSize / (1024.0 * 1024.0 * 1024.0);
            }

            ArrayList value = new ArrayList();
            value.add(new Double(NVRAMTotalSize));
            value.add(new Double(NVRAMPercentFull));
            value.add(new Double(BatteryPercentMax));
            System.out.println("[DDomainNVRAMTest]  value===>" + value);
            addNewMeasure(value);
 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If several rows come back, each one overwrites b, so the last row's value wins; a parse
     * failure on the last row gives -5 even if earlier rows parsed.
     */
    public double getMeasure(String oids) {
        boolean success = runSnmpCmdForOid(oids);
        String val = "";
        double b = -5.0;
        if (success) {
            for (int i = 0; i < lhs.length; i++) {
                val = rhs[i];
                try {
                    b = Double.parseDouble(val);
                } catch (Exception e) {
                    b = -5.0;
                    e.printStackTrace();
                }
            }

            return b;
        }
        return b;
    }
}
