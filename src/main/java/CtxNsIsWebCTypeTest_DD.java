import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebCTypeTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private CtxNsIsWebCTypeTest obj = null;

    public CtxNsIsWebCTypeTest_DD(String arg) {
        super(arg);
    }

    public void Hits_dd(String mrvId, String mrvSrvrPrt, String date, String testdetailsId, String userCode, String testName, String grpByCriteria, String measureName, String toTime, String duration, EgTest egTest) {
        try {
            obj = (CtxNsIsWebCTypeTest) egTest;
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
