/*
 * Collects per-disk performance measures from a storage box by running CLI commands through
 * egu.getExecOutputLines and parsing their text output. collectMeasures first runs a disk listing
 * to build a table keyed "SPA/<id>" and "SPB/<id>", each holding the disk name and then, in a
 * fixed order, a max and an avg value for each of seven stats commands run over a window from
 * timeConvertion. Each disk's values are then scaled, rounded and passed to addNewMeasure, and
 * per-interval rows from getDDHT go into the seven public detail tables keyed by disk name.
 * freeTest replaces those tables between cycles; debugComputeMeasures with dryRun true parses and
 * logs but skips addNewMeasure, and -5.0 marks a value that could not be read.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeDiskTest extends VNXeBase {

	  // The count for the measures for this test
  private static final int VNXE_DISK_MEASURE_COUNT=14;
  /**
   * Per-interval detail for the data-read measure, keyed by the disk name as "SPA/<name>" or
   * "SPB/<name>". Each value is a list of fieldSep-joined rows of nine fields: time, info and
   * seven value slots, of which only the data-read slot (the sixth field) holds a number and the
   * others are "-".
   */
  public Hashtable vnxeDataReadDDHT = new Hashtable();   // Key = info, Value = arraylist
  /**
   * Same row layout as the data-read table; the data-write value sits in the seventh field.
   */
  public Hashtable vnxeDataWriteDDHT = new Hashtable();   // Key = info, Value = arraylist
  /**
   * Same row layout; the read IOPS value sits in the third field, the first value slot.
   */
  public Hashtable vnxeReadIOPSDDHT = new Hashtable(); // Key = info, Value = arraylist
  /**
   * Same row layout; the write IOPS value sits in the fourth field.
   */
  public Hashtable vnxeWriteIOPSDDHT = new Hashtable();// Key = info, Value = arraylist
  /**
   * Same row layout; the total IOPS value sits in the fifth field.
   */
  public Hashtable vnxeTotalIOPSDDHT = new Hashtable(); // Key = info, Value = arraylist
  /**
   * Same row layout; the service time value sits in the eighth field.
   */
  public Hashtable vnxeServiceTimeDDHT = new Hashtable();// Key = info, Value = arraylist
  /**
   * Same row layout; the response time value sits in the ninth and last field.
   */
  public Hashtable vnxeResponseTimeDDHT = new Hashtable();// Key = info, Value = arraylist
  

  /**
   *  Create test and set measures count value
   */
  public VNXeDiskTest(String[] args)
  {
    super(args);
    //Set the measure count values to base class
    this.setMeasureCount(VNXE_DISK_MEASURE_COUNT);

}

 /**
 * Reset all the Measures hash tables so that there is no Measure remaining from previous cycle
 *
 */
  public void freeTest()
  {
	  // New tables are created rather than cleared, so any reference to an old table keeps its
	  // rows. collectMeasures only puts rows and never removes them, so without this reset a disk
	  // missing from the current listing would keep its previous detail rows.
	  vnxeDataReadDDHT = new Hashtable();
	  vnxeDataWriteDDHT = new Hashtable();
	  vnxeReadIOPSDDHT = new Hashtable(); 
	  vnxeWriteIOPSDDHT = new Hashtable();
	  vnxeTotalIOPSDDHT = new Hashtable(); 
	  vnxeServiceTimeDDHT = new Hashtable();
	  vnxeResponseTimeDDHT = new Hashtable();
  }

  /**
   *  Call the collectMeasures to get current measures
   */
  public void computeMeasures(Hashtable params)
  {
      // dryRun false means collectMeasures hands its results to addNewMeasure.
      debugComputeMeasures(params, false);
  }

  /**
   *  Just like computeMeasures, but in debug mode the measures are only logged and not added
   */
  public void debugComputeMeasures(Hashtable params, boolean dryRun)
  {
    // Passes the base-class spaIP as the SP address; all connection details used below come from
    // base-class fields such as cmdPath and tmp_timeout.
    collectMeasures(params, spaIP, dryRun);
  }
  
  /**
   * Builds the test from the command-line args and runs a single cycle with empty params; freeTest
   * is not called, which is harmless for one cycle because the tables start empty.
   */
  public static void main(String[] args)
  {
      // Main method for debug use only
      VNXeDiskTest diskTest = new VNXeDiskTest(args);
      diskTest.computeMeasures(new Hashtable());
  }
  
  /**
   *  Connect to box and execute commands to get the disk performance stats.
   *  Values that are not available are reported as -5.0.
   */
  public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {
		
	    // Any exception below ends the whole cycle in the catch at the bottom; measures already
	    // passed to addNewMeasure before the failure stay added.
	    try 
	    {	

	        // Only vnxeVersion "1600" or "3200" selects a diskShow command from the matching
	        // command table.
	        String cmd=null;
	    	// Key = SP/disk id, Value = disk name followed by the max and avg value of each stats command
	    	Hashtable vnxeDiskDpHT= new Hashtable();

	    	// Get diskShow Command to execute
	    	if(vnxeVersion.equalsIgnoreCase("1600"))
	    	{
	    		cmd=(String)VNXE_1600_CMDS.get("diskShow");
	    	}
	    	else if(vnxeVersion.equalsIgnoreCase("3200")){
	    			cmd=(String)VNXE_3200_CMDS.get("diskShow");
	    	}
	    	String completeCmd=cmdPath + " "+cmd;
	    	
	    	// In debug mode the command is printed using cmdPathDebug instead of cmdPath, so the
	    	// logged form of the path can differ from the executed one.
	    	if(EgTest.debug)
	    	{
	    		printOut(cmdPathDebug + " "+cmd); 
	    	}
	    	
	    	// The result is read as a list whose element 0 is the stdout lines and element 1 the
	    	// stderr lines, decoded as UTF-16.
	    	ArrayList OutputArrayList=egu.getExecOutputLines(completeCmd,tmp_timeout,completeCmd, "UTF-16");
	    	
	    	// With fewer than two elements the streams cannot be separated, so the cycle ends with
	    	// no measure added at all.
	    	if(OutputArrayList==null || OutputArrayList.isEmpty() || OutputArrayList.size() < 2)
	    	{
	    		printOut("Error  outarraylist value is null");
	    		putErrorMessageToLogfile("Error  outarraylist value is null");
	    		return;
	    	}

	    	// Store input/Output Stream and error Stream To ArrayList
    		ArrayList OutputStreamArrayList= (ArrayList)OutputArrayList.get(0);
    		ArrayList ErrorStreamArrayList= (ArrayList)OutputArrayList.get(1);
    		
    		// Stderr output is logged but does not stop parsing; stdout is still read below. If
    		// stdout is also empty, nothing is parsed, the disk table stays empty and the default
    		// -5.0 measure is added further down.
    		if (ErrorStreamArrayList != null && 
    				!ErrorStreamArrayList.isEmpty() && 
    				ErrorStreamArrayList.size()>0)
    		{
    			printOut("[Error] OutputArrayList error line "
    					+ErrorStreamArrayList +" OutputArrayList lines "+OutputStreamArrayList,EgTest.debug);
    			
    			putErrorMessageToLogfile("[Error] OutputArrayList error line "
    					+ErrorStreamArrayList+" OutputArrayList lines "+OutputStreamArrayList);
    			
    			printOut("Error in execute commands",EgTest.debug);
    			putErrorMessageToLogfile("Error in execute commands");
    		}
    		else if (OutputStreamArrayList == null || 
            		OutputStreamArrayList.isEmpty() || 
            		OutputStreamArrayList.size()==0)
            {
            	printOut("[Error] OutputArrayList error line "
            			+ErrorStreamArrayList +" OutputArrayList lines "+OutputStreamArrayList,EgTest.debug);
            	
            	putErrorMessageToLogfile("[Error] OutputArrayList error line "
            			+ErrorStreamArrayList +" OutputArrayList lines "+OutputStreamArrayList);
            	
                printOut("Error in execute commands output null",EgTest.debug);
            	putErrorMessageToLogfile("Error in execute commands output null");
                return;
            }
    		
    		if(OutputStreamArrayList != null && 
    				!OutputStreamArrayList.isEmpty() && 
    				OutputStreamArrayList.size() >0)
    		{
    			// Line-by-line state machine: an id line starts a new disk, and later type and
    			// name lines fill in the current disk. A disk is stored only when the next id line
    			// arrives, or after the loop for the last disk.
    			int lineNumber=0;
    			Object OutPutLine=null;
    			int OutputArrayListSize= OutputStreamArrayList.size();
    			String vnxeDiskInfo=null;
    			String vnxeDiskType=null;
    			String vnxeDiskName=null;
    			String OutPutTmpLine=null;
    			
				for(int i=0;i <OutputArrayListSize; i++ )
		    	{
    				lineNumber=i;
    				OutPutLine=(String)OutputStreamArrayList.get(lineNumber);
    				if( OutPutLine != null && 
    						((String)OutPutLine).trim().length()!=0)
    		    	{
    					String tmpOutLine = ((String)OutPutLine).trim();
    					// Prefix and regex checks run on the lower-cased copy, while values are
    					// taken from the original trimmed line so that ids and names keep their
    					// case.
    					OutPutTmpLine=((String)OutPutLine).toLowerCase();
    					OutPutTmpLine=OutPutTmpLine.trim();
    					printOut("OutputLine-------> :"+tmpOutLine,EgTest.debug);
    					printOut("OutputTmpLine-------> :"+OutPutTmpLine,EgTest.debug);
    					// Each of these four error prefixes means the CLI could not serve the
    					// request; the cycle ends at once and no measure, not even a default one,
    					// is added.
    					if(OutPutTmpLine.startsWith("the system was unable to connect to the storage server")) 
    					{
    						printOut(tmpOutLine);
	    					putErrorMessageToLogfile(tmpOutLine);
	    					return ;
	    				}
    					else if(OutPutTmpLine.startsWith("you do not have access to perform the requested operation"))
    					{
    						printOut("Error in Connection either user/pass incorrect : "+tmpOutLine);
    						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+tmpOutLine);
    						
    						return;
    					}
    					else if(OutPutTmpLine.startsWith("internal error on server side"))
    					{
    						printOut("Error Internal error on server side : "+tmpOutLine);
    						putErrorMessageToLogfile("Error Internal error on server side : "+tmpOutLine);
    						
    						return;
    					}
    					else if(OutPutTmpLine.startsWith("remote server is not available"))
    					{
    						printOut("Error Remote server is not available : "+tmpOutLine);
    						putErrorMessageToLogfile("Error Remote server is not available : "+tmpOutLine);
    						
    						return;
    					}
    					else if (OutPutTmpLine.matches("(\\d+:\\s*)?id\\s*=.*") && 
    							OutPutTmpLine.indexOf("scsi id") ==-1 && 
    							OutPutTmpLine.indexOf("pool id") ==-1)
    					{
    						// A new disk id starts a new disk; store the previous disk first
    						String diskId= getTokens(tmpOutLine.trim(),"=");
    						// The trimmed result of getTokens on "=" is taken as the disk id.
    						diskId=diskId.trim();
    						
							// Stores the previous disk before switching to the new id; on the
							// first id line vnxeDiskInfo is still null, so nothing is stored.
							// vnxeDiskType and vnxeDiskName are not reset between disks, so the
							// previous disk's type is expected to have been read by now.
							if (vnxeDiskInfo != null && vnxeDiskInfo.trim().length()!=0)
							{
								// Disks whose type was "-5", rewritten to "Empty" below, get no
								// entry, so they produce no measures or detail rows.
								if(!vnxeDiskType.equalsIgnoreCase("Empty"))
    							{
    								ArrayList tmpNewArrayList=null;
    								// Add SPA field
    								tmpNewArrayList=new ArrayList();
    								// Every disk gets two entries, one per SP, each holding the
    								// SP-prefixed disk name as its first element; the stats loop
    								// later appends values to these same lists.
    								tmpNewArrayList.add("SPA/"+vnxeDiskName);
    				    			if(vnxeDiskInfo !=null && vnxeDiskInfo.trim().length() >0)
    				    			{
    				    				vnxeDiskDpHT.put("SPA/"+vnxeDiskInfo,tmpNewArrayList);
    				    			}
        							// Add SPB field
        							tmpNewArrayList= new ArrayList();
        							tmpNewArrayList.add("SPB/"+vnxeDiskName);
        							// The SPB entry is also skipped when the id reads "-5.0".
        							if(vnxeDiskInfo !=null && vnxeDiskInfo.trim().length() >0 &&
        									!vnxeDiskInfo.equalsIgnoreCase("-5.0"))
        							{
        								vnxeDiskDpHT.put(new String("SPB/"+vnxeDiskInfo),tmpNewArrayList);
        							}
    							}
							}
							// Assigned only after the previous disk was stored; the type and name
							// lines that follow then describe this id.
							vnxeDiskInfo=diskId;
    					}
    					
    					// Lower-cased prefix check, so "Type = ..." matches; a "-5" value marks
    					// the type as absent and is turned into "Empty", which excludes the disk
    					// from the table.
    					if (OutPutTmpLine.startsWith("type")){
    						vnxeDiskType=getTokens(tmpOutLine.trim(),"=");
    						vnxeDiskType=vnxeDiskType.trim();
    						if(vnxeDiskType.equalsIgnoreCase("-5"))
    						{
    							vnxeDiskType="Empty";
    						}
    					}
    					// A "-5" name is turned into "Empty" too, but unlike the type this does
    					// not exclude the disk; it only becomes part of its key, e.g. "SPA/Empty".
    					if (OutPutTmpLine.startsWith("name")){
    						vnxeDiskName= getTokens(tmpOutLine.trim(),"=");
    						vnxeDiskName=vnxeDiskName.trim();
    						if(vnxeDiskName.equalsIgnoreCase("-5"))
    						{
    							vnxeDiskName="Empty";
    						}
    					}
    				}
		    	}
				// Added for last value
				if(!vnxeDiskType.equalsIgnoreCase("Empty"))
    			{
					ArrayList tmpNewArrayList=null;
					// Add SPA field
					tmpNewArrayList=new ArrayList();
					tmpNewArrayList.add("SPA/"+vnxeDiskName);
				
					if(vnxeDiskInfo !=null && vnxeDiskInfo.trim().length() >0 &&
							!vnxeDiskInfo.equalsIgnoreCase("-5.0"))
					{
						vnxeDiskDpHT.put("SPA/"+vnxeDiskInfo,tmpNewArrayList);
					}
					// Add SPB field
					tmpNewArrayList= new ArrayList();
					tmpNewArrayList.add("SPB/"+vnxeDiskName);
					
    				if(vnxeDiskInfo !=null && vnxeDiskInfo.trim().length() >0 &&
    						!vnxeDiskInfo.equalsIgnoreCase("-5.0"))
    				{
    					vnxeDiskDpHT.put(new String("SPB/"+vnxeDiskInfo),tmpNewArrayList);
    				}
				}
    		}
    		
	    	// No usable disk was found; one measure of fourteen -5.0 values is added without a
	    	// disk name (unless dryRun) and the cycle ends.
	    	if(vnxeDiskDpHT== null || vnxeDiskDpHT.isEmpty() || 
	    			vnxeDiskDpHT.size()==0)
	    	{
				ArrayList Measurelist= new ArrayList();
				for(int i=0;i <VNXE_DISK_MEASURE_COUNT;i++)
				{
					Measurelist.add(new Double(-5.0)); 
				}
				if(!dryRun){
					addNewMeasure(Measurelist);
				}
				printOut("Error : vnxeDiskHT value is empty");
				putErrorMessageToLogfile("vnxeDiskHT value is empty");
	    		return;
	    	}
	    	
	    	String timeInfo=null;
	    	String startTime=null;
	    	String endTime=null;
	    	ArrayList timeList=null;
	            	    
	    	// The result is expected to be exactly [start, end]; any other shape ends the cycle
	    	// with no measures added.
	    	timeList=timeConvertion();
	    	
	    	if(timeList== null || timeList.isEmpty() || timeList.size() != 2)
	    	{
		    		ArrayList Measurelist= new ArrayList();
		    		printOut("Error in getting time in vnxe "+Measurelist);
		    		putErrorMessageToLogfile("Error in getting time in vnxe "+Measurelist);
		    		return;
	    	}
	    	startTime= (String)timeList.get(0);
	    	endTime=(String)timeList.get(1);
	    	// get the Time info
	    	timeInfo= "-from '"+startTime+"'" + " -to  '"+endTime+"' " + "-interval 5 -summary";
	    	// Calling the diskstats commands
	    	Hashtable infoToValueDDHT = new Hashtable();
	    	// The order of these seven commands fixes two things: the index i used below to label
	    	// each command's detail table, and where each command's max and avg land in every disk
	    	// list (write bytes at positions 1-2, read bytes 3-4, writes 5-6, reads 7-8, total
	    	// calls 9-10, response time 11-12, service time 13-14).
	    	ArrayList diskCommandList=new ArrayList();
	    	if(vnxeVersion.equalsIgnoreCase("1600"))
	    	{
	    		diskCommandList.add(VNXE_1600_CMDS.get("diskWriteBytes"));
	    		diskCommandList.add(VNXE_1600_CMDS.get("diskReadBytes"));
	    		diskCommandList.add(VNXE_1600_CMDS.get("diskWrites"));
	    		diskCommandList.add(VNXE_1600_CMDS.get("diskReads"));
	    		diskCommandList.add(VNXE_1600_CMDS.get("diskTotalCalls"));
	    		diskCommandList.add(VNXE_1600_CMDS.get("diskResponseTime"));
	    		diskCommandList.add(VNXE_1600_CMDS.get("diskServiceTime"));
	    	}
	    	else if(vnxeVersion.equalsIgnoreCase("3200"))
	    	{
	    		diskCommandList.add(VNXE_3200_CMDS.get("diskWriteBytes"));
	    		diskCommandList.add(VNXE_3200_CMDS.get("diskReadBytes"));
	    		diskCommandList.add(VNXE_3200_CMDS.get("diskWrites"));
	    		diskCommandList.add(VNXE_3200_CMDS.get("diskReads"));
	    		diskCommandList.add(VNXE_3200_CMDS.get("diskTotalCalls"));
	    		diskCommandList.add(VNXE_3200_CMDS.get("diskResponseTime"));
	    		diskCommandList.add(VNXE_3200_CMDS.get("diskServiceTime"));
	    	}
	    	
	    	for(int i=0;i<diskCommandList.size(); i++)
	    	{
	    		cmd=(String)diskCommandList.get(i);
	    		
	    		// Every stats command gets the same time window, a 5 interval, and a summary
	    		// section appended to its arguments.
	    		completeCmd=cmdPath + " "+cmd + " " +timeInfo ;
	    		printOut(cmdPathDebug + " "+ cmd+ " " +timeInfo,EgTest.debug);
	    		
	    		OutputArrayList=egu.getExecOutputLines(completeCmd,tmp_timeout,completeCmd, "UTF-16");
	    		
	    		// Returning here mid-loop leaves values from earlier commands in the disk lists,
	    		// but no measure for this cycle is added.
	    		if(OutputArrayList==null || OutputArrayList.isEmpty() || OutputArrayList.size() < 2)
		    	{
		    		printOut("Error  outarraylist value is null");
		    		putErrorMessageToLogfile("Error  outarraylist value is null");
		    		return;
		    	}

		    	// Store input/Output Stream and error Stream To ArrayList
	    		OutputStreamArrayList= (ArrayList)OutputArrayList.get(0);
	    		ErrorStreamArrayList= (ArrayList)OutputArrayList.get(1);
	    		
	    		if (ErrorStreamArrayList != null && 
	    				!ErrorStreamArrayList.isEmpty() && 
	    				ErrorStreamArrayList.size()>0)
	    		{
	    			printOut("[Error] OutputArrayList error line "
	    					+ErrorStreamArrayList +" OutputArrayList lines "+OutputStreamArrayList,EgTest.debug);
	    			
	    			putErrorMessageToLogfile("[Error] OutputArrayList error line "
	    					+ErrorStreamArrayList+" OutputArrayList lines "+OutputStreamArrayList);
	    			
	    			printOut("Error in execute commands",EgTest.debug);
	    			putErrorMessageToLogfile("Error in execute commands");
	    			// With stderr output and no stdout, addDefaultMeasures is given the disk table
	    			// and the count 2, and continue skips the append loop below that would
	    			// otherwise add this command's max and avg to every disk.
	    			if(OutputStreamArrayList == null || OutputStreamArrayList.isEmpty())
	    			{
	    				addDefaultMeasures(vnxeDiskDpHT, 2);
	    				continue;
	    			}
	    		}
	    		else if (OutputStreamArrayList == null || 
	            		OutputStreamArrayList.isEmpty() || 
	            		OutputStreamArrayList.size()==0)
	            {
	            	printOut("[Error] OutputArrayList error line "
	            			+ErrorStreamArrayList +" OutputArrayList lines "+OutputStreamArrayList,EgTest.debug);
	            	
	            	putErrorMessageToLogfile("[Error] OutputArrayList error line "
	            			+ErrorStreamArrayList +" OutputArrayList lines "+OutputStreamArrayList);
	            	
	                printOut("Error in execute commands output null",EgTest.debug);
	            	putErrorMessageToLogfile("Error in execute commands output null");
	                return;
	            }
	    		
	    		if(OutputStreamArrayList != null && 
	    				!OutputStreamArrayList.isEmpty() && 
	    				OutputStreamArrayList.size() >0)
	    		{
	    			// Per-command output parser. Rows before a line starting with "summary" are
	    			// per-interval rows. After it, lines from "average" onward fill spAvgValueHT,
	    			// and lines from "maximum" onward fill spMaxValueHT. Only lines mentioning spa
	    			// or spb carry values.
	    			boolean summaryPortionBegin=false;
	    			boolean PoolMinValuePortionBegin=false;
	    			boolean PoolMaxValuePortionBegin=false;
	    			String SPTime="";
	    			Hashtable spMaxValueHT= new Hashtable();
	    			Hashtable spAvgValueHT= new Hashtable();
	    			// Key = SP/disk id, Value = list of [time, info, value] lists
	    			Hashtable PoolPerfHT = new Hashtable();
	    			
	    			int OutputArrayListSize= OutputStreamArrayList.size(); 
    				
		    		for(int j=0;j <OutputArrayListSize; j++ )
			    	{
	    				String tmpLine=(String)OutputStreamArrayList.get(j);
	    				if( tmpLine != null && 
	    						tmpLine.trim().length()!=0)
	    		    	{
	    					String tmpOutLine = tmpLine.trim();
	    					String OutPutTmpLine=tmpOutLine.toLowerCase();
	    					printOut("OutputLine-------> :"+tmpOutLine,EgTest.debug);
	    					printOut("OutputTmpLine-------> :"+OutPutTmpLine,EgTest.debug);
	    					
	    					if(OutPutTmpLine.startsWith("summary"))
	    		    		{
	    		    			summaryPortionBegin=true;
	    		    		}
	    		    		
	    		    		// Collect the per interval values before the summary
	    		    		if(!summaryPortionBegin)
	    		    		{
	    		    			// A row's first "|"-separated field is taken as the interval time
	    		    			// unless it is the SP name itself; rows that start with "SPA" or
	    		    			// "SPB" reuse the time from the last row that did carry one.
	    		    			if(OutPutTmpLine.indexOf("spa")>-1 || OutPutTmpLine.indexOf("spb")>-1)
	    		    			{
		    		    			StringTokenizer spPerfTokens = new StringTokenizer(tmpOutLine,"|");
		    		    			String tmpSPName=null;
		    		    			
		    		    			if(spPerfTokens.countTokens()==0)
		    		    			{
		    		    				tmpSPName="-";
		    		    			}
		    		    			else 
		    		    				tmpSPName = spPerfTokens.nextToken().trim();
	
		    		    			if(tmpSPName.trim().length() >0 && 
		    		    					tmpSPName != null && 
		    		    					!tmpSPName.equalsIgnoreCase("SPA") &&
		    		    					!tmpSPName.equalsIgnoreCase("SPB"))
		    		    			{
		    		    				//Time Now 
		    		    				SPTime=tmpSPName;
			    		    		}
	    		    			
		    		    		ArrayList keyValues=null;
		    		    		if (OutPutTmpLine.indexOf("spa")>-1 || 
		    		    				OutPutTmpLine.indexOf("spb")>-1)
		    		    		{
		    		    			// getSPLineKeyValues is expected to return [key, info, Double
		    		    			// value]; any other size skips the row.
		    		    			keyValues= getSPLineKeyValues(tmpOutLine);
		    		    			if(keyValues !=null && !keyValues.isEmpty() && keyValues.size()==3)
		    		    			{
			    		    			String keyId=(String)keyValues.get(0);
			    		        		String keyInfo=(String)keyValues.get(1);
			    		        		double doubleValue=((Double)keyValues.get(2)).doubleValue();
					    				
				    		    		ArrayList DDList2=null;
				    		    		// PoolPerfHT maps each key to a list of [time, info,
				    		    		// value-as-string] lists; the first row for a key creates
				    		    		// the outer list wrapping that triple, later rows append
				    		    		// their own triple to it.
				    		    		if(PoolPerfHT.containsKey(keyId))
				    		    		{
				    		    			String dValue2=doubleValue+"";
				    		    			DDList2=(ArrayList)PoolPerfHT.get(keyId);
				    		    			ArrayList tmpPoolIdArrayList= new ArrayList();
				    		    			tmpPoolIdArrayList.add(SPTime);
				    		    			tmpPoolIdArrayList.add(keyInfo);
				    		    			tmpPoolIdArrayList.add(dValue2);
				    		    			DDList2.add(tmpPoolIdArrayList);
				    		    			PoolPerfHT.put(keyId,DDList2);
				    		    		}
				    		    		else 
				    		    		{
				    		    			String dValue2=doubleValue+"";
				    		    			DDList2= new ArrayList();
				    		    			DDList2.add(SPTime);
				    		    			DDList2.add(keyInfo);
				    		    			DDList2.add(dValue2);
				    		    			ArrayList tmpPortArrayList= new ArrayList();
				    		    			tmpPortArrayList.add(DDList2);
				    		    			PoolPerfHT.put(keyId,tmpPortArrayList);
				    		    		}
		    		    			}
		    		    		}
		    		    		}
	    		    		}
	    		    		
	    		    		if(summaryPortionBegin)
	    		    		{
	    		    			// Lines after "summary" but before "average" are ignored. Reaching
	    		    			// "maximum" turns the average section off and the maximum section
	    		    			// on, and neither flag is cleared for the rest of this command's
	    		    			// output.
	    		    			if (OutPutTmpLine.startsWith("average")) PoolMinValuePortionBegin=true;
	    			    		if (OutPutTmpLine.startsWith("maximum")) 
	    			    		{
	    			    			PoolMinValuePortionBegin=false;
	    			    			PoolMaxValuePortionBegin=true;
	    			    		}
	    			    		// Average values of SPA and SPB
	    		    			if (PoolMinValuePortionBegin)
		    			    	{
		    			    		String SPName="-";
		    			    		ArrayList keyValues=null;
		    		    			if (OutPutTmpLine.indexOf("spa")>-1 || 
		    		    				OutPutTmpLine.indexOf("spb")>-1)
		    		    			{
		    		    				keyValues= getSPLineKeyValues(tmpOutLine);
		    		    			if(keyValues !=null && !keyValues.isEmpty() && keyValues.size()==3)
		    		    			{
		    			    				SPName=(String)keyValues.get(0);
		    			        		String keyInfo=(String)keyValues.get(1);
		    			        		double doubleValue=((Double)keyValues.get(2)).doubleValue();
		    			    				// Keyed by the first element from getSPLineKeyValues;
		    			    				// a later line with the same key overwrites the
		    			    				// earlier value. These keys are matched against the
		    			    				// disk keys in the append loop, so they must have the
		    			    				// same "SPA/<id>" form to be used.
		    			    				spAvgValueHT.put(new String(SPName),new Double(doubleValue));
		    		    			}
		    		    			}	
		    		    }
		    			    	
	    		    			// Maximum values of SPA and SPB
	    		    			if (PoolMaxValuePortionBegin)
		    			    	{
		    			    		String SPName="-";
		    			    		ArrayList keyValues=null;
		    		    			if (OutPutTmpLine.indexOf("spa")>-1 || 
		    		    				OutPutTmpLine.indexOf("spb")>-1)
		    		    			{
		    		    			keyValues= getSPLineKeyValues(tmpOutLine);
			    		    			if(keyValues !=null && !keyValues.isEmpty() && keyValues.size()==3)
			    		    			{
			    		    				SPName=(String)keyValues.get(0);
			    							String keyInfo=(String)keyValues.get(1);
			    		        			double doubleValue=((Double)keyValues.get(2)).doubleValue();
			    		    				// Same keying and overwrite rule as the average table;
			    		    				// keys that match no disk are simply never read.
			    		    				spMaxValueHT.put(new String(SPName),new Double(doubleValue));
			    		    			}
		    		    			}	
		    		    		}
	    		    		}
		    			 }
	    				}
	    				printOut("spMaxValueHT "+spMaxValueHT);
	    				printOut("spAvgValueHT "+spAvgValueHT);
	    				Hashtable jobOutDDHT=null;
	    				
	    				if (PoolPerfHT != null && 
				        		!PoolPerfHT.isEmpty() &&
				        		PoolPerfHT.size() >0)
				    	{
				    		// getDDHT turns the per-interval triples into a table that the output
				    		// section reads as disk key to a list of strings, each split by
				    		// fieldSep into time, info and value.
				    		jobOutDDHT= getDDHT(PoolPerfHT);
				    		
				    		// The label depends only on i, so it stays correct only while the
				    		// label order here matches the command order in diskCommandList.
				    		if(i==0)
				    		{
				    			infoToValueDDHT.put("DATAWRITE",jobOutDDHT);
				    		}
				    		else if(i==1)
				    		{
				    			infoToValueDDHT.put("DATAREAD",jobOutDDHT);
				    		}
				    		else if(i==2)
				    		{
				    			infoToValueDDHT.put("WRITEIOPS",jobOutDDHT);
				    		}
				    		else if(i==3)
				    		{
				    			infoToValueDDHT.put("READIOPS",jobOutDDHT);
				    		}
				    		else if(i==4)
				    		{
				    			infoToValueDDHT.put("TOTALIOPS",jobOutDDHT);
				    		}
				    		else if(i==5)
				    		{
				    			infoToValueDDHT.put("RESPONSETIME",jobOutDDHT);
				    		}
				    		else if(i==6)
				    		{
				    			infoToValueDDHT.put("SERVICETIME",jobOutDDHT);
				    		}
				    	}
    
				    	if(vnxeDiskDpHT== null || 
				        		vnxeDiskDpHT.isEmpty() ||
				        		vnxeDiskDpHT.size() <=0)
				    	{
				    		ArrayList Measurelist= new ArrayList();
							for(int k=0;k <VNXE_DISK_MEASURE_COUNT;k++)
							{
								Measurelist.add(new Double(-5.0)); 
							}
							if(!dryRun){
								addNewMeasure(Measurelist);
							}
							printOut("Error : measureArrayList value is empty");
							putErrorMessageToLogfile("measureArrayList value is empty");
				    		return;
				    	}
				    	// Append the max and avg value of this command to every disk
				    	Enumeration vnxeDiskDpHTEnum=vnxeDiskDpHT.keys();
				    	while(vnxeDiskDpHTEnum !=null && vnxeDiskDpHTEnum.hasMoreElements())
				    	{
				    		String diskKey= (String)vnxeDiskDpHTEnum.nextElement();
				    		ArrayList tmpMeasureArrayList=(ArrayList)vnxeDiskDpHT.get(diskKey);
				            
				            if (spMaxValueHT.containsKey(diskKey))
				            {
				            	double dValue=((Double)spMaxValueHT.get(diskKey)).doubleValue();
				            	tmpMeasureArrayList.add(new Double(dValue));
				            }else{
			            		tmpMeasureArrayList.add(new Double(-5.0));
				            }
				        	
				            if(spAvgValueHT.containsKey(diskKey))
				            {
				            	double dValue=((Double)spAvgValueHT.get(diskKey)).doubleValue();
			            		tmpMeasureArrayList.add(new Double(dValue));
				            }else{
			            		tmpMeasureArrayList.add(new Double(-5.0));
				            }
				    	}
	    	}
	    	}
	    	
	    	printOut("VNXE DISK hashtable before adding measure : "+vnxeDiskDpHT,EgTest.debug);
	    	
	    	if(vnxeDiskDpHT != null && !vnxeDiskDpHT.isEmpty() && vnxeDiskDpHT.size() > 0)
	    	{
	    		Enumeration vnxeDiskDpHTEnum=vnxeDiskDpHT.keys();
	    		while(vnxeDiskDpHTEnum !=null && vnxeDiskDpHTEnum.hasMoreElements())
	    		{
	    			String diskKey=(String)vnxeDiskDpHTEnum.nextElement();
	    			ArrayList diskValueList=(ArrayList)vnxeDiskDpHT.get(diskKey);
	    			
	    			// After all seven commands each list holds the name at index 0 followed by
	    			// fourteen values in the order set by diskCommandList, with max before avg for
	    			// each command.
	    			String diskName=(String)diskValueList.get(0);
	    			double dataWriteMax=((Double)diskValueList.get(1)).doubleValue();
	    			double dataWriteAvg=((Double)diskValueList.get(2)).doubleValue();
	    			double dataReadMax=((Double)diskValueList.get(3)).doubleValue();
	    			double dataReadAvg=((Double)diskValueList.get(4)).doubleValue();
	    			double writeIOPSMax=((Double)diskValueList.get(5)).doubleValue();
	    			double writeIOPSAvg=((Double)diskValueList.get(6)).doubleValue();
	    			double readIOPSMax=((Double)diskValueList.get(7)).doubleValue();
	    			double readIOPSAvg=((Double)diskValueList.get(8)).doubleValue();
	    			double totalIOPSMax=((Double)diskValueList.get(9)).doubleValue();
	    			double totalIOPSAvg=((Double)diskValueList.get(10)).doubleValue();
	    			double responseTimeMax=((Double)diskValueList.get(11)).doubleValue();
	    			double responseTimeAvg=((Double)diskValueList.get(12)).doubleValue();
	    			double serviceTimeMax=((Double)diskValueList.get(13)).doubleValue();
	    			double serviceTimeAvg=((Double)diskValueList.get(14)).doubleValue();
	    			
	    			// Data values to KB
	    			if(dataWriteMax != -5.0)
	    			{
	    				// Byte values are divided by 1024 (2048.0 becomes 2.0); the -5.0 marker is
	    				// left unchanged so it still means "not available".
	    				dataWriteMax/=1024.0;
	    			}
	    			if(dataWriteAvg != -5.0)
	    			{
	    				dataWriteAvg/=1024.0;
	    			}
	    			if(dataReadMax != -5.0)
	    			{
	    				dataReadMax/=1024.0;
	    			}
	    			if(dataReadAvg != -5.0)
	    			{
	    				dataReadAvg/=1024.0;
	    			}
	    			// Time values divided by 1000
	    			if(responseTimeMax != -5.0)
	    			{
	    				// Time values are divided by 1000 (1500.0 becomes 1.5), again sparing the
	    				// -5.0 marker.
	    				responseTimeMax/=1000.0;
	    			}
	    			if(serviceTimeMax != -5.0)
	    			{
	    				serviceTimeMax/=1000.0;
	    			}
	    			if(responseTimeAvg != -5.0)
	    			{
	    				responseTimeAvg/=1000.0;
	    			}
	    			if(serviceTimeAvg != -5.0)
	    			{
	    				serviceTimeAvg/=1000.0;
	    			}
	    			
	    			dataWriteMax=removeExpAndRound(dataWriteMax);
	    			dataWriteAvg=removeExpAndRound(dataWriteAvg);
	    			dataReadMax=removeExpAndRound(dataReadMax);
	    			dataReadAvg=removeExpAndRound(dataReadAvg);
	    			writeIOPSMax=removeExpAndRound(writeIOPSMax);
	    			writeIOPSAvg=removeExpAndRound(writeIOPSAvg);
	    			readIOPSMax=removeExpAndRound(readIOPSMax);
	    			readIOPSAvg=removeExpAndRound(readIOPSAvg);
	    			totalIOPSMax=removeExpAndRound(totalIOPSMax);
	    			totalIOPSAvg=removeExpAndRound(totalIOPSAvg);
	    			responseTimeMax=removeExpAndRound(responseTimeMax);
	    			responseTimeAvg=removeExpAndRound(responseTimeAvg);
	    			serviceTimeMax=removeExpAndRound(serviceTimeMax);
	    			serviceTimeAvg=removeExpAndRound(serviceTimeAvg);
	    			
	    			if(infoToValueDDHT.containsKey("DATAWRITE"))
	    			{
	    				Hashtable jobOutDDHT=(Hashtable)infoToValueDDHT.get("DATAWRITE");
	    				// The detail lookup uses the disk key ("SPA/<id>") while the row is stored
	    				// under the disk name ("SPA/<name>"); two disks with the same name on the
	    				// same SP overwrite each other's rows.
	    				if(jobOutDDHT.containsKey(diskKey))
	    				{
	    					ArrayList ddList=(ArrayList)jobOutDDHT.get(diskKey);
	    					ArrayList ddMeasureArrayList=new ArrayList();
	    					for(int j=0;j<ddList.size();j++)
	    					{
	    						StringTokenizer ddTokens=new StringTokenizer((String)ddList.get(j),fieldSep);
	    						String ddTime="-";
	    						String ddInfo="-";
	    						String ddValue="-";
	    						// A row that does not split into exactly three tokens keeps "-"
	    						// for time, info and value; parsing "-" fails and -5.0 is used as
	    						// the value.
	    						if(ddTokens.countTokens()==3)
	    						{
	    							ddTime=ddTokens.nextToken();
	    							ddInfo=ddTokens.nextToken();
	    							ddValue=ddTokens.nextToken().trim();
	    						}
	    						double parsedValue;
	    						try
	    						{
	    							parsedValue=Double.parseDouble(ddValue);
	    						}
	    						catch(Exception e)
	    						{
	    							parsedValue=-5.0;
	    							e.printStackTrace();
	    						}
	    						// The detail values are scaled like the summary values: divided by
	    						// 1024 for data, left unscaled for IOPS, and divided by 1000 for
	    						// times.
	    						String ddValueStr=""+removeExpAndRound(parsedValue/1024.0);
	    						// Nine-field row with the data-write value in the seventh field;
	    						// the layout must match the slot positions shared by all seven
	    						// detail tables.
	    						ddMeasureArrayList.add(ddTime+fieldSep+ddInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
	    								+fieldSep+"-"+fieldSep+ddValueStr+fieldSep+"-"+fieldSep+"-");
	    					}
	    					vnxeDataWriteDDHT.put(diskName,ddMeasureArrayList);
	    				}
	    			}
	    			if(infoToValueDDHT.containsKey("DATAREAD"))
	    			{
	    				Hashtable jobOutDDHT=(Hashtable)infoToValueDDHT.get("DATAREAD");
	    				if(jobOutDDHT.containsKey(diskKey))
	    				{
	    					ArrayList ddList=(ArrayList)jobOutDDHT.get(diskKey);
	    					ArrayList ddMeasureArrayList=new ArrayList();
	    					for(int j=0;j<ddList.size();j++)
	    					{
	    						StringTokenizer ddTokens=new StringTokenizer((String)ddList.get(j),fieldSep);
	    						String ddTime="-";
	    						String ddInfo="-";
	    						String ddValue="-";
	    						if(ddTokens.countTokens()==3)
	    						{
	    							ddTime=ddTokens.nextToken();
	    							ddInfo=ddTokens.nextToken();
	    							ddValue=ddTokens.nextToken().trim();
	    						}
	    						double parsedValue;
	    						try
	    						{
	    							parsedValue=Double.parseDouble(ddValue);
	    						}
	    						catch(Exception e)
	    						{
	    							parsedValue=-5.0;
	    							e.printStackTrace();
	    						}
	    						String ddValueStr=""+removeExpAndRound(parsedValue/1024.0);
	    						// Data-read value placed in the sixth field of the nine.
	    						ddMeasureArrayList.add(ddTime+fieldSep+ddInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
	    								+fieldSep+ddValueStr+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
	    					}
	    					vnxeDataReadDDHT.put(diskName,ddMeasureArrayList);
	    				}
	    			}
	    			if(infoToValueDDHT.containsKey("READIOPS"))
	    			{
	    				Hashtable jobOutDDHT=(Hashtable)infoToValueDDHT.get("READIOPS");
	    				if(jobOutDDHT.containsKey(diskKey))
	    				{
	    					ArrayList ddList=(ArrayList)jobOutDDHT.get(diskKey);
	    					ArrayList ddMeasureArrayList=new ArrayList();
	    					for(int j=0;j<ddList.size();j++)
	    					{
	    						StringTokenizer ddTokens=new StringTokenizer((String)ddList.get(j),fieldSep);
	    						String ddTime="-";
	    						String ddInfo="-";
	    						String ddValue="-";
	    						if(ddTokens.countTokens()==3)
	    						{
	    							ddTime=ddTokens.nextToken();
	    							ddInfo=ddTokens.nextToken();
	    							ddValue=ddTokens.nextToken().trim();
	    						}
	    						double parsedValue;
	    						try
	    						{
	    							parsedValue=Double.parseDouble(ddValue);
	    						}
	    						catch(Exception e)
	    						{
	    							parsedValue=-5.0;
	    							e.printStackTrace();
	    						}
	    						String ddValueStr=""+removeExpAndRound(parsedValue);
	    						// Read IOPS value goes in the third field, directly after time and
	    						// info.
	    						ddMeasureArrayList.add(ddTime+fieldSep+ddInfo+fieldSep+ddValueStr+fieldSep+"-"+fieldSep+"-"
	    								+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
	    					}
	    					vnxeReadIOPSDDHT.put(diskName,ddMeasureArrayList);
	    				}
	    			}
	    			if(infoToValueDDHT.containsKey("WRITEIOPS"))
	    			{
	    				Hashtable jobOutDDHT=(Hashtable)infoToValueDDHT.get("WRITEIOPS");
	    				if(jobOutDDHT.containsKey(diskKey))
	    				{
	    					ArrayList ddList=(ArrayList)jobOutDDHT.get(diskKey);
	    					ArrayList ddMeasureArrayList=new ArrayList();
	    					for(int j=0;j<ddList.size();j++)
	    					{
	    						StringTokenizer ddTokens=new StringTokenizer((String)ddList.get(j),fieldSep);
	    						String ddTime="-";
	    						String ddInfo="-";
	    						String ddValue="-";
	    						if(ddTokens.countTokens()==3)
	    						{
	    							ddTime=ddTokens.nextToken();
	    							ddInfo=ddTokens.nextToken();
	    							ddValue=ddTokens.nextToken().trim();
	    						}
	    						double parsedValue;
	    						try
	    						{
	    							parsedValue=Double.parseDouble(ddValue);
	    						}
	    						catch(Exception e)
	    						{
	    							parsedValue=-5.0;
	    							e.printStackTrace();
	    						}
	    						String ddValueStr=""+removeExpAndRound(parsedValue);
	    						// Write IOPS value placed in the fourth field.
	    						ddMeasureArrayList.add(ddTime+fieldSep+ddInfo+fieldSep+"-"+fieldSep+ddValueStr+fieldSep+"-"
	    								+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
	    					}
	    					vnxeWriteIOPSDDHT.put(diskName,ddMeasureArrayList);
	    				}
	    			}
	    			if(infoToValueDDHT.containsKey("TOTALIOPS"))
	    			{
	    				Hashtable jobOutDDHT=(Hashtable)infoToValueDDHT.get("TOTALIOPS");
	    				if(jobOutDDHT.containsKey(diskKey))
	    				{
	    					ArrayList ddList=(ArrayList)jobOutDDHT.get(diskKey);
	    					ArrayList ddMeasureArrayList=new ArrayList();
	    					for(int j=0;j<ddList.size();j++)
	    					{
	    						StringTokenizer ddTokens=new StringTokenizer((String)ddList.get(j),fieldSep);
	    						String ddTime="-";
	    						String ddInfo="-";
	    						String ddValue="-";
	    						if(ddTokens.countTokens()==3)
	    						{
	    							ddTime=ddTokens.nextToken();
	    							ddInfo=ddTokens.nextToken();
	    							ddValue=ddTokens.nextToken().trim();
	    						}
	    						double parsedValue;
	    						try
	    						{
	    							parsedValue=Double.parseDouble(ddValue);
	    						}
	    						catch(Exception e)
	    						{
	    							parsedValue=-5.0;
	    							e.printStackTrace();
	    						}
	    						String ddValueStr=""+removeExpAndRound(parsedValue);
	    						// Total IOPS value placed in the fifth field.
	    						ddMeasureArrayList.add(ddTime+fieldSep+ddInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+ddValueStr
	    								+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
	    					}
	    					vnxeTotalIOPSDDHT.put(diskName,ddMeasureArrayList);
	    				}
	    			}
	    			if(infoToValueDDHT.containsKey("RESPONSETIME"))
	    			{
	    				Hashtable jobOutDDHT=(Hashtable)infoToValueDDHT.get("RESPONSETIME");
	    				if(jobOutDDHT.containsKey(diskKey))
	    				{
	    					ArrayList ddList=(ArrayList)jobOutDDHT.get(diskKey);
	    					ArrayList ddMeasureArrayList=new ArrayList();
	    					for(int j=0;j<ddList.size();j++)
	    					{
	    						StringTokenizer ddTokens=new StringTokenizer((String)ddList.get(j),fieldSep);
	    						String ddTime="-";
	    						String ddInfo="-";
	    						String ddValue="-";
	    						if(ddTokens.countTokens()==3)
	    						{
	    							ddTime=ddTokens.nextToken();
	    							ddInfo=ddTokens.nextToken();
	    							ddValue=ddTokens.nextToken().trim();
	    						}
	    						double parsedValue;
	    						try
	    						{
	    							parsedValue=Double.parseDouble(ddValue);
	    						}
	    						catch(Exception e)
	    						{
	    							parsedValue=-5.0;
	    							e.printStackTrace();
	    						}
	    						String ddValueStr=""+removeExpAndRound(parsedValue/1000.0);
	    						// Response time value placed in the ninth and last field.
	    						ddMeasureArrayList.add(ddTime+fieldSep+ddInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
	    								+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+ddValueStr);
	    					}
	    					vnxeResponseTimeDDHT.put(diskName,ddMeasureArrayList);
	    				}
	    			}
	    			if(infoToValueDDHT.containsKey("SERVICETIME"))
	    			{
	    				Hashtable jobOutDDHT=(Hashtable)infoToValueDDHT.get("SERVICETIME");
	    				if(jobOutDDHT.containsKey(diskKey))
	    				{
	    					ArrayList ddList=(ArrayList)jobOutDDHT.get(diskKey);
	    					ArrayList ddMeasureArrayList=new ArrayList();
	    					for(int j=0;j<ddList.size();j++)
	    					{
	    						StringTokenizer ddTokens=new StringTokenizer((String)ddList.get(j),fieldSep);
	    						String ddTime="-";
	    						String ddInfo="-";
	    						String ddValue="-";
	    						if(ddTokens.countTokens()==3)
	    						{
	    							ddTime=ddTokens.nextToken();
	    							ddInfo=ddTokens.nextToken();
	    							ddValue=ddTokens.nextToken().trim();
	    						}
	    						double parsedValue;
	    						try
	    						{
	    							parsedValue=Double.parseDouble(ddValue);
	    						}
	    						catch(Exception e)
	    						{
	    							parsedValue=-5.0;
	    							e.printStackTrace();
	    						}
	    						String ddValueStr=""+removeExpAndRound(parsedValue/1000.0);
	    						// Service time value placed in the eighth field.
	    						ddMeasureArrayList.add(ddTime+fieldSep+ddInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"
	    								+fieldSep+"-"+fieldSep+"-"+fieldSep+ddValueStr+fieldSep+"-");
	    					}
	    					vnxeServiceTimeDDHT.put(diskName,ddMeasureArrayList);
	    				}
	    			}
	    			
	    			// The fourteen values are added in the same max-then-avg order as the disk
	    			// list, and this order has to match the measure count set in the constructor.
	    			ArrayList measureArrayList=new ArrayList();
	    			measureArrayList.add(new Double(dataWriteMax));
	    			measureArrayList.add(new Double(dataWriteAvg));
	    			measureArrayList.add(new Double(dataReadMax));
	    			measureArrayList.add(new Double(dataReadAvg));
	    			measureArrayList.add(new Double(writeIOPSMax));
	    			measureArrayList.add(new Double(writeIOPSAvg));
	    			measureArrayList.add(new Double(readIOPSMax));
	    			measureArrayList.add(new Double(readIOPSAvg));
	    			measureArrayList.add(new Double(totalIOPSMax));
	    			measureArrayList.add(new Double(totalIOPSAvg));
	    			measureArrayList.add(new Double(responseTimeMax));
	    			measureArrayList.add(new Double(responseTimeAvg));
	    			measureArrayList.add(new Double(serviceTimeMax));
	    			measureArrayList.add(new Double(serviceTimeAvg));
	    			
	    			printOut(" info   : "+diskName+" measureArrayList   : "+measureArrayList,EgTest.debug);
	    			printOut(" DataReadDD : "+diskName+" ddMeasureArrayList : "+vnxeDataReadDDHT,EgTest.debug);
	    			printOut(" DataWriteDD : "+diskName+" ddMeasureArrayList : "+vnxeDataWriteDDHT,EgTest.debug);
	    			printOut(" ReadIOPS : "+diskName+" ddMeasureArrayList : "+vnxeReadIOPSDDHT,EgTest.debug);
	    			printOut(" WriteIOPS : "+diskName+" ddMeasureArrayList : "+vnxeWriteIOPSDDHT,EgTest.debug);
	    			printOut(" TotalIOPS : "+diskName+" ddMeasureArrayList : "+vnxeTotalIOPSDDHT,EgTest.debug);
	    			if(!dryRun)
	    			{
	    				// Each disk yields two measures per cycle, one under its SPA name and one
	    				// under its SPB name, unless its SPB entry was skipped during listing.
	    				addNewMeasure(diskName,measureArrayList);
	    			}
	    		}
	    		// All disks have been reported, so the fallback below is skipped.
	    		return;
	    	}
	    	
	    	// Reached only when the disk table is empty at this point; a single unnamed measure of
	    	// fourteen -5.0 values is added unless dryRun.
	    	ArrayList Measurelist= new ArrayList();
			for(int i=0;i <VNXE_DISK_MEASURE_COUNT;i++)
			{
				Measurelist.add(new Double(-5.0)); 
			}
			if(!dryRun){
				addNewMeasure(Measurelist);
			}
			printOut("Error : Measurelist value is empty.So adding default values");
			putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
			return;
	    } 
	    catch (Exception ex) {

	      // Catches any runtime failure in the parsing above, for example a cast error on
	      // unexpected output or a disk list shorter than fifteen elements; the cycle ends after
	      // logging.
	      printOut("Error in adding measure");
	      putErrorMessageToLogfile("Error in adding measure");
	      ex.printStackTrace();
	    }
	}
  
  }
