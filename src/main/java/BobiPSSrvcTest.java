/*
 * Samples search-service attributes for each matching server and turns three cumulative counters
 * into per-interval rates by comparing them with the sample kept from the previous call. prevHash
 * carries that sample between calls, so rates only appear on later calls to the same instance. The
 * first call reports only availability and indexing state, with the rates left at -5. main makes
 * three dry-run calls five seconds apart to reach the rate path.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiPSSrvcTest extends BobiBase {

	/**
	 * Attribute tables from the last query that returned data, keyed by server name; it stays
	 * empty until the first such call finishes.
	 */
	public Hashtable prevHash = new Hashtable();
	private static final int PLATFORM_SEARCH_SERVICE_MEASURE_COUNT = 5;
	private static final String SERVER_TYPE = "aps";

	private static final String SERVICE_AVAILBANLITY = "Service Available";
	private static final String INDEX_RUNNING = "Indexing Running";
	private static final String SUCCESSFULTRACTION = "Number of Successful Extraction Attempts since the Service Start";
	private static final String FAILEDTRACTION = "Number of failed extraction attempts since the service start";
	private static final String DOCUMENT_INDEXED = "Number of Documents Indexed";
	private static final ArrayList attrArrayList;

	static {

		attrArrayList = new ArrayList();

		attrArrayList.add(SERVICE_AVAILBANLITY);
		attrArrayList.add(INDEX_RUNNING);
		attrArrayList.add(SUCCESSFULTRACTION);
		attrArrayList.add(FAILEDTRACTION);
		attrArrayList.add(DOCUMENT_INDEXED);

	}

	public BobiPSSrvcTest(String[] args) {
		super(args);
		setMeasureCount(PLATFORM_SEARCH_SERVICE_MEASURE_COUNT);
		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable params, boolean dryRun) {

		ArrayList measuresArrayList = new ArrayList();
		Hashtable prevHashTable= null;
		Double serviceAvailability = NaDbl;
		Double indexingRunning = NaDbl;
		double successfulExtrationRate = -5;
		double failedTractionRate = -5;
		double documentIndexedRate = -5;
		
		printOut("Node name :" + nodeName);

		String query = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + query);

		Hashtable infoHash = getAttrs(query, attrArrayList);

		if ((infoHash == null) || (infoHash.size() == 0) || (infoHash.isEmpty() == true)) {
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
			return;
		}
		
		Enumeration enumerator = infoHash.keys();

		while (enumerator.hasMoreElements()) {
			measuresArrayList = new ArrayList();
			String keyStr = (String) enumerator.nextElement();
			printOut("Info  :" + keyStr);
			// The params argument is overwritten with this server's attribute table, so the table
			// the caller passed is never read.
			params = (Hashtable) infoHash.get(keyStr);
			// If an attribute is absent these casts yield null, and that null is added to the row
			// unchanged.
			serviceAvailability = (Double) params.get(SERVICE_AVAILBANLITY);
			indexingRunning = (Double) params.get(INDEX_RUNNING);
			
			// This block is skipped on the first call, so every server reports -5 for all three
			// rates then.
			if (prevHash != null && prevHash.size() > 0 && prevHash.isEmpty() != true) {
				// A server with no previous sample, such as one newly returned, gets no row in
				// this call, but it is still stored through prevHash for the next call.
				prevHashTable = (Hashtable) prevHash.get(keyStr);

				// rates need a previous sample of this server
				if ((prevHashTable == null) || (prevHashTable.size() == 0) || (prevHashTable.isEmpty() == true)
						|| (params == null) || (params.size() == 0) || (params.isEmpty() == true))
					continue;
				
				double currSuccessfulExtration = getHashtableData(params,SUCCESSFULTRACTION);
				double prevSuccessfulExtration = getHashtableData(prevHashTable,SUCCESSFULTRACTION);
				
				double currFailedExtration = getHashtableData(params,FAILEDTRACTION);
				double prevFailedExtration = getHashtableData(prevHashTable,FAILEDTRACTION);
				
				double currDocumentIndexed = getHashtableData(params,DOCUMENT_INDEXED);
				double prevDocumentIndexed = getHashtableData(prevHashTable,DOCUMENT_INDEXED);
				
				double successfulExtration = currSuccessfulExtration - prevSuccessfulExtration;
				double failedTraction = currFailedExtration - prevFailedExtration;
				double documentIndexed = currDocumentIndexed - prevDocumentIndexed;

				// Dry runs divide by 1, so each rate equals the raw counter difference.
				if (dryRun)
					timeSinceLastTest = 1;

				if (debug) {
					printOut("currSuccessfulExtration  :" + currSuccessfulExtration);
					printOut("prevSuccessfulExtration  :" + prevSuccessfulExtration);
					printOut("currFailedExtration  :" + currFailedExtration);
					printOut("prevFailedExtration  :" + prevFailedExtration);
					printOut("currDocumentIndexed  :" + currDocumentIndexed);
					printOut("prevDocumentIndexed  :" + prevDocumentIndexed);
					
					printOut("successfulExtration :" + successfulExtration);
					printOut("failedExtration  :" + failedTraction);
					printOut("documentIndexed   :" + documentIndexed);
				}
				
				// Each rate is the counter change divided by timeSinceLastTest, rounded to two
				// places: 150 now against 100 before over 25 gives 2.0.
				successfulExtrationRate = roundDouble(successfulExtration / timeSinceLastTest, 2);
				failedTractionRate = roundDouble(failedTraction / timeSinceLastTest, 2);
				documentIndexedRate = roundDouble(documentIndexed / timeSinceLastTest, 2);

				if (dryRun || debug) {
					printOut("documentIndexed Rate  :" + documentIndexedRate);
					printOut("failedExtrationRate   :" + failedTractionRate);
					printOut("documentIndexedRate   :" + documentIndexedRate);
				}
				
			}

			measuresArrayList.add(serviceAvailability);
			measuresArrayList.add(indexingRunning);
			measuresArrayList.add(new Double(successfulExtrationRate));
			measuresArrayList.add(new Double(failedTractionRate));
			measuresArrayList.add(new Double(documentIndexedRate));
			printOut("Info :" + keyStr + "  MeasureArrayList  :" + measuresArrayList);
			if (!dryRun)
				addNewMeasure(keyStr, measuresArrayList);
			// Resets the values so the next server starts from the defaults; the rates are only
			// recomputed when that server has a previous sample.
			serviceAvailability = NaDbl;
			indexingRunning = NaDbl;
			
			successfulExtrationRate = -5;
			failedTractionRate = -5;
			documentIndexedRate = -5;
		}

		// This line is not reached when the query returned nothing, so an empty poll keeps the
		// older sample.
		prevHash = infoHash;
		return;

	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, false);
	}

	public static void main(String args[]) {

		BobiPSSrvcTest srvt = new BobiPSSrvcTest(args);
		//empty hashTable
		Hashtable testHashTable = new Hashtable();
		int count = 0;
		int sample_limit = 3;

		// Three calls five seconds apart, so the second and third calls have a previous sample to
		// compute rates from.
		while (count++ < sample_limit) {
			srvt.debugComputeMeasures(testHashTable, true);
			try {

				Thread.sleep(5000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

}
