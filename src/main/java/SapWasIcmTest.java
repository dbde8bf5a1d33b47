/*
 * Polls the ICMGetThreadList SOAP operation and turns each returned thread row into three numeric
 * measures: a status code, a request-type code and a request rate. The response is checked for
 * type and faults, then parsed into delimiter-joined rows of five fields. Each row is split,
 * normalised and classified. The rate is the change in the thread's cumulative request count since
 * the previous call, divided by the measurement period in seconds. The previous counts live in
 * reqtMap, so the rate depends on calls to debugComputeMeasures being repeated on the same
 * instance.
 */
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
  Collects ICM thread measures through the ICMGetThreadList operation.
*/
public class SapWasIcmTest extends SapControlBase {

    /**
     * Each parsed row must hold these five fields in this order: name, id, requests, status,
     * requesttype.
     */
    private static ArrayList elemList = new ArrayList();
    private static Hashtable requestTypes = new Hashtable();
    private static String operation = "ICMGetThreadList";
    /**
     * Holds the last request count seen for each thread name, kept from one call to the next so
     * that cumulative counts can be turned into rates.
     */
    Hashtable reqtMap = new Hashtable();

    static {
	elemList.add("name");
	elemList.add("id");
 	elemList.add("requests");
	elemList.add("status");
 	elemList.add("requesttype");
    }

    public SapWasIcmTest(String[] args) {
	super(args);
    }

