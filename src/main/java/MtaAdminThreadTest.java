/*
 * Polls an SNMP agent for per-MTA admin-thread counters and reports six measures per MTA, either
 * for every MTA found or for the one named by the MtaDomainName parameter. computeMeasures walks
 * the name column to map instance indexes to MTA names. It then calls doTheWork once per selected
 * MTA, passing that MTA's earlier counter readings from ht_prev. doTheWork reads the per-index
 * values, turns status strings into 1/0/-1 codes, and turns counters into rates or differences
 * against the earlier readings. It reports the row through addNewMeasure and returns the new
 * readings, which computeMeasures stores for the next run.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MtaAdminThreadTest extends EgSnmpGenericTest {

    /**
     * Set per MTA just before each doTheWork call and passed in as an argument; inside doTheWork
     * the parameter of the same name shadows this field.
     */
    boolean b_firstTime = false;
    /**
     * Maps an MTA name to a double[3] holding that MTA's last raw counters {accepted requests,
     * rejected requests, database-rejected requests}, which are the baseline for the next run's
     * rates and differences.
     */
    Hashtable ht_prev = new Hashtable();
    boolean isAllMta = false;
    /**
     * Index-to-name map from the previous all-MTA run, kept only so isDiff can detect a change in
     * the set of MTA indexes.
     */
    Hashtable prev_indexName = new Hashtable();


    public MtaAdminThreadTest(String args[]) {
        super(args);
        setMeasureCount(6);
        b_firstTime = true;
    }

    /**
     * Compares two hastables
     * @return true if two hashtables are different.
     */
    private boolean isDiff(Hashtable ht1, Hashtable ht2) {

        if (ht1 == null && ht2 != null)
            return true;
        if (ht2 == null && ht1 != null)
            return true;
        if (ht1 != null && ht2 != null) {
            // Equal sizes plus every key of ht1 being present in ht2 means the two key sets match;
            // only keys are compared, never values, so a pair such as {"1","2"} and {"1","3"}
            // returns true.
            if (ht1.size() != ht2.size())
                return true;
            Enumeration e = ht1.keys();
            while (e.hasMoreElements()) {
                String ch = (String) e.nextElement();
                if (!ht2.containsKey(ch))
                    return true;
            }
            return false;
        }
        // Reached only when both tables are null, which counts as no difference.
        return false;
    }


    /**
     * Resolves which MTA rows to poll and keeps ht_prev in step with them; a run without a prior
     * entry for an MTA reports -1 for its rate and difference measures.
     */
    public void computeMeasures(Hashtable params) {
        String MtaName = null;
        MtaName = getValueForParam("MtaDomainName");
        // A missing parameter or the word "all" in any letter case switches the test into all-MTA
        // mode.
        if (MtaName == null || MtaName.equalsIgnoreCase("all"))
            isAllMta = true;
        // Fallback index used if the matching row's index text cannot be parsed.
        int iMtaIndex = 1;
        String prefix = ".1.3.6.1.4.1.23.2.37.1.1.1.2";
        // When the name walk fails, the history is dropped so the next successful run starts every
        // MTA fresh instead of measuring a delta across the gap.
        if (!runSnmpCmdForOid(prefix)) {
            ht_prev = new Hashtable();
            return;
        }
        boolean foundMta = false;
        Hashtable ht_indexName = new Hashtable();
        String matchMta = "";
        for (int i = 0; i < lhs.length; i++) {
            if (!isAllMta) {
                if (rhs[i].trim().equalsIgnoreCase(MtaName)) {
                    // The index is the text after the first dot of the returned entry, so "x.4"
                    // yields "4"; an entry with no dot gives indexOf -1 and the whole string is
                    // used.
                    String str_Index = lhs[i].substring(lhs[i].indexOf(".") + 1);
                    try {
                        // If several rows carry the same name, the last one wins; a parse failure
                        // still marks the MTA as found and keeps the previous index, 1 by default.
                        iMtaIndex = Integer.parseInt(str_Index);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    foundMta = true;
                }
            }
            else {

                String str_Index = lhs[i].substring(lhs[i].indexOf(".") + 1);
                ht_indexName.put(str_Index, rhs[i].trim());
            }
        }
        if (!isAllMta) {

            if (!foundMta) {
                System.out.println("MtaAdminThreadTest Error:Unable to match MtaName test parameter with the SNMP results");
                return;
            }
        }

        if (isAllMta) {

            // Any change in the set of indexes replaces the remembered map and clears all history,
            // so every MTA reports first-time values this run.
            if (isDiff(ht_indexName, prev_indexName)) {
                prev_indexName = ht_indexName;
                ht_prev = new Hashtable();
            }
            Enumeration e = ht_indexName.keys();
            while (e.hasMoreElements()) {
                String str_Index = (String) e.nextElement();

                String mtaNameNext = (String) ht_indexName.get(str_Index);
                // No stored baseline for this name means the MTA is new or the history was just
                // cleared, so doTheWork must report -1 instead of a rate.
                double[] tmp_prevValue = (double[]) ht_prev.get(mtaNameNext);
                if (tmp_prevValue == null)
                    b_firstTime = true;
                else
                    b_firstTime = false;
                int curIndex = -1;
                try {
                    curIndex = Integer.parseInt(str_Index);
                }
                catch (Exception ex) {
                    // Rows whose index is not an integer are skipped and their stored baseline is
                    // left untouched.
                    continue;
                }
                double[] prev_curValue = doTheWork(curIndex, tmp_prevValue, b_firstTime, mtaNameNext);
                if (prev_curValue == null) {
                    ht_prev.remove(mtaNameNext);
                    continue;
                }
                // The returned readings become this MTA's baseline for the next run.
                ht_prev.put(mtaNameNext, prev_curValue);

            }
            return;
        }
        else {
            double[] tmp_prevValue = (double[]) ht_prev.get(MtaName);
            if (tmp_prevValue == null) {
                // Single mode supplies a zeroed baseline on the first run; doTheWork does not read
                // it while b_firstTime is true.
                tmp_prevValue = new double[3];
                tmp_prevValue[0] = 0;
                tmp_prevValue[1] = 0;
                tmp_prevValue[2] = 0;
                b_firstTime = true;
            }
            else
                b_firstTime = false;
            double[] prev_curValue = doTheWork(iMtaIndex, tmp_prevValue, b_firstTime, MtaName);
            if (prev_curValue == null) {
                ht_prev.remove(MtaName);
                return;
            }
            ht_prev.put(MtaName, prev_curValue);
        }
    }

    /**
     * Reads six values for one instance index, fills vMeasure in a fixed order and returns the raw
     * counters {accepted, rejected, database-rejected} as the caller's next baseline.
     */
    private double[] doTheWork(int iMtaIndex, double[] tmp_prevValue, boolean b_firstTime, String mta_name) {
        double[] prev_curValue = new double[3];
        ArrayList vMeasure = new ArrayList(6);
        String polStatus = "";
        double numAccReq = 0.0;
        double numRejReq = 0.0;
        double admQLen = -1.0;
        String dbStatus = "";
        double rejReqErr = 0.0;
        // Any exception, such as a non-numeric reply, stops the remaining reads, and the values
        // not yet read keep their defaults ("" for statuses, 0 for counters, -1 for queue length).
        try {
            String admStatus_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.26";
            String instance = "." + iMtaIndex;

            String prefix = admStatus_resp + instance;
            if (runSnmpCmdForOid(prefix))
                polStatus = rhs[0];
            String numAccRes_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.27";
            prefix = numAccRes_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                numAccReq = Double.parseDouble(rhs[0]);
//Count of rejected requests
            String numRej_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.28";
            prefix = numRej_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                numRejReq = Double.parseDouble(rhs[0]);
//Admin Queue Length
            String admQLen_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.29";
            prefix = admQLen_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                admQLen = Double.parseDouble(rhs[0]);

//DB Processing Status

            String dbStatus_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.30";
            prefix = dbStatus_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                dbStatus = rhs[0];
//Count of database rejected requests

            String rejReqErr_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.32";
            prefix = rejReqErr_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                rejReqErr = Double.parseDouble(rhs[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Status text maps to 1 for Running, 0 for Suspended, and -1 for anything else, including
        // an unread empty value.
        if (polStatus.trim().equalsIgnoreCase("Running")) {
            vMeasure.add(new Double(1.0));
        }
        else if (polStatus.trim().equalsIgnoreCase("Suspended")) {
            vMeasure.add(new Double(0.0));
        }
        else if (polStatus.trim().equalsIgnoreCase("Unknown")) {
            vMeasure.add(new Double( -1.0));
        }
        else
            vMeasure.add(new Double( -1.0));

        double numAccReqDiff = 0;
        // Without a baseline no rate can be formed, so both rate slots get -1 and all three
        // current counters are stored as the baseline.
        if (b_firstTime) {
            vMeasure.add(new Double( -1));
            vMeasure.add(new Double( -1));
            ArrayList prev_curValue_tmp = new ArrayList(3);
            prev_curValue[0] = numAccReq;
            prev_curValue[1] = numRejReq;
            prev_curValue[2] = rejReqErr;

        }
        else {

            //Accepted and rejected requests per second, from the previous and current values
            double numAccReqRate = 0.0;
            double rejRequestDiff = 0.0;
            // Example: 100 accepted before, 160 now and timeSinceLastTest 30 gives (160-100)/30 =
            // 2.0; the rejected count is divided the same way, and a non-positive interval leaves
            // both at 0.
            if (timeSinceLastTest > 0) {
                numAccReqDiff = numAccReq - tmp_prevValue[0];
                numAccReqRate = numAccReqDiff / timeSinceLastTest;
                rejRequestDiff = (numRejReq - tmp_prevValue[1]) / timeSinceLastTest;
            }
            else
                numAccReqRate = 0;

            prev_curValue[0] = numAccReq;
            prev_curValue[1] = numRejReq;

            // A negative result, as when a counter drops from 500 to 20, is reported as -1.
            if (numAccReqRate < 0)
                numAccReqRate = -1.0;
            if (rejRequestDiff < 0)
                rejRequestDiff = -1.0;
            vMeasure.add(new Double(numAccReqRate));
            vMeasure.add(new Double(rejRequestDiff));
        }

        vMeasure.add(new Double(admQLen));

//Database processing status
        if (dbStatus.trim().equalsIgnoreCase("Normal")) {
            vMeasure.add(new Double(1.0));
        }
        else if (dbStatus.trim().equalsIgnoreCase("DB Error")) {
            vMeasure.add(new Double(0.0));
        }
        else if (dbStatus.trim().equalsIgnoreCase("Unknown")) {
            vMeasure.add(new Double( -1.0));
        }
        else
            vMeasure.add(new Double( -1.0));

        // The database-rejected count is reported as a plain difference, not divided by time; its
        // baseline slot is stored here on later runs and in the first-time branch above on the
        // first run.
        if (b_firstTime) {

            double tmp_rejReqErrDiff = 0;
            vMeasure.add(new Double( -1.0));
        }
        else {
            double rejReqErrDiff = rejReqErr - tmp_prevValue[2];
            prev_curValue[2] = rejReqErr;
            if (rejReqErrDiff < 0)
                rejReqErrDiff = -1.0;
            vMeasure.add(new Double(rejReqErrDiff));
        }
        // Reports, in order, the policy status code, the accepted rate, the rejected rate, the
        // admin queue length, the database status code and the database-rejected difference.
        addNewMeasure(mta_name, vMeasure);
        return prev_curValue;


    }

    /**
     * Runs a single poll with an empty parameter table; the settings come through argv to the
     * superclass constructor.
     */
    public static void main(String argv[]) {
        MtaAdminThreadTest list = new MtaAdminThreadTest(argv);
        Hashtable ht = new Hashtable();
        list.computeMeasures(ht);
    }
}
