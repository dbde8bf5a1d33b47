/*
 * Gathers per-type work process measures from an SAP ABAP instance over JCo and fills one 24-slot
 * Double list per work process type in jco3MeasureHashtable. computeMeasures drives each cycle.
 * collectMeasures prefills the lists, refreshes profile-derived configuration through
 * populateProfileParams, reads TH_WPINFO row by row to count states, CPU, dumps and long runners,
 * then derives dynamic-process and percentage values. addQueueMeasures then adds TH_REQUEST_QUEUE
 * lengths into the same lists. Previous CPU and dump readings per work process persist in instance
 * tables between cycles, so each cycle reports changes, and detail lines for selected processes
 * collect in the DD hashtables.
 */
import com.eg.*;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *  Collects SAP ABAP work process measures through JCo 3.
 */

public class AsAbapWorkJco3Test extends AsAbapTblJco3Base{
	
	/**
	 * Key of the form reportingName:portNo, built in the constructor; it indexes the static
	 * ht_getParamTimestamp table so each monitored instance keeps its own profile refresh time.
	 */
	String thisInst = null;

	// number of processors, used to calculate the cpu percentage
	int numberOfProcessors =1;
	
	/* DD Hashtables */
	public Hashtable onHoldDDHashtable = new Hashtable();
	/**
	 * Along with onHoldDDHashtable, these detail tables are keyed by the mapped type name, for
	 * example Dialog, and each value is an ArrayList created on first use. collectMeasures appends
	 * to these lists and never clears them, so entries build up across cycles until freeTest swaps
	 * in empty tables.
	 */
	public Hashtable stoppedDDHashtable = new Hashtable();
	/**
	 * The dumps and CPU tables hold ArrayList rows built by ddLineToArrayList plus the status,
	 * passed through addToSortedList; the other detail tables hold plain delimited strings.
	 */
	public Hashtable totalDumpsDDHashtable = new Hashtable();
	public Hashtable cpuDDHashtable = new Hashtable();
	public Hashtable runningDDHashtable = new Hashtable();
	public Hashtable privmodeDDHashtable = new Hashtable();
	public Hashtable longRunningDDHashtable = new Hashtable();
	/**
	 * Maps a type name to its measure list. computeMeasures replaces it with a new Hashtable at
	 * the start of each cycle, and the lists inside are what getMeasureHashtable returns and what
	 * addNewMeasure receives.
	 */
	protected Hashtable jco3MeasureHashtable = new Hashtable();
	
	// per work process cpu values
	Hashtable prevCpuValues = new Hashtable();
	
	// per work process dumps values
	Hashtable prevDumpValues = new Hashtable();
	
	// for long running check
	Hashtable cutoffTbl = new Hashtable();
	
	
	/* End DD Hashtables */
	
	/**
	 *  Used for synchronization of  field separator
	 */
	private static String sync0 = new String("x");
	
	
	
	// List of default measurements (all 0 initialized)
	ArrayList defaultList = new ArrayList();
	
	//Default SAP availability measure list
	public static final ArrayList NAMeasList = new ArrayList() ;
	/**
	 * Filler for types with no work processes: every slot is -5 except TOTAL_CONFIG, which the
	 * static block sets to 0. NAMeasList, by contrast, is all -1 and is copied by
	 * populateNAMeasureHashtable when a query fails.
	 */
	public static final ArrayList WPNAMeasList = new ArrayList();
	
	// time of the last profile parameter refresh, per instance
	private static Hashtable ht_getParamTimestamp = new Hashtable();
	/* We maintain the previous cpu value and previous dumpsMeasure value of each
	   work process, since by using current values and previous values, the busy
	   percentage of a work process is calculated */
	
	
	// Indices into the list of performance measures
	
	protected static int WAIT_COUNT = 0;
	/**
	 * Slot indices into each measure list; they run 0 through 23 with no gaps, matching MEAS_CNT,
	 * and printMeasuresForDescriptor reads them in this order.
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
	/**
	 * WAIT_REQ and QUEUE are written only by addQueueMeasures from TH_REQUEST_QUEUE, not by the
	 * per-process loop.
	 */
	protected static int WAIT_REQ = 11;
	protected static int QUEUE = 12;
	protected static int LONGRUN_COUNT = 13;
	/**
	 * CURR_ALLOWED through MAX_CREATABLE are not counted per row; they come from profile
	 * parameters and the dynamic-process arithmetic at the end of collectMeasures.
	 */
	protected static int CURR_ALLOWED = 14;
	protected static int TOTAL_CONFIG = 15;
	protected static int USED_DYN = 16;
	protected static int FREE_DYN = 17;
	protected static int RESERVED = 18;
	protected static int USED_DYN_OTHER = 19;
	protected static int TOT_DYN = 20;
	protected static int MAX_CREATABLE = 21;
	
	/**
	 * CONF_FREE holds the waiting count seen in TH_WPINFO. DYNRES_FREE holds free dynamic
	 * processes, plus reserved ones for Dialog, and is set only when some dynamic processes are
	 * free.
	 */
	protected static int CONF_FREE = 22;
	protected static int DYNRES_FREE = 23;
	
	
 // PP variables - set from profile params
 private int PP_NUM_DIA = 0;
 /**
  * Configured process counts per type, read from rdisp profile parameters by
  * populateProfileParams. A value of 0 means unset or DEFAULT, and -1 means the value did not
  * parse.
  */
 private int PP_NUM_BTC = 0;
 private int PP_NUM_ENQ = 0;
 private int PP_NUM_UP = 0;
 private int PP_NUM_UP2 = 0;
 private int PP_NUM_SPO = 0;
 private int PP_NUM_RES = 0;
 
 // Configured Maximum Number of processes
 private int PP_NUM_MAX = 0;
 
 // Number of dynamic work processes
 private int NUM_DYNAMIC = 5;
 
 
 // MAX_CREATABLEs
 private int MAX_NUM_DIA = 0;
 /**
  * Upper bounds per type. Each starts from the configured count; Dialog also adds reserved and
  * dynamic processes, and the two update types add dynamic processes.
  */
 private int MAX_NUM_BTC = 0;
 private int MAX_NUM_ENQ = 0;
 private int MAX_NUM_UP = 0;
 private int MAX_NUM_UP2 = 0;
 private int MAX_NUM_SPO = 0;
 
 
 
 // Frequency of parameter reading, in milliseconds
 private double profileParamRefreshMillis = 3600000;
 
 // Number of measures per work process type
 private static int MEAS_CNT = 24;
 
 // Maps work process type abbreviations to descriptors
 public static final Hashtable WPTypExpansionTbl = new Hashtable();
 
 /**
  * Fills the abbreviation table that turns TH_WPINFO and TH_REQUEST_QUEUE type codes into keys of
  * jco3MeasureHashtable, and builds the two fixed filler lists.
  */
 static
 {
   WPTypExpansionTbl.put("BGD", "Background");
   WPTypExpansionTbl.put("DIA", "Dialog");
   WPTypExpansionTbl.put("ENQ", "Enqueue");
   WPTypExpansionTbl.put("NOWP", "Dispatcher");
   WPTypExpansionTbl.put("SPO", "Spool");
   WPTypExpansionTbl.put("UP2", "Update 2");
   WPTypExpansionTbl.put("UPD", "Update");
   
   // MEAS_CNT entries of -1 make the not-available list used when a query fails.
   for (int i = 0; i < MEAS_CNT; i++)
     NAMeasList.add(new Double(-1.0));
   
   for (int i = 0; i < MEAS_CNT; i++)
     WPNAMeasList.add(new Double(-5.0));
   
   // After the list is filled with -5, TOTAL_CONFIG alone is set to 0.
   WPNAMeasList.set(TOTAL_CONFIG, new Double(0.0));
 }
 
 /**
  * Constructor
  * 
  * @param args -
  *            String array of arguments passed to the constructor
  */
 public AsAbapWorkJco3Test(String[] args) {
  // super(args) must run first, because reportingName, portNo, fieldSep, entity and the parameter
  // lookup used below are inherited and set up from the arguments.
  super(args);
  
  setMeasureCount(measureCount);
  // numberOfProcessors feeds the CPU percentage; collectMeasures substitutes 2 if this lookup
  // yields 0.
  numberOfProcessors = this.findNumProcessors();
  
  instanceName = this.getInstanceName();
  
  // For example, a reportingName of app1 and port 3200 give app1:3200.
  thisInst = new StringBuffer().append(reportingName).append(":").append(portNo).toString();
  // Get the field separator for delimiting the values in DD 
  
  if (fieldSep.length() == 0)
  {
    // The length is tested again after taking the lock on the static sync0. If another constructor
    // filled fieldSep while this one waited, the separator is not read a second time.
    synchronized (sync0) 
    {
      if (fieldSep.length() == 0)
      {
        EgTesterInfo eti = new EgTesterInfo("agent");
        fieldSep = eti.getDDSeparator1();
      }
    }
  
  }
  
  // populate the default measure list
  for (int i = 0; i < MEAS_CNT; i++)
  {
    // defaultList holds MEAS_CNT zeros and is cloned for each type at the start of every
    // collectMeasures, so counters start from 0 each cycle.
    defaultList.add(new Double(0.0));
  }
  
  // -------------------START long running cutoffs --------------
  
  parseAndUpdateCutoff("Long_running_DIA_step(mins)", "DIA", new Double(10),1);
  // Background cutoffs are given in hours, and the multiplier 60 turns them into minutes so every
  // cutoff compares with elapsed minutes; for example, 2 hours become 120. The default 24*60 is
  // already in minutes and is stored without multiplying.
  parseAndUpdateCutoff("Long_running_BGD_step(hrs)", "BGD", new Double(24*60),60);
  parseAndUpdateCutoff("Long_running_ENQ_step(mins)", "ENQ", new Double(60),1);  
  parseAndUpdateCutoff("Long_running_SPO_step(mins)", "SPO", new Double(5),1);
  parseAndUpdateCutoff("Long_running_UPD_step(mins)", "UPD", new Double(5),1);  
  parseAndUpdateCutoff("Long_running_UP2_step(mins)", "UP2", new Double(5),1); 
  // ---------------- End long running cutoffs ----------------
    
  // ---------------START parameter refresh rate ------------
  
  // Get the 'Profile parameter refresh frequency' param measure
  String paramTimeStr = this.getValueForParam("Parameter query frequency(mins)");
  // Refresh interval in minutes; it stays at 60 when the parameter is absent or does not parse.
  double profileParamRefreshMins =60;
  
  if (paramTimeStr == null)
  {
    //use default value of 60 mins
  }
  else
  {
    try
    {
      profileParamRefreshMins = Double.parseDouble(paramTimeStr);
    } 
    catch (Exception e)
    {
      this.printOut("Error parsing parameter value " + paramTimeStr + " for '" +   "Parameter query frequency(mins)" + "' : "+e.toString());
      this.logToErrorFile("Error",reportingName + ":" + entity,"Error parsing parameter value " + paramTimeStr + " for '" + "Parameter query frequency(mins)" + "' : "+e.toString());
      // use the default value
    }
  }
  
  // Converted to milliseconds to compare with currentTimeMillis differences: 15 minutes give
  // 900000, and the default 60 gives 3600000.
  profileParamRefreshMillis = profileParamRefreshMins*60*1000;
  
  this.printOut("profileParamRefreshMins = " + profileParamRefreshMins + " and profileParamRefreshMillis = " +profileParamRefreshMillis);
  // -------------- End parameter refresh rate --------------
 }
 
