import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebCtTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private CtxNsIsWebCtTest obj = null;

    public CtxNsIsWebCtTest_DD(String arg) {
        super(arg);
    }

    public void Requests_dd(String mrvId, String mrvSrvrPrt, String date, String testdetailsId, String userCode, String testName, String grpByCriteria, String measureName, String toTime, String duration, EgTest egTest) {
        try {
            obj = (CtxNsIsWebCtTest) egTest;
            Hashtable ddHash = obj.ddHash;
            if (ddHash == null || ddHash.size() == 0) {
                return;
            }
            String key = grpByCriteria;
            if (grpByCriteria.startsWith("+")) {
                key = grpByCriteria.substring(1, grpByCriteria.length());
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
            uploadStatus = uploadResults(mrvId, mrvSrvrPrt, testdetailsId, userCode, testName, grpByCriteria, measureName, toTime, duration);
            if (uploadStatus) {
            } else {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
        }
    }
}
