/*
 * Fetches the RabbitMQ vhosts listing as JSON, turns each vhost into fourteen raw values, and
 * reports twenty-five measures per vhost. debugComputeMeasures asks getJSONDataFromURL for the
 * listing, falling back to cluster nodes read from file when the configured host gives nothing,
 * then hands the text to getRabbitMQvHost. Message counts are reported as read, while the eleven
 * message_stats counters are compared with the previous sample kept in prevMeasureHash to give a
 * difference and a per-second rate. A baseline only exists after one sample has gone through the
 * vhost loop, so the first sample for a vhost reports -5.0 for all twenty-two derived values.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/*
   This testcase reports the below mentioned measures for every vhost in RabbitMQ.

   1-3.   Ready, unacknowledged and total messages of the vhost
   4-14.  Per second rate of the message_stats counters publish, confirm, deliver_no_ack,
          deliver, ack, redeliver, get_no_ack, get, return_unroutable, disk_reads and disk_writes
   15-25. Difference of the same counters between current sample and last sample

 */

public class RabMQVHostTest extends RabbitMQBase {

    /**
     * Must equal the length of the list built per vhost below: 3 message counts, 11 rates and 11
     * differences.
     */
    private final static int MEASURE_COUNT=25;

    /**
     * Raw values of the last completed sample, keyed by vhost name, each list laid out as
     * getRabbitMQvHost returns it; it is replaced wholesale after each sample that gets through
     * the vhost loop, so a vhost missing from the last sample has no baseline.
     */
    private Hashtable prevMeasureHash = new Hashtable();
    protected Hashtable RabbitMQClusterDD = new Hashtable();

    /**
     * Registers the measure count that the empty-result path also uses to size its list of
     * defaults.
     */
    public RabMQVHostTest(String args[]){
        super(args);
        this.setMeasureCount(MEASURE_COUNT);
    }

    public void computeMeasures(Hashtable params)
    {
        // Live runs report measures; only a call with dryRun true skips the per-vhost
        // addNewMeasure calls.
        debugComputeMeasures(params,false);
    }

