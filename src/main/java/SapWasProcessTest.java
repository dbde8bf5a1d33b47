/*
 * Polls the server once per call for its J2EE process list and turns each process into four
 * measures keyed by process name: a state index, an elapsed-time trend flag, a CPU percentage and
 * the error count added since the last call. The SOAP reply is checked for faults, parsed into one
 * delimited string per process, and split into the fourteen fields named in the static list. The
 * three per-name tables keep the last elapsed time, CPU time and error count, so every figure
 * except the state index depends on the previous call on the same instance.
 */
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 * SapWasProcessTest.java gets the data of the current Processes.
 *
 */
public class SapWasProcessTest extends SapControlBase
{
	/**
	 * Field names in the order the parser reads them; the token reads below assume exactly this
	 * order.
	 */
	private static ArrayList elemList = new ArrayList();
	private static String operation = "J2EEGetProcessList";
		
	
	static {
			elemList.add("telnetPort");
			elemList.add("name");
			elemList.add("pid");
			elemList.add("type");
			elemList.add("restart");
			elemList.add("exitCode");
			elemList.add("state");
			elemList.add("statetext");
			elemList.add("startTime");
			elemList.add("elapsedTime");	
			elemList.add("restartCount");
			elemList.add("errorCount");
			elemList.add("cpu");
			elemList.add("debug");
	}
	
	/**
	 * All three tables live on the instance and are keyed by process name, so a process only gets
	 * deltas from its second poll onward.
	 */
	Hashtable prevElapsedTimesHash = new Hashtable(); // stores elapsedTimes
	Hashtable prevCpuHash = new Hashtable();
	Hashtable prevErrorsHash = new Hashtable();

	public SapWasProcessTest(String[] args)
	{
		super(args);
	}			
	
	public void computeMeasures (Hashtable params)
	{
		debugComputeMeasures(true);
	}
	
