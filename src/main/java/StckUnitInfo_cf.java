/*
 * Reports one configuration row per stack unit from eleven SNMP column walks that share one table
 * index. getMeasures runs each walk and turns the parent's lhs/rhs result arrays into an
 * index-to-value table. computeMeasures iterates the indexes of the first column and looks up the
 * other columns by the same index. It maps the status and preference codes to text and adds a row
 * named "Unit " plus the first column's value.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StckUnitInfo_cf extends EgSnmpGenericTest {
	/**
	 * Lets the empty-data message go to the error log only once per test instance.
	 */
	boolean isFirst = true;
	public StckUnitInfo_cf(String[] args) {
		super(args);

		setMeasureCount(11);
		setConfigInfoTestFlag(true);
		// SNMP settings are read from the test parameters into fields inherited from the parent
		// class.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable params) {
		try {
			// Each call runs one walk and copies its results right away, before the next call
			// reuses lhs and rhs.
			Hashtable infoht = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.2");
			Hashtable statusht = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.4");
			Hashtable prefht = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.5");
			Hashtable slotser = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.7");
			Hashtable fanser = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.9");
			Hashtable fanfw = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.10");
			Hashtable logfw = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.12");
			Hashtable linkfw = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.17");
			Hashtable linkuptime = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.18");
			Hashtable chasuptime = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.19");
			Hashtable temp = getMeasures(".1.3.6.1.4.1.6027.3.19.1.2.1.1.34");

			// Without the first column there are no indexes to iterate, so nothing is added.
			if ((infoht == null) || (infoht.size() == 0)) {
			   if(isFirst){
				logToErrorFile("Info :", "StckUnitInfo_cf error occured in getMeasure for targetHost:", targetHost);
				isFirst=false;
			   }
			   return;
			}

			Enumeration e = infoht.keys();

			while (e.hasMoreElements()) {
				String idx = (String)e.nextElement();
				String info = (String)infoht.get(idx);
				// An index missing from another column gives null. For status and preference this
				// turns into "", and the other values are stored as null.
				String stat = (String)statusht.get(idx);
				stat = getmgmntStatus(stat);
				String pref = (String)prefht.get(idx);
				pref = getPreference(pref);
				String slotserial = (String)slotser.get(idx);
				String fanserno = (String)fanser.get(idx);
				String fanfirmware = (String)fanfw.get(idx);
				String logicfirmware = (String)logfw.get(idx);
				String linkfirmware = (String)linkfw.get(idx);
				String linkup = (String)linkuptime.get(idx);
				String chasup = (String)chasuptime.get(idx);
				String tempSensor = (String)temp.get(idx);

				// The first column's value names the row, e.g. "Unit 3".
				String attr = "Unit "+info;

				ArrayList al = new ArrayList();

				al.add(stat);
				al.add(pref);
				al.add(slotserial);
				al.add(fanserno);
				al.add(fanfirmware);
				al.add(logicfirmware);
				al.add(linkfirmware);
				al.add(linkup);
				al.add(chasup);
				al.add(tempSensor);


				addNewMeasure(attr, al);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty table when the walk fails. lhs[i] is used as the key and rhs[i] as its
	 * value, with "-" for an empty or null value. An exception while copying is printed, and the
	 * entries copied so far are returned.
	 */
	public Hashtable getMeasures(String oid) {
		String name = "", value = "";
		boolean retval = runSnmpCmdForOid(oid);

		Hashtable retHT = new Hashtable();

		try {
			if(!retval) {
				return retHT;
			}

			for (int i = 0; i < lhs.length; i++) {
				name = lhs[i];
				value = rhs[i];
				if(value != null && value.length() > 0){
					retHT.put(name, value);
				}else{
					retHT.put(name, "-");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retHT;
	}

	/**
	 * Codes 0, 1 and 2 map to text; any other code, and unparseable text (which toInt turns into
	 * -1), gives "".
	 */
	public String getPreference(String pref){
		String val = "";
		switch (toInt(pref)) {
		case 0:
			val = "Disabled";
			break;
		case 1:
			val = "Unassigned";
			break;
		case 2:
			val = "Assigned";
			break;
		}
		return val;
	}

	 /**
	  * Codes 1 to 4 map to text; any other value gives "".
	  */
	 public String getmgmntStatus(String status){
		String val = "";
		switch (toInt(status)) {
		case 1:
			val = "Management Unit";
			break;
		case 2:
			val = "Standby Unit";
			break;
		case 3:
			val = "Stack Unit";
			break;
		case 4:
			val = "Unassigned";
			break;
		}

		return val;
	}


	/**
	 * Returns -1 for null or non-numeric text, which no case in the callers' switches matches.
	 */
	private int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * For testing run
	 */
	public static void main(String[] argv) {
		StckUnitInfo_cf el = new StckUnitInfo_cf(argv);
		Hashtable params = new Hashtable();
		el.computeMeasures(params);
	}

}