 /**
  * Reads a long running cutoff parameter and stores it, multiplied, in the cutoff table.
  * The default value is stored if the parameter is missing or invalid.
  */
 void parseAndUpdateCutoff(String paramName, String cutoffName, Double defaultValue, int multiplier)
 {
   // Get the cutoff param value
   String paramVal = this.getValueForParam(paramName);
   double minsDbl = 0;
   
   // A missing parameter stores the default as given, without the multiplier, and logs a warning.
   if (paramVal == null)
   {
     
     this.printOut("Warning : Value missing for cutoff param " + paramName + ". using default " + defaultValue);
     this.logToErrorFile("WARNING", entity, "Warning : Value missing for cutoff param  " + paramName + ". using default " + defaultValue );
     cutoffTbl.put(cutoffName, defaultValue);
     return;
   }
   
   try
   {
   minsDbl = Double.parseDouble(paramVal);
   // The parsed value is scaled by the multiplier; for example, 3 with multiplier 60 is stored as
   // 180 minutes.
   Double paramValDbl = new Double(minsDbl*multiplier);
   this.printOut("Got cutoff value " + paramValDbl.toString() + " for param " + paramName);
   cutoffTbl.put(cutoffName, paramValDbl);
   } catch (Exception e)
   {
   this.printOut("ERROR : Error parsing long running cutoff value " + paramVal + " for param " + paramName + ". using default " + defaultValue);
   this.logToErrorFile("ERROR", entity, "ERROR : Error parsing long running cutoff value " + paramVal + " for param " + paramName + ". using default " + defaultValue);
   // A value that Double.parseDouble rejects falls back to the default, so cutoffTbl always gets
   // an entry for the key.
   cutoffTbl.put(cutoffName, defaultValue);
   }
 }
 
 /**
  * Sets the NUM_DYNAMIC and PP_NUM_* attributes.
  * Sets the total config measure for each work process type, and available and used dynamic processes
  */
 private void populateProfileParams()
 {
   // Requests all eight rdisp parameters in one call; getParamValues returns a table keyed by
   // these names.
   String params = "rdisp/wp_max_no,rdisp/wp_no_btc,rdisp/wp_no_dia,rdisp/wp_no_enq,rdisp/wp_no_spo,rdisp/wp_no_vb,rdisp/wp_no_vb2,rdisp/wp_no_restricted";
   Hashtable paramValHash = getParamValues(params);
   // With no result, the method returns before any PP field, list slot or timestamp changes, so
   // values from an earlier successful read remain in the fields.
   if (paramValHash == null || paramValHash.size() == 0)
   {
     this.printOut("Could not get profile parameter values");
     return;
   }
   
   
   PP_NUM_DIA = parseParamVal("rdisp/wp_no_dia",paramValHash);
   PP_NUM_BTC = parseParamVal("rdisp/wp_no_btc",paramValHash);
   PP_NUM_ENQ = parseParamVal("rdisp/wp_no_enq",paramValHash);
   PP_NUM_SPO = parseParamVal("rdisp/wp_no_spo",paramValHash);
   PP_NUM_UP = parseParamVal("rdisp/wp_no_vb",paramValHash);
   PP_NUM_UP2 = parseParamVal("rdisp/wp_no_vb2",paramValHash);
   PP_NUM_RES = parseParamVal("rdisp/wp_no_restricted",paramValHash);
   PP_NUM_MAX = parseParamVal("rdisp/wp_max_no",paramValHash);
   
   // A wp_max_no of 0, from DEFAULT or an unset value, is rebuilt as the sum of all configured
   // counts plus 5, which makes NUM_DYNAMIC come out as 5 below. For example, DIA 10, BTC 3, ENQ
   // 1, SPO 1, UP 2, UP2 1 and RES 1 sum to 19, giving 24.
   if (PP_NUM_MAX == 0)
   {
     PP_NUM_MAX = PP_NUM_DIA + PP_NUM_BTC + PP_NUM_ENQ + PP_NUM_SPO + PP_NUM_UP + PP_NUM_UP2 + PP_NUM_RES + 5;
     printOut("Configured Params : num max has 'default' value. Calculated value " + PP_NUM_MAX);
   }
   
   this.printOut("Configured Params: " + " Dia = " + PP_NUM_DIA +",Btc = " + PP_NUM_BTC +",Enq = " + PP_NUM_ENQ+ 
       ",Spo = " +PP_NUM_SPO + ",Up = " +PP_NUM_UP + ",Up2 = " +PP_NUM_UP2 +",Res = " + PP_NUM_RES + ",MAX = " + PP_NUM_MAX);
   
   // Dynamic processes are what the maximum leaves after every configured type and the reserved
   // ones; with the numbers above, 24 - 19 = 5.
   NUM_DYNAMIC = PP_NUM_MAX - PP_NUM_DIA -PP_NUM_BTC - PP_NUM_ENQ - PP_NUM_SPO - PP_NUM_UP - PP_NUM_UP2 - PP_NUM_RES;
   
   
   printOut("Derived param : Num Dynamic = " + NUM_DYNAMIC);
   
   // MAX_CREATABLE = (configured total) + (dynamic)
   // Assign the MAX_CREATABLEs -  for each work process type
   MAX_NUM_DIA = PP_NUM_DIA + PP_NUM_RES + NUM_DYNAMIC;
   // Dialog may also take reserved and dynamic processes (10 + 1 + 5 = 16 in the example above),
   // while Background, Enqueue and Spool are capped at their configured count.
   MAX_NUM_BTC = PP_NUM_BTC;
   MAX_NUM_ENQ = PP_NUM_ENQ;
   MAX_NUM_UP = PP_NUM_UP + NUM_DYNAMIC;
   MAX_NUM_UP2 = PP_NUM_UP2 + NUM_DYNAMIC;
   MAX_NUM_SPO = PP_NUM_SPO;

   ArrayList measureList = null;
   
   // values which do not apply to a work process type are set to NA
   
   // DIALOG
   measureList = (ArrayList) this.jco3MeasureHashtable.get("Dialog");
   // The lists exist only when collectMeasures prefilled them before this call; the null checks
   // let the method run against a table without them.
   if (measureList != null)
   {
     measureList.set(MAX_CREATABLE, new Double(MAX_NUM_DIA));
     measureList.set(TOTAL_CONFIG, new Double(PP_NUM_DIA));
     measureList.set(TOT_DYN, new Double(NUM_DYNAMIC));
     measureList.set(RESERVED, new Double(PP_NUM_RES));
   }
     
   // BACKGROUND
   measureList = (ArrayList) this.jco3MeasureHashtable.get("Background");
   if (measureList != null)
   {
     measureList.set(MAX_CREATABLE, new Double(MAX_NUM_BTC));
     measureList.set(TOTAL_CONFIG, new Double(PP_NUM_BTC));
     // Background, Enqueue and Spool have no dynamic or reserved share, so those slots get NaDbl
     // and CURR_ALLOWED is fixed to the configured count.
     measureList.set(TOT_DYN, NaDbl);
     measureList.set(RESERVED, NaDbl);
     measureList.set(CURR_ALLOWED,new Double(PP_NUM_BTC));
   }
   
   // ENQUEUE
   measureList = (ArrayList) this.jco3MeasureHashtable.get("Enqueue");
   if (measureList != null)
   {
     measureList.set(MAX_CREATABLE, new Double(MAX_NUM_ENQ));
     measureList.set(TOTAL_CONFIG, new Double(PP_NUM_ENQ));
     measureList.set(TOT_DYN, NaDbl);
     measureList.set(RESERVED, NaDbl);
     measureList.set(CURR_ALLOWED,new Double(PP_NUM_ENQ));
   }
   
   // SPOOL
   measureList = (ArrayList) this.jco3MeasureHashtable.get("Spool");
   if (measureList != null)
   {
     measureList.set(MAX_CREATABLE, new Double(MAX_NUM_SPO));
     measureList.set(TOTAL_CONFIG, new Double(PP_NUM_SPO));
     measureList.set(TOT_DYN, NaDbl);
     measureList.set(RESERVED, NaDbl);
     measureList.set(CURR_ALLOWED,new Double(PP_NUM_SPO));
   }
   
   // UPDATE
   measureList = (ArrayList) this.jco3MeasureHashtable.get("Update");
   if (measureList != null)
   {
     measureList.set(MAX_CREATABLE, new Double(MAX_NUM_UP));
     measureList.set(TOTAL_CONFIG, new Double(PP_NUM_UP));
     // The update types share the same NUM_DYNAMIC pool as Dialog, so each reports the whole pool
     // in TOT_DYN; RESERVED applies only to Dialog.
     measureList.set(TOT_DYN, new Double(NUM_DYNAMIC));
     measureList.set(RESERVED, NaDbl);
   }
   
   // UPDATE 2
   measureList = (ArrayList) this.jco3MeasureHashtable.get("Update 2");
   if (measureList != null)
   {
     measureList.set(MAX_CREATABLE, new Double(MAX_NUM_UP2));
     measureList.set(TOTAL_CONFIG, new Double(PP_NUM_UP2));
     measureList.set(TOT_DYN, new Double(NUM_DYNAMIC));
     measureList.set(RESERVED, NaDbl);
   }
   
   this.printOut("After populating max allowed and total_config, jco3 Measure Hashtable = ");
   this.printOut(this.jco3MeasureHashtable.toString());
   
   
   
   // Update the hashtable with this config update time.
   ht_getParamTimestamp.put(thisInst, new Long(System.currentTimeMillis()));
   
 } // end 
 
