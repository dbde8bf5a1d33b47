/*
 * Reads four SNMP columns through getMeasure and joins them on the index keys of the id column.
 * For each row it reports three doubles under the entity id: status, the raw sensor value and
 * entityValue. Missing or blank strings become "-5". An empty id table is logged once per
 * instance, and any exception in the loop is printed and ends that run.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class VrtxVoltProbeTest extends EgSnmpGenericTest {
	/**
	 * Cleared after the first empty id result, limiting the error log to a single entry per
	 * instance.
	 */
	boolean isFirst = true;

	public VrtxVoltProbeTest(String args[]) {
		super(args);
		// Three matches status, sensor value and entityValue added per row.
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {

			Hashtable entityidHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.8");
			Hashtable entityStatusHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.5");
			Hashtable voltSensorValueHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.6");
			Hashtable entityValueHt = getMeasure(".1.3.6.1.4.1.674.10892.5.4.600.20.1.16");
			// Iteration follows the keys of the id table, whose order Hashtable does not fix.
			if (entityidHt != null && entityidHt.size() != 0) {
				Enumeration indices = entityidHt.keys();
				while (indices.hasMoreElements()) {
					String index = (String) indices.nextElement();
					String voltProbeStatus = "";
					String voltProbeValue = "";
					String entityValue = "";
					String entityId = "";
					entityId = (String) entityidHt.get(index);
					voltProbeStatus = (String) entityStatusHt.get(index);
					entityValue = (String) entityValueHt.get(index);
					voltProbeValue = (String) voltSensorValueHt.get(index);
					// A key that the status, value or sensor table lacks returns null, which these
					// checks replace with "-5".
					if (voltProbeStatus == null || voltProbeStatus.trim().length() == 0)
						voltProbeStatus = "-5";

					if (entityValue == null || entityValue.trim().length() == 0)
						entityValue = "-5";

					if (voltProbeValue == null || voltProbeValue.trim().length() == 0)
						voltProbeValue = "-5";

					ArrayList valueList = new ArrayList();
					// Unlike the reading in VrtxTempProbeTest, the sensor value is converted
					// without scaling, so "12000" is reported as 12000.0.
					valueList.add(new Double(voltProbeStatus));
					valueList.add(new Double(voltProbeValue));
					valueList.add(new Double(entityValue));

					addNewMeasure(entityId, valueList);
				}
			} else {
				if (isFirst) {
					logToErrorFile("Error :", "VrtxVoltProbeTest error occured in getMeasure for targetHost:", targetHost);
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
				// Each lhs entry not starting with "." becomes a key for the rhs value at the same
				// position.
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						ht.put(lhs[i], rhs[i]);
					}

				}

				return ht;
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "VrtxVoltProbeTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		}
		// Reached only when the command fails or an exception is caught; the table may then be
		// empty or partly filled.
		return ht;
	}

}
