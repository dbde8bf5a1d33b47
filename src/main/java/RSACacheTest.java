/*
 * Reads four columns of a cache table over SNMP and reports three values for each row, under the
 * name found in the first column. getMeasure turns one column walk into a Hashtable keyed by row
 * index, and computeMeasures joins the four tables on that key. Missing cells become -5, and a
 * "Gauge:" prefix is stripped before parsing. When the first column comes back empty nothing is
 * reported, and the error is logged only on the first such run.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This will keep track of given cache infomation
 */
class RSACacheTest extends EgSnmpGenericTest {
	
	/**
	 * Cleared after the first empty-result log so that later empty runs stay quiet.
	 */
	boolean isFirst = true;

	/**
	 * Constructor : Sets the properties for the snmp options
	 */
	public RSACacheTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
			Hashtable sIndex = getMeasure(".1.3.6.1.4.1.2197.20.7.1.1");
			Hashtable sShortDesc = getMeasure(".1.3.6.1.4.1.2197.20.7.1.3");
			Hashtable sWarningLevel = getMeasure(".1.3.6.1.4.1.2197.20.7.1.4");
			Hashtable sCurrentLevel = getMeasure(".1.3.6.1.4.1.2197.20.7.1.5");
			if (sIndex == null || sIndex.size() == 0) {
				if(isFirst){
					logToErrorFile("Error :", "RSACacheTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}
			if (sIndex != null && sIndex.size() > 0) {
				for (Enumeration enumer = sIndex.keys(); enumer.hasMoreElements();) {
					String id = (String) enumer.nextElement();
					String iName = (String) sIndex.get(id);
					String iValue = (String) sShortDesc.get(id);
					String iWLevel = (String) sWarningLevel.get(id);
					String iCLevel = (String) sCurrentLevel.get(id);

					if (iValue == null || iValue.length() == 0)
						iValue = "-5";
					if (iWLevel == null || iWLevel.length() == 0)
						iWLevel = "-5";
					else {
						if (iWLevel.indexOf("Gauge:") != -1)
							iWLevel = iWLevel.substring(iWLevel.indexOf(":") + 1);
					}
					if (iCLevel == null || iCLevel.length() == 0)
						iCLevel = "-5";
					else {
						if (iCLevel.indexOf("Gauge:") != -1)
							iCLevel = iCLevel.substring(iCLevel.indexOf(":") + 1);
					}

					ArrayList measureList = new ArrayList();
					// new Double throws on non-numeric text, and the outer catch then ends the
					// whole pass, so rows not yet visited get no measures on this run.
					measureList.add(new Double(iValue));
					measureList.add(new Double(iWLevel));
					measureList.add(new Double(iCLevel));
					System.out.println("[RSACacheTest] Info : " + iName + " measureList: " + measureList);
					addNewMeasure(iName, measureList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method executes the snmp commands & also process the result and
	 * converts into Hashtable Object
	 */
	public Hashtable getMeasure(String oid) {
		boolean scriptRunStatus = runSnmpCmdForOid(oid);
		Hashtable snmpResult = new Hashtable();
		String key = "";
		String value = "";
		try {
			// if script ran fine then set data properly
			if (scriptRunStatus) {
				for (int i = 0; i < lhs.length; i++) {
					key = lhs[i];
					// Rows whose key begins with "." are left out; the remaining keys are what
					// computeMeasures uses to line up cells of the different columns.
					if(!key.startsWith(".")){
						value = rhs[i];
						snmpResult.put(key, value);
					}					
				}
			}
		}catch (Exception ex) {
			logToErrorFile("Error :", "RSACacheTest error occured in getMeasures", ex.toString());
			ex.printStackTrace();
		}
		return snmpResult;
	}

}
