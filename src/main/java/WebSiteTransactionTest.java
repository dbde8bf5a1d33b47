/*
 * Measures transactions of the web sites served by one server and port through a native library
 * and a shared memory segment. openConfigFile gathers from the agent topology the sites for the
 * server's ports and reporting names, together with their aliases, transaction categories and
 * patterns. executeTest attaches to the segment identified by shmId, writes that configuration
 * into it with sendConfigInfo whenever it was rebuilt, and reads per-category figures back with
 * getResult. printResult turns those figures into rates and percentages. shmId, sharedMemPtr and
 * isConfigFileModified carry state between calls, and checkShmid must succeed before any send or
 * read.
 */
import com.eg.*;
import com.eg.EgAgentTopoInfo;

import java.util.ArrayList;

public class WebSiteTransactionTest extends WebAdapterTest
{

  static
  {
    // The native methods below are resolved from this library, so loading fails at class
    // initialization if the library is absent.
    System.loadLibrary ("eg_reptr_cat");
  }
  
  /**
   * When set, it forces openConfigFile to rebuild the site lists even if the topology is
   * unchanged; openConfigFile clears it.
   */
  public boolean reread = false; 
  private int categoryCount[]; 
    /**
     * Positions within each category's result vector and within the result-set columns; the six
     * positions match numOutputFields.
     */
    private int requestRateIndex = 0;
    private int pctErrorsIndex = 1;
    private int pctAbortsIndex = 2;
    private int kbytesSentRateIndex = 3;
    private int avgResponseTimeIndex = 4;
    private int numCurrentRequestsIndex = 5;
  /**
   * The server names whose sites are combined in openConfigFile.
   */
  public ArrayList reportingNames = new ArrayList(); 
  /**
   * Stays at 300 unless a valid -period argument is given; it is passed to the native side with
   * the configuration.
   */
  private int monitorPeriod = 300; 
  private String index; 
  /**
   * Indexed [site][category]; categoryInfo holds the pattern for the same category name.
   */
  private String categoryName[][];
  private String categoryInfo[][];
  private String webSites[]; 
  /**
   * Indexed [site][alias]; an entry is null for a site without aliases, and aliasSiteCount gives
   * how many slots are filled.
   */
  private String aliasSites[][];
  private int aliasSiteCount[];
  /**
   * Indexed [site][category][field]; it is allocated at the start of each executeTest and set to
   * null on every exit path.
   */
  private double categoryResult[][][]; 
  private int numWebSites; 
  private String webAdapterFile = EgTest.egConfigDir + "webadapter.ini.";
  /**
   * These limits come from the shared configuration and cap the numbers of sites, categories and
   * aliases sent to the native side.
   */
  private int MAX_NUM_CATEGORIES = EgTest.configInfo.maxCategories;
  private int MAX_NUM_WEBSITES = EgTest.configInfo.maxNumWebSites;
  private int MAX_NUM_ALIASES = EgTest.configInfo.maxAliasSites;
  private boolean debug = false;  
  private EgAgentTopoInfo topo = null; 
  /**
   * True after openConfigFile rebuilds the configuration; it triggers a resend and suppresses
   * printing of results for that cycle.
   */
  private boolean isConfigFileModified = false; 
  /**
   * -1 means no shared memory is attached.
   */
  private long sharedMemPtr = -1; 

    /**
     * Fills resultArray for one site; a false return makes the callers reset the segment state.
     */
    public native boolean getResult(
        int webSiteIndex, 
        double resultArray[][], 
        int maxCategories, 
        int maxNumStructures, 
        int shmID, 
        int lastWebSite, 
        long sharedMemPtr
    ); 
    
    /**
     * Writes one site's categories, patterns and aliases into the segment identified by shmId.
     */
    public native boolean sendConfigInfo(
        int webSiteIndex, 
        String categoryNames[], 
        String categoryInfo[], 
        int maxCategories, 
        int shmID, 
        int monitorPeriod,  
        String webSite,  
        int numWebSites, 
        String aliasSites[], 
        int maxAliasSites, 
        long sharedMemPtr
    ); 
    
    /**
     * The callers treat a return of -1 as meaning the segment cannot be attached.
     */
    public native long checkShmid(int shmId);
    public native boolean detachSharedId(long sharedMemPtr); 
    
