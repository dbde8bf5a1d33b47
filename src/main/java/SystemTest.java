/*
 * Collects system-wide metrics on AIX on each run: CPU utilisation, system CPU, run and block
 * counts, paging space used, free memory and scan. All of them are stored under one "Summary"
 * index. executeTest rereads the AIXusePS setting and detects an LPAR once with uname -L. It then
 * either replays a static cache younger than a third of minMeasurePeriod, or parses the last
 * vmstat line from RunVmstat.runCmd. In the vmstat path, swap comes from findSwapUsed (lsps -a)
 * and free memory from getActualFreeMemValue. When caching is on, fresh values go into the static
 * lastResults under the dsync lock, and every failed run clears that cache through stopTest.
 */
import com.eg.*;
import com.eg.IniFile;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 *
 * SystemTest - Monitors the system as a whole.
 *
 */

class SystemTest extends EgTest {

    /**
     * True when either usePs (from -usePS) or aixUsePs (from eg_tests.ini) is set. It is
     * recomputed at the start of each executeTest, and when true it forces isLpar to false.
     */
    public boolean realUsePs = false;
    public boolean aixUsePs = false;
    /**
     * Static, so it is shared by all instances. It is -1 before detection and -5 after a failed
     * attempt. Both values are below 0, so getActualFreeMemValue tries detection again on its next
     * call.
     */
    private static int Version = -1;
    /**
     * Page size in bytes, set only once Version is 5 or more. It falls back to 4096 when the
     * /usr/bin/pagesize output does not parse.
     */
    private static int pagesize = -1;
    /**
     * A distinct String object used only as the lock for Version, pagesize, lastResults and
     * lastCacheTime.
     */
    private static String dsync = new String("dt");

    private int repeat = 2; // repeat means # of lines emitted by vmstat
    private int period;		//seconds between each vmstat run.

    /**
     * Overall CPU busy percentage, taken from the latest vmstat parse or from position 0 of a
     * replayed cache entry.
     */
    public double cpuUtil = 0;
    private double run = 0, block = 0, swap = 0, 
    	free = 0, scan = 0, sysCpu = 0;
    private String index;
    public boolean usePs = false;
    public boolean isCpuFromIdle = false;
    
    /**
     * Column positions in the result set. They must match the order in which executeTest builds
     * the cached list, because cache replay uses the list position as the column.
     */
    private static int cpuUtilIndex = 0, sysCpuIndex = 1, runIndex = 2, blockIndex = 3;
	private static int swapIndex = 4, freeIndex = 5, scanIndex = 6; 
    
    private static String cmd1 = "/usr/sbin/lsps -a";
    private EgUtilities egutil = null;
    /**
     * Bytes per MB, used to turn the page-based free memory into MB.
     */
    private static long MBtob = 1048576;
    
    // Time stamp for last cached time stamp.
    private static long lastCacheTime   = 0;
	// Cache of results stored as ArrayList for the columns.
	private static Hashtable lastResults    = new Hashtable();

    /**
     * isRealLpar is detected once from uname -L. On each run isLpar copies it, unless realUsePs is
     * true, in which case isLpar is false.
     */
    public boolean isLpar = false;
    public boolean isRealLpar = false;
    private static String lparstatcmd = "uname -L";
    private boolean firstTime = true;

	// Java only disabling of Overall CPU exhaustion due to insufficient memory related
	public boolean isEnabledFreeMemDD = true;
	// For reporter to know the correct configuration those diagnosis already
	// done can be set by the following variables
	public boolean isDoneCpuDD = false;
	/**
	 * Reset to false by freeTest together with isDoneCpuDD.
	 */
	public boolean isDoneMemDD = false;

	/**
	 * Clears the cache only when caching is enabled. Because lastResults and lastCacheTime are
	 * static, this also drops results cached for any other SystemTest instance.
	 */
	public void stopTest(){
		if (cacheTestResults) {
			synchronized (dsync) {
				lastResults.clear();
				lastCacheTime = 0;
			}
		}
	}
	
    /**
     * Runs the test twice, 10 seconds apart, so the second run can take the cached path when
     * caching is on and the cache is still fresh.
     */
    public static void main(String[] args)  {
        SystemTest ct = new SystemTest(args);
        ct.executeTest();
        try{
          Thread.sleep(10000);
        }
        catch(Exception e){}
        ct.executeTest();

    }

