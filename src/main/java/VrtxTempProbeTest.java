/*
 * Reads four SNMP columns through getMeasure and joins them on the index keys of the id column.
 * For each row it reports three doubles under the entity id: status, the sensor reading divided by
 * ten, and entityValue. "-5" replaces any missing or blank string before conversion. An empty id
 * table is logged once per instance, and a failure during the loop is printed and ends that run.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxTempProbeTest extends EgSnmpGenericTest {
	/**
	 * Set to false after the first empty id lookup, so repeated failing runs log only one error.
	 */
	boolean isFirst = true;

	public VrtxTempProbeTest(String args[]) {
		super(args);
		// Three matches the status, scaled reading and entityValue values added for each row.
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {

			Hashtable entityidHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.8");
			Hashtable entityStatusHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.5");
			Hashtable tempSensorValueHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.6");
			Hashtable entityValueHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.700.20.1.16");
			// Rows come from the id table alone, and Hashtable enumeration gives them in no fixed
			// order.
			if (entityidHt != null && entityidHt.size() != 0) {
				Enumeration indices = entityidHt.keys();
				while (indices.hasMoreElements()) {
					String index = (String) indices.nextElement();
					String tempProbeStatus = "";
					String tempProbeValue = "";
					String entityValue = "";
					String entityId = "";
					entityId = (String) entityidHt.get(index);
					tempProbeStatus = (String) entityStatusHt.get(index);
					entityValue = (String) entityValueHt.get(index);
					tempProbeValue = (String) tempSensorValueHt.get(index);
					// Lookups for keys absent from the other tables return null, so each of these
					// checks also covers rows that one column lacks.
					if (tempProbeStatus == null || tempProbeStatus.trim().length() == 0)
						tempProbeStatus = "-5";

					if (entityValue == null || entityValue.trim().length() == 0)
						entityValue = "-5";

					if (tempProbeValue == null || tempProbeValue.trim().length() == 0)
						tempProbeValue = "-5";
					// reading is reported in tenths of a degree
					double val = -5;
					// If parsing fails, val keeps -5 and is not divided. Otherwise it is scaled,
					// so "254" gives 25.4 and the "-5" default gives -0.5.
					try {
						val = Double.parseDouble(tempProbeValue);
						val = val / 10;
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					ArrayList valueList = new ArrayList();
					// The order status, reading, entityValue must stay in step with the measure
					// count of three.
					valueList.add(new Double(tempProbeStatus));
					valueList.add(new Double(val));
					valueList.add(new Double(entityValue));

					addNewMeasure(entityId, valueList);
				}
			} else {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxTempProbeTest error occured in getMeasure for targetHost:", targetHost);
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
				// Keys are the lhs entries that do not start with "."; each maps to the rhs value
				// at the same position.
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						ht.put(lhs[i], rhs[i]);
					}

				}

				return ht;
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "VrtxTempProbeTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		// Returns an empty table when the command fails, which makes computeMeasures skip to its
		// one-time error log.
		return ht;
	}

}