    /**
     * The params table is ignored; scheduled runs always record measures, while main passes false.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(true);
    }


    /**
     * Use this method for debug
     */
    public void debugComputeMeasures(boolean addMeasures) {

	ArrayList faultMsgsList = new ArrayList();
	String soapReq = null;
	String soapResp = null;
	String reqtype = null;
	String name = null;
	String requests = null;
	String status = null;
	String id = null;

	try {

	    soapResp = SapControlBase.invokeOperation (getSoapRequest(operation), operation, wsdlUrl, os_user, os_pass);
   
	    int type = checkForExactSoapResponse(elemList, soapResp, "<thread/>");
	   
	    if (soapResp == null || soapResp.trim().length() == 0) {
		printOut("Error " + entity + " : cannot get soap response from invokeOperation()");
		return;
	    } else if (soapResp.indexOf("faultcode") >= 0 || soapResp.indexOf("faultstring") >= 0) {
		errMsg = getFaultMessage (soapResp);
		printOut ("Error " + entity + " : " + errMsg);
		return;
	    } else if (type == 1) {
		/** Parse the xml and store as list */
		ArrayList parsedList = parseXML (elemList, soapResp, delimiter);

		if (parsedList.size() == 0) {
		    printOut("Error " + entity + " : in parsedList " + parsedList);
		    return;
		}
	      
		for (int i=0; i<parsedList.size(); i++) {
		    ArrayList list = new ArrayList();

		    StringTokenizer tokenizeTokens1 = new StringTokenizer(parsedList.get(i).toString(), delimiter);

		    // StringTokenizer merges consecutive delimiters, so an empty field drops the count
		    // below five; any such row ends the whole pass, keeping the rows already added and
		    // skipping the rest.
		    if (tokenizeTokens1.countTokens() != 5) {
			logToErrorFile("ERROR : " + entity, "No of tokens are lessthan elements required at : ", parsedList.get(i).toString());
			printOut("ERROR : " + entity +" No of tokens are lessthan elements required at : "+parsedList.get(i).toString());
			return ;
		    }

		    /** The name is used as the key */
		    name = tokenizeTokens1.nextToken().trim();

		    /** id is only skipped */
		    id = tokenizeTokens1.nextToken().trim();

		    requests = tokenizeTokens1.nextToken().trim();
		    status = tokenizeTokens1.nextToken().trim();
		    /**
		      since the requestType may be in mixed case sometimes
		      converting it to lowerCase to ease the implementation
		    */
		    reqtype = tokenizeTokens1.nextToken().toLowerCase().trim();

		    if (status == null) status = "Not Available";
		    if (status.equals("-") || status.length() == 0) status = "Not Available";
		    // A missing or "-" count becomes 0, which also lets the status rule below recognise an
		    // unused thread.
		    if (requests == null || requests.equals("-") || requests.length() == 0) requests = "0";

		    // A non-numeric count throws NumberFormatException, which the catch at the end
		    // handles, ending the pass.
		    double nowCnt = Double.parseDouble(requests);

		    double prevCnt = 0;
		    double con = 0;

		    if (reqtMap != null) {
			// On the first sighting of a name, con stays 0, so that thread's first rate is 0.0; a
			// counter that went down, as after a reset, gives the -5 marker.
			if ( reqtMap.containsKey(name) ) {
			    Double prev = (Double)reqtMap.get(name);
				
			    if (prev != null) prevCnt = prev.doubleValue();
			    if (prev == null) prevCnt = 0;
				
		    	 con = nowCnt - prevCnt;

		    	 if (con < 0) con = -5;
		    	}//end of if ( reqtMap.containsKey(name) )
		    }//end of if(reqtMap != null)
	
		    // The value is stored after the comparison so the next call compares against it; if
		    // two rows share a name, the second one is compared with the first in the same pass.
		    reqtMap.put(name, new Double(nowCnt));
	
		    if (measurePeriod == 0) measurePeriod = 300000l;
		    // The -5 marker is not divided. Example: previous count 100, current count 400, with
		    // the default period of 300000 ms, gives 300 / 300.0 = 1.0 requests per second.
		    if (con != -5) con = (con)/(measurePeriod/(1000.0));

		    if (Double.isNaN(con)) con = 0.0;

		    /**
		     Always use the new request type.
		    */
		    int reqTypeFlag = -5;
		    // The checks run in sequence and a later match overwrites an earlier one, so a type
		    // containing both "connect" and "time" ends as 9, and one containing "shut" ends as 14
		    // unless a "wait" rule matches after it. A type that matches nothing stays -5 and is
		    // logged.
		    if (reqtype.equalsIgnoreCase("nop")) {
			reqTypeFlag = 0;
		    } else {
			//the order of the if statements are important
			if (reqtype.indexOf("admin") >= 0) reqTypeFlag = 1;

			if (reqtype.indexOf("read") >= 0) {
			   if (reqtype.indexOf("req") >= 0) reqTypeFlag = 2;
			   if (reqtype.indexOf("res") >= 0) reqTypeFlag = 3;
			}

			if (reqtype.indexOf("write") >= 0) {
			   if (reqtype.indexOf("req") >= 0) reqTypeFlag = 4;
			   if (reqtype.indexOf("res") >= 0) reqTypeFlag = 5;
			}

		   	if (reqtype.indexOf("connect") >= 0) {
			   if (reqtype.indexOf("open") >= 0) reqTypeFlag = 6;
			   if (reqtype.indexOf("close") >= 0) reqTypeFlag = 7;
			   if (reqtype.indexOf("accept") >= 0) reqTypeFlag = 8;
			}

			if (reqtype.indexOf("time") >= 0) reqTypeFlag = 9;
			if (reqtype.indexOf("shut") >= 0) reqTypeFlag = 14;

			if (reqtype.indexOf("wait") >= 0) {
			   if (reqtype.indexOf("data") >= 0) reqTypeFlag = 10;
			 
			   // With "wait" and "resp" present, "serv" gives 11, "clnt" gives 12 and anything
			   // else gives 13, overriding the "data" code 10.
			   if (reqtype.indexOf("resp") >= 0) {
			   	if (reqtype.indexOf("serv") >= 0) reqTypeFlag = 11;
			   	else if (reqtype.indexOf("clnt") >= 0) reqTypeFlag = 12;
			   	else reqTypeFlag = 13;
			   }
			}
 
			if (reqTypeFlag == -5) printOut("DEBUG : " + 
				"New request type in SapWasIcmTest = " + reqtype);
		    }// end of else

		    int statusFlag = -5;
		    if (status.equalsIgnoreCase("running")) {
			statusFlag = 0;
		    } else if (status.equalsIgnoreCase("idle")) {
			statusFlag = 1;
		    } else if (status.equals("Not Available") && requests.equals("0")) {
			statusFlag = 2;
                    } else {
                        printOut("DEBUG : New status in SapWasIcmTest = "+status);
                    }

		  

		    // The measure values for each thread name are always in this order: status code,
		    // request-type code, rate.
		    list.add(new Double(statusFlag));
		    list.add(new Double(reqTypeFlag));
		    list.add(new Double(con));

		    if (addMeasures) {
			addNewMeasure(name, list);
		    }
		}//end of for (integer i=0; i<parsedList.size(); i++)

	    } else if (type == 0) {
		printOut("No output for: " + entity);
		return;
	    } else if (type == -1) {
		printOut("Specified tags are not available in SoapResponse : " 
			+ entity + " : Elements List = "+elemList+"and SoapResponse = "+soapResp);
		return;
	    } else {
		printOut("Unknown Error occured. Please debug.");
		return;
	    }
	    
	} catch (Exception e) {
	    printOut("ERROR : " + entity +" Exception in computeMeasures :: "+e);
	    logToErrorFile("ERROR : ", entity, "Exception in computeMeasures :: " + e);
	}
    }

    /**
     * Runs one pass that prints its results without adding any measures.
     */
    public static void main(String [] args) {
	SapWasIcmTest sct = new SapWasIcmTest (args);
        sct.decryptPassword();
	sct.debugComputeMeasures(false);
    }
}