 /**
  * Returns the integer value of one parameter from paramValHash. DEFAULT, in any case, gives 0; a
  * missing key or non-integer text gives -1 after logging, since Integer.parseInt throws
  * NumberFormatException for null and for non-numeric strings.
  */
 int parseParamVal(String paramName, Hashtable paramValHash)
 {
	 int ret = 0;
	 String valStr = (String) paramValHash.get(paramName);
	 if ((valStr != null) && (valStr.equalsIgnoreCase("DEFAULT")))
		return 0;
	 try
	 {
		ret = Integer.parseInt(valStr);
	 } catch (Exception e)
	 {
	   this.printOut("Exception while parsing value for parameter " + paramName + ", with value " + valStr);
	   	this.logToErrorFile("ERROR",entity + ":" + reportingName, "Exception while parsing value for parameter " + paramName + ", with value " + valStr);
	 	ret = -1;
	 }
	 
	 return ret;
 }
 
 /**
  * Main Logic.
  */
 private boolean collectMeasures() 
 {
   JCoFunction jcoFunction = null;
   double diff = 0;
   
   
   // Prefill the hashtable with default (zero) measures
   
   
   jco3MeasureHashtable.put("Background",(ArrayList)defaultList.clone());
   // Each type gets its own clone of the all-zero defaultList, so the counts below start at 0
   // every cycle and the lists never share storage.
   jco3MeasureHashtable.put("Dialog",(ArrayList)defaultList.clone());
   jco3MeasureHashtable.put("Enqueue",(ArrayList)defaultList.clone());
   jco3MeasureHashtable.put("Spool",(ArrayList)defaultList.clone());
   jco3MeasureHashtable.put("Update 2",(ArrayList)defaultList.clone());
   jco3MeasureHashtable.put("Update",(ArrayList)defaultList.clone());
   // Dispatcher is built separately: slots 0 to 10 are -5, WAIT_REQ and QUEUE start at 0 for the
   // queue step, and slots 13 onward are -5.
   ArrayList tmpList = new ArrayList();
   
   // Performance Measures
   for(int i=0;i<11;i++)
     tmpList.add(new Double(-5.0));
   
   // queue measures
   for(int i=11;i<13;i++)
     tmpList.add(new Double(0.0));
   
   // clear out the rest of the measures
   for(int i=13;i<MEAS_CNT;i++)
    tmpList.add(new Double(-5.0));
   
   this.jco3MeasureHashtable.put("Dispatcher",tmpList );
   
   
   // The default value if not found is true - better to have all correct param values
   boolean paramRefreshFlag = true; 
   
   // The last refresh time is looked up per instance in the static table; populateProfileParams
   // records it after a successful read.
   Long paramTimestamp = (Long)ht_getParamTimestamp.get(thisInst);
   if (paramTimestamp == null)
     paramRefreshFlag = true;
   else if  (System.currentTimeMillis() - paramTimestamp.longValue() > this.profileParamRefreshMillis)
     paramRefreshFlag = true;
   
   // populateProfileParams must run after the prefill, because it writes MAX_CREATABLE,
   // TOTAL_CONFIG and related slots into the freshly cloned lists. Run earlier, its values would
   // be replaced by the zero lists.
   if (paramRefreshFlag)
     populateProfileParams();


   //------------------Query TH_WPINFO FM----------------------------------------------
   JCoDestination destination; 
   // Get Destination
   try
   {
     // Any failure to find the destination or the TH_WPINFO function ends the cycle with false.
     // computeMeasures answers that by overwriting the fixed type keys with NAMeasList copies.
     destination = JCoDestinationManager.getDestination(destName);
   } catch(Exception e)
   {
     this.printOut("ERROR : Exception while getting destination with name " + destName + " : " + e.toString());
     this.logToErrorFile("ERROR", entity, "Exception while getting destination with name " + destName + " : " + e.toString());
     return false;
   }
   
   this.printOut("DEBUG : Got destination " + destName);
   
   // Get the function
   try{
     jcoFunction = destination.getRepository().getFunction("TH_WPINFO");
   } catch (Exception e)
   {
     this.printOut("ERROR : Exception while getting TH_WPINFO function for destination name " + destName + " : " + e.toString());
     return false;
   }
   
   
   
   if (jcoFunction == null)
     return false;

   long fmStart = System.currentTimeMillis();
   
   try
   {
     // setSessID opens the session that endSession closes, and endSession is called on both the
     // failure path and the success path.
     this.setSessID();
     JCoParameterList tableParams = jcoFunction.getImportParameterList();
     
     this.printOut("Getting work process measures for instance " + this.instanceName );
     
     tableParams.setValue("SRVNAME", this.instanceName );
     tableParams.setValue("WITH_CPU", "01");
     executeFunction(jcoFunction,false);

   }
   catch(Exception e)
   {
     this.printOut("Error : Exception while executing TH_WPINFO : "+e.toString());
     this.logToErrorFile("ERROR", entity, "Error : Exception while executing TH_WPINFO : "+e.toString());
     e.printStackTrace();
     this.endSession();
     return false;
   }
   this.endSession();
   this.printOut("DEBUG : TH_WPINFO successfully executed in " + (System.currentTimeMillis() - fmStart) + " ms.");
     
   // wptyp values are: BGD, DIA, ENQ, NOWP, SPO,UP2, UPD
   // wptyps are mapped using the WPTypExpansionTbl

   String wptyp = "";
   String wpno = "";
   String wpprid = "";
   double cpu_mins=0;
   double dumpsMeasure=0;
   
   boolean longRunningFlag = false;
   
   // WPLIST field values
   String wp_bname = "";
   String wp_status = "";
   String wp_action = "";
   String wp_table = "";
   String wp_report = "";
   String wp_waiting = "";
   
   String cpuStr = "";
   String dumpsStr = "";
   
   
   // Jco 3 : get table
   JCoTable table = jcoFunction.getTableParameterList().getTable("WPLIST");
   
   // Get number of rows this table has
   int rs = table.getNumRows();
   this.printOut("DEBUG   :  number of work processes is " + rs);
   
   // number of reserved work processes found
   double reservedFound = 0;
   
   // Iterate through each row - i.e work process
   for (int i=0;i<rs;i++)
   {
     // longRunningFlag is declared outside the loop, so it must be cleared for each row; otherwise
     // one long runner would mark every later row.
     longRunningFlag = false;

     
     
     table.setRow(i);

    // These flags record which detail tables get this row, and several can be true at once; for
    // example, a held PRIV process sets both holdFlag and privFlag.
    boolean holdFlag = false;
    boolean privFlag = false;
    boolean stoppedFlag = false;
    boolean totalDumpsFlag = false;
    boolean cpuFlag = false;
    boolean runningFlag = false;
    
    // work process type e.g DIA, ENQ etc.
    wptyp = table.getString("WP_TYP");
    
    // If work process type is null, log error and skip it.
    if (wptyp == null || wptyp.trim().length() == 0)
    {
      this.printOut("Error : work process type is null or empty!");
      this.logToErrorFile("Error", entity,"work process type is null or empty!");
      continue;
    }
    
    // The lookup uses the raw abbreviation: BGD maps to Background, UPD to Update and NOWP to
    // Dispatcher.
    String mappedInfo = (String)WPTypExpansionTbl.get(wptyp);
    
    // An unknown code becomes its own key with a zero list, so its rows are still counted rather
    // than dropped.
    if (mappedInfo == null)
    {
      this.printOut("Warning : could not find mapping for work process type abbreviation : " + wptyp);
      // need not ignore this, add it anyways in case  SAP changes work process abbreviation
      mappedInfo = wptyp; 
      
      if ((ArrayList)this.jco3MeasureHashtable.get(mappedInfo) == null)
      {
        this.jco3MeasureHashtable.put(mappedInfo,(ArrayList)defaultList.clone());
      }
    }
    
    

    this.printOut("Mapped info is " + mappedInfo);
    
    ArrayList wpMeasList = (ArrayList) jco3MeasureHashtable.get(mappedInfo);
    // Rows whose list length differs from measureCount are skipped entirely, so none of their
    // counts, CPU, dumps or detail lines are recorded.
    if (wpMeasList == null || wpMeasList.size() != measureCount)
    {
    this.printOut("Error :  Measure List for info " + mappedInfo + " is null or its size is less than the measures count: " + wpMeasList);  
    continue;
    }
    
    wpno = (String) table.getString("WP_NO");
    
    // Create a unique identifier for each work process
    // e.g DIA_1,ENQ_2 etc...
    String wpId = null;
    
    // wpId identifies one work process across cycles; for example, DIA with WP_NO 3 gives DIA_3.
    // Without WP_NO the row index is used instead, which matches across cycles only while the row
    // order does.
    if (wpno == null || wpno.trim().length() == 0)
      wpId = new StringBuffer().append(wptyp).append("_").append(i).toString();
      
    else
      wpId = new StringBuffer().append(wptyp).append("_").append(wpno).toString();
   
    wpprid = (String)table.getString("WP_PID").trim();
    if (wpprid == null || wpprid.trim().length() == 0)
      wpprid = "Not Available";
    
    // -------------------------
    // -------------------------
    cpuStr = (String)table.getString("WP_CPU");
    
    // An empty WP_CPU becomes 0, which getMinsFromCPUDuration returns as 0 minutes.
    if (cpuStr == null || cpuStr.trim().length() == 0)
      cpuStr = "0";
    
    cpu_mins = getMinsFromCPUDuration(cpuStr);
    
    double prevCPU = -1;
    double cpuPercent = 0;
    
    // Get the previous CPU value for this work process
    Double prevCpuVal = (Double) prevCpuValues.get(wpId);
    // prevCPU stays -1 for a work process seen for the first time, so its first cycle reports 0
    // percent. A drop below the stored value, as after a restart, is treated the same way.
    if (prevCpuVal != null)
      prevCPU = prevCpuVal;
    
    // If the cpu value dropped, it is possible that the work process was re-started
    // So reset the difference and the percentage to 0
    if (cpu_mins < 0 || prevCPU < 0 || cpu_mins < prevCPU)
    {
      this.printOut("DEBUG : AsAbapWorkTest : Cpu diff is less than previous CPU value. CPU =  " + cpu_mins + ", Prev CPU = " + prevCPU + " for info " + wptyp);
      diff = 0;
      cpuPercent = 0;
    }
    
    else
    {
      diff = cpu_mins - prevCPU;	
      // A processor count or period of 0 would divide by zero below, so 2 processors and 300000 ms
      // are substituted; both substitutions stay in the fields for later rows and cycles.
      if (this.numberOfProcessors == 0 )
        this.numberOfProcessors = 2;
      
      if (this.measurePeriod == 0 )
        this.measurePeriod = 300000; // default of 5 minutes
      
      // Percent of the processor minutes available in one period, with measurePeriod treated as
      // milliseconds: 0.5 CPU minutes over 300000 ms on 2 processors gives 0.5 / (5 * 2) * 100 =
      // 5.
      cpuPercent = (diff/(measurePeriod/60000.0*this.numberOfProcessors)) *100;
    }
    
    // Update the CPU value of this work process for the next run
    prevCpuValues.put(wpId,new Double(cpu_mins) );
    
	
    // The type's CPU_PERCENT is the running sum of the percentages of its work processes, read
    // here and written back at the end of the row.
    double lcpuFinal = Double.parseDouble(wpMeasList.get(CPU_PERCENT).toString());
    lcpuFinal = lcpuFinal + cpuPercent;
    
    if (cpuPercent > 0)
    	cpuFlag = true;
	
    

    // WP_DUMPS is a running total per process; only the rise since the stored value counts as new
    // dumps for this cycle.
    dumpsStr = table.getString("WP_DUMPS");
    if (dumpsStr == null || dumpsStr.trim().length() == 0)
      dumpsStr = "0";
    
    double dumpsPerInterval = 0;
    
    // dumps count of this work process type, accumulated over its work processes
    double dumpsCount = Double.parseDouble(wpMeasList.get(DUMPS_COUNT).toString());
    
    try 
    {

  		dumpsMeasure = Double.parseDouble(dumpsStr);
  		
  		// Get Previous dumps value for this work process
  		Double dval = (Double)prevDumpValues.get(wpId);
  		
  		double dValD = 0;
  		if (dval != null)
  		  dValD = dval;
  		
  		// For example, a stored 4 and a current 6 give 2 new dumps. A fall, as after a restart,
  		// gives a negative difference that adds nothing, and the lower value becomes the new
  		// baseline.
  		dumpsPerInterval = dumpsMeasure - dValD;
  		
  		if (dumpsPerInterval > 0)
  		{
  		  this.printOut("DEBUG : Got new dumps from work process " + wpId + " : " +
  		      dumpsPerInterval + ". Previous dumps = " + dValD + " and current dumps = " + dumpsMeasure);
  		  
  		  totalDumpsFlag = true;
  		  
  		  dumpsCount = dumpsCount + dumpsPerInterval;
  		}
  		// Update the prevDumpValues hash table with corresponding current dumps measure value of this run
  		prevDumpValues.put(wpId, new Double(dumpsMeasure));

  }
    catch (Exception e)
    {
      this.printOut("ERROR: Exception parsing dumpsMeasure string dumps " + dumpsStr + " for info " + wptyp + " : " +e.toString());
	  // On a parse failure the stored value is kept when present, or seeded with 0, so the next
	  // readable value has something to compare against.
	  this.logToErrorFile("ERROR:",entity, "Exception parsing dumpsMeasure string dumps " + dumpsStr + " for info " + wptyp + " : " +e.toString());
	  
	  
	  // if exception, initialize the previous value if missing
      if ((Double)prevDumpValues.get(wpId) == null)
        prevDumpValues.put(wpId,new Double(0));
    }
    
    wp_bname = table.getString("WP_BNAME").trim();	
    // Blank text fields become Not Available so the DD line has no empty fields. StringTokenizer
    // in ddLineToArrayList skips empty tokens, which would shift the columns.
    if (wp_bname == null || wp_bname.trim().length() == 0)
      wp_bname = "Not Available";
      
    wp_report = (String)table.getString("WP_REPORT");
    if (wp_report == null || wp_report.trim().length() == 0)
      wp_report = "Not Available";
    
    wp_table = table.getString("WP_TABLE").trim();
    if (wp_table == null || wp_table.trim().length() == 0)
      wp_table = "Not Available";
    
    
    // ----------------------------------------------------------									
    // elapsed time is given in seconds

    double elapsedTime = 0;
    // WP_ELTIME is in seconds and is converted to minutes to match the cutoffs, so 900 seconds
    // become 15 minutes; blank or unparsable text counts as 0.
    String elapsedStr = table.getString("WP_ELTIME").trim();
    
    if (elapsedStr == null || elapsedStr.length() == 0)
      elapsedTime = 0;
    else
      try
      {
        elapsedTime = Double.parseDouble(elapsedStr);
        
        // always get the value in minutes
        elapsedTime = elapsedTime / (60.0);
        
      } catch (Exception e)
      {
        this.printOut("Error while parsing elapsed time " + elapsedStr + " for work process " + wpId + " : " + e.toString());
        this.logToErrorFile("ERROR", entity, "Error while parsing elapsed time " + elapsedStr + " for work process " +
            wpId + " : " + e.toString());
        elapsedTime = 0;
      }
    
    this.printOut("DEEP_DEBUG: Got elapsed time " + elapsedTime + " minutes ( " 
      +elapsedTime * 60 + " seconds) for info " + wpId);
    
    
    /* long running check */
    Double cutoffVal = (Double) cutoffTbl.get(wptyp);
    
      // cutoffTbl is keyed by the raw abbreviation, so NOWP and unknown codes have no cutoff and
      // never count as long running. With the DIA default of 10, a Dialog step running 12 minutes
      // counts.
      if (cutoffVal != null && elapsedTime >= cutoffVal)
      {
        // Increment the long running count
        longRunningFlag = true;
        this.printOut("DEEP_DEBUG: Got long running process " + wpId + " with elapsed minutes " + elapsedTime);
        Double lval = (Double)wpMeasList.get(LONGRUN_COUNT);
        Double lval2 = new Double(lval.doubleValue() + 1);
        wpMeasList.set(LONGRUN_COUNT,lval2);
      }
      
      /* End of long running check  */
      
    
    wp_action = table.getString("WP_ACTION").trim();
    if (wp_action == null || wp_action.trim().length() == 0)
     wp_action = "Not Available";

    wp_status = table.getString("WP_STATUS").trim();
    if (wp_status == null)
       wp_status = "UNKNOWN";
    
    wp_status = wp_status.trim().toUpperCase();
    
    String isAction = table.getString("WP_ISTATUS").trim();
    if (isAction == null)
      isAction = "UNKNOWN CODE";
    
    
    // WP_WAITING matters only inside the hold branch below, where PRIV marks a held process as
    // PRIV.
    wp_waiting = table.getString("WP_WAITING").trim();
    if (wp_waiting == null || wp_waiting.length() == 0)
      wp_waiting = "Not Available";
    

   //Totcount of each work process type is being stored in the array.
   double rs1 = Double.parseDouble(wpMeasList.get(TOTAL_COUNT).toString());
   // TOTAL_COUNT is incremented for every row that gets this far, whatever its status, so it is
   // the process count for the type.
   wpMeasList.set(TOTAL_COUNT,new Double(rs1+1));
   

  // The branches are tested in this order, and each row lands in at most one status bucket. Each
  // status name is matched case-insensitively or by the WP_ISTATUS code paired with it, and
  // STARTIN or STARTING rows are counted as running.
  if (wp_status.equalsIgnoreCase("STARTIN") || wp_status.equalsIgnoreCase("STARTING") || isAction.equals("128"))
    {
    //running 	
	  runningFlag = true;
	  rs1 = Double.parseDouble(wpMeasList.get(RUN_COUNT).toString());
	  wpMeasList.set(RUN_COUNT,new Double(rs1+1));
	  this.printOut("WARNING : Found 'starting' work process. Clubbing it with running measure ");
    }

   else if (wp_status.equalsIgnoreCase("RUNNING") || isAction.equals("4"))
    {
    // running
	  runningFlag = true;
	  rs1 = Double.parseDouble(wpMeasList.get(RUN_COUNT).toString());
	  wpMeasList.set(RUN_COUNT,new Double(rs1+1));
    }

   else if (wp_status.equalsIgnoreCase("WAITING") || isAction.equals("2"))
    {
    // wait count
    rs1 = Double.parseDouble(wpMeasList.get(WAIT_COUNT).toString());
    // rs1 + 1 is the new wait count, so CONF_FREE equals WAIT_COUNT at this point; later, only
    // WAIT_COUNT is raised by free dynamic processes.
    wpMeasList.set(WAIT_COUNT, new Double(rs1+1));
    
    // set measure for 'conf free'
    wpMeasList.set(CONF_FREE, new Double(rs1+1));
    }

   else if (wp_status.equalsIgnoreCase("STOPPED") || isAction.equals("16"))
    {
	  stoppedFlag = true;
	  rs1 = Double.parseDouble(wpMeasList.get(STOP_COUNT).toString());
	  wpMeasList.set(STOP_COUNT,new Double(rs1+1));
    }

   else if (wp_status.equalsIgnoreCase("ON HOLD") || isAction.equals("8"))
    {
	 // Held processes count toward HOLD_COUNT, and only those whose WP_WAITING is PRIV also count
	 // toward PRIV_COUNT, so PRIV_COUNT never exceeds HOLD_COUNT.
	 holdFlag = true;
    rs1 = Double.parseDouble(wpMeasList.get(HOLD_COUNT).toString());
    wpMeasList.set(HOLD_COUNT,new Double(rs1+1));
    
    // check if onHold is due to PRIV mode
    if ((wp_waiting != null) && (wp_waiting.trim().equalsIgnoreCase("PRIV")))
    {
      // PRIV check
 
   rs1 = Double.parseDouble(wpMeasList.get(PRIV_COUNT).toString());
     wpMeasList.set(PRIV_COUNT,new Double(rs1+1));
     privFlag = true;
    }
  
      }
   // reserved work processes
   else if (wp_status.equalsIgnoreCase("RESERVED") || isAction.equals("64"))
   {
     // Reserved rows are added to no per-type status count; reservedFound tallies them across all
     // types, and only the Dialog figures use it later.
     this.printOut("DEEP_DEBUG : Found reserved");
     reservedFound = reservedFound +1;
   }
	
	new com.eg.EgDbInfo("");
	
	// PID
	Object dText = new Double(com.eg.EgDbInfo.formatValue(cpuPercent));
	
	this.printOut("Pre DD : cpu Busy = " + cpuPercent  + ", dumpsMeasure = " + dumpsMeasure);
	
	// text and ddText carry the same fields in the same order: WP_PID, CPU percent, WP_DUMPS,
	// WP_BNAME, WP_REPORT, WP_ACTION, WP_TABLE and elapsed minutes. ddText trims the formatted CPU
	// value and appends a final - field.
	String text = new StringBuffer().append(wpprid).append(fieldSep).append(dText).append(fieldSep).append(dumpsMeasure).append(fieldSep).
	                append(wp_bname).append(fieldSep).append(wp_report).append(fieldSep).append(wp_action).append(fieldSep).
	                append(wp_table).append(fieldSep).append(elapsedTime).toString();
	
	String ddText = new StringBuffer().append(wpprid).append(fieldSep).append(com.eg.EgDbInfo.formatValue(cpuPercent).trim()).append(fieldSep).append(dumpsMeasure).append(fieldSep).
    append(wp_bname).append(fieldSep).append(wp_report).append(fieldSep).append(wp_action).append(fieldSep).
    append(wp_table).append(fieldSep).append(elapsedTime).append(fieldSep).append("-").toString();
 
	// Convert ddLine to ArrayList for agent 3.0 DD architecture
	this.printOut("Converted DD Line :" + text);
	// list parses text back into columns, with CPU and dumps as Doubles in columns 1 and 2, for
	// the sorted tables below.
	ArrayList list = ddLineToArrayList(text);
	
	// populate the processes DD line based on the queries in the agent
	if (holdFlag)
	{
	  // Each detail table keeps one list per type, created the first time a row of that type needs
	  // it.
	  ArrayList tmpLst = (ArrayList)onHoldDDHashtable.get(mappedInfo);
	  if (tmpLst == null)
	  {
		  tmpLst = new ArrayList();
		  onHoldDDHashtable.put(mappedInfo, tmpLst);
	  }
	  
	  tmpLst.add(ddText);
	  
	}
	  
	if (stoppedFlag)
    {
	  ArrayList tmpLst = (ArrayList)stoppedDDHashtable.get(mappedInfo);
	  if (tmpLst == null)
	  {
	    tmpLst = new ArrayList();
	    stoppedDDHashtable.put(mappedInfo, tmpLst);
	  }
	  
	  tmpLst.add(ddText);
    }
	
	if (runningFlag)
    {
      ArrayList tmpLst = (ArrayList)runningDDHashtable.get(mappedInfo);
      if (tmpLst == null)
      {
  	  tmpLst = new ArrayList();
  	  runningDDHashtable.put(mappedInfo, tmpLst);
      }
      
      tmpLst.add(ddText);
    }

	
	if (totalDumpsFlag)
	{
	 ArrayList tmpLst = (ArrayList)totalDumpsDDHashtable.get(mappedInfo);
	 if (tmpLst == null)
	 {
	   tmpLst = new ArrayList();
	   totalDumpsDDHashtable.put(mappedInfo, tmpLst);
	  }
	 
	 // The sorted tables receive a copy of list with wp_status appended. Column 2, the dumps
	 // value, is given to addToSortedList along with 1000 as its last argument.
	 ArrayList tmpLstDum = new ArrayList(list);
	 tmpLstDum.add(wp_status);
	 
	 //Dumps in col 2
	 this.addToSortedList(tmpLst,2,tmpLstDum,1000);
	}
	
	// CPU rows are added only when this cycle's percentage is positive, so first sightings and
	// restarted processes never appear here.
	if (cpuFlag)
	{
	 ArrayList tmpLst = (ArrayList) cpuDDHashtable.get(mappedInfo);
	 if (tmpLst == null)
	 {
		 tmpLst = new ArrayList();
		 cpuDDHashtable.put(mappedInfo, tmpLst);
	  }
	 
	 //Cpu in col 1
	 ArrayList tmpLstCpu = new ArrayList(list);
	 tmpLstCpu.add(wp_status);
	 this.addToSortedList(tmpLst,1,tmpLstCpu,1000);
	}
	
	if (privFlag)
	{
	 this.printOut("Entered priv mode Flag true for DD Hashtable ");
	 ArrayList tmpLst = (ArrayList)privmodeDDHashtable.get(mappedInfo);
	 if (tmpLst == null)
	 {
		 tmpLst = new ArrayList();
		 privmodeDDHashtable.put(mappedInfo, tmpLst);
	  }
	 
	 tmpLst.add(ddText);
	}
	
	if (longRunningFlag)
	{
	 System.out.println("Entered long running Flag true for DD Hashtable ");
	 ArrayList tmpLst = (ArrayList)longRunningDDHashtable.get(mappedInfo);
	 if (tmpLst == null)
	 {
		 tmpLst = new ArrayList();
		 longRunningDDHashtable.put(mappedInfo, tmpLst);
	  }
	 
	 tmpLst.add(ddText);
	}
	
	
	// Set cpu percent and dumps count measures for current work process type
	wpMeasList.set(CPU_PERCENT,new Double(lcpuFinal));
	// The CPU and dumps totals are written back only now, because lcpuFinal and dumpsCount were
	// read from the list earlier in the row.
	wpMeasList.set(DUMPS_COUNT,new Double(dumpsCount));

 	    
} // end of per work process
  
  
  // Now, re-calculate processes metrics - start with the exception (reserved) processes
  printOut("Used reserved processes = " + (this.PP_NUM_RES - reservedFound));
  
 
  // Increase dynamic processes where required
  double totalUsedDyn = 0;
  
  double ud = 0;
  double freeDyn = 0;
  
  // Enqueue
  ArrayList measureList = (ArrayList)jco3MeasureHashtable.get("Enqueue");
  // These three lists are always present, because the prefill at the start created them, so no
  // null checks are needed; their dynamic and reserved slots do not apply and get NaDbl.
  measureList.set(USED_DYN,this.NaDbl);
  measureList.set(FREE_DYN,this.NaDbl);
  measureList.set(RESERVED,this.NaDbl);
  measureList.set(USED_DYN_OTHER,this.NaDbl);

  // Spool
  measureList = (ArrayList)jco3MeasureHashtable.get("Spool");
  measureList.set(USED_DYN,this.NaDbl);
  measureList.set(FREE_DYN,this.NaDbl);
  measureList.set(RESERVED,this.NaDbl);
  measureList.set(USED_DYN_OTHER,this.NaDbl);
  
  // Background
  measureList = (ArrayList)jco3MeasureHashtable.get("Background");
  measureList.set(USED_DYN,this.NaDbl);
  measureList.set(FREE_DYN,this.NaDbl);
  measureList.set(RESERVED,this.NaDbl);
  measureList.set(USED_DYN_OTHER,this.NaDbl);
  
  
  
  // DIALOG
  measureList = (ArrayList) jco3MeasureHashtable.get("Dialog");
  if (measureList != null)
  {
    // tc is the number of Dialog rows seen this cycle, and tcND is the configured Dialog count set
    // by populateProfileParams.
    double tc = ((Double)measureList.get(TOTAL_COUNT)).doubleValue();
    double tcND = ((Double) measureList.get(TOTAL_CONFIG)).doubleValue();
    // current allowed count, updated below when free dynamic processes exist
    measureList.set(CURR_ALLOWED,new Double(tc));
    
    // Calculate used dynamic processes
      ud = (tc - this.PP_NUM_RES) - (tcND); 
      // Dialog rows beyond the reserved and configured ones are dynamic: 13 rows with 1 reserved
      // and 10 configured give (13 - 1) - 10 = 2. A negative result is still stored in USED_DYN
      // but adds nothing to totalUsedDyn.
      if (ud > 0) 
      {
        printOut("Used dialog dynamic = " + ud);
        totalUsedDyn = totalUsedDyn + ud;
      }
              
    measureList.set(USED_DYN,new Double(ud));
    // FREE_DYN starts at zeroDbl and is raised below only when free dynamic processes remain.
    measureList.set(FREE_DYN,this.zeroDbl); // will be set later
  }
  
  // Update
  measureList = (ArrayList) jco3MeasureHashtable.get("Update");
  if (measureList != null)
  {
    double tc = ((Double)measureList.get(TOTAL_COUNT)).doubleValue();
    double tcNU = ((Double) measureList.get(TOTAL_CONFIG)).doubleValue();
    // current allowed count, updated below when free dynamic processes exist
    measureList.set(CURR_ALLOWED,new Double(tc));
    
    // Calculate used dynamic processes
    ud = tc - tcNU; 
    // The update types have no reserved share, so used dynamic is rows minus configured; for
    // example, 3 - 2 = 1.
    if (ud > 0) 
    {
      printOut("Used Update dynamic = " + ud);
      totalUsedDyn = totalUsedDyn + ud;
    }
    
    measureList.set(USED_DYN,new Double(ud));
    measureList.set(FREE_DYN,this.zeroDbl); // will be set later
  }
  
  // Update 2  
  measureList = (ArrayList) jco3MeasureHashtable.get("Update 2");
  if (measureList != null)
  {
    double tc = ((Double)measureList.get(TOTAL_COUNT)).doubleValue();
    double tcNU2 = ((Double) measureList.get(TOTAL_CONFIG)).doubleValue();
    // current allowed count, updated below when free dynamic processes exist
    measureList.set(CURR_ALLOWED,new Double(tc));
    
    // Calculate used dynamic processes
    ud = tc - tcNU2; 
    if (ud > 0) 
    {
      printOut("Used Update2 dynamic = " + ud);
      totalUsedDyn = totalUsedDyn + ud;
    }
    
    measureList.set(USED_DYN,new Double(ud));
    measureList.set(FREE_DYN,this.zeroDbl); // will be set later
  }
 
  printOut("Total used dynamic processes = " + totalUsedDyn);  

  // Free dynamic processes are the pool minus those used by Dialog and both update types: with 5
  // dynamic, 2 used by Dialog and 1 by Update, 2 remain free.
  freeDyn = NUM_DYNAMIC - totalUsedDyn;
  printOut("Total free dynamic processes = " + freeDyn);
  
  // calculate free work processes only if free dynamic > 0
  if (freeDyn > 0)
  { 
    // DIALOG
    measureList = (ArrayList) jco3MeasureHashtable.get("Dialog");
    // This block runs only when freeDyn is positive; otherwise FREE_DYN stays 0 and CURR_ALLOWED
    // stays at the row count set above.
    if (measureList != null)
    {
      double tcNd = ((Double) measureList.get(TOTAL_CONFIG)).doubleValue();
      
      // Update the number of free work processes based on free dynamic processes.
      // In case of DIALOG, we will also include the reserved processes in the
      // result: configured free, dynamic free and reserved free
      
      double wc = ((Double) measureList.get(WAIT_COUNT)).doubleValue() + freeDyn + reservedFound;
      // Dialog's free total adds free dynamic processes and reservedFound to its waiting count;
      // for example, 4 waiting, 2 free dynamic and 1 reserved give 7.
      measureList.set(DYNRES_FREE,new Double(freeDyn+reservedFound));
      printOut("Increasing free DIA work processes from " + measureList.get(WAIT_COUNT).toString() + " to " +wc);
      
      measureList.set(WAIT_COUNT,new Double(wc));
      measureList.set(FREE_DYN,new Double(freeDyn));
      
      // Subtract FROM used_dyn
      double tuc = ((Double) measureList.get(USED_DYN)).doubleValue();
      // USED_DYN_OTHER is the share of the pool taken by other types: 5 in the pool, minus 2 free,
      // minus 2 used by Dialog, leaves 1.
      ud = NUM_DYNAMIC - freeDyn - tuc;
      measureList.set(USED_DYN_OTHER,new Double(ud));
      double tD = tuc;
      double tfD = freeDyn;
      // currAllowed adds used dynamic, configured, free dynamic and reserved processes: 2 + 10 + 2
      // + 1 = 15.
      tD = tD+tcNd+tfD + this.PP_NUM_RES;
      printOut("currAllowed = " + tD);
      
      // set current allowed count = total config + used dynamic + free_dyn + reserved
      measureList.set(CURR_ALLOWED,new Double(tD));
      
      
      
    }
  
    // UPDATE
    measureList = (ArrayList) jco3MeasureHashtable.get("Update");
    if (measureList != null)
    {
      double tcNu = ((Double) measureList.get(TOTAL_CONFIG)).doubleValue();
      
      // Update the number of free work processes based on free dynamic processes.
      measureList.set(DYNRES_FREE,new Double(freeDyn));
      
      // Update and Update 2 each get the same free dynamic count added to WAIT_COUNT, because the
      // pool is shared; the same free processes are counted for each type.
      double wc = ((Double) measureList.get(WAIT_COUNT)).doubleValue() + freeDyn;
      printOut("Increasing free UPD work processes from " + measureList.get(WAIT_COUNT).toString() + " to " +wc);
      measureList.set(WAIT_COUNT,new Double(wc));
      measureList.set(FREE_DYN,new Double(freeDyn));
      
      // Subtract FROM used_dyn
      double tuc = ((Double) measureList.get(USED_DYN)).doubleValue();
      ud = NUM_DYNAMIC - freeDyn - tuc;
      measureList.set(USED_DYN_OTHER,new Double(ud));
      double tD = tuc;
      
      double tfD = freeDyn;
      // For example, 1 used dynamic, 2 configured and 2 free give a CURR_ALLOWED of 5.
      tD = tD+tcNu+tfD;
      
      // set current allowed count = total config + used dynamic + free_dyn
      measureList.set(CURR_ALLOWED,new Double(tD));
    }
    
    // UPDATE2
    measureList = (ArrayList) jco3MeasureHashtable.get("Update 2");
    if (measureList != null)
    {
      double tcNu2 = ((Double) measureList.get(TOTAL_CONFIG)).doubleValue();
      
      // Update the number of free work processes based on free dynamic processes.
      measureList.set(DYNRES_FREE,new Double(freeDyn));
      
      double wc = ((Double) measureList.get(WAIT_COUNT)).doubleValue() + freeDyn;
      printOut("Increasing free UP2 work processes from " + measureList.get(WAIT_COUNT).toString() + " to " +wc);
      measureList.set(WAIT_COUNT,new Double(wc));
      measureList.set(FREE_DYN,new Double(freeDyn));
      
      // Subtract FROM used_dyn
      double tuc = ((Double) measureList.get(USED_DYN)).doubleValue();
      ud = NUM_DYNAMIC - freeDyn - tuc;
      measureList.set(USED_DYN_OTHER,new Double(ud));
      double tD = tuc;
      double tfD = freeDyn;
      tD = tD+tcNu2+tfD;
      
      // set current allowed count = total config + used dynamic + free_dyn
      measureList.set(CURR_ALLOWED,new Double(tD));
    }
    
    // SPOOL
    measureList = (ArrayList) jco3MeasureHashtable.get("Spool");
    // Not dynamic
    if (measureList != null)
    {
      measureList.set(DYNRES_FREE,this.NaDbl);
    }
    
    // BACKGROUND
    measureList = (ArrayList)jco3MeasureHashtable.get("Background");
    // Not dynamic
    if (measureList != null)
    {
      measureList.set(DYNRES_FREE,this.NaDbl);
    }
    
    // ENQUEUE
    measureList = (ArrayList)jco3MeasureHashtable.get("Enqueue");
    // Not dynamic
    if (measureList != null)
    {
      measureList.set(DYNRES_FREE,this.NaDbl);
    }
    
  } // end of free dyn > 0
  
  
  
  
  
  // Every key is processed, including Dispatcher and any unmapped codes, to turn counts into
  // percentages of CURR_ALLOWED.
  Enumeration keys = this.jco3MeasureHashtable.keys();
  
  String key = null;
  ArrayList measList;
  double percent = 0;
  double maxProcs = 0;
  // Populate the derived values... percentage values etc, Here we set the percentage using the new
  // populated values of current allowed total
  
  while (keys.hasMoreElements())
  {
    key = (String) keys.nextElement();
    measList = (ArrayList) jco3MeasureHashtable.get(key);
    
    // CURR_ALLOWED was set either in populateProfileParams (Background, Enqueue, Spool) or by the
    // dynamic arithmetic above (Dialog and the update types).
    maxProcs = ((Double)measList.get(CURR_ALLOWED)).doubleValue();
    
    printOut("processing mappedInfo " + key + ". curr allowed = " + maxProcs);
    
    // Types whose CURR_ALLOWED equals NaDbl keep their percentage slots unchanged.
    if (maxProcs == this.NaDbl.doubleValue())
      continue;
    
    double dval2 = 0;
    // For example, 4 waiting out of 16 allowed gives 25. A CURR_ALLOWED that is not positive, and
    // not NaDbl, sets all three percentages to 0.
    if (maxProcs > 0) {
        dval2 = ((Double)measList.get(WAIT_COUNT)).doubleValue();
        percent = dval2/maxProcs*100;
    }
    else
      percent = 0;
    measList.set(WAIT_PERCENT, new Double(percent));
    
    if (maxProcs >0) {
      // PRIV and hold percentages share this denominator, so PRIV_PERCENT is at most HOLD_PERCENT.
      dval2 = ((Double)measList.get(PRIV_COUNT)).doubleValue();
      percent = dval2/maxProcs * 100;
    }
    
    else
      percent = 0;
    
    measList.set(PRIV_PERCENT,new Double(percent));

    // Hold percentage
    if (maxProcs > 0) {
      dval2 = ((Double)measList.get(HOLD_COUNT)).doubleValue();
      percent = dval2/maxProcs * 100;
    }
    
    else
        percent = 0;
    
     measList.set(HOLD_PERCENT,new Double(percent));
    
  }
  
  // The previous-value tables printed here are what the next cycle compares against.
  printOut("Previous Dump values : " + prevDumpValues);
  printOut("Previous CPU values : " + prevCpuValues);
  printOut("onHoldDDHashtable :" + onHoldDDHashtable);
  printOut("stoppedDDHashtable  :" + stoppedDDHashtable);
  printOut("totalDumpsDDHashtable   :" + totalDumpsDDHashtable);
  printOut("cpuDDHashtable  :" + cpuDDHashtable);
  printOut("longRunningDDHashtable  :" + longRunningDDHashtable);
  printOut("End of collect work process measures only : jco3MeasureHashtable = " + jco3MeasureHashtable);
  
  return true;
} // end of collectMeasures

