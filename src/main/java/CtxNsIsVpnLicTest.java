/*
 * Turns the SSL VPN license pair collected for this component into four measures: total, used,
 * percent used and available. collectMetrics fills sslVpnLicenseHash, keyed by reportingName, and
 * computeMeasures reads this component's entry from it. Missing or short data ends the run without
 * reporting anything.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsVpnLicTest extends CtxNsIsTestBase {

    public CtxNsIsVpnLicTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);//Setting Measure Count
        isNewDynamicInfoTest = true;
    }

    /**
     *used to decide the value of various performance parameters
     */
    public void computeMeasures(java.util.Hashtable objMrvServer) {
        try {
            collectMetrics();
            ArrayList measuresInfo = null;
            double consumed = -5;
            double total = -5;
            double available = -5;
            double percentageUsed = -5;
            // The entry has to be a list whose first element is the total and whose second is the
            // used count, both Integers.
            if (sslVpnLicenseHash != null) {
                if (sslVpnLicenseHash.containsKey(reportingName)) {
                    measuresInfo = (ArrayList) sslVpnLicenseHash.get((Object) reportingName);
                }
            }
            if (measuresInfo == null) {
                return;
            } else if (measuresInfo.size() < 2) {
                return;
            }

            Integer total_lic = (Integer) measuresInfo.get(0);//total
            Integer used_lic = (Integer) measuresInfo.get(1);//used
            if (total_lic != null && used_lic != null) {
                total = total_lic.doubleValue();
                consumed = used_lic.doubleValue();
            }
            // Negative counts, including a null total or used value that leaves the -5 default,
            // report nothing at all.
            if (total < 0 || consumed < 0) {
                return;
            }

            // With a total of 0, or more used than the total, available and percent used keep the
            // -5 default. Example: total 100, used 25 gives available 75 and 25 percent.
            if (total > 0 && total >= consumed) {
                available = (total - consumed);
                percentageUsed = ((consumed / total) * 100);
            }

            measuresInfo = new ArrayList();
            measuresInfo.add(new Double(total));
            measuresInfo.add(new Double(consumed));
            // The percentage is rounded to two decimal places before it is stored.
            measuresInfo.add(new Double(getParseDoubleValue(percentageUsed,2)));
            measuresInfo.add(new Double(available));
            addNewMeasure("SSL VPN Licenses", measuresInfo);

        } catch (Exception ex) {
            System.out.println("[CtxNsIsVpnLicTest] Exception occured while calling the computeMeasures method " + ex);
            logToErrorFile("ERROR", "CtxNsIsVpnLicTest", EgInstallInfo.getStackTraceAsString(ex));
            ex.printStackTrace();
        }
    }
}
