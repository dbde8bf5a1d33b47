/*
 * Polls an SNMP table of web agents and reports five measures per agent, either for the agent
 * named by the WebAgentName parameter or for every row when that parameter is missing or "all".
 * computeMeasures walks the table once, keeps every returned left/right pair in ht_values and
 * passes each chosen row index to doTheWork. doTheWork turns two cumulative columns into
 * per-second rates against counters remembered from the previous poll in ht_prev, keyed by row
 * index, and copies three more columns through unchanged. Because the counters persist between
 * calls, the first poll for a row, and any poll after the set of rows changes, reports -1 for both
 * rates.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class GwWebAgentTest extends EgSnmpGenericTest {

    /**
     * Row index to the two counter values seen on the last poll; replaced by an empty table when
     * the walk fails or the rows change.
     */
    Hashtable ht_prev = new Hashtable();
    /**
     * ht_values of the last poll in "all" mode, kept only so the next poll can tell whether rows
     * came or went.
     */
    Hashtable prev_ht_values = null;
    boolean b_firstTime = false;

    boolean isAllMta = false;

    public GwWebAgentTest(String[] args) {

        super(args);
        setMeasureCount(5);
        b_firstTime = true;
    }

    /**
     * Compares key sets only: true when just one table is null, the sizes differ or a key of ht1
     * is absent from ht2; values are ignored, so changing counters alone never reset the rates.
     */
    private boolean isDiff(Hashtable ht1, Hashtable ht2) {
        if( ht1==null && ht2!=null ) {
            return true;
        }
        if( ht2==null && ht1!=null ){
            return true;
        }
        if( ht1==null && ht2==null ) {
            return false;
        }
        if (ht1.size() != ht2.size()) {
            return true;
        }

        Enumeration enu = ht1.keys();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            if ( !ht2.containsKey(key) ) {
                return true;
            }
        }
        return false;
    }

    public void computeMeasures(Hashtable params) {

        String webAgent_name = getValueForParam("WebAgentName");

        if (webAgent_name == null || webAgent_name.equalsIgnoreCase("all")) {
            isAllMta = true;
        }

        String realWebAgentName = "";

        String oid1 = ".1.3.6.1.4.1.23.2.77.1.1.1";

        // A failed walk discards all remembered counters, so the next successful poll starts again
        // from -1 rates.
        if (!runSnmpCmdForOid(oid1)) {
            ht_prev = new Hashtable();
            return;
        }

        Hashtable ht_values = new Hashtable(lhs.length);
        boolean match = false;
        for (int i = 0; i < lhs.length; i++) {
            // Left sides look like "<column>.<row index>"; a right side equal to the configured
            // name, in any column, supplies the row index after the first dot, e.g. "2.7" gives
            // "7". A later match overwrites an earlier one.
            if (!isAllMta && rhs[i].trim().equalsIgnoreCase(webAgent_name)) {
                realWebAgentName = lhs[i].substring(lhs[i].indexOf(".") + 1);
                match = true;
            }
            ht_values.put(lhs[i], rhs[i]);
        }

        if (!isAllMta && !match) {
            // could not find the specified web agent name...
            System.out.println("GwWebAgentTest Error:Unable to match WebAgentName test parameter with the SNMP results");
            return;
        }

        if (isAllMta) {
            boolean isDiff = isDiff(ht_values, prev_ht_values);
            if (isDiff) {
                prev_ht_values = ht_values;
                ht_prev = new Hashtable();
            }

            for (int i = 0; i < lhs.length; i++) {
                // Only name-column entries ("2.<index>") are used, so each row is handled once per
                // poll.
                if (lhs[i].startsWith("2.")) {

                    realWebAgentName = lhs[i].substring(lhs[i].indexOf(".") + 1);

                    double data_prev[] = (double[]) ht_prev.get(realWebAgentName);
                    if (data_prev == null) {
                        b_firstTime = true;
                        data_prev = new double[2];
                        data_prev[0] = 0;
                        data_prev[1] = 0;
                    } else {
                        b_firstTime = false;
                    }

                    double data[] = doTheWork(realWebAgentName, data_prev, b_firstTime, ht_values);
                    if (data == null) {
                        ht_prev.remove(realWebAgentName);
                    } else {
                        ht_prev.put(realWebAgentName, data);
                    }
                }
            }
            return;
        }

        double data_prev[] = (double[]) ht_prev.get(realWebAgentName);
        if (data_prev == null) {
            b_firstTime = true;
            // A fresh array holds zeros, which doTheWork overwrites on a first run.
            data_prev = new double[2];
        } else {
            b_firstTime = false;
        }

        double data[] = doTheWork(realWebAgentName, data_prev, b_firstTime, ht_values);
        if (data == null) {
            ht_prev.remove(realWebAgentName);
        } else {
            ht_prev.put(realWebAgentName, data);
        }

    }


    /**
     * Reads columns 3 and 4 of the row as counters; on a first run it emits -1 for both and seeds
     * data_prev, otherwise it divides each increase by timeSinceLastTest, e.g. 100 then 160 over
     * 30 gives 2.0. Columns 5, 6 and 8 follow as raw values, giving five measures under the name
     * from column 2, and the same data_prev array comes back with the new counters. A missing or
     * non-numeric cell throws out of computeMeasures.
     */
    private double[] doTheWork(String realWebAgentName, double[] data_prev, boolean b_firstTime, Hashtable ht_values) {

        String name = (String) ht_values.get("2." + realWebAgentName);
        ArrayList measureList = new ArrayList(5);
        double push_session = Double.parseDouble((String) ht_values.get("3." + realWebAgentName));
        double pushUser_split = Double.parseDouble((String) ht_values.get("4." + realWebAgentName));

        if (b_firstTime) {
            measureList.add(new Double(-1));
            measureList.add(new Double(-1));
            data_prev[0] = push_session;
            data_prev[1] = pushUser_split;
        } else {
            double diff = 0, val1 = 0;
            // With no elapsed time both rates stay 0 instead of dividing by zero.
            if( timeSinceLastTest>0 ) {
                diff = (push_session - data_prev[0]) / timeSinceLastTest;
                val1 = (pushUser_split - data_prev[1]) / timeSinceLastTest;
            }
            // A counter that went down gives a negative rate, which is reported as -1.
            if (diff < 0) {
                diff = -1;
            }
            if (val1 < 0) {
                val1 = -1;
            }
            data_prev[0] = push_session;
            data_prev[1] = pushUser_split;
            measureList.add(new Double(diff));
            measureList.add(new Double(val1));

        }

        measureList.add(new Double((String) ht_values.get("5." + realWebAgentName)));
        measureList.add(new Double((String) ht_values.get("6." + realWebAgentName)));
        measureList.add(new Double((String) ht_values.get("8." + realWebAgentName)));

        addNewMeasure(name, measureList);

        return data_prev;
    }
}