 /**
  * Writes one tab-separated row of all 24 slots for desc, in index order. desc must be a key of
  * jco3MeasureHashtable and every slot must be a Double, or the call throws.
  */
 void printMeasuresForDescriptor(String desc)
 {
   StringBuffer tot = new StringBuffer();
   ArrayList measList = (ArrayList) this.jco3MeasureHashtable.get(desc);
   tot.append(desc).append("\t");
   tot.append(((Double)measList.get(WAIT_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(WAIT_PERCENT)).toString()).append("\t");
   tot.append(((Double)measList.get(HOLD_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(HOLD_PERCENT)).toString()).append("\t");
   tot.append(((Double)measList.get(PRIV_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(PRIV_PERCENT)).toString()).append("\t");
   tot.append(((Double)measList.get(RUN_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(STOP_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(TOTAL_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(DUMPS_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(CPU_PERCENT)).toString()).append("\t");
   tot.append(((Double)measList.get(WAIT_REQ)).toString()).append("\t");
   tot.append(((Double)measList.get(QUEUE)).toString()).append("\t");
   tot.append(((Double)measList.get(LONGRUN_COUNT)).toString()).append("\t");
   tot.append(((Double)measList.get(CURR_ALLOWED)).toString()).append("\t");
   tot.append(((Double)measList.get(TOTAL_CONFIG)).toString()).append("\t");
   tot.append(((Double)measList.get(USED_DYN)).toString()).append("\t");
   tot.append(((Double)measList.get(FREE_DYN)).toString()).append("\t");
   tot.append(((Double)measList.get(RESERVED)).toString()).append("\t");
   tot.append(((Double)measList.get(USED_DYN_OTHER)).toString()).append("\t");
   tot.append(((Double)measList.get(TOT_DYN)).toString()).append("\t");
   tot.append(((Double)measList.get(MAX_CREATABLE)).toString()).append("\n");
   tot.append(((Double)measList.get(CONF_FREE)).toString()).append("\t");
   tot.append(((Double)measList.get(DYNRES_FREE)).toString()).append("\n");
   printOut(tot.toString());
 }
 
 /**
  * Prints a header naming the 24 slots, then one row for each of the seven fixed type keys;
  * unmapped codes added during collection are not printed.
  */
 void printMeasures()
 {
   printOut("----------------------------------------------------------------------------");
   StringBuffer tot = new StringBuffer();
   tot.append("WP_TYPE").append("\t");
   tot.append("WAIT_COUNT").append("  ");
   tot.append("WAIT_PERCENT").append("  ");
   tot.append("HOLD_COUNT").append("  ");
   tot.append("HOLD_PERCENT").append("  ");
   tot.append("PRIV_COUNT").append("  ");
   tot.append("PRIV_PERCENT").append("  ");
   tot.append("RUN_COUNT").append("  ");
   tot.append("STOP_COUNT").append("  ");
   tot.append("TOTAL_COUNT").append("  ");
   tot.append("DUMPS_COUNT").append("  ");
   tot.append("CPU_PERCENT").append("  ");
   tot.append("WAIT_REQ").append("  ");
   tot.append("QUEUE").append("  ");
   tot.append("LONGRUN_COUNT").append("  ");
   tot.append("CURR_ALLOWED").append("  ");
   tot.append("TOTAL_CONFIG").append("  ");
   tot.append("USED_DYN").append("  ");
   tot.append("FREE_DYN").append("  ");
   tot.append("RESERVED").append("  ");
   tot.append("USED_DYN_OTHER").append("  ");
   tot.append("TOT_DYN").append("  ");
   tot.append("MAX_CREATABLE").append("  ");
   tot.append("CONF_FREE").append("  ");
   tot.append("DYNRES_FREE").append("\n");
   printOut(tot.toString());
   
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
  * Adds the request queue measures of each work process type.
  * @return false if the function module could not be run
  */
 private  boolean addQueueMeasures()
 {
  JCoFunction jcoFunction = null;
  
  // ---------------- Get Destination -----------------
  JCoDestination destination; 
  // Get Destination
  try
  {
    // The destination is looked up again rather than reused from collectMeasures. A failure
    // returns false, and computeMeasures then overwrites the fixed type keys with NAMeasList
    // copies.
    destination = JCoDestinationManager.getDestination(destName);
  } catch(Exception e)
  {
   this.printOut("ERROR : Exception while getting destination with name " + destName + " : " + e.toString());
   this.logToErrorFile("ERROR", entity, "Exception while getting destination with name " + destName + " : " + e.toString());
   return false;
  }
  
  this.printOut("DEBUG : Got destination " + destName);
  
  int rs = 0;
  
  // Get the function
  try{
   jcoFunction = destination.getRepository().getFunction("TH_REQUEST_QUEUE");
  
  } catch (Exception e)
  {
    this.printOut("ERROR : Exception while getting TH_REQUEST_QUEUE function for destination name " + destName + " : " + e.toString());
    return false;
  }
  if (jcoFunction == null)
    return false;
  
  long fmStart = System.currentTimeMillis();
  try{
    
  // As in collectMeasures, the session opened by setSessID is closed by endSession on both paths.
  this.setSessID();
  this.executeFunction(jcoFunction,false);
  } catch(Exception e)
  {
    this.printOut("Error : Exception while executing TH_REQUEST_QUEUE : "+e.toString());
    this.logToErrorFile("ERROR", new StringBuffer().append(entity).append(" : ").append(thisServer).toString(), "Exception while executing TH_REQUEST_QUEUE : "+e.toString());
    e.printStackTrace();
    endSession();
    return false;
  }
  endSession();
  this.printOut("DEBUG : TH_REQUEST_QUEUE successfully executed in " + (System.currentTimeMillis() - fmStart) + " ms.");

  
  String infLine = "";
  String mappedInfo = "";
  double queuedReq = 0;
  double queuePercent = 0;
  
  // Jco 3 : get table
  JCoTable table = jcoFunction.getTableParameterList().getTable("REQUEST_QUEUES");
  
  // Get number of rows this table has
  rs = table.getNumRows();
  ArrayList wpMeasList;
  ArrayList measureList = null;
  
  // Iterate for each line
  for (int r=0;r<rs;r++)
  {
    table.setRow(r);
    
    infLine = table.getString("THLINE") ;
    
    if (infLine == null || infLine.trim().length() == 0)
    {
      this.printOut("TH_REQUEST_INFO output line is null or empty");
      continue;
    }
    
    // Each THLINE is split on whitespace: the first token is the type, the second the queue
    // length, the third is ignored and the fourth is the queue maximum. Requiring at least six
    // tokens also ensures the four nextToken calls below succeed.
    StringTokenizer tok = new StringTokenizer(infLine);
    queuedReq = 0;
    queuePercent = 0;
    
    // I know the number of fields I expect
    if (tok.countTokens() < 6 )
    {
      this.printOut("Error : Insufficient output tokens < 6 for work process queue ouput  : line is " + infLine);
      this.logToErrorFile("ERROR:AsAbapWorkTest", "Insufficient output tokens < 6 for work process queue ouput ", "line is " + infLine);
      continue;
    }
    
    String info = tok.nextToken();
    if (info == null || info.trim().length() == 0)
    {
      this.printOut("Error : Info is null or empty");
      continue;
    }
    // A BTC type is renamed to BGD so that the lookup reaches the Background list.
    info = info.trim();
    
    // if BTC, convert to BGD (background)
    if (info.equalsIgnoreCase("BTC"))
      info = "BGD";
    
    // Get mapped info
    mappedInfo = (String)WPTypExpansionTbl.get(info);
    if (mappedInfo == null)
    {
      this.printOut("Error : Request queue method : could not find mapped info for work process type info : " + info);
      mappedInfo = info;
    }
    
    this.printOut("queue measures : info is " + mappedInfo);
    
    // The possibility of mappedInfo not present in jco3MeasureHashtable occurs only for non central instances
    if (!jco3MeasureHashtable.containsKey(mappedInfo))
      this.printOut("Note : Possible non-Central Instance : Request Queue Measures does not match with work process summary measures for info " + info + " for request info " + infLine);
    
    // Get the work process measures.. get only a reference
    wpMeasList = (ArrayList)jco3MeasureHashtable.get(mappedInfo);
    
    // A type absent from the work process table, or with a list of the wrong length, gets a new
    // list of -5 values so its queue values still have a place.
    if (wpMeasList != null && wpMeasList.size() == this.measureCount)
      measureList = (ArrayList)jco3MeasureHashtable.get(mappedInfo);

    // This is possible for non-central instances
    else
    {
      measureList = new ArrayList();
      for (int j =0; j <measureCount; j++)
        measureList.add(new Double("-5.0"));

      this.jco3MeasureHashtable.put(mappedInfo,measureList);
    }
    
    queuedReq = 0;
    queuePercent = 0;
    
    String length = tok.nextToken();
    
    if (length == null || length.trim().length() == 0)
      queuedReq = 0;
    
    else
    {
      
      try
      {
        // A length that does not parse is stored as -5.
        queuedReq = Double.parseDouble(length);
  
      }
      catch (Exception e)
      {
        this.logToErrorFile("ERROR:AsAbapWorkTest","Exception while parsing request queue measures " + length, "Exceoption message :" + e.toString());
        this.printOut("ERROR:AsAbapWorkTest Exception while parsing request queue measures " + length);
        e.printStackTrace();
        queuedReq = -5;
      }
     }
    
    //----------------- token 3 is skipped ---------------
    tok.nextToken();
    
    //------------- token 4 has max queue -----------
    
    double maxQueueSize = 0;
    String maxQStr = tok.nextToken();
    
    if (maxQStr == null || maxQStr.trim().length() == 0)
      maxQueueSize = 0;
    
    else
    {
      
      try
      {
        maxQueueSize = Double.parseDouble(maxQStr);// Maximum Number of requests allowed
  
      }
      catch (Exception e)
      {
        this.logToErrorFile("ERROR:AsAbapWorkTest","Exception while parsing request queue measure maximum request length " + maxQStr, "Exceoption message :" + e.toString());
        this.printOut("ERROR:AsAbapWorkTest Exception while parsing request queue measure maximum Request length " + maxQStr);
        e.printStackTrace();
        maxQueueSize = 0;
      }
     }
    
    // QUEUE stays -5 when the maximum is 0, blank or unparsable; otherwise it is the fill
    // percentage, so 3 queued out of 2000 allowed gives 0.15.
    queuePercent = -5;
    if (maxQueueSize > 0)
    {
      this.printOut("For work process queue " + mappedInfo + ", Request queue length is " + queuedReq + " and Maximum number of requests allowed queue size is " + maxQueueSize);
      queuePercent = queuedReq/maxQueueSize * 100;
    } 
    
    // Writing through measureList changes the list held in jco3MeasureHashtable, since the table
    // holds the same reference.
    measureList.set(WAIT_REQ,new Double(queuedReq));
    measureList.set(QUEUE,new Double(queuePercent));
    
   
  } // end of -per work process loop
 
  this.printOut("End of 'append work process queue measures' : jco3MeasureHashtable = " + this.jco3MeasureHashtable );
  
  return true;
  
} // end of addqueue measure

 /**
  * Runs one full cycle and publishes the result; params is not read, which is why main passes
  * null. The measure table is replaced first, so no list carries over from the previous cycle,
  * while prevCpuValues, prevDumpValues and the DD tables do carry over.
  */
 public void computeMeasures(Hashtable params){

    jco3MeasureHashtable = new Hashtable();
    
    /* sample the various work processes data on the SAP instance */
    
    try {
    
    if (!collectMeasures())
    {
      // After a failed collection the queue query still runs, writing into the NA lists just put
      // in place.
      this.printOut("CollectMeasures() failed. Resetting measures");
      this.populateNAMeasureHashtable();
    }
    
    // get the request queue information for each work process type
    if (!this.addQueueMeasures())
    {
      this.printOut("addQueueMeasures() failed. Resetting measures");
      this.populateNAMeasureHashtable();
    }
    
    Enumeration keys = this.jco3MeasureHashtable.keys();
    
    ArrayList val;
    double dval3;
    
    while (keys.hasMoreElements())
    {
      this.info = (String) keys.nextElement();
      val = (ArrayList) jco3MeasureHashtable.get(this.info);
      
      // A type with TOTAL_COUNT 0, meaning none of its processes were seen, is replaced by the
      // shared WPNAMeasList; NA lists hold -1 there and are kept. A put on an existing key adds no
      // entry, so the running key enumeration is not disturbed.
      dval3 = ((Double)val.get(TOTAL_COUNT)).doubleValue();
      if (dval3 == 0 )
      {
        this.printOut("Debug : Setting 0 meas for unavailable work process info " + this.info);
        jco3MeasureHashtable.put(this.info,WPNAMeasList);
      }
    }
      
    
    this.printMeasures();
    
   }  catch(Exception e)
      {
     this.printOut("ERROR : Exception in AsAbapWorkJco3est : " + e.toString());
     this.logToErrorFile("ERROR:", "Exception in AsAbapWorkJco3est :" , e.toString());
     e.printStackTrace();
     this.populateNAMeasureHashtable();
      }
   // addNewMeasure receives each type's list whichever path filled the table, so every key present
   // is reported each cycle.
   for (Enumeration wpTypes = jco3MeasureHashtable.keys(); wpTypes.hasMoreElements();)
   {
     this.info = (String) wpTypes.nextElement();
     this.addNewMeasure(this.info, (ArrayList) jco3MeasureHashtable.get(this.info));
   }
  } // end of computeMeasures
 
  

  /**
   * Overwrites the seven fixed type keys with separate copies of the all -1 NAMeasList; other keys
   * already in the table are left as they are.
   */
  protected void populateNAMeasureHashtable()
  {

      this.jco3MeasureHashtable.put("Background",(ArrayList)NAMeasList.clone());
      this.jco3MeasureHashtable.put("Dialog",(ArrayList)NAMeasList.clone());
      this.jco3MeasureHashtable.put("Enqueue",(ArrayList)NAMeasList.clone());
      this.jco3MeasureHashtable.put("Spool",(ArrayList)NAMeasList.clone());
      this.jco3MeasureHashtable.put("Update 2",(ArrayList)NAMeasList.clone());
      this.jco3MeasureHashtable.put("Update",(ArrayList)NAMeasList.clone());
      this.jco3MeasureHashtable.put("Dispatcher",(ArrayList)NAMeasList.clone());
  }
  
  /**
   * Returns the live table, not a copy, so callers see the lists that computeMeasures fills.
   */
  protected Hashtable getMeasureHashtable()
  {
   return this.jco3MeasureHashtable;
  }
  
  
    /**
	 * 
	 *  Sample Main to test with command line arguments
	 */
	public static void main(String argv[]) {
		// The argument after -password is replaced in argv by its EgCrypt.decrypt result before
		// the constructor reads the arguments.
		for (int i = 0; i < argv.length; i++)
		{
			// Get the password
			if (argv[i].equalsIgnoreCase("-password"))
			{
				argv[i+1] = EgCrypt.decrypt(argv[i+1]);
				break;
			}
		}
		AsAbapWorkJco3Test awt = new AsAbapWorkJco3Test(argv);
		// Two cycles 5 seconds apart let the second compute CPU and dump changes against values
		// stored by the first.
		for (int i=0;i<2;i++) {
		  awt.computeMeasures(null);
		  try {Thread.sleep(5000);} catch (InterruptedException e) {
			  e.printStackTrace();
		  } 
		}
		

	} // end of main
	
	/**
	 * Swaps in empty DD tables and an empty measure table, discarding detail lines from earlier
	 * cycles; prevCpuValues and prevDumpValues are kept.
	 */
	public void freeTest() {
		// Initialize the hashtables
		this.onHoldDDHashtable = new Hashtable();
		this.runningDDHashtable = new Hashtable();
		this.longRunningDDHashtable = new Hashtable();
		this.stoppedDDHashtable = new Hashtable();
		this.totalDumpsDDHashtable = new Hashtable();
		this.cpuDDHashtable = new Hashtable();
		this.privmodeDDHashtable = new Hashtable();
		this.jco3MeasureHashtable = new Hashtable();
	}

	/**
	 * @param cpuDuration - expected format - minutes:seconds
	 * @return the cpu duration in minutes, or NaDbl if it could not be parsed
	 */
	public double getMinsFromCPUDuration(String cpuDuration)
	{
	  
	  // cpuDuration must not be null; collectMeasures replaces a blank WP_CPU with 0 before
	  // calling.
	  if (cpuDuration.equalsIgnoreCase("0:00"))
	    return 0;
	  
	  if (cpuDuration.equalsIgnoreCase("0"))
      return 0;
	  
	  long elapsedTimeInSecs = -1;
	  long mins = -1;
	  double cpudbl = 0;
	  
	  // the cpu string is in the format - minutes:seconds
	  int indx = cpuDuration.indexOf(":");
	  
	  // A colon at position 0, or no colon at all, counts as unparsable.
	  if (indx > 0)
	  {
	    String minsStr = cpuDuration.substring(0,indx);
	    
	    String secsStr = null;
	    try
	    {
	      mins = Long.parseLong(minsStr);
	      // Minutes are converted to seconds before the seconds part is added, so 1:30 gives 60 +
	      // 30 = 90 seconds.
	      mins = mins * 60;
	      secsStr = cpuDuration.substring(indx+1);
	      
	      try
	      {
	        elapsedTimeInSecs = Long.parseLong(secsStr);
	        elapsedTimeInSecs = elapsedTimeInSecs + mins; 
	        
	      } catch (NumberFormatException e)
	      {
	        this.printOut("Error while parsing cpu duration " + cpuDuration + " : " + e.toString());
	        this.logToErrorFile("ERROR",entity,"Error while parsing cpu duration " + cpuDuration + " : " + e.toString());
	        
	        elapsedTimeInSecs = -1;
	      }
	      
	      
	    } catch (NumberFormatException e)
	    {
	      this.printOut("Error while parsing cpu duration " + cpuDuration + " : " + e.toString());
	      this.logToErrorFile("ERROR",entity,"Error while parsing cpu duration " + cpuDuration + " : " + e.toString());
	      
	      elapsedTimeInSecs = -1;
	    }
	      
	  }
	  else
	  {
	    this.printOut("Error : No colon found while parsing cpu duration " + cpuDuration);
	    this.logToErrorFile("ERROR",entity ,"Error : No colon found while parsing cpu duration " + cpuDuration);
	    
	    elapsedTimeInSecs = -1;
	  }
	  
	  cpudbl = 0;
	  // Only a positive total becomes minutes, 90 seconds giving 1.5. Every parse failure returns
	  // NaDbl instead, and so does a zero written other than as 0 or 0:00, such as 00:00.
	  if (elapsedTimeInSecs >0 )
	  {
	  cpudbl = elapsedTimeInSecs / (60.0);
	  }
	  else
	    cpudbl = this.NaDbl;
	  
	  this.printOut("cpudbl  :" + cpudbl);
	  return cpudbl;
	}
	
	/**
	 * Splits a delimited DD line into columns: column 0 stays a String, columns 1 and 2 become
	 * Doubles, and the rest stay Strings. StringTokenizer treats each character of fieldSep as a
	 * delimiter and skips empty fields, and a non-numeric column 1 or 2 throws
	 * NumberFormatException.
	 */
	private ArrayList ddLineToArrayList(String line)
	{
	  ArrayList list = new ArrayList();
	  StringTokenizer tok = new StringTokenizer(line,fieldSep);
	  
	  // col 0 string
	  list.add(tok.nextToken());
	  // Col 1 dbl
	  double dbl = Double.parseDouble(tok.nextToken());
	  
	  list.add(new Double(dbl));
	  
      //col 2 dbl
      dbl = Double.parseDouble(tok.nextToken());
      list.add(new Double(dbl));
	  
      while (tok.hasMoreTokens())
        list.add(tok.nextToken());
      
      return list;
      
	}
}
