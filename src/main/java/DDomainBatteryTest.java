/*
 * Polls a name, a voltage and a status column for each battery over SNMP and publishes one dynamic
 * measure per battery, named "Battery_" plus its name, holding voltage then status as doubles.
 * computeMeasures calls getMeasure once per column, each returning a table keyed by row
 * identifier, and walks the name table's keys to join the three. An empty name table ends the poll
 * with no measures.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DDomainBatteryTest extends EgSnmpGenericTest {
    /**
     * Set false after the first empty-result log so repeated failures write to the error file once
     * per instance; nothing sets it back.
     */
    boolean isFirst = true;


    public DDomainBatteryTest(String[] args) {
        super(args);
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable params) {
        try {
            String batNameOid = ".1.3.6.1.4.1.19746.1.2.3.1.1.2";
            String batVoltsOid = ".1.3.6.1.4.1.19746.1.2.3.1.1.3";
            String batStatOid = ".1.3.6.1.4.1.19746.1.2.3.1.1.4";

            Hashtable summaryBatNametable = getMeasure(batNameOid);
            Hashtable summaryBatVolttable = getMeasure(batVoltsOid);
            Hashtable summaryBatStatustable = getMeasure(batStatOid);
            String batName = "", batVolts = "", batStatus = "";
            if (summaryBatNametable == null || summaryBatNametable.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "DDomainBatteryTest error occured in getMeasure for targetHost:", this.targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration bats = summaryBatNametable.keys();
            while (bats.hasMoreElements()) {
                String key = (String) bats.nextElement();

                batName = (String) summaryBatNametable.get(key);
                batVolts = (String) summaryBatVolttable.get(key);
                batStatus = (String) summaryBatStatustable.get(key);

                // A key absent from the voltage or status table gives null here, which becomes -5
                // just like a blank value.
                if (batVolts == null || batVolts.trim().length() == 0) {
                    batVolts = "-5";
                }
                if (batStatus == null || batStatus.trim().length() == 0) {
                    batStatus = "-5";
                }
                String measureName = "Battery_" + batName;
                ArrayList dynamicInfoList = new ArrayList();
                // new Double throws on non-numeric text such as "12.1 V"; the catch below then
                // ends the poll, so batteries not yet enumerated get no measure this time.
                dynamicInfoList.add(new Double(batVolts));
                dynamicInfoList.add(new Double(batStatus));

                addNewMeasure(measureName, dynamicInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a new table mapping each lhs entry that does not start with "." to the rhs entry at
     * the same index; a failed query yields an empty table, never null.
     */
    public Hashtable getMeasure(String oid) {
        boolean isSuccess = false;
        isSuccess = runSnmpCmdForOid(oid);
        Hashtable testTable = new Hashtable();
        String keyVal = "", valueVal = "";
        try {
            if (isSuccess) {
                for (int oidi = 0; oidi < lhs.length; oidi++) {
                    if (!lhs[oidi].startsWith(".")) {
                        testTable.put(lhs[oidi], rhs[oidi]);
                    }
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "DDomainBatteryTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return testTable;
    }
}
