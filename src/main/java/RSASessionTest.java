/*
 * Reads one session count over SNMP and reports it as a single measure; getMeasure returns the
 * value of the last returned row, or "-5" when the command did not succeed.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

class RSASessionTest extends EgSnmpGenericTest {
	boolean isFirst = true;

	public RSASessionTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
			String sessions = getMeasure(".1.3.6.1.4.1.2197.20.9.0");
			// Skips two characters past the colon, so "Gauge: 42" becomes "42". Text that still
			// fails to parse makes new Double throw, and nothing is reported.
			if (sessions != null && sessions.length() > 0 && sessions.indexOf("Gauge:") != -1)
				sessions = sessions.substring(sessions.indexOf(":") + 2);
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(sessions));
			
			System.out.println("[RSASessionTest]  measureList: " + measureList);
			addNewMeasure(measureList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getMeasure(String oid) {
		boolean scriptRunStatus = runSnmpCmdForOid(oid);
		String snmpResult = "";
		String key = "";
		String value = "-5";
		// if script ran fine then set data properly
		if (scriptRunStatus) {
			for (int i = 0; i < lhs.length; i++) {
				key = lhs[i];
				value = rhs[i];
			}
		}
		return value;
	}
}
