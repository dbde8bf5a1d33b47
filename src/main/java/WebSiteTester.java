/*
 * Runs a polling loop that measures web sites through a set of tests and sends tab-separated
 * result lines to a manager at mgrIp:mgrPortNo. startTester builds one test per argument string
 * with generateTest, which resolves the host to an IP and appends it, and then starts the tester.
 * run then repeats every measurePeriod: it refreshes the tests, reloads cached site lists when the
 * agent topology changes, runs each valid test, and keeps only results whose site is known to the
 * topology and assigned to that server and port. The two Hashtables cache topology lookups between
 * topology updates.
 */
import com.eg.*;
import com.eg.EgAgentTopoInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WebSiteTester extends WebAdapterTester 
{
    private boolean debug = false; 
    /**
     * Cache from a "reportingName:port" key to the site array returned by the topology; run
     * replaces it whenever the topology reports an update.
     */
    private Hashtable serverSiteMapping = new Hashtable();
    /**
     * Holds only sites already found in the topology, so a site that is not found is looked up
     * again on every call.
     */
    private Hashtable validWebSites = new Hashtable();
    private EgAgentTopoInfo topoInfo = new EgAgentTopoInfo("agent"); 
       
    /**
     * mgrIp and mgrPortNo are the destination later passed to outputResults.
     */
    public WebSiteTester(ThreadGroup threadGroup, String entity, EgMainAgent mainAgent, String ip, String portNo, Long stepDelay) {
        super(threadGroup, entity, "WebSiteTest", mainAgent);
        mgrIp = ip; 
        mgrPortNo = portNo; 
    }

    public void startTester(String testStrings[], Integer deltaT) {
        // measurePeriod must be set before the tests are built, because generateTest writes it
        // into each argument list.
        measurePeriod = deltaT; 
        tests = new WebSiteTest[testStrings.length];
        for (int testCounter = 0; testCounter < testStrings.length; ++testCounter) 
            tests[testCounter] = generateTest(testStrings[testCounter]);
        this.start();
    }
    
    public EgTest generateTest(String testString) 
    {
        // measurePeriod is divided by 1000, so a measurePeriod of 300000 appends "-period 300".
        String newTestString = new String(testString + " -period " + measurePeriod/1000);
        StringTokenizer s = new StringTokenizer(newTestString, " ");
        int testArgLength = s.countTokens();
        // Two extra slots are reserved for the "-hostIp" flag and the resolved address added
        // below.
        String[] newTestStringArray = new String[testArgLength+2];
        int count;

        for (count = 0; count < testArgLength; count++) {
            newTestStringArray[count] = s.nextToken(); 
        }
        
        //  Find the port # first
        String serverPortNumber = null; 
        // The appended "-period N" pair always closes the array, so a "-port" token is never the
        // last token and count+1 stays in range.
        for (count = 0; count < testArgLength; count++)
        {
            if (newTestStringArray[count].equals("-port"))
            {
                serverPortNumber = new String(newTestStringArray[count+1]);
                break; 
            }
        }
        
        // A string without -port or -host yields no test.
        if (serverPortNumber == null) return null;

        //  find the host next
        String serverName = null; 
        for (count = 0; count < testArgLength; count++) 
        {
            if (newTestStringArray[count].equals("-host"))
            {
                serverName = newTestStringArray[count+1];
                break; 
            }
        }
        
        if (serverName == null) return null;

        String host = serverName; 
        // A name that is not already an IP address is resolved through DNS; if resolution fails,
        // the error is logged and the test is dropped.
        if (!isIpAddress(serverName)) {
            InetAddress addr = null; 
            try {
                addr = InetAddress.getByName(serverName); 
            } catch (UnknownHostException e) {
                logToErrorFile("ERROR", entity, serverName + " is not valid" + " Host Name or IpAddress ");
                return null;  
            }
            host = addr.getHostAddress();
        }

        newTestStringArray[testArgLength] = "-hostIp";
        newTestStringArray[testArgLength+1] = host; 
        WebSiteTest WebServerTestObject = new WebSiteTest(newTestStringArray);
        // host and port are set on the test after construction because run and isMultiPortServer
        // read them.
        WebServerTestObject.host = host; 
        WebServerTestObject.port = serverPortNumber; 
        
        return WebServerTestObject;
    }
    
    public void run()
    {
     
        boolean valid = false; 
        long expirationTime = -1; 
        int count;
        String[] serverWebSites = topoInfo.getWebSites(); 
        // valid is false when the topology lists no web sites; the loop then only sleeps until an
        // update brings sites.
        if (serverWebSites != null && serverWebSites.length != 0)
            valid = true; 
        String inputfile = null; 
        validWebSites = new Hashtable(); 
        serverSiteMapping = new Hashtable(); 
        
        // this call sets up this agents topo info...
        initializeEgTester();
        reinitOnMeasurePeriodChange = true; 
        ArrayList reportingNames = new ArrayList(); 
        ArrayList newReportingNames = new ArrayList(); 
        
        while (true) 
        {
            // updateTester can replace the test array; a null return ends the thread.
            tests = updateTester(tests);

            if (tests == null) {
                System.out.println(entity + ": STOPPING TESTER!");
                return;
            }
                        
            // On a topology change, both caches are discarded so that site lists and valid sites
            // are fetched again.
            if (topoInfo.checkForUpdate()) 
            {
                expirationTime = -1;
                serverWebSites = topoInfo.getWebSites(); 
                if (serverWebSites != null && serverWebSites.length != 0)
                    valid = true;
                else
                    valid = false;
                inputfile = null; 
                validWebSites = new Hashtable();
                serverSiteMapping = new Hashtable();
            }

            if (!valid) {
                suspendTesterForPeriod(measurePeriod);
                continue; 
            }
            
            checkForUniqueTests(tests); 
            ArrayList output = new ArrayList(); 
            // The names from the previous cycle are kept in reportingNames so they can be compared
            // with this cycle's set.
            reportingNames = newReportingNames; 
            newReportingNames = new ArrayList(); 
          
            for (count = 0; count < tests.length; count++) {
                if (tests[count] == null) continue; 
                // Each reporting name is collected once, in first-seen order.
                if (!newReportingNames.contains(tests[count].reportingName)) 
                    newReportingNames.add(tests[count].reportingName); 
            }
          
            String outputLines[] = null; 
            int totalMeasurements = 0; 
            // reread is true only when the set of names changed; order does not matter.
            boolean reread = isDiff(newReportingNames, reportingNames); 
            for (count=0; count<tests.length; count++) 
            {
                if (tests[count] == null || !((EgTest)tests[count]).isValid) continue; 
                ((WebSiteTest)tests[count]).reportingNames = newReportingNames; 
                ((WebSiteTest)tests[count]).reread = reread; 
                // A failed run is logged, but whatever results the test holds are still processed.
                boolean status = tests[count].executeTest(); 
                if (!status) {
                    logToErrorFile("ERROR", entity, ((EgTest)tests[count]).errorMsg); 
                }
                
                Enumeration keys = tests[count].results.keys();
                while (keys.hasMoreElements()) 
                {
                    String key = (String) keys.nextElement();
                    EgResultSet resultSet = (EgResultSet) tests[count].results.get(key);
                    // site[0] is the web site used for filtering and site[1] the info field; a key
                    // that yields no site is skipped.
                    String site[] = getSiteAndInfo(resultSet.index); 
                    if (site == null || site.length == 0)
                        continue; 
                    if (!isWebSiteValid(site[0]))
                    {
                        // Results for sites the topology does not list are removed from the test's
                        // result table.
                        tests[count].results.remove(key);
                        continue;
                    }
                      
                    String vString = "";
                    for (int vCount = 0; vCount < resultSet.values.length; vCount++) 
                    {
                        // Each value is followed by its threshold state, for example "\t12.5\tOK"
                        // per measurement.
                        vString = vString + "\t" + resultSet.values[vCount] + "\t" + resultSet.thresholds[vCount].state;
                    }
                    // The line fields are name, port, site, info, measurement host and timestamp,
                    // in that order, followed by the values.
                    String prefix = tests[count].reportingName+"\t"+((EgTest)tests[count]).portNo+"\t"+site[0]+"\t"+site[1]+"\t"+tests[count].measurementHost+"\t"+tests[count].testDateAndTime; 
                    String allFields = prefix+vString; 
                    // A line is emitted only if the site is assigned to this test's "name:port".
                    if (isWebSiteInList(getWebSitesForServer(tests[count].reportingName + ":" + ((EgTest)tests[count]).portNo), site[0]))
                        output.add(allFields); 
                    
                    // The same values are emitted again under each other test that
                    // isMultiPortServer matches with this one and whose "name:port" owns the site;
                    // the current test's timestamp is reused.
                    for (int myCount = 0; myCount < tests.length; myCount++)
                    {
                        if (tests[myCount] == null || myCount == count || ((EgTest)tests[myCount]).isValid)
                            continue;
                        if (((WebSiteTest)tests[myCount]).host == null || ((WebSiteTest)tests[myCount]).port == null)
                            continue;
                        if (!isMultiPortServer(((WebSiteTest)tests[myCount]).host, ((WebSiteTest)tests[myCount]).port, 
                            (WebSiteTest)tests[count]))
                            continue;
                        if (isWebSiteInList(getWebSitesForServer(tests[myCount].reportingName+":"+((WebSiteTest)tests[myCount]).port), site[0]))
                        {
                          String prefixXX = tests[myCount].reportingName+"\t"+((WebSiteTest)tests[myCount]).port+"\t"+site[0]+"\t"+site[1]+"\t"+tests[myCount].measurementHost+"\t"+tests[count].testDateAndTime;
                          String outputXX = prefixXX+vString; 
                          output.add(outputXX); 
                        }
                    }
                }
            }
            outputLines = new String[output.size()];
            for (int myCount = 0; myCount < output.size(); myCount++)
            {
                outputLines[myCount] = (String)output.get(myCount); 
            }
            // All lines of one cycle are sent together before the tester sleeps for measurePeriod.
            outputResults(outputLines, mgrIp, mgrPortNo); 
            suspendTesterForPeriod(measurePeriod); 
        }
    }

    /**
     * Matches by exact string equality; a null list yields false.
     */
    private boolean isWebSiteInList(String sitesOnTheServer[], String webSite)
    {
        if (sitesOnTheServer == null)
            return false;
        for (int i = 0; i < sitesOnTheServer.length; i++)
            if (sitesOnTheServer[i].equals(webSite))
                return true; 
        return false; 
    }

    private boolean isWebSiteValid(String webSite)
    {
        if (validWebSites.containsKey(webSite))
            return (true); 
        
	// Called on a cache miss; a match is cached as a Boolean so the next lookup for that site
	// skips the topology.
	String serverWebSites[] = topoInfo.getWebSites(); 
        if (serverWebSites == null || serverWebSites.length == 0)
            return false; 
        for (int count = 0; count < serverWebSites.length; count++)
        {
            if (serverWebSites[count].equals(webSite))
            {
                validWebSites.put(webSite, new Boolean(true));
                return true;
            }
        }
        return false; 
    }

    public String[] getWebSitesForServer(String serverName)
    {
        // The key has the form "reportingName:port", as built by the callers in run.
        if (serverSiteMapping.containsKey(serverName))
            return (String[])serverSiteMapping.get(serverName); 
        String serverWebSites[] = topoInfo.getWebSitesForServer(serverName); 
        serverSiteMapping.put(serverName, serverWebSites); 
        return serverWebSites; 
    }
    
    /**
     * Compares the two lists as sets of names: ["a","b"] against ["b","a"] gives false; ["a","a"]
     * against ["a","b"] has equal sizes but fails the second loop on "b", giving true.
     */
    private boolean isDiff(ArrayList newArray, ArrayList oldArray)
    {
        if (newArray == null && oldArray == null)
            return false; 
        if (newArray == null || oldArray == null)
            return true; 
        if (newArray.size() != oldArray.size())
            return true; 
        for (int i = 0; i < newArray.size(); i++) 
            if (!oldArray.contains((String)newArray.get(i))) return true; 
        for (int i = 0; i < oldArray.size(); i++) 
            if (!newArray.contains((String)oldArray.get(i))) return true; 
        return false; 
    }
}
