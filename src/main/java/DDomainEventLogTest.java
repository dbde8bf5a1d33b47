import com.eg.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class DDomainEventLogTest extends EgSnmpGenericTest {
    boolean isFirst = true;
    boolean flag = true;
    Hashtable prevHashtable = new Hashtable();
    /**
     * Static, so all instances share one separator, read from EgTesterInfo on first construction;
     * fieldSepLock is the monitor guarding that one-time load.
     */
    private static String fieldSep = new String("");
    private static String fieldSepLock = new String("x");
    ArrayList errEventList = new ArrayList();
    ArrayList warningEvtList = new ArrayList();
    ArrayList informationalEvtList = new ArrayList();
    ArrayList criticalEvtList = new ArrayList();
    /**
     * Despite its name, when non-null this lists the only levels that are counted and reported;
     * null means all four levels.
     */
    ArrayList excludeInfo = null;

    public DDomainEventLogTest(String[] args) {
        super(args);
        setMeasureCount(1);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

        String args1 = getValueForParam("exclude_info");
        // An empty value or "none" leaves excludeInfo null; e.g. "ERROR, WARNING" yields [ERROR,
        // WARNING] after trimming.
        if (args1 != null && args1.length() > 0 && !args1.equalsIgnoreCase("none")) {
            StringTokenizer st = new StringTokenizer(args1, ",");
            excludeInfo = new ArrayList();
            while (st.countTokens() > 0) {
                String token = st.nextToken().trim();
                excludeInfo.add(token);
            }
        }

        // Checked again inside the lock so that two constructors racing here load the separator
        // only once.
        if (fieldSep.length() == 0) {
            synchronized (fieldSepLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo tinfo = new EgTesterInfo("agent");
                    fieldSep = tinfo.getDDSeparator1();
                }
            }
        }
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {
            String eventDesoid = ".1.3.6.1.4.1.19746.1.4.2.1.1.2";
            String eventTimestampoid = ".1.3.6.1.4.1.19746.1.4.2.1.1.3";
            String eventlevejoid = ".1.3.6.1.4.1.19746.1.4.2.1.1.4";
            String eventSrcoid = ".1.3.6.1.4.1.19746.1.4.2.1.1.5";

            Hashtable eventDestable = getMeasure(eventDesoid);
            Hashtable eventTimestamptable = getMeasure(eventTimestampoid);
            Hashtable eventlevelTable = getMeasure(eventlevejoid);
            Hashtable eventSrctable = getMeasure(eventSrcoid);

            String eventDes = "", eventTime = "", eventLevel = "", eventSrc = "";

            if (eventDestable == null || eventDestable.size() == 0) {
                if (isFirst) {
                    logToErrorFile("Error :", "DDomainEventLogTest error occured in getMeasure for targetHost :", this.targetHost);
                    isFirst = false;
                }
                return;
            }
            // first poll only records the existing events as the baseline
            if (flag) {

                prevHashtable = (Hashtable) eventDestable.clone();
                ArrayList al = new ArrayList();
                al.add(new Double(-5));
                // The first poll emits just -5 and returns, so events present at startup are never
                // counted.
                addNewMeasure(al);
                flag = false;
                return;
            }

            // Fresh lists each poll make the counts per interval rather than cumulative.
            errEventList = new ArrayList();
            warningEvtList = new ArrayList();
            informationalEvtList = new ArrayList();
            criticalEvtList = new ArrayList();

            Enumeration events = eventDestable.keys();
            while (events.hasMoreElements()) {
                String key = (String) events.nextElement();
                // A key already in the snapshot is an old event and is skipped.
                if (prevHashtable.containsKey(key)) {

                } else {
                    eventDes = (String) eventDestable.get(key);
                    eventTime = (String) eventTimestamptable.get(key);
                    eventLevel = (String) eventlevelTable.get(key);
                    eventSrc = (String) eventSrctable.get(key);

                    // Filtering uses exact equality on the level text, while bucketing below uses
                    // substring matches; e.g. with exclude_info "ERROR", an event whose level is
                    // "ERROR" is kept and one whose level is "WARNING" is skipped.
                    if (excludeInfo != null && excludeInfo.size() > 0 && !excludeInfo.contains(eventLevel)) {
                        continue;
                    }
                    // String concatenation turns a missing description, source or time into the
                    // text "null" inside the joined value.
                    String eventData = eventDes + fieldSep + eventSrc + fieldSep + eventTime;
                    if (eventData == null || eventData.trim().length() == 0) {
                        continue;
                    }

                    // A level containing several keywords lands in several lists; a null level
                    // throws here, the catch ends the poll, and prevHashtable stays as it was.
                    if (eventLevel.indexOf("ERROR") >= 0) {
                        errEventList.add(eventData);
                    }

                    if (eventLevel.indexOf("CRITICAL") >= 0) {
                        criticalEvtList.add(eventData);
                    }
                    if (eventLevel.indexOf("WARNING") >= 0) {
                        warningEvtList.add(eventData);
                    }
                    if (eventLevel.indexOf("INFO") >= 0) {
                        informationalEvtList.add(eventData);
                    }
                }
            }

            // Each level entry adds a measure for every keyword it contains, so duplicate entries
            // in exclude_info emit the same measure twice.
            ArrayList levels = excludeInfo != null ? excludeInfo : new ArrayList(Arrays.asList(new String[] {"INFO", "WARNING", "CRITICAL", "ERROR"}));
            for (int i = 0; i < levels.size(); i++) {
                String infotype = (String) levels.get(i);
                if (infotype.indexOf("INFO") >= 0) {
                    ArrayList al = new ArrayList();
                    al.add(new Double(informationalEvtList.size()));
                    addNewMeasure("Informational", al);
                }
                if (infotype.indexOf("WARNING") >= 0) {
                    ArrayList al = new ArrayList();
                    al.add(new Double(warningEvtList.size()));
                    addNewMeasure("Warning", al);
                }
                if (infotype.indexOf("CRITICAL") >= 0) {
                    ArrayList al = new ArrayList();
                    al.add(new Double(criticalEvtList.size()));
                    addNewMeasure("Critical", al);
                }
                if (infotype.indexOf("ERROR") >= 0) {
                    ArrayList al = new ArrayList();
                    al.add(new Double(errEventList.size()));
                    addNewMeasure("Error", al);
                }
            }
            // Replaced only after all counts are added; if an exception aborts the poll earlier,
            // the old snapshot stays and the same events are compared again on the next poll.
            prevHashtable = (Hashtable) eventDestable.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a row-key to value table for one OID from the lhs and rhs arrays, skipping keys that
     * start with "."; a failed query returns an empty table.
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
            logToErrorFile("Error :", "DDomainEventLogTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return testTable;
    }


    /**
     * Replaces every occurrence from left to right; e.g. ("a-b-c", "-", "+") gives "a+b+c".
     * strToReplace must be non-empty, since indexOf("") is 0 and the loop would never end.
     */
    protected String findAndReplaceString(String sourceStr, String strToReplace, String newStr) {
        StringBuffer resultBuff = new StringBuffer();

        while (sourceStr.indexOf(strToReplace) > -1) {
            resultBuff.append(sourceStr.substring(0, sourceStr.indexOf(strToReplace)) +
                              newStr);
            sourceStr = sourceStr.substring(
                sourceStr.indexOf(strToReplace) + strToReplace.length(),
                sourceStr.length());
        }
        if (sourceStr.length() > 0) {
            resultBuff.append(sourceStr);
        }
        return resultBuff.toString();
    }


    /**
     * Runs the test standalone, polling once a second; computeMeasures catches its own exceptions,
     * so the loop stops only if the sleep is interrupted.
     */
    public static void main(String[] args) {
        String[] arr = {"-host", "192.168.10.33",
                        "-port", "NULL",
                        "-snmpPort", "161", "-snmpversion", "v1",
                        "-snmpCommunity", "community-placeholder"};
        DDomainEventLogTest ee = new DDomainEventLogTest(arr);

        try {
            while (true) {
                Hashtable h = new Hashtable();
                ee.computeMeasures(h);
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
