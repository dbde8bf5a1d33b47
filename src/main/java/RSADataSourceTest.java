/*
 * Reports, for each data source, three figures from its request counters plus its warning and
 * critical levels, all read over SNMP as table columns keyed by row index. computeMeasures fetches
 * five columns through getMeasure, names each row by the first column, and turns the two counters
 * into differences against the tables kept from the previous run. getDiff and getDoubleValue do
 * the parsing and subtraction. The first run, and any run after one where the total-request column
 * came back empty, emits -5 for the three counter-based measures.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class RSADataSourceTest extends EgSnmpGenericTest {
	/**
	 * Whole Hashtables from the last run, keyed like the new ones; both are replaced after each
	 * pass that finishes all rows.
	 */
	private Hashtable prevTotalRequest = new Hashtable();
	private Hashtable prevFailedRequest = new Hashtable();
	boolean isFirst = true;

	/**
	 * Constructor : Sets the properties for the snmp options
	 */
	public RSADataSourceTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
			
			Hashtable dsName = getMeasure(".1.3.6.1.4.1.2197.20.8.1.1");
			Hashtable totalRequest = getMeasure(".1.3.6.1.4.1.2197.20.8.1.2");
			Hashtable totalFailedRequest = getMeasure(".1.3.6.1.4.1.2197.20.8.1.8");
			Hashtable dsWarningLevel = getMeasure(".1.3.6.1.4.1.2197.20.8.1.5");
			Hashtable dsCriticallLevel = getMeasure(".1.3.6.1.4.1.2197.20.8.1.7");
			
			
			if (dsName == null || dsName.size() == 0) {
				if(isFirst){
					logToErrorFile("Error :", "RSADataSourceTest error occured in getMeasure for targetHost:", targetHost);
					isFirst = false;
				}
				return;
			}

			if (dsName != null && dsName.size() > 0) {
				for (Enumeration enumer = dsName.keys(); enumer.hasMoreElements();) {
					String id = (String) enumer.nextElement();
					String iName = (String) dsName.get(id);
					
					String iWLevel = (String) dsWarningLevel.get(id);
					String iCLevel = (String) dsCriticallLevel.get(id);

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

					// No earlier snapshot exists yet, so the three counter-based measures are -5
					// and only the levels are real. The snapshot saved after the loop makes the
					// next run take the path below.
					if (prevTotalRequest == null || prevTotalRequest.size() <= 0) {

						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));

						measureList.add(new Double(iWLevel));
						measureList.add(new Double(iCLevel));
						
						System.out.println("[RSADataSourceTest] Info : " + iName
								+ " measureList: " + measureList);
						addNewMeasure(iName, measureList);
						continue;
					}
					
					String totalRequestStr = (String) totalRequest.get(id);
					String totalFailedRequestStr = (String) totalFailedRequest
							.get(id);
					
					String preTotalRequestStr = (String) prevTotalRequest.get(id);
					String prevFailedRequestStr = (String) prevFailedRequest
							.get(id);

					double totalRequestDiff = getDiff(totalRequestStr,
							preTotalRequestStr);
					double totalfailedRequestDiff = getDiff(
							totalFailedRequestStr, prevFailedRequestStr);

					

					// Left at 0 when no elapsed time is known. For example, 50 new requests over a
					// timeSinceLastTest of 300 give about 0.167. A getDiff result of -5 is divided
					// too, giving a small negative rate.
					double requestPerSecond = 0;
					if (timeSinceLastTest > 0)
						requestPerSecond = totalRequestDiff / timeSinceLastTest;

					measureList.add(new Double(totalRequestDiff));
					measureList.add(new Double(requestPerSecond));
					measureList.add(new Double(totalfailedRequestDiff));

					measureList.add(new Double(iWLevel));
					measureList.add(new Double(iCLevel));
					System.out.println("[RSADataSourceTest] Info : " + iName
							+ " measureList: " + measureList);
					addNewMeasure(iName, measureList);
				}
			

				// Runs after the loop, so an exception in any row skips it and the next run
				// compares against the older snapshot.
				prevTotalRequest = totalRequest;
				prevFailedRequest = totalFailedRequest;

			}
		} catch (

		Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Use to get difference between two string as double value
	 */
	private double getDiff(String newStr, String oldStr) {
		// -5 is returned when either string is missing, when either value fails to parse
		// (getDoubleValue gives -5), or when either value is negative. For "Gauge:250" and
		// "Gauge:200" the prefixes are stripped and the result is 50; a counter that drops gives a
		// negative result.
		double diff = -5;
		if (newStr == null || oldStr == null) {
			return diff;
		}
		try {
			if (newStr.indexOf("Gauge:") != -1)
				newStr = newStr.substring(newStr.indexOf(":") + 1);
			if (oldStr.indexOf("Gauge:") != -1)
				oldStr = oldStr.substring(oldStr.indexOf(":") + 1);

			double newValue = getDoubleValue(newStr);
			double oldValue = getDoubleValue(oldStr);
			if (newValue >= 0 && oldValue >= 0) {
				diff = newValue - oldValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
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
					// Keys starting with "." are skipped; the rest become keys shared across the
					// column tables.
					if(!key.startsWith(".")){
						value = rhs[i];
						snmpResult.put(key, value);
					}					
				}
			}
		}catch (Exception ex) {
			logToErrorFile("Error :", "RSADataSourceTest error occured in getMeasures", ex.toString());
			ex.printStackTrace();
		}
		return snmpResult;
	}

	private double getDoubleValue(String str) {
		double value = -5;
		try {
			value = Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

}
