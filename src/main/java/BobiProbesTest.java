/*
 * Reads execution time and pass result for each probe matched by a filter built from this node's
 * name, and records them as one two-value row per probe. Probe names are sorted first, so rows and
 * printed output come out in a stable order. computeMeasures sends rows to addNewMeasure, while
 * main does one dry run that only prints.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class BobiProbesTest extends BobiBase {

	private static final int PROBES_MEASURE_COUNT = 2;
	private static final ArrayList attrArrayList = new ArrayList();
	/**
	 * This two-value row of NaDbl is used for any probe whose attribute table is null; the same
	 * list object is passed for every such probe.
	 */
	private static final ArrayList defaultMeasuresList;

	static {

		attrArrayList.add("executiontime");
		attrArrayList.add("passed");
		defaultMeasuresList = new ArrayList();
		defaultMeasuresList.add(NaDbl);
		defaultMeasuresList.add(NaDbl);
	}

	public BobiProbesTest(String[] args) {
		super(args);
		setMeasureCount(PROBES_MEASURE_COUNT);
	}


	public void debugComputeMeasures(Hashtable params, boolean dryRun) {
		
    ArrayList measuresList = null;
    Double executionTime = null;
    Double result = null;

		printOut("Node name :" + nodeName);

		String query = "Probes:name=" + nodeName + "*,type=*";

		printOut("Query Filter : " + query);

		Hashtable hashTable = getAttrs(query, attrArrayList);

		if ((hashTable == null) || (hashTable.size() == 0) || hashTable.isEmpty()) {
			printOut("Attributes data hashtable value is null or empty");
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null or empty");
			return;
		}
		
		// Sorting a copy of the keys gives a fixed order that Hashtable enumeration does not.
		List keyList = new ArrayList(hashTable.keySet());
		Collections.sort(keyList);
		for(int i=0; i< keyList.size() ; i++){
			
			String probeName = (String)keyList.get(i);
			Hashtable probeHT = (Hashtable) hashTable.get(probeName);
		
			if ((probeHT != null)){
				printOut("Measure name  :" + probeName);
				measuresList = new ArrayList();
				executionTime = (Double) probeHT.get("executiontime");
				// Only positive times are converted, so 2500 becomes 2.5, while null, zero or
				// negative values are stored unchanged.
				if(executionTime != null && executionTime.doubleValue() > 0){
					executionTime = new Double(executionTime.doubleValue() / 1000); //milliseconds to seconds
				}
				// The result is stored as read, so a missing "passed" attribute adds null to the
				// row.
				result = (Double) probeHT.get("passed");
				measuresList.add(executionTime);
				measuresList.add(result);
			
				if (!dryRun)
					addNewMeasure(probeName, measuresList);
				printOut("Info  :" + probeName + " Measure ArrayList  :" + measuresList);
		  }
		  else{
        if (!dryRun)
				   addNewMeasure(probeName, defaultMeasuresList);
			  printOut("Info  :" + probeName + " default Measures ArrayList  :" + defaultMeasuresList);
		  }	  
		}
				
		return;
	}	

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, false);
	}

	
	public static void main(String args[]) {

		BobiProbesTest boProbesTest = new BobiProbesTest(args);
		Hashtable testHashTable = new Hashtable();
		boProbesTest.debugComputeMeasures(testHashTable, true);
	
	}
}
