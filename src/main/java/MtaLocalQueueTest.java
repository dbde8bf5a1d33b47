/*
 * Polls an SNMP agent for seven local-queue gauges per MTA and reports them as they are read, with
 * no history between runs. computeMeasures maps instance indexes to MTA names by walking the name
 * column, either keeping every row in all-MTA mode or finding the row whose name matches
 * MtaDomainName. It then calls doTheWork once per selected index, which reads the values and
 * passes them to addNewMeasure under the MTA's name.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MtaLocalQueueTest extends EgSnmpGenericTest {

    boolean b_firstTime = false;
    boolean isAllMta = false;

    public MtaLocalQueueTest(String args[]) {
        super(args);
        setMeasureCount(7);
        b_firstTime = true;
    }

    /**
     * Picks the instance index or indexes to poll; a failed name walk just returns, since no state
     * carries over to the next run.
     */
    public void computeMeasures(Hashtable params) {
        String MtaName = null;
        MtaName = getValueForParam("MtaDomainName");
        if (MtaName == null || MtaName.equalsIgnoreCase("all"))
            isAllMta = true;
        int iMtaIndex = 1;
        String prefix = ".1.3.6.1.4.1.23.2.37.1.1.1.2";
        if (!runSnmpCmdForOid(prefix))
            return;

        boolean foundMta = false;
        Hashtable ht_indexName = new Hashtable();
        String matchMta = "";
        for (int i = 0; i < lhs.length; i++) {
            if (!isAllMta) {
                if (rhs[i].trim().equalsIgnoreCase(MtaName)) {
                    // The index is the text after the first dot of the entry; if several rows
                    // share the name, the last match sets iMtaIndex, and a parse failure leaves it
                    // at 1 while still counting as found.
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
                System.out.println("MtaLocalQueueTest Error:Unable to match MtaName test parameter with the SNMP results");
                return;
            }
        }

        if (isAllMta) {

            // Hashtable key order is unspecified, so rows for the MTAs are reported in no fixed
            // order.
            Enumeration e = ht_indexName.keys();
            while (e.hasMoreElements()) {
                String str_Index = (String) e.nextElement();
                String mtaNameNext = (String) ht_indexName.get(str_Index);
                int curIndex = -1;
                try {
                    curIndex = Integer.parseInt(str_Index);
                }
                catch (Exception ex) {
                    // A non-integer index is skipped and that MTA gets no row this run.
                    continue;
                }
                doTheWork(curIndex, mtaNameNext);
            }
            return;
        }
        else
            doTheWork(iMtaIndex, MtaName);

    }

    /**
     * Reads seven values for one instance index and reports them unchanged, with no rate or
     * difference calculation.
     */
    private void doTheWork(int iMtaIndex, String mtaName) {
        ArrayList vMeasure = new ArrayList(7);
        double mqCount = -1.0;
        double curArrivalRate = -1.0, maxArrivalRate = -1.0, avgArrivalRate = -1.0;
        double noRetryConnReq = -1.0, insertMessageErr = -1.0, numOfThreads = -1.0;
        boolean b_firstTime = false;
        // Each value defaults to -1, so a failed read reports -1; an exception such as a
        // non-numeric reply stops the remaining reads, leaving them at -1 too.
        try {
            String mq_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.48";
            String instance = "." + iMtaIndex;
            String prefix = mq_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                mqCount = Double.parseDouble(rhs[0]);
//Current Arrival Rate

            String curArrivalRate_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.34";
            prefix = curArrivalRate_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                curArrivalRate = Double.parseDouble(rhs[0]);
//Maximum Arrival Rate
            String maxArrivalRate_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.35";
            prefix = maxArrivalRate_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                maxArrivalRate = Double.parseDouble(rhs[0]);
//Average Arrival Rate

            String avgArrivalRate_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.36";
            prefix = avgArrivalRate_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                avgArrivalRate = Double.parseDouble(rhs[0]);
//Number of Connection Requests with No Retry set

            String noRetryConnReq_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.37";
            prefix = noRetryConnReq_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                noRetryConnReq = Double.parseDouble(rhs[0]);
//Number of Message Insertion Errors
            String insertMessageErr_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.38";
            prefix = insertMessageErr_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                insertMessageErr = Double.parseDouble(rhs[0]);

//number of thread for adding connection requests
            String numOfThreads_Resp = ".1.3.6.1.4.1.23.2.37.1.1.1.39";
            prefix = numOfThreads_Resp + instance;
            if (runSnmpCmdForOid(prefix))
                numOfThreads = Double.parseDouble(rhs[0]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The order of these adds fixes the measure order: queue count, current, maximum and
        // average arrival rate, no-retry connection requests, insertion errors and thread count.
        vMeasure.add(new Double(mqCount));
        vMeasure.add(new Double(curArrivalRate));
        vMeasure.add(new Double(maxArrivalRate));
        vMeasure.add(new Double(avgArrivalRate));
        vMeasure.add(new Double(noRetryConnReq));
        vMeasure.add(new Double(insertMessageErr));
        vMeasure.add(new Double(numOfThreads));

        addNewMeasure(mtaName, vMeasure);

    }
}
