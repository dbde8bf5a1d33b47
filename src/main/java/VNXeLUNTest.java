/*
 * Collects health and performance measures for the LUNs of a storage system by running external
 * command-line queries and parsing their text output. collectMeasures first runs the LUN
 * configuration command and turns each LUN's block of 'name = value' lines into a numeric [state,
 * size] list and a detail row, both keyed by SP owner and LUN id. It then runs seven performance
 * commands over the time range from timeConvertion, appending the maximum and average from each
 * command's summary to every LUN's list and keeping the interval values for detail rows. Finally
 * each 16-value list is scaled, rounded and cut to the 15 measures reported through addNewMeasure,
 * while the eight public tables receive per-LUN detail rows. computeMeasures is the entry point
 * that runs this without dry-run, and freeTest swaps in empty public tables between runs.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The command paths, command tables, version string, timeout, field separator and logging helpers
 * used here are not declared in this class and are reached through VNXeBase.
 */
public class VNXeLUNTest extends VNXeBase {
    /**
     * Number of values in each reported measure list: health, then maximum and average for
     * response time, queue length, read IOPS, write IOPS, data read, data written and total IOPS,
     * so 1 + 7 × 2 = 15.
     */
    private static final int VNXE_LUN_MEASURE_COUNT = 15;

	/**
	 * Maps a LUN key such as 'SPA/<id>' to a list holding one detail row of 18 fields separated by
	 * fieldSep: ten configuration fields followed by eight '-' placeholders for the metric
	 * columns. A LUN key that only appears in performance output is mapped to an empty list.
	 */
	public Hashtable vnxeLUNDDHT = new Hashtable();
	/**
	 * Each metric table below maps a LUN key to a list of interval rows in the same 18-field
	 * layout, with the type in field 2, the timestamp in field 11 and the value in the metric's
	 * own column; total IOPS uses field 14.
	 */
	public Hashtable vnxeTotalIOPSDDHT = new Hashtable();
	/**
	 * Write IOPS rows, value in field 13.
	 */
	public Hashtable vnxeWriteIOPSDDHT = new Hashtable();
	/**
	 * Read IOPS rows, value in field 12.
	 */
	public Hashtable vnxeReadIOPSDDHT = new Hashtable();
	/**
	 * Data read rows, value divided by 1024 and placed in field 15.
	 */
	public Hashtable vnxeDataReadsDDHT = new Hashtable();
	/**
	 * Data written rows, value divided by 1024 and placed in field 16.
	 */
	public Hashtable vnxeDataWritesDDHT = new Hashtable();
	/**
	 * Queue length rows, value in field 17.
	 */
	public Hashtable vnxeQLengthDDHT = new Hashtable();
	/**
	 * Response time rows, value divided by 1000 and placed in field 18, the last field.
	 */
	public Hashtable vnxeResponseTimeDDHT = new Hashtable();

	/**
	 * Passes the arguments to VNXeBase and fixes the measure count at 15 so it agrees with the
	 * length of every list given to addNewMeasure.
	 */
	public VNXeLUNTest(String args[]) {
		super(args);
		setMeasureCount(VNXE_LUN_MEASURE_COUNT);
	}

	/**
	 * Replaces the eight public detail tables with empty ones. collectMeasures only puts into
	 * them, so without this call a LUN that stops being reported keeps its rows from earlier runs.
	 */
	public void freeTest()
	{
		vnxeLUNDDHT = new Hashtable();
		vnxeTotalIOPSDDHT = new Hashtable();
		vnxeReadIOPSDDHT = new Hashtable();
		vnxeWriteIOPSDDHT = new Hashtable();
		vnxeDataReadsDDHT = new Hashtable();
		vnxeDataWritesDDHT = new Hashtable();
		vnxeQLengthDDHT = new Hashtable();
		vnxeResponseTimeDDHT = new Hashtable();
	}

