/*
 * Reads one name column and seven settings columns over SNMP and reports one configuration row per
 * name. getMeasure builds an index-to-text table for each column, and computeMeasures joins them
 * on the shared index. It turns three flag columns into Yes or No and passes the rest through as
 * text. Nothing is kept between calls.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDWlanInfoTest_cf extends EgSnmpGenericTest {

	/**
	 * Marks the test as a configuration test, reads the SNMP settings and sets the measure count.
	 */
	public RZDWlanInfoTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		this.setMeasureCount(8);
		this.isNewDynamicInfoTest = true;

	}

	public static void main(String[] args) {

		Hashtable ht1 = new Hashtable();
		String[] ar1 = { "-host", "192.168.8.206", "-port", "NULL", "-snmpPort", "161", "-snmpVersion", "v1",
				"-snmpCommunity", "public" };
		RZDWlanInfoTest_cf pt4 = new RZDWlanInfoTest_cf(ar1);
		pt4.computeMeasures(ht1);

	}

	@SuppressWarnings("rawtypes")
	public void computeMeasures(Hashtable params) {
		try {
			// Rows are joined by index: every column table is keyed the same way, so each row
			// looks up all of them with one key.
			Hashtable columName = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.108");

			Hashtable columData1 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.1");
			Hashtable columData2 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.3");
			Hashtable columData3 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.4");
			Hashtable columData4 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.5");
			Hashtable columData5 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.6");
			Hashtable columData6 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.7");
			Hashtable columData10 = getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.1.1.1.10");
			
			Enumeration eu = columName.keys();

			String strDate = "";
			String strDate1 = "";
			String strDate2 = "";
			String strDate3 = "";
			String strDate4 = "";
			String strDate5 = "";
			String strDate6 = "";
			String wlanVLAN= "";
			String bssidData = "";
			String ableCWA = "";
			String enableDropBoadcast = "";
			String dataRemoteNAT ="";
			String useScheduler = "";
			
			while (eu.hasMoreElements()) {
				
				String ifDescr = (String) eu.nextElement();
				String cname = (String) columName.get(ifDescr);

				// A column without this index gives null, which is stored in the list as is.
				strDate = (String) columData1.get(ifDescr);
				strDate1 = (String) columData2.get(ifDescr);
				strDate2 = (String) columData3.get(ifDescr);
				strDate3 = (String) columData4.get(ifDescr);
				strDate4 = (String) columData5.get(ifDescr);
				strDate5 = (String) columData6.get(ifDescr);
				strDate6 = (String) columData10.get(ifDescr);
				
				wlanVLAN = strDate;
				bssidData = strDate1;
				ableCWA = strDate2;
				enableDropBoadcast = strDate3;
				dataRemoteNAT = strDate4;
				useScheduler = strDate5;
				
				String dateRemoteVal = "";
				String dropBrdcastVal = "";
				String scheduleVal = "";
				
				// Flag columns: "1" is shown as Yes, anything else as No
				if("1".equalsIgnoreCase(dataRemoteNAT)) {
					dateRemoteVal = "Yes";
				}else {
					dateRemoteVal = "No";
				}
				if("1".equalsIgnoreCase(enableDropBoadcast)) {
					dropBrdcastVal = "Yes";
				}else {
					dropBrdcastVal = "No";
				}
				if("1".equalsIgnoreCase(strDate6)) {
					scheduleVal = "Yes";
				}else {
					scheduleVal = "No";
				}
				// Order fixes the report columns: wlanVLAN, bssidData, ableCWA, the drop-broadcast
				// flag, the remote-NAT flag, useScheduler as raw text, and the Yes/No flag from
				// the last column.
				ArrayList list = new ArrayList();
				list.add(wlanVLAN);
				list.add(bssidData);
				list.add(ableCWA);
				list.add(dropBrdcastVal);
				list.add(dateRemoteVal);
				list.add(useScheduler);
				list.add(scheduleVal);
				
				addNewMeasure(cname, list);
            
			}

		} catch (Exception e) {
			logToErrorFile("Error :", "RZDWlanInfoTest_cf error occured in computeMeasure", e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Pairs lhs[x] with rhs[x], skipping keys that start with a dot, and turns null or blank
	 * values into "-" so every kept index has a printable entry. A failed call yields an empty
	 * table.
	 */
	public Hashtable getMeasure(String oid) {
		boolean isSuccess = runSnmpCmdForOid(oid);

		String ifDescr = "";
		String value = "";

		Hashtable hs = new Hashtable();

		try {
			if (isSuccess) {
				for (int x = 0; x < lhs.length; x++) {
					if (!lhs[x].startsWith(".")) {
						ifDescr = lhs[x];
						value = rhs[x];
						if (value == null || value.trim().length() == 0) {
							value = "-";
						}
						hs.put(ifDescr, value);
					}
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error :", "RZDWlanInfoTest_cf error occured in getMeasure", e.toString());
			e.printStackTrace();
		}

		return hs;
	}

}
