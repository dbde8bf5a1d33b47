/*
 * Polls a SAP instance's work process table through SOAP operations and turns each row into
 * per-type measure lists, such as Dialog, Background and Update, for reporting. computeMeasures
 * drives each cycle. collectMeasures resets overallmeasureHash and refreshes configured counts
 * from profile parameters. It then parses the ABAPGetWPTable rows through doCpuCalc, doDumpsCalc
 * and updateMeasureHash, derives dynamic, reserved and percent measures, and adds queue figures
 * from GetQueueStatistic. freeTest rebuilds the drill-down tables every cycle, while prevCpuValues
 * and prevDumpValues survive between cycles, so CPU and dump figures are deltas from the previous
 * call. Results leave through addNewMeasure, once per work process type.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapGetWPTableTest extends SapControlBase {

	/**
	 * SOAP operation whose response collectMeasures parses; GetQueueStatistics declares its own
	 * local operation name and does not use this one.
	 */
	private static String operation = "ABAPGetWPTable";

	/**
	 * Element names handed to parseXML. collectMeasures reads the tokens back in exactly this
	 * order and stops at rows whose token count differs from this size, so adding or reordering
	 * entries means changing the nextToken sequence there too.
	 */
	protected static ArrayList elemList = new ArrayList();

	/**
	 * Maps the raw type code found in responses to the description used as key in
	 * overallmeasureHash and in every drill-down table. A row whose code is missing here makes
	 * collectMeasures fail the whole cycle.
	 */
	static Hashtable typInfo = new Hashtable();

	/**
	 * Drill-down tables keyed by type description, each holding the matching rows as args strings,
	 * or as split lists for dumps and CPU; freeTest replaces all of them at the start of every
	 * collection.
	 */
	public Hashtable onHoldDDHashtable = new Hashtable();

	public Hashtable stoppedDDHashtable = new Hashtable();

	public Hashtable totalDumpsDDHashtable = new Hashtable();

	public Hashtable cpuDDHashtable = new Hashtable();

	public Hashtable runningDDHashtable = new Hashtable();

	public Hashtable privmodeDDHashtable = new Hashtable();
	
	public Hashtable longRunningDDHashtable = new Hashtable(); 
	
	/**
	 * Long-running cutoffs in minutes keyed by raw type code (DIA, BTC and so on), filled once in
	 * the constructor and compared against each row's elapsed minutes.
	 */
	public Hashtable cutoffTbl = new Hashtable();

	/**
	 * Last cumulative CPU seconds per "type_number" key. freeTest does not clear it, so it carries
	 * over between collections and lets doCpuCalc report a delta.
	 */
	Hashtable prevCpuValues = new Hashtable();

	/**
	 * Last cumulative dump count per "type_number" key, kept across collections like prevCpuValues
	 * so doDumpsCalc can return new dumps only.
	 */
	Hashtable prevDumpValues = new Hashtable();

	/**
	 * Running sum of this collection's CPU percents per raw type code; freeTest resets it before
	 * each parse.
	 */
	Hashtable cpuTable = new Hashtable();

	/**
	 * Running sum of this collection's new dumps per raw type code; freeTest resets it before each
	 * parse.
	 */
	Hashtable dumpsTable = new Hashtable();

	/**
	 * Scratch total reused by doDumpsCalc; updateMeasureHash declares its own local of the same
	 * name, which shadows this field.
	 */
	private double totalProcCount = 0;

	/**
	 * Scratch total reused by doCpuCalc while it adds to cpuTable.
	 */
	private double tot_CPUBusy = 0.0;

	/**
	 * Measure lists keyed by type description and indexed by the positional constants below.
	 * collectMeasures rebuilds it at the start of every cycle, and computeMeasures may replace it
	 * with the 'not available' table.
	 */
	Hashtable overallmeasureHash = new Hashtable();

	/**
	 * Every type maps to the same NAMeasList instance, so a list taken from this table is shared
	 * by all types and must not be changed in place.
	 */
	public static final Hashtable NAMeasTbl = new Hashtable();

	public static final ArrayList NAMeasList = new ArrayList();

	/**
	 * Replacement list for a type that reported no work process; every type that receives it
	 * shares this one instance.
	 */
	public static final ArrayList WPNAMeasList = new ArrayList();

	/**
	 * Holds measureCount zeros once the constructor runs; collectMeasures copies it per type as
	 * the starting measure list.
	 */
	ArrayList defaultList = new ArrayList();

	// Special hashtable to remember if the parameter value queries for the specific
	// (server+port) have been fired once.
	private static Hashtable ht_getParamTimestamp = new Hashtable();

	//Positional Integers
	protected static int WAIT_COUNT = 0;

	/**
	 * These indexes run from 0 to 23 and address every measure list; MEAS_CNT must equal their
	 * count because the static block sizes the 'not available' lists from it.
	 */
	protected static int WAIT_PERCENT = 1;

	protected static int HOLD_COUNT = 2;

	protected static int HOLD_PERCENT = 3;

	protected static int PRIV_COUNT = 4;

	protected static int PRIV_PERCENT = 5;

	protected static int RUN_COUNT = 6;

	protected static int STOP_COUNT = 7;

	protected static int TOTAL_COUNT = 8;

	protected static int DUMPS_COUNT = 9;

	protected static int CPU_PERCENT = 10;

	protected static int WAIT_REQ = 11;

	protected static int QUEUE = 12;

	protected static int LONGRUN_COUNT = 13;

	/**
	 * Capacity a type may use right now; it is the denominator of the final wait, hold and priv
	 * percentages in collectMeasures.
	 */
	protected static int CURR_ALLOWED = 14;

	/**
	 * Configured count from the profile parameters, set by populateProfileParams and subtracted
	 * when working out dynamic use.
	 */
	protected static int TOTAL_CONFIG = 15;

	protected static int USED_DYN = 16;

	protected static int FREE_DYN = 17;

	protected static int RESERVED = 18;

	protected static int USED_DYN_OTHER = 19;

	protected static int TOT_DYN = 20;

	protected static int MAX_CREATABLE = 21;

	protected static int CONF_FREE = 22;

	/**
	 * Free slots a type could still take from the dynamic pool, plus the standby reserved ones for
	 * Dialog.
	 */
	protected static int DYNRES_FREE = 23;

	//Profile parameter variables
	private int PP_NUM_DIA = 0;

	/**
	 * Configured counts read by populateProfileParams. Each is 0 for a DEFAULT value and -1 when
	 * the value cannot be parsed, and each stays 0 until the first population.
	 */
	private int PP_NUM_BTC = 0;

	private int PP_NUM_ENQ = 0;

	private int PP_NUM_UP = 0;

	private int PP_NUM_UP2 = 0;

	private int PP_NUM_SPO = 0;

	private int PP_NUM_RES = 0;

	/**
	 * Maximum number of work processes. When the parameter is DEFAULT it is derived as the sum of
	 * the other counts plus 5.
	 */
	private int PP_NUM_MAX = 0;

	/**
	 * Number of dynamic work processes, recomputed by populateProfileParams; it is 5 only until
	 * that first runs.
	 */
	private int NUM_DYNAMIC = 5;

	/**
	 * Highest count each type can reach. Dialog and the update types include the dynamic pool, and
	 * Dialog also includes the reserved processes.
	 */
	private int MAX_NUM_DIA = 0;

	private int MAX_NUM_BTC = 0;

	private int MAX_NUM_ENQ = 0;

	private int MAX_NUM_UP = 0;

	private int MAX_NUM_UP2 = 0;

	private int MAX_NUM_SPO = 0;

	/**
	 * Standby rows seen in the current collection. It is reset before parsing and later both
	 * credited to Dialog's free count and subtracted from PP_NUM_RES.
	 */
	private int numFreeReserved = 0;

	//Profile parameter query frequency, set in the constructor.
	private double profileParamRefreshMillis = 1000 * 60 * 60;

	// COUNT of Measures
	private static int MEAS_CNT = 24;

	/**
	 * reportingName:portNo key into the static timestamp table, so instances for the same server
	 * and port share one entry.
	 */
	String thisInst = null;

	//Default map for infoType type to infoMapping string.
	static {
		// NOWP rows are filed under the Dispatcher description; every other code maps to the
		// matching process type.
		typInfo.put("BTC", "Background");
		typInfo.put("DIA", "Dialog");
		typInfo.put("ENQ", "Enqueue");
		typInfo.put("NOWP", "Dispatcher");
		typInfo.put("SPO", "Spool");
		typInfo.put("UP2", "Update 2");
		typInfo.put("UPD", "Update");

		// Order matters: it fixes the token positions collectMeasures reads.
		elemList.add("No");
		elemList.add("Typ");
		elemList.add("Pid");
		elemList.add("Status");
		elemList.add("Reason");
		elemList.add("Start");
		elemList.add("Err");
		elemList.add("Sem");
		elemList.add("cpu");
		elemList.add("time");
		elemList.add("Program");
		elemList.add("client");
		elemList.add("user");
		elemList.add("action");
		elemList.add("table");

		//Predefined values for default 'not available' measure counts for each of the mapped info types.
		//NAMeasList holds -1 for every measure; WPNAMeasList holds -5, except 0 for TOTAL_CONFIG.
		for (int i = 0; i < MEAS_CNT; i++)
			NAMeasList.add(new Double(-1));

		// The -5 list is what a type with no work process reports, as opposed to -1 for a failed
		// collection.
		for (int i = 0; i < MEAS_CNT; i++)
			WPNAMeasList.add(new Double(-5));

		WPNAMeasList.set(TOTAL_CONFIG, new Double(0));

		// Not available has put against any work process type.
		NAMeasTbl.put("Background", NAMeasList);
		NAMeasTbl.put("Dialog", NAMeasList);
		NAMeasTbl.put("Enqueue", NAMeasList);
		NAMeasTbl.put("Spool", NAMeasList);
		NAMeasTbl.put("Update 2", NAMeasList);
		NAMeasTbl.put("Update", NAMeasList);
		NAMeasTbl.put("Dispatcher", NAMeasList);
	}

	/**
	 * Constructor for AsAbapGetWPTableTest
	 * 
	 * @param args     The string arguments passed on to SapControlBase
	 */
	public AsAbapGetWPTableTest(String[] args) {
		// measureCount, reportingName and portNo are read only after super returns, so nothing
		// that uses them may move above this call.
		super(args);
		// defaultList gets one zero per measure, which makes every fresh list pass the size check
		// in updateMeasureHash.
		for (int i = 0; i < measureCount; i++)
			defaultList.add(new Double(0));

		thisInst = reportingName + ":" + portNo;
		setMeasureCount(measureCount);

		// Cutoffs are stored in minutes. The BTC parameter is given in hours and multiplied by 60,
		// so a value of 2 becomes 120 minutes. Its default of 1440.0 is not scaled and already
		// means 24 hours.
		parseAndUpdateCutoff("Long_running_DIA_step(mins)", "DIA", new Double(10.0), 1);
		parseAndUpdateCutoff("Long_running_BGD_step(hrs)", "BTC", new Double(1440.0), 60);
		parseAndUpdateCutoff("Long_running_ENQ_step(mins)", "ENQ", new Double(60.0), 1);
		parseAndUpdateCutoff("Long_running_SPO_step(mins)", "SPO", new Double(5.0), 1);
		parseAndUpdateCutoff("Long_running_UPD_step(mins)", "UPD", new Double(5.0), 1);
		parseAndUpdateCutoff("Long_running_UP2_step(mins)", "UP2", new Double(5.0), 1);

		// A missing or unparseable value falls back to 60 minutes. For example, "30" gives 30 × 60
		// × 1000 = 1,800,000 ms.
		String fire_refresh = getValueForParam("Parameter query frequency(mins)");
		double minutes = 0.0d;
		if (fire_refresh == null)
			minutes = 60;
		else {
			try {
				minutes = Double.parseDouble(fire_refresh);
			}
			catch (Exception e) {
				printOut("Error parsing parameter value " + fire_refresh
						+ " for 'Parameter query frequency(mins)' : " + e.toString());
				logToErrorFile("Error", reportingName + ":" + entity, "Error parsing parameter value "
						+ fire_refresh + " for 'Parameter query frequency(mins)' : " + e.toString());
				minutes = 60;
			}
		}
		//In millis
		profileParamRefreshMillis = (minutes * 60 * 1000);
		printOut("profileParamRefreshMins = " + minutes + " and profileParamRefreshMillis = "
				+ profileParamRefreshMillis);
	}

	/**
	 * Reads one cutoff parameter, multiplies it by multiple and stores it in cutoffTbl under
	 * infoType. A missing or unparseable value stores defaultVal unscaled, so defaults must
	 * already be in minutes. Example: "0.5" with multiple 60 stores 30.0.
	 */
	void parseAndUpdateCutoff(final String param, String infoType, Double defaultVal, int multiple)
	{
		String timeVal = null;
		Double val = null;
		timeVal = getValueForParam(param);
		if (timeVal == null) {
			printOut("Warning : Value missing for cutoff param " + param + ". using default "
					+ defaultVal);
			logToErrorFile("WARNING", entity, "Warning : Value missing for cutoff param  " + param
					+ ". using default " + defaultVal);
			cutoffTbl.put(infoType, defaultVal);
			return;
		}

		double dd = 0.0;
		try {
			dd = Double.parseDouble(timeVal);
			val = new Double(dd * multiple);
			printOut("Got cutoff value " + val.toString() + " for param " + param);
			cutoffTbl.put(infoType, val);
		}
		catch (Exception e) {
			printOut("ERROR : Error parsing long running cutoff value " + timeVal + " for param "
					+ param + ". using default " + defaultVal);
			logToErrorFile("ERROR", entity, "ERROR : Error parsing long running cutoff value " + timeVal
					+ " for param " + param + ". using default " + defaultVal);
			cutoffTbl.put(infoType, defaultVal);
			return;
		}
	}

	/**
	 * Computes measures, falling back to 'not available' values if the collection fails.
	 *
	 * @param portDetailsHash  Not used
	 */
	public void computeMeasures(Hashtable params) {
		// On false, overallmeasureHash may be half built, so it is replaced wholesale by a shallow
		// copy of NAMeasTbl. Every type then points at the one NAMeasList whose values are all -1.
		boolean success = collectMeasures();
		//Set the default values for the parameters, if not available from the operation.
		if (!success) {

			//If one of the operations fail its better to set the default measures forall the work process Types.
			//-1 will be set as the each and every measure value.
			overallmeasureHash = new Hashtable(NAMeasTbl);
		}

		//Replace the measures of work process types without any work process by the 'not available' list.
		Enumeration keys = overallmeasureHash.keys();
		// A TOTAL_COUNT of 0 means no row of that type arrived in this cycle. After a failure
		// TOTAL_COUNT is -1, so the 'not available' lists stay as they are. A Dispatcher list
		// replaced by GetQueueStatistics holds -5 and is kept too.
		ArrayList temp = null;
		while (keys.hasMoreElements()) {
			// info is not declared in this class. It is the inherited field, and it holds the type
			// description currently being handled.
			info = (String) keys.nextElement();
			temp = (ArrayList) overallmeasureHash.get(info);
			if (((Double) temp.get(TOTAL_COUNT)).doubleValue() == 0.0) {
				printOut("Debug : Setting 0 meas for unavailable work process info " + info);
				overallmeasureHash.put(info, WPNAMeasList);
			}
		}

		printMeasures();
		printOut("overall meas hash " + overallmeasureHash + " success " + success);
		// Each type's list goes out through addNewMeasure with info set to that type's
		// description.
		for (Enumeration wpTypes = overallmeasureHash.keys(); wpTypes.hasMoreElements();)
		{
			info = (String) wpTypes.nextElement();
			addNewMeasure(info, (ArrayList) overallmeasureHash.get(info));
		}
	}

	/**
	 * Reads the work process profile parameters and derives the dynamic pool and per-type maxima.
	 * Example: DIA 10, BTC 3, ENQ 1, SPO 1, UP 2, UP2 1, RES 1 and a DEFAULT max give a max of 19
	 * + 5 = 24, a dynamic pool of 5, and maxima of 16 for DIA, 7 for UPD and 6 for UP2.
	 */
	private void populateProfileParams() {
		printOut("populating profile parameters");

		PP_NUM_DIA = getParamVal("rdisp/wp_no_dia");

		PP_NUM_BTC = getParamVal("rdisp/wp_no_btc");

		PP_NUM_ENQ = getParamVal("rdisp/wp_no_enq");

		PP_NUM_SPO = getParamVal("rdisp/wp_no_spo");

		PP_NUM_UP = getParamVal("rdisp/wp_no_vb");

		PP_NUM_UP2 = getParamVal("rdisp/wp_no_vb2");

		PP_NUM_RES = getParamVal("rdisp/wp_no_restricted");

		PP_NUM_MAX = getParamVal("rdisp/wp_max_no");
		// A max of 0, meaning DEFAULT, is replaced by the sum of the other counts plus 5, which
		// makes NUM_DYNAMIC exactly 5 in that case. A -1 from a failed parse enters these sums
		// unchanged.
		if (PP_NUM_MAX == 0) {
			PP_NUM_MAX = PP_NUM_DIA + PP_NUM_BTC + PP_NUM_ENQ + PP_NUM_SPO + PP_NUM_UP + PP_NUM_UP2
					+ PP_NUM_RES + 5;
			printOut("Configured Params : num max has 'default' value. Calculated value " + PP_NUM_MAX);
		}
		printOut("Configured Params:  " + "Dia = " + PP_NUM_DIA + "," + "Btc = " + PP_NUM_BTC + ","
				+ "Enq = " + PP_NUM_ENQ + "," + "Spo = " + PP_NUM_SPO + "," + "Up = " + PP_NUM_UP + ","
				+ "Up2 = " + PP_NUM_UP2 + "," + "Res = " + PP_NUM_RES + "," + "MAX = " + PP_NUM_MAX);

		//Compute the number of dynamic processes.
		NUM_DYNAMIC = PP_NUM_MAX - PP_NUM_DIA - PP_NUM_BTC - PP_NUM_ENQ - PP_NUM_SPO - PP_NUM_UP
				- PP_NUM_UP2 - PP_NUM_RES;
		printOut("Derived param : Num Dynamic = " + NUM_DYNAMIC);
		//Initialize the maximum counts per work process type.
		//Dia now has dynamic Ids also.
		MAX_NUM_DIA = PP_NUM_DIA + PP_NUM_RES + NUM_DYNAMIC;

		// Background, Enqueue and Spool are fixed at their configured counts and never draw on the
		// dynamic pool.
		MAX_NUM_BTC = PP_NUM_BTC;

		MAX_NUM_ENQ = PP_NUM_ENQ;

		MAX_NUM_UP = PP_NUM_UP + NUM_DYNAMIC;

		MAX_NUM_UP2 = PP_NUM_UP2 + NUM_DYNAMIC;

		MAX_NUM_SPO = PP_NUM_SPO;

		//Update the available work processes and Total work processes.
		//Set the MAX_CREATABLE and TOTAL_CONFIG for all the measures.
		ArrayList temp = null;
		// These writes go into the lists that collectMeasures has just created. This method must
		// therefore run after those puts and before the rows are parsed, because TOTAL_CONFIG set
		// here is what the used-dynamic computation subtracts later.
		temp = (ArrayList) overallmeasureHash.get("Dialog");
		if (temp != null) {
			temp.set(MAX_CREATABLE, new Double(MAX_NUM_DIA));
			// Set total number of work processes
			temp.set(TOTAL_CONFIG, new Double(PP_NUM_DIA));
			temp.set(TOT_DYN, new Double(NUM_DYNAMIC));
			temp.set(RESERVED, new Double(PP_NUM_RES));
		}

		temp = (ArrayList) overallmeasureHash.get("Background");
		if (temp != null) {
			temp.set(MAX_CREATABLE, new Double(MAX_NUM_BTC));
			// Set total number of work processes
			temp.set(TOTAL_CONFIG, new Double(PP_NUM_BTC));
			// Fixed types get NaDbl for their dynamic and reserved columns and a CURR_ALLOWED
			// equal to their configured count; collectMeasures later sets the dynamic columns to
			// NaDbl again.
			temp.set(TOT_DYN, SapControlBase.NaDbl);
			temp.set(RESERVED, SapControlBase.NaDbl);

			//Set the default values
			temp.set(CURR_ALLOWED, new Double(PP_NUM_BTC));
		}

		temp = (ArrayList) overallmeasureHash.get("Enqueue");
		if (temp != null) {
			temp.set(MAX_CREATABLE, new Double(MAX_NUM_ENQ));
			// Set total number of work processes
			temp.set(TOTAL_CONFIG, new Double(PP_NUM_ENQ));
			temp.set(TOT_DYN, SapControlBase.NaDbl);
			temp.set(RESERVED, SapControlBase.NaDbl);

			//Set the default values
			temp.set(CURR_ALLOWED, new Double(PP_NUM_ENQ));
		}

		temp = (ArrayList) overallmeasureHash.get("Spool");
		if (temp != null) {
			temp.set(MAX_CREATABLE, new Double(MAX_NUM_SPO));
			// Set total number of work processes
			temp.set(TOTAL_CONFIG, new Double(PP_NUM_SPO));
			temp.set(TOT_DYN, SapControlBase.NaDbl);
			temp.set(RESERVED, SapControlBase.NaDbl);

			//Set the default values
			temp.set(CURR_ALLOWED, new Double(PP_NUM_SPO));
		}

		temp = (ArrayList) overallmeasureHash.get("Update");
		if (temp != null) {
			temp.set(MAX_CREATABLE, new Double(MAX_NUM_UP));
			// Set total number of work processes
			temp.set(TOTAL_CONFIG, new Double(PP_NUM_UP));
			temp.set(TOT_DYN, new Double(NUM_DYNAMIC));
			temp.set(RESERVED, SapControlBase.NaDbl);
		}

		temp = (ArrayList) overallmeasureHash.get("Update 2");
		if (temp != null) {
			temp.set(MAX_CREATABLE, new Double(MAX_NUM_UP2));
			// Set total number of work processes
			temp.set(TOTAL_CONFIG, new Double(PP_NUM_UP2));
			temp.set(TOT_DYN, new Double(NUM_DYNAMIC));
			temp.set(RESERVED, SapControlBase.NaDbl);
		}
		// The timestamp stored below sits in a static table keyed by thisInst, so it is shared by
		// every instance for the same server and port.
		printOut("After populating max allowed and total_config, jco3 Measure Hashtable = ");
		printOut(overallmeasureHash.toString());
		//Store the put time.
		ht_getParamTimestamp.put(thisInst, new Long(System.currentTimeMillis()));
		return;
	}

	/**
	 * Get the value of parameter as an int, 0 for 'DEFAULT', -1 if missing or not a number.
	 */
	int getParamVal(String name)
	{
		String val = null;
		int ival = 0;
		val = getParamValue(name);
		if (val != null && val.equalsIgnoreCase("DEFAULT"))
			return ival;

		// A null from getParamValue also ends at -1 through the parse failure path, like any
		// non-numeric text.
		try {
			ival = Integer.parseInt(val);
		}
		catch (Exception e) {
			printOut("Exception while parsing value for parameter " + name + ", with value " + val);
			logToErrorFile("ERROR", entity + ":" + reportingName, "Exception while parsing value for parameter "
					+ name + ", with value " + val);
			return -1;
		}
		return ival;
	}

	/**
	 * Queries the work process table and computes the measures per work process type.
	 *
	 * @return true if the measures were collected
	 */
	public boolean collectMeasures() {
		// Fresh zero lists for every type each cycle mean counts from the previous collection
		// never carry over. populateProfileParams below relies on these entries existing.
		overallmeasureHash.put("Dialog", new ArrayList(defaultList));
		overallmeasureHash.put("Background", new ArrayList(defaultList));
		overallmeasureHash.put("Enqueue", new ArrayList(defaultList));
		overallmeasureHash.put("Dispatcher", new ArrayList(defaultList));
		overallmeasureHash.put("Spool", new ArrayList(defaultList));
		overallmeasureHash.put("Update 2", new ArrayList(defaultList));
		overallmeasureHash.put("Update", new ArrayList(defaultList));
		int totalObjectsInHashtable1 = 0;
		String info = "";
		String proc_No = "";
		String infoType = "";
		String status = "";
		String reason = "";
		String start = "";
		String err = "";
		//Curresponds to sem in response for abapgetwptable.
		String dpId = "";
		String pid = "";
		String elapTime = "";
		String cpuTime = "";
		String user = "";
		String action = "";
		String table_name = "";

		String clientLog = "";
		// Clear out dump and cpu and semaphore hashmap
		freeTest();
		//Reset the standby count for this collection.
		numFreeReserved = 0;

		//Check for profile parameter values, added for server restarts.
		boolean fireProf = true;
		// Time of the last profile parameter read for this server and port, taken from the shared
		// static table.
		Long getTimeStamp = (Long) ht_getParamTimestamp.get(thisInst);
		if (getTimeStamp == null)
			fireProf = true;
		else {
			//Check for profile parameter value update.
			if ((System.currentTimeMillis() - getTimeStamp) > profileParamRefreshMillis)
				fireProf = true;
		}

		if (fireProf)
			populateProfileParams();

		try {
			//Get the table with the required elements in the elements table by parsing the SOAP response.
			String wpTable = invokeOperation(getSoapRequest(operation), operation, wsdlUrl, os_user, os_pass);
			// An empty response, a SOAP fault, or a body lacking the Pid and Typ element names
			// each end the cycle with false, which sends computeMeasures to the 'not available'
			// values.
			if (wpTable == null || (wpTable.trim().length() == 0)) {
				printOut("Error AsabapGetWPTableTest : cannot get soap response from invokeOperation()");
				logToErrorFile("Error", entity, "AsabapGetWPTableTest : cannot get soap response from invokeOperation()");
				return false;
			}
			if (wpTable.indexOf("faultcode") >= 0 || wpTable.indexOf("faultstring") >= 0) {
				String fltMsg = getFaultMessage(wpTable);
				printOut("Error AsabapGetWPTableTest fault : " + fltMsg);
				logToErrorFile("ERROR", entity, "Error AsabapGetWPTableTest fault : " + fltMsg);
				return false;
			}
			else if (wpTable.indexOf("Pid") < 0 || (wpTable.indexOf("Typ") < 0)) {
				printOut("Error AsabapGetWPTableTest : " + wpTable);
				logToErrorFile("Error", entity, " AsabapGetWPTableTest : " + wpTable);
				return false;
			}
			printOut("Got response");
			// Each entry of stat is one work process row, joined with delimiter and split again
			// below.
			ArrayList stat = parseXML(elemList, wpTable, delimiter);
			for (int i = 0; i < stat.size(); i++) {
				boolean longRunning = false;
				// StringTokenizer skips empty fields, so a row with an empty element yields fewer
				// tokens than elemList and fails the check below. The break stops reading further
				// rows, but the cycle still goes on to the derived measures with the rows already
				// counted.
				StringTokenizer tokenizerObj1 = new StringTokenizer(stat.get(i).toString(), delimiter);
				totalObjectsInHashtable1 = tokenizerObj1.countTokens();

				if (totalObjectsInHashtable1 != elemList.size()) {
					printOut("Error : No of tokens are lessthan elements required at : " + stat.get(i));
					logToErrorFile("Error", entity, " No of tokens are lessthan elements required at : "
							+ stat.get(i));
					break;
				}

				// Tokens are taken by position in elemList order. info is No, proc_No is Pid, dpId
				// is Sem, cpuTime is cpu, elapTime is time, clientLog is Program, and pid is
				// client.
				info = tokenizerObj1.nextToken();
				infoType = tokenizerObj1.nextToken();
				proc_No = tokenizerObj1.nextToken();
				status = tokenizerObj1.nextToken();
				reason = tokenizerObj1.nextToken();
				start = tokenizerObj1.nextToken();
				err = tokenizerObj1.nextToken();
				dpId = tokenizerObj1.nextToken();
				cpuTime = tokenizerObj1.nextToken();
				elapTime = tokenizerObj1.nextToken();
				clientLog = tokenizerObj1.nextToken();
				pid = tokenizerObj1.nextToken();
				user = tokenizerObj1.nextToken();
				action = tokenizerObj1.nextToken();
				table_name = tokenizerObj1.nextToken();

				double elapsedMinutes = 0.0;
				// The time element is treated as seconds, so 900 gives 15.0 minutes, which meets
				// the default 10-minute DIA cutoff. A "-", empty or unparseable value counts as 0.
				if (elapTime == null || elapTime.length() == 0 || elapTime.equals("-"))
					elapsedMinutes = 0.0;
				else {
					//Elapsed time is reported in seconds.
					try {
						elapsedMinutes = Double.parseDouble(elapTime) / 60;
					}
					catch (Exception e) {
						printOut("Error while parsing elapsed time " + elapTime + " for work process " + infoType
								+ "_" + info + " : " + e.toString());
						logToErrorFile("ERROR", entity, "Error while parsing elapsed time " + elapTime + " for " +
								"work process " + infoType + "_" + info + " : " + e.toString());
						elapsedMinutes = 0.0;
					}
				}

				printOut("DEEP_DEBUG: Got elapsed time " + elapsedMinutes + " minutes ( " + elapsedMinutes
						* 60 + " seconds) for info " + infoType + "_" + info);
				// A type without a cutoff entry is never long running. The comparison is >=, so a
				// value exactly at the cutoff counts as long running.
				Double rep = (Double) cutoffTbl.get(infoType);
				if (rep != null && elapsedMinutes >= rep.doubleValue()) {
					//Long running step.
					longRunning = true;
					printOut("DEEP_DEBUG: Got long running process " + infoType + "_" + info
							+ " with elapsed minutes " + elapsedMinutes);
				}

				double cpu = 0.0;
				// Call cpu calculation for every process.
				cpu = doCpuCalc(infoType, info, cpuTime);
				double dumps = 0.0;
				// Calculate the dumps.
				dumps = doDumpsCalc(infoType, info, err);
				// update the hashtable
				String args1 = proc_No + fieldSep + new Double(cpu) + fieldSep + new Double(dumps) + fieldSep
						+ user + fieldSep + clientLog + fieldSep + action + fieldSep + table_name + fieldSep
						+ elapsedMinutes;

				// args1 joins proc_No, cpu, dumps, user, clientLog, action, table_name and
				// elapsedMinutes with fieldSep, putting cpu in field 1 and dumps in field 2 for
				// the sorted drill-downs. A type code absent from typInfo aborts the whole cycle
				// with false.
				if (overallmeasureHash.get(typInfo.get(infoType)) == null) {
					printOut("Error : " + entity + " Predefined Type does not "
							+ "contain the current Type = " + infoType
							+ " Predefined Types are = " + typInfo);
					logToErrorFile("Error", entity, " Predefined Type does not "
							+ "contain the current Type = " + infoType
							+ " Predefined Types are = " + typInfo);
					return false;
				}

				// The boolean result is not checked here, so a false return only leaves that row
				// out of the counts.
				updateMeasureHash((ArrayList) overallmeasureHash.get(typInfo.get(infoType)), infoType,
						status, reason, args1, cpu, dumps, longRunning);
			}
			//Used reserved work processes
			double used_res_processes = PP_NUM_RES - numFreeReserved;

			//Consider the num_reserved - free_reserved as the total number of used_reserved.
			printOut("Used reserved processes = " + used_res_processes);

			// Used reserved processes are PP_NUM_RES minus the standby rows. With 1 reserved
			// process and 1 standby row, the result is 0.
			double free_dyn_processes = 0;
			double used_dyn_processes = 0;

			ArrayList temp = null;

			//Populate the USED_DYN,FREE_DYN and Reserved values.
			//Enqueue.
			temp = (ArrayList) overallmeasureHash.get("Enqueue");
			// The Enqueue, Spool and Background lists always exist here because they were put at
			// the start of this method. This holds even if a row failed to update them.
			temp.set(USED_DYN, SapControlBase.NaDbl);
			temp.set(FREE_DYN, SapControlBase.NaDbl);
			temp.set(RESERVED, SapControlBase.NaDbl);
			temp.set(USED_DYN_OTHER, SapControlBase.NaDbl);
			//Spool
			temp = (ArrayList) overallmeasureHash.get("Spool");
			temp.set(USED_DYN, SapControlBase.NaDbl);
			temp.set(FREE_DYN, SapControlBase.NaDbl);
			temp.set(RESERVED, SapControlBase.NaDbl);
			temp.set(USED_DYN_OTHER, SapControlBase.NaDbl);

			//Background
			temp = (ArrayList) overallmeasureHash.get("Background");
			temp.set(USED_DYN, SapControlBase.NaDbl);
			temp.set(FREE_DYN, SapControlBase.NaDbl);
			temp.set(RESERVED, SapControlBase.NaDbl);
			temp.set(USED_DYN_OTHER, SapControlBase.NaDbl);

			//Dialog
			temp = (ArrayList) overallmeasureHash.get("Dialog");
			if (temp != null) {
				Double dTotCount = (Double) temp.get(TOTAL_COUNT);
				Double dTotConfig = (Double) temp.get(TOTAL_CONFIG);
				temp.set(CURR_ALLOWED, dTotCount);

				// Dialog rows beyond the reserved and configured counts are dynamic: 13 rows with
				// RES 1 and a config of 10 give 2. A negative result is stored as it is, but only
				// positive values add to used_dyn_processes.
				double new_dia_used_dyn = dTotCount.doubleValue() - PP_NUM_RES - dTotConfig.doubleValue();

				if (new_dia_used_dyn > 0) {
					printOut("Used dialog dynamic = " + new_dia_used_dyn);
					used_dyn_processes += new_dia_used_dyn;
				}

				temp.set(USED_DYN, new Double(new_dia_used_dyn));
				temp.set(FREE_DYN, SapControlBase.zeroDbl);
			}
			//Update
			temp = (ArrayList) overallmeasureHash.get("Update");
			if (temp != null) {
				Double tcnt = (Double) temp.get(TOTAL_COUNT);
				Double tcnf = (Double) temp.get(TOTAL_CONFIG);
				// Update types have no reserved share, so every row above the configured count is
				// taken from the dynamic pool.
				double new_dia_used_dyn = tcnt.doubleValue() - tcnf.doubleValue();
				if (new_dia_used_dyn > 0) {
					printOut("Used Update dynamic = " + new_dia_used_dyn);
					used_dyn_processes += new_dia_used_dyn;
				}
				temp.set(CURR_ALLOWED, tcnt);
				temp.set(USED_DYN, new Double(new_dia_used_dyn));
				temp.set(FREE_DYN, SapControlBase.zeroDbl);
			}

			//Update 2
			temp = (ArrayList) overallmeasureHash.get("Update 2");
			if (temp != null) {
				Double tcnt = (Double) temp.get(TOTAL_COUNT);
				Double tcnf = (Double) temp.get(TOTAL_CONFIG);
				double new_dia_used_dyn = tcnt.doubleValue() - tcnf.doubleValue();
				if (new_dia_used_dyn > 0) {
					printOut("Used Update2 dynamic = " + new_dia_used_dyn);
					used_dyn_processes += new_dia_used_dyn;
				}
				temp.set(CURR_ALLOWED, tcnt);
				temp.set(USED_DYN, new Double(new_dia_used_dyn));
				temp.set(FREE_DYN, SapControlBase.zeroDbl);
			}
			printOut("Total used dynamic processes = " + used_dyn_processes);

			// Free dynamic slots are the pool minus every slot in use: a pool of 5 with 2 used
			// leaves 3. At zero or below nothing is redistributed, and CURR_ALLOWED stays at each
			// type's row count.
			free_dyn_processes = NUM_DYNAMIC - used_dyn_processes;

			printOut("Total free dynamic processes = " + free_dyn_processes);

			//Distribute the dynamic processes to the free_dynamic counts as needed.
			if (free_dyn_processes > 0) {
				//First set the values for reserved processes and dynamic processes.
				//Dialog
				temp = (ArrayList) overallmeasureHash.get("Dialog");
				if (temp != null) {
					Double free_dia = (Double) temp.get(WAIT_COUNT);
					// Free dynamic slots are credited to the WAIT_COUNT of every type that can use
					// them, and Dialog also gets the standby reserved ones. The same free slots
					// therefore count as free for Dialog, Update and Update 2 at once. Example:
					// Dialog WAIT 4, 1 standby and 3 free dynamic give 8, with DYNRES_FREE 4.
					double new_free_dia = free_dia.doubleValue() + numFreeReserved
							+ free_dyn_processes;
					temp.set(DYNRES_FREE, new Double(numFreeReserved + free_dyn_processes));
					printOut("Increasing free DIA work processes from " + free_dia.toString() + " to "
							+ new_free_dia);
					temp.set(WAIT_COUNT, new Double(new_free_dia));
					temp.set(FREE_DYN, new Double(free_dyn_processes));
					double used_dyn = ((Double) temp.get(USED_DYN)).doubleValue();
					// Pool slots that are neither free nor used by this type are attributed to
					// other types: 5 − 3 − 2 = 0 in the example.
					double used_dyn_other = NUM_DYNAMIC - free_dyn_processes - used_dyn;
					//Dynamic processes used by others.
					temp.set(USED_DYN_OTHER, new Double(used_dyn_other));
					//Recalculate the current allowed.
					double total_config = ((Double) temp.get(TOTAL_CONFIG)).doubleValue();
					// CURR_ALLOWED becomes the capacity this type could reach now: 10 + 2 + 3 + 1
					// = 16 in the example. The update types below leave out the reserved count.
					double curr_allowed = total_config + used_dyn + free_dyn_processes + PP_NUM_RES;
					printOut("currAllowed = " + curr_allowed);
					temp.set(CURR_ALLOWED, new Double(curr_allowed));
				}

				//Update
				temp = (ArrayList) overallmeasureHash.get("Update");

				if (temp != null) {
					Double free_upd = (Double) temp.get(WAIT_COUNT);
					temp.set(DYNRES_FREE, new Double(free_dyn_processes));
					double new_free_upd = free_upd.doubleValue() + free_dyn_processes;

					printOut("Increasing free UPD work processes from " + free_upd.toString() + " to "
							+ new_free_upd);

					temp.set(WAIT_COUNT, new Double(new_free_upd));
					temp.set(FREE_DYN, new Double(free_dyn_processes));
					double used_dyn = ((Double) temp.get(USED_DYN)).doubleValue();
					double used_dyn_other = NUM_DYNAMIC - free_dyn_processes - used_dyn;
					temp.set(USED_DYN_OTHER, new Double(used_dyn_other));
					//Recalculate the current allowed.
					double total_config = ((Double) temp.get(TOTAL_CONFIG)).doubleValue();
					double curr_allowed = total_config + used_dyn + free_dyn_processes;
					temp.set(CURR_ALLOWED, new Double(curr_allowed));
				}
				//Update 2
				temp = (ArrayList) overallmeasureHash.get("Update 2");
				if (temp != null) {
					Double free_upd2 = (Double) temp.get(WAIT_COUNT);
					temp.set(DYNRES_FREE, new Double(free_dyn_processes));
					double new_free_upd2 = free_upd2.doubleValue() + free_dyn_processes;
					printOut("Increasing free UP2 work processes from " + free_upd2.toString() + " to "
							+ new_free_upd2);
					temp.set(WAIT_COUNT, new Double(new_free_upd2));
					temp.set(FREE_DYN, new Double(free_dyn_processes));
					double used_dyn = ((Double) temp.get(USED_DYN)).doubleValue();
					double used_dyn_other = NUM_DYNAMIC - free_dyn_processes - used_dyn;
					temp.set(USED_DYN_OTHER, new Double(used_dyn_other));
					//Recalculate the current allowed.
					double total_config = ((Double) temp.get(TOTAL_CONFIG)).doubleValue();
					double curr_allowed = total_config + used_dyn + free_dyn_processes;
					temp.set(CURR_ALLOWED, new Double(curr_allowed));
				}
				//Spool
				temp = (ArrayList) overallmeasureHash.get("Spool");
				// Fixed types take no dynamic slots, so their DYNRES_FREE is NaDbl. When no slots
				// are free, DYNRES_FREE keeps its zero default for every type.
				if (temp != null)
					temp.set(DYNRES_FREE, SapControlBase.NaDbl);
				//Backgrund
				temp = (ArrayList) overallmeasureHash.get("Background");
				if (temp != null)
					temp.set(DYNRES_FREE, SapControlBase.NaDbl);
				//Enqueue
				temp = (ArrayList) overallmeasureHash.get("Enqueue");
				if (temp != null)
					temp.set(DYNRES_FREE, SapControlBase.NaDbl);
			}
			//Calculate the percent measures for each work process type.
			Enumeration keysOverall = overallmeasureHash.keys();
			ArrayList listMeas = null;
			double wait_count = 0;
			double wait_percent = 0;
			double priv_count = 0;
			double priv_percent = 0;
			double hold_count = 0;
			double hold_percent = 0;

			String sName = "";
			while (keysOverall.hasMoreElements()) {
				sName = (String) keysOverall.nextElement();
				listMeas = (ArrayList) overallmeasureHash.get(sName);

				// These percentages overwrite the interim ones from updateMeasureHash, which were
				// based on TOTAL_COUNT. A list whose CURR_ALLOWED equals NaDbl keeps the interim
				// figures, and a non-positive CURR_ALLOWED gives 0. Example: 8 waiting of 16
				// allowed gives 50.0.
				double curr_allowed = ((Double) listMeas.get(CURR_ALLOWED)).doubleValue();
				printOut("processing mappedInfo " + sName + ". curr allowed = " + curr_allowed);
				if (curr_allowed == SapControlBase.NaDbl.doubleValue()) {
					//Not available, continue;
					continue;
				}
				//Calculate and set the percent measures.
				wait_count = ((Double) listMeas.get(WAIT_COUNT)).doubleValue();
				if (curr_allowed > 0)
					wait_percent = (wait_count / curr_allowed) * 100;
				else
					wait_percent = 0;
				listMeas.set(WAIT_PERCENT, new Double(wait_percent));

				priv_count = ((Double) listMeas.get(PRIV_COUNT)).doubleValue();
				if (curr_allowed > 0)
					priv_percent = (priv_count / curr_allowed) * 100;
				else
					priv_percent = 0;
				listMeas.set(PRIV_PERCENT, new Double(priv_percent));

				hold_count = ((Double) listMeas.get(HOLD_COUNT)).doubleValue();
				if (curr_allowed > 0)
					hold_percent = (hold_count / curr_allowed) * 100;
				else
					hold_percent = 0;
				listMeas.set(HOLD_PERCENT, new Double(hold_percent));
			}

			// debug
			printOut("Previous Dump values : " + prevDumpValues);
			printOut("Previous CPU values : " + prevCpuValues);

			printOut("onHoldDDHashtable :" + onHoldDDHashtable);
			printOut("stoppedDDHashtable  :" + stoppedDDHashtable);
			printOut("totalDumpsDDHashtable   :" + totalDumpsDDHashtable);
			printOut("cpuDDHashtable  :" + cpuDDHashtable);
			printOut("longRunningDDHashtable  :" + longRunningDDHashtable);

			// A GetQueueStatistics failure fails the whole cycle even though the work process
			// measures are complete by now.
			printOut("End of collect work process measures only : overallmeasureHash = "
					+ overallmeasureHash);
			//'Queue' statistics and html for w process types.
			if (!GetQueueStatistics(overallmeasureHash))
				return false;
			printOut("overall measur eHash ==>" + this.getMeasureHashtable());
			printOut("totalDumps DD Hashtable ==>" + this.totalDumpsDDHashtable);
			printOut("runningDDHashtable ==>" + this.runningDDHashtable);
			printOut("onHoldDDHashtable ==>" + this.onHoldDDHashtable);
			printOut("stoppedDDHashtable ==>" + this.stoppedDDHashtable);
			printOut("cpuDDHashtable ==>" + this.cpuDDHashtable);
			printOut("privmodeDDHashtable ==>" + this.privmodeDDHashtable);
			printOut("longRunningDDHashtable ==>" + this.longRunningDDHashtable);
		}
		catch (Exception excep) {
			// Any exception while parsing or computing ends the cycle with false, so
			// computeMeasures falls back to the 'not available' values.
			printOut("ERROR : Exception " + entity + ":" + excep.getMessage().toString());
			logToErrorFile("ERROR", entity, "Exception : " + excep.getMessage().toString());
			return false;
		}
		printOut("overallmeasureHash 4: " + overallmeasureHash);
		return true;
	}

	/**
	 * Responsible for handling results for each infoType.
	 * @param value       The measure list of the work process type
	 * @param infoType    The work process type
	 * @param status      Status of the infoType,indicates the state of work process
	 * @param mode        Tells if the work process is privileged or not
	 * @param args        Input String which contains details of a specific info
	 * @param cpu         CPU percent of the work process
	 * @param dumps       New dumps of the work process
	 * @param longRunning Whether the work process runs longer than the cutoff
	 */
	public boolean updateMeasureHash(ArrayList value, String infoType, String status, String mode,
			String args, double cpu, double dumps, boolean longRunning)
	{
		// value is the live list from overallmeasureHash and is changed in place. The put at the
		// end stores the same object again, and each status adds to its counter and drill-down
		// table.
		double waitCount = 0;
		String value_str = "";
		double hold_to_run_procCount = 0;
		double stopCount = 0;
		double runningCount = 0;
		ArrayList temp_list = new ArrayList();
		//Verify for the predefined work process type.
		if (typInfo.get(infoType) == null) {
			printOut("ERROR : " + entity + ": The Info " + infoType
					+ " is not available in predefined Infos table " + typInfo);
			logToErrorFile("ERROR ", entity, ": The Info " + infoType
					+ " is not available in predefined Infos table " + typInfo);
			return false;
		}
		//Verify if arraylist has the valid current measureCount.
		if (value.size() != measureCount) {
			printOut("ERROR : " + entity + ": The measure list for info " + infoType
					+ " having less no of measures " + value);
			logToErrorFile("ERROR", entity, " The measure list for info " + infoType
					+ " having less no of measures " + value);
			return false;
		}

		String infoMapping = (typInfo.get(infoType)).toString();

		// Fetch the Total Count to the ArrayList Object
		double totalCount = Double.parseDouble(value.get(TOTAL_COUNT).toString());
		// TOTAL_COUNT counts every row of this type whatever its status, so it is at least 1 when
		// calcPercentMeasure divides by it below.
		value.set(TOTAL_COUNT, new Double(totalCount + 1));

		// CONF_FREE mirrors WAIT_COUNT only at this point, because the later dynamic
		// redistribution raises WAIT_COUNT but not CONF_FREE.
		if (status.equalsIgnoreCase("wait")) {
			waitCount = (Double) value.get(WAIT_COUNT);
			waitCount = waitCount + 1.0;
			value.set(WAIT_COUNT, new Double(waitCount));
			//Default set free.
			value.set(CONF_FREE, new Double(waitCount));
		}

		//Calculate the percent
		double percent_count = 0.0;
		// This is an interim percent against the rows seen so far; collectMeasures recalculates it
		// against CURR_ALLOWED once all rows are in.
		percent_count = calcPercentMeasure(value, infoType, WAIT_COUNT);
		value.set(WAIT_PERCENT, new Double(percent_count));

		if (status.equalsIgnoreCase("run")) {
			runningCount = (Double) value.get(RUN_COUNT);
			runningCount++;
			value.set(RUN_COUNT, new Double(runningCount));
			//Populate the runningDDHashtable
			value_str = infoMapping;
			temp_list = (ArrayList) runningDDHashtable.get(value_str);
			if (temp_list == null) {
				//Key does not exist.
				temp_list = new ArrayList();
				runningDDHashtable.put(value_str, temp_list);
			}
			temp_list.add(args);
		}
		// Rows with status "new" are counted as running and go into the same drill-down list as
		// running rows.
		if (status.equalsIgnoreCase("new")) {
			runningCount = (Double) value.get(RUN_COUNT);
			runningCount++;
			value.set(RUN_COUNT, new Double(runningCount));
			value_str = infoMapping;
			temp_list = (ArrayList) runningDDHashtable.get(value_str);
			if (temp_list == null) {
				//Key does not exist.
				temp_list = new ArrayList();
				runningDDHashtable.put(value_str, temp_list);
			}
			temp_list.add(args);
			printOut("WARNING : Found 'starting'/'new' work process. Clubbing it with running measure");
		}

		// Standby rows get no status counter of their own. They only add to numFreeReserved, which
		// collectMeasures credits to Dialog's free count.
		if (status.equalsIgnoreCase("Standby")) {
			//Increment free reserved processes.
			numFreeReserved++;
		}

		// Long-running rows raise LONGRUN_COUNT whatever their status, and their args are appended
		// to runningDDHashtable.
		if (longRunning) {
			//Increment and populate the list;
			runningCount = (Double) value.get(LONGRUN_COUNT);
			runningCount++;
			value.set(LONGRUN_COUNT, new Double(runningCount));
			value_str = infoMapping;
			//Populate the runningDDHashtable
			temp_list = (ArrayList) runningDDHashtable.get(value_str);
			if (temp_list == null) {
				//Key does not exist.
				temp_list = new ArrayList();
				runningDDHashtable.put(value_str, temp_list);
			}
			temp_list.add(args);
		}
		if (status.equalsIgnoreCase("hold")) {
			hold_to_run_procCount = (Double) value.get(HOLD_COUNT);
			hold_to_run_procCount++;
			value.set(HOLD_COUNT, new Double(hold_to_run_procCount));
			//Populate the onHoldDDHashtable
			value_str = infoMapping;
			temp_list = (ArrayList) onHoldDDHashtable.get(value_str);
			if (temp_list == null) {
				//Key does not exist.
				temp_list = new ArrayList();
				onHoldDDHashtable.put(value_str, temp_list);
			}
			temp_list.add(args);
			// Calculate Privilieged mode
			if (mode.equalsIgnoreCase("priv")) {
				ArrayList privTmp = null;
				double tot_PrivilegedMode = 0.0;
				tot_PrivilegedMode = (Double) value.get(PRIV_COUNT);
				tot_PrivilegedMode++;
				value.set(PRIV_COUNT, new Double(tot_PrivilegedMode));
				privTmp = (ArrayList) privmodeDDHashtable.get(value_str);
				if (privTmp == null) {
					//Key does not exist.
					privTmp = new ArrayList();
					privmodeDDHashtable.put(value_str, privTmp);
				}
				privTmp.add(args);
			}
		}
		//refreshData privilieged mode percentile
		double dblPrivPercentile = calcPercentMeasure(value, infoType, PRIV_COUNT);
		value.set(PRIV_PERCENT, new Double(dblPrivPercentile));

		//refreshData hold percentile
		double dblHoldPercentile = calcPercentMeasure(value, infoType, HOLD_COUNT);
		value.set(HOLD_PERCENT, new Double(dblHoldPercentile));

		if (status.equalsIgnoreCase("stop")) {
			stopCount = (Double) value.get(STOP_COUNT);
			stopCount++;
			value.set(STOP_COUNT, new Double(stopCount));
			//Populate the stoppedDDHashtable
			value_str = infoMapping;
			temp_list = (ArrayList) stoppedDDHashtable.get(value_str);
			if (temp_list == null) {
				//Key does not exist.
				temp_list = new ArrayList();
				stoppedDDHashtable.put(value_str, temp_list);
			}
			temp_list.add(args);
		}

		//Dumps
		if (dumps > 0) {
			double totalProcCount = 0.0d;
			if (dumpsTable.get(infoType) != null && dumpsTable.containsKey(infoType)) {
				Object obj = dumpsTable.get(infoType);
				totalProcCount = Double.parseDouble(obj.toString());
			}

			value.set(DUMPS_COUNT, new Double(totalProcCount));

			//Populate the totalDumpsDDHashtable
			value_str = infoMapping;
			temp_list = (ArrayList) totalDumpsDDHashtable.get(value_str);
			if (temp_list == null) {
				//Key does not exist.
				temp_list = new ArrayList();
				totalDumpsDDHashtable.put(value_str, temp_list);
			}
			ArrayList totLogTmp = new ArrayList();
			// The args string is split and the status is appended. The list is then sorted into
			// the drill-down by column 2, the position of the dumps value in args1.
			totLogTmp = ddLineToArrayList(args, fieldSep);
			//This is added for the dump descriptor logging.
			ArrayList tmp1 = new ArrayList(totLogTmp);
			tmp1.add(status);
			addToSortedList(temp_list, 2, tmp1, 1000);
		}

		//CPU
		if (cpu > 0) {
			double totalProcCount = 0;
			if (cpuTable.get(infoType) != null && cpuTable.containsKey(infoType)) {
				Object obj = cpuTable.get(infoType);
				totalProcCount = Double.parseDouble(obj.toString());
			}
			value.set(CPU_PERCENT, new Double(totalProcCount));

			//Populate the cpuDDHashtable
			value_str = infoMapping;
			temp_list = (ArrayList) cpuDDHashtable.get(value_str);

			if (temp_list == null) {
				//Key does not exist.
				temp_list = new ArrayList();
				cpuDDHashtable.put(value_str, temp_list);
			}
			//Add the values to the descriptor.
			ArrayList cpuLogTmp = new ArrayList();
			cpuLogTmp = ddLineToArrayList(args, fieldSep);
			//This is added for the CPU descriptor logging.
			ArrayList tmp2 = new ArrayList(cpuLogTmp);
			tmp2.add(status);
			addToSortedList(temp_list, 1, tmp2, 1000);
		}

		//Modfiy the map for the corresponding infoMapping
		overallmeasureHash.put(infoMapping, value);
		return true;
	}

	/**
	 * desc must be a key of overallmeasureHash whose list holds Doubles. The columns follow the
	 * header printed by printMeasures and leave out CONF_FREE and DYNRES_FREE.
	 */
	void printMeasuresForDescriptor(String desc)
	{
		StringBuffer buffer = new StringBuffer();
		ArrayList vals = (ArrayList) overallmeasureHash.get(desc);

		buffer.append(desc).append("\t");
		buffer.append(((Double) vals.get(WAIT_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(WAIT_PERCENT)).toString()).append("\t");
		buffer.append(((Double) vals.get(HOLD_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(HOLD_PERCENT)).toString()).append("\t");
		buffer.append(((Double) vals.get(PRIV_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(PRIV_PERCENT)).toString()).append("\t");
		buffer.append(((Double) vals.get(RUN_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(STOP_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(TOTAL_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(DUMPS_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(CPU_PERCENT)).toString()).append("\t");
		buffer.append(((Double) vals.get(WAIT_REQ)).toString()).append("\t");
		buffer.append(((Double) vals.get(QUEUE)).toString()).append("\t");
		buffer.append(((Double) vals.get(LONGRUN_COUNT)).toString()).append("\t");
		buffer.append(((Double) vals.get(CURR_ALLOWED)).toString()).append("\t");
		buffer.append(((Double) vals.get(TOTAL_CONFIG)).toString()).append("\t");
		buffer.append(((Double) vals.get(USED_DYN)).toString()).append("\t");
		buffer.append(((Double) vals.get(FREE_DYN)).toString()).append("\t");
		buffer.append(((Double) vals.get(RESERVED)).toString()).append("\t");
		buffer.append(((Double) vals.get(USED_DYN_OTHER)).toString()).append("\t");
		buffer.append(((Double) vals.get(TOT_DYN)).toString()).append("\t");
		buffer.append(((Double) vals.get(MAX_CREATABLE)).toString()).append("\n");
		printOut(buffer.toString());
	}

	/**
	 * Prints all seven type descriptions. They are present both after collectMeasures and after
	 * the 'not available' fallback.
	 */
	void printMeasures() {
		printOut("----------------------------------------------------------------------------");
		StringBuffer buffer = new StringBuffer();
		buffer.append("WP_TYPE").append("\t");
		buffer.append("WAIT_COUNT").append("  ");
		buffer.append("WAIT_PERCENT").append("  ");
		buffer.append("HOLD_COUNT").append("  ");
		buffer.append("HOLD_PERCENT").append("  ");
		buffer.append("PRIV_COUNT").append("  ");
		buffer.append("PRIV_PERCENT").append("  ");
		buffer.append("RUN_COUNT").append("  ");
		buffer.append("STOP_COUNT").append("  ");
		buffer.append("TOTAL_COUNT").append("  ");
		buffer.append("DUMPS_COUNT").append("  ");
		buffer.append("CPU_PERCENT").append("  ");
		buffer.append("WAIT_REQ").append("  ");
		buffer.append("QUEUE").append("  ");
		buffer.append("LONGRUN_COUNT").append("  ");
		buffer.append("CURR_ALLOWED").append("  ");
		buffer.append("TOTAL_CONFIG").append("  ");
		buffer.append("USED_DYN").append("  ");
		buffer.append("FREE_DYN").append("  ");
		buffer.append("RESERVED").append("  ");
		buffer.append("USED_DYN_OTHER").append("  ");
		buffer.append("TOT_DYN").append("  ");
		buffer.append("MAX_CREATABLE").append("\n");
		printOut(buffer.toString());

		printMeasuresForDescriptor("Background");
		printMeasuresForDescriptor("Dialog");
		printMeasuresForDescriptor("Dispatcher");
		printMeasuresForDescriptor("Enqueue");
		printMeasuresForDescriptor("Spool");
		printMeasuresForDescriptor("Update");
		printMeasuresForDescriptor("Update 2");
		printOut("----------------------------------------------------------------------------");

	}

	/*
	 * Generic method used calculate works measurments for each
	 * of the proces type.
	 * */
	protected double calcPercentMeasure(ArrayList values, String infoType, int measure)
	{
		double calcVal = 0.0;
		double measureVal = 0.0;
		double totalCnt = 0.0;
		try {
			// The result is measure / TOTAL_COUNT × 100, so 1 hold among 4 rows gives 25.0.
			// updateMeasureHash raises TOTAL_COUNT first, so the divisor is at least 1 there.
			measureVal = ((Double) values.get(measure)).doubleValue();
			totalCnt = ((Double) values.get(TOTAL_COUNT)).doubleValue();
			calcVal = ((measureVal) / totalCnt) * 100;
		}
		catch (Exception e) {
			printOut("ERROR : " + entity + " " + e.getMessage().toString());
			logToErrorFile("ERROR : ", entity, e.getMessage().toString());
			calcVal = 0.0;
		}
		return calcVal;
	}

	/**
	 * Gets the queue statistics and sets the waiting requests and queue percent per work process type.
	 * @param measureHash    Not used, the measures are updated in 'overallmeasureHash'
	 * @return    false if the statistics could not be retrieved
	 */
	protected boolean GetQueueStatistics(Hashtable measureHash)
	{

		// Reads queue lengths per type and writes WAIT_REQ and QUEUE into the matching lists in
		// overallmeasureHash; the measureHash argument is not read.
		String wp_type = "";
		String queue = "";
		String waitReq = "";
		String desc_name = "";
		double max_queue_waiting_perc = 0.0;
		try {
			String operation = "GetQueueStatistic";
			final ArrayList queueDetails = new ArrayList();
			// typ, now and max are read back by position as wp_type, queue and waitReq.
			queueDetails.add("typ");
			queueDetails.add("now");
			queueDetails.add("max");
			String wpResp = invokeOperation(getSoapRequest(operation), operation, wsdlUrl, os_user,
					os_pass);

			// A fault, or a body missing Typ, Now or Max, fails the call. A row with the wrong
			// token count stops parsing but still returns true, keeping the values already set.
			if (wpResp.indexOf("faultcode") >= 0 || wpResp.indexOf("faultstring") >= 0) {
				String fltMsg = getFaultMessage(wpResp);
				printOut("ERROR : " + entity + fltMsg);
				logToErrorFile("ERROR ", entity, fltMsg);
				return false;
			}

			else if (wpResp.indexOf("Typ") < 0 || wpResp.indexOf("Now") < 0 || wpResp.indexOf("Max") < 0) {
				printOut("ERROR: " + wpResp);
				logToErrorFile("ERROR: ", entity, wpResp);
				return false;
			}

			int tokenCount;
			ArrayList responseLst = parseXML(queueDetails, wpResp, delimiter);
			for (int disp = 0; disp < responseLst.size(); disp++) {
				StringTokenizer sTok = new StringTokenizer(responseLst.get(disp).toString(), delimiter);
				tokenCount = sTok.countTokens();
				//Check if the tokens count is equal to the element size of GetQueueStatistics.
				if (tokenCount != queueDetails.size()) {
					printOut("ERROR: Tokens count is lesser than the elements passed for "
							+ responseLst.get(disp));
					logToErrorFile("ERROR,", entity, "Tokens count is lesser than the elements passed for "
							+ responseLst.get(disp));
					return true;
				}
				wp_type = sTok.nextToken();
				queue = sTok.nextToken();
				waitReq = sTok.nextToken();

				double dQueue = 0.0;
				double dWaitReq = 0.0;
				if (queue != null && queue.trim().length() > 0 && !queue.equals("-"))
					dQueue = Double.parseDouble(queue);

				if (waitReq != null && waitReq.trim().length() > 0 && !waitReq.equals("-"))
					dWaitReq = Double.parseDouble(waitReq);

				// QUEUE is the current length as a percent of the maximum: now 4 and max 20 give
				// 20.0. A max of 0, empty or "-" gives 0.
				if (dWaitReq > 0)
					max_queue_waiting_perc = (dQueue / dWaitReq) * 100;
				else
					max_queue_waiting_perc = 0.0;

				//Typ like dialog has to match with predefined keys.
				desc_name = "";
				// Only the text after the first '/' is matched against the typInfo codes, so a typ
				// without '/' is ignored.
				if (wp_type != null && wp_type.trim().length() > 0 && wp_type.indexOf("/") >= 0)
					desc_name = wp_type.substring(wp_type.indexOf("/") + 1);
				if (desc_name.trim().length() > 0 && typInfo.containsKey(desc_name)
						&& overallmeasureHash != null) {
					//Get the value for the key (wp_desc) in each infoMapping
					ArrayList temp_ar = null;
					// NOWP gets a fresh list of measureCount values of -5 with only WAIT_REQ and
					// QUEUE set, and that list replaces Dispatcher's. Its TOTAL_COUNT of -5 keeps
					// computeMeasures from swapping it for WPNAMeasList.
					if (desc_name.equalsIgnoreCase("NOWP")) {
						//No available measures.
						temp_ar = new ArrayList();
						for (int i = 0; i < measureCount; i++)
							temp_ar.add(new Double("-5"));
					}
					else
						temp_ar = (ArrayList) overallmeasureHash.get(typInfo.get(desc_name));

					if (temp_ar != null && temp_ar.size() == measureCount) {
						//Current queue length as waiting requests
						temp_ar.set(WAIT_REQ, new Double(dQueue));
						temp_ar.set(QUEUE, new Double(max_queue_waiting_perc));
						//Put the modified value of array list back to the key.
						overallmeasureHash.put(typInfo.get(desc_name), temp_ar);
					}
					else {
						printOut("ERROR :" + entity + " measure ArrayList for " + desc_name
								+ " is having less measurements than the measureCount (measureCount), ArrayList is "
								+ temp_ar);
						logToErrorFile("ERROR ", entity, " measure ArrayList for " + desc_name
								+ " is having less measurements than the measureCount (measureCount), ArrayList is "
								+ temp_ar);
					}
				}
			}
		}
		catch (Exception e) {
			printOut("Error : " + entity + ":" + e.toString());
			logToErrorFile("Error ", entity, e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Clears out the default tables
	 */
	public void freeTest() {
		// Only the per-cycle tables are replaced, while prevCpuValues and prevDumpValues are kept
		// for the next cycle's deltas. This must run before any row is parsed.
		onHoldDDHashtable = new Hashtable();
		runningDDHashtable = new Hashtable();
		stoppedDDHashtable = new Hashtable();
		totalDumpsDDHashtable = new Hashtable();
		cpuDDHashtable = new Hashtable();
		privmodeDDHashtable = new Hashtable();
		dumpsTable = new Hashtable();
		cpuTable = new Hashtable();
		longRunningDDHashtable = new Hashtable();
		return;

	}

	/**
	 * Gives MeasureHashtable details
	 *
	 * @return    The measureHashtable details
	 */
	public Hashtable getMeasureHashtable() {
		// Returns the live table, so callers see later changes and their own changes reach the
		// measures.
		return overallmeasureHash;

	}

	/**
	 * Calculate the cpu usage
	 *
	 * @param infoName  	Name of the infoType
	 * @param wpn         Number of the work process
	 * @param time        CPU time
	 * @return double    The CPU percent since the previous call
	 */
	public double doCpuCalc(String infoName, String wpn, String time)
	{
		Double cpuPrev = null;
		double cpuCurr = 0;
		double cpuPercent = 0;
		double cpuBusyTime = 0;
		String key = infoName + "_" + wpn;
		if (time == null || time.trim().length() == 0)
			time = "0";

		// cpuCurr is the cumulative CPU time in seconds, and a negative value is treated as 0.
		cpuCurr = convertTimetoSecs(time);
		double cpuPrevTime = -1.0;
		if (prevCpuValues.get(key) != null && prevCpuValues.containsKey(key))
			cpuPrev = (Double) prevCpuValues.get(key);
		if (cpuPrev != null)
			cpuPrevTime = cpuPrev.doubleValue();
		if (cpuCurr < 0)
			cpuCurr = 0;

		// No previous sample, or a value lower than before, yields 0 for this cycle. The new value
		// is still stored below as the baseline.
		if (cpuPrevTime < 0 || cpuCurr < cpuPrevTime)
			cpuPercent = 0;
		else {
			cpuBusyTime = cpuCurr - cpuPrevTime;
			if (numberOfProcessors == 0)
				numberOfProcessors = 1;
			if (measurePeriod == 0)
				measurePeriod = 300000;
			// Busy seconds are divided by the period in seconds times the processor count: 30 s
			// busy, a measurePeriod of 300000 ms and 2 processors give 30 / 600 × 100 = 5.0. Zero
			// values are first replaced by 1 processor and 300000 ms, on the inherited fields
			// themselves.
			cpuPercent = cpuBusyTime / (((measurePeriod / 1000) * numberOfProcessors)) * 100;
		}
		//Again update the values to prev table.
		prevCpuValues.put(key, new Double(cpuCurr));

		//Update the total of all CPU percentages for the infoType.
		Object obj_cpu = null;
		// cpuTable sums this cycle's percents per raw type code, and updateMeasureHash copies that
		// sum into CPU_PERCENT.
		if (cpuTable.get(infoName) != null && cpuTable.containsKey(infoName)) {
			obj_cpu = cpuTable.get(infoName);
			tot_CPUBusy = Double.parseDouble(obj_cpu.toString());
			tot_CPUBusy = tot_CPUBusy + cpuPercent;
			cpuTable.put(infoName, new Double(tot_CPUBusy));
		}
		else {
			tot_CPUBusy = 0.0;
			tot_CPUBusy = tot_CPUBusy + cpuPercent;
			cpuTable.put(infoName, new Double(tot_CPUBusy));
		}

		return cpuPercent;
	}

	/**
	 * Calculate the Dumps
	 *
	 * @param infoName    Name of the infoType
	 * @param wpn         Number of the work process
	 * @param dumpValue   Value of dumps
	 * @return double  Number of dumps since the previous call
	 */
	public double doDumpsCalc(String infoName, String wpn, String dumpValue) {
		double currentVal = 0.0;
		Double prevVal = null;
		double dumpsPercentile = -1.0;

		double dumps = 0.0;
		try {
			//Get the current dumpsValue
			if (dumpValue == null || dumpValue.trim().length() == 0 || dumpValue.equals("-"))
				dumpValue = "0";

			currentVal = Double.parseDouble(dumpValue);
			// A delta is only computed when a previous value exists, so the first sighting of a
			// work process returns 0. Example: previous 3 and now 5 give 2.
			if (prevDumpValues.get(infoName + "_" + wpn) != null && prevDumpValues.size() > 0) {
				prevVal = (Double) prevDumpValues.get(infoName + "_" + wpn);
				if (prevVal != null)
					dumpsPercentile = prevVal.doubleValue();
				else
					dumpsPercentile = 0.0;
				dumps = currentVal - dumpsPercentile;
			}
			prevDumpValues.put(infoName + "_" + wpn, new Double(currentVal));
			// dumpsTable sums the deltas per raw type code for this cycle, including zeros, so
			// every type seen has an entry.
			if (dumpsTable.get(infoName) != null && dumpsTable.containsKey(infoName)) {

				Object obj = dumpsTable.get(infoName);
				totalProcCount = Double.parseDouble(obj.toString());
				totalProcCount = totalProcCount + dumps;
				dumpsTable.put(infoName, new Double(totalProcCount));

			}
			else {
				totalProcCount = 0.0;
				totalProcCount = totalProcCount + dumps;
				dumpsTable.put(infoName, new Double(totalProcCount));
			}
		}
		catch (Exception e) {
			// An unparseable count returns 0, and the previous value stays unchanged because the
			// exception comes before the put.
			dumps = 0;
			printOut("ERROR : " + entity + " " + e.getMessage().toString());
			logToErrorFile("ERROR : ", entity, e.getMessage().toString());
		}
		return dumps;

	}

	/**
	 * main method for testing purposes
	 */
	public static void main(String[] argv) {
		// Runs three cycles two seconds apart. The first cycle can only report CPU and dump deltas
		// of 0 because no previous samples exist yet.
		AsAbapGetWPTableTest obj = new AsAbapGetWPTableTest(argv);
		for (int i = 0; i < 3; i++) {
			try {
				obj.computeMeasures(null);
				System.out.println("Measures : " + obj.getMeasureHashtable());
				Thread.sleep(2000);
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
