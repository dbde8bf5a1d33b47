import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class EthernetAggrTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public EthernetAggrTest_DD(String moduleName) {
		super(moduleName);
	}

	public void link_dd(String moduleName, String userName,
			String custName, String deviceType, String deviceIp, String deviceName,
			String hostId, String reqId, String targetTime, String timeNow,
			EgTest testObj) {
		try {
			String idx = null;
			EthernetAggrTest testObject = (EthernetAggrTest) testObj;
			Hashtable tempTable = testObject.ddlink;
			if (tempTable == null || tempTable.size() == 0) {
				return;
			}
			if (hostId.startsWith("+")) {
				idx = hostId.substring(1);
			}
			ArrayList list = (ArrayList) tempTable.get(idx);
			if (list == null || list.size() < 5) {
				return;
			}	
			String linkIp = (String) list.get(0);
			String linkName = (String) list.get(1);
			String linkType = (String) list.get(2);
			String mapId = (String) list.get(3);
			String customerName = (String) list.get(4);
			addLine(linkIp + EgTest_DD.fieldSep + linkName + EgTest_DD.fieldSep
					+ linkType + EgTest_DD.fieldSep + mapId
					+ EgTest_DD.fieldSep + customerName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(moduleName, userName,
					deviceType, deviceIp, deviceName, hostId, reqId, targetTime, timeNow);

		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading Ethernet Aggregation Test");
		}

	}

}
