import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClusterHttpTest extends EgSnmpGenericTest {

	// Cluster specific enterprise MIB OIDs

	private static final String OID_clusterName = ".1.3.6.1.4.1.6213.2.4.2.5.1.2";
	private static final String OID_clusterIndex = ".1.3.6.1.4.1.6213.2.4.2.5.1.1";
	private static final String OID_clusterTable = ".1.3.6.1.4.1.6213.2.4.2.2";

	private static int numMeasures = 4;

	/**
	 * Function: ClusterHttpTest Parameter: String args[] Return: Constructor 1)
	 * Standard eG constructor call 2) Use SNMP v2 and report dynamic info
	 */
	public ClusterHttpTest(String args[]) {
		super(args);
		isSnmpV2 = true;
		setMeasureCount(numMeasures);
		isDynamicInfoTest = true;
	}

	// Variables
	private int numClusters;
	/**
	 * Clusters are rediscovered on the first run and then every 12th run; the runs in between
	 * reuse the names.
	 */
	private int discCount = 12;
	private int count = 0;
	/**
	 * Previous raw values, keyed by the full row OID, used for the differences of the next run.
	 */
	private Hashtable prevListenReqActiveMap = new Hashtable();
	private Hashtable prevTargetRespCode3xxMap = new Hashtable();
	private Hashtable prevTargetRespCode4xxMap = new Hashtable();
	private Hashtable prevTargetRespCode5xxMap = new Hashtable();
	private Hashtable indexToName = new Hashtable();

	/**
	 * Function:getValue() Parameter: i Return: double Purpose: 1) If the value
	 * is not a number, then return -5
	 */
	private double getValue(int i) {
		// -5 marks a value that did not parse.
		double d = -5;
		try {
			d = Double.parseDouble(rhs[i]);
		} catch (Exception e) {
		}// end of catch

		return d;
	}// end of getValue()

	/**
	 * Function: discoverClusters Parameter: None Returns : void Purpose: Maps
	 * each cluster index to its name
	 */
	private void discoverClusters() {

		// Replaced on every discovery, so clusters gone from the device drop out.
		indexToName = new Hashtable();

		// Get the cluster names running on this server
		if (!runSnmpCmdForOid(OID_clusterName)) {
			return;
		}
		if (rhs == null || rhs.length <= 0) {
			return;
		}

		for (int i = 0; i < rhs.length; i++) {

			// Quotes are blanked and the result trimmed so the name can serve as a descriptor.
			rhs[i] = rhs[i].replace('\"', ' ').trim();
			rhs[i] = rhs[i].replace('\'', ' ').trim();

			indexToName.put(lhs[i], rhs[i]);
		}// end of for

	}// end of discoverClusters()

	// compute measures
	public void computeMeasures(Hashtable params) {
		double clusterListenRequestsActiveCount = -5;
		double clusterTargetResponseCode3xxRate = -5;
		double clusterTargetResponseCode4xxRate = -5;
		double clusterTargetResponseCode5xxRate = -5;

		double ltListenRequestsActiveCount = -5;
		double ltTargetResponseCode3xxRate = -5;
		double ltTargetResponseCode4xxRate = -5;
		double ltTargetResponseCode5xxRate = -5;

		// Set to 1 when the respective values were found in the table
		int listenReqFound = 0;
		int respCode3xxFound = 0;
		int respCode4xxFound = 0;
		int respCode5xxFound = 0;

		Hashtable clusterListenRequestsActiveCountMap = new Hashtable();
		Hashtable clusterTargetResponseCode3xxMap = new Hashtable();
		Hashtable clusterTargetResponseCode4xxMap = new Hashtable();
		Hashtable clusterTargetResponseCode5xxMap = new Hashtable();

		// Rediscover the clusters every discCount runs
		if (count == 0) {
			discoverClusters();
		}
		count++;
		if (count == discCount) {
			count = 0;
		}

		// With no clusters all baselines are dropped, so a later discovery starts fresh instead of
		// differencing against old values.
		if (indexToName.size() == 0) {
			// No clusters found, so clear all previous maps
			prevListenReqActiveMap = new Hashtable();
			prevTargetRespCode3xxMap = new Hashtable();
			prevTargetRespCode4xxMap = new Hashtable();
			prevTargetRespCode5xxMap = new Hashtable();

			return;
		}

		// Get the request specific data and compute the differential values
		if (runSnmpCmdForOid(OID_clusterTable)) {

			for (int i = 0; i < lhs.length; i++) {

				// The last OID component is the cluster index. It is matched against the keys of
				// indexToName when reporting.
				int dotIndex = lhs[i].lastIndexOf('.');
				String idStr = "";
				if (dotIndex > 0)
					idStr = lhs[i].substring(dotIndex + 1, lhs[i].length());

				// Column 2 of the table. Columns 28, 30 and 31 follow for the 3xx, 4xx and 5xx
				// response codes.
				if (lhs[i].startsWith("1.2.")) {

					clusterListenRequestsActiveCount = getValue(i);
					listenReqFound = 1;

					double prevValue = -5;
					try {
						Double ltd = (Double) prevListenReqActiveMap
								.get(lhs[i]);
						if (ltd != null) {
							prevValue = ltd.doubleValue();
						}// end of if
					} catch (Exception e) {

					}

					// The reported value is the rise since the last run, e.g. 120 then 150 gives
					// 30. With no baseline, or a -5 baseline, it is not set. A drop, as after a
					// counter reset, gives -5.
					if (prevValue >= 0) {
						double diff = clusterListenRequestsActiveCount
								- prevValue;
						if (diff < 0) {
							ltListenRequestsActiveCount = -5;
						} else {
							ltListenRequestsActiveCount = diff;
						}// end of else
					}

					// Stored even when it is -5, so an unparsable value only suspends the
					// difference for one run.
					prevListenReqActiveMap.put(lhs[i], new Double(
							clusterListenRequestsActiveCount));

					// Store the measured information to the appropriate map
					Double ltd = new Double(ltListenRequestsActiveCount);
					clusterListenRequestsActiveCountMap.put(idStr, ltd);

				} else if (lhs[i].startsWith("1.28.")) {

					clusterTargetResponseCode3xxRate = getValue(i);
					respCode3xxFound = 1;

					double prevValue = -5;
					try {
						Double ltd = (Double) prevTargetRespCode3xxMap
								.get(lhs[i]);
						if (ltd != null) {
							prevValue = ltd.doubleValue();
						}// end of if
					} catch (Exception e) {

					}

					if (prevValue >= 0) {
						double diff = clusterTargetResponseCode3xxRate
								- prevValue;
						if (diff < 0) {
							ltTargetResponseCode3xxRate = -5;
						} else {
							ltTargetResponseCode3xxRate = diff;
						}// end of else
					}

					prevTargetRespCode3xxMap.put(lhs[i], new Double(
							clusterTargetResponseCode3xxRate));

					// Store the measured information to the appropriate map
					Double ltd = new Double(ltTargetResponseCode3xxRate);
					clusterTargetResponseCode3xxMap.put(idStr, ltd);

				} else if (lhs[i].startsWith("1.30.")) {

					clusterTargetResponseCode4xxRate = getValue(i);
					respCode4xxFound = 1;

					double prevValue = -5;
					try {
						Double ltd = (Double) prevTargetRespCode4xxMap
								.get(lhs[i]);
						if (ltd != null) {
							prevValue = ltd.doubleValue();
						}// end of if
					} catch (Exception e) {

					}

					if (prevValue >= 0) {
						double diff = clusterTargetResponseCode4xxRate
								- prevValue;
						if (diff < 0) {
							ltTargetResponseCode4xxRate = -5;
						} else {
							ltTargetResponseCode4xxRate = diff;
						}// end of else
					}

					prevTargetRespCode4xxMap.put(lhs[i], new Double(
							clusterTargetResponseCode4xxRate));

					// Store the measured information to the appropriate map
					Double ltd = new Double(ltTargetResponseCode4xxRate);
					clusterTargetResponseCode4xxMap.put(idStr, ltd);

				} else if (lhs[i].startsWith("1.31.")) {

					clusterTargetResponseCode5xxRate = getValue(i);
					respCode5xxFound = 1;

					double prevValue = -5;
					try {
						Double ltd = (Double) prevTargetRespCode5xxMap
								.get(lhs[i]);
						if (ltd != null) {
							prevValue = ltd.doubleValue();
						}// end of if
					} catch (Exception e) {

					}

					if (prevValue >= 0) {
						double diff = clusterTargetResponseCode5xxRate
								- prevValue;
						if (diff < 0) {
							ltTargetResponseCode5xxRate = -5;
						} else {
							ltTargetResponseCode5xxRate = diff;
						}// end of else
					}

					prevTargetRespCode5xxMap.put(lhs[i], new Double(
							clusterTargetResponseCode5xxRate));

					// Store the measured information to the appropriate map
					Double ltd = new Double(ltTargetResponseCode5xxRate);
					clusterTargetResponseCode5xxMap.put(idStr, ltd);

				}

			}// end of for

		}

		// Clear the previous values of the measures that were not found
		if (listenReqFound == 0) {
			prevListenReqActiveMap = new Hashtable();
		}
		if (respCode3xxFound == 0) {
			prevTargetRespCode3xxMap = new Hashtable();
		}
		if (respCode4xxFound == 0) {
			prevTargetRespCode4xxMap = new Hashtable();
		}
		if (respCode5xxFound == 0) {
			prevTargetRespCode5xxMap = new Hashtable();
		}

		// Report the measures for each respective cluster
		Enumeration e = indexToName.keys();

		while (e.hasMoreElements()) {

			String clusterIndex = (String) e.nextElement();
			String clusterName = (String) indexToName.get(clusterIndex);

			ArrayList valueList = new ArrayList();
			Double d = (Double) clusterListenRequestsActiveCountMap
					.get(clusterIndex);
			// A cluster without a row in this run reports -5 for that measure.
			if (d == null) {
				valueList.add(new Double(-5));
			} else {
				valueList.add(new Double(d.doubleValue()));
			}

			d = (Double) clusterTargetResponseCode3xxMap.get(clusterIndex);
			if (d == null) {
				valueList.add(new Double(-5));
			} else {
				valueList.add(new Double(d.doubleValue()));
			}

			d = (Double) clusterTargetResponseCode4xxMap.get(clusterIndex);
			if (d == null) {
				valueList.add(new Double(-5));
			} else {
				valueList.add(new Double(d.doubleValue()));
			}

			d = (Double) clusterTargetResponseCode5xxMap.get(clusterIndex);
			if (d == null) {
				valueList.add(new Double(-5));
			} else {
				valueList.add(new Double(d.doubleValue()));
			}

			// Four values in the declared order: active listen requests, then 3xx, 4xx and 5xx.
			addNewMeasure(clusterName, valueList);

		}// end of while

	}// end of computeMeasures()

	public static void main(String args[]) {
		ClusterHttpTest htTest = new ClusterHttpTest(args);
		// Runs once a second until the process is stopped.
		while (true) {
			Hashtable hashTab = new Hashtable();
			htTest.computeMeasures(hashTab);

			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}// end of while
	}
}
