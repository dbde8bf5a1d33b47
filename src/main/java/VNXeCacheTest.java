/*
 * Gathers cache measures for each storage processor of a VNXe array by running CLI commands and
 * parsing their text output. An SP query yields the processor ids, and each id gets a list that
 * starts with the id itself. Six cache-state commands then append one value per id. Five
 * performance commands, run over a time window with a summary, append a maximum and then an
 * average per id, and also yield per-instance rows for the five public tables. Finally each list
 * is read by fixed index, two percentages are derived, and seventeen values per processor are
 * reported; failures lead to an early return or to rows of -5.0.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * description: Implements class for EMC VNXe cache information test case
 */
public class VNXeCacheTest extends VNXeBase {
	
	//Fields 
	public Hashtable vnxECacheReadHitDDHT = new Hashtable();
	/**
	 * Like the read-hit table above it, this maps an uppercased storage processor id to
	 * seven-field rows built near the end of collectMeasures; rows in this table carry their value
	 * in the fourth field and "-" in the other value fields.
	 */
	public Hashtable vnxECacheReadMissDDHT = new Hashtable();
	/**
	 * Same row layout, with the write-hit value in the fifth field.
	 */
	public Hashtable vnxECacheWriteHitDDHT = new Hashtable();
	/**
	 * Same row layout, with the write-miss value in the sixth field.
	 */
	public Hashtable vnxECacheWriteMissDDHT = new Hashtable();
	/**
	 * Same row layout, with the dirty value in the seventh and last field.
	 */
	public Hashtable vnxECacheDirtyDDHT = new Hashtable();
	/**
	 * Five cache-state values, five maxima, five averages and two derived percentages make
	 * seventeen. This is also the length of every default row filled with -5.0.
	 */
	private static final int VNXE_CACHE_MEASURE_COUNT = 17;
	
	/**
	 * Creates the test case and sets the number of measures.
	 * @param parms Test case parameters.
	 */
	public VNXeCacheTest(String[] args)
	{
		super(args);
		// Each list passed to addNewMeasure in collectMeasures has exactly this many entries.
		setMeasureCount(VNXE_CACHE_MEASURE_COUNT);
	}
	
	/**
	 * Cleans measures of previous test.
	 */
	public void freeTest() {		
		// collectMeasures only puts entries into these tables and never removes any. Rows for a
		// processor that is missing from the current run would stay until the tables are replaced
		// here.
		vnxECacheReadHitDDHT = new Hashtable();
		vnxECacheReadMissDDHT = new Hashtable();
		vnxECacheWriteHitDDHT = new Hashtable();
		vnxECacheWriteMissDDHT = new Hashtable();
		vnxECacheDirtyDDHT = new Hashtable();
	}
	
	/** 
	 * Get test case measures
	 * @param  measures Hashtable of measures
	 */	
	public void computeMeasures(Hashtable params) {
		// Passing false means the values are actually recorded through addNewMeasure.
		debugComputeMeasures(params, false);
	}
	
	/** 
	 * Get test case measures
	 * @param  measures Hashtable of measures
	 * @param skipAdd If true, don't add measure, just return otherwise add measure.
	 */	
	public void debugComputeMeasures(Hashtable params, boolean dryRun) {
		// Always targets spaIP. When dryRun is true, every command still runs and the public
		// tables still fill, but each addNewMeasure call is skipped.
		collectMeasures(params, spaIP, dryRun);
	}
	
