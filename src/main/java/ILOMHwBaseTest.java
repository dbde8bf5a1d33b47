/*
 * Polls a set of SNMP tables, joins them on their index keys and caches the result as nine
 * name-to-values tables in the static totalHash, keyed by reportingName. Subclasses call
 * collectMetrics, which runs setMeasures only when about one measurePeriod has passed for that
 * reportingName, and then each subclass picks one table by its position in the list. The throttle
 * timestamp lives in the static lastTimeHash rather than per instance. One static lock makes every
 * collection across all subclasses run one at a time, so tests that share a reportingName share
 * one poll. getMeasure turns one SNMP walk into a key-to-value table, and setMeasures joins these
 * tables by key.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ILOMHwBaseTest extends EgSnmpGenericTest {

    /**
     * Last collection time per reportingName, shared by every instance, so tests with the same
     * reportingName are throttled together.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Lock for collectMetrics; because it is static, all instances of every subclass collect one
     * at a time, and new String makes it an object distinct from the interned literal.
     */
    private static String sync = new String("SolarisHw");
    /**
     * Instance copy of the timestamp, reloaded from lastTimeHash under the lock before each check.
     */
    private long lastTime = 0;		// Time of last exec of command
    /**
     * Maps reportingName to the list built by setMeasures; subclasses read it by position: 0
     * physicNameHash, 1 powerSupplyHash, 2 coolingHash, 3 serverHash, 4 parentNameHash, 5
     * coolStatusCriHash, 6 coolStatusLowHash, 7 coolStatusOkHash, 8 coolStatusNonRHash.
     */
    protected static Hashtable totalHash = new Hashtable();

    public ILOMHwBaseTest(String[] args) {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
        // Stores lastTime, still 0, for this reportingName, so the first collectMetrics sees a
        // huge elapsed time and polls at once; creating another instance with the same
        // reportingName resets it the same way. Hashtable rejects a null key, so reportingName
        // must already be set by the superclass constructor.
        setLastExectionTime();
    }

    public void collectMetrics() {
        boolean execute = false;
        // Holding the lock across the whole check and poll means a second caller for the same
        // reportingName waits, then sees the fresh timestamp and skips polling.
        synchronized (this.sync) {
            // Reloads the shared time so that a poll done by another instance with the same
            // reportingName counts here too.
            getLastExectionTime();
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastTime;
            // Ten percent slack lets a call that fires slightly early still poll: with
            // measurePeriod 300000 the threshold is 270000 ms, so a call 280000 ms after the last
            // poll runs setMeasures, while one at 260000 ms does nothing and the caller reuses the
            // cached tables.
            if (elapsedTime >= ((long) (measurePeriod * 0.9))) {
                execute = true;
            }
            if (execute == true) {
                this.lastTime = currentTime;
                this.setLastExectionTime();
            }

            if (execute == true) {
                System.err.println("Calling every five min for each reportingName:" + this.reportingName + " Current TIme ::" + (new Date()).toString());
                setMeasures();
                // Restarts the window from the end of the poll, so the time spent on the SNMP
                // walks does not shorten the next period.
                this.lastTime = System.currentTimeMillis();
                this.setLastExectionTime();
            }
        }
    }

    /**
     * Runs every SNMP walk first, then builds each table in its own try block. A bad value
     * therefore stops only that table, which is still added at its position holding whatever
     * entries it had before the failure. Missing or blank values become "-5", while new Double
     * throws on any other non-numeric text. The finished list replaces the earlier one in
     * totalHash under reportingName.
     */
    private void setMeasures() {
        try {
            ArrayList<Hashtable> totalList = new ArrayList<Hashtable>();
            String entityIndex = null;
            String entityName = null;
            String entityType = null;
            Hashtable physicNameHash = new Hashtable();
            Hashtable parentNameHash = new Hashtable();
            Hashtable powerSupplyHash = new Hashtable();
            Hashtable coolingHash = new Hashtable();
            Hashtable serverHash = new Hashtable();
            // Index-to-name table; each section below looks a name up here by another table's key
            // and skips keys that have no name.
            Hashtable entityNameHash = getMeasure(".1.3.6.1.2.1.47.1.1.1.1.7");
            Hashtable tempSenseWarningHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.2.1.1");
            Hashtable tempSenseCriHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.2.1.2");
            Hashtable tempSensDegreesHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.2.1.3");
            Hashtable physicalIndxInPPowerSupplyHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.14.1.1");
            Hashtable physicalIndxHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.11.1.1");
            Hashtable parentIndxHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.3.1.1");
            Hashtable coolingStatusHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.15.1.1");
            // queried, but the result is not used
            getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.5.1.1");
            Hashtable sensorTypeHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.6.1.2");
            Hashtable sensorValueHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.6.1.3");
            Hashtable voltSenseStatusHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.7.1.1");
            Hashtable voltageWarningHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.8.1.4");
            Hashtable voltageCriHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.9.1.1");
            Hashtable sensorClassHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.6.1.1");
            Hashtable voltageUnitHash = getMeasure(".1.3.6.1.4.1.42.2.70.101.1.1.8.1.3");
            try {
                // Table 0: for each key in physicalIndxHash, the three values from the tempSense
                // tables, keyed by the name found in entityNameHash; a later key with the same
                // name replaces the earlier entry.
                if (physicalIndxHash != null && physicalIndxHash.size() > 0) {
                    Enumeration tempKeys = physicalIndxHash.keys();
                    while (tempKeys.hasMoreElements()) {
                        entityName = (String) tempKeys.nextElement();
                        if (entityName == null) {
                            continue;
                        }
                        entityType = (String) entityNameHash.get(entityName);
                        if (entityType == null) {
                            continue;
                        }
                        String warningValue = (String) tempSenseWarningHash.get(entityName);
                        String priValue = (String) tempSenseCriHash.get(entityName);
                        String tempValue = (String) tempSensDegreesHash.get(entityName);
                        // A blank or missing reading becomes -5, so the list still holds three
                        // entries and its positions match the measure count of 3; the same -5
                        // default is used throughout this class.
                        if (warningValue == null || warningValue.trim().length() == 0) {
                            warningValue = "-5";
                        }
                        if (priValue == null || priValue.trim().length() == 0) {
                            priValue = "-5";
                        }
                        if (tempValue == null || tempValue.trim().length() == 0) {
                            tempValue = "-5";
                        }
                        ArrayList tempArrayLst = new ArrayList();
                        // The order is warning, pri, degrees; subclasses pass the list to
                        // addNewMeasure unchanged, so this order is the measure order.
                        tempArrayLst.add(new Double(warningValue));
                        tempArrayLst.add(new Double(priValue));
                        tempArrayLst.add(new Double(tempValue));

                        physicNameHash.put(entityType, tempArrayLst);

                    }
                }
            } catch (Exception nx) {
                nx.printStackTrace();
            }
            // Added even when empty or only partly filled, so the tables after it keep their
            // positions.
            totalList.add(physicNameHash);
            try {
                // Table 1: the same three values for each key in physicalIndxInPPowerSupplyHash.
                if (physicalIndxInPPowerSupplyHash != null && physicalIndxInPPowerSupplyHash.size() > 0) {
                    Enumeration tempKeys = physicalIndxInPPowerSupplyHash.keys();
                    while (tempKeys.hasMoreElements()) {
                        entityIndex = (String) tempKeys.nextElement();
                        if (entityIndex == null) {
                            continue;
                        }
                        entityName = (String) entityNameHash.get(entityIndex);
                        if (entityName == null) {
                            continue;
                        }
                        String warningValue = (String) tempSenseWarningHash.get(entityIndex);
                        String priValue = (String) tempSenseCriHash.get(entityIndex);
                        String tempValue = (String) tempSensDegreesHash.get(entityIndex);
                        if (warningValue == null || warningValue.trim().length() == 0) {
                            warningValue = "-5";
                        }
                        if (priValue == null || priValue.trim().length() == 0) {
                            priValue = "-5";
                        }
                        if (tempValue == null || tempValue.trim().length() == 0) {
                            tempValue = "-5";
                        }
                        ArrayList tempArrayLst = new ArrayList();
                        tempArrayLst.add(new Double(warningValue));
                        tempArrayLst.add(new Double(priValue));
                        tempArrayLst.add(new Double(tempValue));

                        powerSupplyHash.put(entityName, tempArrayLst);

                    }
                }
            } catch (Exception nx) {
                nx.printStackTrace();
            }
            totalList.add(powerSupplyHash);
            try {
                // Table 2: one value per key in coolingStatusHash, taken from the status itself
                // rather than from the threshold tables.
                if (coolingStatusHash != null && coolingStatusHash.size() > 0) {
                    Enumeration tempKeys = coolingStatusHash.keys();
                    while (tempKeys.hasMoreElements()) {
                        entityIndex = (String) tempKeys.nextElement();
                        if (entityIndex == null) {
                            continue;
                        }
                        entityName = (String) entityNameHash.get(entityIndex);
                        if (entityName == null) {
                            continue;
                        }
                        String tempValue = (String) coolingStatusHash.get(entityIndex);

                        if (tempValue == null || tempValue.trim().length() == 0) {
                            tempValue = "-5";
                        }

                        // Recodes the raw status: "4" becomes 1, "5" becomes 0, "1" becomes 12,
                        // and any other value, including the -5 default, passes through, so a
                        // status of "2" is reported as 2.0.
                        if (tempValue.equalsIgnoreCase("4")) {
                            tempValue = "1";
                        } else if (tempValue.equalsIgnoreCase("5")) {
                            tempValue = "0";
                        } else if (tempValue.equalsIgnoreCase("1")) {
                            tempValue = "12";
                        }
                        ArrayList tempArrayLst = new ArrayList();
                        tempArrayLst.add(new Double(tempValue));

                        coolingHash.put(entityName, tempArrayLst);

                    }
                }
            } catch (Exception nx) {
                nx.printStackTrace();
            }
            totalList.add(coolingHash);
            try {
                // Table 3: scans every named key and keeps only names equal to /SYS/SP, ignoring
                // case, with the same three values.
                if (entityNameHash != null && entityNameHash.size() > 0) {
                    Enumeration tempKeys = entityNameHash.keys();
                    while (tempKeys.hasMoreElements()) {
                        entityIndex = (String) tempKeys.nextElement();
                        if (entityIndex == null) {
                            continue;
                        }
                        entityName = (String) entityNameHash.get(entityIndex);
                        if (entityName != null && entityName.equalsIgnoreCase("/SYS/SP")) {
                            String warningValue = (String) tempSenseWarningHash.get(entityIndex);
                            String priValue = (String) tempSenseCriHash.get(entityIndex);
                            String tempValue = (String) tempSensDegreesHash.get(entityIndex);
                            if (warningValue == null || warningValue.trim().length() == 0) {
                                warningValue = "-5";
                            }
                            if (priValue == null || priValue.trim().length() == 0) {
                                priValue = "-5";
                            }
                            if (tempValue == null || tempValue.trim().length() == 0) {
                                tempValue = "-5";
                            }
                            ArrayList tempArrayLst = new ArrayList();
                            tempArrayLst.add(new Double(warningValue));
                            tempArrayLst.add(new Double(priValue));
                            tempArrayLst.add(new Double(tempValue));

                            serverHash.put(entityName, tempArrayLst);
                        }

                    }
                }
            } catch (Exception nx) {
                nx.printStackTrace();
            }
            totalList.add(serverHash);
            try {
                // Table 4: the same three values for each key in parentIndxHash.
                if (parentIndxHash != null && parentIndxHash.size() > 0) {
                    Enumeration tempKeys = parentIndxHash.keys();
                    while (tempKeys.hasMoreElements()) {
                        entityIndex = (String) tempKeys.nextElement();
                        if (entityIndex == null) {
                            continue;
                        }

                        entityName = (String) entityNameHash.get(entityIndex);
                        if (entityName == null) {
                            continue;
                        }
                        String warningValue = (String) tempSenseWarningHash.get(entityIndex);
                        String priValue = (String) tempSenseCriHash.get(entityIndex);
                        String tempValue = (String) tempSensDegreesHash.get(entityIndex);
                        if (warningValue == null || warningValue.trim().length() == 0) {
                            warningValue = "-5";
                        }
                        if (priValue == null || priValue.trim().length() == 0) {
                            priValue = "-5";
                        }
                        if (tempValue == null || tempValue.trim().length() == 0) {
                            tempValue = "-5";
                        }
                        ArrayList tempArrayLst = new ArrayList();
                        tempArrayLst.add(new Double(warningValue));
                        tempArrayLst.add(new Double(priValue));
                        tempArrayLst.add(new Double(tempValue));

                        parentNameHash.put(entityName, tempArrayLst);

                    }
                }
            } catch (Exception nx) {
                nx.printStackTrace();
            }
            totalList.add(parentNameHash);

            // Tables 5 to 8 are filled by sensor type below: "3" goes to coolStatusLowHash, "4" to
            // coolStatusOkHash, "5" to coolStatusNonRHash and "6" to coolStatusCriHash; keys of
            // any other type are read but placed in no table.
            Hashtable coolStatusLowHash = new Hashtable();
            Hashtable coolStatusOkHash = new Hashtable();
            Hashtable coolStatusNonRHash = new Hashtable();
            Hashtable coolStatusCriHash = new Hashtable();

            try {
                if (sensorTypeHash != null && sensorTypeHash.size() > 0) {
                    Enumeration tempKeys = sensorTypeHash.keys();
                    while (tempKeys.hasMoreElements()) {
                        entityIndex = (String) tempKeys.nextElement();
                        if (entityIndex == null) {
                            continue;
                        }
                        entityName = (String) entityNameHash.get(entityIndex);
                        // The type decides both the unit scaling and which table gets the entry.
                        entityType = (String) sensorTypeHash.get(entityIndex);

                        if (entityName == null || entityType == null) {
                            continue;
                        }
                        String warningValue = (String) tempSenseWarningHash.get(entityIndex);
                        String priValue = (String) tempSenseCriHash.get(entityIndex);
                        String tempValue = (String) tempSensDegreesHash.get(entityIndex);

                        if (warningValue == null || warningValue.trim().length() == 0) {
                            warningValue = "-5";
                        }
                        if (priValue == null || priValue.trim().length() == 0) {
                            priValue = "-5";
                        }
                        if (tempValue == null || tempValue.trim().length() == 0) {
                            tempValue = "-5";
                        }
                        // These lists get five entries: the three threshold values, then baseUnit,
                        // then sensorValue, matching the measure count of 5 in the sensor
                        // subclasses.
                        ArrayList tempArrayLst = new ArrayList();
                        tempArrayLst.add(new Double(warningValue));
                        tempArrayLst.add(new Double(priValue));
                        tempArrayLst.add(new Double(tempValue));

                        String sensorValue = (String) sensorValueHash.get(entityIndex);
                        if (sensorValue == null || sensorValue.trim().length() == 0) {
                            sensorValue = "-5";
                        }

                        String statusValue = (String) sensorClassHash.get(entityIndex);

                        if (statusValue == null || statusValue.trim().length() == 0) {
                            statusValue = "-5";
                        }
                        String measureValue = "-5";
                        // sensorClassHash chooses the table that supplies the raw reading: "1"
                        // voltSenseStatusHash, "2" voltageWarningHash, "3" voltageCriHash, and any
                        // other class leaves "-5". If the chosen table has no entry for this key,
                        // measureValue is null and getDoubleValue returns -5.
                        if (statusValue.trim().equalsIgnoreCase("1")) {
                            measureValue = (String) voltSenseStatusHash.get(entityIndex);
                        }
                        else if (statusValue.trim().equalsIgnoreCase("2")) {
                            measureValue = (String) voltageWarningHash.get(entityIndex);
                        }
                        else if (statusValue.trim().equalsIgnoreCase("3")) {
                            measureValue = (String) voltageCriHash.get(entityIndex);
                        }
                        double baseUnit = -5;
                        String voltageUnit =
                                (String) voltageUnitHash.get(entityIndex);
                        if (voltageUnit == null || voltageUnit.trim().length() == 0) {
                            voltageUnit = "-5";
                        }
                        // Scaling applies only when the unit is "1": types 3 and 4 are divided by
                        // 1000 and types 5 and 6 are used as read. For example, a reading of
                        // "12000" on a type 3 sensor gives 12.0, while any other unit gives -5.
                        if (voltageUnit.equalsIgnoreCase("1")) {
                            if (entityType.trim().equalsIgnoreCase("3") || entityType.trim().equalsIgnoreCase("4")) {
                                baseUnit = (getDoubleValue(measureValue)) / 1000.0;
                            }
                            else if (entityType.trim().equalsIgnoreCase("6") || entityType.trim().equalsIgnoreCase("5")) {
                                baseUnit = getDoubleValue(measureValue);
                            }
                        }
                        else {
                            baseUnit = -5;
                        }

                        // Sets every negative result, including failed parses, to -5.
                        if (baseUnit < 0) {
                            baseUnit = -5;
                        }

                       tempArrayLst.add(new Double(baseUnit));
                       // A non-numeric sensorValue throws here and ends the whole loop, so keys
                       // not yet visited are missing from tables 5 to 8.
                       tempArrayLst.add(new Double(sensorValue));

                        if (entityType.trim().equalsIgnoreCase("3")) {
                            coolStatusLowHash.put(entityName, tempArrayLst);
                        }
                        else if (entityType.trim().equalsIgnoreCase("4")) {
                            coolStatusOkHash.put(entityName, tempArrayLst);
                        }
                        else if (entityType.trim().equalsIgnoreCase("5")) {
                            coolStatusNonRHash.put(entityName, tempArrayLst);
                        }
                        else if (entityType.trim().equalsIgnoreCase("6")) {
                            coolStatusCriHash.put(entityName, tempArrayLst);
                        }

                    }
                }
            } catch (Exception nx) {
                nx.printStackTrace();
            }
            // This order fixes positions 5 to 8 as types 6, 3, 4 and 5, and the subclasses depend
            // on it.
            totalList.add(coolStatusCriHash);
            totalList.add(coolStatusLowHash);
            totalList.add(coolStatusOkHash);
            totalList.add(coolStatusNonRHash);

            if(totalList != null && totalList.size() > 0){
                    // Replaces any earlier list for this reportingName; readers in computeMeasures
                    // see it once collectMetrics returns.
                    totalHash.put(reportingName,totalList);
            }

            System.err.println(" reportingName:" + reportingName + " Current TIme ::" + (new Date()).toString()
                    + "totalHash: " + totalHash);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Publishes this instance's lastTime to the shared table under reportingName.
     */
    private void setLastExectionTime() {
        lastTimeHash.put(reportingName,new Long(lastTime));
    }

    private void getLastExectionTime(){
        // Relies on the constructor having stored a value for reportingName; without one, get
        // returns null and the unboxing throws NullPointerException.
        lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
    }


    /**
     * Walks one OID with runSnmpCmdForOid, which leaves its rows in the parallel lhs and rhs
     * arrays, and copies them into a key-to-value table, dropping rows whose key starts with ".".
     * setMeasures joins tables on these keys, so it relies on one entity having the same key in
     * every walk. On failure it returns an empty or partial table, never null.
     */
    public Hashtable getMeasure(String snmpOid) {
        boolean isSuccess = runSnmpCmdForOid(snmpOid);
        Hashtable measure = new Hashtable();
        String Key = "", Value = "";
        try {
            if (isSuccess) {
                for (int j = 0; j < lhs.length; j++) {
                    if (!lhs[j].startsWith(".")) {
                        // A null rhs value makes Hashtable.put throw, which ends the copy with the
                        // rows gathered so far.
                        measure.put(lhs[j], rhs[j]);
                    }
                }
                return measure;
            }
        } catch (Exception e) {
            logToErrorFile("Error :", "ILOMHwBaseTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return measure;
    }

    /**
     * Returns -5 for null or non-numeric text, the same default used elsewhere in this class.
     */
    private double getDoubleValue(String value){
        double doubleValue = -5;
        try{
            doubleValue = Double.parseDouble(value);
        }catch(Exception ex){
            System.out.println("Exception in getDoubleValueMethod:"+ex);
            ex.printStackTrace();
        }
        return doubleValue;
    }
   
}
