/*
 * Reports per-application request statistics from a SQL Server instance. Each computeMeasures call
 * opens an MsSqlDbStats session to master, fetches the top applications, and adds a three-value
 * measure for each application plus a total under "all". allApps remembers every application name
 * seen across calls, so an application missing from a later result is reported with zeros rather
 * than dropped. excludeInfo applies the wildcard patterns from the excludePattern parameter to
 * remove applications from the per-application rows.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MsSqlAppsTest extends GenericTest {
    public String user;
    public String passwd;
    public String instance = null;
    public String domain = "none";
    public String ssl = "false";
    /**
     * The three values are the request count, total execution time and average execution time.
     */
    private static final int i_measureCount = 3;
    public ArrayList appsDD = null;
    public ArrayList lastDD = null;
    public ArrayList actualDD = null;
    /**
     * Grows across calls and never shrinks; it decides which applications get zero rows.
     */
    private ArrayList allApps = new ArrayList();
    public MsSqlDbStats sp = null;
    public String excludePatterns[] = null;
    private boolean isNTLMv2 = false;

    //public constructor
    public MsSqlAppsTest(String[] args) {
        super(args);
        setMeasureCount(i_measureCount);

        user = getValueForParam("user");
        passwd = getValueForParam("password");
        instance = getValueForParam("instance");
        domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
        String xString = getValueForParam("excludePattern");
        if (domain == null)
            domain = "none";

        if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
            passwd = "";
        // Patterns are split on commas and kept untrimmed; a null or "none" parameter leaves
        // excludePatterns null, which turns exclusion off.
        if (xString != null && !xString.equalsIgnoreCase("none")) {
            StringTokenizer st = new StringTokenizer(xString, ",");
            int i = st.countTokens();
            excludePatterns = new String[i];
            for (int j = 0; j < i; j++)
                excludePatterns[j] = st.nextToken();
        }

        String tempntlm = getValueForParam("isntlmv2");

        // "true", "yes" or "y", in any case and trimmed, turns NTLMv2 on; anything else turns it
        // off.
        if ((tempntlm != null) && ((tempntlm.trim().equalsIgnoreCase("true")) || (tempntlm.trim().equalsIgnoreCase("yes")) || (tempntlm.trim().equalsIgnoreCase("y")))) {
            isNTLMv2 = true;
        } else {
            isNTLMv2 = false;
        }

        if ((ssl != null) && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
            ssl = "true";
        }

        isDynamicInfoTest = true;
        needAgentlessDD = true;

    }

    /**
     * Matching ignores case: each pattern is split on '*' and its pieces must appear in order. For
     * example, "SQL*AGENT" against "SQLAGENT - TSQL JOBSTEP" finds "SQL" at 0 and then "AGENT" in
     * the rest, so it matches. A pattern without '*' matches as a plain substring, and a pattern
     * made only of asterisks matches nothing.
     */
    public boolean excludeInfo(String p_info) {
        boolean wasThere = false;
        String info = p_info.toUpperCase();
        if (excludePatterns == null)
            return false;
        for (int i = 0; i < excludePatterns.length; i++) {
            String pattern = excludePatterns[i].toUpperCase();
            // each pattern is matched against the whole info
            String rest = info;
            StringTokenizer st = new StringTokenizer(pattern, "*");
            while (st.hasMoreTokens()) {
                String temp = st.nextToken();
                int index = rest.indexOf(temp);
                if (index < 0) {
                    wasThere = false;
                    break;
                }
                // Moves past the matched piece so the next piece must appear after it.
                rest = rest.substring(index + temp.length());
                wasThere = true;
            }
            if (wasThere)
                break;
        }
        return wasThere;
    }

    //method to compute measures (called repeatedly)
    public void computeMeasures(Hashtable params) {
        appsDD = null;
        actualDD = null;
        ArrayList mssqlSysInfo = null;

        try {
            // A new stats session is opened on each call and closed right after the fetch.
            sp = new MsSqlDbStats(targetHost, portNo, "master", user, passwd, domain, instance, ssl, true,isNTLMv2);

            sp.setConnection();


            mssqlSysInfo = sp.getTopApps();
            sp.close();
            // With no rows, every remembered application gets zeros, no "all" total is added, and
            // the exclusion patterns are not checked.
            if (mssqlSysInfo == null || (mssqlSysInfo != null && mssqlSysInfo.size() == 0)) {
                for (int l = 0; l < allApps.size(); l++) {
                    ArrayList alMeasures = new ArrayList();
                    alMeasures.add(new Double(0.0));
                    alMeasures.add(new Double(0.0));
                    alMeasures.add(new Double(0.0));
                    addNewMeasure((String) allApps.get(l), alMeasures);
                }
                return;
            } else {
                double appRequestCount = 0;
                double totalExecutionTime = 0;
                String appName = null;

                // Starts as a copy of the names known before this call; each name found is
                // removed, leaving the applications missing this time. New names go only into
                // allApps.
                ArrayList unknownApps = (ArrayList) allApps.clone();
                for (int k = 0; k < mssqlSysInfo.size(); k++) {
                    ArrayList measure = new ArrayList(3);
                    ArrayList appsInfo = (ArrayList) mssqlSysInfo.get(k);
                    appName = (String) appsInfo.get(0);
                    if (!allApps.contains(appName))
                        allApps.add(appName);
                    else
                        unknownApps.remove(appName);

                    //appRequestCount is value 1.
                    Double appreq = (Double) appsInfo.get(1);

                    if (appreq != null) {
                        appRequestCount = appRequestCount + appreq.doubleValue();
                        //totalExecutionTime i.e. value2.
                        Double totalexectime = (Double) appsInfo.get(2);
                        if (totalexectime != null) {
                            totalExecutionTime = totalExecutionTime + totalexectime.doubleValue();
                            //execAvgTime i.e. value3.
                            Double execAvgTime1 = (Double) appsInfo.get(3);
                            if (execAvgTime1 != null) {
                                measure.add(appreq);
                                measure.add(totalexectime);
                                measure.add(execAvgTime1);
                                if (!excludeInfo(appName))
                                    addNewMeasure(appName, measure);

                            }
                        }
                    }
                }//for
                if (unknownApps.size() > 0) {
                    for (int l = 0; l < unknownApps.size(); l++) {
                        ArrayList alMeasures = new ArrayList();
                        alMeasures.add(new Double(0.0));
                        alMeasures.add(new Double(0.0));
                        alMeasures.add(new Double(0.0));
                        if (!excludeInfo((String) unknownApps.get(l)))
                            addNewMeasure((String) unknownApps.get(l), alMeasures);
                    }//for
                } //if unknown
                // Example: counts 10 and 30 with times 50 and 150 give "all" values 40, 200 and
                // 5.0; the average stays 0 when there are no requests.
                double globalAvgExecTime = 0;
                if (appRequestCount > 0)
                    globalAvgExecTime = totalExecutionTime / appRequestCount;
                ArrayList total = new ArrayList();
                total.add(new Double(appRequestCount));
                total.add(new Double(totalExecutionTime));
                total.add(new Double(globalAvgExecTime));
                addNewMeasure("all", total);
                return;
            }//else appsInfo.size > 0
        }//try
        catch (Exception e) {
            // On any failure the stats session is closed and the error logged; measures already
            // added in this call stay.
            sp.close();
            sp = null;
            logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());

            e.printStackTrace();
            return;
        }
    }//computeMeasures
    /**
     * Clears the per-call fields and moves appsDD into lastDD.
     */
    public void freeTest() {
        lastDD = appsDD;
        appsDD = null;
        actualDD = null;
        sp = null;
    }

    /**
     * Runs a single measurement from the command-line arguments with an empty parameter table.
     */
    public static void main(String[] args) {
        MsSqlAppsTest test = new MsSqlAppsTest(args);

        Hashtable p_hash = new Hashtable();
        test.computeMeasures(p_hash);
    }
}
