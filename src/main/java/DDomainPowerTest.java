/*
 * Reports one measure per power row: the first SNMP column supplies each row's name, and the
 * second, joined by the same index, supplies its numeric value. getMeasure builds an
 * index-to-value table from each fetch and skips rows whose left side starts with a dot. An empty
 * first table is logged once through isFirst and ends the poll.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * power info of EMC Data Domain Appliance.
 * 
 */
class DDomainPowerTest extends EgSnmpGenericTest {

	boolean isFirst = true;

	public DDomainPowerTest(String[] args) {
		super(args);
		setMeasureCount(1);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) { // Over riding the computeMeasures of EgSnmpGenericTest
		try {

			String f1 = ".1.3.6.1.4.1.19746.1.1.1.1.1.1.3";
			String f2 = ".1.3.6.1.4.1.19746.1.1.1.1.1.1.4";

			Hashtable h1 = getMeasure(f1);
			Hashtable h2 = getMeasure(f2);
			if (h1 == null || h1.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :", "DDomainPowerTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}

			String status = "";
			String key = "";
			Enumeration enum1 = h1.keys();
			while (enum1.hasMoreElements()) {
				String ind = (String) enum1.nextElement();
				String string1 = (String) h1.get(ind);

				String val2 = (String) h2.get(ind);
				// A row with no matching or blank second-column value is reported as -5;
				// non-numeric text makes new Double throw, and the outer catch then ends the loop.
				if (val2 == null || val2.trim().length() == 0) {
					val2 = "-5";
				}
				ArrayList value = new ArrayList();

				value.add(new Double(val2));

				addNewMeasure(string1, value);
			} // end of while


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a non-null table in every case, empty when the SNMP call fails or throws.
	 */
	public Hashtable getMeasure(String oids) {
		boolean success = runSnmpCmdForOid(oids);
		Hashtable map = new Hashtable();
		String key = "";
		String val = "";
		try {
			if (success) {
				for (int i = 0; i < lhs.length; i++) {
					if (lhs[i].startsWith("."))
						continue;

					map.put(lhs[i], rhs[i]);
				}

				return map;
			}
		} // end of try
		catch (Exception e) {
			logToErrorFile("Error :", "DDomainPowerTest error occured in getMeasure", e.toString());
			e.printStackTrace();
		} // end of catch
		return map;
	} // end of getMeasure()

}
