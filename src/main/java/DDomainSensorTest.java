/*
 * Reports two measures per sensor row, named by one column and filled from two others joined by
 * the same index. getMeasure turns each fetch into an index-to-value table, and the name table's
 * keys drive the loop. Negative or unparseable readings become -5, and a status of "1" is reported
 * as 100.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sensor info of EMC Data Domain Appliance.
 * 
 */
class DDomainSensorTest extends EgSnmpGenericTest {
	/**
	 * Limits the empty-result log to the first failure; the flag is never reset.
	 */
	boolean isFirst = true;

	public DDomainSensorTest(String[] args) {
		super(args);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) { // Over riding the
													// computeMeasures of
													// EgSnmpGenericTest
		try {
			String f3 = ".1.3.6.1.4.1.19746.1.1.2.1.1.1.4";
			String f4 = ".1.3.6.1.4.1.19746.1.1.2.1.1.1.4";
			String f5 = ".1.3.6.1.4.1.19746.1.1.2.1.1.1.5";
			String f6 = ".1.3.6.1.4.1.19746.1.1.2.1.1.1.6";
			Hashtable h3 = getMeasure(f3);
			Hashtable h4 = getMeasure(f4);
			Hashtable h5 = getMeasure(f5);
			Hashtable h6 = getMeasure(f6);

			// An empty table here ends the poll with nothing reported.
			if (h3 == null || h3.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :",
							"DDomainSensorTest error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}
				return;
			}

			String status = "";
			String key = "";
			String sensorInfoName = "";
			Enumeration enum1 = h4.keys();
			while (enum1.hasMoreElements()) {
				String ind = (String) enum1.nextElement();
				String string1 = (String) h4.get(ind);

				String val2 = (String) h5.get(ind);
				String val3 = (String) h6.get(ind);
				// getDoubleValue returns -5 on null or bad text, and any negative reading is
				// clamped to -5, so a reading of -12.0 is reported as -5.
				double b = getDoubleValue(val2);
				if (b < 0) {
					b = -5.0;
				}

				if (val3 == null || val3.trim().length() == 0) {
					val3 = "-5";
				}

				// Only the exact text "1", ignoring case, maps to 100; any other numeric status
				// passes through unchanged, so "2" stays 2.
				if (val3.equalsIgnoreCase("1")) {
					val3 = "100";
				}
				// The status value goes first, then the reading.
				ArrayList value = new ArrayList();

				value.add(new Double(val3));

				value.add(new Double(b));
				addNewMeasure(string1, value);
			} // end of while

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
			logToErrorFile("Error :",
					"DDomainSensorTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		} // end of catch
		return map;
	} // end of getMeasure()

	/**
	 * Catches parse failures so that one bad reading does not abort the loop.
	 */
	private double getDoubleValue(String val) {
		double b = -5.0;
		try {
			b = Double.parseDouble(val);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}
}