  public static void main(String args[])
  {
    WebSiteTransactionTest test = new WebSiteTransactionTest(args);
    test.executeTest();
  }

    public WebSiteTransactionTest(String args[])
    {
        super(args);

        // The positions are fixed: "-host web1 -port 80 -period 300" sets targetHost to web1 and
        // portNo to 80, and fewer than six arguments end the process.
        if (args.length < 6 || !args[0].equalsIgnoreCase("-host") ||
            !args[2].equalsIgnoreCase("-port"))
        {
            System.err.println("Usage: WebServerTest -host <serverName> "
                + "-port <portNo> -period <period>\n");
            System.exit(-1);
        }
        numOutputFields = 6;
        targetHost = new String(args[1]);
        portNo = new String(args[3]);

        // -period may appear anywhere; a value that is not a number is reported and the scan
        // continues, so monitorPeriod keeps its earlier value.
        for (int i = 0; i < args.length; i++)
            if (args[i].equalsIgnoreCase("-period"))
            {
                try {
                    monitorPeriod = Integer.parseInt(args[i+1]); 
                    break; 
                }
                catch (NumberFormatException e) {
                    e.printStackTrace(); 
                }
            }
    }


  public void stopTest()
  {
    if (debug) System.out.println("STOPPING TEST with shmid " + shmId);
    if (sharedMemPtr != -1)
        detachSharedId(sharedMemPtr); 
    // Clearing shmId makes the next executeTest look up the segment again through searchFiles.
    shmId = -1; 
  }

  public void resetTest()
  {
    if (sharedMemPtr != -1)
        detachSharedId(sharedMemPtr); 
    shmId = -1; 
  }

  /**
   * Unlike resetTest, this keeps shmId, so the next executeTest only reattaches through
   * checkShmid.
   */
  public void finishTest()
  {
    if (sharedMemPtr != -1)
        detachSharedId(sharedMemPtr);
    sharedMemPtr = -1; 
  }

