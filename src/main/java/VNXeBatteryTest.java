/*
 * Runs the storage system's battery listing command, parses its name/value output into one record
 * per battery name, and reports one health measure per name. computeMeasures and
 * debugComputeMeasures both hand off to collectMeasures; the dryRun flag lets a caller parse
 * without reporting. Inside collectMeasures, a record's fields build up in local variables. They
 * are flushed into a local table each time a new name line appears, and once more after the last
 * line. Unless dryRun is set, each record's state value goes to addNewMeasure, and its joined text
 * fields go to vnxEBatteryDDHT when the state is above zero; freeTest starts that table afresh.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeBatteryTest extends VNXeBase{

	/**
	 * One measure per battery, the state value. It sets the base class's measure count and the
	 * length of the default list reported when nothing is parsed.
	 */
	private static final int VNXE_BATTERY_MEASURE_COUNT = 1;
	/**
	 * Detail text keyed by battery name, filled only for batteries whose state value is above
	 * zero. Entries remain across calls to collectMeasures until freeTest replaces the table.
	 */
	public Hashtable vnxEBatteryDDHT = new Hashtable();

	public VNXeBatteryTest(String[] args) {
		super(args);		
		setMeasureCount(VNXE_BATTERY_MEASURE_COUNT);
	}

	/**
	 * Swaps in a new empty table so details from an earlier run are not kept.
	 */
	public void freeTest() {
		vnxEBatteryDDHT = new Hashtable();		
	}

	/**
	 * executes command and computes metric for battery disk
	 * 
	 * @param Hashtable
	 *            metrics contains all the metrics computed for all resources
	 * 
	 */
	public void computeMeasures(Hashtable params) {
		// Normal entry point: parses and reports, with dryRun off.
		debugComputeMeasures(params, false);
	}

	/**
	 * executes command and computes metric for battery disk
	 * 
	 * @param Hashtable
	 *            metrics contains all the metrics computed for all resources
	 * 
	 */
	public void debugComputeMeasures(Hashtable params, boolean dryRun) {
		// Always queries with spaIP from the base class. With dryRun true the output is still
		// parsed and the detail table still filled, but no addNewMeasure call is made.
		collectMeasures(params, spaIP, dryRun);
	}

	 /**
	  * Returns without reporting anything when the command result is missing, has fewer than two
	  * lists, has no lines at all, or contains a known error line. Default values are reported
	  * only when the output was read but no usable name came out of it. An exception outside the
	  * per-battery loop is logged and ends the call.
	  */
	 public void collectMeasures(Hashtable params, String spIP, boolean dryRun)
	  {
	    try
	    {
	      ArrayList outputList = null;
	      String cmd = null;
	      ArrayList measureList = null;
	      // The same -5.0 is what gets reported as the default measure when nothing is parsed.
	      double measureValue = -5.0D;
	      Hashtable outputHT = new Hashtable();
	      String tmpStr = null;
	      String tmpInfo = null;
	      String name = null;
	      String sp = null;
	      String slot = null;
	      String healthDetails = null;
	      String tempHealthState = null;
	      String manufacturer = null;
	      String model = null;
	      ArrayList ddmeasureArrayList = null;

	      // Only versions 1600 and 3200 select a command from the base class tables.
	      if (vnxeVersion.equalsIgnoreCase("1600"))
	        cmd = (String)VNXeBase.VNXE_1600_CMDS.get("battery");
	      else if (vnxeVersion.equalsIgnoreCase("3200")) {
	        cmd = (String)VNXeBase.VNXE_3200_CMDS.get("battery");
	      }if (EgTest.debug) {
	        printOut(cmdPathDebug + " " + cmd);
	      }
	      tmpStr = cmdPath + " " + cmd;

	      // The result is used as a pair: index 0 holds the command's output lines and index 1 its
	      // error lines.
	      outputList = egu.getExecOutputLines(tmpStr, tmp_timeout, tmpStr, "UTF-16");
		  if ((outputList != null) && (!outputList.isEmpty()) && (outputList.size() >= 2))
	      {
			  ArrayList firstList = (ArrayList) outputList.get(0);
			  ArrayList secondList = (ArrayList) outputList.get(1);
		    //verify if any error messages are there in the command output
			  if ((secondList != null) && (!secondList.isEmpty()) && (secondList.size() > 0))
			  {
				// Error lines are logged, but the call does not stop here. If output lines exist
				// they are still parsed; if not, the empty table below leads to the
				// default-measure path.
				printOut(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString(), EgTest.debug);
				putErrorMessageToLogfile(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString());
				printOut("Error in execute commands", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands");
	        }else if((firstList == null) || (firstList.isEmpty()) || (firstList.size() == 0))
	        {
	        	// Reached only when there are no error lines and no output lines; the call ends
	        	// without reporting any measure.
	        	printOut(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString(), EgTest.debug);
	      		putErrorMessageToLogfile(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString());
	      		printOut("Error in execute commands output null", EgTest.debug);
	      		putErrorMessageToLogfile("Error in execute commands output null");
	      		return;
	        }

	        // Field values are reset once before the loop. They then carry from one record to the
	        // next until a matching line overwrites them.
	        if ((firstList != null) && (!firstList.isEmpty()) && (firstList.size() > 0)) {

	          tempHealthState = null;
	          measureValue = -5.0D;
	          tmpInfo =null;
	          measureList =null;
	          name =null;
	          sp =null;
	          slot =null;
	          healthDetails =null;
	      	  manufacturer =null;
	      	  model =null;
	          int size=firstList.size();
			  for (int j = 0; j <size; j++)
	          {
				  String outputTmpLine = null;
				  String tmpOutputLine = null;
				  tmpStr = (String)firstList.get(j);
					  if ((tmpStr != null) && (tmpStr.trim().length() != 0))
				  {
					  // Matching uses the lowercased copy, while stored values come from the
					  // trimmed original, so values keep their case.
					  tmpOutputLine = tmpStr.trim();
					  outputTmpLine = tmpOutputLine.toLowerCase();

					  printOut(new StringBuffer().append("OutputLine-------> :").append(tmpOutputLine).toString(), EgTest.debug);
					  printOut(new StringBuffer().append("OutputTmpLine-------> :").append(outputTmpLine).toString(), EgTest.debug);

					  // below checks the error messages that result due to
					  // wrong commands, connection refusal
					  if(outputTmpLine.startsWith("the system was unable to connect to the storage server"))
					  {
						  // Each of these four error prefixes ends the call at once. Records
						  // already parsed are discarded and nothing is reported, not even the
						  // defaults.
						  printOut(tmpOutputLine);
			      		  putErrorMessageToLogfile(tmpOutputLine);
						  return;
					  }else if(outputTmpLine.startsWith("you do not have access to perform the requested operation"))
					  {
						  printOut(new StringBuffer().append("Error in Connection either user/pass incorrect : ").append(tmpOutputLine).toString());
			      		  putErrorMessageToLogfile(new StringBuffer().append("Error in Connection either user/pass incorrect : ").append(tmpOutputLine).toString());
						  return;
					  }else if(outputTmpLine.startsWith("internal error on server side"))
					  {
						  printOut(new StringBuffer().append("Error Internal error on server side : ").append(tmpOutputLine).toString());
			      		  putErrorMessageToLogfile(new StringBuffer().append("Error Internal error on server side : ").append(tmpOutputLine).toString());
						  return;
					  }else if(outputTmpLine.startsWith("remote server is not available"))
					  {
						  printOut(new StringBuffer().append("Error Remote server is not available : ").append(tmpOutputLine).toString());
			      		  putErrorMessageToLogfile(new StringBuffer().append("Error Remote server is not available : ").append(tmpOutputLine).toString());
						  return;
					  }

					  // The name check runs before the field checks below. That way the previous
					  // battery's record is built from its own fields before this block's lines
					  // overwrite them.
					  if (outputTmpLine.startsWith("name"))
				      {
		                String nextName = getTokens(tmpOutputLine, "=");

		                // a new name line closes the record of the previous name
		                if (name != null && name.trim().length() != 0){
		                		// Example: for lines name A, health state X, name B, health state
		                		// Y, reaching name B stores A with checkState(X) here. B is stored
		                		// after the loop with checkState(Y).
		                		double lineState = checkState(tempHealthState);
		                		// Detail text is sp, slot, health details, manufacturer and model,
		                		// joined by fieldSep in that fixed order. A field never seen is
		                		// appended as the text null.
		                		tmpInfo = new StringBuffer().append(sp).append(VNXeBase.fieldSep).append(slot).append(VNXeBase.fieldSep)
		                		.append(healthDetails).append(VNXeBase.fieldSep).append(manufacturer).append(VNXeBase.fieldSep).append(model).toString();
		                		
		                		measureList = new ArrayList();
		                		measureList.add(new Double(lineState));
		                		measureList.add(new String(tmpInfo));
		                		
		                		// A name token of -5 is not stored, and a repeated name replaces
		                		// the earlier record in the table.
		                		if((name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("-5"))) 
		                		{
		                			outputHT.put(name, measureList);
		                		}

		                		name = nextName;
		                }else{
		                		name = nextName;
		                }
			           
				      }

		            // Matched anywhere in the line, unlike the other fields, which must start the
		            // line. The raw text is kept and converted by checkState only when the record
		            // is flushed.
		            if (outputTmpLine.indexOf("health state") > -1) {
			               tempHealthState = getTokens(tmpOutputLine, "=");
			          }
	                if (outputTmpLine.startsWith("sp"))
	                {
	                	sp=getTokens(tmpOutputLine, "=");
	              	   // A -5 token is shown as '-' in the detail text; the same mapping is
	              	   // applied to each field below.
	              	   if(sp.equalsIgnoreCase("-5")) sp="-";  	 
	                }
	              
	                if (outputTmpLine.startsWith("slot"))
	                {
	                	slot=getTokens(tmpOutputLine, "=");
	                	  if(slot.equalsIgnoreCase("-5")) slot="-";
	                }
	                if (outputTmpLine.startsWith("health details"))
	                {
	                	healthDetails=getTokens(tmpOutputLine, "=");
	              	   if(healthDetails.equalsIgnoreCase("-5")) healthDetails="-";
	                }
	                if (outputTmpLine.startsWith("manufacturer")) 
	                {
	                	manufacturer=getTokens(tmpOutputLine, "=");
	              	   if(manufacturer.equalsIgnoreCase("-5")) manufacturer="-";
	                	
	                }
	                if (outputTmpLine.startsWith("model")) {
	                		                	
	                	model=getTokens(tmpOutputLine, "=");
	              	   if(model.equalsIgnoreCase("-5")) model="-";
	                }
	              
			  }
		}
			  		      
			  // Flushes the last record, which no following name line closes. If there was no name
			  // line at all, the record is built but dropped by the check below.
			  double lineState=checkState(tempHealthState);
		        
			  tmpInfo = new StringBuffer().append(sp).append(VNXeBase.fieldSep).append(slot).append(VNXeBase.fieldSep)
			  .append(healthDetails).append(VNXeBase.fieldSep).append(manufacturer).append(VNXeBase.fieldSep).append(model).toString();
			
			  measureList = new ArrayList();
			  measureList.add(new Double(lineState));
			  measureList.add(new String(tmpInfo));
			
			  
			  if((name != null && name.trim().length() > 0) && !name.equalsIgnoreCase("-5")) {
          		outputHT.put(name, measureList);
              }
	        	
	      }//firstList block ends 
	      
	      printOut(new StringBuffer().append("VNXe Battery hashtable before adding measure : ").append(outputHT).toString(), EgTest.debug);
	      
	      if ((outputHT != null) && (!outputHT.isEmpty()) && (outputHT.size() > 0))
	      {
	    	  Enumeration Names_Enum = outputHT.keys();

	            while ((Names_Enum != null) && (Names_Enum.hasMoreElements())) {
	              try {
	                String diskName = (String)Names_Enum.nextElement();
	                measureList = null;
	                ArrayList diskList=(ArrayList)outputHT.get(diskName);
	                // Each entry is split into a one-item measure list holding the state and a
	                // one-item detail list holding the text.
	                ArrayList measureArrayList = new ArrayList();
	                ddmeasureArrayList = new ArrayList();
	                measureArrayList.add(diskList.get(0));
	                ddmeasureArrayList.add(diskList.get(1));
	              
	               	printOut(new StringBuffer().append("Info   ").append(diskName).append("measureArrayList   ").append(measureArrayList).toString(), EgTest.debug);
	    			printOut(new StringBuffer().append("ddInfo ").append(diskName).append("ddmeasureArrayList ").append(ddmeasureArrayList).toString(), EgTest.debug);
	                
	                measureValue = ((Double)measureArrayList.get(0)).doubleValue();
					// if measure is Found, then gather info for DetailedData
				    if (measureValue > 0.0D) {
						// Only a state above zero earns detail data; the measure itself is
						// reported either way unless dryRun is set.
						vnxEBatteryDDHT.put(diskName, ddmeasureArrayList);
					}
	             	if (!dryRun) {
						addNewMeasure(diskName, measureArrayList);
					}
	           
	              }
	              catch (Exception e)
	              {
	                // An exception for one battery ends the whole call, so batteries not yet
	                // reached in the enumeration are not reported.
	                printOut(new StringBuffer().append("Error in adding measure ").append(e).toString());
					putErrorMessageToLogfile(new StringBuffer().append("Error in adding measure ").append(e).toString());
					e.printStackTrace();
	                return;
	              }
	            }
	      }
	      else  {
	            //Adding default values to measureList
	            measureList = new ArrayList();
	            // No battery was parsed, so one -5.0 value per measure is reported without a name,
	            // and the case is logged as an error.
	            for (int i = 0; i < VNXE_BATTERY_MEASURE_COUNT; i++) {
	              measureList.add(new Double(-5.0D));
	            }

	            if (!dryRun) {
					addNewMeasure(measureList);
				}
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
	      	}

	     }else{
	        // Reached when the command gave no result or fewer than two lists.
	        printOut(new StringBuffer().append("Error  outarraylist value is null").toString());
			putErrorMessageToLogfile(new StringBuffer().append("Error  outarraylist value is null").toString());
			return;
		 }
		
	    }
	    catch (Exception ex) {
	      // Covers failures outside the per-battery loop, such as a null version string or a list
	      // element of an unexpected type; nothing further is reported.
	      printOut(new StringBuffer().append("Error in adding measure").toString());
	  	  putErrorMessageToLogfile("Error in adding measure");
	  	  ex.printStackTrace();
	  	  return;
	    }
	  }
	
	/*
	 * main method is used during local testing of the agent
	 */
	public static void main(String[] args) {
		// Local run: builds the test from command-line args and reports with an empty params
		// table.
		Hashtable params = new Hashtable();
		VNXeBatteryTest vnxEBatteryVal = new VNXeBatteryTest(args);
		vnxEBatteryVal.computeMeasures(params);
	}
}