	public void freeTest() {
		// Disable any reporting dependant private flags
		isDoneCpuDD = false;
    	isDoneMemDD = false;
	}

    public SystemTest(String[] args)  {
		super(args);

		// The first four arguments must be "-host <name> -duration <seconds>". Otherwise the
		// constructor prints usage and returns with period, index and egutil unset.
		if (args.length < 4 || !(args[0].equalsIgnoreCase("-host")) || !(args[2].equalsIgnoreCase("-duration")) ) {
			System.err.println("Usage: SystemTest -host <hostName> -duration <period> ");
			return;
		}
		else{
			numOutputFields = 7;
			targetHost = new String(args[1]);
			// A non-numeric duration throws NumberFormatException out of the constructor.
			period = Integer.parseInt(args[3]);
			// Read the optional settings
			for (int i = 0; i < args.length; i++) {
				// Optional flags are scanned from the first argument onward.
				// -enable_memory_diagnosis and -include_wait take the next argument when there is
				// one, and only True, Yes or Y (any case) enable them.
				if(args[i].equalsIgnoreCase("-enable_memory_diagnosis") && (i+1) < args.length){
					// Java only memory related DDs
					
					String enableDD = args[++i].trim();
					if ((enableDD != null) && (enableDD.equalsIgnoreCase("True") || 
						enableDD.equalsIgnoreCase("Yes") || enableDD.equalsIgnoreCase("Y"))) {
						isEnabledFreeMemDD = true;
					} else {
						isEnabledFreeMemDD = false;
					}
				} else if (args[i].equalsIgnoreCase("-usePS")) {
					// -usePS accepts yes, y or true, and always skips the following argument, even
					// when that argument is another flag.
					if ( ((i + 1) < args.length )&& (args[i+1].equalsIgnoreCase("yes") || args[i+1].equalsIgnoreCase("y") || 
						args[i+1].equalsIgnoreCase("true"))){
						usePs = true;
					}
					i++;				
				} else if (args[i].equalsIgnoreCase("-include_wait") && (i+1) < args.length){
					String isCpuFromIdl = args[++i].trim();
					if ((isCpuFromIdl != null) && (isCpuFromIdl.equalsIgnoreCase("True") || 
						isCpuFromIdl.equalsIgnoreCase("Yes") || isCpuFromIdl.equalsIgnoreCase("Y"))) {
						isCpuFromIdle = true;
					} else {
						isCpuFromIdle = false;
					}
				}
			}

			// Global AIXusePS setting in eg_tests.ini
		    IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
		    String sAIXusePS = iniFile.getValue("AGENT_SETTINGS", "AIXusePS");
		    // Only yes or true (any case) turn the setting on. A missing key or any other value
		    // leaves aixUsePs false, and executeTest repeats this read every run.
		    if( sAIXusePS != null && (sAIXusePS.equalsIgnoreCase("yes") || sAIXusePS.equalsIgnoreCase("true")) ) {
		    	aixUsePs = true;
		    }else {
		    	aixUsePs = false;
		    }
			
			// Key under which all seven values are stored in the result set and in the cache.
			index = new String(siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator + "Summary");
			// The RunVmstat instance is not kept. executeTest reads vmstat output through the
			// static RunVmstat.runCmd.
			new RunVmstat(repeat, period);
			egutil = EgUtilities.createInstance();
		}
	}

