/*
 * Collects work-process measures for one application server instance over JCo remote function
 * calls and hands each work-process type one list of doubles through addNewMeasure.
 * computeMeasures starts a fresh measure table on every run. It calls collectMeasures, which reads
 * the configured process counts from profile parameters, runs TH_WPINFO and derives status counts,
 * CPU and dump deltas, long runners and dynamic-process figures. It then calls addQueueMeasures,
 * which adds request-queue length and percent from TH_REQUEST_QUEUE. prevCpuValues and
 * prevDumpValues keep per-process readings between runs, so CPU busy needs an earlier run. Detail
 * tables collect one row per process that is held, stopped, running, in private mode, long
 * running, dumping or using CPU, and failures replace measures with shared placeholder lists.
 */
import com.eg.*;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Inherits the connection, function, logging and configuration members used throughout, such as
 * getConnection, executeFunction, measureCount, measurePeriod, fieldSep, entity and NaDbl.
 */
public class AsAbapWorkJco2Test
extends AsAbapTblJco2Base
{

	// reporting name and port of this instance
	String thisInst = null; 

	/**
	 * Scales the CPU busy percent. The constructor replaces it with findNumProcessors, and
	 * collectMeasures forces it to 2 if it is 0, so the division never uses zero processors.
	 */
	int numberOfProcessors = 1;


	/**
	 * Detail tables keyed by normalized type name, such as Dialog, each holding an ArrayList of
	 * process rows in that state. collectMeasures only appends to them, so they grow from run to
	 * run until freeTest replaces them.
	 */
	public Hashtable onHoldDDHashtable = new Hashtable(), stoppedDDHashtable = new Hashtable(), 
	totalDumpsDDHashtable= new Hashtable(),
	cpuDDHashtable = new Hashtable()
	,runningDDHashtable = new Hashtable(), privmodeDDHashtable = new Hashtable() , longRunningDDHashtable = new Hashtable();


	/**
	 * Maps each type name to its list of measures, indexed by the constants below. computeMeasures
	 * replaces the whole table on every call.
	 */
	protected Hashtable jco2MeasureHashtable = new Hashtable(); 

	/**
	 * prevCpuValues and prevDumpValues hold the last CPU minutes and dump count per process key
	 * such as DIA_3 and are never cleared, so each run can subtract the previous reading.
	 * cutoffTbl maps a type abbreviation such as DIA to its long-running cutoff in minutes.
	 */
	Hashtable prevCpuValues = new Hashtable(), prevDumpValues = new Hashtable(),
	cutoffTbl = new Hashtable();

	/**
	 * Class-wide lock for the one-time lookup of fieldSep in the constructor.
	 */
	private static String sync0 = new String("x");


	/**
	 * Template of MEAS_CNT zeros, filled in the constructor and copied for each standard type at
	 * the start of collectMeasures, so no two types share a list.
	 */
	ArrayList defaultList = new ArrayList();

	/**
	 * Shared placeholder lists that are stored in jco2MeasureHashtable as they are. NAMeasList
	 * holds -1 in every slot, and WPNAMeasList holds -5 except 0 at TOTAL_CONFIG. Because one
	 * object can sit under several type names, code that writes into a list taken from the table
	 * must copy it first, as addQueueMeasures does.
	 */
	public static final ArrayList NAMeasList = new ArrayList(),
	WPNAMeasList = new ArrayList();

	// a typical descriptor is Background, for which we get count measures from TH_WPINFO 


	private static Hashtable ht_getParamTimestamp = new Hashtable();

	/**
	 * Positions in each measure list; 0 to 23 give 24 slots, matching MEAS_CNT. The three percent
	 * slots are derived from their counts at the end of collectMeasures, and WAIT_REQ and QUEUE
	 * come from addQueueMeasures. CURR_ALLOWED through DYNRES_FREE describe configured, reserved
	 * and dynamic process counts.
	 */
	protected static int 
	WAIT_COUNT 		= 0,
	WAIT_PERCENT 	= 1,
	HOLD_COUNT 		= 2,
	HOLD_PERCENT 	= 3,
	PRIV_COUNT 		= 4,
	PRIV_PERCENT	= 5,
	RUN_COUNT		= 6,
	STOP_COUNT		= 7,
	TOTAL_COUNT		= 8,
	DUMPS_COUNT		= 9,
	CPU_PERCENT		= 10,
	WAIT_REQ		= 11,
	QUEUE			= 12,
	LONGRUN_COUNT	= 13,
	CURR_ALLOWED    = 14,
	TOTAL_CONFIG    = 15,
	USED_DYN        = 16,
	FREE_DYN        = 17,
	RESERVED        = 18,
	USED_DYN_OTHER  = 19,
	TOT_DYN         = 20,
	MAX_CREATABLE   = 21,
	CONF_FREE       = 22,
	DYNRES_FREE     = 23;

	/**
	 * Configured process counts read from the rdisp profile parameters by populateProfileParams.
	 * They are 0 until the first read, and -1 for a value that failed to parse.
	 */
	private int PP_NUM_DIA = 0;
	private int PP_NUM_BTC = 0;
	private int PP_NUM_ENQ = 0;
	private int PP_NUM_UP= 0;
	private int PP_NUM_UP2 = 0;
	private int PP_NUM_SPO = 0;
	private int PP_NUM_RES = 0;
	private int PP_NUM_MAX = 0;
	/**
	 * Processes not assigned to any configured type: PP_NUM_MAX minus all the other PP_NUM counts.
	 * It stays 5 until the profile parameters are read.
	 */
	private int NUM_DYNAMIC = 5;
	/**
	 * Upper bounds per type. Dialog can also take the restricted and all dynamic processes, and
	 * both update types can take dynamic ones. Background, enqueue and spool are limited to their
	 * configured counts.
	 */
	private int MAX_NUM_DIA = 0;
	private int MAX_NUM_BTC = 0;
	private int MAX_NUM_ENQ = 0;
	private int MAX_NUM_UP = 0;
	private int MAX_NUM_UP2 = 0;
	private int MAX_NUM_SPO = 0;

	/**
	 * Interval of parameter query in milliseconds
	 */
	private double profileParamRefreshMillis = 1000 * 60 * 60;

	/**
	 * Length of every placeholder and template list built here; it must stay one above the highest
	 * index constant.
	 */
	private static int MEAS_CNT = 24;

	/**
	 * Builds the two shared placeholder lists once, when the class loads.
	 */
	static
	{

		for (int i = 0; i < MEAS_CNT; i++)
		{
			NAMeasList.add(new Double(-1));
		}

		for (int i = 0; i < MEAS_CNT; i++)
		{
			WPNAMeasList.add(new Double(-5));
		}
		// The list used for types with no work processes reports TOTAL_CONFIG as 0 rather than -5.
		WPNAMeasList.set(TOTAL_CONFIG, new Double(0));

	}


	/**
	 *  Map of normalized descriptor names, eg. DIA => dialog
	 * 
	 */

	public static final Hashtable WPTypExpansionTbl = new Hashtable();

	/**
	 * Keys are the abbreviations found in WP_TYP. addQueueMeasures turns BTC into BGD before
	 * looking up here, and an abbreviation not listed is used as its own type name.
	 */
	static
	{
		WPTypExpansionTbl.put("BGD","Background");
		WPTypExpansionTbl.put("DIA","Dialog");
		WPTypExpansionTbl.put("ENQ","Enqueue");
		WPTypExpansionTbl.put("NOWP","Dispatcher");
		WPTypExpansionTbl.put("SPO","Spool");
		WPTypExpansionTbl.put("UP2","Update 2");
		WPTypExpansionTbl.put("UPD","Update");
	}

	// constructor
	public AsAbapWorkJco2Test (String[] args)
	{
		// super runs first, because reportingName, portNo, measureCount and the parameter lookups
		// used below come from the inherited state.
		super(args);
		setMeasureCount(measureCount);
		numberOfProcessors = findNumProcessors();
		instanceName = getInstanceName();
		// Identifies this instance as reportingName:portNo. It is the key for the parameter-read
		// timestamp in the static ht_getParamTimestamp, which all instances share.
		thisInst = reportingName + ":" + portNo;

		// The emptiness check is repeated under the class-wide lock, so a thread that waited does
		// not look up the separator again after another thread has set it.
		if (fieldSep.length() == 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length() == 0)
				{
					EgTesterInfo et = new EgTesterInfo("agent");
					fieldSep = et.getDDSeparator1();
				}
			}
		}

		// initial measure values for each work process type
		for (int i = 0; i < MEAS_CNT; i++)
		{
			defaultList.add(new Double(0));
		}
		// Each call stores a cutoff in minutes under the type abbreviation. The last argument
		// converts the parameter's unit, so only the background value, given in hours, is
		// multiplied by 60. The defaults are already in minutes: 10 for dialog, 1440 (24 hours)
		// for background, 60 for enqueue and 5 for spool and both update types.
		parseAndUpdateCutoff("Long_running_DIA_step(mins)","DIA",new Double(10),1);
		parseAndUpdateCutoff("Long_running_BGD_step(hrs)","BGD",new Double(60*24),60);
		parseAndUpdateCutoff("Long_running_ENQ_step(mins)","ENQ",new Double(60),1);
		parseAndUpdateCutoff("Long_running_SPO_step(mins)","SPO",new Double(5),1);
		parseAndUpdateCutoff("Long_running_UPD_step(mins)","UPD",new Double(5),1);
		parseAndUpdateCutoff("Long_running_UP2_step(mins)","UP2",new Double(5),1);

		// A missing or unparseable refresh frequency falls back to 60 minutes, which gives
		// 3,600,000 ms below; a value of 2.5 gives 150,000 ms.
		String profileParamRefreshStr = getValueForParam("Parameter query frequency(mins)");

		double profileParamRefreshMins = 0;
		if (profileParamRefreshStr == null)
		{
			profileParamRefreshMins = 60;
		}
		else
		{
			try
			{
				profileParamRefreshMins = Double.parseDouble(profileParamRefreshStr);
			}
			catch (Exception e)
			{
				printOut("Error parsing parameter value " + profileParamRefreshStr + " for 'Parameter query frequency(mins)' : " + e.toString() );
				logToErrorFile("Error",reportingName + ":" + entity,"Error parsing parameter value " + profileParamRefreshStr + " for 'Parameter query frequency(mins)' : " + e.toString());
				profileParamRefreshMins = 60;
			}
		}



		// multiply the time by secs and millisecs
		profileParamRefreshMillis = profileParamRefreshMins * 60 * 1000;
		printOut("profileParamRefreshMins = " + profileParamRefreshMins + " and profileParamRefreshMillis = " + profileParamRefreshMillis );


	}

	/**
	 * Reads one cutoff parameter and always leaves an entry for the descriptor in cutoffTbl. The
	 * entry is the parsed value times multiplier, or defaultCutoffValue as given, without the
	 * multiplier, when the parameter is missing or not a number. Example: "3" for the background
	 * parameter with multiplier 60 stores 180.0.
	 */
	void parseAndUpdateCutoff(String cutoffParamName, String cutoffDescriptor, Double defaultCutoffValue, int multiplier)
	{
		Double cutoffValue = null;
		String cutoffMinsStr = getValueForParam(cutoffParamName);

		if (cutoffMinsStr == null)
		{
			printOut("Warning : Value missing for cutoff param " + cutoffParamName + ". using default " + defaultCutoffValue);
			logToErrorFile("WARNING",entity,"Warning : Value missing for cutoff param  " + cutoffParamName + ". using default " + defaultCutoffValue);
			cutoffTbl.put(cutoffDescriptor,defaultCutoffValue);
			return;
		}

		cutoffValue = null;
		double cutoffDbl = 0;
		try
		{
			cutoffDbl = Double.parseDouble(cutoffMinsStr);
			// get the cutoff in mins by multiplying with the multiplier
			cutoffValue = new Double(cutoffDbl * multiplier);
			printOut("Got cutoff value " + cutoffValue.toString() + " for param " + cutoffParamName);

			cutoffTbl.put(cutoffDescriptor,cutoffValue);

		}
		catch (Exception e)
		{
			printOut("ERROR : Error parsing long running cutoff value " + cutoffMinsStr + " for param " + cutoffParamName + ". using default " + defaultCutoffValue);
			logToErrorFile("ERROR",entity,"ERROR : Error parsing long running cutoff value " + cutoffMinsStr + " for param " + cutoffParamName + ". using default " + defaultCutoffValue);
			cutoffTbl.put(cutoffDescriptor,defaultCutoffValue);
		}
	}


	/**
	 * Reads the configured work-process counts, derives the dynamic and maximum counts, and writes
	 * them into the type lists already in jco2MeasureHashtable; a type with no list is skipped. If
	 * no parameter values come back, it returns early and the PP and MAX fields keep their earlier
	 * values. A successful read records the time under thisInst.
	 */
	private void populateProfileParams()
	{
		// get the number of work processes configured in the profile parameters.

		String PP__NAMES = "rdisp/wp_max_no,rdisp/wp_no_btc,rdisp/wp_no_dia,rdisp/wp_no_enq,rdisp/wp_no_spo,rdisp/wp_no_vb,rdisp/wp_no_vb2,rdisp/wp_no_restricted";

		// The result is used below as a table from parameter name to its string value.
		Hashtable paramValHt = getParamValues(PP__NAMES);

		if (paramValHt == null || paramValHt.size() == 0)
		{

			printOut("Could not get profile parameter values");
			return;
		}


		// set the profile parameters
		PP_NUM_DIA = parseParamVal("rdisp/wp_no_dia",paramValHt);
		PP_NUM_BTC = parseParamVal("rdisp/wp_no_btc",paramValHt);
		PP_NUM_ENQ = parseParamVal("rdisp/wp_no_enq",paramValHt);
		PP_NUM_SPO = parseParamVal("rdisp/wp_no_spo",paramValHt);
		PP_NUM_UP = parseParamVal("rdisp/wp_no_vb",paramValHt);
		PP_NUM_UP2 = parseParamVal("rdisp/wp_no_vb2",paramValHt);
		PP_NUM_RES = parseParamVal("rdisp/wp_no_restricted",paramValHt);
		PP_NUM_MAX = parseParamVal("rdisp/wp_max_no",paramValHt);

		// wp_max_no set to DEFAULT, or to 0, gives 0 here. The maximum then becomes the sum of all
		// configured counts plus 5, which makes NUM_DYNAMIC exactly 5.
		if(PP_NUM_MAX==0)
		{
			PP_NUM_MAX = PP_NUM_DIA + PP_NUM_BTC + PP_NUM_ENQ + PP_NUM_SPO+PP_NUM_UP + PP_NUM_UP2+PP_NUM_RES+5;  
			printOut("Configured Params : num max has 'default' value. Calculated value " + PP_NUM_MAX);
		}

		printOut("Configured Params:  Dia = " + PP_NUM_DIA + ",Btc = " + PP_NUM_BTC  + ",Enq = " + PP_NUM_ENQ + ",Spo = " + PP_NUM_SPO + ",Up = " + PP_NUM_UP + ",Up2 = " + PP_NUM_UP2+ ",Res = " + PP_NUM_RES + ",MAX = " + PP_NUM_MAX);

		// Example: with max 20, dialog 6, background 3, enqueue 1, spool 1, update 1, update 2 1
		// and restricted 1, NUM_DYNAMIC is 20 - 14 = 6. MAX_NUM_DIA is then 6 + 1 + 6 = 13, and
		// MAX_NUM_UP is 1 + 6 = 7.
		NUM_DYNAMIC = PP_NUM_MAX - PP_NUM_DIA - PP_NUM_BTC - PP_NUM_ENQ - PP_NUM_SPO
		- PP_NUM_UP - PP_NUM_UP2 - PP_NUM_RES;

		printOut("Derived param : Num Dynamic = " + NUM_DYNAMIC);

		MAX_NUM_DIA = PP_NUM_DIA + PP_NUM_RES + NUM_DYNAMIC;
		MAX_NUM_BTC = PP_NUM_BTC;
		MAX_NUM_ENQ = PP_NUM_ENQ;
		MAX_NUM_UP = PP_NUM_UP + NUM_DYNAMIC;
		MAX_NUM_UP2 = PP_NUM_UP2 + NUM_DYNAMIC;
		MAX_NUM_SPO = PP_NUM_SPO;


		ArrayList meas = null;

		// populate the MAX_CREATABLE, TOTAL_CONFIG and TOT_DYN
		meas = (ArrayList) jco2MeasureHashtable.get("Dialog");
		if (meas != null)
		{
			meas.set(MAX_CREATABLE, new Double(MAX_NUM_DIA));
			meas.set(TOTAL_CONFIG, new Double(PP_NUM_DIA));
			meas.set(TOT_DYN, new Double(NUM_DYNAMIC));
			meas.set(RESERVED, new Double(PP_NUM_RES));
		}

		// Background, enqueue and spool have no dynamic or reserved share, so those slots get
		// NaDbl. Their CURR_ALLOWED is simply the configured count and is not changed later in
		// collectMeasures.
		meas = (ArrayList) jco2MeasureHashtable.get("Background");
		if (meas != null)
		{
			meas.set(MAX_CREATABLE, new Double(MAX_NUM_BTC));
			meas.set(TOTAL_CONFIG, new Double(PP_NUM_BTC));
			meas.set(TOT_DYN, NaDbl);
			meas.set(RESERVED, NaDbl);
			// set the currrent allowed value also
			meas.set(CURR_ALLOWED, new Double(PP_NUM_BTC));
		}

		meas = (ArrayList) jco2MeasureHashtable.get("Enqueue");
		if (meas != null)
		{
			meas.set(MAX_CREATABLE, new Double(MAX_NUM_ENQ));
			meas.set(TOTAL_CONFIG, new Double(PP_NUM_ENQ));
			meas.set(TOT_DYN, NaDbl);
			meas.set(RESERVED, NaDbl);
			// set the currrent allowed value also
			meas.set(CURR_ALLOWED, new Double(PP_NUM_ENQ));
		}

		meas = (ArrayList) jco2MeasureHashtable.get("Spool");
		if (meas != null)
		{
			meas.set(MAX_CREATABLE, new Double(MAX_NUM_SPO));
			meas.set(TOTAL_CONFIG, new Double(PP_NUM_SPO));
			meas.set(TOT_DYN, NaDbl);
			meas.set(RESERVED, NaDbl);
			// set the currrent allowed value also
			meas.set(CURR_ALLOWED, new Double(PP_NUM_SPO));
		}

		// Both update types report the whole dynamic pool in TOT_DYN. Their RESERVED is NaDbl,
		// because the restricted processes count only toward dialog.
		meas = (ArrayList) jco2MeasureHashtable.get("Update");
		if (meas != null)
		{
			meas.set(MAX_CREATABLE, new Double(MAX_NUM_UP));
			meas.set(TOTAL_CONFIG, new Double(PP_NUM_UP));
			meas.set(TOT_DYN, new Double(NUM_DYNAMIC));
			meas.set(RESERVED, NaDbl);
		}

		meas = (ArrayList) jco2MeasureHashtable.get("Update 2");
		if (meas != null)
		{
			meas.set(MAX_CREATABLE, new Double(MAX_NUM_UP2));
			meas.set(TOTAL_CONFIG, new Double(PP_NUM_UP2));
			meas.set(TOT_DYN, new Double(NUM_DYNAMIC));
			meas.set(RESERVED, NaDbl);
		}

		printOut("After populating max allowed and total_config, jco2 Measure Hashtable = ");
		printOut(jco2MeasureHashtable.toString());

		// set the time stamp of the run
		ht_getParamTimestamp.put(thisInst, new Long(System.currentTimeMillis()));

	}



	/**
	 * Returns the parameter as an int: 0 for the literal DEFAULT in any case, and -1, after
	 * logging, when the value is absent or not an integer. Integer.parseInt throws for null as
	 * well as for text such as "10a".
	 */
	int parseParamVal(String pnam, Hashtable htp)
	{
		int numVal = 0;
		String def = (String) htp.get(pnam);
		if(def!=null && def.equalsIgnoreCase("DEFAULT"))
			return 0;
		try
		{
			numVal = Integer.parseInt(def);	
		}
		catch (Exception e)
		{
			printOut("Exception while parsing value for parameter " + pnam + ", with value " + def); 
			logToErrorFile("ERROR",entity + ":" + reportingName, "Exception while parsing value for parameter " + pnam + ", with value " + def);
			numVal = -1;
		}
		return numVal;
	}


	// collect work process measures
	private boolean collectMeasures()
	{
		// collect measures for the different types of descriptors
		jco2MeasureHashtable.put("Dialog",new ArrayList(defaultList));
		// Runs one collection pass. Each standard type gets a fresh copy of defaultList before
		// anything else, so counts never carry over from the previous run. The method returns
		// false when the connection, the function or the TH_WPINFO call fails, leaving these fresh
		// lists in the table; computeMeasures then overwrites them with NAMeasList.
		jco2MeasureHashtable.put("Background",new ArrayList(defaultList));
		jco2MeasureHashtable.put("Enqueue",new ArrayList(defaultList));
		jco2MeasureHashtable.put("Spool",new ArrayList(defaultList));
		jco2MeasureHashtable.put("Update 2",new ArrayList(defaultList));
		jco2MeasureHashtable.put("Update",new ArrayList(defaultList));
		// The dispatcher list starts at -5 in every slot except WAIT_REQ and QUEUE (indexes 11 and
		// 12), which start at 0.
		ArrayList measList = new ArrayList();
		for (int i = 0; i < 11; i++)
		{
			measList.add(new Double(-5));
		}
		// queue measures initialized to 0
		for (int i = 11; i < 13; i++)
		{
			measList.add(new Double(0));
		}
		for (int i = 13; i < MEAS_CNT; i++)
		{
			measList.add(new Double(-5));
		}


		jco2MeasureHashtable.put("Dispatcher",measList);


		// the profile parameters also fill the freshly created measure lists, so they are read on every run
		boolean getProfParamValues = true;

		Long timestamp = (Long) ht_getParamTimestamp.get(thisInst);

		if (timestamp == null)
		{
			getProfParamValues = true;
		}
		else if (System.currentTimeMillis() - timestamp > profileParamRefreshMillis)
		{
			getProfParamValues = true;
		}



		// This runs after the lists above are in the table, so the configured counts land in this
		// run's lists. Doing it earlier would leave TOTAL_CONFIG, MAX_CREATABLE, TOT_DYN and
		// RESERVED at the template's 0.
		if (getProfParamValues)
		{
			populateProfileParams();
		}

		JCO.Client client = null;

		try
		{
			// Each failure path below releases the client before returning false.
			client = getConnection();
		}
		catch (Exception e )
		{
			printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
			logToErrorFile("ERROR",entity + "  " + thisServer,"Exception while getting connection from pool " + thisServer + " : " + e.toString());
			releaseClient(client);
			return false;
		}

		int rc = 0;
		// createFunction gives null when the function cannot be created, and the run is then
		// reported as failed.
		JCO.Function func = createFunction("TH_WPINFO");

		if (func == null)
		{
			releaseClient(client);
			return false;
		}


		long timeTHExec = System.currentTimeMillis();
		try
		{
			JCO.ParameterList input = func.getImportParameterList();
			printOut("Getting work process measures for instance " + instanceName);
			// get these work process measures for this instance only
			input.setValue(instanceName,"SRVNAME");
			// get the cpu info as well
			input.setValue("01","WITH_CPU");
			// Blocks until TH_WPINFO returns; any exception ends the pass with false after
			// releasing the client.
			executeFunction(func, client, false);
		}
		catch(Exception e)
		{
			printOut("Error : Exception while executing TH_WPINFO : " + e.toString());
			logToErrorFile("ERROR",entity,"Error : Exception while executing TH_WPINFO : " + e.toString());
			e.printStackTrace();
			releaseClient(client);
			return false;
		}
		printOut("DEBUG : TH_WPINFO successfully executed in " + (System.currentTimeMillis() - timeTHExec) + " ms.");

		String pid = "",bname="",report = "", table = "";
		double cpudbl=0.0d, dumpsDbl=0.0d, eltime=0.0d,elapsedMinutes = 0.0d;

		String interName = null;

		Double cutoffDbl = null;


		// WPLIST has one row per work process of the instance named in SRVNAME.
		JCO.Table tab = func.getTableParameterList().getTable("WPLIST");
		int numRows = tab.getNumRows();
		printOut("DEBUG   :  number of work processes is " + numRows);
		int counterr = 0;


		// work process type abbreviation, eg. DIA
		String wptyp="";
		// normalized descriptor name, eg. Dialog
		String mappedInfo = null;
		String wpno="";
		String wppid="";
		String wpcpu="";
		String wpdumps="";
		String wpbname="";
		String wpreport="";
		String wptable=""; 
		String wpeltime="";
		String wpaction="";
		String wpstatus="";
		String wpistatus="";
		String wpwaiting="";

		int noholds = 0 , noprivs=0, noruns=0, nostops=0;
		int reservedFound = 0;
		double totalCntr = 0.0D;
		Object info = null;
		double	 holdPerCent = 0.0D;

		double holdCnt = 0.0d, privCnt = 0.0d, totalCnt=0.0d;

		int flagOnHold = 0 , flagStopped = 0 , flagNewDumps = 0 , flagCpuBusy = 0, flagRunning = 0 , flagPrivMode = 0 , flaglongRunning = 0;


		double currPrev = 0.0D, cpuDiff = 0.0d, cpuBusy = 0.0d, currDumps = 0.0d, prevDumps = 0.0d, dumpsDiff = 0.0d;  

		flaglongRunning = 0;

		// For each process, the loop maps the row to a type list and takes its CPU and dump deltas
		// against the previous run. It then checks the elapsed time against the type's cutoff,
		// counts the status, and adds the row text to the detail table for each flag that is set.
		// All flags are cleared at the top, so they describe only the current row.
		for (counterr = 0; counterr < numRows; counterr++)
		{
			dumpsDbl = 0.0D;
			flagOnHold = 0;
			flagRunning = 0;
			flagStopped = 0;

			flagRunning = 0;
			flagCpuBusy = 0;
			flagNewDumps = 0;

			flagPrivMode = 0;
			flaglongRunning = 0;
			ArrayList currList = null;
			info = null;

			tab.setRow(counterr);
			// Type
			wptyp = tab.getString("WP_TYP");
			// Rows without a type are logged and skipped and count toward no type.
			if((wptyp== null) || (wptyp.trim().length()==0))
			{
				printOut("Error : work process type is null or empty!");
				logToErrorFile("Error",entity,"work process type is null or empty!");
				continue;
			}
			// An abbreviation missing from WPTypExpansionTbl is used as its own type name and gets
			// a zero list of its own, so its processes are still counted.
			mappedInfo = (String) WPTypExpansionTbl.get(wptyp);
			if(mappedInfo==null)
			{
				printOut("Warning : could not find mapping for work process type abbreviation : " + wptyp);
				mappedInfo = wptyp;
				if (jco2MeasureHashtable.get(mappedInfo) == null)
				{
					// since this is not there, just insert it into the jco2MeasHt
					jco2MeasureHashtable.put(mappedInfo,new ArrayList(defaultList));	
				}

			}
			printOut("Mapped info is " + mappedInfo);
			currList = (ArrayList) jco2MeasureHashtable.get(mappedInfo);
			// The list length must equal the inherited measureCount. A list of any other length is
			// skipped for this row rather than indexed.
			if(currList == null || currList.size() != measureCount)
			{
				printOut("Error : Measure List for info " + mappedInfo + " is null or its size is less than the measures count: " +  currList);
				continue;

			}

			// the work process number
			wpno = tab.getString("WP_NO");
			// make sure that the work process number has a value
			// else append a unique identifier
			if (wpno != null && wpno.trim().length() != 0)
			{
				info = wptyp + "_" + wpno;
			}
			else
			{
				info = wptyp + "_" + counterr;
			}
			wppid = tab.getString("WP_PID").trim();
			if ((wppid==null)||(wppid.trim().length()==0))  {wppid = "Not Available";}
			wpcpu = tab.getString("WP_CPU");
			// An empty CPU field becomes "0", which getMinsFromCPUDuration returns as 0 minutes.
			if ((wpcpu== null)||(wpcpu.trim().length()==0)) {wpcpu = "0";}
			// the cpu is in min:sec format
			cpudbl = getMinsFromCPUDuration(wpcpu);


			cpuDiff = 0.0D;

			// previous CPU is -1, which is deliberately set to a value
			// that will cause the calculation to certainly fail
			double prevCPU = -1.0d;

			cpuBusy = 0.0d;
			prevDumps = 0.0d;  
			dumpsDiff = 0.0d;
			dumpsDbl = 0.0d;

			// On the first run for a key there is no stored value, so prevCPU stays -1 and the
			// branch below reports 0 busy.
			Double prevCPUdbl = (Double) prevCpuValues.get(info);
			if (prevCPUdbl != null)
			{
				prevCPU = (double) prevCPUdbl;
			}  

			// No busy value is computed when either reading is negative or the counter went down,
			// because the difference would be negative.
			if (cpudbl < 0 || prevCPU < 0 || cpudbl < prevCPU)
			{
				printOut("DEBUG : AsAbapWorkTest : Cpu diff is less than previous CPU value. CPU =  " + cpudbl + ", Prev CPU = " + prevCPU + " for info " + wptyp);
				cpuDiff = 0d;
				cpuBusy = 0D;
			}
			else
			{
				cpuDiff = cpudbl - prevCPU;
				// fall back to defaults if the processor count or period are unknown
				if (numberOfProcessors == 0)
				{
					numberOfProcessors = 2;
				}
				if (measurePeriod == 0L)
				{
					measurePeriod = 300000L;
				}
				// cpuDiff is in minutes. Times 60 gives seconds, which is divided by the period in
				// seconds times the processor count and multiplied by 100. Example: 1.5 minutes
				// over a 300,000 ms period on 2 processors gives 90 / (300 * 2) * 100 = 15.
				cpuBusy = (cpuDiff * 60) / ((double) (measurePeriod / 1000L) * numberOfProcessors) * 100;
			}

			// set the current CPU val. in prevCPUval.
			prevCpuValues.put(info, new Double(cpudbl));


			// CPU_PERCENT is a sum over all processes of the type, so two dialog processes at 15
			// and 10 give 25. The new sum is written back after the detail tables, at the end of
			// the row.
			double currCpuBusy = Double.parseDouble((currList.get(CPU_PERCENT)).toString()); 

			currCpuBusy = currCpuBusy + cpuBusy;

			if (cpuBusy > 0.0D)
			{
				flagCpuBusy = 1;
			}


			// next, check for new dumps of this work process
			wpdumps = tab.getString("WP_DUMPS");
			if ((wpdumps==null)||(wpdumps.trim().length()==0)) {wpdumps="0";}
			try
			{
				currDumps = Double.parseDouble(wpdumps);
				Object prevDumpsobj =  prevDumpValues.get(info);

				// prevDumps is reset to 0 for each row, so a process without an earlier value has
				// all its current dumps treated as new. On a first run, a process with 4 dumps
				// adds 4.
				if (prevDumpsobj != null)
				{
					prevDumps = ((Double) prevDumpsobj).doubleValue(); 
				}

				// Only a positive difference adds to DUMPS_COUNT. dumpsDbl starts from the type's
				// running total, so dumps from earlier processes of the same type are kept.
				dumpsDiff = currDumps - prevDumps;
				// make sure that there are new dumps
				if( (dumpsDiff ) > 0 )
				{
					printOut("DEBUG : Got new dumps from work process " + info + " : " + dumpsDiff + ". Previous dumps = " + prevDumps + " and current dumps = " + currDumps);
					flagNewDumps = 1;
					dumpsDbl = Double.parseDouble((currList.get(DUMPS_COUNT)).toString());
					dumpsDbl += dumpsDiff;
				}

				// The current count is stored even when it dropped, so the next run compares
				// against the lower figure.
				prevDumpValues.put(info,new Double(currDumps));
			}
			catch (Exception e)
			{
				printOut("ERROR: Exception parsing dumpsMeasure string dumps " + wpdumps + " for info " + wptyp + " : " + e.toString());
				logToErrorFile("ERROR:",entity,"Exception parsing dumpsMeasure string dumps " + wpdumps + " for info " + wptyp + " : " + e.toString());

				// make sure that there is a prevDumps value
				if ((Double) prevDumpValues.get(info) == null)
				{
					// Leaves a baseline of 0 after a parse failure, so the key exists for the next
					// run.
					prevDumpValues.put(info,new Double(0));
				}


			}


			// pad the missing details
			wpbname = tab.getString("WP_BNAME").trim();
			if ((wpbname==null)||(wpbname.trim().length()==0)) {wpbname="Not Available";}

			wpreport = tab.getString("WP_REPORT");
			if ((wpreport==null)||(wpreport.trim().length()==0)) {wpreport="Not Available";}

			wptable = tab.getString("WP_TABLE").trim();
			if ((wptable==null)||(wptable.trim().length()==0)) {wptable="Not Available";}

			// WP_ELTIME is read as seconds and turned into minutes to match the units in
			// cutoffTbl; for example, 1800 becomes 30.0. An empty or unparseable value gives 0,
			// which reaches a cutoff only if that cutoff is 0 or less.
			wpeltime = tab.getString("WP_ELTIME").trim();
			if ((wpeltime != null) && (wpeltime.length() != 0) )
			{
				try
				{
					elapsedMinutes = Double.parseDouble(wpeltime);
					// change this to minutes prior to addition to hashtable
					elapsedMinutes = elapsedMinutes / 60;
				}
				catch (Exception e)
				{
					printOut("Error while parsing elapsed time " + wpeltime + " for work process " + info + " : " + e.toString());
					logToErrorFile("ERROR",entity,"Error while parsing elapsed time " + wpeltime + " for work process " + info + " : " + e.toString());
					elapsedMinutes = 0;
					wpeltime = "Not Available";
				}
			}
			else
			{
				wpeltime = "Not Available";
				elapsedMinutes = 0.0d;
			}



			printOut("DEEP_DEBUG: Got elapsed time " + elapsedMinutes + " minutes ( "+ elapsedMinutes * 60 + " seconds) for info " + info);                 

			// the cutoff table is keyed by the work process type abbreviation
			cutoffDbl = (Double) cutoffTbl.get(wptyp);

			// Types without a cutoff entry, such as the dispatcher, are never marked long running.
			// Example: 30 minutes against the dialog default of 10 adds 1 to LONGRUN_COUNT.
			if (cutoffDbl != null)
			{

				if (elapsedMinutes >= cutoffDbl.doubleValue())
				{
					flaglongRunning = 1;

					printOut("DEEP_DEBUG: Got long running process " + info + " with elapsed minutes " + elapsedMinutes);


					Double longrunCntObj = (Double) currList.get(LONGRUN_COUNT);
					Double newLongRunCount = new Double(longrunCntObj.doubleValue() + 1);
					currList.set(LONGRUN_COUNT,newLongRunCount);
				}
			}



			wpaction = tab.getString("WP_ACTION").trim();
			if ((wpaction==null)||(wpaction.trim().length()==0)) { wpaction="Not Available"; }

			wpstatus = tab.getString("WP_STATUS").trim();
			if (wpstatus==null) { wpstatus="UNKNOWN"; }


			wpistatus = tab.getString("WP_ISTATUS").trim();
			if ((wpistatus==null) || (wpistatus.trim().length()==0)) { wpistatus="UNKNOWN CODE"; } 


			wpwaiting =  tab.getString("WP_WAITING").trim();
			if ((wpwaiting == null)||(wpwaiting.length() == 0)) {wpwaiting = "Not Available";} 

			// Every accepted row adds 1 to TOTAL_COUNT before the status test, so a type's total
			// also includes reserved processes and unmatched states.
			totalCntr = Double.parseDouble( (currList.get(TOTAL_COUNT)).toString() );
			totalCntr = totalCntr + 1;
			currList.set(TOTAL_COUNT, new Double(totalCntr));

			// The status tests run in this order, and the first match wins. Each test accepts
			// either the text in WP_STATUS or the code in WP_ISTATUS: running or starting (4,
			// 128), waiting (2), stopped (16), on hold (8), reserved (64). Starting processes are
			// counted as running.
			if ((wpstatus.equalsIgnoreCase("RUNNING")) || ((wpstatus.equalsIgnoreCase("STARTIN")) || (wpstatus.equalsIgnoreCase("STARTING"))) || (wpistatus.equals("4")) || (wpistatus.equals("128")))
			{
				flagRunning = 1;

				totalCntr = Double.parseDouble( (currList.get(RUN_COUNT)).toString() );
				totalCntr = totalCntr + 1;
				currList.set(RUN_COUNT, new Double(totalCntr));

				if ((wpstatus.equalsIgnoreCase("STARTIN")) || (wpstatus.equalsIgnoreCase("STARTING")) || (wpistatus.equals("128")))
				{
					printOut("WARNING : Found 'starting' work process. Clubbing it with running measure " );
				}
			}
			else if ((wpstatus.equalsIgnoreCase("WAITING")) || (wpistatus.equals("2")))
			{
				totalCntr = Double.parseDouble( (currList.get(WAIT_COUNT)).toString() );
				totalCntr = totalCntr + 1;
				currList.set(WAIT_COUNT, new Double(totalCntr));
				// CONF_FREE gets the same running count as WAIT_COUNT. It therefore keeps the
				// waiting processes found here after WAIT_COUNT is later raised by free dynamic
				// and reserved processes.
				currList.set(CONF_FREE,new Double(totalCntr));


			}
			else if ((wpstatus.equalsIgnoreCase("STOPPED")) || (wpistatus.equals("16")))
			{
				flagStopped = 1;

				totalCntr = Double.parseDouble( (currList.get(STOP_COUNT)).toString() );
				totalCntr = totalCntr + 1;
				currList.set(STOP_COUNT, new Double(totalCntr));

			}
			else if ((wpstatus.equalsIgnoreCase("ON HOLD")) || (wpistatus.equals("8")))
			{
				flagOnHold = 1;

				holdCnt = 0.0D;
				holdCnt = Double.parseDouble((currList.get(HOLD_COUNT)).toString() );
				holdCnt = holdCnt + 1;
				currList.set(HOLD_COUNT,new Double(holdCnt));

				// Only a held process whose WP_WAITING is PRIV adds to PRIV_COUNT, so PRIV_COUNT
				// never exceeds HOLD_COUNT within a run.
				if (wpwaiting != null)
				{
					wpwaiting = wpwaiting.trim();
					if (wpwaiting.equalsIgnoreCase("PRIV"))
					{
						privCnt = 0.0D;
						privCnt = Double.parseDouble((currList.get(PRIV_COUNT)).toString() ); 
						privCnt = privCnt + 1;
						currList.set(PRIV_COUNT,new Double(privCnt));
						flagPrivMode = 1;
					}
				}
			}
			else if ((wpstatus.equalsIgnoreCase("RESERVED")) || (wpistatus.equals("64")))
			{
				printOut("DEEP_DEBUG : Found reserved");
				// Reserved processes are counted only for the whole instance. The count feeds the
				// dialog WAIT_COUNT and DYNRES_FREE after the loop.
				reservedFound++;
			}

			// pad the details that are not available wherever necessary
			if ((wpaction == null)||(wpaction.trim().length()==0))
			{
				wpaction="Not Available";
			}


			com.eg.EgDbInfo egInfo = new com.eg.EgDbInfo("");
			printOut("Pre DD : cpu Busy = " + cpuBusy + ", dumpsMeasure = " + currDumps);
			// Both strings join pid, CPU busy, dump count, user, report, action, table and elapsed
			// minutes with fieldSep. string1 is parsed back into a typed row for the sorted CPU
			// and dump tables. simpleGoodString, with the CPU value trimmed and a trailing -
			// field, is stored as text in the other tables.
			String string1 = wppid + fieldSep + (new Double(egInfo.formatValue(cpuBusy))) + fieldSep + (new Double(currDumps))  + fieldSep +wpbname + fieldSep + wpreport + fieldSep + wpaction + fieldSep + wptable + fieldSep + elapsedMinutes; 
			String simpleGoodString = wppid + fieldSep + (egInfo.formatValue(cpuBusy)).trim()   + fieldSep + currDumps  + fieldSep +
			wpbname + fieldSep + wpreport + fieldSep + wpaction + fieldSep + wptable + fieldSep + elapsedMinutes + fieldSep + "-";

			printOut("Converted DD Line :" + string1);
			ArrayList arrlst = ddLineToArrayList(string1); 
			if (flagOnHold == 1)
			{
				
				Object workProcInfo = onHoldDDHashtable.get(mappedInfo);
				if (workProcInfo == null)
				{
					workProcInfo = new ArrayList();
					onHoldDDHashtable.put(mappedInfo,workProcInfo);
				}
				// add simpleGoodString to this array list.
				( (ArrayList) workProcInfo).add(simpleGoodString);


			}
			if (flagStopped == 1)
			{
				Object workProcInfo = stoppedDDHashtable.get(mappedInfo);
				if (workProcInfo == null)
				{
					workProcInfo = new ArrayList();
					stoppedDDHashtable.put(mappedInfo,workProcInfo);
				}
				// add simpleGoodString to this array list.
				( (ArrayList) workProcInfo).add(simpleGoodString);

			}
			if (flagRunning == 1)
			{
				Object workProcInfo = runningDDHashtable.get(mappedInfo);

				if (workProcInfo == null)
				{
					workProcInfo = new ArrayList();
					runningDDHashtable.put(mappedInfo,workProcInfo);
				}
				// add simpleGoodString to this array list.
				ArrayList ar = ( (ArrayList) workProcInfo);
				ar.add(simpleGoodString);

			}

			if (flagNewDumps == 1)
			{
				Object workProcInfo = totalDumpsDDHashtable.get(mappedInfo);

				if (workProcInfo == null)
				{
					workProcInfo = new ArrayList();
					totalDumpsDDHashtable.put(mappedInfo,workProcInfo);
				}

				// Each sorted row gets the upper-cased status as an extra last column. The 2
				// passed to addToSortedList is the position of the dump count in the row; the 1
				// used for the CPU table below is the position of CPU busy.
				ArrayList currlst = new ArrayList(arrlst); 
				currlst.add(wpstatus.trim().toUpperCase());

				addToSortedList(((ArrayList) workProcInfo),  2, currlst, 1000);
			}



			if (flagCpuBusy == 1)
			{
				Object workProcInfo = cpuDDHashtable.get(mappedInfo);

				if (workProcInfo == null)
				{
					workProcInfo = new ArrayList();
					cpuDDHashtable.put(mappedInfo,workProcInfo);
				}

				ArrayList currlst = new ArrayList(arrlst); 
				currlst.add(wpstatus.trim().toUpperCase());

				addToSortedList(((ArrayList) workProcInfo),  1, currlst, 1000);
			}

			if (flagPrivMode == 1)
			{
				printOut("Entered priv mode Flag true for DD Hashtable ");
				Object workProcInfo = privmodeDDHashtable.get(mappedInfo);

				if (workProcInfo == null)
				{
					workProcInfo = new ArrayList();
					privmodeDDHashtable.put(mappedInfo,workProcInfo);
				}
				( (ArrayList) workProcInfo).add(simpleGoodString);
			}

			if (flaglongRunning == 1)
			{
				System.out.println("Entered long running Flag true for DD Hashtable ");
				Object workProcInfo = longRunningDDHashtable.get(mappedInfo);

				if (workProcInfo == null)
				{
					workProcInfo = new ArrayList();
					longRunningDDHashtable.put(mappedInfo,workProcInfo);
				}
				( (ArrayList) workProcInfo).add(simpleGoodString);
			}

			// currCpuBusy was read from the list before this row and already includes this row's
			// share.
			currList.set(CPU_PERCENT, new Double(currCpuBusy));
			// keep the accumulated dump count of earlier work processes of this type
			if (flagNewDumps == 1)
			{
				currList.set(DUMPS_COUNT,new Double(dumpsDbl));
			}

		}

		ArrayList spoRa = null;
		double usedReserved = PP_NUM_RES - reservedFound;
		printOut ("Used reserved processes = " + usedReserved);


		// used dynamics		
		double dialogUsedDynamic = 0.0D, updateUsedDynamic = 0.0D, update2UsedDynamic = 0.0D, totalUsedDynamic = 0.0D, tmpDbl = 0.0D;
		double dialogTot = 0.0D, dialogWait = 0.0D, dialogFreeDynamic = 0.0D, freeDyn = 0.0D, totConfig = 0.0D, usedDyn = 0.0D;



		// initialize all the NA's and simply replace the values
		spoRa = (ArrayList) jco2MeasureHashtable.get("Enqueue");
		// All three lists were created at the start of this method, so these gets find them. Their
		// dynamic and reserved slots do not apply and are set to NaDbl.
		spoRa.set(USED_DYN,NaDbl);
		spoRa.set(FREE_DYN,NaDbl);
		spoRa.set(RESERVED,NaDbl);
		spoRa.set(USED_DYN_OTHER,NaDbl);

		// spool
		spoRa = (ArrayList) jco2MeasureHashtable.get("Spool");
		spoRa.set(USED_DYN,NaDbl);
		spoRa.set(FREE_DYN,NaDbl);
		spoRa.set(RESERVED,NaDbl);
		spoRa.set(USED_DYN_OTHER,NaDbl);

		// Background
		spoRa = (ArrayList) jco2MeasureHashtable.get("Background");
		spoRa.set(USED_DYN,NaDbl);
		spoRa.set(FREE_DYN,NaDbl);
		spoRa.set(RESERVED,NaDbl);
		spoRa.set(USED_DYN_OTHER,NaDbl);


		ArrayList dialogRa = (ArrayList) jco2MeasureHashtable.get("Dialog");

		if (dialogRa != null)
		{
			dialogTot = ((Double) dialogRa.get(TOTAL_COUNT)).doubleValue();
			totConfig = 	((Double) dialogRa.get(TOTAL_CONFIG)).doubleValue();

			// Dialog processes beyond the configured and restricted counts are taken as dynamic;
			// 10 found with 6 configured and 1 restricted gives 3. Only a positive figure adds to
			// totalUsedDynamic, but USED_DYN keeps the raw difference.
			dialogUsedDynamic = dialogTot - PP_NUM_RES - totConfig;
			if (dialogUsedDynamic > 0)
			{
				printOut("Used dialog dynamic = " + dialogUsedDynamic);
				totalUsedDynamic += dialogUsedDynamic;
			}

			dialogRa.set(CURR_ALLOWED, dialogRa.get(TOTAL_COUNT)); // updated below when free dynamic processes exist
			// set the free dynamic to zero
			dialogRa.set(USED_DYN, new Double(dialogUsedDynamic));
			dialogRa.set(FREE_DYN, zeroDbl);
		}

		ArrayList updateRa = (ArrayList) jco2MeasureHashtable.get("Update");

		if (updateRa != null)
		{
			dialogTot = ((Double) updateRa.get(TOTAL_COUNT)).doubleValue();
			totConfig = 	((Double) updateRa.get(TOTAL_CONFIG)).doubleValue();

			// Update types have no restricted share, so their used dynamic count is the number
			// found minus the configured count.
			updateUsedDynamic = dialogTot - totConfig;
			if (updateUsedDynamic > 0)
			{
				printOut("Used Update dynamic = " + updateUsedDynamic);
				totalUsedDynamic += updateUsedDynamic;
			}
			updateRa.set(CURR_ALLOWED, updateRa.get(TOTAL_COUNT)); // updated below when free dynamic processes exist
			updateRa.set(USED_DYN, new Double(updateUsedDynamic));
			updateRa.set(FREE_DYN,zeroDbl);
		}

		ArrayList update2Ra = (ArrayList) jco2MeasureHashtable.get("Update 2");

		if (update2Ra != null)
		{
			dialogTot = ((Double) update2Ra.get(TOTAL_COUNT)).doubleValue();
			totConfig = ((Double) update2Ra.get(TOTAL_CONFIG)).doubleValue();

			update2UsedDynamic = dialogTot - totConfig;
			if (update2UsedDynamic > 0)
			{
				printOut("Used Update2 dynamic = " + update2UsedDynamic);
				totalUsedDynamic  += update2UsedDynamic;
			}
			update2Ra.set(CURR_ALLOWED, update2Ra.get(TOTAL_COUNT)); // updated below when free dynamic processes exist
			update2Ra.set(USED_DYN, new Double(update2UsedDynamic));
			update2Ra.set(FREE_DYN,zeroDbl);
		}



		printOut("Total used dynamic processes = " + totalUsedDynamic );


		// calculate the number of free dynamic processes
		freeDyn = NUM_DYNAMIC - totalUsedDynamic;
		printOut("Total free dynamic processes = " + freeDyn);

		// The free dynamic count is the pool left after all three types; a pool of 6 with 3 used
		// by dialog leaves 3. When it is 0 or less, this block is skipped: CURR_ALLOWED stays
		// equal to TOTAL_COUNT, and DYNRES_FREE keeps the template's 0.
		if (freeDyn > 0 )
		{
			double totalDerived = 0.0D, usedLocal = 0.0D;
			double itotalDerived = 0.0D; 

			// dialog gets [reservedFound + freeDyn] in its DYNRES_FREE attribute
			dialogRa = (ArrayList) jco2MeasureHashtable.get("Dialog");
			if (dialogRa != null)
			{
				// Dialog's waiting figure gains every free dynamic and every reserved process
				// found. Continuing the example with 4 waiting and 1 reserved, WAIT_COUNT becomes
				// 4 + 1 + 3 = 8 and DYNRES_FREE becomes 4.
				dialogWait = ((Double) dialogRa.get(WAIT_COUNT)).doubleValue();
				totConfig = 	((Double) dialogRa.get(TOTAL_CONFIG)).doubleValue();  
				usedLocal = ((Double) dialogRa.get(USED_DYN)).doubleValue();
				dialogWait = dialogWait + reservedFound + freeDyn;
				double dynRefFreeDbl = freeDyn + reservedFound;
				dialogRa.set(DYNRES_FREE,new Double(dynRefFreeDbl));
				printOut("Increasing free DIA work processes from " + (((Double) dialogRa.get(WAIT_COUNT)).toString()) +  " to " + dialogWait);
				dialogRa.set(WAIT_COUNT,new Double(dialogWait));
				dialogRa.set(FREE_DYN,new Double(freeDyn));


				usedDyn = ((Double) dialogRa.get(USED_DYN)).doubleValue();

				// USED_DYN_OTHER is the part of the pool used by the other types: pool minus free
				// minus this type's own use, here (6 - 3) - 3 = 0. Dialog's CURR_ALLOWED below
				// also adds the restricted count: 6 + 3 + 3 + 1 = 13.
				dialogFreeDynamic = ( NUM_DYNAMIC - freeDyn ) -usedDyn;
				dialogRa.set(USED_DYN_OTHER, new Double(dialogFreeDynamic));
				dialogUsedDynamic = usedDyn;

				totalDerived = totConfig + dialogUsedDynamic + freeDyn + PP_NUM_RES;
				printOut("currAllowed = " + totalDerived);
				dialogRa.set(CURR_ALLOWED, new Double(totalDerived));
			}


			updateRa = (ArrayList) jco2MeasureHashtable.get("Update");
			if (updateRa != null)
			{
				// Each update type also gets the full freeDyn added to WAIT_COUNT and
				// CURR_ALLOWED. The same free processes are counted for each of the three types,
				// so the types' free figures cannot be summed.
				dialogWait = ((Double) updateRa.get(WAIT_COUNT)).doubleValue();
				totConfig = ((Double) updateRa.get(TOTAL_CONFIG)).doubleValue();
				updateUsedDynamic = ((Double) updateRa.get(USED_DYN)).doubleValue();

				usedDyn = ((Double) updateRa.get(USED_DYN)).doubleValue();

				updateRa.set(DYNRES_FREE,new Double(freeDyn));

				dialogWait = dialogWait+  freeDyn;
				printOut("Increasing free UPD work processes from " + (((Double) updateRa.get(WAIT_COUNT)).toString()) +  " to " + dialogWait);
				updateRa.set(WAIT_COUNT, new Double(dialogWait));

				updateRa.set(FREE_DYN, new Double(freeDyn));

				usedDyn = ((Double) updateRa.get(USED_DYN)).doubleValue();

				dialogFreeDynamic = ( NUM_DYNAMIC - freeDyn ) -usedDyn;
				updateRa.set(USED_DYN_OTHER, new Double(dialogFreeDynamic));
				updateUsedDynamic = usedDyn ;

				// For update types, CURR_ALLOWED is configured plus own dynamic plus free dynamic;
				// for example, 1 + 0 + 3 = 4.
				totalDerived = totConfig + usedDyn + freeDyn;
				updateRa.set(CURR_ALLOWED, new Double(totalDerived));
			}


			update2Ra = (ArrayList) jco2MeasureHashtable.get("Update 2");
			if (update2Ra != null)
			{
				dialogWait = ((Double) update2Ra.get(WAIT_COUNT)).doubleValue();
				totConfig = ((Double) update2Ra.get(TOTAL_CONFIG)).doubleValue();
				update2UsedDynamic = ((Double) update2Ra.get(USED_DYN)).doubleValue();

				usedDyn = ((Double) update2Ra.get(USED_DYN)).doubleValue();

				update2Ra.set(DYNRES_FREE,new Double(freeDyn));

				dialogWait = dialogWait+  freeDyn;
				printOut("Increasing free UP2 work processes from " + (((Double) update2Ra.get(WAIT_COUNT)).toString()) +  " to " + dialogWait);
				update2Ra.set(WAIT_COUNT, new Double(dialogWait));

				update2Ra.set(FREE_DYN, new Double(freeDyn));

				usedDyn = ((Double) update2Ra.get(USED_DYN)).doubleValue();

				dialogFreeDynamic = ( NUM_DYNAMIC - freeDyn ) -usedDyn;
				update2Ra.set(USED_DYN_OTHER, new Double(dialogFreeDynamic));
				update2UsedDynamic = usedDyn ;


				totalDerived = totConfig + usedDyn + freeDyn;
				update2Ra.set(CURR_ALLOWED, new Double(totalDerived));
			}



			// set this value to unused for the non-dynamics
			spoRa = (ArrayList) jco2MeasureHashtable.get("Spool");
			// These three types take no share of the free pool, so DYNRES_FREE is set to NaDbl for
			// them.
			if (spoRa != null)
			{
				spoRa.set(DYNRES_FREE,NaDbl);
			}	

			// background add nothing
			spoRa = (ArrayList) jco2MeasureHashtable.get("Background");
			if (spoRa != null)
			{
				spoRa.set(DYNRES_FREE,NaDbl);
			}	


			// enqueue add nothing
			spoRa = (ArrayList) jco2MeasureHashtable.get("Enqueue");
			if (spoRa != null)
			{
				spoRa.set(DYNRES_FREE,NaDbl);
			}	
		}

		ArrayList currArr = null;
		// Converts the wait, private and hold counts to percentages of CURR_ALLOWED for every type
		// whose CURR_ALLOWED is not NaDbl. When CURR_ALLOWED is 0 or negative, the percentages
		// stay 0. Example: 8 waiting out of 13 allowed gives about 61.5.
		Enumeration keysEnum = jco2MeasureHashtable.keys();

		while (keysEnum.hasMoreElements())
		{
			info = keysEnum.nextElement();
			currArr = (ArrayList) jco2MeasureHashtable.get(info); 
			double currAllowed = ((Double) currArr.get(CURR_ALLOWED)).doubleValue();

			printOut("processing mappedInfo " + info + ". curr allowed = " + currAllowed);
			if (currAllowed == NaDbl.doubleValue())
			{
				// then ignore this entry altogether
				continue;
			}

			double rawValue = 0.0D;
			double perCentVal = 0.0D;

			rawValue = ((Double) currArr.get(WAIT_COUNT)).doubleValue();
			if (currAllowed > 0)
			{
				perCentVal = rawValue/currAllowed * 100;
			}
			// populate this value in the array list as well
			currArr.set(WAIT_PERCENT, new Double(perCentVal));

			rawValue = ((Double) currArr.get(PRIV_COUNT)).doubleValue();
			perCentVal = 0.0D;
			if (currAllowed > 0)
			{
				perCentVal = rawValue /currAllowed * 100;
			}

			currArr.set(PRIV_PERCENT, new Double(perCentVal));

			rawValue = ((Double) currArr.get(HOLD_COUNT)).doubleValue();

			perCentVal = 0.0D;
			if (currAllowed > 0)
			{
				perCentVal = rawValue/currAllowed * 100;
			}
			currArr.set(HOLD_PERCENT, new Double(perCentVal));

		}




		printOut ("Previous Dump values : " + prevDumpValues);
		printOut ("Previous CPU values : " + prevCpuValues);

		printOut("onHoldDDHashtable :" + onHoldDDHashtable);
		printOut("stoppedDDHashtable  :" + stoppedDDHashtable);
		printOut("totalDumpsDDHashtable   :" + totalDumpsDDHashtable);
		printOut("cpuDDHashtable  :" + cpuDDHashtable);
		printOut("longRunningDDHashtable  :" + longRunningDDHashtable);

		printOut("End of collect work process measures only : jco2MeasureHashtable = " + jco2MeasureHashtable);	

		releaseClient(client);

		return true;

	}


	/**
	 * Prints one type's list as a tab-separated line in index order, then CONF_FREE and
	 * DYNRES_FREE on a second line. The descriptor must be in jco2MeasureHashtable and every
	 * printed slot must hold a Double, or the get and casts throw.
	 */
	void printMeasuresForDescriptor(String descriptor)
	{
		StringBuffer wasBuf = new StringBuffer();

		ArrayList meas = (ArrayList) jco2MeasureHashtable.get(descriptor);

		wasBuf.append(descriptor).append("\t");
		wasBuf.append(((Double)meas.get(WAIT_COUNT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(WAIT_PERCENT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(HOLD_COUNT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(HOLD_PERCENT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(PRIV_COUNT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(PRIV_PERCENT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(RUN_COUNT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(STOP_COUNT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(TOTAL_COUNT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(DUMPS_COUNT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(CPU_PERCENT)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(WAIT_REQ)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(QUEUE)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(LONGRUN_COUNT)).toString()).append("\t");


		wasBuf.append(((Double)meas.get(CURR_ALLOWED)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(TOTAL_CONFIG)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(USED_DYN)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(FREE_DYN)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(RESERVED)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(USED_DYN_OTHER)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(TOT_DYN)).toString()).append("\t");
		wasBuf.append(((Double)meas.get(MAX_CREATABLE)).toString()).append("\n");;




		wasBuf.append(((Double)meas.get(CONF_FREE)).toString()).append("\t");	
		wasBuf.append(((Double)meas.get(DYNRES_FREE)).toString()).append("\n");	;

		printOut(wasBuf.toString());
	}


	// method to print the measures for debugging 
	void printMeasures()
	{
		// Prints a header row, then the seven standard types in a fixed order. A type that came
		// from an unmapped abbreviation is not printed here.
		printOut("----------------------------------------------------------------------------");

		StringBuffer wasBuf = new StringBuffer();

		wasBuf.append("WP_TYPE").append("\t");
		wasBuf.append("WAIT_COUNT").append("  ");
		wasBuf.append("WAIT_PERCENT").append("  ");
		wasBuf.append("HOLD_COUNT").append("  ");
		wasBuf.append("HOLD_PERCENT").append("  ");
		wasBuf.append("PRIV_COUNT").append("  ");
		wasBuf.append("PRIV_PERCENT").append("  ");
		wasBuf.append("RUN_COUNT").append("  ");
		wasBuf.append("STOP_COUNT").append("  ");
		wasBuf.append("TOTAL_COUNT").append("  ");
		wasBuf.append("DUMPS_COUNT").append("  ");
		wasBuf.append("CPU_PERCENT").append("  ");
		wasBuf.append("WAIT_REQ").append("  ");
		wasBuf.append("QUEUE").append("  ");
		wasBuf.append("LONGRUN_COUNT").append("  ");

		wasBuf.append("CURR_ALLOWED").append("  ");
		wasBuf.append("TOTAL_CONFIG").append("  ");
		wasBuf.append("USED_DYN").append("  ");
		wasBuf.append("FREE_DYN").append("  ");
		wasBuf.append("RESERVED").append("  ");
		wasBuf.append("USED_DYN_OTHER").append("  ");
		wasBuf.append("TOT_DYN").append("  ");
		wasBuf.append("MAX_CREATABLE").append("  ");

		wasBuf.append("CONF_FREE").append("  ");
		wasBuf.append("DYNRES_FREE").append("\n");

		printOut(wasBuf.toString());

		printMeasuresForDescriptor("Background");
		printMeasuresForDescriptor("Dialog");
		printMeasuresForDescriptor("Dispatcher");
		printMeasuresForDescriptor("Enqueue");
		printMeasuresForDescriptor("Spool");
		printMeasuresForDescriptor("Update");
		printMeasuresForDescriptor("Update 2");

		printOut("----------------------------------------------------------------------------");

	}





	/**
	 * Fills WAIT_REQ and QUEUE in the type lists from the TH_REQUEST_QUEUE output, using its own
	 * connection. It returns false on a connection, function or call failure, and true otherwise,
	 * even when lines are skipped.
	 */
	private boolean addQueueMeasures()
	{
		JCO.Client client = null;

		try
		{
			client = getConnection();
		}
		catch (Exception e )
		{
			printOut("ERROR : Exception while getting connection from pool " + thisServer + " : " + e.toString());
			logToErrorFile("ERROR",entity + "  " + thisServer,"Exception while getting connection from pool " + thisServer + " : " + e.toString());
			releaseClient(client);
			return false;
		}

		int rc = 0;
		JCO.Function func = createFunction("TH_REQUEST_QUEUE");

		if (func == null)
		{
			releaseClient(client);
			return false;
		}

		long timeTHExec = System.currentTimeMillis();
		try
		{

			// Runs without import parameters, unlike the TH_WPINFO call, which selects one
			// instance.
			executeFunction(func, client, false);
		}
		catch(Exception e)
		{
			printOut("Error : Exception while executing TH_REQUEST_QUEUE : " + e.toString());
			logToErrorFile("ERROR",entity + " : " + thisServer,"Exception while executing TH_REQUEST_QUEUE : " + e.toString());
			e.printStackTrace();
			releaseClient(client);
			return false;
		}
		printOut("DEBUG : TH_REQUEST_QUEUE successfully executed in " + (System.currentTimeMillis() - timeTHExec)+ " ms.");
		// The client is released before the table is read, because the rows are taken from func.
		releaseClient(client);

		String interName = "";
		String infoType = "";
		String infoStr = "";
		String thLine = "";
		double queueLength = 0.0D, maxLengthDbl = 0.0D;


		JCO.Table tab = func.getTableParameterList().getTable("REQUEST_QUEUES");
		Object rcOut = null;
		Object runCount = null, dptyp = null, queueLimit = null;

		int numRows = tab.getNumRows();
		int counterr = 0;

		for (counterr = 0; counterr < numRows; counterr++)
		{
			tab.setRow(counterr);
			// Each THLINE is split on whitespace and needs at least 6 tokens. The tokens read are
			// the type, the queue length, one ignored field and the maximum length.
			thLine = tab.getString("THLINE");

			if((thLine== null) || (thLine.trim().length()==0))
			{
				printOut("TH_REQUEST_INFO output line is null or empty");
				continue;
			}
			else
			{
				StringTokenizer tok = new StringTokenizer(thLine);
				if (tok.countTokens() < 6)
				{
					printOut("Error : Insufficient output tokens < 6 for work process queue ouput  : line is " + thLine);
					logToErrorFile("ERROR:AsAbapWorkTest","Insufficient output tokens < 6 for work process queue ouput ","line is " + thLine);
					continue;
				}
				// get the work process type
				infoStr = tok.nextToken();
				infoType = infoStr;
				if ((infoType!= null)&&(infoType.trim().length()!=0))
				{
					infoType = infoType.trim();

					// if the info is btc, convert it to the clean counterpart
					if (infoType.equalsIgnoreCase("BTC"))
					{
						infoType = "BGD";
					}


					String mappedType = (String) WPTypExpansionTbl.get(infoType);
					if (mappedType == null)
					{
						mappedType = infoType;
						printOut("Error : Request queue method : could not find mapped info for work process type info : " + infoType); 
					}
					printOut("queue measures : info is " + mappedType);

					double queuePerCentVal = -5.0D;


					// the request queue may show a work process type for which TH_WPINFO returned no work processes
					if (!jco2MeasureHashtable.containsKey(mappedType))
					{
						printOut ("Note : Possible non-Central Instance : Request Queue Measures does not match with work process summary measures for info " + infoType + " for request info " + thLine); 
					}

					ArrayList currList   =  (ArrayList) jco2MeasureHashtable.get(mappedType);

					// the currlist can be null and the queue could have evaluated to a WP type which did not appear in WPINFO

					// If not, initialize the list here and next time, when it is afterwards called, its size will be good enough
					if ((currList == null) || (currList.size() != measureCount))
					{
						// A missing list, or one of the wrong length, is replaced by measureCount
						// slots of -5, so a type seen only in the queue still reports a full list.
						currList = new ArrayList();
						for (int i = 0; i < measureCount; i++)
						{
							currList.add(new Double("-5"));
						}
						jco2MeasureHashtable.put(mappedType,currList);
					}
					// Copying before writing leaves the shared NAMeasList or WPNAMeasList
					// untouched when the table holds one of them, for example after
					// collectMeasures failed.
					currList = new ArrayList((ArrayList) jco2MeasureHashtable.get(mappedType));
					jco2MeasureHashtable.put(mappedType,currList);

					infoStr = tok.nextToken();
					queueLength = 0.0D;
					if ((infoStr != null) && (infoStr.trim().length() != 0) )
					{

						// An unparseable queue length is stored as -5.
						try
						{
							queueLength = Double.parseDouble(infoStr);
						}
						catch (Exception e)
						{
							logToErrorFile("ERROR:AsAbapWorkTest","Exception while parsing request queue measures " + infoStr, "Exceoption message :" + e.toString());
							printOut("ERROR:AsAbapWorkTest Exception while parsing request queue measures " + infoStr);
							e.printStackTrace();
							queueLength = -5.0D;
						}
					}


					// skip the next token
					tok.nextToken();


					// maximum queue length, for calculating the percent values
					infoStr = tok.nextToken();
					maxLengthDbl = 0.0D;
					if ((infoStr!= null) && (infoStr.trim().length() != 0))
					{
						try
						{
							maxLengthDbl = Double.parseDouble(infoStr);
						}
						catch (Exception e)
						{
							logToErrorFile("ERROR:AsAbapWorkTest","Exception while parsing request queue measure maximum request length " + infoStr, "Exceoption message :" + e.toString());
							printOut("ERROR:AsAbapWorkTest Exception while parsing request queue measure maximum Request length " + infoStr);
							e.printStackTrace();
							maxLengthDbl = 0.0D;
						}
					}

					// Without a positive maximum, the percentage stays -5. Example: 5 waiting
					// requests with a maximum of 2000 gives 0.25.
					if (maxLengthDbl > 0)
					{
						printOut("For work process queue " + mappedType + ", Request queue length is " + queueLength + " and Maximum number of requests allowed queue size is " + maxLengthDbl);                 
						queuePerCentVal =  (queueLength / maxLengthDbl) * 100;
					}



					currList.set(WAIT_REQ,new Double(queueLength));
					currList.set(QUEUE,new Double(queuePerCentVal));



				}
				else
				{
					printOut("Error : Info is null or empty");
				}

			}
		}


		printOut("End of 'append work process queue measures' : jco2MeasureHashtable = " + jco2MeasureHashtable);

		return true;
	}



	// the method that is called to return the remote function values
	public void computeMeasures(Hashtable params)
	{
		// Initialize the measure hashtable
		jco2MeasureHashtable = new Hashtable();
		// Each call fills a new table, first from collectMeasures and then from addQueueMeasures.
		// It puts NAMeasList under the seven standard types when either step or anything else
		// fails. It then passes every type's list to addNewMeasure.
		int isCollect = 0;

		try
		{
			if (!collectMeasures())
			{
				printOut("CollectMeasures() failed. Resetting measures");
				// After a failed collection, the queue step still runs and may write WAIT_REQ and
				// QUEUE into copies of the placeholder lists.
				populateNAMeasureHashtable();
			}

			if (!addQueueMeasures())
			{
				printOut("addQueueMeasures() failed. Resetting measures");
				populateNAMeasureHashtable();
			}
			// A type whose TOTAL_COUNT is exactly 0 had no rows in WPLIST and is shown with
			// WPNAMeasList. The NA list holds -1 there and a queue-only list holds -5, so neither
			// is replaced.
			Enumeration keys = jco2MeasureHashtable.keys();
			Object totObj = null;
			double totVal = 0.0D;
			while(keys.hasMoreElements())
			{
				info = (String) keys.nextElement();
				totObj =  (Double) (((ArrayList) jco2MeasureHashtable.get(info)).get(TOTAL_COUNT));

				totVal = ((Double) totObj).doubleValue();
				if (totVal == 0)
				{
					printOut("Debug : Setting 0 meas for unavailable work process info " + info);
					jco2MeasureHashtable.put(info,AsAbapWorkJco2Test.WPNAMeasList);
				}
			}
			printMeasures();
		}
		catch (Exception e)
		{
			printOut("ERROR : Exception in AsAbapWorkJco2est : " + e.toString()); 
			logToErrorFile("ERROR:","Exception in AsAbapWorkJco2est :", e.toString());
			e.printStackTrace();
			populateNAMeasureHashtable();
		}
		// Runs after an exception too, so every type in the table is reported on each call.
		for (Enumeration wpTypes = jco2MeasureHashtable.keys(); wpTypes.hasMoreElements();)
		{
			info = (String) wpTypes.nextElement();
			addNewMeasure(info, (ArrayList) jco2MeasureHashtable.get(info));
		}
	}


	/**
	 * Puts the same shared NAMeasList under all seven standard names, replacing their lists. Types
	 * from unmapped abbreviations keep whatever lists they had.
	 */
	protected void populateNAMeasureHashtable()
	{
		jco2MeasureHashtable.put("Background",AsAbapWorkJco2Test.NAMeasList);
		jco2MeasureHashtable.put("Dialog",AsAbapWorkJco2Test.NAMeasList);
		jco2MeasureHashtable.put("Enqueue",AsAbapWorkJco2Test.NAMeasList);
		jco2MeasureHashtable.put("Spool",AsAbapWorkJco2Test.NAMeasList);
		jco2MeasureHashtable.put("Update 2",AsAbapWorkJco2Test.NAMeasList);
		jco2MeasureHashtable.put("Update",AsAbapWorkJco2Test.NAMeasList);
		jco2MeasureHashtable.put("Dispatcher",AsAbapWorkJco2Test.NAMeasList);
	}

	/**
	 * The table is replaced on every computeMeasures call, so a reference taken before a call no
	 * longer reflects later results.
	 */
	protected Hashtable getMeasureHashtable()
	{
		return jco2MeasureHashtable;
	}


	/**
	 * Test entry point. It replaces the value after -password with EgCrypt.decrypt of it, so
	 * -password must be followed by a value, then runs two collections 5 seconds apart. The second
	 * run is the first that can report CPU busy, since it needs the readings stored by the first.
	 */
	public static void main(String[] args)
	{

		// check for the password and decrypt it !
		for (int i  = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-password"))
			{
				// the next value is the encrypted password
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}



		AsAbapWorkJco2Test us = new AsAbapWorkJco2Test(args);

		for ( int i = 0; i < 2; i++ )
		{
			us.computeMeasures(null);	
			try
			{
				Thread.sleep(5000);	
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}


		}
	}




	/**
	 * Clears the detail tables and the measure table but keeps prevCpuValues, prevDumpValues and
	 * cutoffTbl, so CPU and dump differences still work on the next run.
	 */
	public void freeTest()
	{
		onHoldDDHashtable = new Hashtable();
		runningDDHashtable = new Hashtable();
		longRunningDDHashtable = new Hashtable();
		stoppedDDHashtable = new Hashtable();
		totalDumpsDDHashtable = new Hashtable();
		cpuDDHashtable = new Hashtable();;
		privmodeDDHashtable = new Hashtable();;
		jco2MeasureHashtable = new Hashtable();;
	}


	/**
	 * Converts minutes:seconds CPU time to minutes; for example, "2:30" is 150 seconds and returns
	 * 2.5. "0" and "0:00" return 0. A value without a colon, one that starts with the colon, a
	 * non-numeric part, or any other total of 0 seconds such as "00:00" returns NaDbl's value.
	 */
	public double getMinsFromCPUDuration(String wpcpu)
	{
		if (wpcpu.equalsIgnoreCase("0:00"))
		{
			return 0.0D;
		}
		if (wpcpu.equalsIgnoreCase("0"))
		{
			return 0.0D;
		}

		long cpuSecs = -1;

		String val = null;
		String currVal = null;
		int cpuIndx = -1;
		cpuIndx = wpcpu.indexOf(":");
		// cpu index indicates the home of the colon
		if (cpuIndx >0)
		{
			currVal = wpcpu.substring(0,cpuIndx);
			try
			{
				// convert it to seconds value
				cpuSecs = Long.parseLong(currVal) * 60;
				currVal = wpcpu.substring(cpuIndx+1);

				try
				{
					// add to this value, the number of seconds
					cpuSecs += Long.parseLong(currVal);
				}
				catch (NumberFormatException e)
				{
					printOut("Error while parsing cpu duration " + wpcpu + " : " + e.toString());
					logToErrorFile("ERROR",entity, "Error while parsing cpu duration " + wpcpu + " : " + e.toString());
					cpuSecs = -1;
				}

			}
			catch (NumberFormatException e)
			{
				printOut("Error while parsing cpu duration " + wpcpu + " : " + e.toString());
				logToErrorFile("ERROR",entity, "Error while parsing cpu duration " + wpcpu + " : " + e.toString());
				cpuSecs = -1;
			}

		}
		else
		{
			printOut("Error : No colon found while parsing cpu duration " + wpcpu);     
			logToErrorFile("ERROR",entity, "Error : No colon found while parsing cpu duration " + wpcpu);
			cpuSecs = -1;
		}
		double cpudbl = 0.0D;
		if (cpuSecs > 0)
		{
			cpudbl = (double) cpuSecs / 60.0D;  
		}
		else
		{
			cpudbl = NaDbl.doubleValue();
		}
		printOut("cpudbl  :" + cpudbl);
		return cpudbl;
	}


	/**
	 * Splits a line on the characters of fieldSep into the pid, then CPU busy and dump count as
	 * Doubles, then the remaining fields as strings. StringTokenizer drops empty fields, and fewer
	 * than three tokens or a non-numeric second or third field throws.
	 */
	private ArrayList ddLineToArrayList(String ddLineParam)
	{
		ArrayList arrlst = new ArrayList();
		StringTokenizer	tok = new StringTokenizer(ddLineParam,fieldSep);
		arrlst.add(tok.nextToken());
		double tmpDbl = 0.0d;
		tmpDbl =  Double.parseDouble(tok.nextToken());
		arrlst.add(new Double(tmpDbl));
		tmpDbl = Double.parseDouble(tok.nextToken());
		arrlst.add(new Double(tmpDbl));
		while (tok.hasMoreTokens())
		{
			arrlst.add(tok.nextToken());
		}
		return arrlst;
	}







}
