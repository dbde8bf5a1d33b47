/*
 * Writes the detail line for one content type descriptor and uploads it. It looks up the record
 * that CtxNsIsWebCTypeTest stored in ddHash and joins the content type, pattern/route and
 * principal section with fieldSep. An empty table, a missing key or a short record returns before
 * the upload. An exception during the lookup is logged, and the upload is still tried.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebCTypeTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private CtxNsIsWebCTypeTest obj = null;

    public CtxNsIsWebCTypeTest_DD(String testName) {
        super(testName);
    }

    public void Hits_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
        try {
            // egTest has to be the CtxNsIsWebCTypeTest that produced this descriptor, or the cast
            // throws and is logged.
            obj = (CtxNsIsWebCTypeTest) egTest;
            Hashtable ddHash = obj.ddHash;
            if (ddHash == null || ddHash.size() == 0) {
                return;
            }
            String key = descriptor;
            // A leading "+" on the descriptor is dropped so that it matches the stored key.
            if (descriptor.startsWith("+")) {
                key = descriptor.substring(1, descriptor.length());
            }
            ArrayList ddInfo = (ArrayList) ddHash.get((Object) key);

            if (ddInfo == null) {
                return;
            } else if (ddInfo.size() < 3) {
                return;
            }

            String contentTypeName = (String) ddInfo.get(0);
            String applicationDeploymentPattern = (String) ddInfo.get(1);
            String prinicipalSection = (String) ddInfo.get(2);
            addLine(contentTypeName + fieldSep + applicationDeploymentPattern + fieldSep + prinicipalSection);
        } catch (Exception ex) {

            logToErrorFile("Error", " CtxNsIsWebCTypeTest_DD " + ex.toString());
            ex.printStackTrace();
        }
        try {
            // Runs after a caught lookup exception too, but not after any of the early returns.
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
