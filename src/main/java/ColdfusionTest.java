/*
 * Polls a monitoring page over HTTP or HTTPS, takes the first line starting with "cftest", parses
 * its ten comma-separated numbers and reports ten measures per run. The constructor reads the
 * host, web server port and SSL flag from the arguments. executeTest calls returnMeasures to fetch
 * the line and tokenize to parse it, then adds each value at its fixed index to the result set.
 * tokenize turns cumulative counters into rates using the prev and curr fields, which keep their
 * values across runs, so the first run reports -1 for every rate.
 */
import com.eg.*;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocketFactory;

public class ColdfusionTest extends EgTest{
    /**
     * Positions of the measures in the result set; the addValueToResultSet calls in executeTest
     * rely on these staying 0 to 9 to match numOutputFields.
     */
    private static int rateOfPageHitsIndex = 0;
    private static int rateOfDBHitsIndex = 1;
    private static int rateOfBytesInIndex = 2;
    private static int rateOfBytesOutIndex = 3;
    private static int numRequestsQueuedIndex = 4;
    private static int numRequestsRunningIndex = 5;
    private static int rateOfRequestsTimedOutIndex = 6;
    private static int averageQueueTimeIndex = 7;
    private static int averageRequestTimeIndex = 8;
    private static int averageDBTimeIndex = 9;

    double rateOfPageHits = 0;
    double rateOfDBHits = 0;
    double rateOfBytesIn = 0;
    double rateOfBytesOut = 0;
    long numRequestsQueued = 0;
    long numRequestsRunning = 0;
    double rateOfRequestsTimedOut = 0;
    double averageQueueTime = 0;
    double averageRequestTime = 0;
    double averageDBTime = 0;

    /**
     * Counters from the previous run; tokenize subtracts them from the curr values and then
     * overwrites them, so they carry state from one executeTest call to the next.
     */
    long prevPageHits = 0;
    long prevBytesIn = 0;
    long prevBytesOut = 0;
    long prevDBHits = 0;
    long prevRequestsTimedOut = 0;
    long currPageHits = 0;
    long currBytesIn = 0;
    long currBytesOut = 0;
    long currDBHits = 0;
    long currRequestsTimedOut = 0;
    
    String webServerPort;
    URL url = null;
    boolean isSsl = false;
    
    boolean DEBUG = false;

    public ColdfusionTest(String args[]){
	super(args);
	numOutputFields = 10;
	
	// Fewer than four arguments cannot hold both -host and -webServerPort with their values, so
	// the constructor returns early and webServerPort stays null.
	if(args.length < 4){
	    System.err.println("Usage: ColdfusionTest -host<host> -webServerPort <wsPortNo> ");
	    return;
	}
	
	
	
	// Each flag consumes the next argument as its value; a flag that is the last argument prints
	// the usage line and ends parsing.
	for(int i=0; i < args.length;i++){
		if(args[i].equalsIgnoreCase("-host")){
			i++;
			if(i >= args.length){
			    System.err.println("Usage:ColdfusionTest -host <host> -webServerPort <wsPortNo> ");
			    return;
			}
		    targetHost = new String(args[i]);
		}else if(args[i].equalsIgnoreCase("-port")){
			i++;
			if(i >= args.length){
			    System.err.println("Usage:ColdfusionTest -host <host> -webServerPort <wsPortNo> ");
			    return;
			}
		    portNo = new String(args[i]);
		}
		
		if(args[i].equalsIgnoreCase("-webServerPort")){
			i++;
			if(i >= args.length){
			    System.err.println("Usage: ColdfusionTest -host <host> -webServerPort <wsPortNo> ");
			    return;
			}
		    webServerPort = new String(args[i]);
		}else if(args[i].equalsIgnoreCase("-ssl")){
			i++;
			if(i >= args.length){
			    System.err.println("Usage:ColdfusionTest -host <host> -webServerPort <wsPortNo> ");
			    return;
			}
			// new Boolean(s) is true only for "true" in any case; every other value selects plain
			// HTTP.
			isSsl = new Boolean(args[i]).booleanValue();
		}
	}
    }