	/**
	 * Collects VNXe test cases measures from the device
	 * @param measures Hashtable of measures
	 * @param ip IP Address of the device
	 * @param skipAdd If true, measures are not added
	 */
	public void collectMeasures(Hashtable params, String spIP, boolean dryRun)
	{
		// Any exception from here on ends the run in the catch at the bottom. Measures already
		// added for earlier processors in the final loop are kept.
		try {
			String command = null;
			String outputLine = null;
			String outputTmpLine = null;
			ArrayList<Object> tempArray = null;

			// storage processor id -> [id, measure values...]
			Hashtable<String,ArrayList<Object>> vnxeCacheHT = new Hashtable<String,ArrayList<Object>>();			
			
			// Only versions "1600" and "3200" select a command table; for any other version
			// command stays null.
			if(vnxeVersion.equalsIgnoreCase("1600")){
				command = (String)VNXE_1600_CMDS.get("SP");
			} else if (vnxeVersion.equalsIgnoreCase("3200")){
				command = (String)VNXE_3200_CMDS.get("SP");
			}
			if(EgTest.debug) printOut(cmdPathDebug+" "+command);
			command = cmdPath+" "+command;
			ArrayList<ArrayList<String>> OutputArrayList = null;
			// The result is read as two lists, standard output lines at index 0 and error lines at
			// index 1, with output decoded as UTF-16.
			OutputArrayList = egu.getExecOutputLines(command, tmp_timeout, command,"UTF-16");				
			// Without both lists there is nothing to parse, so the run ends without adding any
			// measure, not even defaults.
			if(OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() < 2){
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}
			
			ArrayList<String> outArrayList = OutputArrayList.get(0);
			ArrayList<String> errOutArrayList = OutputArrayList.get(1);
			
			// Error lines are only logged. Parsing goes on with the standard output, so a command
			// that writes warnings can still produce values.
			if(errOutArrayList != null && !errOutArrayList.isEmpty() && errOutArrayList.size() > 0){
				printOut("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList,EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList);
				printOut("Error in execute commands",EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands");	
			}else if(outArrayList == null || outArrayList.isEmpty() || outArrayList.size() == 0 ){				
				printOut("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList,EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList);
				printOut("Error in execute commands output null",EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands output null");
				return;
			}	
			
			if(outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() > 0){				
				String storageProcId = null;
				String intfValue = null;
				int length = outArrayList.size();					
				for(int i=0;i<length;i++)
				{
					outputLine = (String)outArrayList.get(i);
					if(outputLine == null || outputLine.trim().length() == 0){
						continue;
					}
					outputLine = outputLine.trim();
					outputTmpLine = outputLine.toLowerCase();
					printOut("OutputLine-------> :"+outputLine, EgTest.debug);
					printOut("OutputTmpLine-------> :"+outputTmpLine, EgTest.debug);
					
					// Matches whole lines such as "1:    id = spa" or "sp id = spb". It does not
					// match "spid = x", because without the optional groups the line must begin
					// with "id". getTokens splits on "=" and its result becomes the id.
					if(outputTmpLine.matches("(\\d+:\\s*)?(sp )?id\\s*=.*")) {
						intfValue = getTokens(outputLine,"=");					
						// The first id is held as pending. Each later id stores the pending one
						// and takes its place. Example: with ids SPA then SPB, SPA is stored when
						// the SPB line arrives, and SPB is stored after the loop.
						if(storageProcId == null || storageProcId.trim().length() == 0 ){
							storageProcId = intfValue;	
						}else {			
							tempArray = new ArrayList<Object>();
							tempArray.add(storageProcId);
							// Ids equal to "-5" are not stored. Keys are uppercased so later
							// lookups by "SPA" and "SPB" can match them.
							if(storageProcId!= null && storageProcId.trim().length() > 0 && !storageProcId.equalsIgnoreCase("-5")){
								vnxeCacheHT.put(storageProcId.toUpperCase(), tempArray);
							}
							storageProcId = intfValue;					
						}
					}					
					// These device messages are checked on every output line. Any of them ends the
					// run at once, discarding the ids found so far.
					if(outputTmpLine.startsWith("the system was unable to connect to the storage server")){
						printOut(outputLine);
						putErrorMessageToLogfile(outputLine);
						return; 
					}else if(outputTmpLine.startsWith("you do not have access to perform the requested operation")){
						printOut("Error in Connection either user/pass incorrect : "+outputLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+outputLine);
						return;
					}else  if(outputTmpLine.startsWith("internal error on server side")){
						printOut("Error Internal error on server side : "+outputLine);
						putErrorMessageToLogfile("Error Internal error on server side : "+outputLine);
						return;
					} else if(outputTmpLine.startsWith("remote server is not available")){
						printOut("Error Remote server is not available : "+outputLine);
						putErrorMessageToLogfile("Error Remote server is not available : "+outputLine);
						return; 			
					}
					
				}
							
				// Stores the last pending id. If no id line was seen, storageProcId is null and
				// nothing is stored.
				tempArray = new ArrayList<Object>();
				tempArray.add(storageProcId);
				if(storageProcId!= null && storageProcId.trim().length() > 0 && !storageProcId.equalsIgnoreCase("-5")){
					vnxeCacheHT.put(storageProcId.toUpperCase(), tempArray);
				}				 				
				
			}			
			
			printOut("vnxeCacheHT "+vnxeCacheHT);		
										
			// With no processor found, a single unkeyed row of seventeen -5.0 values is reported
			// instead.
			if(vnxeCacheHT == null || vnxeCacheHT.isEmpty() || vnxeCacheHT.size() == 0){
				
				ArrayList<Double> defaultArray = new ArrayList<Double>();				
				for(int i=0;i < VNXE_CACHE_MEASURE_COUNT;i++){
					defaultArray.add(new Double(-5.0));
				}
				if(!dryRun) addNewMeasure(defaultArray);
				printOut("Error : vnxeCacheHT value is empty");
				putErrorMessageToLogfile("vnxeCacheHT value is empty");
				return;
			
			}
			
			// The order of these six commands fixes indices 1 to 6 in each processor's list, which
			// the final loop reads by position.
			ArrayList<String> command1 = new  ArrayList<String>();
			if(vnxeVersion.equalsIgnoreCase("1600")){
				command1.add((String)VNXE_1600_CMDS.get("cacheCleanPages"));
				command1.add((String)VNXE_1600_CMDS.get("cacheDirtyPages"));
				command1.add((String)VNXE_1600_CMDS.get("cacheFlushedBlocksRate"));
				command1.add((String)VNXE_1600_CMDS.get("cacheFlushesRate"));
				command1.add((String)VNXE_1600_CMDS.get("cacheFreePages"));
				command1.add((String)VNXE_1600_CMDS.get("cacheMaxPages"));
			}else if (vnxeVersion.equalsIgnoreCase("3200")){
				command1.add((String)VNXE_3200_CMDS.get("cacheCleanPages"));
				command1.add((String)VNXE_3200_CMDS.get("cacheDirtyPages"));														
				command1.add((String)VNXE_3200_CMDS.get("cacheFlushedBlocksRate"));
				command1.add((String)VNXE_3200_CMDS.get("cacheFlushesRate"));
				command1.add((String)VNXE_3200_CMDS.get("cacheFreePages"));
				command1.add((String)VNXE_3200_CMDS.get("cacheMaxPages"));
			}
			
			String queryCmd = "";
			ArrayList<ArrayList<String>> out = null;			
			
			// Each pass appends exactly one value to every processor list, so a skipped pass would
			// shift every later index.
			for(int cmdIdCnt = 0;cmdIdCnt < command1.size();cmdIdCnt++){			
				queryCmd = (String)command1.get(cmdIdCnt);				
				if(EgTest.debug) printOut(cmdPathDebug+" "+queryCmd);
				queryCmd = cmdPath+" "+queryCmd;
				out=egu.getExecOutputLines(queryCmd,tmp_timeout,queryCmd, "UTF-16");
				
				// Unlike the performance commands further down, missing output here ends the whole
				// run rather than padding with defaults.
				if(out == null || out.isEmpty() || out.size() < 2){				
					if(EgTest.debug) printOut("Error:  Measures not available");
					putErrorMessageToLogfile("Measures not available");
					return;
				}
				
				outArrayList = out.get(0);
				errOutArrayList =  out.get(1);
				
				if(errOutArrayList != null && !errOutArrayList.isEmpty() && errOutArrayList.size() > 0){
					printOut("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList);
					printOut("Error in execute commands",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands");	
				}else if(outArrayList == null || outArrayList.isEmpty() || outArrayList.size() == 0 ){
					printOut("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList);
					printOut("Error in execute commands output null",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}	
				
				if(outArrayList == null || outArrayList.isEmpty()){
					addDefaultMeasures(vnxeCacheHT, 1);
					continue;
				}
				if(outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() > 0){
					Hashtable<String,Double> spValueHT = new Hashtable<String,Double>();
					int size = outArrayList.size();
					for(int i = 0;i < size;i++)
					{
						outputLine = (String)outArrayList.get(i);
						if(outputLine == null || outputLine.trim().length() == 0){
							continue;
						}
						outputLine = outputLine.trim();
						outputTmpLine = outputLine.toLowerCase();
						printOut("OutputLine-------> :"+outputLine, EgTest.debug);
						printOut("OutputTmpLine-------> :"+outputTmpLine, EgTest.debug);
						
						// Any line containing "spa" is parsed from its first "spa" onward, so
						// columns before it are dropped. getTokensDouble reads the value using "|"
						// as separator. A later matching line overwrites an earlier one under the
						// fixed key "SPA"; the same holds for "spb" below.
						if(outputTmpLine.indexOf("spa") > -1){
							double spaValue = removeExpAndRound(getTokensDouble(outputTmpLine.substring(outputTmpLine.indexOf("spa")),"|"));
							spValueHT.put(new String("SPA"), new Double(spaValue));
						}
						if(outputTmpLine.indexOf("spb") > -1){
							double spbValue = removeExpAndRound(getTokensDouble(outputTmpLine.substring(outputTmpLine.indexOf("spb")),"|"));
							spValueHT.put(new String("SPB"), new Double(spbValue));
						}
					}
					
					if(vnxeCacheHT == null || vnxeCacheHT.isEmpty() || vnxeCacheHT.size() <= 0){
						ArrayList<Double> defaultArray = new ArrayList<Double>();
						for(int i=0;i < VNXE_CACHE_MEASURE_COUNT;i++){
							defaultArray.add(new Double(-5.0));
						}
						if(!dryRun) addNewMeasure(defaultArray);
						printOut("Error : measureArrayList value is empty");
						putErrorMessageToLogfile("measureArrayList value is empty");
						return;
					}
					
					// Every processor key gets one value: the parsed one when its key is "SPA" or
					// "SPB" and a line for it was found, and -5.0 otherwise.
					Enumeration vnxeInterfaceKeys = vnxeCacheHT.keys();
					while(vnxeInterfaceKeys != null && vnxeInterfaceKeys.hasMoreElements()){
						String keyId = (String)vnxeInterfaceKeys.nextElement();
						tempArray = vnxeCacheHT.get(keyId);
						if(spValueHT.containsKey(keyId)){
							tempArray.add(new Double(spValueHT.get(keyId).doubleValue()));
							continue;
						}
						tempArray.add(new Double(-5.0));
					}
				}
			}
			
			// timeConvertion must return exactly a from and a to string. Otherwise the run ends
			// with no measure, even though the six cache values were already collected.
			ArrayList timeList = timeConvertion();
			if(timeList == null || timeList.isEmpty() || timeList.size() != 2){
				ArrayList errTimeList = new ArrayList();
				printOut("Error in getting time in vnxe "+errTimeList);
				putErrorMessageToLogfile("Error in getting time in vnxe "+errTimeList);
				return;
			}
			
			String fromTime = (String)timeList.get(0);
			String toTime = (String)timeList.get(1);
			// The quoted times bound the query window, and -summary asks for the average and
			// maximum section parsed below.
			String intervalArgs = "-from '"+fromTime+"' -to  '"+toTime+"' -interval 5 -summary";
			
			// Maps a metric name to the getDDHT result for that command. It is filled only for
			// commands whose output had per-instance lines.
			Hashtable<String,Hashtable> vnxeCacheDDListHT = new Hashtable<String,Hashtable>();
			
			// Position in this list decides both the name each result is stored under and which
			// index pair, from 7 to 16, it fills.
			ArrayList<String> perfCmds = new ArrayList<String>();
			if(vnxeVersion.equalsIgnoreCase("1600")){
				perfCmds.add((String)VNXE_1600_CMDS.get("cacheReadHits"));
				perfCmds.add((String)VNXE_1600_CMDS.get("cacheReadMisses"));
				perfCmds.add((String)VNXE_1600_CMDS.get("cacheWriteHits"));
				perfCmds.add((String)VNXE_1600_CMDS.get("cacheWriteMisses"));
				perfCmds.add((String)VNXE_1600_CMDS.get("cacheDirtyBytes"));
			}else if (vnxeVersion.equalsIgnoreCase("3200")){
				perfCmds.add((String)VNXE_3200_CMDS.get("cacheReadHits"));
				perfCmds.add((String)VNXE_3200_CMDS.get("cacheReadMisses"));
				perfCmds.add((String)VNXE_3200_CMDS.get("cacheWriteHits"));
				perfCmds.add((String)VNXE_3200_CMDS.get("cacheWriteMisses"));
				perfCmds.add((String)VNXE_3200_CMDS.get("cacheDirtyBytes"));
			}
			
			for(int cmdIdCnt = 0;cmdIdCnt < perfCmds.size();cmdIdCnt++){
				queryCmd = cmdPath+" "+perfCmds.get(cmdIdCnt)+" "+intervalArgs;
				if(EgTest.debug) printOut(cmdPathDebug+" "+perfCmds.get(cmdIdCnt)+" "+intervalArgs);
				out=egu.getExecOutputLines(queryCmd,tmp_timeout,queryCmd, "UTF-16");
				
				// The 2 matches the maximum and average slots that a parsed command appends per
				// key.
				if(out == null || out.isEmpty() || out.size() < 2){				
					addDefaultMeasures(vnxeCacheHT, 2);
					continue;
				}
				
				outArrayList = out.get(0);
				errOutArrayList =  out.get(1);
				
				if(errOutArrayList != null && !errOutArrayList.isEmpty() && errOutArrayList.size() > 0){
					printOut("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList);
					printOut("Error in execute commands",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands");	
				}else if(outArrayList == null || outArrayList.isEmpty() || outArrayList.size() == 0 ){
					printOut("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errOutArrayList+" OutputArrayList lines "+outArrayList);
					printOut("Error in execute commands output null",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					// Empty standard output ends the run with no measure at all.
					return;
				}	
										
				if(outArrayList == null || outArrayList.isEmpty()){
					addDefaultMeasures(vnxeCacheHT, 2);
					continue;
				}
				if(outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() > 0){
					// spRdWtValueHT collects per-instance rows from lines before "summary". The
					// other two tables take per-processor values from the average and maximum
					// sections after it.
					Hashtable<String,Double>  spMaxValueHT = new Hashtable<String,Double>();
					Hashtable<String,Double> spAvgValueHT = new Hashtable<String,Double>();
					Hashtable<String,ArrayList<ArrayList<String>>> spRdWtValueHT = new  Hashtable<String,ArrayList<ArrayList<String>>>();			
					boolean fetchSummary = false; 
					boolean fetchAvg = false;
					boolean fetchMx = false;
					String spType = "-";
					String instanceId = "-"; 
					double  instanceIdValue = 0.0;					
					outputTmpLine = null;
					int size = outArrayList.size();					
					for(int i = 0;i < size;i++)
					{
						outputLine = (String)outArrayList.get(i);
						if(outputLine == null || outputLine.trim().length() == 0){
							continue;
						}
						outputLine = outputLine.trim();
						outputTmpLine = outputLine.toLowerCase();
						printOut("OutputLine-------> :"+outputLine, EgTest.debug);
						printOut("OutputTmpLine-------> :"+outputTmpLine, EgTest.debug);
						
						// Once a "summary" line is seen, every remaining line is treated as
						// summary data; the flag is never reset.
						if(outputTmpLine.startsWith("summary")){
							fetchSummary = true;							
						}
						
						if(fetchSummary == false){
							// The first "|" field of a processor line becomes the instance id
							// unless it is itself "spa" or "spb". Example: "lun_1 | spa | 12.5"
							// sets instanceId to "lun_1", and a following "spa | 3.0" keeps
							// "lun_1".
							if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1){	
								StringTokenizer st = new StringTokenizer(outputTmpLine,"|");
								String tmpInstId = null;
								if(st.countTokens() == 0)
								{
									tmpInstId = "-";
								}
								else {
									tmpInstId = st.nextToken().trim();
								}
								
								if(tmpInstId.trim().length() > 0 && tmpInstId != null && !tmpInstId.equalsIgnoreCase("spa") && !tmpInstId.equalsIgnoreCase("spb")){
									instanceId = tmpInstId;
								}
								
								if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1)	{
									ArrayList spValues  = getSPLineValues(outputTmpLine);
									 spType = "-";
									 instanceIdValue = 0.0;
									// A line counts only when getSPLineValues returns exactly a
									// processor type and a Double. Other lines are ignored.
									if(spValues != null && !spValues.isEmpty() && spValues.size() == 2){									
										spType = (String)spValues.get(0);
										instanceIdValue = ((Double)spValues.get(1)).doubleValue();									
										// Rows are grouped by processor type. Each row is
										// [instanceId, type, value as text], where the text comes
										// from double concatenation, so 3 becomes "3.0".
										if(spRdWtValueHT.containsKey(spType)){
											String tmpInstanceIdValue = instanceIdValue+"";
											ArrayList<ArrayList<String>>  tempList =  (ArrayList<ArrayList<String>>)spRdWtValueHT.get(spType);
											ArrayList<String> tmpList = new ArrayList<String>();
											tmpList.add(instanceId);
											tmpList.add(spType);
											tmpList.add(tmpInstanceIdValue);
											tempList.add(tmpList);											
											spRdWtValueHT.put(spType,tempList);
										}else {
											String tmpInstanceIdValue = instanceIdValue+"";
											ArrayList<String> tmpList = new ArrayList<String>();
											tmpList.add(instanceId);
											tmpList.add(spType);
											tmpList.add(tmpInstanceIdValue);
											ArrayList<ArrayList<String>> tempList = new ArrayList<ArrayList<String>>();
											tempList.add(tmpList);
											spRdWtValueHT.put(spType, tempList);					
										}
									}
								}
								
							}
						}
						
						if(fetchSummary == true){
							
							// An "average" line opens the average section, and a "maximum" line
							// closes it and opens the maximum section. Within a section, a later
							// line for the same processor overwrites the earlier one.
							if(outputTmpLine.startsWith("average")){						
								fetchAvg = true;							
							}
							
							if(outputTmpLine.startsWith("maximum")){
								fetchAvg = false;
								fetchMx = true;								
							}
							
														
							if(fetchAvg == true){
								if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1){
									ArrayList spValues  = getSPLineValues(outputTmpLine);
									 spType = "-";
									 instanceIdValue = 0.0;
									if(spValues != null && !spValues.isEmpty() && spValues.size() == 2){									
										spType = (String)spValues.get(0);
										instanceIdValue = ((Double)spValues.get(1)).doubleValue();
										spAvgValueHT.put(new String(spType),new Double(instanceIdValue));
									}				
								}					
						
							}
							
							if(fetchMx == true)	{
								if(outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1){
									ArrayList spValues  =  getSPLineValues(outputTmpLine);
									 spType = "-";
									 instanceIdValue = 0.0;
									if(spValues != null && !spValues.isEmpty() && spValues.size() == 2){									
										spType = (String)spValues.get(0);
										instanceIdValue = ((Double)spValues.get(1)).doubleValue();
										spMaxValueHT.put(new String(spType),new Double(instanceIdValue));
									}
								}					
								
							}
			
						}																								
					}
					
					printOut("spMaxValueHT "+spMaxValueHT);
					printOut("spAvgValueHT "+spAvgValueHT);												
					
					// cmdIdCnt 0 to 4 maps to these names in the same order as perfCmds. A command
					// without instance rows gets no entry, so no table rows are built for it.
					if(spRdWtValueHT != null && !spRdWtValueHT.isEmpty() && spRdWtValueHT.size() > 0){
						Hashtable spRdWtValueDDHT = getDDHT(spRdWtValueHT);
						if(cmdIdCnt == 0){ 
							vnxeCacheDDListHT.put(new String("READHITS"), spRdWtValueDDHT);
						}
						if(cmdIdCnt == 1){ 
							vnxeCacheDDListHT.put(new String("READMISSES"), spRdWtValueDDHT);
						}
						if(cmdIdCnt == 2){ 
							vnxeCacheDDListHT.put(new String("WRITEHITS"), spRdWtValueDDHT);
						}
						if(cmdIdCnt == 3){ 
							vnxeCacheDDListHT.put(new String("WRITEMISSES"), spRdWtValueDDHT);
						}
						if(cmdIdCnt == 4){ 
							vnxeCacheDDListHT.put(new String("DIRTYSIZE"), spRdWtValueDDHT);
						}
					}
					
					printOut("vnxeCacheDDListHT "+vnxeCacheDDListHT);
					
					if(vnxeCacheHT == null || vnxeCacheHT.isEmpty() || vnxeCacheHT.size() <= 0){
						ArrayList<Double> defaultArray = new ArrayList<Double>();
						for(int i=0;i < VNXE_CACHE_MEASURE_COUNT;i++){
							defaultArray.add(new Double(-5.0));
						}
						if(!dryRun) addNewMeasure(defaultArray);
						printOut("Error : measureArrayList value is empty");
						putErrorMessageToLogfile("measureArrayList value is empty");
						return;
					}
					
					// each command adds the maximum value and then the average value
					Enumeration vnxeInterfaceKeys = vnxeCacheHT.keys();
					// A missing maximum or average becomes -5.0, so each command adds exactly two
					// entries per key. After all five commands, a complete list holds the id plus
					// sixteen values.
					while(vnxeInterfaceKeys != null && vnxeInterfaceKeys.hasMoreElements()){
						String keyId = (String)vnxeInterfaceKeys.nextElement();
						tempArray = vnxeCacheHT.get(keyId);
						if(spMaxValueHT.containsKey(keyId)){
							tempArray.add(new Double(spMaxValueHT.get(keyId).doubleValue()));
						}else {
							tempArray.add(new Double(-5.0));
						}
						if(spAvgValueHT.containsKey(keyId)){
							tempArray.add(new Double(spAvgValueHT.get(keyId).doubleValue()));
							continue;
						}
						tempArray.add(new Double(-5.0));
					}
				}
			}
			
			printOut("Before adding measure vnxeCacheDDListHT "+vnxeCacheDDListHT);
			printOut("Before adding measure vnxeCacheHT "+vnxeCacheHT);
			
			if(vnxeCacheHT != null && !vnxeCacheHT.isEmpty() && vnxeCacheHT.size() > 0){
				
				Enumeration vnxeInterfaceKeys = vnxeCacheHT.keys();
				String keyId = null;
				while(vnxeInterfaceKeys != null && vnxeInterfaceKeys.hasMoreElements()){
					keyId = (String)vnxeInterfaceKeys.nextElement();
										
					tempArray = vnxeCacheHT.get(keyId);
					// These 0.0 defaults matter when a list is short. The reads below stop at the
					// first missing index, so earlier values are kept and the rest stay 0.0, not
					// -5.0. Example: a list of seven entries fills the six cache values and leaves
					// readHitMax through dirtyAvg at 0.0.
					Double cleanPages = 0.0;
					Double dirtyPages = 0.0;
					Double flushedBkRt = 0.0;
					Double flushesRt = 0.0;
					Double freePages = 0.0;
					Double maxPages = 0.0;
					Double readHitMax = 0.0;
					Double readHitAvg = 0.0;
					Double readMissMax = 0.0;
					Double readMissAvg = 0.0;
					Double writeHitMax = 0.0;
					Double writeHitAvg = 0.0;
					Double writeMissMax = 0.0;
					Double writeMissAvg = 0.0;
					Double dirtyMax = 0.0;
					Double dirtyAvg = 0.0;
					
					// index 0 holds the storage processor id, the values follow in command order
					try {
					  cleanPages = (Double)tempArray.get(1);
					  dirtyPages = (Double)tempArray.get(2);
					  flushedBkRt = (Double)tempArray.get(3);
					  flushesRt = (Double)tempArray.get(4);
					  freePages = (Double)tempArray.get(5);
					  maxPages = (Double)tempArray.get(6);
					  readHitMax = (Double)tempArray.get(7);
					  readHitAvg = (Double)tempArray.get(8);
					  readMissMax = (Double)tempArray.get(9);
					  readMissAvg = (Double)tempArray.get(10);
					  writeHitMax = (Double)tempArray.get(11);
					  writeHitAvg = (Double)tempArray.get(12);
					  writeMissMax = (Double)tempArray.get(13);
					  writeMissAvg = (Double)tempArray.get(14);
					  dirtyMax = (Double)tempArray.get(15);
					  dirtyAvg = (Double)tempArray.get(16);
					} catch(Exception indexEx){
						printOut("Error in currmeasureList index "+indexEx);
						putErrorMessageToLogfile("Error in currmeasureList index "+indexEx);
						indexEx.printStackTrace();
					}					
					
					Double dpUtil = 0.0;
					Double upUtil = 0.0;
					
					// Example: freePages 250 and maxPages 1000 give 25.0. If either input carries
					// the -5.0 marker, the result is -5.0.
					if(maxPages != -5.0 && freePages != -5.0){
					  dpUtil = (freePages/maxPages)*100;
					}
					else dpUtil = -5.0;
					
					// Example: dirtyPages 100 and maxPages 1000 give 10.0. A -5.0 in either input
					// again yields -5.0.
					if(maxPages != -5.0 && dirtyPages != -5.0){
					  upUtil = (dirtyPages/maxPages)*100;
					}
					else upUtil = -5.0;

					dpUtil = removeExpAndRound(dpUtil.doubleValue());  
					upUtil = removeExpAndRound(upUtil.doubleValue());
					
					// maxPages is not rounded here because it is only used for the two percentages
					// and is never reported.
					cleanPages = removeExpAndRound(cleanPages.doubleValue());
					dirtyPages = removeExpAndRound(dirtyPages.doubleValue());
					flushedBkRt = removeExpAndRound(flushedBkRt.doubleValue());
					flushesRt = removeExpAndRound(flushesRt.doubleValue());
					freePages = removeExpAndRound(freePages.doubleValue());
					readHitMax = removeExpAndRound(readHitMax.doubleValue());
					readHitAvg = removeExpAndRound(readHitAvg.doubleValue());
					readMissMax = removeExpAndRound(readMissMax.doubleValue());
					readMissAvg = removeExpAndRound(readMissAvg.doubleValue());
					writeHitMax = removeExpAndRound(writeHitMax.doubleValue());
					writeHitAvg = removeExpAndRound(writeHitAvg.doubleValue());
					writeMissMax = removeExpAndRound(writeMissMax.doubleValue());
					writeMissAvg = removeExpAndRound(writeMissAvg.doubleValue());
					dirtyMax = removeExpAndRound(dirtyMax.doubleValue());
					dirtyAvg = removeExpAndRound(dirtyAvg.doubleValue());
					
					ArrayList<String> tmpArr = null;							
					ArrayList<String> arlDeviceDD = null;
					
					// Each read-hit entry from getDDHT is split into three tokens (processor,
					// instance and value) and rebuilt as a seven-field row, with the value in the
					// third field and "-" in the other four value fields.
					if(vnxeCacheDDListHT.containsKey("READHITS")){
						Hashtable tmpDDHT =  vnxeCacheDDListHT.get("READHITS");
						if(tmpDDHT.containsKey(keyId))	
						{
							tmpArr = (ArrayList<String>)tmpDDHT.get(keyId);
							arlDeviceDD = new ArrayList<String>();
							String spData = "-";
							String instanceData = "-";
							String tmpData = "-";
							String tempVal = "-";
							double tmpValue = 0.0;
						
							for(int k = 0;k < tmpArr.size();k++)
							{
								tempVal = (String)tmpArr.get(k);								
								// StringTokenizer treats every character of fieldSep as a
								// delimiter and drops empty tokens. An entry that does not give
								// exactly three tokens keeps "-" for processor and instance, and
								// its value becomes -5.0 when parsing "-" fails.
								StringTokenizer ct = new StringTokenizer(tempVal,fieldSep);
								spData = "-";
								instanceData = "-";
								tmpData = "-";
								tmpValue = 0.0;
								if(ct.countTokens() == 3){										
									spData = ct.nextToken();
									instanceData = ct.nextToken();
									tmpData = ct.nextToken().trim();																			
								}

								// A value that fails to parse becomes -5.0 and the row is still
								// added.
								try {
									tmpValue = Double.parseDouble(tmpData);
								} catch(Exception parseExe){
									tmpValue = -5.0;
									parseExe.printStackTrace();
								}
								double tmpFormatValue = removeExpAndRound(tmpValue);

								String output = tmpFormatValue+"";

								arlDeviceDD.add(spData+fieldSep+instanceData+fieldSep+output+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");				
							}
							// put replaces this processor's rows from any earlier run. Rows for
							// processors not seen this time stay until freeTest.
							vnxECacheReadHitDDHT.put(keyId,arlDeviceDD);
							
						}
					}
					
					// Same rebuild for read misses, with the value placed in the fourth field.
					if(vnxeCacheDDListHT.containsKey("READMISSES")){							
						Hashtable tmpDDHT =  vnxeCacheDDListHT.get("READMISSES");
						if(tmpDDHT.containsKey(keyId))	
						{
							tmpArr = (ArrayList<String>)tmpDDHT.get(keyId);
							arlDeviceDD = new ArrayList<String>();
							String spData = "-";
							String instanceData = "-";
							String tmpData = "-";
							String tempVal = "-";
							double tmpValue = 0.0;
						
							for(int k = 0;k < tmpArr.size();k++)
							{
								tempVal = (String)tmpArr.get(k);								
								StringTokenizer ct = new StringTokenizer(tempVal,fieldSep);
								spData = "-";
								instanceData = "-";
								tmpData = "-";
								tmpValue = 0.0;
								if(ct.countTokens() == 3){										
									spData = ct.nextToken();
									instanceData = ct.nextToken();
									tmpData = ct.nextToken().trim();																			
								}

								try {
									tmpValue = Double.parseDouble(tmpData);
								} catch(Exception parseExe){
									tmpValue = -5.0;
									parseExe.printStackTrace();
								}
								double tmpFormatValue = removeExpAndRound(tmpValue);

								String output = tmpFormatValue+"";

								arlDeviceDD.add(spData+fieldSep+instanceData+fieldSep+"-"+fieldSep+output+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");				
							}
							vnxECacheReadMissDDHT.put(keyId,arlDeviceDD);
							
						}
					
					}
					
					// Same rebuild for write hits, with the value placed in the fifth field.
					if(vnxeCacheDDListHT.containsKey("WRITEHITS")){
						Hashtable tmpDDHT =  vnxeCacheDDListHT.get("WRITEHITS");
						if(tmpDDHT.containsKey(keyId))	
						{
							tmpArr = (ArrayList<String>)tmpDDHT.get(keyId);
							arlDeviceDD = new ArrayList<String>();
							String spData = "-";
							String instanceData = "-";
							String tmpData = "-";
							String tempVal = "-";
							double tmpValue = 0.0;
						
							for(int k = 0;k < tmpArr.size();k++)
							{
								tempVal = (String)tmpArr.get(k);								
								StringTokenizer ct = new StringTokenizer(tempVal,fieldSep);
								spData = "-";
								instanceData = "-";
								tmpData = "-";
								tmpValue = 0.0;
								if(ct.countTokens() == 3){										
									spData = ct.nextToken();
									instanceData = ct.nextToken();
									tmpData = ct.nextToken().trim();																			
								}

								try {
									tmpValue = Double.parseDouble(tmpData);
								} catch(Exception parseExe){
									tmpValue = -5.0;
									parseExe.printStackTrace();
								}
								double tmpFormatValue = removeExpAndRound(tmpValue);

								String output = tmpFormatValue+"";

								arlDeviceDD.add(spData+fieldSep+instanceData+fieldSep+"-"+fieldSep+"-"+fieldSep+output+fieldSep+"-"+fieldSep+"-");				
							}
							vnxECacheWriteHitDDHT.put(keyId,arlDeviceDD);
							
						}
						
					}	
					
					// Same rebuild for write misses, with the value placed in the sixth field.
					if(vnxeCacheDDListHT.containsKey("WRITEMISSES")){							
						Hashtable tmpDDHT =  vnxeCacheDDListHT.get("WRITEMISSES");
						if(tmpDDHT.containsKey(keyId))	
						{
							tmpArr = (ArrayList<String>)tmpDDHT.get(keyId);
							arlDeviceDD = new ArrayList<String>();
							String spData = "-";
							String instanceData = "-";
							String tmpData = "-";
							String tempVal = "-";
							double tmpValue = 0.0;
						
							for(int k = 0;k < tmpArr.size();k++)
							{
								tempVal = (String)tmpArr.get(k);								
								StringTokenizer ct = new StringTokenizer(tempVal,fieldSep);
								spData = "-";
								instanceData = "-";
								tmpData = "-";
								tmpValue = 0.0;
								if(ct.countTokens() == 3){										
									spData = ct.nextToken();
									instanceData = ct.nextToken();
									tmpData = ct.nextToken().trim();																			
								}

								try {
									tmpValue = Double.parseDouble(tmpData);
								} catch(Exception parseExe){
									tmpValue = -5.0;
									parseExe.printStackTrace();
								}
								double tmpFormatValue = removeExpAndRound(tmpValue);

								String output = tmpFormatValue+"";

								arlDeviceDD.add(spData+fieldSep+instanceData+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+output+fieldSep+"-");				
							}
							vnxECacheWriteMissDDHT.put(keyId,arlDeviceDD);
																
						}
					
					}
					
					// Same rebuild for dirty data, with the value placed in the seventh field.
					if(vnxeCacheDDListHT.containsKey("DIRTYSIZE")){							
						Hashtable tmpDDHT =  vnxeCacheDDListHT.get("DIRTYSIZE");
						if(tmpDDHT.containsKey(keyId))	
						{
							tmpArr = (ArrayList<String>)tmpDDHT.get(keyId);
							arlDeviceDD = new ArrayList<String>();
							String spData = "-";
							String instanceData = "-";
							String tmpData = "-";
							String tempVal = "-";
							double tmpValue = 0.0;
						
							for(int k = 0;k < tmpArr.size();k++)
							{
								tempVal = (String)tmpArr.get(k);								
								StringTokenizer ct = new StringTokenizer(tempVal,fieldSep);
								spData = "-";
								instanceData = "-";
								tmpData = "-";
								tmpValue = 0.0;
								if(ct.countTokens() == 3){										
									spData = ct.nextToken();
									instanceData = ct.nextToken();
									tmpData = ct.nextToken().trim();																			
								}

								try {
									tmpValue = Double.parseDouble(tmpData);
								} catch(Exception parseExe){
									tmpValue = -5.0;
									parseExe.printStackTrace();
								}
								double tmpFormatValue = removeExpAndRound(tmpValue);

								String output = tmpFormatValue+"";

								arlDeviceDD.add(spData+fieldSep+instanceData+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+output);				
							}
							vnxECacheDirtyDDHT.put(keyId,arlDeviceDD);											
							
						}
					
					}
					
					// Reported order is five cache values, five maxima, five averages, then the
					// two percentages. This differs from the storage order in tempArray, where
					// each maximum sits next to its average. maxPages is left out.
					ArrayList<Double> measureArrayList = new ArrayList<Double>();
					measureArrayList.add(new Double(cleanPages.doubleValue()));
					measureArrayList.add(new Double(dirtyPages.doubleValue()));
					measureArrayList.add(new Double(flushedBkRt.doubleValue()));
					measureArrayList.add(new Double(flushesRt.doubleValue()));
					measureArrayList.add(new Double(freePages.doubleValue()));
					
					measureArrayList.add(new Double(readHitMax.doubleValue()));
					measureArrayList.add(new Double(readMissMax.doubleValue()));
					measureArrayList.add(new Double(writeHitMax.doubleValue()));
					measureArrayList.add(new Double(writeMissMax.doubleValue()));
					measureArrayList.add(new Double(dirtyMax.doubleValue()));
					
					measureArrayList.add(new Double(readHitAvg.doubleValue()));
					measureArrayList.add(new Double(readMissAvg.doubleValue()));
					measureArrayList.add(new Double(writeHitAvg.doubleValue()));
					measureArrayList.add(new Double(writeMissAvg.doubleValue()));
					measureArrayList.add(new Double(dirtyAvg.doubleValue()));
					
					measureArrayList.add(new Double(dpUtil.doubleValue()));
					measureArrayList.add(new Double(upUtil.doubleValue()));
					
					printOut("Info "+keyId+"MeasureList "+measureArrayList, EgTest.debug);
					printOut("vnxECacheReadHitDDHTInfo "+keyId+"MeasureList "+vnxECacheReadHitDDHT, EgTest.debug);
					printOut("vnxECacheReadMissDDHTInfo "+keyId+"MeasureList "+vnxECacheReadMissDDHT, EgTest.debug);
					printOut("vnxECacheWriteHitDDHTInfo "+keyId+"MeasureList "+vnxECacheWriteHitDDHT, EgTest.debug);
					printOut("vnxECacheWriteMissDDHTInfo "+keyId+"MeasureList "+vnxECacheWriteMissDDHT, EgTest.debug);
					printOut("vnxECacheDirtyDDHTInfo "+keyId+"vnxECacheDirtyDDHTMeasureList "+vnxECacheDirtyDDHT, EgTest.debug);
					// One measure row keyed by processor id. Nothing is added when dryRun is true.
					if(!dryRun) addNewMeasure(keyId,measureArrayList);
		
				}
				// The fallback below runs only when vnxeCacheHT is empty at this point.
				return;
			}
			
			ArrayList<Double> defaultArray = new ArrayList<Double>();
			for(int i=0;i < VNXE_CACHE_MEASURE_COUNT;i++){
				// When dryRun is true the list stays empty, and the next line adds nothing either.
				if(!dryRun) defaultArray.add(new Double(-5.0));
			}
			if(!dryRun) addNewMeasure(defaultArray);
			printOut("Error : Measurelist value is empty.So adding default values");
			putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
			return;
		}  catch(Exception e){
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
			
		}
		return;
	}
	
	public static void main(String[] args)
	{
		// Runs one collection from the command line, handing the raw arguments to the base class
		// and an empty parameter table to computeMeasures.
		VNXeCacheTest cache = new VNXeCacheTest(args);
		cache.computeMeasures(new Hashtable());
	}
		
}
