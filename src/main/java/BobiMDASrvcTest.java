/*
 * Reads three attribute values for each server matched by a filter built from this node's name and
 * SERVER_TYPE, and records one row of measures per server. debugComputeMeasures does the work.
 * computeMeasures calls it with dryRun false so that rows reach addNewMeasure, while main calls it
 * with dryRun true so that rows are only printed.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiMDASrvcTest extends BobiBase {

	private static final int MDA_SERVICE_MEASURE_COUNT = 3;
	private static final String SERVER_TYPE = "aps";

	/**
	 * These names are both the attributes requested from getAttrs and the keys read back for each
	 * server, so their order is the order of the three measures.
	 */
	private static final ArrayList attrArrayList;

	static {

		attrArrayList = new ArrayList();

		attrArrayList.add("Session Count");
		attrArrayList.add("Cube Count");
		attrArrayList.add("Query Count");
	}
	
	public BobiMDASrvcTest(String args[]) {
		super(args);
		setMeasureCount(MDA_SERVICE_MEASURE_COUNT);
		isDynamicInfoTest = true;
	}
	
	public void debugComputeMeasures(Hashtable params, boolean dryRun) {

		ArrayList measuresArrayList = null;
		Hashtable hashTable = null;

		printOut("Node name :" + nodeName);

		String query = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;

		printOut("Query Filter :" + query);

		Hashtable infoHash = getAttrs(query, attrArrayList);

		if ((infoHash == null) || (infoHash.size() == 0) || (infoHash.isEmpty() == true)) {

			logToErrorFile("WARNING", reportingName + ":" + entity, "Attributes data hashtable value is null");
			return;
		}

		// Measure for each available service.
		Enumeration enumerator = infoHash.keys();
		while (enumerator.hasMoreElements()) {
			String keyStr = (String) enumerator.nextElement();
			hashTable = (Hashtable) infoHash.get(keyStr);
			// A new list for each server keeps rows separate; each row holds exactly one value per
			// entry of attrArrayList.
			measuresArrayList = new ArrayList();
			printOut("Info :" + keyStr);
			for (int i = 0; i < attrArrayList.size(); i++) {
				String valStr = (String) attrArrayList.get(i);
				double val = -5;
				// A missing attribute raises a NullPointerException and a non-Double value raises
				// a ClassCastException; both are caught and leave the -5 sentinel.
				try {
					val = ((Double) hashTable.get(valStr)).doubleValue();
				} catch (Exception ex) {
					val = -5;
				}
				measuresArrayList.add(new Double(val));
			}

			if (!dryRun)
				addNewMeasure(keyStr, measuresArrayList);
			printOut("Info  :" + keyStr + "  ,Measure ArrayList  :" + measuresArrayList);

		}

		return;
	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, false);
	}	
	
	
	public static void main(String args[]) {

		BobiMDASrvcTest srvt = new BobiMDASrvcTest(args);
		//empty hashTable
		Hashtable testHashTable = new Hashtable();

		srvt.debugComputeMeasures(testHashTable, true);

	}

}
