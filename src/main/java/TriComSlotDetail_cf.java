/*
 * Builds configuration rows, one per key of the name table, each holding the type string plus
 * admin and operational status turned from numeric codes into labels. computeMeasures reads four
 * tables through the private getMeasure, which stores "-" for blank values, and passes status
 * codes other than "-" through getAdminState and getOperState. When the name table is empty, it
 * logs once per instance using isFirst and returns.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriComSlotDetail_cf extends EgSnmpGenericTest {
	boolean isFirst = true;
	public TriComSlotDetail_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable params) {
		try {
			Hashtable portNameHt = getMeasure(".1.3.6.1.4.1.43.45.1.2.23.1.18.4.3.1.3");
			Hashtable portTypeHt = getMeasure(".1.3.6.1.4.1.43.45.1.2.23.1.18.4.3.1.6");
			Hashtable portAdminStatusHt = getMeasure(".1.3.6.1.4.1.43.45.1.2.23.1.18.4.3.1.8");
			Hashtable portOperStatusHt = getMeasure(".1.3.6.1.4.1.43.45.1.2.23.1.18.4.3.1.9");

			if (portNameHt == null || portNameHt.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "TriComSlotDetail_cf No slots available for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			Enumeration enu = portNameHt.keys();
			while (enu.hasMoreElements()) {
				String oid = (String) enu.nextElement();
				String displayName = (String) portNameHt.get(oid);
				String typefromHT = (String) portTypeHt.get(oid);
				String adminStatus = (String) portAdminStatusHt.get(oid);
				String operStatus = (String) portOperStatusHt.get(oid);

				// The "-" placeholder and a key absent from the table (null) are kept as they are
				// rather than mapped, so the row carries the placeholder or null.
				if (adminStatus != null && !adminStatus.equals("-")) {
					adminStatus = getAdminState(adminStatus);
				}
				if (operStatus != null && !operStatus.equals("-")) {
					operStatus = getOperState(operStatus);
				}

				ArrayList<String> MeasureList = new ArrayList<String>();
				MeasureList.add(typefromHT);
				MeasureList.add(adminStatus);
				MeasureList.add(operStatus);
				addNewMeasure(displayName, MeasureList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps codes 1 to 4 to fixed labels and any other integer to "Unknown"; for example, "2" gives
	 * "Enable". Text that is not an integer is caught, and the empty string is returned.
	 */
	private String getOperState(String operStatus) {
		String stateName = "";
		try {
			int i = Integer.parseInt(operStatus);
			switch (i) {
			case 1:
				stateName = "Disable";
				return stateName;
			case 2:
				stateName = "Enable";
				return stateName;
			case 3:
				stateName = "Reset";
				return stateName;
			case 4:
				stateName = "Test";
				break;
			default:
				stateName = "Unknown";
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return stateName;
	}

	/**
	 * Follows the getOperState pattern with its own labels: "3" gives "Fault", other unlisted
	 * integers give "Unknown", and non-integer text gives the empty string.
	 */
	private String getAdminState(String adminStatus) {
		String stateName = "";
		try {
			int i = Integer.parseInt(adminStatus);
			switch (i) {
			case 1:
				stateName = "Not-installed";
				return stateName;
			case 2:
				stateName = "Normal";
				return stateName;
			case 3:
				stateName = "Fault";
				return stateName;
			case 4:
				stateName = "Forbitten";
				break;
			default:
				stateName = "Unknown";
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stateName;
	}

	/**
	 * Blank or null rhs values are stored as "-", the placeholder the status checks in
	 * computeMeasures skip. Trimmed lhs entries are the keys, and a false result from
	 * runSnmpCmdForOid gives an empty table.
	 */
	private Hashtable getMeasure(String oidValue) // Do snmpget for pull
	// information of
	// elements
	{
		Hashtable ht = new Hashtable();
		String temp1 = "";
		String temp2 = "";
		boolean b = runSnmpCmdForOid(oidValue); // Extract value from snmpget
		try {
			if (b) { // If value extracted
				int arrlen = lhs.length;
				for (int i = 0; i < arrlen; i++) {
					temp1 = lhs[i].trim();
					if ((rhs[i] == null) || (rhs[i].trim().length() <= 0)) {
						temp2 = "-";
					} else {
						temp2 = rhs[i].trim();
					}
					ht.put(temp1, temp2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ht;
	}
}
