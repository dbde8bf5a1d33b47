import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * This test will get the following OID information Conn_status 1.3.6.1.4.1.2197.30.1.4.0
 * 
 * NList 1.3.6.1.4.1.2197.30.1.8.0 Cnt_g_cnt 1.3.6.1.4.1.2197.30.1.6.0 BPSUM
 * 1.3.6.1.4.1.2197.30.1.2.0 BPSD 1.3.6.1.4.1.2197.30.1.17.0
 * 
 * Conn_status : adapter status 0/1/2 (0=Connection
 * pending/1=On-line/2=Unavailable) NList : adapter's network list count
 * Cnt_g_cnt : reply count for UDP datagram BPSUM : peak rateof UDP datagram
 * receiption since startup BPSD : current rate of UDP datagram receiption
 */

class RSAAuthRequestTest extends EgSnmpGenericTest {
	public RSAAuthRequestTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * Values are listed as conn_status, nList, cnt_g_Cnt, bpsum, bpsd, and that order must match
	 * the test's measures.
	 */
	public void computeMeasures(Hashtable params) {
		try {
			String conn_status = getMeasure(".1.3.6.1.4.1.2197.30.1.4.0");
			String nList = getMeasure(".1.3.6.1.4.1.2197.30.1.8.0");
			String cnt_g_Cnt = getMeasure(".1.3.6.1.4.1.2197.30.1.6.0");
			String bpsum = getMeasure(".1.3.6.1.4.1.2197.30.1.2.0");
			String bpsd = getMeasure(".1.3.6.1.4.1.2197.30.1.17.0");

			// Drops everything up to the first colon of a gauge reply, e.g. "Gauge:12" becomes
			// "12"; replies without "Gauge:" are parsed unchanged.
			if (conn_status != null && conn_status.length() > 0
					&& conn_status.indexOf("Gauge:") != -1)
				conn_status = conn_status.substring(conn_status.indexOf(":") + 1);
			if (nList != null && nList.length() > 0 && nList.indexOf("Gauge:") != -1)
				nList = nList.substring(nList.indexOf(":") + 1);
			if (cnt_g_Cnt != null && cnt_g_Cnt.length() > 0
					&& cnt_g_Cnt.indexOf("Gauge:") != -1)
				cnt_g_Cnt = cnt_g_Cnt.substring(cnt_g_Cnt.indexOf(":") + 1);
			if (bpsum != null && bpsum.length() > 0 && bpsum.indexOf("Gauge:") != -1)
				bpsum = bpsum.substring(bpsum.indexOf(":") + 1);
			if (bpsd != null && bpsd.length() > 0 && bpsd.indexOf("Gauge:") != -1)
				bpsd = bpsd.substring(bpsd.indexOf(":") + 1);
			ArrayList measureList = new ArrayList();
			// A non-numeric or null value throws here, and the catch then skips the whole list for
			// this run; the "-5" default parses to -5.0.
			measureList.add(new Double(conn_status));
			measureList.add(new Double(nList));
			measureList.add(new Double(cnt_g_Cnt));
			measureList.add(new Double(bpsum));
			measureList.add(new Double(bpsd));
			System.out.println("[RSAAuthRequestTest] measureList: " + measureList);
			addNewMeasure(measureList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the value of the last result row, or "-5" when the command did not run.
	 */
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