    public boolean executeTest(){
	initTest();

	try{
	    String str = returnMeasures();
	    // returnMeasures gives null only when connecting or reading throws; an empty string,
	    // meaning no cftest line was found, is not null and goes on to tokenize.
	    if(str == null){
		errorMsg = new String("Error while accessing the URL " + url.toString());
		return false;
	    }
	    
	    // When tokenize rejects the line, no values are added, but the result sets are still
	    // updated and the run counts as successful.
	    if(tokenize(str)){
		//Build the result set for this application		
		String baseStr = siteName + EgTest.siteAndInfoSeparator + EgTest.infoFieldSeparator;
		
		addValueToResultSet(baseStr, rateOfPageHitsIndex, rateOfPageHits);
		addValueToResultSet(baseStr, rateOfDBHitsIndex, rateOfDBHits);
		addValueToResultSet(baseStr, rateOfBytesInIndex, rateOfBytesIn);
		addValueToResultSet(baseStr, rateOfBytesOutIndex, rateOfBytesOut);
		addValueToResultSet(baseStr, numRequestsQueuedIndex, numRequestsQueued);
		addValueToResultSet(baseStr, numRequestsRunningIndex, numRequestsRunning);
		addValueToResultSet(baseStr, rateOfRequestsTimedOutIndex, rateOfRequestsTimedOut);
		addValueToResultSet(baseStr, averageQueueTimeIndex, averageQueueTime);
		addValueToResultSet(baseStr, averageRequestTimeIndex, averageRequestTime);
		addValueToResultSet(baseStr, averageDBTimeIndex, averageDBTime);
		
		updateAllResultSets();
		return true;
	    }
	    
	    updateAllResultSets();
	    return true;
	    
	}catch(Exception ex){
	    errorMsg = new String("Exception while executing ColdfusionTest");
	    updateAllResultSets();
	    return false;
	}

    }
    

 /*Input to the function is a line of the form
   "cftest:<page hits>,<requests queued>,<DB hits>,<requests running>,<requests timed out>,
    <bytes in>,<bytes out>,<average queue time>,<average request time>,<average DB time>"
   The average times are in milliseconds.
   */

    
	private boolean tokenize(String str){
	// Everything up to the first ':' (the "cftest" prefix) is dropped; a line with no colon, such
	// as the empty string from returnMeasures, is rejected here.
	int index = str.indexOf(':');
	if(index < 0)
	    return false;
	
	str = new String(str.substring(index+1));
	str.trim();
	
	if(DEBUG){
	    System.out.println(str);    
	}
	
	StringTokenizer tokenizer = new StringTokenizer(str, ",");
	// StringTokenizer skips empty fields, so "cftest:1,,3" counts two tokens; any count other than
	// ten is rejected before a single field is overwritten.
	if(tokenizer.countTokens() != numOutputFields){
	    System.err.println("In correct output fields!");
	    return false;
	}
	
	//Start reading the tokens one by one
	//1st
	currPageHits = parse(tokenizer.nextToken());

	//2nd
	numRequestsQueued = parse(tokenizer.nextToken());

	//3rd
	currDBHits = parse(tokenizer.nextToken());

	//4th
	numRequestsRunning = parse(tokenizer.nextToken());

	//5th
	currRequestsTimedOut = parse(tokenizer.nextToken());

	//6th
	currBytesIn = parse(tokenizer.nextToken());

	//7th
	currBytesOut = parse(tokenizer.nextToken());

	//8th
	averageQueueTime = parse(tokenizer.nextToken());

	//9th
	averageRequestTime = parse(tokenizer.nextToken());

	//10th
	averageDBTime = parse(tokenizer.nextToken());

	
	
	//Now perform some computations
	if(timeSinceLastTest == -1){//First test, so no rates can be computed yet
	    // -1 marks a rate as not yet available; seeding the prev values gives the next run its
	    // baseline.
	    rateOfPageHits = -1;
	    rateOfDBHits = -1;
	    rateOfBytesIn = -1;
	    rateOfBytesOut = -1;
	    rateOfRequestsTimedOut = -1;
	    prevPageHits = currPageHits;
	    prevDBHits = currDBHits;
	    prevBytesIn = currBytesIn;
	    prevBytesOut = currBytesOut;
	    prevRequestsTimedOut = currRequestsTimedOut;
	    
	}else{
	    //Compute the rates, assuming that 1st test has been taken care of
	    //Rate of page hits
	    rateOfPageHits = (currPageHits - prevPageHits)/timeSinceLastTest;
	    // Example: prev 1000, curr 1600, timeSinceLastTest 300 gives 2. A negative difference, as
	    // when the server's counters restart, is reported as -1 instead of a negative rate.
	    rateOfPageHits = (rateOfPageHits < 0) ? -1: rateOfPageHits; 
	    prevPageHits = currPageHits;
		
	    //Rate of DB hits
	    rateOfDBHits = (currDBHits - prevDBHits)/timeSinceLastTest;
	    rateOfDBHits = (rateOfDBHits < 0) ? -1: rateOfDBHits; 
	    prevDBHits = currDBHits;
	    
	    //Rate of bytes in
	    rateOfBytesIn = (currBytesIn - prevBytesIn)/timeSinceLastTest;
	    // Dividing by 1024 converts bytes to kilobytes; e.g. 2,048,000 more bytes over a
	    // timeSinceLastTest of 1000 gives 2048, then 2.
	    rateOfBytesIn /= 1024;
		if(DEBUG){
			System.out.println("by in rate "+ rateOfBytesIn);
		}
	    rateOfBytesIn = (rateOfBytesIn < 0) ? -1: rateOfBytesIn; 
	    prevBytesIn = currBytesIn;
	    
	    //Rate of bytes out
	    rateOfBytesOut = (currBytesOut - prevBytesOut)/timeSinceLastTest;
	    rateOfBytesOut /= 1024;
		if(DEBUG){
			System.out.println("bytes out "+ rateOfBytesOut);
		}
	    rateOfBytesOut = (rateOfBytesOut < 0) ? -1: rateOfBytesOut; 
	    prevBytesOut = currBytesOut;
	    
	    //Rate of requests timed out
	    rateOfRequestsTimedOut = (currRequestsTimedOut - prevRequestsTimedOut)/timeSinceLastTest;
	    rateOfRequestsTimedOut = (rateOfRequestsTimedOut < 0) ? -1 : rateOfRequestsTimedOut;
	    prevRequestsTimedOut = currRequestsTimedOut;
	}//end of else
	
	
	// The input averages are milliseconds, so these become seconds; e.g. 250 becomes 0.25.
	averageQueueTime /= 1000;
	averageRequestTime /= 1000;
	averageDBTime /= 1000;

	return true;
    }
    
