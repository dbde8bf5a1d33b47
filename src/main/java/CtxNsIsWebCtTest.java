/*
 * Reports request, timing and size measures for each web client seen by this component, optionally
 * keeping only clients above a threshold, and keeps descriptor details for CtxNsIsWebCtTest_DD.
 * The constructor turns the Show_by and Show_above_limit parameters into a mode and a limit.
 * computeMeasures calls collectMetrics, reads this component's client table and version flag, then
 * filters, normalizes and reports each client. ddHash shares its keys with the measures and is
 * cleared only by freeTest.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebCtTest extends CtxNsIsWebTestBase {

    public Hashtable ddHash = new Hashtable();
    /**
     * Threshold compared with render time or with requests, depending on the mode. It is 50 unless
     * Show_above_limit gives another number, and Long.MIN_VALUE for "none".
     */
    private long limit = 50;
    /**
     * Exactly one of these three flags is true. Render time is the default, and an unrecognized
     * Show_by leaves it in place.
     */
    private boolean isRepotByRenderTime = true;
    private boolean isRepotByRequests = false;
    private boolean isReportByAll = false;

    public CtxNsIsWebCtTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);//Setting Measure Count
        isNewDynamicInfoTest = true;
        String sho_by = getValueForParam("Show_by");
        if (sho_by != null) {
            if (sho_by.equalsIgnoreCase("RenderTime")) {
                isRepotByRenderTime = true;
                isRepotByRequests = false;
                isReportByAll = false;

            } else if (sho_by.equalsIgnoreCase("Requests")) {
                isRepotByRenderTime = false;
                isRepotByRequests = true;
                isReportByAll = false;

            } else if (sho_by.equalsIgnoreCase("All")) {
                isRepotByRenderTime = false;
                isRepotByRequests = false;
                isReportByAll = true;

            }

        }

        String sho_aboe_limit = getValueForParam("Show_above_limit");
        if (sho_aboe_limit != null) {
            // "none" sets the lowest long, so no value can fall below it and the filter drops
            // nothing. Text that does not parse falls back to 50.
            if (!sho_aboe_limit.equalsIgnoreCase("none")) {
                try {
                    limit = Long.parseLong(sho_aboe_limit.trim());
                } catch (Exception ex) {
                    limit = 50;
                }
            } else {
                limit = Long.MIN_VALUE;
            }
        }
    }

    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**used to decide the value of various performance parameters*/
    public void computeMeasures(java.util.Hashtable objMrvServer) {
        try {
            collectMetrics();
            Hashtable webClients = null;
            if (clientsHash != null) {
                if (clientsHash.containsKey(reportingName)) {
                    webClients = (Hashtable) clientsHash.get((Object) reportingName);
                }
            }
            if (webClients == null) {
                return;
            } else if (webClients.size() == 0) {
                return;
            }
            ArrayList measuresInfo = null;
            boolean isVersion12 = false;
            // A component with no entry in netScalerVersionHash is treated as not version 12,
            // which blanks the six timing measures below.
            if (netScalerVersionHash.containsKey(reportingName)) {
                isVersion12 = ((Boolean) netScalerVersionHash.get((Object) reportingName)).booleanValue();
            }
            Enumeration webClientsKey = webClients.keys();
            while (webClientsKey.hasMoreElements()) {
                String clientKey = (String) webClientsKey.nextElement();
                measuresInfo = (ArrayList) webClients.get(clientKey);
                if (measuresInfo != null) {
                    // Indexes 1 to 13 are read, so a list needs at least 14 elements. Index 0 is
                    // not used.
                    if (!(measuresInfo.size() >= 14)) {
                        continue;
                    }
                } else {
                    continue;
                }

                Double requestRate = (Double) measuresInfo.get(1);
                Double renderTime = (Double) measuresInfo.get(2);
                Double throughputTime = (Double) measuresInfo.get(3);
                Double contentLength = (Double) measuresInfo.get(4);
                String ip = (String) measuresInfo.get(5);
                String client_type = (String) measuresInfo.get(6);
                String client_id = (String) measuresInfo.get(7);
                Double server_ttfb = (Double) measuresInfo.get(8);
                Double server_ttlb = (Double) measuresInfo.get(9);
                Double client_ttfb = (Double) measuresInfo.get(10);
                Double client_ttlb = (Double) measuresInfo.get(11);
                Double total_ttfb = (Double) measuresInfo.get(12);
                Double total_ttlb = (Double) measuresInfo.get(13);
                //name,ip,client_type,client_id
                ArrayList ddInfo = new ArrayList();
                ddInfo.add(clientKey);
                ddInfo.add(ip);
                ddInfo.add(client_type);
                ddInfo.add(client_id);
                // Stored before the threshold check, so clients dropped by the filter still keep a
                // detail record.
                ddHash.put(clientKey, ddInfo);

                // missing values are reported as -5
                double totalRequestsDbl = requestRate != null ? requestRate.doubleValue() : -5;
                double renderTimeDbl = renderTime != null ? renderTime.doubleValue() : -5;
                double throughputDbl = throughputTime != null ? throughputTime.doubleValue() : -5;
                double kBytesDbl = contentLength != null ? contentLength.doubleValue() : -5;
                double serverttfbdbl = server_ttfb != null ? server_ttfb.doubleValue() : -5;
                double servertlbdbl = server_ttlb != null ? server_ttlb.doubleValue() : -5;
                double serverPer = -5;
                double clientttfbdbl = client_ttfb != null ? client_ttfb.doubleValue() : -5;
                double clientttlbdbl = client_ttlb != null ? client_ttlb.doubleValue() : -5;
                double totalttfbdbl = total_ttfb != null ? total_ttfb.doubleValue() : -5;
                double totalttlbdbl = total_ttlb != null ? total_ttlb.doubleValue() : -5;

                if (kBytesDbl > 0) {
                    kBytesDbl = getParseDoubleValue(kBytesDbl / 1024, 2);
                }

                // skip entries below the configured limit
                if (!isReportByAll && (isRepotByRenderTime ? (renderTimeDbl < limit) : (isRepotByRequests ? (totalRequestsDbl < limit) : false))) {
                    continue;
                }
                // A value of -1 is turned into 0 for the six timing fields, while -5 for a missing
                // value is left as it is.
                if (serverttfbdbl == -1) {
                    serverttfbdbl = 0;
                }
                if (servertlbdbl == -1) {
                    servertlbdbl = 0;
                }
                if (clientttfbdbl == -1) {
                    clientttfbdbl = 0;
                }
                if (clientttlbdbl == -1) {
                    clientttlbdbl = 0;
                }
                if (totalttfbdbl == -1) {
                    totalttfbdbl = 0;
                }
                if (totalttlbdbl == -1) {
                    totalttlbdbl = 0;
                }

                // Only positive parts are added. Example: a server first-byte time of 20 and
                // last-byte time of 80 give 100, so serverPer is 20.
                double serverTotal = 0;
                if (serverttfbdbl > 0) {
                    serverTotal = serverttfbdbl;
                }
                if (servertlbdbl > 0) {
                    serverTotal = serverTotal + servertlbdbl;
                }
                // serverTotal is positive whenever this branch runs, so the division never divides
                // by zero. With no positive first-byte time, serverPer stays -5.
                if (serverttfbdbl > 0) {
                    serverPer = (serverttfbdbl / serverTotal) * 100;
                }

                // Client last-byte, total first-byte and total last-byte are divided by 1024 and
                // rounded, while the server values and client first-byte are left as they are.
                if (clientttlbdbl > 0) {
                    clientttlbdbl = getParseDoubleValue(clientttlbdbl / 1024, 2);
                }
                if (totalttfbdbl > 0) {
                    totalttfbdbl = getParseDoubleValue(totalttfbdbl / 1024, 2);
                }
                if (totalttlbdbl > 0) {
                    totalttlbdbl = getParseDoubleValue(totalttlbdbl / 1024, 2);
                }
                if (throughputDbl > 0) {
                    throughputDbl = (throughputDbl / 1000);
                }

                // Versions other than 12 get -5 for all six timing values, but serverPer keeps
                // whatever was computed above.
                if (!isVersion12) {
                    serverttfbdbl = -5;
                    servertlbdbl = -5;
                    clientttfbdbl = -5;
                    clientttlbdbl = -5;
                    totalttfbdbl = -5;
                    totalttlbdbl = -5;
                }

                ArrayList webClientNamesMeasure = new ArrayList();
                webClientNamesMeasure.add(new Double(totalRequestsDbl));
                webClientNamesMeasure.add(new Double(renderTimeDbl));
                webClientNamesMeasure.add(new Double(throughputDbl));
                webClientNamesMeasure.add(new Double(kBytesDbl));
                // With more than four measures configured, seven more values follow in this fixed
                // order, for eleven in all. Otherwise only the first four are reported.
                if (measureCount > 4) {
                    webClientNamesMeasure.add(new Double(serverttfbdbl));
                    webClientNamesMeasure.add(new Double(servertlbdbl));
                    webClientNamesMeasure.add(new Double(serverPer));
                    webClientNamesMeasure.add(new Double(clientttfbdbl));
                    webClientNamesMeasure.add(new Double(clientttlbdbl));
                    webClientNamesMeasure.add(new Double(totalttfbdbl));
                    webClientNamesMeasure.add(new Double(totalttlbdbl));
                }
                addNewMeasure(clientKey, webClientNamesMeasure);
            }
        } catch (Exception ex) {
            System.out.println("[CtxNsIsWebCtTest] Exception occured while calling the computeMeasures method " + ex);
            logToErrorFile("ERROR", "CtxNsIsWebCtTest", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
    }
}
