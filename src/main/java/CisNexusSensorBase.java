import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the Cisco Nexus sensor tests: collectMetrics() reads the sensors of the device
 * (CISCO-ENTITY-SENSOR-MIB entSensorValueTable: type, precision, value, status; names from
 * entPhysicalName) and puts under totalHash[reportingName] a list of four tables, sensor name ->
 * [value, status (1 ok, 2 unavailable, 3 nonoperational)]: [0] temperature (celsius), [1] voltage
 * (volts AC/DC), [2] current and power (amperes, watts), [3] fans (rpm).
 */
class CisNexusSensorBase extends EgSnmpGenericTest {
    static Hashtable totalHash = new Hashtable();

    /**
     * Walked as one table whose keys are "column.index": column 1 type, 2 scale, 3 precision, 4
     * value, 5 status.
     */
    static final String SENSOR = ".1.3.6.1.4.1.9.9.91.1.1.1.1";
    static final String PHYSICAL_NAME = ".1.3.6.1.2.1.47.1.1.1.1.7";

    public CisNexusSensorBase(String[] args) {
        super(args);
    }

    /** walkColumn as a Hashtable, filled in OID order. */
    private Hashtable column(String oid) {
        Hashtable values = new Hashtable();
        values.putAll(walkColumn(oid));
        return values;
    }

    /** The table of a sensor type (entSensorDataType), -1 if none is kept. */
    private static int group(int type) {
        switch (type) {
            case 8: return 0;
            case 3: case 4: return 1;
            case 5: case 6: return 2;
            case 10: return 3;
            default: return -1;
        }
    }

    public void collectMetrics() {
        Hashtable sensors = column(SENSOR);
        // Removing the entry makes readers see null instead of the previous run's data.
        if (sensors.isEmpty()) {
            logToErrorFile("Error", entity + ".collectMetrics", "no sensor table on " + targetHost);
            totalHash.remove(reportingName);
            return;
        }
        Hashtable names = column(PHYSICAL_NAME);
        ArrayList all = new ArrayList();
        for (int i = 0; i < 4; i++)
            all.add(new Hashtable());
        for (java.util.Enumeration e = sensors.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            // Only type cells start a sensor; the other columns are looked up by its index.
            if (!key.startsWith("1."))
                continue;
            String index = key.substring(2);
            try {
                int group = group(Integer.parseInt(((String) sensors.get(key)).trim()));
                if (group < 0)
                    continue;
                String scale = (String) sensors.get("2." + index);
                String precision = (String) sensors.get("3." + index);
                // Raw value times 10^(3*(scale-9)) divided by 10^precision, e.g. raw 2550, scale
                // 9, precision 2 gives 25.5. A missing scale or precision means no adjustment.
                double value = Double.parseDouble(((String) sensors.get("4." + index)).trim())
                        * Math.pow(10, scale == null ? 0 : 3 * (Integer.parseInt(scale.trim()) - 9))
                        / Math.pow(10, precision == null ? 0 : Integer.parseInt(precision.trim()));
                String name = (String) names.get(index);
                ArrayList row = new ArrayList();
                row.add(new Double(value));
                row.add(new Double(((String) sensors.get("5." + index)).trim()));
                ((Hashtable) all.get(group)).put(name == null || name.length() == 0 ? "Sensor_" + index : name, row);
            } catch (Exception ex) {
                // A bad row is logged and skipped; the other sensors are still stored.
                logToErrorFile("Error", entity + ".collectMetrics", "sensor " + index + ": " + ex);
            }
        }
        // totalHash is static and shared by all tests, one entry per reportingName.
        totalHash.put(reportingName, all);
    }
}
