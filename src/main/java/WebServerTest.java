/*
 * Reads a web server's counters from shared memory through native methods and records them as
 * rates and percentages in the inherited result sets. The constructor requires -host and -port,
 * takes an optional -period, and builds the row key used for every value. Each executeTest call
 * finds the shared-memory id with the superclass file search and attaches to it with checkShmid.
 * On the first attach it sends the monitor period under lockForConfigChanges and does one read
 * whose figures are not recorded. Later calls re-attach using the kept shmId, read the totals,
 * record them and detach. shmId and sharedMemPtr carry the state between calls: resetTest and
 * stopTest clear shmId to force a new search, while finishTest clears only sharedMemPtr.
 */
import com.eg.*;
/*
 * Interface for Web Server's Shared Memory implemented using JNI.
 * 
 */

/*
 * Web Server Shared Memory Test 
 *
 */
public class WebServerTest extends WebAdapterTest 
{

    public static void main(String args[])
    {
        (new WebServerTest(args)).executeTest();
    }

    /**
     * Column positions in the result set for each reported measure; executeTest passes them to
     * addValueToResultSet.
     */
    private int connectionRateIndex   =0;
    private int requestRateIndex      =1;
    private int kbytesSentRateIndex   =2;
    private int kbytesRecvdRateIndex  =3;
    private int pctErrorsIndex        =4;
    private int pctAbortsIndex        =5;


    private int pct300sIndex =6;
    private int pct400sIndex =7;
    private int pct500sIndex =8;
    private int numCurrentRequestsIndex = 9;

  


    
    private boolean debug = true;
    private int monitorPeriod = 0;
    private String fileName = null;
    private String index;
    private double[] totalResult;
    
    /**
     * Pointer returned by checkShmid, with -1 meaning not attached; finishTest sets it back to -1
     * after detaching, so the next executeTest attaches again.
     */
    public long sharedMemPtr = -1;
    /**
     * Constructor for the Test
     */
    public WebServerTest(String args[] )
    {
        super( args );
        boolean targetFound = false;
        boolean portNoFound = false;

        // A recognised flag consumes the following argument as its value by advancing the loop
        // index. Both -host and -port must appear, or the process exits.
        for(int index = 0 ; index < args.length; index++){
            if(args[index].equalsIgnoreCase("-host")){
                index++;
                targetHost = new String(args[index]);
                targetFound =true;
            }
            else if(args[index].equalsIgnoreCase("-port")){
                index++;
                portNo = new String(args[index]);
                portNoFound = true;
            }
        }

        if(!(targetFound && portNoFound)){
            System.err.println("WebServerTest - incorrect arguments!");
            System.exit(-1);
        }

        // Ten fields: connection, request, KB sent and KB received rates,
        // %Errors, %Aborts, %3xx, %4xx, %5xx and current requests.
        numOutputFields  = 10;
        totalResult = new double[numOutputFields];

        // Only the first -period whose next argument parses as an integer is used. A value that
        // fails to parse prints a stack trace and scanning goes on, so monitorPeriod stays 0 if
        // none parse.
        for(int index = 0 ; index < args.length; index++){
            if(args[index].equalsIgnoreCase("-period")){
                try{
                    monitorPeriod = Integer.parseInt(args[index + 1]);
                    break;
                }
                catch(NumberFormatException nf){
                    nf.printStackTrace();
                }

            }
        }

        
    // Row key that every addValueToResultSet call in executeTest uses, built from siteName and the
    // EgTest separators.
    index = new String(  siteName + EgTest.siteAndInfoSeparator +
                         EgTest.infoFieldSeparator );


    

    }


    public void stopTest() {
    	if (debug)
    	System.out.println( "STOPPING TEST with shmid " + shmId);
    	 if( sharedMemPtr != -1){
    	            detachSharedId(sharedMemPtr);
    	        }
    	    shmId = -1;
    }
    
    /**
     * Clears shmId so the next executeTest repeats the file search. sharedMemPtr is detached here
     * but keeps its value.
     */
    public void resetTest()
    {
        // Reset the Test, try to get the PTR again.
        // Free it if already allocated. 

        if( sharedMemPtr != -1){
            detachSharedId(sharedMemPtr);
        }
        shmId = -1;
    }

