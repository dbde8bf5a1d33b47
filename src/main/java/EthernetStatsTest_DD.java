import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class EthernetStatsTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public EthernetStatsTest_DD(String moduleName) {
		super(moduleName);
	}

	public void link_status_dd(String moduleName, String userName,
			String custName, String deviceType, String deviceIp, String deviceName,
			String hostId, String reqId, String targetTime, String timeNow,
			EgTest testObj) {
		try {
			String idx = null;
			EthernetStatsTest testObject = (EthernetStatsTest) testObj;
			Hashtable tempTable = testObject.ddlink_status;
			if (tempTable == null || tempTable.size() == 0) {
				return;
			}
			if (hostId.startsWith("+")) {
				idx = hostId.substring(1);
			}
			ArrayList list = (ArrayList) tempTable.get(idx);
			if (list == null || list.size() < 3) {
				return;
			}
			String linkIp = (String) list.get(0);
			String linkName = (String) list.get(1);
			String linkType = (String) list.get(2);
			addLine(linkIp + EgTest_DD.fieldSep + linkName + EgTest_DD.fieldSep
					+ linkType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(moduleName, userName,
					deviceType, deviceIp, deviceName, hostId, reqId, targetTime, timeNow);
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading Ethernet Status Test");
		}

	}

}
