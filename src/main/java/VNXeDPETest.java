/*
 * Runs the storage system's DPE listing command, parses its name/value output into one record per
 * name, and reports one health measure per name. computeMeasures and debugComputeMeasures both
 * hand off to collectMeasures with spaIP, and dryRun skips reporting. Unlike the battery test, the
 * health state is converted by checkState as soon as its line is read. Whatever value is current
 * is used when a record is flushed, either at the next name line or after the last line. Unless
 * dryRun is set, each record's state goes to addNewMeasure, and its joined text fields go to
 * vnxEDPEDDHT when the state is above zero; freeTest starts that table afresh.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeDPETest extends VNXeBase {

	/**
	 * One measure per name. The reporting loop copies this many leading entries of each record
	 * into the measure list, so records must keep the state value first and the detail text at
	 * index 1.
	 */
	private static final int VNXE_DPET_MEASURE_COUNT = 1;

	/**
	 * Detail text keyed by name, filled only when the state value is above zero; it keeps entries
	 * across runs until freeTest replaces it.
	 */
	public Hashtable vnxEDPEDDHT = new Hashtable();

	public VNXeDPETest(String[] args) {
		super(args);
		setMeasureCount(VNXE_DPET_MEASURE_COUNT);
	}

	/**
	 * Swaps in a new empty table so details from an earlier run are not kept.
	 */
	public void freeTest() {
		vnxEDPEDDHT = new Hashtable();
	}

	/**
	 * executes command and computes metric for dpe disk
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
	 * executes command and computes metric for dpe disk
	 * 
	 * @param Hashtable
	 *            metrics contains all the metrics computed for all resources
	 * 
	 */
	public void debugComputeMeasures(Hashtable params,
			boolean dryRun) {
		// With dryRun true the output is still parsed and the detail table filled, but no
		// addNewMeasure call is made.
		collectMeasures(params, spaIP, dryRun);
	}

	 /**
	  * Returns without reporting anything on a missing or short command result, empty output, or a
	  * known error line. Defaults are reported only when output was read but no usable name came
	  * out of it.
	  */
	 public void collectMeasures(Hashtable params, String spIP, boolean dryRun)
	  {
	    try
	    {
	      ArrayList outputList = null;
	      String cmd = null;
	      String nickName = null;
	      ArrayList measureList = null;
	      // Holds the converted state of the current record. It is reset once before parsing and
	      // afterwards changed only by health state lines.
	      double measureValue = -5.0D;
	      Hashtable outputHT = new Hashtable();
	      String tmpStr = null;
	      String name = null;
	      String tmpInfo = null;
	      String healthDetails = null;
	      String manufacturer = null;
	      String model = null;
	      String powerPresent = null;
	      String powerRolling = null;
	      String temperature = null;
	      ArrayList ddmeasureArrayList = null;

	      // Only versions 1600 and 3200 select a command from the base class tables.
	      if (vnxeVersion.equalsIgnoreCase("1600"))
	        cmd = (String)VNXeBase.VNXE_1600_CMDS.get("dpe");
	      else if (vnxeVersion.equalsIgnoreCase("3200")) {
	        cmd = (String)VNXeBase.VNXE_3200_CMDS.get("dpe");
	      }
	      tmpStr = cmdPath + " " + cmd;
	      if (EgTest.debug) {
	        printOut(cmdPathDebug + " " + cmd);
	      }

	      outputHT = new Hashtable();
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
				  // Error lines are logged but do not stop the call. Any output lines are still
				  // parsed, and with none the empty table leads to the default-measure path.
				  printOut(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString(), EgTest.debug);
				  putErrorMessageToLogfile(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString());
				  printOut("Error in execute commands", EgTest.debug);
				  putErrorMessageToLogfile("Error in execute commands");
	        }else if((firstList == null) || (firstList.isEmpty()) || (firstList.size() == 0))
	        {
	        	// Reached only when there are no error lines and no output lines; the call ends
	        	// without reporting.
	        	printOut(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString(), EgTest.debug);
	      		putErrorMessageToLogfile(new StringBuffer().append("[Error] OutputArrayList error line ").append(secondList).append(" OutputArrayList lines ").append(firstList).toString());
	      		printOut("Error in execute commands output null", EgTest.debug);
	      		putErrorMessageToLogfile("Error in execute commands output null");
	      		return;
	        }
	        
	        // Field values are reset once before the loop and carry from record to record until a
	        // matching line overwrites them.
	        if ((firstList != null) && (!firstList.isEmpty()) && (firstList.size() > 0)) {
	          measureValue = -5.0D;
	          tmpInfo = null;
	          tmpStr = null;
	          measureList = null;
	          name=null;
	          healthDetails=null;
		      manufacturer=null;
		      model=null;
		      powerPresent=null;
		      powerRolling=null;
		      
	          int size=firstList.size();

			  for (int j = 0; j <size; j++)
	          {
				  String outputTmpLine = null;
				  String tmpOutputLine = null;
				  tmpStr = (String)firstList.get(j);
				  if ((tmpStr != null) && (tmpStr.trim().length() != 0))
				  {
					  tmpOutputLine = tmpStr.trim();
					  // Matching uses the lowercased copy, while stored values come from the
					  // trimmed original.
					  outputTmpLine = tmpOutputLine.toLowerCase();

					  printOut(new StringBuffer().append("OutputLine-------> :").append(tmpOutputLine).toString(), EgTest.debug);
					  printOut(new StringBuffer().append("OutputTmpLine-------> :").append(outputTmpLine).toString(), EgTest.debug);
	
					  // below checks the error messages that result due to
					  // wrong commands, connection refusal
					  if(outputTmpLine.startsWith("the system was unable to connect to the storage server"))
					  {
						  // Each of these four error prefixes ends the call at once, discarding
						  // parsed records and reporting nothing, not even defaults.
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
	
					  // The name check runs before the field checks below, so the previous record
					  // is built before this block's lines overwrite the shared fields.
					  if (outputTmpLine.startsWith("name"))
				      { 
		            String nextName = getTokens(tmpOutputLine, "=");
		               
		                // a new name line closes the record of the previous name
		                if (name != null && name.trim().length() != 0){
		                		// Detail text is health details, manufacturer, model, present
		                		// power and rolling average power, joined by fieldSep in that
		                		// order. A field never seen appears as the text null.
		                		tmpInfo = new StringBuffer().append(healthDetails).append(VNXeBase.fieldSep).append(manufacturer).append(VNXeBase.fieldSep)
		                		.append(model).append(VNXeBase.fieldSep).append(powerPresent).append(VNXeBase.fieldSep).append(powerRolling).toString();
		                		
		                		
		                		// Example: for lines name A, health state X, name B, the name B
		                		// line stores A with checkState(X), which measureValue already
		                		// holds.
		                		measureList = new ArrayList();
		                		measureList.add(new Double(measureValue));
		                		measureList.add(tmpInfo);
		                		
		                		// A -5 name is not stored, and a repeated name replaces the
		                		// earlier record.
		                		if((name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("-5")))
		                		{
		                			outputHT.put(name, measureList);
		                		}
		                		name = nextName;
		                		
		                }else{
		                		name = nextName;
		                }
	                	               
			      }
		            // Matched anywhere in the line and converted right away. A record with no
		            // health state line of its own is stored with the value left from the record
		            // before it.
		            if (outputTmpLine.indexOf("health state") > -1) {
		              tmpStr = getTokens(tmpOutputLine, "=");
		              measureValue = checkState(tmpStr);
		            }
	                if (outputTmpLine.startsWith("health details"))
	                {
	                	healthDetails=getTokens(tmpOutputLine, "=");
	              	   // A -5 token is shown as '-' in the detail text; the same mapping is
	              	   // applied to each field below.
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
	                if (outputTmpLine.startsWith("power (present)")) {
	                	
	                	powerPresent=getTokens(tmpOutputLine, "=");
	                	if(powerPresent.equalsIgnoreCase("-5")) powerPresent="-";
	                }
	                if (outputTmpLine.startsWith("power (rolling average)")) {
	                		                	
	                	powerRolling=getTokens(tmpOutputLine, "=");
	                	if(powerRolling.equalsIgnoreCase("-5")) powerRolling="-";
	                }
	                if (outputTmpLine.startsWith("temperature")) {
	                	temperature=getTokens(tmpOutputLine, "=");
	                	if(temperature.equalsIgnoreCase("-5")) temperature="-";
	                }
	              
	          
		 }
		}
		        
			    // Flushes the last record, which no following name line closes. Without any name
			    // line the record is dropped by the check below.
			    tmpInfo = new StringBuffer().append(healthDetails).append(VNXeBase.fieldSep).append(manufacturer).append(VNXeBase.fieldSep)
		    .append(model).append(VNXeBase.fieldSep).append(powerPresent).append(VNXeBase.fieldSep).append(powerRolling).toString();
			    
			    measureList = new ArrayList();
				measureList.add(new Double(measureValue));
				measureList.add(tmpInfo);
				
				if((name != null && name.trim().length() > 0) && !name.equalsIgnoreCase("-5")) {
  					outputHT.put(name, measureList);
				}

	      }//firstList block ends
	      
	      printOut(new StringBuffer().append("DPE hashtable before adding measure : ").append(outputHT).toString(), EgTest.debug);
	      
			//if List is empty then add default value to measurelist
			if ((outputHT != null) && (!outputHT.isEmpty())
					&& (outputHT.size() > 0)) {
				Enumeration names_Enum = outputHT.keys();
				while ((names_Enum != null) && (names_Enum.hasMoreElements())) {
					
					// An exception here is not caught inside the loop. The outer handler ends the
					// call, so names not yet reached in the enumeration are not reported.
					nickName = (String) names_Enum.nextElement();
					measureList = null;
					ArrayList diskList=(ArrayList)outputHT.get(nickName);
					measureList = new ArrayList();
					ddmeasureArrayList = new ArrayList();
					// Copies the first VNXE_DPET_MEASURE_COUNT record entries. With the count at 1
					// that is only the state Double, while index 1, the detail text, goes to the
					// detail list.
					for (int i = 0; i < VNXE_DPET_MEASURE_COUNT; i++) {
						measureList.add(diskList.get(i));
						}
						ddmeasureArrayList.add(diskList.get(1));

						measureValue = ((Double) measureList.get(0)).doubleValue();
						
						// Only a state above zero earns detail data; the measure is reported
						// either way unless dryRun is set.
						if (measureValue > 0.0) {
							vnxEDPEDDHT.put(nickName, ddmeasureArrayList);
						}
						printOut(new StringBuffer().append("Info   ").append(nickName).append("measureArrayList   ").append(measureList).toString(), EgTest.debug);
		        		printOut(new StringBuffer().append("ddInfo ").append(nickName).append("ddmeasureArrayList ").append(ddmeasureArrayList).toString(), EgTest.debug);
					
						if (!dryRun) {
						addNewMeasure(nickName, measureList);
					}
					
				} //while ends

			} else{
				// Empty List added for all measures
				measureList = new ArrayList();
				// No name was parsed, so one -5.0 value per measure is reported without a name,
				// and the case is logged.
				for (int i = 0; i < VNXE_DPET_MEASURE_COUNT; i++) {
					measureList.add(new Double(-5.0D));
				}

				if (!dryRun) {
					addNewMeasure(measureList);
				}
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
			}

		} else {
				// Reached when the command gave no result or fewer than two lists.
				printOut(new StringBuffer().append("Error  outarraylist value is null").toString());
				putErrorMessageToLogfile(new StringBuffer().append("Error  outarraylist value is null").toString());
				return;
			}
		} catch (Exception ex) {
			// Covers any failure in the method, including one during reporting; nothing further is
			// reported.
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
		VNXeDPETest vnxEDPEVal = new VNXeDPETest(args);
		vnxEDPEVal.computeMeasures(params);
	}
}
