/*
 * Reads three SNMP columns through getMeasure and joins them row by row on the index keys of the
 * id column. For each row, the status and power-state strings become two doubles, with "-5" used
 * when a value is missing or blank, and they are reported under the slot id through addNewMeasure.
 * If no ids come back, the failure is logged once per instance.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxSystemSlotTest extends EgSnmpGenericTest {
	/**
	 * Cleared after the first empty or failed id lookup, so the error file gets one entry per
	 * instance rather than one per run.
	 */
	boolean isFirst = true;

	public VrtxSystemSlotTest(String args[]) {
		super(args);
		// Two matches the two values that computeMeasures adds for each row, status first and then
		// power state.
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {

			Hashtable slotIdHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.1200.10.1.8");
			Hashtable slotStatusHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.1200.10.1.5");
			Hashtable slotPowerStateHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.1200.10.1.6");

			// Only the id table drives the loop, so a row present in the status or power tables
			// but absent here is never reported.
			if (slotIdHt != null && slotIdHt.size() != 0) {
				Enumeration indices = slotIdHt.keys();
				while (indices.hasMoreElements()) {
					String index = (String) indices.nextElement();
					String slotId = "";
					String slotStatus = "";
					String slotPowerState = "";
					slotId = (String) slotIdHt.get(index);
					// A key missing from this table yields null, which the check below turns into
					// "-5".
					slotStatus = (String) slotStatusHt.get(index);
					slotPowerState = (String) slotPowerStateHt.get(index);
					if (slotStatus == null || slotStatus.trim().length() == 0)
						slotStatus = "-5";
					if (slotPowerState == null || slotPowerState.trim().length() == 0)
						slotPowerState = "-5";

					ArrayList valueList = new ArrayList();
					valueList.add(new Double(slotStatus));
					valueList.add(new Double(slotPowerState));

					addNewMeasure(slotId, valueList);
				}
			} else {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxSystemSlotTest error occured in getMeasure for targetHost:", targetHost);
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
				// lhs and rhs are read as parallel arrays, so lhs[i] is the key for rhs[i].
				// Entries starting with "." are skipped, and the rest become the index keys shared
				// by all three tables.
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						ht.put(lhs[i], rhs[i]);
					}

				}

				return ht;
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "VrtxSystemSlotTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		// When the command fails, the empty table is returned, and computeMeasures treats that as
		// having no data.
		return ht;
	}

}