    /**
     * With dryRun true the per-vhost measures are only printed, yet prevMeasureHash is still
     * advanced, so repeated dry runs build up differences just as live runs do.
     */
    public void debugComputeMeasures(Hashtable params,boolean dryRun)
    {
        String METHOD_NAME="[debugComputeMeasures] : ";

        String methodName = "vhosts";
        String responseString = getJSONDataFromURL(methodName , this.rabbitMQHost,this.rabbitMQPort);

        printOut(METHOD_NAME+"responseString "+responseString);

        // The cluster fallback is tried only when the configured host returned null or blank text
        // and isCluster is set; otherwise a blank response goes straight to the early return
        // below.
        if((responseString==null || responseString.trim().length()==0) && isCluster )
        {
            // Fills rabMQNodeList, which the loop reads; each entry is expected to hold a host
            // between its last '@' and its last '#' and a port after the last '#'.
            readClusterNodesFromFile();
            printOut(METHOD_NAME+"Connection not established using "+this.rabbitMQHost+":"+this.rabbitMQPort);
            printOut("RabbitMQ list of node read from log files "+rabMQNodeList);
            for(int i=0; i<rabMQNodeList.size(); i++)
            {
                String mqEntry = (String)rabMQNodeList.get(i);
                // For an entry such as n1@hostA#1234 the split gives host hostA and port 1234.
                String ipAddress = mqEntry.substring(mqEntry.lastIndexOf("@")+1,mqEntry.lastIndexOf("#"));
                String portNum = mqEntry.substring(mqEntry.lastIndexOf("#")+1,mqEntry.length());

                printOut(METHOD_NAME+"Trying connection for cluster using "+ipAddress+":"+portNum);
                responseString = getJSONDataFromURL("vhosts" , ipAddress,portNum);

                // The first node returning a non-null response becomes the configured host and
                // port, so later samples query it directly instead of repeating the fallback.
                if(responseString != null)
                {
                    this.rabbitMQHost = ipAddress;
                    this.rabbitMQPort = portNum;
                    break;
                }
                printOut(METHOD_NAME+"Connection not established using "+ipAddress+":"+portNum);
            }
        }

        // Reached when neither the configured host nor any cluster node gave usable text; no
        // measures are reported for this sample and prevMeasureHash stays as it was.
        if(responseString==null || responseString.trim().length()==0 )
        {
            logMessage= METHOD_NAME + "Response for method is null or empty ,Could not proceed further ,So test returning";
            printOut(logMessage,EgTest.debug);
            putWarningMessageToLogfile(logMessage);
            logMessage="";
            return;
        }

        // Returns null for blank text, or a table holding only the vhosts parsed before any parse
        // error.
        Hashtable measureHash = getRabbitMQvHost(responseString);
        printOut(METHOD_NAME+" Measure hashtable before adding measures "+measureHash);
        printOut(METHOD_NAME+" PrevHashtable measures "+prevMeasureHash);
        try
        {
                // A null or empty table yields one list of measureCount values of -5.0 reported
                // without a vhost name, and prevMeasureHash is left unchanged.
                if(measureHash==null || measureHash.isEmpty() || measureHash.size()==0)
                {
                    ArrayList measurememList=new ArrayList();
                    for(int i=0;i<measureCount;i++)
                    {
                        measurememList.add(new Double(-5.0));
                    }
                    addNewMeasure(measurememList);
                    logMessage = METHOD_NAME + "getMeasureDataHash is empty, passing default measures ";
                    printOut(logMessage,EgTest.debug);
                    putWarningMessageToLogfile(logMessage);
                    logMessage = "";
                    return;
                }

                // Hashtable key order is unspecified, so vhosts are reported in no fixed order.
                Enumeration enumVhosts= measureHash.keys();

                while(enumVhosts != null && enumVhosts.hasMoreElements())
                {
                    String vhostName = (String)enumVhosts.nextElement();
                    ArrayList measureArrayList =(ArrayList)measureHash.get(vhostName);

                    // Indexes 0 to 2 are the message counts and 3 to 13 the cumulative
                    // message_stats counters, in the order getRabbitMQvHost adds them.
                    double messages_ready = ((Double)measureArrayList.get(0)).doubleValue();
                    double messages_unacknowledged = ((Double)measureArrayList.get(1)).doubleValue();
                    double messages = ((Double)measureArrayList.get(2)).doubleValue();
                    double publish = ((Double)measureArrayList.get(3)).doubleValue();
                    double confirm = ((Double)measureArrayList.get(4)).doubleValue();
                    double deliver_no_ack = ((Double)measureArrayList.get(5)).doubleValue();
                    double deliver = ((Double)measureArrayList.get(6)).doubleValue();
                    double ack = ((Double)measureArrayList.get(7)).doubleValue();
                    double redeliver = ((Double)measureArrayList.get(8)).doubleValue();
                    double get_no_ack = ((Double)measureArrayList.get(9)).doubleValue();
                    double get = ((Double)measureArrayList.get(10)).doubleValue();
                    double return_unroutable = ((Double)measureArrayList.get(11)).doubleValue();
                    double disk_reads = ((Double)measureArrayList.get(12)).doubleValue();
                    double disk_writes = ((Double)measureArrayList.get(13)).doubleValue();
					
                    // Differences and rates start at -5.0 and keep it unless a baseline exists and
                    // timeSinceLastTest is positive.
                    double prevDelta_publish = -5.0;
                    double prevDelta_confirm = -5.0;
                    double prevDelta_deliver_no_ack = -5.0;
                    double prevDelta_deliver = -5.0;
                    double prevDelta_ack = -5.0;
                    double prevDelta_redeliver = -5.0;
                    double prevDelta_get_no_ack = -5.0;
                    double prevDelta_get = -5.0;
                    double prevDelta_return_unroutable = -5.0;
                    double prevDelta_disk_reads = -5.0;
                    double prevDelta_disk_writes = -5.0;

                    // Baseline values; they are only read when the vhost exists in
                    // prevMeasureHash.
                    double prevPub = 0.0;
                    double prevConfirm = 0.0;
                    double prevDeliver_no_ack = 0.0;
                    double prevDel_ivery = 0.0;
                    double prevAck = 0.0;
                    double prevRedel_ivery = 0.0;
                    double prevGet_no_ack = 0.0;
                    double prevGet = 0.0;
                    double prevReturn_unroutable = 0.0;
                    double prevDisk_read = 0.0;
                    double prevDisk_writes = 0.0;

                    double rate_publish = -5.0;
                    double rate_confirm = -5.0;
                    double rate_deliver_no_ack = -5.0;
                    double rate_deliver = -5.0;
                    double rate_ack = -5.0;
                    double rate_redeliver = -5.0;
                    double rate_get_no_ack = -5.0;
                    double rate_get = -5.0;
                    double rate_return_unroutable = -5.0;
                    double rate_disk_reads = -5.0;
                    double rate_disk_writes = -5.0;

                    // A vhost seen for the first time, or every vhost on the first sample, has no
                    // baseline, so its 22 derived measures stay -5.0.
                    if(prevMeasureHash != null && !prevMeasureHash.isEmpty() && prevMeasureHash.size()>0 && prevMeasureHash.containsKey(vhostName) )
                    {
                        ArrayList avgMeasureList=(ArrayList)prevMeasureHash.get(vhostName);
                        prevPub = ((Double)avgMeasureList.get(3)).doubleValue();
                        prevConfirm = ((Double)avgMeasureList.get(4)).doubleValue();
                        prevDeliver_no_ack = ((Double)avgMeasureList.get(5)).doubleValue();
                        prevDel_ivery = ((Double)avgMeasureList.get(6)).doubleValue();
                        prevAck = ((Double)avgMeasureList.get(7)).doubleValue();
                        prevRedel_ivery = ((Double)avgMeasureList.get(8)).doubleValue();
                        prevGet_no_ack = ((Double)avgMeasureList.get(9)).doubleValue();
                        prevGet = ((Double)avgMeasureList.get(10)).doubleValue();
                        prevReturn_unroutable = ((Double)avgMeasureList.get(11)).doubleValue();
                        prevDisk_read = ((Double)avgMeasureList.get(12)).doubleValue();
                        prevDisk_writes = ((Double)avgMeasureList.get(13)).doubleValue();

                        // timeSinceLastTest comes from the base class; a zero or negative value
                        // leaves every difference and rate at -5.0 even when a baseline exists.
                        if(timeSinceLastTest > 0)
                        {
                            // A counter lower than its baseline gives -5.0 instead of a negative
                            // difference; for example publish 100 against a baseline of 900
                            // reports a difference of -5.0.
                            prevDelta_publish = (publish >= prevPub) ?  (publish - prevPub) : -5.0;
                            prevDelta_confirm = (confirm >= prevConfirm) ? (confirm - prevConfirm) : -5.0;
                            prevDelta_deliver_no_ack = (deliver_no_ack >= prevDeliver_no_ack) ? (deliver_no_ack - prevDeliver_no_ack) : -5.0;
                            prevDelta_deliver = (deliver >= prevDel_ivery) ? (deliver - prevDel_ivery) : -5.0;
                            prevDelta_ack =(ack >= prevAck) ? (ack - prevAck) : -5.0;
                            prevDelta_redeliver = (redeliver >= prevRedel_ivery) ? (redeliver - prevRedel_ivery) : -5.0;
                            prevDelta_get_no_ack = (get_no_ack >= prevGet_no_ack) ? (get_no_ack - prevGet_no_ack) : -5.0;
                            prevDelta_get = (get >= prevGet) ? (get - prevGet) : -5.0;
                            prevDelta_return_unroutable = (return_unroutable >= prevReturn_unroutable) ? (return_unroutable - prevReturn_unroutable) : -5.0;
                            prevDelta_disk_reads = (disk_reads >= prevDisk_read) ? (disk_reads - prevDisk_read) : -5.0;
                            prevDelta_disk_writes = (disk_writes >= prevDisk_writes) ? (disk_writes - prevDisk_writes) : -5.0;

                            // Rate is difference over elapsed time; with publish 1200, baseline
                            // 900 and timeSinceLastTest 60, the difference is 300 and the rate
                            // 5.0.
                            rate_publish = prevDelta_publish/timeSinceLastTest;
                            rate_confirm = prevDelta_confirm/timeSinceLastTest;
                            rate_deliver_no_ack = prevDelta_deliver_no_ack/timeSinceLastTest;
                            rate_deliver = prevDelta_deliver/timeSinceLastTest;
                            rate_ack = prevDelta_ack/timeSinceLastTest;
                            rate_redeliver = prevDelta_redeliver/timeSinceLastTest;
                            rate_get_no_ack = prevDelta_get_no_ack/timeSinceLastTest;
                            rate_get = prevDelta_get/timeSinceLastTest;
                            rate_return_unroutable = prevDelta_return_unroutable/timeSinceLastTest;
                            rate_disk_reads = prevDelta_disk_reads/timeSinceLastTest;
                            rate_disk_writes = prevDelta_disk_writes/timeSinceLastTest;
                        }
                    }

                    ArrayList arL = new ArrayList();

                    // Only the rates go through removeExpAndRound; message counts and differences
                    // are reported as computed.
                    double ratePublish = removeExpAndRound(rate_publish);
                    double rateConfirm = removeExpAndRound(rate_confirm);
                    double rateDeliverNoAck = removeExpAndRound(rate_deliver_no_ack);
                    double rateDeliver = removeExpAndRound(rate_deliver);
                    double rateAck = removeExpAndRound(rate_ack);
                    double rateRedeliver = removeExpAndRound(rate_redeliver);
                    double rateGetNoAck = removeExpAndRound(rate_get_no_ack);
                    double rateGet = removeExpAndRound(rate_get);
                    double rateReturnUnroutable = removeExpAndRound(rate_return_unroutable);
                    double rateDiskReads = removeExpAndRound(rate_disk_reads);
                    double rateDiskWrites = removeExpAndRound(rate_disk_writes);

                    arL.add(new Double(messages_ready));             //1
                    arL.add(new Double(messages_unacknowledged));    //2
                    arL.add(new Double(messages));                  //3
                    arL.add(new Double(ratePublish));                   //4
                    arL.add(new Double(rateConfirm));                   //5
                    arL.add(new Double(rateDeliverNoAck));              //6
                    arL.add(new Double(rateDeliver));                   //7
                    arL.add(new Double(rateAck));                       //8
                    arL.add(new Double(rateRedeliver));                 //9
                    arL.add(new Double(rateGetNoAck));                  //10
                    arL.add(new Double(rateGet));                       //11
                    arL.add(new Double(rateReturnUnroutable));          //12
                    arL.add(new Double(rateDiskReads));                 //13
                    arL.add(new Double(rateDiskWrites));                //14
                    arL.add(new Double(prevDelta_publish));             //15
                    arL.add(new Double(prevDelta_confirm));             //16
                    arL.add(new Double(prevDelta_deliver_no_ack));      //17
                    arL.add(new Double(prevDelta_deliver));             //18
                    arL.add(new Double(prevDelta_ack));                 //19
                    arL.add(new Double(prevDelta_redeliver));           //20
                    arL.add(new Double(prevDelta_get_no_ack));          //21
                    arL.add(new Double(prevDelta_get));                 //22
                    arL.add(new Double(prevDelta_return_unroutable));   //23
                    arL.add(new Double(prevDelta_disk_reads));          //24
                    arL.add(new Double(prevDelta_disk_writes));         //25

                    printOut(METHOD_NAME+"" +
                            " Measure adding Info : "+vhostName+" measurelist : "+arL);

                    // Each vhost is reported under its own name as a separate set of the 25
                    // measures.
                    if(!dryRun)
                            addNewMeasure(vhostName,arL);
                }
                // Saved only after the whole loop completes, so an exception midway keeps the
                // older baseline for every vhost, while measures already added for earlier vhosts
                // remain reported.
                prevMeasureHash = measureHash;

        } catch(Exception e){
            logMessage = METHOD_NAME+"[Error in computeMeasures]";
            printOutStackTrace(logMessage,e);
            logMessage="";
            e.printStackTrace();
            return;
        }
    }