    public boolean executeTest()
    {
        // This is the routine where tests get measured

        boolean readBackFailure = false;
        
        initTest();

        // One result vector of numOutputFields values is allocated per category of each site.
        categoryResult = new double[EgTest.configInfo.maxNumWebSites][EgTest.configInfo.maxCategories][numOutputFields];
        // A missing file drops the current segment so that it is searched for again.
        if (!isFileExist())
            resetTest();
        // Without a segment id, the segment is found, attached and configured, and results are
        // read once.
        if (shmId == -1) 
        {
            if (!super.searchFiles())
            {
                errorMsg = new String("WebAdapterData file could not be opened");
                updateAllResultSets(); 
                categoryResult = null;
                return false;
            }
        	// searchFiles can succeed without yielding an id; this is not an error, and the result
        	// sets are updated empty.
        	if (shmId == -1)
        	{
                updateAllResultSets(); 
                categoryResult = null; 
                return true; 
        	}
            /*  If there is shmId for this server available from the .data file */
            try 
            {
                sharedMemPtr = checkShmid(shmId); 
                if (sharedMemPtr == -1)
                {
                    errorMsg = new String("Shared memory not available for " + reportingName + ":" + portNo); 
                    shmId = -1; 
                    updateAllResultSets(); 
                    categoryResult = null; 
                    return false; 
                }
            } 
            catch(RuntimeException e) 
            {
                shmId = -1;  
                errorMsg = new String("JNI exception in" + "checkShmid() for " + reportingName + ":" + portNo); 
                updateAllResultSets(); 
                categoryResult =  null; 
                return false;  
            }
            
            //  Now I have a shmid to write to and a pointer to the shared memory
		    if (!openConfigFile()) 
            {
                // When configuration cannot be built, the cycle still counts as successful but the
                // segment state is reset.
                resetTest();
                categoryResult = null; 
                updateAllResultSets(); 
                return true; 
            }
		    // Send the configuration information 
		    try {
                // Configuration writes are serialized on lockForConfigChanges.
                synchronized(lockForConfigChanges) {
    	            for (int i = 0; i < numWebSites; i++)
    	            {
    	                if (!sendConfigInfo(i, 
    	                         categoryName[i], 
    	                         categoryInfo[i], 
    	                         categoryCount[i], 
    	                         shmId, 
    	                         monitorPeriod, 
    	                         webSites[i], 
    	                         numWebSites, 
    	                         aliasSites[i], 
    	                         aliasSiteCount[i], 
    	                         sharedMemPtr))
    	                {
    	                    resetTest();
    	                    errorMsg = new String("could not send config info for " + reportingName + ":" + portNo);
    	                    updateAllResultSets(); 
    	                    categoryResult = null; 
                        return false;
    	                }
    	            }
    	            // Cleared only after every site was sent, so a partial send is retried in full
    	            // on a later cycle.
    	            isConfigFileModified = false; 
                }
            }
            catch (RuntimeException e) {
                resetTest(); 
                errorMsg = new String(" Jni returns false in sendConfigInfo() for " + reportingName + ":" + portNo);  
                updateAllResultSets(); 
                categoryResult = null; 
                return false; 
            }
            try {
                // Values read on this first pass are not given to printResult, so this cycle
                // reports no values.
                for (int i = 0; i < numWebSites; i++)
                {
                    if (!getResult(i, categoryResult[i], categoryCount[i], numStructures, shmId, numWebSites-1, sharedMemPtr))
                    {
                        resetTest();
                        readBackFailure = true;
                        break;  
                    }
                } // end for loop
            }
            catch (RuntimeException e) {
                resetTest(); 
                errorMsg = new String("JNI Exception in" + "getResult() for " + reportingName + ":" + portNo);  
                updateAllResultSets(); 
                categoryResult = null; 
                return false; 
            }
            categoryResult = null; 
            // After a failed read, resetTest has already cleared shmId, so finishTest is needed
            // only on success.
            if (!readBackFailure) finishTest();
            updateAllResultSets(); 
            return true; 
        } // end if shmid == -1

        //  Already has shmid but no sharedMemPtr
        //  So try to connect
        if (sharedMemPtr < 0 && shmId >= 0) {
            try 
            {
                sharedMemPtr = checkShmid(shmId); 
                if (sharedMemPtr == -1) 
                {
                    errorMsg = new String("Shared memory not available for " + reportingName + ":" + portNo); 
                    shmId = -1; 
                    updateAllResultSets(); 
                    categoryResult = null; 
                    return false; 
                } 
            }
            catch(RuntimeException e)
            {
                shmId = -1;  
                errorMsg = new String("JNI exception incheckShmid() for " + reportingName + ":" + portNo); 
                updateAllResultSets(); 
                categoryResult =  null; 
                return false; 
            }
        }
        //  We have connected; 
        if (!openConfigFile())
        {
            categoryResult = null; 
            resetTest(); 
            updateAllResultSets(); 
            return true; 
        }

        //  Things have been modified, so send it out again
        if (isConfigFileModified) 
        {
	        // The configuration is resent only when openConfigFile rebuilt it in this cycle.
	        try {
	              synchronized(lockForConfigChanges) {
        	        for (int i = 0; i < numWebSites; i++)
        	        {
        	            if (!sendConfigInfo(i, 
        	                                categoryName[i], 
        	                                categoryInfo[i], 
        	                                categoryCount[i], 
        	                                shmId, 
        	                                monitorPeriod, 
        	                                webSites[i], 
        	                                numWebSites, 
        	                                aliasSites[i], 
        	                                aliasSiteCount[i], 
        	                                sharedMemPtr))
        	            {
        	                categoryResult = null; 
        	                resetTest();
        	                errorMsg = new String("could not send config info for " + reportingName + ":" + portNo);
        	                updateAllResultSets(); 
        	                return false; 
        	            }
        	        }
	              }
	        } catch (RuntimeException e) {
                resetTest();
                categoryResult = null; 
                errorMsg = new String("Jni Returns False in sendConfigInfo() for " + reportingName + ":" + portNo); 
                updateAllResultSets();  
                return false; 
            }
        }
        // Get the result information 
        try {
		    for (int i = 0; i < numWebSites; i++)
		    {
		        // A failed read resets the segment but still returns true, so no error message is
		        // set.
		        if (!getResult(i, categoryResult[i], categoryCount[i], numStructures, shmId, numWebSites-1, sharedMemPtr))
		        {
		            categoryResult = null; 
		            resetTest();
		            updateAllResultSets(); 
		            return true; 
		        }
		        // In a cycle that resent the configuration, values are read but neither printed
		        // nor written to the result sets.
		        if (!isConfigFileModified) printResult(i, categoryCount[i]);
		    } 
		    if (!isConfigFileModified)
		        updateAllResultSets(); 
		    categoryResult = null;  
	        // The pointer is released after each cycle while shmId is kept, so the next cycle
	        // reattaches.
	        finishTest(); 
		    return true; 
		} catch (RuntimeException e) {
            categoryResult = null; 
            resetTest();
            updateAllResultSets();
            errorMsg = new String("JNI Exception in  getResult() for " + reportingName + ":" + portNo); 
		    return false; 
		} 	
    }
    
