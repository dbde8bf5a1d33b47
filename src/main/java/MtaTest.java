/*
 * Polls an SNMP agent for ten per-MTA message measures and reports them for every MTA found or for
 * the one named by MtaDomainName. computeMeasures walks the name column to map instance indexes to
 * names and keeps ht_prev, a per-name baseline of three counters. It calls doTheWork for each
 * selected MTA, which reads eleven values and reports six of them raw. Three more are turned into
 * rates or differences against the baseline, and the last is reported raw. doTheWork returns the
 * new counters, which computeMeasures stores for the next run.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MtaTest extends EgSnmpGenericTest {

    boolean b_firstTime = false;
    /**
     * Maps an MTA name to its last raw counters {sent messages, send errors, transferred
     * messages}, which are the baseline for the next run's rates.
     */
    Hashtable ht_prev = new Hashtable();
    boolean isAllMta = false;
    /**
     * Index-to-name map from the last all-MTA run, compared by isDiff to detect a change in the
     * set of MTAs.
     */
    Hashtable prev_indexName = new Hashtable();


    public MtaTest(String args[]) {
        super(args);
        setMeasureCount(10);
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
            // Only key sets are compared: equal size and every key of ht1 present in ht2 means no
            // difference, and two null tables also count as equal.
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
        return false;
    }


    public void computeMeasures(Hashtable params) {
        String MtaName = null;
        MtaName = getValueForParam("MtaDomainName");
        if (MtaName == null || MtaName.equalsIgnoreCase("all"))
            isAllMta = true;
        int iMtaIndex = 1;
        String prefix = ".1.3.6.1.4.1.23.2.37.1.1.1.2";
        // A failed name walk clears all baselines, so the next successful run reports -1 rates
        // instead of deltas across the gap.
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
                    // The index is the text after the first dot, or the whole entry if it has no
                    // dot; the last matching row wins, and a parse failure keeps the index at 1
                    // while still counting as found.
                    String str_Index = lhs[i].substring(lhs[i].indexOf(".") + 1);
                    try {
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

            // A changed index set clears every baseline, so this run reports first-time -1 values
            // for all MTAs.
            if (isDiff(ht_indexName, prev_indexName)) {
                prev_indexName = ht_indexName;
                ht_prev = new Hashtable();
            }
            Enumeration e = ht_indexName.keys();
            while (e.hasMoreElements()) {
                String str_Index = (String) e.nextElement();

                String mtaNameNext = (String) ht_indexName.get(str_Index);
                // A missing baseline marks this MTA as first-time, so doTheWork reports -1 for the
                // three derived measures.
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
                    // A non-integer index is skipped and its stored baseline is kept.
                    continue;
                }
                double[] prev_curValue = doTheWork(curIndex, tmp_prevValue, b_firstTime, mtaNameNext);
                if (prev_curValue == null) {
                    ht_prev.remove(mtaNameNext);
                    continue;
                }
                ht_prev.put(mtaNameNext, prev_curValue);

            }
            return;
        }
        else {
            // Single mode gives a zeroed baseline on the first run; doTheWork ignores it while
            // b_firstTime is true.
            double[] tmp_prevValue = (double[]) ht_prev.get(MtaName);
            if (tmp_prevValue == null) {
                b_firstTime = true;
                tmp_prevValue = new double[3];
                tmp_prevValue[0] = 0;
                tmp_prevValue[1] = 0;
                tmp_prevValue[2] = 0;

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
     * Reads the values for one instance index, reports ten measures and returns {sent, send
     * errors, transferred} as the next baseline.
     */
    private double[] doTheWork(int iMtaIndex, double[] tmp_prevValue, boolean b_firstTime, String mta_name) {
        double[] prev_curValue = new double[3];
        int err = 0;

        ArrayList vMeasure = new ArrayList(10);

        double mtaState = -1.0;
        double incmngMsgProc = -1.0;
        double numRcvMessages = -1.0;
        // The three counters default to 0 while the other values default to -1, so an unread
        // counter takes part in the delta as 0.
        double recRate = -1.0, recErr = -1.0, recErrRate = -1.0, sentMsg = 0.0, sentErr = 0.0, numTransMsg = 0.0, numOfMsgErr = -1.0;

        // An exception, such as a non-numeric reply, stops the remaining reads, and the unread
        // values keep their defaults.
        try {

            /*
             * MTA State
             */
            String mtaState_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.3";
            String instance = "." + iMtaIndex;
            String prefix = mtaState_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                mtaState = Double.parseDouble(rhs[0]);
            }
            /*
             * Incoming Message Processing
             */
            String inmsalowProcessing_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.4";
            prefix = inmsalowProcessing_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                incmngMsgProc = Double.parseDouble(rhs[0]);
            }
            /*
             * Number of Received Messages
             */
            String numOfRcvMsgs_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.5";
            prefix = numOfRcvMsgs_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                numRcvMessages = Double.parseDouble(rhs[0]);
            }
            /*
             * Receive Rate
             */
            String recvRate_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.6";
            prefix = recvRate_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                recRate = Double.parseDouble(rhs[0]);
            }
            /*
            * Number of Receive Errors
            */
            String numOfRecvErrors_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.7";
            prefix = numOfRecvErrors_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                recErr = Double.parseDouble(rhs[0]);
            }

            /*
              * Receive Error Rate
              */
            String recErrorRate_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.8";
            prefix = recErrorRate_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                recErrRate = Double.parseDouble(rhs[0]);
            }
            /*
              * Number of Sent Messages
              */
            String sentMsg_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.9";
            prefix = sentMsg_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                sentMsg = Double.parseDouble(rhs[0]);
            }

            /*
                  * Number of Send Errors
                  */
            String sentErrors_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.11";
            prefix = sentErrors_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                sentErr = Double.parseDouble(rhs[0]);
            }
            /*
                  * Number of Transferred Messages
                  */
            String numOfTransMsg_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.13";
            prefix = numOfTransMsg_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                numTransMsg = Double.parseDouble(rhs[0]);
            }
            /*
                  * Number of Message Error
                  */
            String numOfMsgError_resp = ".1.3.6.1.4.1.23.2.37.1.1.1.45";
            prefix = numOfMsgError_resp + instance;
            if (runSnmpCmdForOid(prefix)) {
                numOfMsgErr = Double.parseDouble(rhs[0]);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The first six measures are reported raw in this order: state, incoming processing,
        // received messages, receive rate, receive errors and receive error rate.
        vMeasure.add(new Double(mtaState));
        vMeasure.add(new Double(incmngMsgProc));
        vMeasure.add(new Double(numRcvMessages));
        vMeasure.add(new Double(recRate));
        vMeasure.add(new Double(recErr));
        vMeasure.add(new Double(recErrRate));

        // On the first run the sent-rate, send-error and transferred-rate slots get -1 and the
        // current counters become the baseline.
        if (b_firstTime) {
            vMeasure.add(new Double( -1.0));
            vMeasure.add(new Double( -1.0));
            vMeasure.add(new Double( -1.0));

            prev_curValue[0] = sentMsg;
            prev_curValue[1] = sentErr;
            prev_curValue[2] = numTransMsg;
            int i2 = 0;

        }
        else {

            double numOfSentMsgRate = 0.0;
            double numOfTransMsgRate = 0.0;
            // Example: 1000 sent before, 1300 now and timeSinceLastTest 60 gives 5.0; with a
            // non-positive interval both rates stay 0, while the send-error difference is still
            // computed and is not divided by time.
            if (timeSinceLastTest > 0) {
                numOfSentMsgRate = (sentMsg - tmp_prevValue[0]) / timeSinceLastTest;
                numOfTransMsgRate = (numTransMsg - tmp_prevValue[2]) / timeSinceLastTest;
            }

            //Send errors - use previous value and current value

            double numOfSentErrDiff = sentErr - tmp_prevValue[1];
            prev_curValue[0] = sentMsg;
            prev_curValue[1] = sentErr;
            prev_curValue[2] = numTransMsg;

            // Any negative result, such as a counter that fell between runs, is reported as -1.
            if (numOfSentMsgRate < 0)
                numOfSentMsgRate = -1.0;
            if (numOfSentErrDiff < 0)
                numOfSentErrDiff = -1.0;
            if (numOfTransMsgRate < 0)
                numOfTransMsgRate = -1.0;

            vMeasure.add(new Double(numOfSentMsgRate));
            vMeasure.add(new Double(numOfSentErrDiff));
            vMeasure.add(new Double(numOfTransMsgRate));

        }
        // The tenth measure, the message-error count, is always reported raw after the three
        // derived slots.
        vMeasure.add(new Double(numOfMsgErr));
        addNewMeasure(mta_name, vMeasure);
        return prev_curValue;

    }

    /**
     * Runs one poll with an empty parameter table, taking its settings from argv through the
     * superclass constructor.
     */
    public static void main(String argv[]) {
        MtaTest list = new MtaTest(argv);
        Hashtable ht = new Hashtable();
        list.computeMeasures(ht);
    }
}