    /**
     * A token that is not a whole number throws NumberFormatException, which leaves tokenize and
     * is caught in executeTest, which sets errorMsg and returns false.
     */
    private long parse(String str){
	if(DEBUG){
	    System.out.println(str.trim());
	}
	return Long.parseLong(str.trim());
    }

	public static void main(String args[]){
	    if(new ColdfusionTest(args).executeTest()){
			System.out.println("this is the answer");
			}
		}
		
		/**
		 * Returns the first page line starting with "cftest", an empty string when there is none,
		 * or null when an exception occurs. The HTTPS branch runs the EgSSL setup before
		 * connecting; both branches close the reader and the stream and then disconnect.
		 */
		private String returnMeasures(){
		
		HttpURLConnection connection = null;
				InputStream input = null;
				BufferedReader buffReader = null;
				String h1Line = "";
			
				String url1 ="";
				
		
				if(isSsl){ 
				url1 = "https://"+targetHost+":"+webServerPort+"/zenrero/cftest.cfm";
				com.eg.EgSSL.getInstance();
				com.eg.EgSSL.enableSSL();
				SSLSocketFactory sslf= (SSLSocketFactory)SSLSocketFactory.getDefault();
				try{
	        connection = (HttpURLConnection)new URL(url1).openConnection();
	        connection.connect();
	
				input = connection.getInputStream();
				buffReader = new BufferedReader(new InputStreamReader(input));
				String temp = null;
				// Reading stops at the first matching line; the rest of the page is not read.
				while((temp = buffReader.readLine())!= null){
				if(temp.startsWith("cftest")){
				h1Line= new String(temp);
				break;
				}
				}
					
				//Close all the input streams.
				
				try {
			    if (buffReader != null)
			        buffReader.close ();
			
			    if (input != null)
			        input.close ();
				}
				catch (IOException e) {
					System.out.println (e);
				}
				//Disconnect the connection to the url
				 connection.disconnect();
				return h1Line;

				
				}catch(Exception ex){
				ex.printStackTrace();
				
								//Close all the input streams.
							
								try {
								    if (buffReader != null)
								        buffReader.close ();
								
								    if (input != null)
								        input.close ();
								}
								catch (IOException e) {
								System.out.println (e);
								}
								//Disconnect the connection to the url
								connection.disconnect();
								
				// null is how executeTest learns that the fetch failed.
				return null;
				}	
								
	}
	//This means plain HTTP
			try{
			//Create a URL		
			url = new URL("http://"+targetHost+":"+webServerPort+"/zenrero/cftest.cfm");
	
			//Open a connection to the URL
			connection = (HttpURLConnection)url.openConnection();
			
			//Open an input stream
			connection.connect();
			input = connection.getInputStream();
			buffReader = new BufferedReader(new InputStreamReader(input));
		
		
			String temp = null;
				while((temp = buffReader.readLine())!= null){
				if(temp.startsWith("cftest")){
				h1Line= new String(temp);
				break;
				}
			}
				
		
			//Close all the input streams.
		
			try {
				    if (buffReader != null)
				        buffReader.close ();
				
				    if (input != null)
				        input.close ();
				}
				catch (IOException e) {
					System.out.println (e);
				}
			//Disconnect the connection to the url
			connection.disconnect();
		
		
			return h1Line;
		
			}catch(Exception ex){
			ex.printStackTrace();
							//Close all the input streams.
						
							try {
							    if (buffReader != null)
							        buffReader.close ();
							
							    if (input != null)
							        input.close ();
							}
							catch (IOException e) {
							System.out.println (e);
							}
							//Disconnect the connection to the url
							connection.disconnect();
		 				return null;
		
		 		}
	
}


}
