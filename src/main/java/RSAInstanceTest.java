/*
 * Reports a numeric health value for each instance row found over SNMP. getMeasure builds one
 * Hashtable per column keyed by row index, and computeMeasures pairs the name column with the
 * status column on that key. It then turns the status text into a number and adds one measure
 * under the instance name. An empty name column yields no measures and is logged only on the first
 * such run.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RSAInstanceTest extends EgSnmpGenericTest {
	boolean isFirst = true;

	public RSAInstanceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {

			Hashtable instanceName = getMeasure(".1.3.6.1.4.1.2197.20.21.1.2");
			Hashtable instanceStatus = getMeasure(".1.3.6.1.4.1.2197.20.21.1.5");

			if (instanceName == null || instanceName.size() == 0) {
				if(isFirst){
					logToErrorFile("Error :", "RSAInstanceTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}

			if (instanceName != null && instanceName.size() > 0) {
				for (Enumeration enumer = instanceName.keys(); enumer.hasMoreElements();) {
					String id = (String) enumer.nextElement();
					String iName = (String) instanceName.get(id);
					String iStatus = (String) instanceStatus.get(id);
					// A missing status becomes "-5" here, which matches neither text below and so
					// is reported as 0, the same as an unknown status.
					if (iStatus == null || iStatus.length() == 0)
						iStatus = "-5";

					// status text is mapped to 100 (healthy), 99 (out of sync) or 0
					if (iStatus != null) {
						// Compared after trimming, ignoring case, and with or without surrounding
						// double quotes, so healthy and "HEALTHY" in quotes both give 100.
						if (iStatus.trim().equalsIgnoreCase("HEALTHY") || iStatus.trim().equalsIgnoreCase("\"HEALTHY\""))
							iStatus = "100";
						else if (iStatus.trim().equalsIgnoreCase("OUT_OF_SYNC") || iStatus.trim().equalsIgnoreCase("\"OUT_OF_SYNC\""))
							iStatus = "99";
						else
							iStatus = "0";
					}

					ArrayList measureList = new ArrayList();

					measureList.add(new Double(iStatus));
					System.out.println("[RSAInstanceTest] info :" + iName + " measureList:" + measureList);
					addNewMeasure(iName, measureList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
					if (!key.startsWith(".")) {
						value = rhs[i];
						snmpResult.put(key, value);
					}
				}
			}

		} catch (Exception ex) {
			logToErrorFile("Error :", "RSAInstanceTest error occured in getMeasure", ex.toString());
			ex.printStackTrace();
		}

		return snmpResult;
	}
}
