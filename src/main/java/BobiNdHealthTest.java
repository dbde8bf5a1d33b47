/*
 * Reads the health state from the topology data for this node and records it as a single measure
 * for each entry returned. computeMeasures runs debugComputeMeasures with dryRun false so that
 * values go to addNewMeasure. main uses dryRun true, which only prints them.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiNdHealthTest extends BobiBase {

	private static final int NODE_HEALTH_STATUS_MEASURE_COUNT = 1;

	private static final String TOPOLOGY_TYPE = "EnterpriseNodes";

  /**
   * Holds a single attribute, so each row has one value, which matches
   * NODE_HEALTH_STATUS_MEASURE_COUNT.
   */
  private static final ArrayList attrArrayList;
    
	static {

		attrArrayList = new ArrayList();

	  attrArrayList.add("Health State");
			
	}

	public BobiNdHealthTest(String[] args) {
		super(args);
		setMeasureCount(NODE_HEALTH_STATUS_MEASURE_COUNT);
	}

	public void debugComputeMeasures(Hashtable params, boolean dryRun) {

		ArrayList measuresArrayList = null;
		Hashtable hashTable = null;

		printOut("Node name :" + nodeName);

		String query = "Topology:name=" + nodeName + ",type=" + TOPOLOGY_TYPE;

		printOut("Query Filter :" + query);

		Hashtable infoHash = getAttrs(query, attrArrayList);

		if ((infoHash == null) || (infoHash.size() == 0) || (infoHash.isEmpty() == true)) {
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
			return;
		}

		// Measure for each available service.
		Enumeration enumerator = infoHash.keys();
		while (enumerator.hasMoreElements()) {
			String keyStr = (String) enumerator.nextElement();
			hashTable = (Hashtable) infoHash.get(keyStr);
			measuresArrayList = new ArrayList();
			printOut("Info :" + keyStr);
			for (int i = 0; i < attrArrayList.size(); i++) {
				String valStr = (String) attrArrayList.get(i);
				double val = -5;
				try {
					// Negative readings are folded into the same -5 as missing or non-Double
					// values, so a reading of -1 and an absent attribute are recorded identically.
					val = ((Double) hashTable.get(valStr)).doubleValue();
					if (val < 0)
						val = -5;
				} catch (Exception ex) {
					val = -5;
				}
				measuresArrayList.add(new Double(val));
			}

			// The row is added without the entry key, so when several entries come back each one
			// is passed as an unkeyed row.
			if (!dryRun)
				addNewMeasure(measuresArrayList);
			printOut("Info  :" + keyStr
					+ "  ,Measure ArrayList  :" + measuresArrayList);

		}

		return;
	}	

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, false);
	}

    
	public static void main(String args[]) {
		BobiNdHealthTest headTest = new BobiNdHealthTest(args);

		//empty hashtable
		Hashtable testHashTable = new Hashtable();

		headTest.debugComputeMeasures(testHashTable, true);
	}
	
}
