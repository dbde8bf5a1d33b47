/*
 * Collects space measures for each database of an MS SQL Server instance and, on Windows, each
 * database's log file size. The constructor normalizes the connection parameters, then opens a
 * connection through ConnectionManager and keeps its option string and properties. Each
 * computeMeasures call first checks the server version once and quits early when checkVersion
 * reports false. Otherwise it opens an MsSqlDbStats on "master", decides whether a DBCC update is
 * due, fills log sizes from perfmon (getLogFile) or from the stats object, and reports one summary
 * row per database plus, when supported, one row per database file. stopTest releases the perfmon
 * helper that getLogFile creates lazily.
 */
import com.eg.*;
import com.eg.IPV6Helper;
import com.zenrero.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

/**
*  This class collects and sends space measures of the databases of an MS SQL server, and the Log File Size on Windows.
*MsSqlSpaceTest extends GenericTest because it needs to work across the Appl Interface
*/

public class MsSqlSpaceTest extends GenericTest {

    private String user;
    private boolean isNTLMv2 = false;
    private String passwd;
    private String dbName;
    /**
     * Besides the connection, the instance decides the perfmon counter object: "default" or "none"
     * keep the default object.
     */
    private String instance = null;
    private String domain = "none";
    private String ssl = "false";
    private String excludeDb = "none";
    /**
     * Baseline for the DBCC update interval: set at construction and reset each time an update is
     * requested.
     */
    private long startTime;
    String sysOS = null;
    /**
     * Copy of the database names, used as perfmon counter instances; cleared by stopTest.
     */
    public String[] instanceName;
    /**
     * Joined as firstobj + instance + restobj for named instances, e.g. instance "SQL1" gives
     * "MSSQL$SQL1:Databases".
     */
    private static final String firstobj = "MSSQL$";
    private static final String restobj = ":Databases";
    private String counterObj = "SQLServer:Databases";
    /**
     * Only one counter is read, so getLogFile uses column 0 of each returned row.
     */
    private static String[] counterNames = { "Log File(s) Size (KB)"}; 
    /**
     * Guards the one-time choice of counter object in computeMeasures.
     */
    private boolean isvalidTest = false;
    private EgJNIUtil egPerfUtil = null;
    /**
     * Result of the one-time check that decides whether per-file measures can be reported.
     */
    private boolean isvalidTestVer = false;
    private boolean validCheckDone = false;
 
    private boolean usePerfmon = true;
    /**
     * Result of establishConnection, later passed to checkVersion.
     */
    public String useoption = "";
    private Properties infoProperties;
    private boolean isAboveSql2000 = false;
    private boolean isValidCheckDone = false;
    private boolean isMessageLogged = false;

    /**
    *  Constructor
    */
    public MsSqlSpaceTest(String[] args) {
    super(args);
	setMeasureCount(measureCount);
	user = getValueForParam("user");
	passwd = getValueForParam("password");
	instance = getValueForParam("instance");
	excludeDb = getValueForParam("excludedb");
	domain = getValueForParam("domain");
        ssl = getValueForParam("ssl");
	String isPerfmonStr = getValueForParam("usePerfmon");
	    // If the OS name is missing the constructor returns here, so no connection is established.
	    sysOS = System.getProperty("os.name");
	    if (sysOS == null) {
		logToErrorFile("Error", "MsSqlSpaceTest.constructor", "Operating System Name not Found");
		return;
        }
	// Upper-cased so the later "WIN" prefix test matches names like "Windows Server".
	sysOS = sysOS.trim().toUpperCase();
	if (domain == null) {
	    domain = "none";
	}
	
	// A literal "NULL" or "none" password, in any case, means an empty password.
	if(passwd==null || (passwd !=null && (passwd.equalsIgnoreCase("NULL")|| passwd.equalsIgnoreCase("none")))){
		passwd="";
	}
        String isNTLMv2Str = getValueForParam("isntlmv2");
        if(isNTLMv2Str != null){ 
            // "true", "yes" or "y" enable NTLMv2; any other given value disables it; an absent
            // value leaves it false.
            if(isNTLMv2Str.trim().equalsIgnoreCase("true") || isNTLMv2Str.trim().equalsIgnoreCase("yes") || isNTLMv2Str.trim().equalsIgnoreCase("y")) isNTLMv2 = true;
            else isNTLMv2 = false;
        }
	// "y" and "yes" become "true"; every other value is passed on unchanged.
	if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
	    ssl = "true";
	}
          
