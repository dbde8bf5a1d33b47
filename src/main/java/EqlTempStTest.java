/*
 * Walks four SNMP tables keyed by OID: sensor info names, sensor values, sensor states and member
 * names. It reports one measure per sensor, with the sensor value and state as its two values.
 * getMeasure turns each walk's lhs/rhs arrays into an OID-to-text table. computeMeasures first
 * scans the member names and info names for repeats, setting the two shared flags. It then uses
 * those flags and the member table to build each sensor's descriptor before adding the measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

class EqlTempStTest extends EgSnmpGenericTest {

	/**
	 * True when two info-table entries share a name, which decides whether descriptors get a
	 * suffix or prefix; each computeMeasures scan of a non-empty info table recomputes it.
	 */
	boolean dflag = true;
	/**
	 * Set to true once two member keys map to the same member name; nothing in this class sets it
	 * back to false.
	 */
	boolean duplicateMemFlag = false;

	public EqlTempStTest(String[] args) {
		super(args);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		// Debug turns on only for "true" or "yes" in any case and off when the parameter is
		// absent; any other value leaves the inherited setting.
		String dbg = getValueForParam("debug");
		if (dbg == null) {
			debug = false;
		}
		if ((dbg != null)
				&& (dbg.equalsIgnoreCase("true") || dbg
						.equalsIgnoreCase("yes"))) {
			debug = true;
		}

		// Two values per descriptor: sensor value, then state, the order computeMeasures adds
		// them.
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable params) {

		String stateOID = ".1.3.6.1.4.1.12740.2.1.6.1.4";
		String valueOID = ".1.3.6.1.4.1.12740.2.1.6.1.3";
		String infoOID = ".1.3.6.1.4.1.12740.2.1.6.1.2";
		String memberInfo = ".1.3.6.1.4.1.12740.2.1.1.1.9";

		Hashtable hashInfo = getMeasure(infoOID);
		Hashtable hashValue = getMeasure(valueOID);
		Hashtable hashState = getMeasure(stateOID);
		Hashtable memberNameHashtable = getMeasure(memberInfo);
		if (debug) {
			System.out.println("[EqlTempStTest]infoTable===>" + hashInfo);
			System.out.println("[EqlTempStTest]valueTable===>" + hashValue);
			System.out.println("[EqlTempStTest]stateTable===>" + hashState);
		}
		String memberOid = "";
		String memberName = "";

		Iterator it = memberNameHashtable.keySet().iterator();
		ArrayList memberOids = new ArrayList();
		ArrayList memberValues = new ArrayList();

		while (it.hasNext()) {
			memberOid = (String) it.next();
			memberName = (String) memberNameHashtable.get(memberOid);

			// memberOids keeps the distinct member keys for the lookup below, while memberValues
			// keeps every name so a repeated name can be spotted.
			if (!memberOids.contains(memberOid)) {
				memberOids.add(memberOid);
			}
			if (memberValues.contains(memberName)) {
				duplicateMemFlag = true;
			}
			memberValues.add(memberName);

		}

		// dflag is set when two sensors report the same info name
		ArrayList infoArr = new ArrayList();
		Iterator ite = hashInfo.keySet().iterator();

		while (ite.hasNext()) {
			String oid = (String) ite.next();
			String info = (String) hashInfo.get(oid);
			if (infoArr.contains(info)) {
				dflag = true;
				break;
			} else {
				// Each new name resets dflag to false, so it ends true only when the loop breaks
				// on a repeat.
				dflag = false;
				infoArr.add(info);
			}
		}

		String info = "";
		String value = "";
		String state = "";
		String context = "";
		String index = "";
		Enumeration enum1 = hashInfo.keys();
		while (enum1.hasMoreElements()) {
			ArrayList stats = new ArrayList();
			String oid = (String) enum1.nextElement();
			info = (String) hashInfo.get(oid);
			// For oid "5.2", context is "5" and index is ".2" with the dot kept; context is
			// matched against member keys below.
			context = oid.substring(0, oid.lastIndexOf("."));
			index = oid.substring(oid.lastIndexOf("."), oid.length());
			String secInfo = info;
			if (memberOids.isEmpty() || memberOids == null) {
				// With no members, repeated names get the last OID component, e.g. "Temp" at "1.7"
				// becomes "Temp_7".
				if (dflag) {
					String secindex = oid.substring(oid.lastIndexOf(".") + 1,
							oid.length());
					info = info + "_" + secindex;
				}
			} else {
				if ((memberOids != null) && (memberOids.size() > 0)) {
					if (dflag) {
						if (duplicateMemFlag) {
							// When both info names and member names repeat, the dotted index goes
							// in front, e.g. ".7_Temp".
							info = index + "_" + info;
						} else {
							info = secInfo;
						}
					} else {
						info = secInfo;
					}
					// Replaces index with the member name whose key equals the sensor's parent OID
					// or its whole OID. If neither matches, the dotted index stays, e.g. giving
					// ".7:Temp".
					for (int k = 0; k < memberOids.size(); k++) {
						String member = (String) memberOids.get(k);
						if (context.equals(member)) {
							index = (String) memberNameHashtable.get(member);
							break;
						}
						if (oid.equals(member)) {
							index = (String) memberNameHashtable.get(member);
							break;
						}
					}
					info = index + ":" + info;
				}
			}
			value = (String) hashValue.get(oid);
			state = (String) hashState.get(oid);
			// A missing or blank value or state is reported as -5.
			if (value == null || value.trim().length() <= 0) {
				value = "-5";
			}
			if (state == null || state.trim().length() <= 0) {
				state = "-5";
			}
			stats.add(new Double(value));
			stats.add(new Double(state));
			if (debug) {
				System.out.println("[EqlTempStTest]info===>" + info
						+ "     value====>" + stats);
			}
			addNewMeasure(info, stats);
		}

	}

	/**
	 * A failed walk returns an empty table, so callers simply see no entries; only lhs entries not
	 * starting with "." are kept.
	 */
	public Hashtable getMeasure(String oid) {
		boolean success = runSnmpCmdForOid(oid);
		Hashtable hash = new Hashtable();
		String snmpOID = "";
		String snmpValue = "";
		if (success) {
			for (int i = 0; i < lhs.length; i++) {
				if (!lhs[i].startsWith(".")) {
					snmpOID = lhs[i];
					snmpValue = rhs[i];
					hash.put(snmpOID, snmpValue);
				}
			}
		} else {
			return hash;
		}
		return hash;
	}

	public static void main(String[] args) {
		EqlTempStTest eTOBJ = new EqlTempStTest(args);
		eTOBJ.computeMeasures(new Hashtable());
	}

}
