/*
 * Adds one detail line for an EthernetStatsTest descriptor and uploads the results. It looks up
 * the descriptor, without its leading "+", in the test's ddlink_status table and joins the entry's
 * first three fields with fieldSep. A missing or empty table, or a missing or short entry, returns
 * before uploading; a lookup exception is printed and the upload still runs.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class EthernetStatsTest_DD extends EgTest_DD {

	/**
	 * Result of the last uploadResults call; unchanged when the upload is skipped or throws.
	 */
	boolean uploadStatus = false;

	public EthernetStatsTest_DD(String testName) {
		super(testName);
	}

	public void link_status_dd(String agentId, String entity,
			String host, String targetHost, String portNo, String reportingName,
			String descriptor, String measureName, String testDateAndTime, String site,
			EgTest egTest) {
		try {
			String idx = null;
			EthernetStatsTest testObject = (EthernetStatsTest) egTest;
			Hashtable tempTable = testObject.ddlink_status;
			if (tempTable == null || tempTable.size() == 0) {
				return;
			}
			if (descriptor.startsWith("+")) {
				idx = descriptor.substring(1);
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
			uploadStatus = uploadResults(agentId, entity,
					targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site);
		} catch (Exception e) {
			logToErrorFile("Error",
					"Exception while uploading Ethernet Status Test");
		}

	}

}