	// Perfmon is turned off only by "false" or "no"; an absent or other value keeps it on.
	if( isPerfmonStr !=null && (isPerfmonStr.trim().equalsIgnoreCase("false")|| isPerfmonStr.trim().equalsIgnoreCase("no"))){
              usePerfmon = false;
	}
		
	startTime =  System.currentTimeMillis() ;
	targetHost = IPV6Helper.getValidIPAddress(targetHost);
        useoption = ConnectionManager.establishConnection(entity,targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain,EgTest.debug);
        infoProperties = ConnectionManager.getProperties( user, passwd ,domain,isNTLMv2);
	
    }
    public void computeMeasures(Hashtable params){
         //Variable Declaration
        Object o = null;
                String hmcDriverPathVal = "";
                HashMap  newhash = null;
        
            // The version check runs once per object and its result is reused on every later poll.
            if( !isValidCheckDone ){
            isAboveSql2000 = ConnectionManager.checkVersion(  entity,targetHost , useoption, infoProperties ,  EgTest.debug);
            isValidCheckDone= true;
            }

         // On a server that fails the check, every poll returns here, but the informational
         // message is logged only the first time.
         if( !isAboveSql2000) {
            if(!isMessageLogged){
                isMessageLogged = true;
                logToErrorFile("Info :"," MsSqlSpaceTest support from MsSql server 2005 onwards ", targetHost);
            }
            isNewDynamicInfoTest = true;
            return;
        }

	if(!isvalidTest){     
            if( !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none"))
                counterObj  = firstobj + instance + restobj;
             
             isvalidTest = true; 	
	}
        MsSqlDbStats  conn = null;
       try{
       
	// A fresh connection is opened each poll and closed at the end, or in the catch block on
	// failure.
	conn  = new MsSqlDbStats( targetHost, portNo, "master", user, passwd,domain, instance, ssl, isNTLMv2);
	
	if(excludeDb != null)
	    conn.setExcludeDb(excludeDb);

	com.eg.EgTesterInfo hostInfo = new com.eg.EgTesterInfo("agent");
	
	// interval is configured in hours; converted to milliseconds
	double dbccUpdateIntrval = hostInfo.getDbccupdateinterval();
	if(dbccUpdateIntrval > 0){
	    // Hours to milliseconds, e.g. 2 hours gives 2*60*60*1000 = 7,200,000 ms; zero or negative
	    // leaves the update off.
	    dbccUpdateIntrval = dbccUpdateIntrval * 60 * 60 *1000;
	}

	double currElapTime = System.currentTimeMillis() - startTime + 0.0;
	// Once the elapsed time reaches the interval, one update is requested and the clock restarts,
	// so the next one falls a full interval later.
	if(dbccUpdateIntrval > 0 && dbccUpdateIntrval <= currElapTime){   
	    conn.dbccUpdate = true;
	    startTime = System.currentTimeMillis() ;
	}
	else{
	    conn.dbccUpdate = false;
	}

        if(sysOS.trim().startsWith("WIN")) {

            if(conn.executeLogSpace()) {
		// Database names are copied so perfmon reads one counter instance per database.
		int ln = conn.dbNames.length;
                instanceName = new String[ln];

		for(int i = 0 ; i < ln ; i++) {
			instanceName[i] = conn.dbNames[i];
		}


		Hashtable logFileDtls = null;
		if(usePerfmon)
		   logFileDtls = getLogFile(instanceName);
		else
		   logFileDtls = conn.getLogFile(instance);

		// Log sizes are applied only when some were found; an empty or null table leaves the stats
		// object untouched.
		if(logFileDtls != null && logFileDtls.size() > 0 )
		     conn.setLogTable(logFileDtls);

            }
        }


        // Runs once per object: a productSeries beginning "9.", "8." or "10.0", or containing
        // "10.50.1" (e.g. "10.50.1600"), disables per-file measures; "11.0.x" enables them. An
        // absent series leaves the string empty and enables them.
        if(!validCheckDone){
            newhash = new HashMap();
            validCheckDone=true;
            newhash = conn.getVersion(true);
              if(newhash != null && newhash.size() > 0 )
              hmcDriverPathVal = (String ) newhash.get( "productSeries" );
                  if(hmcDriverPathVal.trim().startsWith("9.") ||hmcDriverPathVal.trim().startsWith("8.") || hmcDriverPathVal.trim().startsWith("10.0") || hmcDriverPathVal.indexOf("10.50.1")> -1){
                      isvalidTestVer =false; 
                      System.out.println("MsSqlSpace test will support from Microsoft sql server 2008 R2(SP1) onwards");
                   }
                   else
                      isvalidTestVer = true;
            }
      
	  if(conn.executeDbSpace()) {

	        Hashtable dbfreespace = new Hashtable();
            // File details are fetched only when more than six measures are configured and the
            // version passed; otherwise the table stays empty.
            if(measureCount > 6 && isvalidTestVer) 
            dbfreespace = conn.getDbSpacedetails();
		int m = conn.dbNames.length;     
		for(int i =0 ; i<m ; i++){
		   
		ArrayList spacedet = conn.getDbSpaceStats(conn.dbNames[i]);
		   
             	   // With more than six measures, summary rows are padded with four -5 values to
             	   // the wider row; with six or fewer, the plain stats go out under the database
             	   // name.
             	   if(measureCount > 6){
                         if(!isvalidTestVer){
                            spacedet.add(new Double(-5));
                            spacedet.add(new Double(-5));
                            spacedet.add(new Double(-5));
                            spacedet.add(new Double(-5));
                          addNewMeasure(conn.dbNames[i]+":Summary",spacedet);
                            }
                         else {
                            // Each entry maps one file name to its values; the key loop keeps the
                            // last key, so one key per entry is assumed.
                            ArrayList info = (ArrayList)dbfreespace.get(conn.dbNames[i]);
                           if(info != null){
                            boolean firstVal = false;
                            for(int s=0; s<info.size();s++){

                                 Hashtable dbspacemeasure = (Hashtable)info.get(s);
                                 Enumeration e = dbspacemeasure.keys();
                                 String dbfilename = "";
                                 while(e.hasMoreElements()){
                                     dbfilename = (String)e.nextElement() ;

                                 }
                          ArrayList spacedetails =(ArrayList)dbspacemeasure.get(dbfilename);
                           if(spacedetails !=null){
                             Double dbtotalspace =(Double) spacedetails.get(0);
                             Double dbfreespaceval =(Double) spacedetails.get(1);
                             // Used = total - free and the percentage is used/total*100, e.g.
                             // total 1000, free 250 gives used 750 and 75%.
                             Double dbusedspace=dbtotalspace-dbfreespaceval;
                             double maxpercentage = (dbusedspace/dbtotalspace)*100;

                             // Cloned so the padding added for the summary does not change
                             // spacedet for the database's later files.
                             ArrayList measureJob = (ArrayList)spacedet.clone();

                             ArrayList measureJob3 = new ArrayList();

                             // The database summary is sent only once, alongside its first file.
                             if(!firstVal){
                                 firstVal=true;
                                 measureJob.add(new Double(-5));
                                 measureJob.add(new Double(-5));
                                 measureJob.add(new Double(-5));
                                 measureJob.add(new Double(-5));

				 addNewMeasure(conn.dbNames[i]+":Summary" , measureJob);
  

                               }

                             // File rows leave the six summary columns as -5, then carry total,
                             // used, percentage and the third file value.
                             measureJob3.add(new Double(-5));
                             measureJob3.add(new Double(-5));
                             measureJob3.add(new Double(-5));
                             measureJob3.add(new Double(-5));
                             measureJob3.add(new Double(-5));
                             measureJob3.add(new Double(-5));

                             measureJob3.add((Double)spacedetails.get(0));
                             measureJob3.add(new Double(dbusedspace));
                             measureJob3.add(new Double(maxpercentage));
                             measureJob3.add((Double)spacedetails.get(2));
				 addNewMeasure(dbfilename , measureJob3);
                             }
                            }
                           }
                           else {
                            // A database with no file details still gets its padded summary row.
                            spacedet.add(new Double(-5));
                            spacedet.add(new Double(-5));
                            spacedet.add(new Double(-5));
                            spacedet.add(new Double(-5));
                           addNewMeasure(conn.dbNames[i]+":Summary",spacedet);
                            }  
                          }
                   }
                   else{
				addNewMeasure(conn.dbNames[i],spacedet);
			}
		}
	    }
        }
        catch(Exception e){
            // Logs the host, port and instance for context before closing the connection.
            logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost +" reportingName :"+reportingName+" Port :"+portNo +" Instance : "+instance, e.toString());
            e.printStackTrace();
            if(conn != null) conn.close();
            conn = null;
        }
	if(conn != null) conn.close();

    }

   /**
   *  This method collects the log file size of each database from perfmon
   * @param instanceNames names of the databases 
   */ 
 
    public Hashtable getLogFile(String[] instanceNames) {
		Hashtable logfile = new Hashtable();
		try {
			double tmp[][] = null;
			double logFileAvail = 0.0;

			// A local agent reads perfmon directly; the helper is created on first use and reused
			// until stopTest.
			if (!meAgentless) { // local
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
			   }

			tmp = egPerfUtil.getCounterValue(counterObj, instanceNames, counterNames);
		} else {  //alternate
				// Remote reads need perfmon enabled and a NetBIOS name; without the name the test
				// reports an error, stops and returns an empty table.
				if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
					stopTest();
					return logfile;
				}
				 
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
		    }				
				
					tmp = egPerfUtil.getCounterValue(counterObj, instanceNames, counterNames, targetHost, "perfmon");
				}
			}
		// With no counter data the helper is released and an empty table returned; the next call
		// creates a new helper.
		if( tmp == null || tmp.length == 0){
				stopTest();
				return logfile;
			}
			// Rows follow the order of instanceNames, and any negative value is reported as -5.
			for(int i=0, length = tmp.length ; i< length ; i++){
				String insName = instanceNames[i];
				logFileAvail = tmp[i][0];
				if(logFileAvail < 0){
					logFileAvail = -5.0;
				}
				logfile.put(insName,new Double(logFileAvail));					
			}
		}catch(Exception e) {
			// Exceptions are only printed, so the caller gets whatever entries were stored before
			// the failure.
			System.out.println("[MsSqlSpaceTest] Exception occured while calling getLogFile "+e );
		}
	return logfile;		
    }

    public void stopTest() {
		if(egPerfUtil != null){
			egPerfUtil.stop();
	    }
	    // Cleared so the next getLogFile creates a new helper.
	    egPerfUtil = null;
	   instanceName = null;
    }

    /**
    *  Test method
    */
    public static void main(String args[]) {
        // Runs one collection with the command-line arguments.
        MsSqlSpaceTest testObj = new MsSqlSpaceTest(args);
	testObj.computeMeasures(new Hashtable());
    }

}
