/*
 * Polls six SNMP columns for each file-system row, turns four of them into numeric measures and
 * reports one measure set per row, named by the second column's value. computeMeasures calls
 * getMeasure once per column, and getMeasure turns the lhs and rhs arrays read after
 * runSnmpCmdForOid into an index-to-value table. The first table's keys drive the loop, which
 * joins the other tables by the same index. Missing or blank values become -5 before parsing, and
 * the isFirst flag limits the empty-result error log to one entry per instance.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * FileSys info of EMC Data Domain Appliance.
 * 
 */
class DDomainFileSysTest extends EgSnmpGenericTest {
	/**
	 * Set to false after the first empty-poll log entry and never reset, so later empty polls
	 * return without logging.
	 */
	boolean isFirst = true;

	public DDomainFileSysTest(String[] args) {
		super(args);
		// Four values are added per row below, matching this count.
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) { // Over riding the
													// computeMeasures of
													// EgSnmpGenericTest
		try {
			String f1 = ".1.3.6.1.4.1.19746.1.3.2.1.1.2";
			String f2 = ".1.3.6.1.4.1.19746.1.3.2.1.1.3";
			String f3 = ".1.3.6.1.4.1.19746.1.3.2.1.1.4";
			String f4 = ".1.3.6.1.4.1.19746.1.3.2.1.1.5";
			String f5 = ".1.3.6.1.4.1.19746.1.3.2.1.1.6";
			String f6 = ".1.3.6.1.4.1.19746.1.3.2.1.1.7";

			Hashtable h1 = getMeasure(f1);
			Hashtable h2 = getMeasure(f2);
			Hashtable h3 = getMeasure(f3);
			Hashtable h4 = getMeasure(f4);
			Hashtable h5 = getMeasure(f5);
			Hashtable h6 = getMeasure(f6);

			// An empty first table means there are no rows, so nothing is reported for this poll.
			if (h1 == null || h1.size() == 0) {
				if (isFirst) {
					logToErrorFile("Error :",
							"DDomainFileSysTest error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}

				return;
			}
			// Hashtable key order is unspecified, so rows are reported in no fixed order; a key
			// absent from another table yields null there, which falls to -5 below.
			Enumeration enum1 = h1.keys();
			while (enum1.hasMoreElements()) {
				String ind = (String) enum1.nextElement();
				String string1 = (String) h2.get(ind);
				String fsavailGBytes = (String) h3.get(ind);
				String fsusedGBytes = (String) h4.get(ind);
				String fsavailRate = (String) h5.get(ind);
				String fscleanedDays = (String) h6.get(ind);

				// Keeps only the trimmed text before "Hex", so a value like "7 Hex xyz" becomes
				// "7".
				if (fsavailGBytes != null && fsavailGBytes.length() > 0
						&& fsavailGBytes.indexOf("Hex") >= 0)
					fsavailGBytes = fsavailGBytes.substring(0,
							fsavailGBytes.indexOf("Hex")).trim();

				if (fsusedGBytes != null && fsusedGBytes.length() > 0
						&& fsusedGBytes.indexOf("Hex") >= 0)
					fsusedGBytes = fsusedGBytes.substring(0,
							fsusedGBytes.indexOf("Hex")).trim();

				if (fsavailRate != null && fsavailRate.length() > 0
						&& fsavailRate.indexOf("Hex") >= 0)
					fsavailRate = fsavailRate.substring(0,
							fsavailRate.indexOf("Hex")).trim();

				if (fsavailGBytes == null
						|| fsavailGBytes.trim().length() == 0)
					fsavailGBytes = "-5";

				if (fsusedGBytes == null || fsusedGBytes.trim().length() == 0)
					fsusedGBytes = "-5";

				if (fsavailRate == null || fsavailRate.trim().length() == 0)
					fsavailRate = "-5";

				if (fscleanedDays == null || fscleanedDays.trim().length() == 0)
					fscleanedDays = "-5";

				// Measures are added in this order: available, used, available rate, cleaned days.
				// new Double throws on non-numeric text, and the outer catch then abandons the
				// remaining rows.
				ArrayList value = new ArrayList();

				value.add(new Double(fsavailGBytes));

				value.add(new Double(fsusedGBytes));

				value.add(new Double(fsavailRate));

				value.add(new Double(fscleanedDays));

				System.out.println("DDomainFileSysTest compute measure"
						+ value + "info:" + string1);

				addNewMeasure(string1, value);
			} // end of while

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty table, never null, when the SNMP call fails; rows whose left side starts
	 * with "." are skipped.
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
			logToErrorFile("Error :",
					"DDomainFileSysTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		} // end of catch
		return map;
	} // end of getMeasure()

	/**
	 * Parses val and returns -5 when parsing throws, which includes a null argument.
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
