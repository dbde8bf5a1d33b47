import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DDomainDiskTest extends EgSnmpGenericTest {
    boolean isFirst = true;
    /**
     * Holds 1024 * 1024 * 1024 = 1073741824 as a double.
     */
    private double GIBTOGB = 1024 * 1024 * 1024;


    public DDomainDiskTest(String[] args) {
        super(args);
        // Seven matches the number of values added to each disk's list below.
        setMeasureCount(7);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable params) {
        try {
            String diskSysNameoid = ".1.3.6.1.4.1.19746.1.6.2.1.1.2";
            String allocatedoid = ".1.3.6.1.4.1.19746.1.6.3.1.1.14";
            String totaloid = ".1.3.6.1.4.1.19746.1.6.1.1.1.7";
            String usedoid = ".1.3.6.1.4.1.19746.1.6.2.1.1.6";
            String typeoid = ".1.3.6.1.4.1.19746.1.6.2.1.1.3";
            String statusoid = ".1.3.6.1.4.1.19746.1.6.2.1.1.4";
            String pathoid = ".1.3.6.1.4.1.19746.1.6.2.1.1.5";
            String capacityoid = ".1.3.6.1.4.1.19746.1.6.3.1.1.4";

            Hashtable diskSysNametable = getMeasure(diskSysNameoid);
            Hashtable allocatedtable = getMeasure(allocatedoid);
            Hashtable totaltabl = getMeasure(totaloid);
            Hashtable usedtable = getMeasure(usedoid);
            Hashtable typetable = getMeasure(typeoid);
            Hashtable statustable = getMeasure(statusoid);
            Hashtable pathtable = getMeasure(pathoid);
            Hashtable capatable = getMeasure(capacityoid);

            String diskSysName = "", allocated = "", total = "", used = "", type = "", status = "", path = "", capacity = "";
            // getMeasure never returns null, so an empty name table is what signals a failed or
            // empty query; it is logged only on its first occurrence.
            if (diskSysNametable == null || diskSysNametable.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "DDomainDiskTest error occured in getMeasure for targetHost:", this.targetHost);
                    isFirst = false;
                }
                return;
            }

            Enumeration disks = diskSysNametable.keys();
            while (disks.hasMoreElements()) {
                String key = (String) disks.nextElement();

                diskSysName = (String) diskSysNametable.get(key);
                allocated = (String) allocatedtable.get(key);
                total = (String) totaltabl.get(key);
                used = (String) usedtable.get(key);
                type = (String) typetable.get(key);
                status = (String) statustable.get(key);
                path = (String) pathtable.get(key);
                capacity = (String) capatable.get(key);

                // Unlike the other fields, this checks length() without trim(), so only a null or
                // empty value gets -5.
                if (allocated == null || allocated.length() == 0) {
                    allocated = "-5";
                }
                // strip the "GiB" unit suffix before parsing
                if (total != null && total.length() > 0 && total.indexOf("GiB") >= 0) {
                    total = total.substring(0, total.indexOf("GiB")).trim();
                }
                // After stripping, e.g. "512.4 GiB" becomes "512.4"; a null or blank value becomes
                // -5 here.
                if (total == null || total.trim().length() == 0) {
                    total = "-5";
                }
                double ld = getDoubleValue(total);
                // Any negative total, including the -5 from a failed parse, is clamped to -5; e.g.
                // "-12" gives -5.
                if (ld < 0) {
                    ld = -5;
                }
                if (used == null || used.trim().length() == 0) {
                    used = "-5";
                }
                if (type == null || type.trim().length() == 0) {
                    type = "-5";
                }
                if (status == null || status.trim().length() == 0) {
                    status = "-5";
                }
                if (path == null || path.trim().length() == 0) {
                    path = "-5";
                }
                if (capacity == null || capacity.trim().length() == 0) {
                    capacity = "-5";
                }


                String measureName = "Disk_" + diskSysName;
                ArrayList dynamicInfoList = new ArrayList();
                dynamicInfoList.add(new Double(allocated));
                dynamicInfoList.add(new Double(ld));
                dynamicInfoList.add(new Double(used));
                dynamicInfoList.add(new Double(type));
                dynamicInfoList.add(new Double(status));
                // path goes through getDoubleValue, so text such as "/data/col1" yields -5 with a
                // printed stack trace instead of aborting the loop.
                dynamicInfoList.add(new Double(getDoubleValue(path)));
                dynamicInfoList.add(new Double(capacity));

                addNewMeasure(measureName, dynamicInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new key-to-value table for one OID from the parallel lhs and rhs arrays, skipping
     * keys that start with "."; a failed query returns an empty table.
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
            logToErrorFile("Error :", "DDomainDiskTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return testTable;
    }


    /**
     * Returns -5 when parsing fails for any reason, including null input, since the catch covers
     * NullPointerException as well as NumberFormatException.
     */
    private double getDoubleValue(String s) {
        double dval = -5;
        try {
            dval = Double.parseDouble(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dval;
    }
}