    /**
     * Computes the paging space in use, in MB, from the output of "lsps -a".
     * Returns -5 if the command output cannot be read.
     */
    private double findSwapUsed() {
 
    	ArrayList cmdOutputLines = egutil.getExecOutputLines(cmd1);
 
		double swapMemUsed = -5;
		// getExecOutputLines must return at least two elements, and the first one holds the
		// command's output rows.
		if (cmdOutputLines != null && cmdOutputLines.size() >= 2) {
   	   		ArrayList rows=(ArrayList)cmdOutputLines.get(0);
		   	if(rows == null || (rows != null && rows.size() == 0)) {
 		    	return -5;    			
		    }

		    swapMemUsed = 0;
		    int rowCnt = rows.size();
		    // Row 0 is the header and is skipped. A row counts when it has at least eight tokens
		    // and its sixth token is yes or y. The fourth token, minus its last two characters, is
		    // the size, and the fifth is the percent used. Example: size "512MB" with percent "10"
		    // adds 0.10 * 512 = 51.2 MB.
		    for(int i = 1; i < rowCnt; i++) { //skip header line

		    	String line = (String)rows.get(i);
				StringTokenizer st = new StringTokenizer(line);
				if(st.countTokens() >= 8){
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String SizemMb = st.nextToken();
					String paging_spaces = st.nextToken();
					String Used = st.nextToken();
					
					if(Used.equalsIgnoreCase("yes") || Used.equalsIgnoreCase("y")) {
						double sizeMb = -5;
						try{
							sizeMb = Double.parseDouble(SizemMb.substring(0,SizemMb.length()-2));
						}
                        catch(Exception e){}
						double percentUsed = -5;
						try{
							percentUsed = Double.parseDouble(paging_spaces);
						}
                        catch(Exception e){}

						// A size or percent that fails to parse stays at -5, so the row is
						// skipped. When no row qualifies, the total is 0 rather than -5.
						if(percentUsed < 0 || sizeMb < 0)
							continue;
						
						swapMemUsed += ((percentUsed/100.0) * sizeMb);

			    	}
				}
		    }
		}       					

		return swapMemUsed;
    }

    /**
     * Returns the output rows of cmd, or null when fewer than two elements come back.
     */
    private ArrayList execCommand(String cmd) {
 		ArrayList cmdOutputLines = egutil.getExecOutputLines(cmd);
  		if (cmdOutputLines != null && cmdOutputLines.size() >= 2) {
   	   		return (ArrayList)cmdOutputLines.get(0);
		}
		return null;
    }

    /**
     * Starts from the vmstat free value divided by 256. That value is returned when detection
     * fails, when Version is below 5, or when vmstat -v cannot be read or parsed. Otherwise the
     * result is (free pages + file pages) * page size in MB, e.g. (100000 + 50000) * 4096 /
     * 1048576 ≈ 585.9.
     */
    private double getActualFreeMemValue(String value){
    	double v = -5;
    	try{
    		v = Double.parseDouble(value)/256.00;
    	}
        catch(Exception e){}
    	try{
	    	// Double-checked: the outer test skips the lock once Version is known. The inner test
	    	// stops a thread that waited for the lock from repeating detection another thread has
	    	// just done.
	    	if(Version < 0) {
		    	synchronized(dsync){
		    	if(Version < 0){//double check
			    	ArrayList rows = execCommand("uname -v");
					if(rows == null)
						return v;
					
					int rowCnt = rows.size();
					String token = "";
					// Only the last output row is kept as the version token. The pagesize loop
					// below does the same.
					for (int i = 0; i < rowCnt; i++) {
						token = (String)rows.get(i);
					}
					token = token.trim();
					try{
						Version = Integer.parseInt(token);
					}
		            catch(Exception e){
		            	Version = -5;
		            	return v;}
					
					//Get the memory page size in AIX
					if (Version >= 5) {
						rows = execCommand("/usr/bin/pagesize");
						if(rows == null)
							return v;
							
	                    for (int i = 0; i < rows.size(); i++) {
	                        token = (String)rows.get(i);
	                    }
	                    token = token.trim();
	                    try{
	                    	pagesize = -5;
	                        pagesize = Integer.parseInt(token);
	                    }
	                    catch(Exception e){
	                        pagesize = 4096; // default pagesize 4KB
	                    }
	                }
		    	}
		    	}
	    	}
    	}
        catch(Exception e){
            Version = -5;
            return v;}
		
		// Versions below 5 use the vmstat free value as is
		if (Version < 5) return v;
		
		//Run vmstat -v to find the free page count and file page count
		ArrayList rows = execCommand("vmstat -v");
		if(rows == null)
			return v;

		double freePageCnt = 0, filePageCnt = 0;
		int rowCnt = rows.size();
		String token = "";
		try{
			for(int i = 0; i < rowCnt; i++) {
				token = (String)rows.get(i);
				if(token.indexOf("free pages") > -1) {
					//get the free page count
					token = token.substring(0, token.indexOf("free pages"));
					
					int posInd = token.indexOf("@");
					if(posInd > -1) {
						token = token.substring(0, posInd); //"@" symbol causes problem									
					}
					freePageCnt = Double.parseDouble(token.trim());
				}
				else if(token.indexOf("file pages") > -1) {
					//get the file page count
					token = token.substring(0, token.indexOf("file pages"));
					
					int posInd = token.indexOf("@");
					if(posInd > -1) {
						token = token.substring(0, posInd); //"@" symbol causes problem									
					}
									
					filePageCnt = Double.parseDouble(token.trim());
				}
			}

			v = ((freePageCnt + filePageCnt) * pagesize);
			if(v < 0) //Free memory cannot be less than 0 
				return -5;
	
			v = v/MBtob;
		}
        catch(Exception e){
        	return v;}
	
		return v;
	}	
    