	public void debugComputeMeasures(boolean addMeasures)
	{
		String soapRequest = null;
		ArrayList values = new ArrayList();		
		ArrayList parsedList = null;
		StringTokenizer st = null;
		String strLine = "";
		String name = "";
		String pid = "";
		String type = "";
		String restart = "";
		String exitCode = "";
		String state = "";
		String statetext = "";
		String startTime = "";
		String elapsedTime = "";
		String restartCount = "";
		String errorCount = "";
		String cpu = "";
		String debug = "";
		String telnetPort = "";
		int pos = 0;
		String soapResponse = "0";
		double currentElapsedTime = 0;
		double prevElapsedTime = 0;
		double currentCpuTime = 0; 		
		double prevCpuTime = 0;
		double elapsedTimeSeconds = 0;
		double prevCpuTimeSeconds = 0;
		double measureSeconds = 0;
		double cpuMs = 0;
		double cpuPercent = 0;
		double errors = 0;		
		double errorCountVal = 0;	
		double prevErrors = 0;		
		double state_val = 0;	
		double measuredElapsedTimeTicks = 0;
		
		Double dblObj = null;		
		Double prevErrorsObj = null;
		
		freeTest();								
		
		try
		{			
			/*-- we invoke operation J2EEGetProcessList
			 -- verify for error
			 -- parse out the required stuff using parseXML();
			 -- extract name, statetext, elapsedTime, errorCount and cpu
			    for each process
		*/
		
			soapRequest = getSoapRequest(operation);			
			soapResponse = invokeOperation (soapRequest, operation, wsdlUrl, os_user, os_pass);					
							
			if ( (soapResponse != null) && (soapResponse.trim().length() != 0) )	
			{
				
				// Any reply that mentions a SOAP fault element is reported and ends the run with
				// no measures added.
				if  ( (soapResponse.indexOf("faultcode") >= 0) || (soapResponse.indexOf("faultstring") >= 0) )
				{
					errMsg = getFaultMessage (soapResponse);
					printOut ("Error " + entity + " : " + errMsg);
					return;				
				}													
								
				// A reply with no "name" text at all cannot hold a process entry, so it is treated
				// as an error.
				if (soapResponse.indexOf("name") < 0)
				{
					printOut ("Error at SoapRespone"+entity+" : "+soapResponse);					
					return;
				}								
			}	
			else
			{
					printOut ("Error " + entity + " : cannot get soap response from invokeOperation()");
					return;
			}
							
			parsedList = parseXML (elemList, soapResponse, delimiter);
			if (parsedList.size() == 0)
			{	
				printOut("Error "+entity+" : in parsedList "+parsedList);
				return;
			}						
			
			for (int j=0; j < parsedList.size(); j++)
			{
										
				values = new ArrayList();			
				st = new StringTokenizer (parsedList.get(j).toString(), delimiter);
				
				// StringTokenizer skips empty fields, so a process with a blank value yields fewer
				// than fourteen tokens; the return then drops this process and every one after it,
				// not just this one.
				if (st.countTokens () != elemList.size ())
				{
					logToErrorFile("Error : "+entity, "No of tokens are lessthan elements required at : ", parsedList.get(j).toString());
					printOut ("Error : " + entity + " No of tokens are lessthan elements required at : " + parsedList.get(j).toString());
					return;
				}
				
				telnetPort = st.nextToken();
				name = st.nextToken();
				pid = st.nextToken();
				type = st.nextToken();
				restart = st.nextToken();
				exitCode = st.nextToken();
				state = st.nextToken();
				statetext = st.nextToken();
				startTime = st.nextToken();
				elapsedTime = st.nextToken();
				restartCount = st.nextToken();
				errorCount = st.nextToken();
				cpu = st.nextToken();
				debug = st.nextToken();
								
				if ( (name == null) || (name.trim().length() == 0) )
				{
					printOut ("ERROR : Info name is not available. "+parsedList.get(j));                                
					return;
				}
				
				// A blank state text becomes "Not Available", which matches no known state below
				// and so is logged with index -5.
				if (statetext == null || (statetext.trim().length()) == 0)
					statetext = "Not Available";
					
				// set the indexes for the state values
				if (statetext.equalsIgnoreCase("Disabled"))
					state_val = 8;
				else if (statetext.equalsIgnoreCase("Initial"))
					state_val = 1;
				else if (statetext.equalsIgnoreCase("Waiting to start"))
					state_val = 2;
				else if (statetext.equalsIgnoreCase("Starting framework"))
					state_val = 3;
				else if (statetext.equalsIgnoreCase("Starting apps"))
					state_val = 4;
				else if (statetext.equalsIgnoreCase("Running"))
					state_val = 5;
				else if (statetext.equalsIgnoreCase("Stopping"))
					state_val = 6;
				else if (statetext.equalsIgnoreCase("Stopped"))
					state_val = 7;
				else
				{
					state_val = -5;
					logToErrorFile("ERROR ", entity, "Status is out of Specificed status : " + statetext);
				}				
				if ( (elapsedTime == null) || (elapsedTime.trim().length() == 0) )
				{
					if (elapsedTime==null || elapsedTime.trim().length ()==0)
						elapsedTime = "0:00:00";
				}
				
				// The seconds value is compared only with the value stored from the previous poll.
				currentElapsedTime = getSecondsFromElapsedTime(elapsedTime);												
			
					if (prevElapsedTimesHash.get(name) != null)
						prevElapsedTime = Double.parseDouble (prevElapsedTimesHash.get(name).toString());
					else
						prevElapsedTime = 0;					
				
				// put prev-value here
				String prevData = "-5";
				
				// The result is -5 when there is no earlier value (or it was zero), 1 when elapsed
				// time grew, and 2 when it stayed equal or went down. For example, 3600 earlier
				// and 3900 now gives 1, while 3600 earlier and 120 now gives 2.
				if (prevElapsedTime == 0) // first time
					prevData = "-5";
				else if (prevElapsedTime < currentElapsedTime)
					prevData = "1";
				else
					prevData = "2";
				
				prevElapsedTimesHash.put(name, new Double(currentElapsedTime));
					
				if (cpu == null || cpu.trim ().length ()==0)
					cpu = "0";
					
				currentCpuTime = convertTimetoSecs(cpu);				
				
				dblObj = (Double) prevCpuHash.get(name);												
				
				if (dblObj != null)
				{
					prevCpuTime = dblObj.doubleValue ();

					// A negative reading, or a CPU counter lower than last time, reports 0 percent
					// and stores 0. The next poll then measures from zero.
					if ( (currentCpuTime < 0) || (prevCpuTime < 0) || (currentCpuTime < prevCpuTime) )
					{					
					 	currentCpuTime = 0;
						cpuPercent = 0;
					}								
					else 
					{
						cpuMs = currentCpuTime - prevCpuTime;	

						// Writing these inherited fields makes the defaults stick for later polls.
						if (numberOfProcessors == 0) // make it 2 by default
							numberOfProcessors = 2;					
						
						if (measurePeriod == 0L)
						{
							measurePeriod = 300L;
						}
									
						// With measurePeriod 300000 ms and 2 processors this is 300 * 2 = 600
						// CPU-seconds, so a CPU delta of 60 seconds gives (60 / 600) * 100 = 10
						// percent.
						measureSeconds = ((double) (measurePeriod / 1000L)) * numberOfProcessors;
						
						if (measureSeconds != 0)
							cpuPercent = (cpuMs / measureSeconds) * 100;
						else
							cpuPercent = 0;
					}
				}
				else
				{
					// first time the process is up
					cpuPercent = 0;
				}
				
				prevCpuHash.put(name, new Double(currentCpuTime));
				
				if (errorCount == null || errorCount.trim ().length () == 0)
					errorCount = "0";
					
				// A non-numeric count throws NumberFormatException. The outer catch then ends the
				// run, so later processes get no measures.
				errorCountVal = Double.parseDouble (errorCount);

				prevErrorsObj = (Double) prevErrorsHash.get(name);								
				
				if ( prevErrorsObj != null)
					prevErrors = prevErrorsObj.doubleValue ();
				else
					prevErrors = 0;

				// When the counter drops below the stored value, the interval reports 0 errors
				// instead of a negative number. The new lower value is still stored as the
				// baseline.
				if ( (prevErrors < 0) || (errorCountVal < prevErrors) )
				{					
					errors = 0;
				}								
				else 
					errors = errorCountVal - prevErrors;

				prevErrorsHash.put(name, new Double(errorCountVal));
		
				if (errors < 0)
				{
					printOut ("Errors count is lessthan 0 : errors="+errors+" prevErrors = "+prevErrorsHash);
					return;
				}
				
				// The measure order is state index, elapsed-time flag, CPU percent, new errors,
				// and each is boxed as a Double.
				values.add(new Double(state_val));
				values.add(new Double(prevData));
				values.add(new Double(cpuPercent));									
				values.add(new Double(errors));
				
				printOut("Adding measure for proc : " + name + " : " + values);
				// When addMeasures is false the values are only printed, which lets main run a dry
				// poll.
				if (addMeasures)
					addNewMeasure (name, values);			
			}			
		}
		catch (Exception e1)
		{
			printOut ("ERROR : " + entity + ": computeMeasures " + e1.toString());
			e1.printStackTrace();
		}
	}
	
	/**
	 * The password is decrypted before the single poll so the SOAP call can authenticate; the
	 * false flag means nothing is recorded.
	 */
	public static void main(String[] args)
	{	
	
		SapWasProcessTest costn = new SapWasProcessTest(args);
		costn.decryptPassword ();				
		costn.debugComputeMeasures(false);
	}		
}