	/**
	 * Normal entry point: a full collection that also reports the measures.
	 */
	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params,false);
	}			

	/**
	 * With dryRun true the same commands and parsing run and the public detail tables are filled,
	 * but addNewMeasure is never called.
	 */
	public void debugComputeMeasures(Hashtable params,boolean dryRun){
		collectMeasures(params,spaIP,dryRun);
	}


	/**
	 * Runs the whole collection in one pass. Every early return happens before any addNewMeasure
	 * call, so a failed command or an error message in the output means nothing is reported for
	 * this run. The value -5 serves as the marker for a missing value throughout: parse failures
	 * become -5, padding uses -5, and -5 text fields are shown as '-'.
	 */
	public void collectMeasures(Hashtable params, String spIP, boolean dryRun)
	{
		// Turns false when no LUN record was parsed; it then decides how the performance summaries
		// are merged into vnxeLUNHT further down.
		boolean isLUNConfig = true;
		// Key 'OWNER/id' to a list that starts as [state, size] and grows by one maximum and one
		// average per performance command, reaching 16 entries after all seven.
		Hashtable vnxeLUNHT = new Hashtable();
		// Same keys, mapped to the list holding the LUN's detail row; copied into vnxeLUNDDHT
		// during final assembly.
		Hashtable lunNddHT = new Hashtable();
		String command = null;

		try
		{
			ArrayList perflist = null;
			ArrayList lunInfolist = null;

			// Only the version strings '1600' and '3200' select a command table; the same choice
			// is repeated for the seven performance commands.
			if(vnxeVersion.equalsIgnoreCase("1600"))
				command = (String) VNXE_1600_CMDS.get("lun");
			else if(vnxeVersion.equalsIgnoreCase("3200"))
				command = (String) VNXE_3200_CMDS.get("lun");

			String executeCmd = cmdPath + " " + command;
			// In debug mode the command is printed with cmdPathDebug as prefix instead of cmdPath.
			if(debug)printOut(cmdPathDebug + " " + command);
			// Element 0 of the result is handled as the command's output lines and element 1 as
			// its error lines, as the checks below show; the output is read as UTF-16.
			ArrayList outarraylist = egu.getExecOutputLines(executeCmd, tmp_timeout, executeCmd,"UTF-16");
			// With fewer than two elements neither list can be read, so the run ends with nothing
			// collected.
			if(outarraylist!=null && !outarraylist.isEmpty() && outarraylist.size() >= 2)
			{
				lunInfolist = (ArrayList)outarraylist.get(0);
				perflist = (ArrayList)outarraylist.get(1);
			}
			else
			{
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			// Error lines are logged, but parsing still goes on with whatever output lines came
			// back; only an empty output list ends the run.
			if ((perflist != null) && !perflist.isEmpty() && (perflist.size()>0)) 
			{//starts if execution output condition
				printOut("[Error] OutputArrayList error line "+perflist +" OutputArrayList lines "+ lunInfolist, debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+perflist +" OutputArrayList lines "+ lunInfolist);

				printOut("Error in execute commands", debug);
				putErrorMessageToLogfile("Error in execute commands");
			} //ends if execution output condition
			else if((lunInfolist == null) || lunInfolist.isEmpty() || lunInfolist.size()==0)  // if condition to check output array list empty or not.
			{//starts else if execution output condition
				printOut("[Error] OutputArrayList error line "+perflist +" OutputArrayList lines "+ lunInfolist, debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+perflist +" OutputArrayList lines "+ lunInfolist);

				printOut("Error in execute commands output null", debug);
				putErrorMessageToLogfile("Error in execute commands output null");
				return;
			}//ends else if execution output condition

			//getting the LUN information

			if ((lunInfolist != null) && !lunInfolist.isEmpty() && (lunInfolist.size()>0)) 
			{//starts if execution output condition
				// Fields of the LUN block being read. They are only overwritten, never cleared, so
				// a stored record holds the latest value seen for each field, and a field a block
				// lacks keeps the value from an earlier block.
				String outputLine="";
				String tempLine="";
				String lunHealthState=null;
				String lunId=null;
				double stateInfo=0.0;
				double sizeValue=0.0;
				String tempSTR=null;

				String strSPOwner = null;
				String strHealthDetails = null;
				String strCreationTime = null;
				String strLastModTime = null;
				String strLunAccHost = null;
				String strSnapCount = null;
				String strRepDest = null;
				String strWWN = null;
				String strTP = null;
				int lunInfoSize = lunInfolist.size();

				// Lines arrive as one block per LUN: an id line opens a block and the lines after
				// it fill the fields until the next id line.
				for(int i=0;i<lunInfoSize;i++)
				{
					outputLine=(String)lunInfolist.get(i);

					if((outputLine==null)||(outputLine.trim().length()==0))
						continue;

					outputLine=outputLine.trim();
					// Prefix checks use the lower-case copy while values are taken from the
					// original line, so stored values keep their case.
					tempLine=outputLine.toLowerCase();

					printOut("OutputLine-------> :"+outputLine, debug);
					printOut("OutputTmpLine-------> :"+tempLine, debug);

					//error condition starts
					if(tempLine.startsWith("the system was unable to connect to the storage server"))
					{
						// Any connection, access, server or availability message anywhere in the
						// output ends the run before any LUN is stored.
						printOut(outputLine);
						putErrorMessageToLogfile(outputLine);
						return;
					}
					else if(tempLine.startsWith("you do not have access to perform the requested operation"))
					{
						printOut("Error in Connection either user/pass incorrect : "+ outputLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+ outputLine);
						return;
					}
					else if(tempLine.startsWith("internal error on server side"))
					{
						printOut("Error Internal error on server side : "+ outputLine);
						putErrorMessageToLogfile("Error Internal error on server side : "+ outputLine);
						return;

					}
					else if(tempLine.startsWith("remote server is not available"))
					{
						printOut("Error Remote server is not available : "+ outputLine);
						putErrorMessageToLogfile("Error Remote server is not available : "+ outputLine);
						return;
					}
					//error condition ends

					if((tempLine.matches("^(\\d+:\\s*)?id\\s*=.*")) && ((tempLine.indexOf("storage pool id")) < 0)) 
					{
						// The text getTokens returns for '=' becomes the new id only at the end of
						// this branch, after the previous block has been stored under the old id.
						tempSTR=getTokens(outputLine,"=");
						tempSTR=tempSTR.trim();

						// a new LUN id starts: store the details collected for the previous LUN
						if(lunId!=null && lunId.trim().length() != 0)
						{
							// checkState turns the health text into the number stored first in the
							// list; size is second, since final assembly reads index 0 as health
							// and index 1 as size.
							stateInfo=checkState(lunHealthState);

							ArrayList lunstateArrayList= new ArrayList();
							lunstateArrayList.add( new Double(stateInfo));
							lunstateArrayList.add(new Double(sizeValue));

							if((lunId!=null)&&(lunId.trim().length()>0))
							{

								// An id of -5 marks a missing value, so no record is keyed by it.
								// The key joins the upper-cased SP owner and the id, so owner
								// 'spa' with id 'sv_5' gives 'SPA/sv_5'.
								if(!lunId.equalsIgnoreCase("-5")) {
									vnxeLUNHT.put(strSPOwner.toUpperCase() + "/" + lunId, lunstateArrayList);
								}

								// The detail row has 18 fields: id, SP owner, health details,
								// access hosts, thin provisioning, snapshot count, replication
								// destination, WWN, creation time, modification time, then eight
								// '-' fields in the columns where the metric rows put their
								// values.
								ArrayList vnxeLUNDD = new ArrayList();
								vnxeLUNDD.add(new StringBuffer().append(lunId).append(fieldSep).
										append(strSPOwner).append(fieldSep).append(strHealthDetails).
										append(fieldSep).append(strLunAccHost).append(fieldSep).
										append(strTP).append(fieldSep).append(strSnapCount).
										append(fieldSep).append(strRepDest).append(fieldSep).
										append(strWWN).append(fieldSep).append(strCreationTime).
										append(fieldSep).append(strLastModTime).append(fieldSep).
										append("-").append(fieldSep).append("-").append(fieldSep).
										append("-").append(fieldSep).append("-").append(fieldSep).
										append("-").append(fieldSep).append("-").append(fieldSep).
										append("-").append(fieldSep).append("-").toString());

								if(!lunId.equalsIgnoreCase("-5")) {
									lunNddHT.put(strSPOwner.toUpperCase() + "/" + lunId, vnxeLUNDD);
								}
							}
						}
						lunId=tempSTR;
					}

					if(tempLine.startsWith("health state"))
					{
						// Health text is kept as read and converted by checkState only when the
						// block is stored.
						tempSTR=getTokens(outputLine,"=");
						tempSTR=tempSTR.trim();

						lunHealthState=tempSTR;
					}

					if(tempLine.startsWith("size")) 
					{
						tempSTR=getTokens(outputLine,"=");

						// Text from '(' on is dropped and the number is divided by 1024³:
						// '10737418240 (10.0G)' gives 10737418240 / 1073741824 = 10.0. A value
						// that does not parse becomes -5.
						if(!tempSTR.equalsIgnoreCase("-5"))
						{

							if(tempSTR.indexOf("(")>-1)
							{
								tempSTR=tempSTR.substring(0, tempSTR.indexOf("("));
							}

							try
							{
								sizeValue=Double.parseDouble(tempSTR);
								sizeValue=(sizeValue/(1024.0*1024.0*1024.0));
								sizeValue=removeExpAndRound(sizeValue);
							}catch(Exception exp) {sizeValue=-5;exp.printStackTrace();}
						}
					}

					if(tempLine.startsWith("sp owner"))
					{
						// Each detail field here and below maps the -5 marker to '-' so the detail
						// row shows a dash for a missing value.
						strSPOwner=getTokens(outputLine,"=").trim();
						if(strSPOwner.equalsIgnoreCase("-5")) strSPOwner = "-";
					}

					if(tempLine.startsWith("health details"))
					{
						strHealthDetails=getTokens(outputLine,"=").trim();
						if(strHealthDetails.equalsIgnoreCase("-5")) strHealthDetails = "-";
					}

					if(tempLine.startsWith("creation time"))
					{
						strCreationTime=getTokens(outputLine,"=").trim();
						if(strCreationTime.equalsIgnoreCase("-5")) strCreationTime = "-";
					}

					if(tempLine.startsWith("last modified time"))
					{
						strLastModTime=getTokens(outputLine,"=").trim();
						if(strLastModTime.equalsIgnoreCase("-5")) strLastModTime = "-";
					}

					if(tempLine.startsWith("lun access hosts"))
					{
						strLunAccHost=getTokens(outputLine,"=").trim();
						if(strLunAccHost.equalsIgnoreCase("-5")) strLunAccHost = "-";
					}

					if(tempLine.startsWith("snapshot count"))
					{
						strSnapCount=getTokens(outputLine,"=").trim();
						if(strSnapCount.equalsIgnoreCase("-5")) strSnapCount = "-";
					}

					if(tempLine.startsWith("replication destination"))
					{
						strRepDest=getTokens(outputLine,"=").trim();
						if(strRepDest.equalsIgnoreCase("-5")) strRepDest = "-";
					}

					if(tempLine.startsWith("wwn"))
					{
						strWWN=getTokens(outputLine,"=").trim();
						if(strWWN.equalsIgnoreCase("-5")) strWWN = "-";
					}

					if(tempLine.startsWith("thin provisioning enabled"))
					{
						strTP=getTokens(outputLine,"=").trim();
						if(strTP.equalsIgnoreCase("-5")) strTP = "-";
					}
				}

				//for the last LUN
				stateInfo=checkState(lunHealthState);

				// The loop stores a block only when the next id line arrives, so the last block is
				// stored here under the same rules; checkState still runs when no id was seen, but
				// nothing is stored then.
				ArrayList lunstateArrayList= new ArrayList();
				lunstateArrayList.add( new Double(stateInfo));
				lunstateArrayList.add(new Double(sizeValue));
				if((lunId!=null)&&(lunId.trim().length()>0))
				{
					if(!lunId.equalsIgnoreCase("-5")) {
						vnxeLUNHT.put(strSPOwner.toUpperCase() + "/" + lunId, lunstateArrayList);
					}

					ArrayList vnxeLUNDD = new ArrayList();
					vnxeLUNDD.add(new StringBuffer().append(lunId).append(fieldSep).
							append(strSPOwner).append(fieldSep).append(strHealthDetails).
							append(fieldSep).append(strLunAccHost).append(fieldSep).
							append(strTP).append(fieldSep).append(strSnapCount).
							append(fieldSep).append(strRepDest).append(fieldSep).
							append(strWWN).append(fieldSep).append(strCreationTime).
							append(fieldSep).append(strLastModTime).append(fieldSep).
							append("-").append(fieldSep).append("-").append(fieldSep).
							append("-").append(fieldSep).append("-").append(fieldSep).
							append("-").append(fieldSep).append("-").append(fieldSep).
							append("-").append(fieldSep).append("-").toString());

					if(!lunId.equalsIgnoreCase("-5")) {
						lunNddHT.put(strSPOwner.toUpperCase() + "/" + lunId, vnxeLUNDD);
					}
				}//end if

			} // ends if execution output condition


			printOut("Before performance metric collect vnxELUNHT "+ vnxeLUNHT, debug);
			printOut("Before performance metric collect lunNddHT "+ lunNddHT, debug);

			// No LUN record means no health or size is known; the merge below then builds entries
			// only from performance keys and pads the health and size slots with -5.
			if((vnxeLUNHT==null)||( vnxeLUNHT.isEmpty())||( vnxeLUNHT.size()==0))
			{
				isLUNConfig = false;

				printOut("Lun configuration not found. Health statewill not display");
				putInfoMessageToLogfile("Lun configuration not found. Health state will not display");
        	}

			//getting the LUN performance metrics

			ArrayList timeRangeList = new ArrayList();
			// timeConvertion must return exactly two strings, start and end of the window;
			// anything else skips all performance work and reports nothing.
			timeRangeList = timeConvertion();

			String fromTimeStamp = null;
            String endTimeStamp = null;

            //checking the output exists or it does not exist
			if((timeRangeList != null) && !timeRangeList.isEmpty() && (timeRangeList.size() == 2))
            {
            	fromTimeStamp = (String)timeRangeList.get(0);
                endTimeStamp = (String)timeRangeList.get(1);
                // Each command covers the window with -interval 5 -summary; the parser below
                // expects interval lines followed by a section whose first line starts with
                // 'summary'.
                String performanceArguments = "-from '"+fromTimeStamp+"' -to  '"+endTimeStamp+"' -interval 5 -summary";

                // Maps a metric name to the table getDDHT built from that command's interval
                // lines; filled only for commands whose output had interval values.
                Hashtable tmpddHT = new Hashtable();
                ArrayList tmpCommand = new ArrayList();

                // Command order fixes meaning: index 0 response time, 1 queue length, 2 reads, 3
                // writes, 4 read bytes, 5 write bytes, 6 total calls. The tmpddHT names and the
                // list positions 2 to 15 read in final assembly both depend on this order.
                if(vnxeVersion.equalsIgnoreCase("1600"))
                {
                	tmpCommand.add(VNXE_1600_CMDS.get("lunResponseTime"));
                	tmpCommand.add(VNXE_1600_CMDS.get("lunQueueLength"));
                	tmpCommand.add(VNXE_1600_CMDS.get("lunReads"));
                	tmpCommand.add(VNXE_1600_CMDS.get("lunWrites"));
                	tmpCommand.add(VNXE_1600_CMDS.get("lunReadBytes"));
                	tmpCommand.add(VNXE_1600_CMDS.get("lunWriteBytes"));
                    tmpCommand.add(VNXE_1600_CMDS.get("lunTotalCalls"));
                }
                else if(vnxeVersion.equalsIgnoreCase("3200"))
                {
                    tmpCommand.add(VNXE_3200_CMDS.get("lunResponseTime"));
                    tmpCommand.add(VNXE_3200_CMDS.get("lunQueueLength"));
                    tmpCommand.add(VNXE_3200_CMDS.get("lunReads"));
                    tmpCommand.add(VNXE_3200_CMDS.get("lunWrites"));
                    tmpCommand.add(VNXE_3200_CMDS.get("lunReadBytes"));
                    tmpCommand.add(VNXE_3200_CMDS.get("lunWriteBytes"));
                    tmpCommand.add(VNXE_3200_CMDS.get("lunTotalCalls"));
                }

                // After command k has been merged each LUN list should hold 2 + 2 × (k + 1)
                // entries, which the padding step checks.
                for(int commandList = 0; commandList < tmpCommand.size(); commandList++)
                {
                	printOut("VNXE LUN vnxELUNHT measure : " + vnxeLUNHT, debug);
                    printOut("VNXE LUN vnxELUNHT measure : " + vnxeLUNHT.size(), debug);
                    // Every performance command gets the same time arguments appended.
                    String executeLUNCmd1 = cmdPath + " " + (String)tmpCommand.get(commandList) + " " + performanceArguments;
                    if(debug)printOut(cmdPathDebug + " " + tmpCommand.get(commandList) + " " + performanceArguments);
                  	ArrayList outarraylist1 = egu.getExecOutputLines(executeLUNCmd1, tmp_timeout,executeLUNCmd1,"UTF-16");  
                  	
                    //checking for the values are avaiable or not is the output array list
                 	if((outarraylist1!=null) && !outarraylist1.isEmpty() && (outarraylist1.size()>=2))
					{//starts if execution output condition
						// As for the configuration command, element 0 is output and element 1
						// error lines.
						ArrayList perfoutlist1 = (ArrayList)outarraylist1.get(0);
						ArrayList perferrorlist1 = (ArrayList)outarraylist1.get(1);

						if ((perferrorlist1 != null) && !perferrorlist1.isEmpty() && (perferrorlist1.size()>0)) 
						{//starts if execution output condition
							printOut("[Error] OutputArrayList error line "+perferrorlist1 +" OutputArrayList lines "+ perfoutlist1, debug);
							putErrorMessageToLogfile("[Error] OutputArrayList error line "+perferrorlist1 +" OutputArrayList lines "+ perfoutlist1);

							printOut("Error in execute commands", debug);
							putErrorMessageToLogfile("Error in execute commands");
							// With errors and no output the list is handed to addDefaultMeasures
							// with 2 and the loop moves to the next command; errors with output
							// still get parsed.
							if(perfoutlist1 == null || perfoutlist1.isEmpty())
							{
								addDefaultMeasures(vnxeLUNHT, 2);
								continue;
							}
						} //ends if execution output condition
						else if((perfoutlist1 == null) || perfoutlist1.isEmpty() || perfoutlist1.size()==0)  // if condition to check output array list empty or not.
						{//starts else if execution output condition
							// Empty output without error lines ends the whole run, dropping values
							// already merged from earlier commands since addNewMeasure is never
							// reached.
							printOut("[Error] OutputArrayList error line "+perferrorlist1 +" OutputArrayList lines "+ perfoutlist1, debug);
							putErrorMessageToLogfile("[Error] OutputArrayList error line "+perferrorlist1 +" OutputArrayList lines "+ perfoutlist1);

							printOut("Error in execute commands output null", debug);
							putErrorMessageToLogfile("Error in execute commands output null");
							return;
						}//ends else if execution output condition

						if ((perfoutlist1 != null) && !perfoutlist1.isEmpty() && (perfoutlist1.size() > 0)) 
						{//starts if execution output condition
                    		String outputLine1 = null;
                    		String tempLine1 = null;
                    		// Last LUN name seen in an interval line; lines whose first field is
                    		// SPA or SPB reuse it.
                    		String lunName = "";
                    		// Section flags: summary is on from the first line starting with
                    		// 'summary'; average from a line starting with 'average' until one
                    		// starting with 'maximum'; maximum from then to the end of the output.
                    		int perf_Summary_Count = 0;
                    		int perf_Avg_Count = 0;
                    		int perf_Max_Count = 0;
                    		
							// Summary values keyed by the id from getSPLineKeyValues; they match
							// vnxeLUNHT entries only when that id has the same 'OWNER/id' form.
							Hashtable avgInfoHT = new Hashtable();
                    		Hashtable maxInfoHT = new Hashtable();
							// interval values per key, collected before the summary section
							Hashtable timeHT = new Hashtable();
							ArrayList spValueList = null;
							ArrayList kiInfoTmp = null;
							int outputLineLUNSize = perfoutlist1.size();

                         	for (int resCount = 0; resCount < outputLineLUNSize; resCount++)
                         	{
        						outputLine1 = (String)perfoutlist1.get(resCount);
        						if((outputLine1 == null)||(outputLine1.trim().length() == 0))
        							continue;

        						outputLine1 = outputLine1.trim();
        						tempLine1     = outputLine1.toLowerCase();

        						printOut("OutputLine-------> :"+ outputLine1, debug);
        						printOut("OutputTmpLine-------> :"+ tempLine1, debug);

								// Once set, the flag stays on for the rest of this command's
								// output, so later interval-style lines are no longer collected.
								if(tempLine1.startsWith("summary"))
        						 	 perf_Summary_Count =1;

		  						if(perf_Summary_Count == 0)
		  						{ //before summary
		  							// Only lines mentioning spa or spb, checked on the lower-case
		  							// copy, carry values.
		  							if((tempLine1.indexOf("spa") >-1 ) || (tempLine1.indexOf("spb") >-1 ))
		  							{

										StringTokenizer stringToken = new StringTokenizer(outputLine1,"|");
										String strSpa = null;

		    							if(stringToken.countTokens() == 0)
		    								strSpa="-";
	    								else
		    								strSpa=stringToken.nextToken().trim();

		    							// A non-empty first '|' field other than SPA or SPB
		    							// becomes the current LUN name, so 'lun_1 | SPA | ...'
		    							// sets lunName to 'lun_1'.
		    							if((strSpa.trim().length() > 0) && (strSpa != null) && !strSpa.equalsIgnoreCase("SPA") && !strSpa.equalsIgnoreCase("SPB"))
		       								lunName = strSpa;

		        						if((tempLine1.indexOf("spa") > -1) || (tempLine1.indexOf("spb")>-1))
		 								{
		        							spValueList = getSPLineKeyValues(outputLine1);
											String id1="-";
											String sptype1="-";
											double value1=0.0;

											// getSPLineKeyValues must give exactly [id, type,
											// value]; other lines are ignored.
											if((spValueList!=null)&&!spValueList.isEmpty()&&spValueList.size()==3)
											{//get sp list condition

		            							id1=(String)spValueList.get(0);
												sptype1=(String)spValueList.get(1);
												value1=((Double)spValueList.get(2)).doubleValue();

												// timeHT maps each id to a list of [lunName, type,
												// value-as-text] lists, one per interval line in
												// output order; the first line for an id creates the
												// outer list and later ones append to it.
												if(timeHT.containsKey(id1)) // if already key is present.
												{//starts if key is present condition
													String roquerates1 = "" + value1;
													kiInfoTmp = (ArrayList)timeHT.get(id1);
													spValueList = new ArrayList();
													spValueList.add(lunName);
													spValueList.add(sptype1);
													spValueList.add(roquerates1);
													kiInfoTmp.add(spValueList);
													timeHT.put(id1, kiInfoTmp);
												}//ends if key is present condition
												else
												{
													String roquerates1 = "" + value1;
													kiInfoTmp = new ArrayList();
													kiInfoTmp.add(lunName);
													kiInfoTmp.add(sptype1);
													kiInfoTmp.add(roquerates1);
													spValueList = new ArrayList();
													spValueList.add(kiInfoTmp);
													timeHT.put(id1, spValueList);
												}

											}//get sp list condition
										}
		    						}
								} //ends before summary

								if(perf_Summary_Count != 0)
		  						{//starts summary condition
		  							if(tempLine1.startsWith("average")) 
		 								perf_Avg_Count = 1;

		  							if(tempLine1.startsWith("maximum"))
		  							{
		  								perf_Avg_Count = 0;
		  								perf_Max_Count = 1;
		  							}

		 							// Average lines store one value per id; a repeated id keeps
		 							// the last value.
		 							if((perf_Avg_Count != 0) && ((tempLine1.indexOf("spa") > -1) || (tempLine1.indexOf("spb")>-1)))
		 							{//average values
										spValueList = getSPLineKeyValues(outputLine1);
										String id2="-";
										String sptype2="-";
										double value2=0.0;
			
										if((spValueList!=null)&&!spValueList.isEmpty()&&spValueList.size()==3)
										{//get sp list condition
		            						id2=(String)spValueList.get(0);
											sptype2=(String)spValueList.get(1);
											value2=((Double)(spValueList.get(2))).doubleValue();
											
											avgInfoHT.put(new String(id2), new Double(value2));
										}//get sp list condition
									}//average values
								}//ends summary condition

		 						// Checked outside the summary block, but the maximum flag can only
		 						// be set inside it.
		 						if((perf_Max_Count != 0) && ((tempLine1.indexOf("spa") > -1) || (tempLine1.indexOf("spb") > -1)))
		 						{//maximum values

		 							spValueList = getSPLineKeyValues(outputLine1);
									String id3="-";
									String sptype3="-";
									double value3=0.0;
	
									if((spValueList!=null)&& !spValueList.isEmpty() &&spValueList.size()==3)
									{//get sp list condition
	            						id3=(String)spValueList.get(0);
										sptype3=(String)spValueList.get(1);
										value3=((Double)(spValueList.get(2))).doubleValue();
										
										maxInfoHT.put(id3, new Double(value3));
		 						 	}//get sp list condition
									
								}//maximum values
                        	}
					
							ArrayList ddArrayList = null;

                    		if((timeHT != null) && !timeHT.isEmpty() && (timeHT.size() > 0))
 							{//starts if condition
                    			// getDDHT turns the interval lists into per-key row lists that
                    			// final assembly splits by fieldSep into timestamp, type and
                    			// value; the result is filed under the metric name for this
                    			// command index.
                    			Hashtable ddHT = getDDHT(timeHT);

                    			if(commandList==0)
                    				tmpddHT.put("RESPONSETIME",ddHT);

                    			if(commandList==1)
                    				tmpddHT.put("QUEUELENGTH",ddHT);

                    			if(commandList==2)
                    				tmpddHT.put("READIOPS",ddHT);

                    			if(commandList==3)
                    				tmpddHT.put("WRITEIOPS",ddHT);

                    			if(commandList==4)
                    				tmpddHT.put("DATAREAD",ddHT);

                    			if(commandList==5)
                    		    	tmpddHT.put("DATAWRITE",ddHT);
											
                    		    if(commandList==6)
                    			   tmpddHT.put("TOTALIOPS",ddHT);

							}
							printOut("isLUNConfig "+ isLUNConfig);
                            //adding the information for all devices
							if(isLUNConfig)
							{//starts if condition
								// Each configured LUN gets its maximum then its average, or -5 for
								// either when the summary lacks its key, so every command adds
								// exactly two entries and positions stay aligned. Summary keys
								// with no configured LUN are dropped.
								if((vnxeLUNHT != null) && !vnxeLUNHT.isEmpty() && (vnxeLUNHT.size() > 0))
								{
									Enumeration allKeys1 				= vnxeLUNHT.keys();
									ArrayList 	oldttempValue1=null;
									String propername = null;
									double tmpMaxValue = 0.0;
									double tmpAvgValue1 = 0.0;

									while((allKeys1 != null) && allKeys1.hasMoreElements())
									{
										propername = (String)allKeys1.nextElement();
										oldttempValue1 = (ArrayList)vnxeLUNHT.get(propername);

										if(maxInfoHT.containsKey(propername))
										{
											tmpMaxValue = ((Double)maxInfoHT.get(propername)).doubleValue();
											oldttempValue1.add( new Double(tmpMaxValue));
										}
										else
											oldttempValue1.add( new Double(-5));

										if(avgInfoHT.containsKey(propername))
										{
											tmpAvgValue1 = ((Double)avgInfoHT.get(propername)).doubleValue();
											oldttempValue1.add(new Double(tmpAvgValue1));
										}
										else
											oldttempValue1.add(new Double(-5));
									}
								}
							}//ends if condition
							else
							{//starts else condition

								// Without configuration, entries are built from summary keys:
								// maximum first, then average, creating a list when the key is
								// new.
								if((maxInfoHT != null) && !maxInfoHT.isEmpty() && (maxInfoHT.size() > 0))
								{//starts if condition
									Enumeration allKeys2 = maxInfoHT.keys();
									String spKey = null;
									double tmpMaxValue = 0.0;
									ArrayList tmpArrayList1 = null;

									while((allKeys2 != null) && allKeys2.hasMoreElements())
									{
										spKey = (String)allKeys2.nextElement();
										tmpMaxValue = ((Double)maxInfoHT.get(spKey)).doubleValue();

										if(vnxeLUNHT.containsKey(spKey))
										{
											tmpArrayList1 = (ArrayList)vnxeLUNHT.get(spKey);
											tmpArrayList1.add( new Double(tmpMaxValue));
										}
										else
										{
										    ddArrayList = new ArrayList();
											ddArrayList.add(new Double(tmpMaxValue));
											vnxeLUNHT.put(spKey,ddArrayList);
										}
									}
								}//ends if condition

								if((avgInfoHT!=null)&&!maxInfoHT.isEmpty()&&(avgInfoHT.size()>0))
								{//starts if condition
									Enumeration allKeys3 				    = avgInfoHT.keys();
									String 		spKey					= null;
									double 		tmpAvgValue				= 0.0;
									ArrayList 	tmpArrayList1			= null;

									while((allKeys3!=null)&&allKeys3.hasMoreElements())
									{
										spKey = (String)allKeys3.nextElement();
										tmpAvgValue = ((Double)avgInfoHT.get(spKey)).doubleValue();

										if(vnxeLUNHT.containsKey(spKey))
										{
											tmpArrayList1 = (ArrayList)vnxeLUNHT.get(spKey);
											tmpArrayList1.add( new Double(tmpAvgValue));
										}
										else
										{
											ddArrayList = new ArrayList();
											ddArrayList.add(new Double(tmpAvgValue));
											vnxeLUNHT.put(spKey, ddArrayList);
										}
									}
								}//ends if condition

								// pad every entry with -5 so that each command contributes two values
								if((vnxeLUNHT != null)&&!vnxeLUNHT.isEmpty()&&(vnxeLUNHT.size()>0))
								{//starts if condition
									Enumeration allKeys4 				= vnxeLUNHT.keys();

                 					while((allKeys4 != null) && allKeys4.hasMoreElements())
									{//starts while condition
										ddArrayList = (ArrayList)vnxeLUNHT.get((String)allKeys4.nextElement());

										// Expected size after command k is (k + 1) × 2 + 2. A list
										// with just the two new values gets its missing front
										// slots filled with -5: at k = 0 two are inserted to give
										// [-5, -5, max, avg]; at k = 3 eight are inserted to give
										// 10 entries.
										if(ddArrayList.size() != ((commandList+1) * 2 + 2))
										{
											if((ddArrayList.size() == 2) && (commandList==0))
											{
												ddArrayList.add(0, new Double(-5));
												ddArrayList.add(1,new Double(-5));
											}
						
											if((ddArrayList.size() == 2) && (commandList != 0))
											{
												for(int lunList = 0; lunList < ((commandList + 1) * 2); lunList++)
												{
													ddArrayList.add(lunList, new Double(-5));
												}
												// Skips the end fill, since the list already has the
												// expected size.
												continue;
											}
											// Any other short list is filled at the end with -5 up
											// to the expected size.
											int lunList = ddArrayList.size();
						
											for(; lunList < ((commandList + 1) * 2 + 2); lunList++)
											{
												ddArrayList.add(new Double(-5));
											}
										}
									}//ends while condition
								}//ends if condition
							}
                    	}
					}//ends if execution output condition
					else
					{
						// A command whose result lacks two elements ends the run with nothing
						// reported, even after earlier commands succeeded.
						printOut("Error  outarraylist value is null");
						putErrorMessageToLogfile("Error  outarraylist value is null");
						return;
					}
                }

			    printOut("VNXE LUN hashtable of lunName and ddLine before adding measure :"+lunNddHT, debug);
			    printOut("VNXE LUN hashtable before adding measure : " + vnxeLUNHT, debug);

			 	// Final assembly needs every list in vnxeLUNHT to hold 16 entries: health, size
			 	// and a max/average pair for each of the seven commands; a shorter list throws and
			 	// ends in the outer catch.
			 	if((vnxeLUNHT != null) && !vnxeLUNHT.isEmpty() && (vnxeLUNHT.size()>0))
				{
					Enumeration keys 					= vnxeLUNHT.keys();
					ArrayList totalInfoArrayList 	    = null;
					ArrayList lunddArrayList 		    = null;
					ArrayList ddArrayList 			    = null;
					String lunKey 						= "";
					String totalInfo 					= null;
					String timestampInfo 				= null;
					String tmptype 						= null;
					String spValue 						= null;
					double spbValue 					= 0.0;
					String newValue 					= "";
					double lunHealth 					= 0.0;
					double lunSize 						= 0.0;
					double lunMaxResponseTime 			= 0.0;
					double lunAvgResponseTime 			= 0.0;
					double lunMaxQueueLength 			= 0.0;
					double lunAvgQueueLength 			= 0.0;
					double lunMaxReadIOPS 				= 0.0;
					double lunAvgReadIOPS 				= 0.0;
					double lunMaxWriteIOPS 				= 0.0;
					double lunAvgWriteIOPS 				= 0.0;
					double lunMaxDataReads 				= 0.0;
					double lunAvgDataReads 				= 0.0;
					double lunMaxDataWrites 			= 0.0;
					double lunAvgDataWrites 			= 0.0;
					double lunMaxTotalIOPS 				= 0.0;
					double lunAvgTotalIOPS 				= 0.0;
				 					
					while((keys != null) && keys.hasMoreElements())
					{
						lunKey = (String)keys.nextElement();
						totalInfoArrayList = (ArrayList)vnxeLUNHT.get(lunKey);
						
						// Positions follow the command order: 2/3 response time, 4/5 queue length,
						// 6/7 reads, 8/9 writes, 10/11 read bytes, 12/13 write bytes, 14/15 total
						// calls, each pair maximum first.
						lunHealth              = ((Double)totalInfoArrayList.get(0)).doubleValue();
						lunSize                = ((Double)totalInfoArrayList.get(1)).doubleValue();
						lunMaxResponseTime     = ((Double)totalInfoArrayList.get(2)).doubleValue();
						lunAvgResponseTime     = ((Double)totalInfoArrayList.get(3)).doubleValue();
						lunMaxQueueLength      = ((Double)totalInfoArrayList.get(4)).doubleValue();
						lunAvgQueueLength      = ((Double)totalInfoArrayList.get(5)).doubleValue();
						lunMaxReadIOPS         = ((Double)totalInfoArrayList.get(6)).doubleValue(); 
						lunAvgReadIOPS         = ((Double)totalInfoArrayList.get(7)).doubleValue();
						lunMaxWriteIOPS        = ((Double)totalInfoArrayList.get(8)).doubleValue();
						lunAvgWriteIOPS        = ((Double)totalInfoArrayList.get(9)).doubleValue();
						lunMaxDataReads        = ((Double)totalInfoArrayList.get(10)).doubleValue();
						lunAvgDataReads        = ((Double)totalInfoArrayList.get(11)).doubleValue();
						lunMaxDataWrites       = ((Double)totalInfoArrayList.get(12)).doubleValue();
						lunAvgDataWrites       = ((Double)totalInfoArrayList.get(13)).doubleValue();
						lunMaxTotalIOPS        = ((Double)totalInfoArrayList.get(14)).doubleValue();
						lunAvgTotalIOPS        = ((Double)totalInfoArrayList.get(15)).doubleValue();
						
						// Byte counts are divided by 1024 and response times by 1000, except the
						// -5 marker, which stays -5: 4096 becomes 4.0 and a response time of 2500
						// becomes 2.5.
						if(lunMaxDataReads != -5)
						    lunMaxDataReads			= lunMaxDataReads/1024;
						if(lunAvgDataReads != -5)
						    lunAvgDataReads 		= lunAvgDataReads/1024;
						if(lunMaxDataWrites != -5)
						    lunMaxDataWrites 		= lunMaxDataWrites/1024;
						if(lunAvgDataWrites != -5)
						    lunAvgDataWrites		= lunAvgDataWrites/1024;
 		                				
						if(lunMaxResponseTime != -5)
						    lunMaxResponseTime  = lunMaxResponseTime / 1000;
		                if(lunAvgResponseTime != -5)
		                    lunAvgResponseTime  = lunAvgResponseTime / 1000;
						
		                removeExpAndRound(lunSize);
						// Each reported value goes through removeExpAndRound before it is added to
						// the measure list.
						lunMaxResponseTime           = removeExpAndRound(lunMaxResponseTime);
						lunAvgResponseTime           = removeExpAndRound(lunAvgResponseTime);
						lunMaxQueueLength            = removeExpAndRound(lunMaxQueueLength);
						lunAvgQueueLength            = removeExpAndRound(lunAvgQueueLength);
						lunMaxReadIOPS               = removeExpAndRound(lunMaxReadIOPS);
						lunAvgReadIOPS               = removeExpAndRound(lunAvgReadIOPS);
						lunMaxWriteIOPS              = removeExpAndRound(lunMaxWriteIOPS);
						lunAvgWriteIOPS              = removeExpAndRound(lunAvgWriteIOPS);
						lunMaxDataReads              = removeExpAndRound(lunMaxDataReads);
						lunAvgDataReads              = removeExpAndRound(lunAvgDataReads);
						lunMaxDataWrites             = removeExpAndRound(lunMaxDataWrites);
						lunAvgDataWrites             = removeExpAndRound(lunAvgDataWrites);
						lunMaxTotalIOPS              = removeExpAndRound(lunMaxTotalIOPS);
						lunAvgTotalIOPS              = removeExpAndRound(lunAvgTotalIOPS);

						// the LUN size is not reported as a measure
						ArrayList bdlunArraylist= new ArrayList();
		
						// The 15 reported values are health followed by the seven max/average
						// pairs; this order must stay in step with the measure count set in the
						// constructor.
						bdlunArraylist.add(new Double(lunHealth));
						bdlunArraylist.add(new Double(lunMaxResponseTime));
						bdlunArraylist.add(new Double(lunAvgResponseTime));
						bdlunArraylist.add(new Double(lunMaxQueueLength));
						bdlunArraylist.add(new Double(lunAvgQueueLength));
						bdlunArraylist.add(new Double(lunMaxReadIOPS));
		                bdlunArraylist.add(new Double(lunAvgReadIOPS));
						bdlunArraylist.add(new Double(lunMaxWriteIOPS));
						bdlunArraylist.add(new Double(lunAvgWriteIOPS));
		                bdlunArraylist.add(new Double(lunMaxDataReads));
						bdlunArraylist.add(new Double(lunAvgDataReads));
						bdlunArraylist.add(new Double(lunMaxDataWrites));
		                bdlunArraylist.add(new Double(lunAvgDataWrites));
						bdlunArraylist.add(new Double(lunMaxTotalIOPS));
						bdlunArraylist.add(new Double(lunAvgTotalIOPS));

		                // A LUN known only from performance output has no detail row, so it is
		                // stored with an empty list.
		                lunddArrayList=new ArrayList();

						if(lunNddHT.containsKey(lunKey))
						{	
		                   lunddArrayList = (ArrayList)lunNddHT.get(lunKey);
						}
		                
		                if(lunHealth >0)
			            {	
					         printOut("ddArrayList " +lunddArrayList);
			            }
	                     vnxeLUNDDHT.put(lunKey,lunddArrayList);	
					    
	                    // Each metric block below rebuilds the LUN's interval rows as 18-field
	                    // detail rows. A row that does not split into exactly three fields leaves
	                    // the value as '-', which fails to parse and becomes -5 before scaling.
	                    if(tmpddHT.containsKey("DATAWRITE"))
	                    {
	                    	Hashtable tempHT = (Hashtable)tmpddHT.get("DATAWRITE");
	    
							if(tempHT.containsKey(lunKey))
								{
									ddArrayList = (ArrayList)tempHT.get(lunKey);
									ArrayList arrayPoolValueList = new ArrayList();
						
									for(int ddValue = 0; ddValue < ddArrayList.size(); ddValue++)
									{
										totalInfo = (String)ddArrayList.get(ddValue);
										StringTokenizer stringToken = new StringTokenizer(totalInfo, fieldSep);
										timestampInfo = "-";
										tmptype = "-";
										spValue = "-";
										spbValue = 0.0;

		     							if(stringToken.countTokens() == 3)
		     							{
		    	 							timestampInfo = stringToken.nextToken();
		    	 							tmptype = stringToken.nextToken();
		    	 							spValue = stringToken.nextToken().trim();
		     							}

		     							try
		     							{
		      									spbValue = Double.parseDouble(spValue);
		     							}catch(Exception exp) {spbValue=-5;exp.printStackTrace();}

		     							// Bytes are divided by 1024 and rounded, so 2048 gives
		     							// 2.0, placed in field 16 of the row.
		     							spbValue = removeExpAndRound((spbValue)/1024.0); 
										spValue = "" + spbValue;
			
		 								newValue = "-"+fieldSep+tmptype+fieldSep+"-"+fieldSep+"-"+fieldSep+
												"-"+fieldSep+"-"+fieldSep+
												"-"+fieldSep+"-"+fieldSep+
												"-"+fieldSep+"-"+fieldSep+timestampInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+
												"-"+fieldSep+"-"+fieldSep+spValue+fieldSep+"-"+fieldSep+"-"; 

		 								arrayPoolValueList.add(newValue);

		    					    }//for loop

									// Replaces any rows kept from an earlier run for this key.
									vnxeDataWritesDDHT.put(lunKey, arrayPoolValueList); 
								}	
	                    }

						if(tmpddHT.containsKey("DATAREAD"))
		                {
		                	Hashtable tempHT = (Hashtable)tmpddHT.get("DATAREAD");
					
							if(tempHT.containsKey(lunKey))
							{
								ddArrayList = (ArrayList)tempHT.get(lunKey);
								ArrayList arrayPoolValueList = new ArrayList();

								for(int ddValue = 0; ddValue < ddArrayList.size(); ddValue++)
								{
									totalInfo = (String)ddArrayList.get(ddValue);
									StringTokenizer stringToken = new StringTokenizer(totalInfo, fieldSep);
									timestampInfo = "-";
									tmptype = "-";
									spValue = "-";
									spbValue = 0.0;

		    						if(stringToken.countTokens() == 3)
		    						{
		   	 							timestampInfo = stringToken.nextToken();
		   	 							tmptype = stringToken.nextToken();
		   	 							spValue = stringToken.nextToken().trim();
		    						}

		    						try
		    						{
		     							spbValue = Double.parseDouble(spValue);
		    						}catch(Exception exp) {spbValue=-5;exp.printStackTrace();}
		    						// Same scaling as data written, with the value in field 15.
		    						spbValue = removeExpAndRound((spbValue)/1024.0); 
									spValue = "" + spbValue;
								
									newValue = "-"+fieldSep+tmptype+fieldSep+"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+timestampInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+spValue+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"; 

									arrayPoolValueList.add(newValue);
								}//for loop

								vnxeDataReadsDDHT.put(lunKey, arrayPoolValueList); 
							}	
						}
						if(tmpddHT.containsKey("READIOPS"))
	                    {
	                    	Hashtable tempHT = (Hashtable)tmpddHT.get("READIOPS");
		 					
							if(tempHT.containsKey(lunKey))
							{
								ddArrayList = (ArrayList)tempHT.get(lunKey);
								ArrayList arrayPoolValueList = new ArrayList();

								for(int ddValue = 0; ddValue < ddArrayList.size(); ddValue++)
								{
									totalInfo = (String)ddArrayList.get(ddValue);
									StringTokenizer stringToken = new StringTokenizer(totalInfo, fieldSep);
									timestampInfo = "-";
									tmptype = "-";
									spValue = "-";
									spbValue = 0.0;

			    					if(stringToken.countTokens() == 3)
			    					{
			   	 						timestampInfo = stringToken.nextToken();
			   	 						tmptype = stringToken.nextToken();
			   	 						spValue = stringToken.nextToken().trim();
			    					}

			    					try
			    					{
			     							spbValue = Double.parseDouble(spValue);
			    					}catch(Exception exp) {spbValue=-5;exp.printStackTrace();}
			    					// IOPS values are only rounded; the value goes into field 12.
			    					spbValue = removeExpAndRound((spbValue)); 
									spValue = "" + spbValue;

									newValue = "-"+fieldSep+tmptype+fieldSep+"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+timestampInfo+fieldSep+spValue+fieldSep+"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"; 

									arrayPoolValueList.add(newValue);
								}//for loop

								vnxeReadIOPSDDHT.put(lunKey, arrayPoolValueList); 
							}	
	                    }
					    
					    if(tmpddHT.containsKey("WRITEIOPS"))
					    {
					    	Hashtable tempHT = (Hashtable)tmpddHT.get("WRITEIOPS");

							if(tempHT.containsKey(lunKey))
							{
								ddArrayList = (ArrayList)tempHT.get(lunKey);
								ArrayList arrayPoolValueList = new ArrayList();
								
								for(int ddValue = 0; ddValue < ddArrayList.size(); ddValue++)
								{
									totalInfo = (String)ddArrayList.get(ddValue);
									StringTokenizer stringToken = new StringTokenizer(totalInfo, fieldSep);
									timestampInfo = "-";
									tmptype = "-";
									spValue = "-";
									spbValue = 0.0;

									if(stringToken.countTokens() == 3)
									{
									    timestampInfo = stringToken.nextToken();
									    tmptype = stringToken.nextToken();
									    spValue = stringToken.nextToken().trim();
									}
									
									try
									{
									   spbValue = Double.parseDouble(spValue);
									}catch(Exception exp) {spbValue=-5;exp.printStackTrace();}
			 						// Rounded only; the value goes into field 13.
			 						spbValue = removeExpAndRound((spbValue)); 
									spValue = "" + spbValue;

									newValue = "-"+fieldSep+tmptype+fieldSep+"-"+fieldSep+"-"+fieldSep+
			 								"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+timestampInfo+fieldSep+"-"+fieldSep+spValue+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"; 

									arrayPoolValueList.add(newValue);
								}//for loop

								vnxeWriteIOPSDDHT.put(lunKey, arrayPoolValueList); 
							}	
	                    }

						if(tmpddHT.containsKey("TOTALIOPS"))
	                    {
	                    	Hashtable tempHT = (Hashtable)tmpddHT.get("TOTALIOPS");
		 					
							if(tempHT.containsKey(lunKey))
							{
								ddArrayList = (ArrayList)tempHT.get(lunKey);
								ArrayList arrayPoolValueList = new ArrayList();

								for(int ddValue = 0; ddValue < ddArrayList.size(); ddValue++)
								{
									totalInfo = (String)ddArrayList.get(ddValue);
									StringTokenizer stringToken = new StringTokenizer(totalInfo, fieldSep);
									timestampInfo = "-";
									tmptype = "-";
									spValue = "-";
									spbValue = 0.0;

			    					if(stringToken.countTokens() == 3)
			    					{
			   	 						timestampInfo = stringToken.nextToken();
			   	 						tmptype = stringToken.nextToken();
			   	 						spValue = stringToken.nextToken().trim();
			    					}

			    					try
			    					{
			     							spbValue = Double.parseDouble(spValue);
			    					}catch(Exception exp) {spbValue=-5;exp.printStackTrace();}

			    					// Rounded only; the value goes into field 14.
			    					spbValue = removeExpAndRound((spbValue)); 
									spValue = "" + spbValue;

									newValue = "-"+fieldSep+tmptype+fieldSep+"-"+fieldSep+"-"+fieldSep+
			 								"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+timestampInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+
											spValue+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"; 

									arrayPoolValueList.add(newValue);
								}//for loop

								vnxeTotalIOPSDDHT.put(lunKey, arrayPoolValueList); 
							}	
	                    }
						
						if(tmpddHT.containsKey("RESPONSETIME"))
 						{
                         	Hashtable tempHT = (Hashtable)tmpddHT.get("RESPONSETIME");
											
							if(tempHT.containsKey(lunKey))
							{
								ddArrayList = (ArrayList)tempHT.get(lunKey);
								ArrayList arrayPoolValueList = new ArrayList();
								
								for(int ddValue =0;ddValue < ddArrayList.size();ddValue++)
								{
									totalInfo = (String)ddArrayList.get(ddValue);
									StringTokenizer stringToken = new StringTokenizer(totalInfo, fieldSep);
									timestampInfo = "-";
									tmptype = "-";
									spValue = "-";
									spbValue = 0.0;

	        						if(stringToken.countTokens() == 3)
	        						{
	       	 						    timestampInfo = stringToken.nextToken();
	       	 							tmptype = stringToken.nextToken();
	       	 							spValue = stringToken.nextToken().trim();
	        						}

	        						try
	        						{
	         						   spbValue = Double.parseDouble(spValue);
	        						}catch(Exception exp) {spbValue=-5;exp.printStackTrace();}
									
									// Divided by 1000 like the reported response time, so 2500
									// gives 2.5; the value is the last of the 18 fields.
									spbValue = removeExpAndRound((spbValue)/1000.0); 
									spValue = "" + spbValue;

									newValue = "-"+fieldSep+tmptype+fieldSep+"-"+fieldSep+"-"+fieldSep+
			 								"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+timestampInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+spValue;
									arrayPoolValueList.add(newValue);
								}//for loop
								vnxeResponseTimeDDHT.put(lunKey, arrayPoolValueList); 
							}	
						}
						
						if(tmpddHT.containsKey("QUEUELENGTH"))
						{
	                     	Hashtable tempHT = (Hashtable)tmpddHT.get("QUEUELENGTH");
											
							if(tempHT.containsKey(lunKey))
							{
								ddArrayList = (ArrayList)tempHT.get(lunKey);
								ArrayList arrayPoolValueList = new ArrayList();
								
								for(int ddValue =0;ddValue < ddArrayList.size();ddValue++)
								{
									totalInfo = (String)ddArrayList.get(ddValue);
									StringTokenizer stringToken = new StringTokenizer(totalInfo, fieldSep);
									timestampInfo = "-";
									tmptype = "-";
									spValue = "-";
									spbValue = 0.0;

	        						if(stringToken.countTokens() == 3)
	        						{
	       	 						    timestampInfo = stringToken.nextToken();
	       	 							tmptype = stringToken.nextToken();
	       	 							spValue = stringToken.nextToken().trim();
	        						}

	        						try
	       						    {
	         						  spbValue = Double.parseDouble(spValue);
	        						}catch(Exception exp) {spbValue=-5;exp.printStackTrace();}
									
									// Rounded only; the value goes into field 17.
									spbValue = removeExpAndRound((spbValue));
									spValue = ""+spbValue;
									newValue = "-"+fieldSep+tmptype+fieldSep+"-"+fieldSep+"-"+fieldSep+
			 								"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+timestampInfo+fieldSep+"-"+fieldSep+"-"+fieldSep+
											"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+spValue+fieldSep+"-";
									arrayPoolValueList.add(newValue);
								}//for loop
								vnxeQLengthDDHT.put(lunKey, arrayPoolValueList); 
							}	
						}
						
						printOut("realInfo   " + lunKey + " measureArrayList   " + bdlunArraylist, debug);
						printOut("ddrealInfo " + lunKey + " ddmeasureArrayList " + lunddArrayList, debug);	
						printOut("vnxeReadIOPSDDHTddrealInfo " + lunKey + " ddmeasureArrayList " + vnxeReadIOPSDDHT,debug);
					    printOut("vnxeWriteIOPSDDHTddrealInfo " + lunKey + " ddmeasureArrayList " + vnxeWriteIOPSDDHT,debug);
	                    printOut("vnxeTotalIOPSDDHTddrealInfo " + lunKey + " ddmeasureArrayList " + vnxeTotalIOPSDDHT,debug);
	                    printOut("vnxeQLengthDDHTddrealInfo " + lunKey + " ddmeasureArrayList " + vnxeQLengthDDHT,debug);
		                printOut("vnxeResponseTimeDDHTddrealInfo " + lunKey + " ddmeasureArrayList " + vnxeResponseTimeDDHT,debug);
						printOut("vnxeDataReadsDDHTddrealInfo " + lunKey + " ddmeasureArrayList " + vnxeDataReadsDDHT,debug);
						printOut("vnxeDataWritesDDHTddrealInfo " + lunKey + " ddmeasureArrayList " + vnxeDataWritesDDHT,debug);

						// In a dry run all tables are still filled; only the measure is not
						// reported.
						if(!dryRun)
							addNewMeasure(lunKey, bdlunArraylist); 	
					}
				}
				else
				{
					// No LUN entry at all: a single list of 15 values of -5 is reported through
					// addNewMeasure without a key, matching the measure count.
					double errorvalue = -5;
					ArrayList lunFailedList= new ArrayList();

					//for loop starts
					for(int aa=0;aa<15;aa++)
					{      
						lunFailedList.add( new Double(errorvalue));
					}

					if(!dryRun)
						addNewMeasure(lunFailedList);

					printOut("Error : Measurelist value is empty.So adding default values");
					putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				}
            }
            else
            {
            	// A time range without exactly two entries is only logged; no measure is reported
            	// for this run.
            	ArrayList diffTimeArrayList = new ArrayList();
            	printOut("Error in getting time in vnxe " + diffTimeArrayList);
            	putErrorMessageToLogfile("Error in getting time in vnxe " + diffTimeArrayList);
            }
		}
		catch(Exception e)
		{
			// Any exception, including an out-of-range read in final assembly, is logged here and
			// ends the run.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}

	}	

	/**
	 * Runs one full collection with the command-line arguments handed to VNXeBase and an empty
	 * parameter table.
	 */
	public static void main(String [] args)
	{
		Hashtable params = new Hashtable();

		VNXeLUNTest fuTest = new VNXeLUNTest(args);
		fuTest.computeMeasures(params);
 	}

}