    /**
     * Copies up to the shorter of the two lengths: five categories into a larger target fill slots
     * 0 to 4.
     */
    private void printAndCopy(String s[], String p[])
    {
        for (int j = 0; j < s.length && j < p.length; j++)
        {
              p[j] = s[j]; 
        }
        return; 
    }
    
    
    public boolean openConfigFile()
    {
    	//false means need not copy it an true means copy it.
    	if (!reread) {
	    	// Previous arrays are kept when the topology is unchanged and no reread was requested.
	    	if (topo != null && !topo.checkForUpdate()) {
	    		isConfigFileModified = false; 
	            return true;
	        }
    	}
    	if (topo == null)
    	    topo = new EgAgentTopoInfo("agent"); 
    	
    	// From here on, the configuration counts as modified, so executeTest resends it.
    	reread = false; 
        isConfigFileModified = true; 
	    // Find all the unique ports that we need to read at this server
	    ArrayList serverPorts = new ArrayList(); 
		// srvrAddress and srvrPorts are parallel; a port is taken once when its address is "*",
		// "_default_" or this host's IP.
		for (int i = 0; i < srvrAddress.length; i++)
		{
			if (srvrAddress[i].equals("*") || 
			    srvrAddress[i].equals(hostIpAddress) || 
			    srvrAddress[i].equals("_default_")) {
			    int j;
			    for (j = 0; j < serverPorts.size(); j++) {
				    if (((String)serverPorts.get(j)).equals(srvrPorts[i]))
				        break; 
			    }
			    if (j == serverPorts.size()) {
				    serverPorts.add(srvrPorts[i]);
			    }
			}
		}
		// If no address matches, only the test's own port is used.
		if (serverPorts.size() == 0)
		    serverPorts.add(portNo);
		
		// Sites are merged over every port and reporting name, and each site is kept once, in
		// first-seen order.
		ArrayList newWebSites = new ArrayList(); 
		for (int i = 0; i < serverPorts.size(); i++)
		{
			for (int j = 0; j < reportingNames.size(); j++)
			{
		        String reportingName = (String)reportingNames.get(j); 
        		String allWebSites[] = topo.getWebSitesForServer(reportingName + ":" + serverPorts.get(i));
                if (allWebSites == null || allWebSites.length == 0)
                    continue; 
			    for (int k = 0; k < allWebSites.length; k++)
			    {
			        int l;
					for (l = 0; l < newWebSites.size(); l++) {
					    if (allWebSites[k].equals((String)newWebSites.get(l)))
					        break; 
					}
					if (l == newWebSites.size()) {
					    newWebSites.add(allWebSites[k]);
					}
			    }
			}
		}
		
		// With no sites, numWebSites is 0, so the send and read loops do nothing.
		if (newWebSites.size() == 0) {
            if (debug) System.out.println("WebSiteTest: " + " No WebSites to Monitor for " + reportingName + ":" + portNo);
            numWebSites = 0;
            return true; 
        }
        
		webSites = new String[newWebSites.size()]; 
		for (int i = 0; i < newWebSites.size(); i++)
		    webSites[i] = (String)newWebSites.get(i); 
		
	    numWebSites = webSites.length; 
	    // Sites beyond the limit are dropped and an error message is set, but building continues.
	    if (numWebSites > MAX_NUM_WEBSITES) {
		    errorMsg = new String("Number of websites exceed the" + "limit webadapter limit " + MAX_NUM_WEBSITES + " for " + reportingName + ":" + portNo);
		    numWebSites = MAX_NUM_WEBSITES;
	    }

        // Get Web Site Aliases 
	    aliasSites = new String[numWebSites][MAX_NUM_ALIASES];
	    // These arrays are sized to the capped site count, while the category arrays below use the
	    // maximum.
	    aliasSiteCount = new int[numWebSites];
	    categoryCount = new int[numWebSites];
        for (int count = 0; count < numWebSites; count++) 
        {
            String siteAlias[] = topo.getSiteAlias(webSites[count]);
            if (siteAlias == null || siteAlias.length == 0) {
                aliasSites[count] = null;
                aliasSiteCount[count] = 0;
            }
            else {
                int numAliases = siteAlias.length;
                // Aliases beyond MAX_NUM_ALIASES are not sent.
                if (numAliases > MAX_NUM_ALIASES) numAliases = MAX_NUM_ALIASES; 
                for (int i = 0; i < numAliases; i++) {
                    aliasSites[count][i] = siteAlias[i];
                }
                aliasSiteCount[count] = numAliases; 
            }
        }

        // Get Categories
        categoryName = new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
        // A null category list gives a count of 0, so the pattern loop skips that site.
        categoryInfo = new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
        for (int count = 0; count < numWebSites; count++) 
        {
            String categories[] = topo.getTransactionsForWebSite(webSites[count]);
            if (categories == null) {
                categoryCount[count] = 0; 
            }
            else {
                // A site with more categories than MAX_NUM_CATEGORIES keeps only the first ones;
                // printAndCopy stops at the array length.
                categoryCount[count] = Math.min(categories.length, MAX_NUM_CATEGORIES);
                printAndCopy(categories, categoryName[count]);
            }
        }
        for (int count1 = 0; count1 < numWebSites; count1++) 
        {
            for (int count2 = 0; count2 < categoryCount[count1]; count2++) {
                String pattern = topo.getPatternForTransaction(webSites[count1], categoryName[count1][count2]);
                categoryInfo[count1][count2] = pattern; 
            }
        }
        return true; 
    }