    public void finishTest(){
        if( sharedMemPtr != -1){
            detachSharedId(sharedMemPtr);
        }
        sharedMemPtr = -1;
    }


    /**
     * Returns true only if the superclass searchFiles call sets shmId to something other than -1,
     * which is why shmId is cleared first.
     */
    public boolean getSharedId( )
    {

        shmId = -1;
        super.searchFiles();
        if(shmId == -1){
            return false;
        }
        else{
            return true;
        }
    }


    /** Reads the counters from shared memory and records the rates
     *  (connections, requests, KB sent, KB received) and the percentages
     *  (errors, aborts, 3xx, 4xx, 5xx).
     */

    public boolean executeTest()
    {
        initTest();
        // If the file is missing, clearing shmId sends this call back through the shared-id
        // search.
        if( ! isFileExist() ) resetTest();
        if( shmId == -1 ){
            if( !getSharedId( ) ){
                errorMsg = "WebAdapterData file could not be opened for " +
                    reportingName + ":" + portNo;

                updateAllResultSets();

                return false;
            }

            if( shmId == -1 ){
                updateAllResultSets();
                return true;
            }

            try{
                sharedMemPtr = checkShmid(shmId );

                if( sharedMemPtr == -1 ){
                    errorMsg = "Shared memory " + shmId +
                        " not available for " + reportingName + ":" +
                        portNo;
                    shmId = -1;

                    updateAllResultSets();
                    return false;
                }
            }
            catch(RuntimeException rte){
                shmId = -1;

                errorMsg = "JNI Exception in checkShmid() ";
                if(debug){
                System.out.println("JNI Exception in checkShmid() for " + reportingName + ":" + portNo);
                rte.printStackTrace();
                }

                updateAllResultSets();

                return false;
            }

            //send the config info
            synchronized( lockForConfigChanges ){
              // Passes the monitor period to the native side while holding lockForConfigChanges.
              // On failure the id is cleared so the next call starts over.
              if( !sendConfigInfo( shmId, sharedMemPtr, monitorPeriod )) {
                resetTest();
                updateAllResultSets();
                return false;
              }
            }

          try{
            // This first read only reports success or failure; totalResult is not copied into the
            // result sets on this path, and the method returns true whether or not the read
            // succeeded.
            if( !getResult( totalResult, numStructures, shmId, sharedMemPtr )){
               resetTest();
              }
            else{
                finishTest();    
            }
           }
          catch(RuntimeException e ){
              resetTest();
              errorMsg = "JNI Exception in  getResult() for " + reportingName + ":" +portNo;
              if(debug){
              System.out.println("JNI Exception in getResult() ");
              e.printStackTrace();
              }
              updateAllResultSets();
              
              return false;
          }
            
          updateAllResultSets();
          return true;

        }

        // Reached on calls after the first one, when finishTest has detached but shmId was kept,
        // so only the attach step is repeated.
        if( sharedMemPtr < 0 && shmId != -1 ){            // try again;
            try{
                System.out.println("Check 2nd time - shmId is " + shmId);
                sharedMemPtr = checkShmid(shmId );
                System.out.println("Check 2nd time - sharedMemPtr is " + sharedMemPtr);
                if( sharedMemPtr == -1 ){
                    errorMsg = "Shared memory " + shmId +
                        " not available for " + reportingName + ":" +
                        portNo;
                    shmId = -1;
                    updateAllResultSets();
                    return false;
                }
            }
            catch(RuntimeException rte){
                shmId = -1;
                errorMsg = "JNI Exception in checkShmid() ";
                if(debug){
                System.out.println("JNI Exception in checkShmid() for " + reportingName + ":" + portNo);
                rte.printStackTrace();
                }
                updateAllResultSets();
                return false;
            }
        }

        
        
        try{
            // A failed read clears shmId and returns true without calling updateAllResultSets.
            if( !getResult( totalResult, numStructures, shmId, sharedMemPtr  )){
                if(debug){
                System.out.println("Shared memory Error for " + reportingName + ":" + portNo);
                }
                
                resetTest();
                return true;
            }
          }catch(RuntimeException e ){
              resetTest();
              errorMsg = "JNI exception in getResult () for " + reportingName + ":" + portNo;
              if(debug){
              System.out.println("JNI exception in getResult()");
              e.printStackTrace();
              }
              updateAllResultSets();
              return false;
          }

    

        double errors    = 0.0;
        double aborts    = 0.0;
        double pct300s    = 0.0;
        double pct400s    = 0.0;
        double pct500s    = 0.0;
    

        // Percentages are taken against the request count in totalResult[1]. For example, 10
        // errors in totalResult[3] over 200 requests gives 5.0; with zero requests every
        // percentage stays 0.0.
        if( totalResult[1] != 0 ){
            errors     = (totalResult[3] * 100)/totalResult[1];
            if( errors < 0 ) errors = -5;
            aborts     = (totalResult[2] * 100 )/totalResult[1];
            if( aborts < 0 ) aborts = -5;
            pct300s = (totalResult[7] * 100)/totalResult[1];
            pct400s = (totalResult[8] * 100)/totalResult[1];
            pct500s = (totalResult[9] * 100)/totalResult[1];

        }



        // Rates divide the totals by timeSinceLastTest, and the two byte totals are also divided
        // by 1024. For example, 2048000 in totalResult[4] over a time of 10 gives 200. If no time
        // has elapsed, each rate is reported as -1.0.
        if( timeSinceLastTest > 0 ){

            double conns_per_hr         = totalResult[0]/timeSinceLastTest;
            // Negative values are reported as -5.
            if( conns_per_hr < 0 ) conns_per_hr = -5;
            addValueToResultSet(index, connectionRateIndex, conns_per_hr );

            double reqs_per_hr          = totalResult[1]/timeSinceLastTest;
            if( reqs_per_hr < 0 ) reqs_per_hr  = -5;
            addValueToResultSet(index, requestRateIndex, reqs_per_hr );

            double kb_sent_per_hr       = (totalResult[4])/(timeSinceLastTest * 1024);
            if( kb_sent_per_hr < 0 ) kb_sent_per_hr = -5;
            addValueToResultSet(index, kbytesSentRateIndex, kb_sent_per_hr );

            double kb_recvd_per_hr      = (totalResult[5])/(timeSinceLastTest * 1024);
            if( kb_recvd_per_hr < 0 ) kb_recvd_per_hr  =- 5;
            addValueToResultSet(index, kbytesRecvdRateIndex, kb_recvd_per_hr );

        }
        else{
            addValueToResultSet(index, connectionRateIndex, -1.0 );
            addValueToResultSet(index, requestRateIndex, -1.0 );
            addValueToResultSet(index, kbytesSentRateIndex, -1.0 );
            addValueToResultSet(index, kbytesRecvdRateIndex, -1.0 );
        }

        
        // Percentages above 100 are capped at 100. The current-requests column is always reported
        // as -5.0.
        addValueToResultSet(index, pctAbortsIndex, aborts > 100 ? 100 : aborts  );
        addValueToResultSet(index, pctErrorsIndex, errors > 100 ? 100 : errors  );
        addValueToResultSet(index, numCurrentRequestsIndex, -5.0  );
        
        addValueToResultSet(index, pct300sIndex, pct300s > 100 ? 100 : pct300s  );
        addValueToResultSet(index, pct400sIndex, pct400s > 100 ? 100 : pct400s  );
        addValueToResultSet(index, pct500sIndex, pct500s > 100 ? 100 : pct500s  );
        
       updateAllResultSets();
       
       // Detaches after each full read, so every call attaches afresh using the kept shmId.
       finishTest();    
        
        return true;
    }



  // native methods
  public native boolean detachSharedId( long sharedMemPtr );
  public native long checkShmid(int shmid );
  public native boolean sendConfigInfo( int shmid, long sharedPtr, int monitor_period );
  public native boolean getResult( double result[], int number_fields, int shmid, long sharedPtr );

  // load the native library
  static{
     // Runs when the class is initialised, so the native methods above can be called from the
     // constructor and executeTest.
     System.loadLibrary("eg_reptr_total");
  }
}
