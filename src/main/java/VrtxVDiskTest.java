/*
 * Reads seven SNMP columns through getMeasure and joins them on the index keys of the column whose
 * values name each virtual disk. For each row it reports six doubles under that name: status,
 * read-only flag, size divided by 1024, and three further columns passed through as numbers. Blank
 * or missing values become "-5" first. The read-only code "3" is mapped to 0, and size goes
 * through getDoubleValue so that unparsable text also ends up as -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxVDiskTest extends EgSnmpGenericTest {
	/**
	 * Ensures an empty name table is logged only on the first run of this instance.
	 */
	boolean isFirst = true;

	public VrtxVDiskTest(String args[]) {
		super(args);
		// Six matches the six values added per row; their order is set at the valueList below.
		setMeasureCount(6);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
			Hashtable storageIdHt = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.36");
			Hashtable storageStatusHt = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.20");
			Hashtable readOnlyHt = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.4");
			Hashtable sizeHt = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.6");
			Hashtable physicalDrivesHt = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.14");
			Hashtable hostHt = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.11");
			Hashtable raidLevelHt = getMeasure(".1.3.6.1.4.1.674.10892.5.5.1.20.140.1.1.10");
			// The name table alone decides which rows exist; the other six tables are probed by
			// the same index key.
			if (storageIdHt != null && storageIdHt.size() != 0) {
				Enumeration indices = storageIdHt.keys();
				while (indices.hasMoreElements()) {
					String index = (String) indices.nextElement();
					String vDiskName = "";
					String vDiskstorageStatus = "";
					String size = "";
					String readOnlyStatus = "";
					String physicalDrives = "";
					String host = "";
					String raidLevel = "";
					vDiskName = (String) storageIdHt.get(index);
					vDiskstorageStatus = (String) storageStatusHt.get(index);
					size = (String) sizeHt.get(index);
					readOnlyStatus = (String) readOnlyHt.get(index);
					physicalDrives = (String) physicalDrivesHt.get(index);
					host = (String) hostHt.get(index);
					raidLevel = (String) raidLevelHt.get(index);

					if (vDiskstorageStatus == null || vDiskstorageStatus.trim().length() == 0)
						vDiskstorageStatus = "-5";

					if (size == null || size.trim().length() == 0)
						size = "-5";

					// getDoubleValue returns -5 for unparsable text. Only positive sizes are
					// divided by 1024, so "2048" gives 2.0, while zero and the -5 default pass
					// through unchanged.
					double dVal = getDoubleValue(size);
					if (dVal > 0)
						dVal = dVal / 1024;

					if (readOnlyStatus == null || readOnlyStatus.trim().length() == 0)
						readOnlyStatus = "-5";

					// Only the code "3" (ignoring surrounding spaces) is rewritten to 0. Any other
					// code, including the "-5" default, is reported as received.
					if (readOnlyStatus.trim().equalsIgnoreCase("3"))
						readOnlyStatus = "0";

					if (physicalDrives == null || physicalDrives.trim().length() == 0)
						physicalDrives = "-5";

					if (host == null || host.trim().length() == 0)
						host = "-5";

					if (raidLevel == null || raidLevel.trim().length() == 0)
						raidLevel = "-5";

					ArrayList valueList = new ArrayList();
					// The order is status, read-only, size, physicalDrives, host, raidLevel.
					// Reordering these changes which measure each value lands in.
					valueList.add(new Double(vDiskstorageStatus));
					valueList.add(new Double(readOnlyStatus));
					valueList.add(new Double(dVal));
					valueList.add(new Double(physicalDrives));
					valueList.add(new Double(host));
					valueList.add(new Double(raidLevel));

					addNewMeasure(vDiskName, valueList);
				}
			} else {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxVDiskTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public Hashtable getMeasure(String oid) {
		boolean exitVal = runSnmpCmdForOid(oid);
		Hashtable ht = new Hashtable();
		String indexName = "";
		String indexVal = "";
		try {
			if (exitVal) {
				// lhs and rhs are walked together. Entries whose key starts with "." are dropped,
				// and the remaining keys act as the row index across tables.
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						ht.put(lhs[i], rhs[i]);
					}

				}

				return ht;
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "VrtxVDiskTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		return ht;
	}

	/** It gets double value from given string */

	private double getDoubleValue(String strValue) {
		// -5 is the same value the caller substitutes for blanks, so downstream a parse failure
		// looks like a missing value.
		double dVal = -5;
		try {
			dVal = Double.parseDouble(strValue);
		} catch (Exception e) {
			System.out.println("Exception in getDoubleValueMethod:" + e);
			e.printStackTrace();
		}
		return dVal;
	}

}
