/*
 * Reports six traffic measures for each web application seen by this component and keeps
 * descriptor details for CtxNsIsWebAppTest_DD. computeMeasures calls collectMetrics, takes this
 * component's table from applicationsHash, then walks every application key. Each key is used both
 * for addNewMeasure and as the key into ddHash, and the detail class uses ddHash to find the
 * domain, pattern/route and principal section for that same descriptor. freeTest swaps in an empty
 * ddHash, so entries build up across runs until it is called.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebAppTest extends CtxNsIsWebTestBase {

    /**
     * Public because CtxNsIsWebAppTest_DD reads it directly from the test instance.
     */
    public Hashtable ddHash = new Hashtable();

    public CtxNsIsWebAppTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);//Setting Measure Count
        isNewDynamicInfoTest = true;
    }

    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**used to decide the value of various performance parameters*/
    public void computeMeasures(java.util.Hashtable objMrvServer) {
        try {
            collectMetrics();
            Hashtable webApplications = null;
            if (applicationsHash != null) {
                if (applicationsHash.containsKey(reportingName)) {
                    // The value must be a Hashtable that maps an application key to its list of
                    // raw values.
                    webApplications = (Hashtable) applicationsHash.get((Object) reportingName);
                }
            }
            if (webApplications == null) {
                return;
            } else if (webApplications.size() == 0) {
                return;
            }
            ArrayList measuresInfo = null;

            Enumeration webAppKeys = webApplications.keys();
            while (webAppKeys.hasMoreElements()) {
                String webAppKey = (String) webAppKeys.nextElement();
                measuresInfo = (ArrayList) webApplications.get(webAppKey);
                if (measuresInfo != null) {
                    // Lists shorter than 10 are skipped, because indexes 1 to 9 are read. Index 0
                    // is not used here.
                    if (!(measuresInfo.size() >= 10)) {
                        continue;
                    }
                } else {
                    continue;
                }

                // These casts throw if an element is not a Double, and the outer catch then stops
                // the loop for all remaining applications.
                Double requestRateDbl = (Double) measuresInfo.get(1);
                Double throughputDbl = (Double) measuresInfo.get(2);
                Double renderTimeDbl = (Double) measuresInfo.get(3);
                Double contentLengthDbl = (Double) measuresInfo.get(4);
                Double latencyDbl = (Double) measuresInfo.get(5);
                Double encryptedContentLengthDbl = (Double) measuresInfo.get(6);
                String domain_name = (String) measuresInfo.get(7);
                String pattern_route = (String) measuresInfo.get(8);
                String prinicpal_section = (String) measuresInfo.get(9);

                ArrayList ddInfo = new ArrayList();
                ddInfo.add(webAppKey);
                ddInfo.add(domain_name);
                ddInfo.add(pattern_route);
                ddInfo.add(prinicpal_section);

                // Stored before any conversion, so the detail record exists for every application
                // that has a full list.
                ddHash.put(webAppKey, ddInfo);

                // missing values are reported as -5
                double requestRate = requestRateDbl != null ? requestRateDbl.doubleValue() : -5;
                double throughput = throughputDbl != null ? throughputDbl.doubleValue() : -5;
                double renderTime = renderTimeDbl != null ? renderTimeDbl.doubleValue() : -5;
                double contentLength = contentLengthDbl != null ? contentLengthDbl.doubleValue() : -5;
                double latency_prinicpal_latency = latencyDbl != null ? latencyDbl.doubleValue() : -5;
                double encryptedContentLength = encryptedContentLengthDbl != null ? encryptedContentLengthDbl.doubleValue() : -5;

                // Only positive values are converted, so the -5 for a missing value and 0 pass
                // through unchanged. Example: 2048 gives 2.0.
                if (throughput > 0) {
                    throughput = getParseDoubleValue(throughput / 1024, 2);//converted bytes to kilobytes
                }
                if (renderTime > 0) {
                    // The divisor here is 1000, not the 1024 used for throughput. Example: 1500
                    // gives 1.5.
                    renderTime = (renderTime / 1000);
                }
                if (contentLength > 0) {
                    contentLength = (contentLength / 1000);
                }
                if (latency_prinicpal_latency > 0) {
                    latency_prinicpal_latency = (latency_prinicpal_latency / 1000);
                }
                if (encryptedContentLength > 0) {
                    encryptedContentLength = (encryptedContentLength / 1000);
                }

                ArrayList applicationNamesMeasure = new ArrayList();


                // The order here fixes which measure each value is reported as, and it must match
                // the test's measure definitions.
                applicationNamesMeasure.add(new Double(requestRate));
                applicationNamesMeasure.add(new Double(throughput));
                applicationNamesMeasure.add(new Double(renderTime));
                applicationNamesMeasure.add(new Double(contentLength));
                applicationNamesMeasure.add(new Double(latency_prinicpal_latency));
                applicationNamesMeasure.add(new Double(encryptedContentLength));



                addNewMeasure(webAppKey, applicationNamesMeasure);
            }
        } catch (Exception ex) {
            System.out.println("[CtxNsIsWebAppTest] Exception occured while calling the computeMeasures method " + ex);
            logToErrorFile("ERROR", "CtxNsIsWebAppTest", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
    }
}
