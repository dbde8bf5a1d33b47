/*
 * Writes the detail line for one web client descriptor and uploads it. It looks up the record that
 * CtxNsIsWebCtTest stored in ddHash and joins the client name, IP, client type and client ID with
 * fieldSep. An early return skips the upload, while an exception during the lookup is logged and
 * the upload still runs.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebCtTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private CtxNsIsWebCtTest obj = null;

    public CtxNsIsWebCtTest_DD(String testName) {
        super(testName);
    }

    public void Requests_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
        try {
            // egTest has to be the CtxNsIsWebCtTest that reported this client, or the cast throws
            // and is logged.
            obj = (CtxNsIsWebCtTest) egTest;
            Hashtable ddHash = obj.ddHash;
            if (ddHash == null || ddHash.size() == 0) {
                return;
            }
            String key = descriptor;
            // A leading "+" is removed, so "+client1" looks up "client1".
            if (descriptor.startsWith("+")) {
                key = descriptor.substring(1, descriptor.length());
            }
            ArrayList ddInfo = (ArrayList) ddHash.get((Object) key);

            if (ddInfo == null) {
                return;
            } else if (ddInfo.size() < 4) {
                return;
            }

            String name = (String) ddInfo.get(0);
            String ip = (String) ddInfo.get(1);
            String client_type = (String) ddInfo.get(2);
            String client_id = (String) ddInfo.get(3);
            addLine(name + fieldSep + ip + fieldSep + client_type + fieldSep + client_id);
        } catch (Exception ex) {

            logToErrorFile("Error", " CtxNsIsWebCtTest_DD " + ex.toString());
            ex.printStackTrace();
        }
        try {
            // Reached after a caught lookup exception as well, but never after an early return.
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
