/*
 * Polls report application servers matching this node's name and type and produces nine measures
 * per server. Most are current states and counts read directly, and two are document and
 * agent-thread rates derived from counter differences against the previous call's sample in
 * prevHash. Servers with a health state below 2 also get their PID, or "-" when it is missing,
 * stored in rptAppServerHealthStHT, which grows across calls until freeTest replaces it. main
 * makes three dry runs five seconds apart.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BobiRptApSvrTest extends BobiBase {

	public Hashtable prevHash = new Hashtable();

	/**
	 * Keyed by server name, each value is a one-element list holding the PID text; entries are
	 * only added or overwritten here.
	 */
	public Hashtable rptAppServerHealthStHT = new Hashtable();

	private static final int REPORT_APPLICATION_SERVER_MEASURE_COUNT = 9;
	private static final String SERVER_TYPE = "rptappserver";

	private static final String HEALTH_STATE = "Health State";
	private static final String SERVER_RUNNING_RATE = "Server Running State";
	private static final String SERVER_ENABLED_STATE = "Server Enabled State";
	private static final String BUSY_SERVER_THREADS = "Busy Server Threads";
	private static final String AUDITING_EVENTS_IN_QUEUE = "Current Number of Auditing Events in the Queue";
	private static final String CURRENT_DOCUMENT = "metric_currentdoccount";
	private static final String TOTAL_DOCUMENT = "metric_totaldoccount";
	private static final String CURR_AGENT_THREAD_COUNT = "metric_currentagentthreadcount";

	private static final String TOTAL_AGENT_THREAD_COUNT = "metric_totalagentthreadcount";
	/**
	 * PID is requested only to fill the PID column, not as a measure, which is why ten attributes
	 * are requested for nine measures.
	 */
	private static final String PID = "PID";

  private static final ArrayList attrArrayList;
	static {
		attrArrayList = new ArrayList();
		attrArrayList.add(HEALTH_STATE);
		attrArrayList.add(SERVER_RUNNING_RATE);
		attrArrayList.add(SERVER_ENABLED_STATE);
		attrArrayList.add(BUSY_SERVER_THREADS);
		attrArrayList.add(AUDITING_EVENTS_IN_QUEUE);
		attrArrayList.add(CURRENT_DOCUMENT);
		attrArrayList.add(TOTAL_DOCUMENT);
		attrArrayList.add(CURR_AGENT_THREAD_COUNT);
		attrArrayList.add(TOTAL_AGENT_THREAD_COUNT);
		attrArrayList.add(PID);
	}

	public BobiRptApSvrTest(String[] args) {
		super(args);
		setMeasureCount(REPORT_APPLICATION_SERVER_MEASURE_COUNT);
		isDynamicInfoTest = true;
	}

	public void debugComputeMeasures(Hashtable params, boolean dryRun) {
		ArrayList measuresArrayList = new ArrayList();
		Hashtable prevHashTable =null;
		double healthState = -5;
		double serverRunningState = -5;
		double serverEnabledState = -5;
		double busyServerThreads = -5;
		double auditingEventsInQueue = -5;
		double docsProcessingRate = -5;
		double threadsProcessingRate = -5;

		double connectedAgents =-5;
		double currentDocCount =-5;

		printOut("Node name :" + nodeName);

		String query = "Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut("Query Filter :" + query);
		Hashtable infoHash = getAttrs(query, attrArrayList);


		if ((infoHash == null) || (infoHash.size() == 0)
				|| (infoHash.isEmpty() == true)){
			logToErrorFile("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
			return;
		}

		Enumeration enumerator = infoHash.keys();

		while (enumerator.hasMoreElements()) {
			measuresArrayList = new ArrayList();
			String keyStr = (String) enumerator.nextElement();
			printOut("Info  :" + keyStr);
			Hashtable hashTable = (Hashtable) infoHash.get(keyStr);

			// Negative health readings become -5, which also makes those servers qualify for the
			// PID column below.
			healthState = getHashtableData(hashTable,HEALTH_STATE);
			if(healthState < 0)
				healthState = -5;
			serverRunningState = getHashtableData(hashTable,SERVER_RUNNING_RATE);
			serverRunningState = getServerRunningState(serverRunningState);
			serverEnabledState = getHashtableData(hashTable,SERVER_ENABLED_STATE);
			busyServerThreads = getHashtableData(hashTable,BUSY_SERVER_THREADS);
			auditingEventsInQueue = getHashtableData(hashTable,AUDITING_EVENTS_IN_QUEUE);
			currentDocCount = getHashtableData(hashTable,CURRENT_DOCUMENT);
			connectedAgents = getHashtableData(hashTable,CURR_AGENT_THREAD_COUNT);


			if (prevHash != null && prevHash.size() > 0 && prevHash.isEmpty() != true) {
				// A server with no previous sample gets neither a row nor a PID entry in this
				// call, but it is kept through prevHash for the next call.
				prevHashTable = (Hashtable) prevHash.get(keyStr);
				// rates need a previous sample of this server
				if ((prevHashTable == null) || (prevHashTable.size() == 0)
						|| (prevHashTable.isEmpty() == true)
						|| (hashTable == null) || (hashTable.size() == 0) || (hashTable
								.isEmpty() == true))
					continue;

				// In dry runs the divisor is 1, so rates equal the raw differences.
				if (dryRun)
					timeSinceLastTest = 1;

				double currTotalDoc = getHashtableData(hashTable,TOTAL_DOCUMENT);
				double prevTotalDoc = getHashtableData(prevHashTable,TOTAL_DOCUMENT);

				double currTotalAgtCount = getHashtableData(hashTable,TOTAL_AGENT_THREAD_COUNT);
				double prevTotalAgtCount = getHashtableData(prevHashTable,TOTAL_AGENT_THREAD_COUNT);

				double docsProcessing = currTotalDoc - prevTotalDoc;
				// A drop in the cumulative total, such as 400 now after 440 before, is reported as
				// -5 rather than as a negative rate. Otherwise 500 now against 440 before over 30
				// gives 2.0, and the agent-thread total follows the same rule.
				if (docsProcessing < 0) {
					docsProcessing = -5;
					docsProcessingRate = -5;
				} else
					docsProcessingRate = roundDouble(docsProcessing
							/ timeSinceLastTest, 2);
				
				double threadsProcessing = currTotalAgtCount - prevTotalAgtCount;
				if (threadsProcessing < 0) {
					threadsProcessing = -5;
					threadsProcessingRate = -5;
				} else
					threadsProcessingRate = roundDouble(threadsProcessing
							/ timeSinceLastTest, 2);
				

				if (dryRun || debug) {

					printOut("currDocsProcessing  :" + currTotalDoc);
					printOut("prevDocsProcessing  :" + prevTotalDoc);
					printOut("currThreadsProcessing  :" + currTotalAgtCount);
					printOut("prevThreadsProcessing  :" + prevTotalAgtCount);
					printOut("docsProcessing  :" + docsProcessing);
					printOut("threadsProcessing :" + threadsProcessing);
					printOut("docsProcessingRate :" + docsProcessingRate);
					printOut("threadsProcessingRate :" + threadsProcessingRate);
					
				}
			}

			// The nine values go in this order; on a call with no previous sample, both rates stay
			// -5.
			measuresArrayList.add(new Double(healthState));
			measuresArrayList.add(new Double(serverRunningState));
			measuresArrayList.add(new Double(serverEnabledState));
			measuresArrayList.add(new Double(busyServerThreads));
			measuresArrayList.add(new Double(auditingEventsInQueue));
			measuresArrayList.add(new Double(currentDocCount));
			measuresArrayList.add(new Double(docsProcessingRate));
			measuresArrayList.add(new Double(connectedAgents));
			measuresArrayList.add(new Double(threadsProcessingRate));

			String columns = null;

			// The threshold of 2 includes the -5 sentinel, so servers with an unreadable health
			// state also get a PID entry.
			if (healthState <2) {
				double pid = getHashtableData(hashTable,PID);
				if(pid<0){
					columns="-";
				}else{
					// This concatenates a double, so a PID of 1234 is stored as "1234.0".
					columns = "" +pid;
				}
			}

			// A null here means the health state was 2 or higher; no entry is written, and any
			// older entry for this server stays in place.
			if (columns != null && columns.trim().length() > 0) {
				ArrayList rptAppSrvDDArrayList = new ArrayList();
				rptAppSrvDDArrayList.add(columns);
				rptAppServerHealthStHT.put(keyStr, rptAppSrvDDArrayList);
				printOut("Info  :" + keyStr + "  ,DD ArrayList  :" + rptAppSrvDDArrayList);
			}

			printOut("Info :" + keyStr + "  MeasureArrayList  :"	+ measuresArrayList);
			if (!dryRun)
				addNewMeasure(keyStr, measuresArrayList);

			//Resetting the declared variable to default value at end of iteration
			healthState = -5;
			serverRunningState = -5;
			serverEnabledState = -5;
			busyServerThreads = -5;
			auditingEventsInQueue = -5;
			currentDocCount =-5;
			// This reset matters for the two rates, because the other values are reassigned at the
			// top of each iteration, but the rates are only recomputed when a previous sample
			// exists.
			docsProcessingRate = -5;
			connectedAgents =-5;
			threadsProcessingRate = -5;
		}
		// This line is skipped on the early return, so an empty poll keeps the older sample.
		prevHash = infoHash;
		return;

	}

	/**
	 * Starts a new, empty PID table; nothing else clears old entries.
	 */
	public void freeTest() {
		rptAppServerHealthStHT = new Hashtable();
	}

	public void computeMeasures(Hashtable params){
		debugComputeMeasures(params, false);
	}

	public static void main(String args[]) {

		BobiRptApSvrTest srvt = new BobiRptApSvrTest(args);
		Hashtable hashTable = new Hashtable();
		int count = 0;
		int sample_limit = 3;

		// Three dry runs five seconds apart; only the second and third can produce rates.
		while (count++ < sample_limit) {

			srvt.debugComputeMeasures(hashTable, true);
			try {

				Thread.sleep(5000);

			} catch (InterruptedException e) {
				e.printStackTrace();
		}

	  }
	}
}