    private void printResult(int webSiteIndex, int categoryCount)
    {
        for (int catIndex = 0; catIndex < categoryCount; catIndex++ )
        {
    	    // The result key joins the site, the two separators and the category name.
    	    String index = webSites[webSiteIndex] + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator + categoryName[webSiteIndex][catIndex];
		    double errorRate;
			double abortRate;
						
			// With no requests, both percentages are 0, which avoids dividing by zero.
			if(categoryResult[webSiteIndex][catIndex][requestRateIndex] <= 0)
			{
			    errorRate = 0;
				abortRate = 0;
			}
			else
			{
				// The error and abort counts are turned into percentages of requests: 5 errors in
				// 200 requests give 2.5, and the results are capped at 100.
				errorRate =	100 *	categoryResult[webSiteIndex][catIndex][pctErrorsIndex]	/categoryResult[webSiteIndex][catIndex][requestRateIndex];					
				abortRate =	100 *	categoryResult[webSiteIndex][catIndex][pctAbortsIndex]	/categoryResult[webSiteIndex][catIndex][requestRateIndex];					
			
				if(errorRate > 100) errorRate = 100;
				if(abortRate > 100) abortRate = 100;
			}					
			double req, kbytes;
			// Without a positive interval, the rates are reported as -1.
			if( timeSinceLastTest <= 0 )
			{
			    req = -1;
				kbytes = -1;
			}
			else
			{
			    req = categoryResult[webSiteIndex][catIndex][requestRateIndex] / timeSinceLastTest;							
				// The sent amount is divided by 1024 and by the interval: 614400 over 300 gives
				// 2.0.
				kbytes = categoryResult[webSiteIndex][catIndex][kbytesSentRateIndex]	/(timeSinceLastTest * 1024);
			}
		
		// Do	the	following calls	so that	the	output is in same format.
			addValueToResultSet(index, requestRateIndex, req);
			addValueToResultSet	(index,	pctErrorsIndex,	errorRate);
			addValueToResultSet	(index,	pctAbortsIndex,	abortRate);
			addValueToResultSet	(index,	kbytesSentRateIndex, kbytes);
			// The average response time is passed on as read, without scaling.
			addValueToResultSet	(index,	avgResponseTimeIndex, categoryResult[webSiteIndex][catIndex][avgResponseTimeIndex]);
			// The current-requests column is filled with the constant -5.0, not with a value read
			// from categoryResult.
			addValueToResultSet	(index, numCurrentRequestsIndex, -5.0);
		}
	}
}
