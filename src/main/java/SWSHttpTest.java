/*
 * Produces eighteen HTTP measures for each virtual server returned by getHttpMetrics and sends
 * each set with the server name through addNewMeasure. Request, error, byte and status-code
 * counters are turned into changes or rates since the previous call, using raw values saved per
 * server in lastData, so servers that appear later get their own first-call handling. Each
 * iteration restores that server's baselines, computes its measures, then saves the new raw values
 * back. Empty data or any exception sends eighteen -5 values without a server name instead.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class SWSHttpTest extends SWSVirtualServerTest {
    /**
     * True until the first call has passed over every server or failed; while true, every server
     * is treated as having no baseline.
     */
    private boolean isFirstTime = true;

    /**
     * Map of the server being processed in the current loop iteration, holding vsName and the raw
     * counters.
     */
    private Hashtable httpInfo = null;

    /**
     * Maps each vsName to a list of sixteen Long raw counters from its last successful iteration,
     * in the fixed order built near the end of the loop.
     */
    private Hashtable lastData = null;

    public SWSHttpTest(String [] args)
    {
        super(args);
        setMeasureCount(18);
        lastData = new Hashtable();
        isDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable params) {
        try {
            ArrayList instanceArray = getHttpMetrics(params);

            // No local list exists at this point, so these -5 values go into the measures field,
            // not a per-server list, and are sent without a server name.
            if (    instanceArray == null ||
                    instanceArray.size() == 0
            ) {
                //	add error measures
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add (new Double(-5));
                measures.add( new Double(-5));
                addNewMeasure(measures);
                return;
            }

            // Each pass handles one server; a failure part way through leaves earlier servers
            // already sent and saved.
            for (int i=0 ; i < instanceArray.size(); i++)  {
                // Baselines start at 0 each iteration and are loaded only from lastData, so
                // nothing carries over between servers.
                long last_count200 = 0;
                long last_count2xx = 0;
                long last_count3xx = 0;
                long last_count4xx = 0;
                long last_count5xx = 0;
                long last_count302 = 0;
                long last_count304 = 0;
                long last_count400 = 0;
                long last_count401 = 0;
                long last_count403 = 0;
                long last_count404 = 0;
                long last_count503 = 0;
                long last_countBytesReceived = 0;
                long last_countBytesTransmitted = 0;
                long last_countErrors = 0;	
                long last_countRequests = 0;

                // Fresh per-server list that shadows the measures field for the rest of the
                // iteration.
                ArrayList measures = new ArrayList();
                // metrics of the current virtual server
                httpInfo = (Hashtable) instanceArray.get(i);
                String vsName = httpInfo.get("vsName").toString();
                // Local flag shadowing the field: a server is new either on the very first call or
                // when its name has no entry in lastData yet.
                boolean isFirstTime = this.isFirstTime || !lastData.containsKey(vsName);
                if (!isFirstTime && lastData.size() != 0)	{
                    ArrayList metrics = (ArrayList) lastData.get(vsName);
                    if (    metrics != null &&
                    metrics.size() != 0) 
                    {
                        // Indexes must match the order in which the list is built below: 0 to 11
                        // are the status counts, 12 and 13 bytes received and sent, 14 errors, 15
                        // requests.
                        last_count200 = Long.parseLong(metrics.get(0).toString());
                        last_count2xx = Long.parseLong(metrics.get(1).toString());
                        last_count302 = Long.parseLong(metrics.get(2).toString());
                        last_count304 = Long.parseLong(metrics.get(3).toString());
                        last_count3xx = Long.parseLong(metrics.get(4).toString());
                        last_count400 = Long.parseLong(metrics.get(5).toString());
                        last_count401 = Long.parseLong(metrics.get(6).toString());
                        last_count403 = Long.parseLong(metrics.get(7).toString());
                        last_count404 = Long.parseLong(metrics.get(8).toString());
                        last_count4xx = Long.parseLong(metrics.get(9).toString());
                        last_count503 = Long.parseLong(metrics.get(10).toString());
                        last_count5xx = Long.parseLong(metrics.get(11).toString());
                        last_countBytesReceived = Long.parseLong(metrics.get(12).toString());
                        last_countBytesTransmitted = Long.parseLong(metrics.get(13).toString());
                        last_countErrors = Long.parseLong(metrics.get(14).toString());
                        last_countRequests = Long.parseLong(metrics.get(15).toString());
                    }
                }

                //HTTP.countRequests
                long countRequests = Long.parseLong(httpInfo.get("countRequests").toString());				
                // The local is overwritten with the change, then turned into a rate over
                // timeSinceLastTest; both the rate and the raw change are sent, so requests fill
                // two slots.
                if (!isFirstTime)	{
                    countRequests = countRequests - last_countRequests;
                    double requests_per_second = countRequests/timeSinceLastTest;
                    measures.add ( new Double(requests_per_second));
                    measures.add ( new Double(countRequests));				
                }
                else  {
                    measures.add ( new Double(-5));
                    measures.add ( new Double(-5));
                }
                // Parsed again from the map because the local now holds the change; the saved
                // baseline must be the raw counter.
                last_countRequests = Long.parseLong(httpInfo.get("countRequests").toString());

                //HTTP.countErrors
                long countErrors = Long.parseLong(httpInfo.get("countErrors").toString());	
                if (!isFirstTime)	{
                    countErrors = countErrors - last_countErrors;
                    measures.add ( new Double(countErrors));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_countErrors = Long.parseLong(httpInfo.get("countErrors").toString());

                //HTTP.countOpenConnections
                long countOpenConnections = Long.parseLong(httpInfo.get("countOpenConnections").toString());	
                // Sent as read, with no baseline, so it is the only counter here that is not a
                // change.
                measures.add ( new Double(countOpenConnections));

                //HTTP.countBytesReceived
                long countBytesReceived = Long.parseLong(httpInfo.get("countBytesReceived").toString());	
                if (!isFirstTime)	{
                    countBytesReceived = countBytesReceived - last_countBytesReceived;
                    // Change divided by timeSinceLastTest and then by 1024: 20480 bytes with
                    // timeSinceLastTest at 10 gives 2.0.
                    double requests_per_second = (countBytesReceived/(timeSinceLastTest * 1024.0));
                    measures.add ( new Double(requests_per_second));
                }
                else  {
                    measures.add ( new Double(-5));
                }
                last_countBytesReceived = Long.parseLong(httpInfo.get("countBytesReceived").toString());

                //HTTP.countBytesTransmitted
                long countBytesTransmitted = Long.parseLong(httpInfo.get("countBytesTransmitted").toString());	
                if (!isFirstTime)	{
                    countBytesTransmitted = countBytesTransmitted - last_countBytesTransmitted;
                    double requests_per_second = (countBytesTransmitted/(timeSinceLastTest * 1024.0));
                    measures.add ( new Double(requests_per_second));
                }
                else  {
                    measures.add ( new Double(-5));
                }
                last_countBytesTransmitted = Long.parseLong(httpInfo.get("countBytesTransmitted").toString());

                //HTTP.count200
                long count200 = Long.parseLong(httpInfo.get("count200").toString());	
                // The twelve status-code slots follow the same pattern: the change since the last
                // call, or -5 for a new server, with the raw value kept as the next baseline.
                if (!isFirstTime)	{
                    count200 = count200 - last_count200;
                    measures.add ( new Double(count200));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count200 = Long.parseLong(httpInfo.get("count200").toString());

                //HTTP.count2xx
                long count2xx = Long.parseLong(httpInfo.get("count2xx").toString());	
                if (!isFirstTime)	{
                    count2xx = count2xx - last_count2xx;
                    measures.add ( new Double(count2xx));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count2xx = Long.parseLong(httpInfo.get("count2xx").toString());	

                //HTTP.count302
                long count302 = Long.parseLong(httpInfo.get("count302").toString());	
                if (!isFirstTime)	{
                    count302 = count302 - last_count302;
                    measures.add ( new Double(count302));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count302 = Long.parseLong(httpInfo.get("count302").toString());

                //HTTP.count304
                long count304 = Long.parseLong(httpInfo.get("count304").toString());	
                if (!isFirstTime)	{
                    count304 = count304 - last_count304;
                    measures.add ( new Double(count304));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count304 = Long.parseLong(httpInfo.get("count304").toString());

                //HTTP.count3xx
                long count3xx = Long.parseLong(httpInfo.get("count3xx").toString());	
                if (!isFirstTime)	{
                    count3xx = count3xx - last_count3xx;
                    measures.add ( new Double(count3xx));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count3xx = Long.parseLong(httpInfo.get("count3xx").toString());

                //HTTP.count400
                long count400 = Long.parseLong(httpInfo.get("count400").toString());	
                if (!isFirstTime)	{
                    count400	 = count400 - last_count400;
                    measures.add ( new Double(count400));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count400 = Long.parseLong(httpInfo.get("count400").toString());

                //HTTP.count401
                long count401 = Long.parseLong(httpInfo.get("count401").toString());	
                if (!isFirstTime)	{
                    count401 = count401 - last_count401;
                    measures.add ( new Double(count401));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count401 = Long.parseLong(httpInfo.get("count401").toString());

                //HTTP.count403
                long count403 = Long.parseLong(httpInfo.get("count403").toString());	
                if (!isFirstTime)	{
                    count403 = count403 - last_count403;
                    measures.add ( new Double(count403));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count403 = Long.parseLong(httpInfo.get("count403").toString());

                //HTTP.count404
                long count404 = Long.parseLong(httpInfo.get("count404").toString());	
                if (!isFirstTime)	{
                    count404 = count404 - last_count404;
                    measures.add ( new Double(count404));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count404 = Long.parseLong(httpInfo.get("count404").toString());

                //HTTP.count4xx
                long count4xx = Long.parseLong(httpInfo.get("count4xx").toString());	
                if (!isFirstTime)	{
                    count4xx = count4xx - last_count4xx;
                    measures.add ( new Double(count4xx));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count4xx = Long.parseLong(httpInfo.get("count4xx").toString());

                //HTTP.count503
                long count503 = Long.parseLong(httpInfo.get("count503").toString());	
                if (!isFirstTime)	{
                    count503 = count503 - last_count503;
                    measures.add ( new Double(count503));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count503 = Long.parseLong(httpInfo.get("count503").toString());

                //HTTP.count5xx
                long count5xx = Long.parseLong(httpInfo.get("count5xx").toString());	
                if (!isFirstTime)	{
                    count5xx = count5xx - last_count5xx;
                    measures.add ( new Double(count5xx));				
                }
                else {
                    measures.add ( new Double(-5));
                }
                last_count5xx = Long.parseLong(httpInfo.get("count5xx").toString());

                // Built in the exact order the restore step reads by index; changing one side
                // requires changing the other.
                ArrayList metrics = new ArrayList();
                metrics.add(new Long(last_count200));
                metrics.add(new Long(last_count2xx));
                metrics.add(new Long(last_count302));
                metrics.add(new Long(last_count304));
                metrics.add(new Long(last_count3xx));
                metrics.add(new Long(last_count400));
                metrics.add(new Long(last_count401));
                metrics.add(new Long(last_count403));
                metrics.add(new Long(last_count404));
                metrics.add(new Long(last_count4xx));
                metrics.add(new Long(last_count503));
                metrics.add(new Long(last_count5xx));
                metrics.add(new Long(last_countBytesReceived));
                metrics.add(new Long(last_countBytesTransmitted));
                metrics.add(new Long(last_countErrors));
                metrics.add(new Long(last_countRequests));
                // Saved only after all parsing for this server succeeds, so a failing server keeps
                // its previous baseline for the next call.
                lastData.put(vsName, metrics);
                System.out.println("SWSHttpTest = " + vsName + " "+ measures);				
                // Sends this server's eighteen values under its name, matching setMeasureCount.
                addNewMeasure(vsName, measures);
            }

            // Cleared only after every server has been handled; later new servers are still
            // detected through lastData.
            isFirstTime = false;
        }
        catch  (Exception e) {
            e.printStackTrace();
            // Also cleared on failure, so the next call compares against whatever lastData holds
            // and treats absent servers as new.
            isFirstTime = false;
            // adding error measures
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            measures.add (new Double(-5));
            System.out.println("SWSHttpTest = " +measures);
            addNewMeasure(measures);		
        }
    }
}
