/*
 * Writes the detail line for one web application descriptor and uploads it. It reads the ddHash
 * that CtxNsIsWebAppTest filled during its last computeMeasures run and joins the application
 * name, domain, pattern/route and principal section with fieldSep. An early return skips the
 * upload. An exception in the lookup is logged, and the upload still runs.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebAppTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private CtxNsIsWebAppTest obj = null;

    public CtxNsIsWebAppTest_DD(String testName) {
        super(testName);
    }

    public void Hits_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
        try {
            // The caller has to pass the CtxNsIsWebAppTest instance whose ddHash matches this
            // descriptor, or the cast throws and is logged.
            obj = (CtxNsIsWebAppTest) egTest;
            Hashtable ddHash = obj.ddHash;
            if (ddHash == null || ddHash.size() == 0) {
                return;
            }
            String key = descriptor;
            // A leading "+" is dropped before the lookup, so "+app1" finds the entry stored as
            // "app1".
            if (descriptor.startsWith("+")) {
                key = descriptor.substring(1, descriptor.length());
            }
            ArrayList ddInfo = (ArrayList) ddHash.get((Object) key);

            if (ddInfo == null) {
                return;
            } else if (ddInfo.size() < 4) {
                return;
            }

            String webAppName = (String) ddInfo.get(0);
            String domainName = (String) ddInfo.get(1);
            String applicationDeploymentPattern = (String) ddInfo.get(2);
            String prinicipalSection = (String) ddInfo.get(3);
            addLine(webAppName + fieldSep + domainName + fieldSep + applicationDeploymentPattern + fieldSep + prinicipalSection);
        } catch (Exception ex) {

            logToErrorFile("Error", " CtxNsIsWebAppTest_DD " + ex.toString());
            ex.printStackTrace();
        }
        try {
            // Reached only when nothing returned early above, and also after a caught lookup
            // exception.
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
