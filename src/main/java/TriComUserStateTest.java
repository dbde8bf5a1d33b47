/*
 * Counts device users by state on each computeMeasures run and records who is in each state. Three
 * index-keyed SNMP tables give name, state and privilege level. A user with state "0" goes into
 * activeUsers and one with "1" into blockedUsers, as name plus separator plus the level label from
 * getPrivilegeLevel. Only the two counts are stored as measures. The separator is static, shared
 * by all instances and loaded by a constructor that finds it empty, and freeTest empties both
 * lists.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriComUserStateTest extends EgSnmpGenericTest {
    boolean isFirst = true;
    /**
     * Starts empty so a constructor knows to load it; lock is the object that load synchronizes
     * on.
     */
    private static String fieldSep = new String("");
    private static String lock = new String("x");
    //measure list...key = username+fieldsep+privlevel
    public ArrayList activeUsers = new ArrayList();
    public ArrayList blockedUsers = new ArrayList();
    private int activeUserCount = 0;
    private int blockedUserCount = 0;

    public TriComUserStateTest(String args[])
    {
        super(args);
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isDynamicInfoTest = true;

        // Checked before and after taking the lock, so only one constructor loads the separator
        // and later ones skip the lock. If the loaded value is empty, the next constructor tries
        // again.
        if (fieldSep.length() == 0) {
            synchronized (lock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
                    fieldSep = egTesterInfo.getDDSeparator1();
                }
            }
        }
    }

    public void computeMeasures(Hashtable params)
    {
        try {
            // Each pass starts with fresh lists, so names from an earlier poll do not remain. This
            // runs before the empty check, so an empty poll also leaves both lists empty.
            activeUsers = new ArrayList();
            blockedUsers = new ArrayList();
            Hashtable nameHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.12.1.1.1.1");
            Hashtable statHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.12.1.1.1.5");
            Hashtable levelHt = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.12.1.1.1.4");
            if ((nameHt == null) || (nameHt.size() == 0)) {
                if (isFirst) {
                    logToErrorFile("Info :", "TriComUserStateTest No user available for targetHost:", targetHost);
                    isFirst = false;
                }
                return;
            }
            // Reset only after the empty check, so a pass that returns early leaves the previous
            // counts in the fields.
            activeUserCount = 0;
            blockedUserCount = 0;

            Enumeration enu = nameHt.keys();
            while(enu.hasMoreElements()){
                String key =  (String) enu.nextElement();
                String name =  (String) nameHt.get(key);
                String privilegeLevel =  (String) levelHt.get(key);;
                // A missing level (null) and the blank filler "-5" both give "none". A non-integer
                // level throws, and the catch ends the pass without storing a measure.
                privilegeLevel = getPrivilegeLevel(privilegeLevel);

                String temp = (String) statHt.get(key);
                String value = "";
                // For example, a user "ops" at level 1 becomes "ops", the separator, then
                // "Monitor".
                name = name + fieldSep + privilegeLevel;
                // Any state other than "0" or "1", including a missing one or the "-5" filler,
                // counts in neither list.
                if(temp != null && temp.equals("0")){
                    activeUserCount = activeUserCount + 1;
                    activeUsers.add(name);
                }else if(temp != null && temp.equals("1")){
                    blockedUserCount = blockedUserCount + 1;
                    blockedUsers.add(name);
                }
            }

            ArrayList<Double> MeasureList = new ArrayList<Double>();
            MeasureList.add((double)activeUserCount);
            MeasureList.add((double)blockedUserCount);
            System.out.println(entity + " MeasureList == >"  + MeasureList);
            addNewMeasure(MeasureList);

        } catch (Exception e) {
            logToErrorFile("Error :", "TriComTempTest Exception occured in computeMeasure for targetHost:", targetHost);
            e.printStackTrace();
        }
    }

    /**
     * Replaces both user lists with empty ones; the counts are left as they are.
     */
    public void freeTest(){
        activeUsers = new ArrayList();
        blockedUsers = new ArrayList();
    }

    /**
     * Codes 0 to 3 map to fixed labels and any other integer to "none". parseInt is not guarded
     * here, so its exception goes to computeMeasures.
     */
    private String getPrivilegeLevel(String level)
    {
        String privLevel = "";
        if (level != null) {
            int i = Integer.parseInt(level);
            switch (i) {
                case 0:
                    privLevel = "Visit";
                    break;
                case 1:
                    privLevel = "Monitor";
                    break;
                case 2:
                    privLevel = "System";
                    break;
                case 3:
                    privLevel = "Manage";
                    break;
                default:
                    privLevel = "none";
            }
        }else
            privLevel = "none";
        return privLevel;
    }

    /**
     * Trimmed lhs entries become keys and trimmed rhs entries become values, with "-5" for null or
     * blank and the last duplicate winning.
     */
    public Hashtable getMeasures(String oidValue)
    {
        boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
        Hashtable tmpHt = new Hashtable();
        String lhsTemp = "";
        String rhsTemp = "";
        try {
            if (b) {
                int arrlen = lhs.length;
                for (int i = 0; i < arrlen; i++) {
                    lhsTemp = lhs[i].trim();
                    if ((rhs[i] == null) || (rhs[i].trim().length() <= 0)) {
                        rhsTemp = "-5";
                    } else {
                        rhsTemp = rhs[i].trim();
                    }
                    tmpHt.put(lhsTemp, rhsTemp);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "TriComUserStateTest error occured in getMeasures", e.toString());
            e.printStackTrace();
        }
        return tmpHt;
    }

    public ArrayList getMeasure(String oidValue)
    {
        boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
        ArrayList tmpHt = new ArrayList();
        String rhsTemp = "";
        try {
            if (b) {
                int arrlen = lhs.length;
                for (int i = 0; i < arrlen; i++) {
                    tmpHt.add(rhs[i]);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Error:", "TriComUserStateTest error occured in getMeasure", e.toString());
            e.printStackTrace();
        }
        return tmpHt;
    }

    public double getDouble(String str)
    {
        double dblTemp;
        if (str != null && str.length() > 0) {
            dblTemp = Double.parseDouble(str);  // Parse string value into double
        }else
            dblTemp = -5.0;
        return dblTemp;
    }

    public static void main(String args[]) {
        (new TriComUserStateTest(args)).computeMeasures(new Hashtable());
    }
}