    /**
     * Turns the JSON array text into a table from vhost name to 14 Double values: messages_ready,
     * messages_unacknowledged, messages, then the 11 message_stats counters publish through
     * disk_writes.
     */
    public Hashtable getRabbitMQvHost(String result)
    {
        // Blank input gives null while a parse failure still returns a table, so the caller treats
        // null and empty alike.
        if(result==null || result.trim().length()==0)
        {
            return null;
        }

        JSONObject jsonObject=null;

        Hashtable messageHashtable = new Hashtable();

        String METHOD_NAME = "[getRabbitMQvHost] :";

        JSONObject messageJsonObject=null;
        // These defaults only matter before the first element; each element overwrites all
        // fourteen from its own JSON through stringToDouble.
        double messages_ready = -5.0;
        double messages_unacknowledged = -5.0;
        double messages = -5.0;
        double publish = -5.0;
        double confirm = -5.0;
        double deliver_no_ack = -5.0;
        double deliver = -5.0;
        double ack = -5.0;
        double redeliver = -5.0;
        double get_no_ack = -5.0;
        double get = -5.0;
        double return_unroutable = -5.0;
        double disk_reads = -5.0;
        double disk_writes = -5.0;

        try
        {
            JSONArray jsonArray = (JSONArray)new JSONParser().parse(result);

            printOut(METHOD_NAME+" API Result for Cluster overview : "+jsonArray ,EgTest.debug );

            printOut("jsonObject "+jsonArray.size());

            for(int i=0; i<jsonArray.size(); i++)
            {
                jsonObject = (JSONObject)jsonArray.get(i);
                // Counters come from the nested message_stats object, while the three message
                // counts are read directly from the vhost element.
                messageJsonObject = getJSONObject(jsonObject,"message_stats");

                printOut("jsonObject "+jsonObject);
                printOut("messageJsonObject "+messageJsonObject);

                String name = getValueFromJSONObject(jsonObject,"name");

                messages_ready = stringToDouble(getValueFromJSONObject(jsonObject,"messages_ready"));
                messages_unacknowledged = stringToDouble(getValueFromJSONObject(jsonObject,"messages_unacknowledged"));
                messages = stringToDouble(getValueFromJSONObject(jsonObject,"messages"));
                publish = stringToDouble(getValueFromJSONObject(messageJsonObject,"publish"));
                confirm = stringToDouble(getValueFromJSONObject(messageJsonObject,"confirm"));
                deliver_no_ack = stringToDouble(getValueFromJSONObject(messageJsonObject,"deliver_no_ack"));
                deliver = stringToDouble(getValueFromJSONObject(messageJsonObject,"deliver"));
                ack = stringToDouble(getValueFromJSONObject(messageJsonObject,"ack"));
                redeliver = stringToDouble(getValueFromJSONObject(messageJsonObject,"redeliver"));
                get_no_ack = stringToDouble(getValueFromJSONObject(messageJsonObject,"get_no_ack"));
                get = stringToDouble(getValueFromJSONObject(messageJsonObject,"get"));
                return_unroutable = stringToDouble(getValueFromJSONObject(messageJsonObject,"return_unroutable"));
                disk_reads = stringToDouble(getValueFromJSONObject(messageJsonObject,"disk_reads"));
                disk_writes = stringToDouble(getValueFromJSONObject(messageJsonObject,"disk_writes"));

                ArrayList arL = new ArrayList();

                arL.add(new Double(messages_ready));
                arL.add(new Double(messages_unacknowledged));
                arL.add(new Double(messages));
                arL.add(new Double(publish));
                arL.add(new Double(confirm));
                arL.add(new Double(deliver_no_ack));
                arL.add(new Double(deliver));
                arL.add(new Double(ack));
                arL.add(new Double(redeliver));
                arL.add(new Double(get_no_ack));
                arL.add(new Double(get));
                arL.add(new Double(return_unroutable));
                arL.add(new Double(disk_reads));
                arL.add(new Double(disk_writes));

                // A repeated vhost name overwrites the earlier entry for that name.
                messageHashtable.put(name,arL);
            }
        }catch(Exception e){
            // Elements parsed before the error stay in the returned table; the remaining elements
            // are dropped.
            logMessage=METHOD_NAME+"Exception happened while  parsing the outputs :";
            printOutStackTrace(logMessage,e);
            logMessage="";
            e.printStackTrace();
        }

        printOut(METHOD_NAME+"  Output Hashtable :" +messageHashtable);

        return messageHashtable;
    }

    /**
     * Runs three dry-run samples one second apart so the second and third can compute differences
     * against the previous sample, given a positive timeSinceLastTest.
     */
    public static void main(String[] args)
    {
        RabMQVHostTest ri = new RabMQVHostTest(args);

        int i=0;
        while(i<3)
        {
            try
            {
                ri.debugComputeMeasures(new Hashtable(),true);

                // No sleep follows the last sample.
                if(i<2)
                {
                    Thread.sleep(1000);
                }
                i++;
            } catch (InterruptedException e)
            {
                // An interrupted sleep skips i++, so that sample is taken again.
                e.printStackTrace();
            }
        }
    }
}