    public boolean executeTest()  {
    	initTest();
    	
    	// Update AIX use PS
    	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
	    String sAIXusePS = iniFile.getValue("AGENT_SETTINGS", "AIXusePS");
	    if( sAIXusePS != null && (sAIXusePS.equalsIgnoreCase("yes") || sAIXusePS.equalsIgnoreCase("true")) ) {
	    	aixUsePs = true;
	    }else {
	    	aixUsePs = false;
	    }
	    
	    // Enables override of PS with usePS
	    if (usePs || aixUsePs) {
	    	realUsePs = true;
	    }
	    else {
	    	realUsePs = false;
	    }
	    
	    // uname -L runs on the first executeTest only. A first line containing both "-1" and
	    // "NULL" marks a non-LPAR host, and any other non-empty line marks an LPAR. No output
	    // leaves isRealLpar false.
	    if (firstTime){
	    	ArrayList cmdOutputLines = egutil.getExecOutputLines(lparstatcmd);
	    	if (cmdOutputLines != null && cmdOutputLines.size() >= 2) {
      	   		ArrayList rows=(ArrayList)cmdOutputLines.get(0);
			   	if(rows == null || (rows != null && rows.size() == 0)) {
	 		    	// Do nothing and continue
	 		    }
	 		    else {
				    String line = "";
				    if (rows.size() > 0) {
						line = (String)rows.get(0);
						if (line != null && line.length() > 0) {
						    if (line.indexOf("-1") > -1 && line.indexOf("NULL") > -1) {
	 			   				isRealLpar = false;
						    }
						    else {
		 	    				isRealLpar = true;
						    }
						}
					}
				}
			}
			firstTime = false;
	    }
		
	    if(realUsePs){
	    	isLpar = false;
	    }
	    else{
	    	isLpar = isRealLpar;
	    }

    	try {
    		if (cacheTestResults) {
    			// Check cache and see if we have a valid past cache that we could use.
    			synchronized(dsync) {
    				// The cache is replayed only when it is non-empty, its timestamp is non-zero,
    				// and less than minMeasurePeriod/3 has passed since it was stored, measured in
    				// milliseconds from currentTimeMillis.
    				if ((lastResults != null) && (lastResults.size() > 0) && 
    						(System.currentTimeMillis() - lastCacheTime < minMeasurePeriod/3) ) {
    					Hashtable tmpCache = null; 
    					tmpCache = (Hashtable)lastResults.clone();
    					if (lastCacheTime != 0) {
    						Enumeration enumcache = tmpCache.keys();
    						while (enumcache.hasMoreElements()) {
    							String prInstance = (String)enumcache.nextElement();
    							ArrayList vals = (ArrayList)tmpCache.get(prInstance);
    							if (vals != null) {
    								for(int i=0; i < vals.size(); i++) {
    									// Each list position is written to the same column index,
    									// so the cached list order must follow cpuUtilIndex
    									// through scanIndex.
    									double dVal = ((Double)vals.get(i)).doubleValue();

    									if (i == 0)
    										cpuUtil = dVal;

    									addValueToResultSet(prInstance, i, dVal);
    								}									
    							}
    						}
    						updateAllResultSets();	
    						return true;
    					}
    				}			
    			}
    		}

    		ArrayList vmstatOutput = RunVmstat.runCmd();
    		if (vmstatOutput != null && vmstatOutput.size() >= 2) {
    			ArrayList rows=(ArrayList)vmstatOutput.get(0);
    			if(rows != null && rows.size() > 0) {
    				// Only the last vmstat line is parsed. Columns are read by position: 0 run, 1
    				// block, 2 swap (divided by 256 and later replaced), 3 free, 8 scan, 13 (added
    				// to system CPU), 14 system CPU, 15 idle. A shorter line leaves the later
    				// fields at their earlier values.
    				String lastLine = (String)rows.get(rows.size()-1);
    				StringTokenizer st = new StringTokenizer(lastLine);
    				String[] myLine = new String[st.countTokens()];
    				int x = st.countTokens();
    				double i14 = 0, i15 = 0.0;
    				for (int i = 0; i < x; i++) {
    					myLine[i] = st.nextToken();
    					switch(i) {
    					// A non-numeric token in any column except 15 throws NumberFormatException
    					// into the outer catch, which fails the run and clears the cache.
    					case 0:		run = Double.parseDouble(myLine[i]);
    					System.out.println(" run " + run);
    					break;
    					case 1:		block = Double.parseDouble(myLine[i]);	
    					System.out.println(" block " + block);
    					break;
    					case 2:		swap = Double.parseDouble(myLine[i])/256.0; 
    					System.out.println(" swap " + swap);
    					break;
    					case 3:		free = getActualFreeMemValue(myLine[i]); 
    					System.out.println(" free " + free);				  
    					break;
    					case 8:		scan = Double.parseDouble(myLine[i]); 
    					// A scan value above 999999 is reported as -5.
    					if(scan > 999999){
    						scan  = -5.00;
    					}
    					System.out.println(" scan " + scan);
    					break;
    					case 13:	i14 = Double.parseDouble(myLine[i]); break;
    					case 14:	
    						sysCpu = Double.parseDouble(myLine[i]); 
    						System.out.println(" SysCpu " + sysCpu);
    						break;
    					case 15:	
    						try {
    							i15 = Double.parseDouble(myLine[i]); 
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    						System.out.println(" Idle Cpu " + i15);
    						break;
    					default: break;
    					}
    				}

    				// With -include_wait, utilisation is 100 minus idle, with idle capped at 100:
    				// idle 85 gives 15. Otherwise it is column 13 plus system CPU: 10 + 5 gives
    				// 15.
    				if (isCpuFromIdle) {
    					if (i15 > 100)
    						i15 = 100;
    					cpuUtil = 100.0 - i15;
    				}
    				else {

    					cpuUtil = i14 + sysCpu;
    				}
					
					//Gather swap used measurement from "lsps -a" 
    				swap = findSwapUsed();
    				
    				addValueToResultSet(index, cpuUtilIndex, cpuUtil);
    				addValueToResultSet(index, sysCpuIndex , sysCpu);
    				addValueToResultSet(index, runIndex, run);
    				addValueToResultSet(index, blockIndex, block);
    				addValueToResultSet(index, swapIndex, swap);
    				addValueToResultSet(index, freeIndex, free);
    				addValueToResultSet(index, scanIndex, scan);

    				// Values are cached in column-index order, and the time is stored alongside
    				// them for the freshness check on later runs.
    				if (cacheTestResults) {
    					synchronized(dsync) {
    						ArrayList vals = new ArrayList();
    						vals.add(new Double(cpuUtil));
    						vals.add(new Double(sysCpu));
    						vals.add(new Double(run));
    						vals.add(new Double(block));
    						vals.add(new Double(swap));
    						vals.add(new Double(free));
    						vals.add(new Double(scan));
    						lastResults.put(index, vals);
    						lastCacheTime = System.currentTimeMillis();
    					}
    				}
    				updateAllResultSets();
    				return true;
    			}
    			else {
    				// When vmstat returns no usable rows, the run reports the error, flushes the
    				// result set, and clears the shared cache.
    				errorMsg = new String("Failed to run vmstat");
    				updateAllResultSets();
    				stopTest(); // reset cached results when the test fails
    				return false;
    			}
    		}
    		else {
    			errorMsg = new String("Failed to run vmstat");
    			updateAllResultSets();
    			stopTest(); // reset cached results when the test fails
    			return false;
    		}
    	}
    	catch (Exception e) {
    		// Any exception from the commands or the parsing ends the run the same way as a vmstat
    		// failure.
    		errorMsg = new String("Exception in SystemTest");
    		updateAllResultSets();
    		stopTest(); // reset cached results when the test fails
    		return false;
    	}
    }
}
