/*
 * Collects health, memory, CPU utilization and uptime measures for each storage processor (SP) of
 * a VNXe array by running CLI commands chosen by version and parsing their text output.
 * collectMeasures runs its stages in a fixed order. The SP listing builds a list per SP holding
 * state, memory and a detail string. A utilization command over a time window then appends maximum
 * and average values, and two more commands (cpuUptime and spTemperature) each append one value
 * per SP. Each list is turned into seven rounded numbers and reported under the SP key unless
 * dryRun is set, while a per-target file keeps uptimes between runs to flag restarts. The value -5
 * marks a measure that could not be obtained.
 */
import com.eg.*;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeSPTest extends VNXeBase
{
	/**
	 * Number of values reported per SP; the final list built for each SP and the fallback lists of
	 * -5 both have this length.
	 */
	private static final int VNXE_SP_MEASURE_COUNT = 7 ;
	/**
	 * Path of the uptime file; it embeds targetHost and reportingName, so each monitored target
	 * keeps its own stored uptimes.
	 */
	private String installdir ="";
	/**
	 * Read before reporting to compare uptimes, and rewritten after all SPs have been reported.
	 */
	private File file = null;
	/**
	 * Held as fields, but each of the two synchronized file methods opens, closes and nulls its
	 * own stream.
	 */
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	/**
	 * Per-SP lists of CPU utilization sample rows, filled during collectMeasures and replaced by
	 * freeTest.
	 */
	public Hashtable vnxeCpuUtilDDHT = new Hashtable();
	/**
	 * Per-SP detail string lists, filled only for SPs whose numeric state is above zero; freeTest
	 * does not clear it.
	 */
	public Hashtable vnxESPDDHT = new Hashtable();
	private ArrayList vnxESysTimeList = new ArrayList();

	public VNXeSPTest(String args[])
	{
		// The base class is set up first because the uptime path below uses the inherited
		// targetHost and reportingName.
		super(args);
		setMeasureCount(VNXE_SP_MEASURE_COUNT);
		installdir = EgInstallInfo.getInstallDir() +"/agent/logs/VnxECPUuptime_" +targetHost + "_" + reportingName;
		file = new File(installdir);
	}

	public void freeTest() 
	{
		// Only the CPU utilization detail table is discarded; vnxESPDDHT and the uptime file
		// persist between runs.
		vnxeCpuUtilDDHT = new Hashtable();
	}

	public void computeMeasures(Hashtable params) 
	{
		// Normal entry point: a real collection with dryRun false, so measures are reported.
		debugComputeMeasures(params,false);
	}

	public void debugComputeMeasures(Hashtable params,boolean dryRun) 
	{
		// With dryRun true everything is parsed and the uptime file is still written, but
		// addNewMeasure is never called.
		collectMeasures(params,spaIP,dryRun);
	}

	/**	collect SP measurement values by running the VNXe commands for each SP	*/
	public void collectMeasures(Hashtable params,String spIP,boolean dryRun) 
	{
		try
		{
			ArrayList measureArrayList = null;
			int result = 0;
			ArrayList outArrayList = null;
			ArrayList errArrayList = null;
			String CStr = null;

			// Look up the SP command for this VNXe version, run it and parse the result

			if (vnxeVersion.equalsIgnoreCase("1600"))
			CStr = (String)VNXE_1600_CMDS.get("SP");
			else if (vnxeVersion.equalsIgnoreCase("3200"))
			CStr = (String)VNXE_3200_CMDS.get("SP");

			// The executed command uses cmdPath, while the debug print shows cmdPathDebug in its
			// place.
			String CStr1  = cmdPath+" "+CStr;
			if(EgTest.debug)
			printOut(cmdPathDebug+" "+CStr);

			// Maps the upper-cased SP name to its measure list: state, memory in GB and the detail
			// string, later extended with maximum, average and one value per extra command; the
			// reporting loop reads these back by position.
			Hashtable vnxeSPHT = new Hashtable();

			// Output is decoded as UTF-16; element 0 is treated as the output lines and element 1
			// as the error lines, so fewer than two elements counts as a failure.
			ArrayList outputArrayList = egu.getExecOutputLines(CStr1, tmp_timeout, CStr1, "UTF-16");

			if((outputArrayList !=null) && (!outputArrayList.isEmpty()) && (outputArrayList.size() >=2)) 
			{
				outArrayList = (ArrayList)outputArrayList.get(0);
				errArrayList = (ArrayList)outputArrayList.get(1);

				// Error lines are only logged here; when output lines also exist, parsing still
				// goes on.
				if(( errArrayList != null ) && ( !errArrayList.isEmpty() ) && ( errArrayList.size() > 0 ))
				{

					printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList);
					printOut("Error in execute commands",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands");
				}
				else if((outArrayList == null)|| (outArrayList.isEmpty()) || (outArrayList.size() == 0))
				{
					printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList,EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList);
					printOut("Error in execute commands output null",EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}


				if( (outArrayList != null ) && ( !outArrayList.isEmpty() ) && ( outArrayList.size() > 0 ))
				{
					String outputLine = "";
					String outputTmpLine = "";
					String spName = null;
					String healthDetails = null;
					String dpeState = null;
					String mode = null;
					String model = null;
					String healthState = null;
					String name = null;
					double stateNumeric= -5;
					// Memory stays 0 when no "memory size" line is seen.
					double memories=0;

					int outSize = outArrayList.size();
					for(int count = 0 ;(count < outSize) ;count++)
					{
						outputLine = (String)outArrayList.get(count);

						if(outputLine != null)
						{
							if(outputLine.trim().length() == 0)
							{
								continue;
							}
							outputLine = outputLine.trim();
							outputTmpLine = outputLine.toLowerCase();

							printOut("OutputLine-------> :"+outputLine,EgTest.debug);
							printOut("OutputTmpLine-------> :"+outputTmpLine,EgTest.debug);


							// Each of these known CLI failure messages ends the whole collection
							// before any measure is reported.
							if(outputTmpLine.startsWith("the system was unable to connect to the storage server"))
							{
								printOut(outputLine);
								putErrorMessageToLogfile(outputLine);
								return;
							}
							else if(outputTmpLine.startsWith("you do not have access to perform the requested operation"))
							{
								printOut("Error in Connection either user/pass incorrect : "+outputLine);
								putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+outputLine);
								return;
							}
							else if(outputTmpLine.startsWith("internal error on server side"))
							{
								printOut("Error Internal error on server side : "+outputLine);
								putErrorMessageToLogfile("Error Internal error on server side : "+outputLine);
								return;
							}
							else if(outputTmpLine.startsWith("remote server is not available"))
							{
								printOut("Error Remote server is not available : "+outputLine);
								putErrorMessageToLogfile("Error Remote server is not available : "+outputLine);
								return;
							}
							else 
							{
								// Matches lower-cased lines such as "1: sp id = spa" or "id =
								// spb"; each such line opens a new SP block.
								if(outputTmpLine.matches("(\\d+:\\s*)?(sp )?id\\s*=.*"))
								{
									//SP ID = SPA
									//SP ID = SPB
									String tmp = getTokens(outputLine,"=");
									// Fields gathered so far belong to the previous SP, so they
									// are stored under its name before switching; the first id
									// line only records the name.
									if((spName != null) && (spName.trim().length() != 0))
									{
										// a new SP starts, store the values collected for the previous one
										String tmpMeasures = spName.toUpperCase()+ fieldSep + healthDetails +fieldSep +
										dpeState +fieldSep +
										mode +fieldSep +
										model +fieldSep +
										"-"+fieldSep +
										"-";
										// The number from checkState goes first in the list,
										// memory second and the detail string third.
										double stateNumber = checkState(healthState);
										ArrayList keyMeasurelist = new ArrayList();
										keyMeasurelist.add((Double)(stateNumber));
										keyMeasurelist.add((Double)(memories));
										keyMeasurelist.add(tmpMeasures);

										vnxeSPHT.put(spName.toUpperCase(),keyMeasurelist);
										spName = tmp;

									}
									else
									{
										spName = tmp;
									}
								}

								// Matched anywhere in the line, while the other fields must start
								// it.
								if(outputTmpLine.indexOf("health state") >-1)
								{
									healthState = getTokens(outputLine,"=");
								}

								if(outputTmpLine.startsWith("memory size"))
								{
									String tmp = getTokens(outputLine,"=");
									// Text from the first "(" on is dropped before parsing; e.g.
									// 8589934592 divided by 1073741824 (2^30) gives 8.0.
									if(tmp.indexOf("(")>-1)
									tmp =tmp.substring(0,tmp.indexOf("("));
									memories = Double.parseDouble(tmp) / 1073741824; // bytes to GB
								}


								if(outputTmpLine.startsWith("name"))
								{
									String tmp = getTokens(outputLine,"=");

									if(tmp.equalsIgnoreCase("-5"))
									tmp = "-";

								}
								if(outputTmpLine.startsWith("health details"))
								{
									healthDetails = getTokens(outputLine,"=");
									// The text "-5" is shown as "-" in the detail string, as for
									// DPE state, mode and model below.
									if(healthDetails.equalsIgnoreCase("-5"))
									healthDetails = "-";
								}
								if(outputTmpLine.startsWith("dpe"))
								{
									dpeState = getTokens(outputLine,"=");
									if(dpeState.equalsIgnoreCase("-5"))
									dpeState = "-";
								}
								// "model" lines also start with "mode", so they are excluded here
								// and handled by the next check.
								if(outputTmpLine.startsWith("mode")&&!(outputTmpLine.startsWith("model")))
								{
									mode = getTokens(outputLine,"=");
									if(mode.equalsIgnoreCase("-5"))
									mode = "-";
								}
								if(outputTmpLine.startsWith("model"))
								{
									model = getTokens(outputLine,"=");
									if(model.equalsIgnoreCase("-5"))
									model = "-";
								}
							}
						}//end of if(outputLine != null)
					}//end of for

					// store the values of the last SP
					String tmpMeasures = spName.toUpperCase()+ fieldSep + healthDetails +fieldSep +
					dpeState +fieldSep +
					mode +fieldSep +
					model +fieldSep +
					"-"+fieldSep +
					"-";
					// The loop stores an SP only when the next id line appears, so the last SP is
					// built here; it is stored only if its name is non-empty and not "-5".
					double stateNumber = checkState(healthState);
					ArrayList keyMeasurelist = new ArrayList();
					keyMeasurelist.add((Double)(stateNumber));
					keyMeasurelist.add((Double)(memories));
					keyMeasurelist.add(tmpMeasures);

					if(  (spName != null) && ( spName.trim().length() > 0  ) && (!spName.equalsIgnoreCase("-5")))
					vnxeSPHT.put(spName.toUpperCase(),keyMeasurelist);
				}//if((outArrayList != null ) && (!outArrayList.isEmpty()) && (outArrayList.size() > 0 ))
				//
				//	Get Max and Average Utilization for SP
				//
				ArrayList tmpArrayList = null;
				outArrayList = null;
				errArrayList = null;
				CStr = null;
				// timeConvertion must return exactly a start and an end string, otherwise the run
				// stops after logging an error.
				tmpArrayList = timeConvertion();
				if((tmpArrayList != null) && (!tmpArrayList.isEmpty()) && ( tmpArrayList.size() ==2))
				{
					String sdate = (String)tmpArrayList.get(0);
					String edate = (String)tmpArrayList.get(1);
					// With start S and end E the appended arguments read -from 'S' -to  'E'
					// -interval 5 -summary.
					String timeRange = "-from '" + sdate +"' -to  '"+edate + "' -interval 5 -summary";
					if (vnxeVersion.equalsIgnoreCase("1600"))
						CStr = (String)VNXE_1600_CMDS.get("cpuUtilization");
					else if (vnxeVersion.equalsIgnoreCase("3200"))
						CStr = (String)VNXE_3200_CMDS.get("cpuUtilization");

					CStr1  = cmdPath+" "+CStr + " "+ timeRange + "";

					if(EgTest.debug)
					printOut(cmdPathDebug+" "+CStr +" "+timeRange);
					String outputLine1 = "";
					String outputTmpLine1 = "";

					// CPU utilization detail per SP
					Hashtable vnxeCPUUlilListHT = new Hashtable();
					// Key under which the per-SP sample table is stored in vnxeCPUUlilListHT.
					String meskey = "CPUUTIL";

					outputArrayList = egu.getExecOutputLines(CStr1, tmp_timeout, CStr1, "UTF-16");


					if((outputArrayList !=null) && (!outputArrayList.isEmpty()) && (outputArrayList.size() >=2)) 
					{
						outArrayList = (ArrayList)outputArrayList.get(0);
						errArrayList = (ArrayList)outputArrayList.get(1);

						if(( errArrayList != null ) && ( !errArrayList.isEmpty() ) && ( errArrayList.size() > 0 ))
						{

							printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList,EgTest.debug);
							putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList);
							printOut("Error in execute commands",EgTest.debug);
							putErrorMessageToLogfile("Error in execute commands");
							// Without output lines the utilization block below is skipped; the
							// argument 2 equals the values it appends per SP (maximum and
							// average).
							if((outArrayList == null) || (outArrayList.isEmpty()))
							addDefaultMeasures(vnxeSPHT, 2);
						}
						else if((outArrayList == null)|| (outArrayList.isEmpty()) || (outArrayList.size() == 0))
						{
							printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList,EgTest.debug);
							putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList);
							printOut("Error in execute commands output null",EgTest.debug);
							putErrorMessageToLogfile("Error in execute commands output null");
							return;
						}

						if( (outArrayList != null ) && ( !outArrayList.isEmpty() ) && ( outArrayList.size() > 0 ))
						{
							Hashtable maxSPHT = new Hashtable();
							Hashtable averageSPHT = new Hashtable();
							Hashtable vnxeSPSummHT = new Hashtable();
							// sumFlag moves parsing from sample rows to summary rows once a line
							// starts with "summary"; then avgFlag marks the Average section and
							// maxFlag the Maximum section, and "maximum" clears avgFlag so a row
							// is not taken as both.
							int sumFlag =0;
							int avgFlag =0;
							int maxFlag =0;
							String tmpName = "";
							double maxUtil=-5;
							double avgUtil =-5;
							int outSize = outArrayList.size();
							for(int count1 = 0 ;(count1 < outSize);count1++)
							{
								outputLine1 = (String)outArrayList.get(count1);

								if(outputLine1 != null)
								{
									if(outputLine1.trim().length() == 0)
									{
										continue;
									}
									outputLine1 = outputLine1.trim();
									outputTmpLine1 = outputLine1.toLowerCase();

									printOut("OutputLine-------> :"+outputLine1,EgTest.debug);
									printOut("OutputTmpLine-------> :"+outputTmpLine1,EgTest.debug);

									if(outputTmpLine1.startsWith("summary"))
									sumFlag = 1;
									if(sumFlag ==0)
									{
										// Before the summary, any row mentioning spa or spb is a
										// sample row.
										if((outputTmpLine1.indexOf("spa")> -1) || (outputTmpLine1.indexOf("spb")> -1))
										{

											// Columns are split at "|"; a first column other than
											// SPA or SPB is taken as the sample name and kept in
											// tmpName for following rows that begin with the SP
											// id.
											StringTokenizer x	= new StringTokenizer(outputLine1,"|");
											String tmpSPid = "";
											if(x.countTokens() == 0)
											{
												tmpSPid = "-";
											}
											else
											{
												tmpSPid = x.nextToken().trim();
											}

											// the first column holds the sample name unless it is the SP id itself
											if(( tmpSPid.trim().length() > 0  ) && (tmpSPid != null ) && !(tmpSPid.equalsIgnoreCase("SPA")) && !(tmpSPid.equalsIgnoreCase("SPB")))
											tmpName = tmpSPid;

											if((outputTmpLine1.indexOf("spa") >-1) || (outputTmpLine1.indexOf("spb") >-1))
											{

												// Only a result of exactly two items, the SP id and
												// a Double, is used; any other shape leaves the row
												// ignored.
												ArrayList tmpSPtotalArray = getSPLineValues(outputLine1);
												String sid = "-";
												maxUtil =-5;

												if((tmpSPtotalArray != null ) && ( !tmpSPtotalArray.isEmpty()) && (tmpSPtotalArray.size() == 2))
												{
													sid = (String)tmpSPtotalArray.get(0);
													maxUtil =(Double)tmpSPtotalArray.get(1);

													// collect the utilization samples of each SP
													if(vnxeSPSummHT.containsKey(sid))
													{
														// Each SP collects [sample name, SP id, value text]
														// triples in output order.
														String tmpStr = ""+maxUtil;
														ArrayList orignalArrayList = (ArrayList)vnxeSPSummHT.get(sid);

														ArrayList newArrayList = new ArrayList();
														newArrayList.add(tmpName);
														newArrayList.add(sid);
														newArrayList.add(tmpStr);
														orignalArrayList.add(newArrayList);
														vnxeSPSummHT.put(sid,orignalArrayList);
													}
													else
													{
														String tmpStr = ""+maxUtil;
														ArrayList newArrayList1 = new ArrayList();

														newArrayList1.add(tmpName);
														newArrayList1.add(sid);
														newArrayList1.add(tmpStr);
														ArrayList newArrayList2 = new ArrayList();
														newArrayList2.add(newArrayList1);
														vnxeSPSummHT.put(sid,newArrayList2);
													}
												}


											}
										}//end of if outputTmpLine is spa or spb
									}
									if(sumFlag != 0)
									{
										//Average
										if(outputTmpLine1.startsWith("average"))
										{
											avgFlag = 1;	
										}
										if(outputTmpLine1.startsWith("maximum"))
										{
											avgFlag = 0;
											maxFlag = 1;
										}
										if((avgFlag != 0)&& ((outputTmpLine1.indexOf("spa",0) > -1) || (outputTmpLine1.indexOf("spb",0) > -1 )))
										{
											String sid = "-";
											// average utilization of each SP
											ArrayList tmpSPtotalArray = getSPLineValues(outputLine1);
											maxUtil =-5;

											if((tmpSPtotalArray != null ) && ( !tmpSPtotalArray.isEmpty()) && (tmpSPtotalArray.size() == 2))
											{
												sid = (String)tmpSPtotalArray.get(0);
												maxUtil =(Double)tmpSPtotalArray.get(1);
												// A later Average row for the same SP overwrites an
												// earlier one.
												averageSPHT.put(new String(sid),new Double(maxUtil));

											}//end of (tmpSPtotalArray != null ) && ( !tmpSPtotalArray.isEmpty()) && (tmpSPtotalArray.size() == 2)
										}//end of  (avgFlag != 0)&& ((outputTmpLine1.indexOf("spa",0) > -1) || (outputTmpLine1.indexOf("spb",0) > -1 ))
									}
									if((maxFlag != 0)&& ((outputTmpLine1.indexOf("spa",0) > -1)|| (outputTmpLine1.indexOf("spb",0)>-1)))
									{
										String sid = "-";
										// maximum utilization of each SP
										ArrayList tmpSPtotalArray = getSPLineValues(outputLine1);
										maxUtil =-5;

										if((tmpSPtotalArray != null ) && ( !tmpSPtotalArray.isEmpty()) && (tmpSPtotalArray.size() == 2))
										{
											sid = (String)tmpSPtotalArray.get(0);
											maxUtil =(Double)tmpSPtotalArray.get(1);
											// A later Maximum row for the same SP overwrites an
											// earlier one.
											maxSPHT.put(new String(sid),new Double(maxUtil));


										}
									}
								}//end of outputline != null
							}//end of for outputline counter

							// merge summary and main hashtable
							if((vnxeSPSummHT != null) &&(vnxeSPSummHT.size() > 0))
							{
								// The reporting loop reads this entry as a Hashtable keyed by SP,
								// holding strings of three fieldSep-separated tokens.
								vnxeCPUUlilListHT.put(meskey,getDDHT(vnxeSPSummHT ));
							}

							printOut("vnxeSPHT "+vnxeSPHT);

							// Without any SP from the first command, a single unkeyed list of
							// seven -5 values is reported and the run ends.
							if((vnxeSPHT == null || vnxeSPHT.size() <=0 ))
							{
								measureArrayList = new ArrayList();

								for(int count2 = 0 ;(count2 < VNXE_SP_MEASURE_COUNT);count2++)
								{
									measureArrayList.add((Double)(-5.0));
								}
								if(!dryRun)
								addNewMeasure(measureArrayList);
								printOut("Error : measureArrayList value is empty");
								putErrorMessageToLogfile("measureArrayList value is empty");
								return;
							}


							Enumeration vnxeSPHTEnume = vnxeSPHT.keys();

							while(( vnxeSPHTEnume != null ) && ( vnxeSPHTEnume.hasMoreElements()))
							{
								String key = (String)vnxeSPHTEnume.nextElement();

								ArrayList measureList = (ArrayList)vnxeSPHT.get(key);

								// Maximum is appended, then average, at positions 3 and 4; an SP
								// missing from the summary gets -5 in that place.
								if(maxSPHT.containsKey(key))
								{
									maxUtil = (Double)maxSPHT.get(key);
									measureList.add((Double)(maxUtil));
								}
								else
								{
									measureList.add((Double)(-5.0));
								}
								if(averageSPHT.containsKey(key))
								{
									avgUtil = (Double)averageSPHT.get(key);
									measureList.add((Double)(avgUtil));
								}
								else
								{
									measureList.add((Double)(-5.0));
								}
							}//end of while vnxeSPHT

							printOut("vnxeSPHT "+vnxeSPHT);
						}//end of if((outArrayList != null ) && (!outArrayList.isEmpty()) && (outArrayList.size() > 0 ))
						//
						//	Get cpuUptime and SP temperature
						ArrayList tmpCStrAL = new ArrayList();
						// Each command appends one value per SP: the cpuUptime result at position
						// 5 and the spTemperature result at position 6.
						if (vnxeVersion.equalsIgnoreCase("1600"))
						{
							tmpCStrAL.add(VNXE_1600_CMDS.get("cpuUptime"));
							tmpCStrAL.add(VNXE_1600_CMDS.get("spTemperature"));
							
						}
						else if (vnxeVersion.equalsIgnoreCase("3200"))
						{
							tmpCStrAL.add(VNXE_3200_CMDS.get("cpuUptime"));
							tmpCStrAL.add(VNXE_3200_CMDS.get("spTemperature"));	
						}
					

						outArrayList = null;
						errArrayList = null;

						for(int cmdCounter = 0;cmdCounter <tmpCStrAL.size();cmdCounter ++ )
						{
							outArrayList = null;
							errArrayList = null;
							CStr = (String)tmpCStrAL.get(cmdCounter);
							CStr1  = cmdPath+" "+CStr;

							if(EgTest.debug)
							printOut(cmdPathDebug+" "+CStr );

							outputArrayList = egu.getExecOutputLines(CStr1, tmp_timeout, CStr1, "UTF-16");

							if((outputArrayList !=null) && (!outputArrayList.isEmpty()) && (outputArrayList.size() >=2)) 
							{
								outArrayList = (ArrayList)outputArrayList.get(0)	;
								errArrayList = (ArrayList)outputArrayList.get(1);

								if(( errArrayList != null ) && ( !errArrayList.isEmpty() ) && ( errArrayList.size() > 0 ))
								{

									printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList,EgTest.debug);
									putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList);
									printOut("Error in execute commands",EgTest.debug);
									putErrorMessageToLogfile("Error in execute commands");
									// The argument 1 equals the single value each of these
									// commands appends per SP.
									if((outArrayList == null) || (outArrayList.isEmpty()))
									addDefaultMeasures(vnxeSPHT, 1);
								}
								else if((outArrayList == null)|| (outArrayList.isEmpty()) || (outArrayList.size() == 0))
								{
									printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList,EgTest.debug);
									putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines " + outArrayList);
									printOut("Error in execute commands output null",EgTest.debug);
									putErrorMessageToLogfile("Error in execute commands output null");
									return;
								}

								if( (outArrayList != null ) && ( !outArrayList.isEmpty() ) && ( outArrayList.size() > 0 ))
								{
									Hashtable vnxeSPUptimeHT = new Hashtable();
									int outSize = outArrayList.size();
									for(int count1 = 0 ;(count1 < outSize);count1++)
									{
										outputLine1 = (String)outArrayList.get(count1);

										if(outputLine1 != null)
										{
											if(outputLine1.trim().length() == 0)
											{
												continue;
											}
											outputLine1 = outputLine1.trim();
											outputTmpLine1 = outputLine1.toLowerCase();

											printOut("OutputLine-------> :"+outputLine1,EgTest.debug);
											printOut("OutputTmpLine-------> :"+outputTmpLine1,EgTest.debug);

											if(outputTmpLine1.indexOf("spa")>-1)
											{
												// Text from "spa" on is split at "|" and the value
												// is rounded; a line naming both SPs updates both
												// entries.
												double spaUptimes = getTokensDouble(outputLine1.substring(outputTmpLine1.indexOf("spa")),"|");
												spaUptimes = removeExpAndRound(spaUptimes);
												vnxeSPUptimeHT.put(new String("SPA"),new Double(spaUptimes));
											}

											if(outputTmpLine1.indexOf("spb")>-1)
											{
												double spbUptimes =getTokensDouble(outputLine1.substring(outputTmpLine1.indexOf("spb")),"|");
												spbUptimes = removeExpAndRound(spbUptimes);
												vnxeSPUptimeHT.put(new String("SPB"),new Double(spbUptimes));
											}
										}//end of outputline1 != null
									}//end of for(outputline size counter)

									if(vnxeSPHT == null || vnxeSPHT.isEmpty() || vnxeSPHT.size() <=0 )
									{
										measureArrayList = new ArrayList();

										for(int count2 = 0 ;(count2 < VNXE_SP_MEASURE_COUNT);count2++)
										{
											measureArrayList.add((Double)(-5.0));
										}
										if(!dryRun)
										addNewMeasure(measureArrayList);
										printOut("Error : measureArrayList value is empty");
										putErrorMessageToLogfile("measureArrayList value is empty");
										return;
									}
									Enumeration vnxeSPHTEnume1 = vnxeSPHT.keys();

									while(( vnxeSPHTEnume1 != null ) && ( vnxeSPHTEnume1.hasMoreElements()))
									{
										String key = (String)vnxeSPHTEnume1.nextElement();

										ArrayList measureList = (ArrayList)vnxeSPHT.get(key);

										if(vnxeSPUptimeHT.containsKey(key))
										{
											double value = (Double)vnxeSPUptimeHT.get(key);
											measureList.add((Double)(value));
										}
										else
										{
											// SPs absent from this command's output get -5 so list
											// positions stay aligned across SPs.
											measureList.add((Double)(-5.0));
										}
									}//end of while vnxeSPHT
								}	// if( (outArrayList != null ) && ( !outArrayList.isEmpty() ) && ( outArrayList.size() > 0 ))
							}//end of (outputArrayList !=null) && (!outputArrayList.isEmpty()) && (outputArrayList.size() >=2))
							else
							{
								// A failed run of either command ends collection without reporting
								// anything.
								if(EgTest.debug)
								{
									printOut("Error:  Measures not available");
								}
								putErrorMessageToLogfile("Measures not available");
								return;
							}
						}// End of for(int cmdCounter = 0;cmdCounter <tmpCStrAL.size();cmdCounter ++)

						printOut("Before adding measure vnxeCPUDDListHT "+vnxeCPUUlilListHT,EgTest.debug);
						printOut("Before adding measure vnxeSPHT "+vnxeSPHT,EgTest.debug);
						//Add SP detail with respect to each SP
						if((vnxeSPHT != null) && ( !vnxeSPHT.isEmpty()) &&(vnxeSPHT.size() > 0))
						{
							Hashtable uptimeHT = new Hashtable();
							Enumeration vnxeSPHTEnum = vnxeSPHT.keys();
							while((vnxeSPHTEnum != null ) &&( vnxeSPHTEnum.hasMoreElements()))
							{
								String key = (String)vnxeSPHTEnum.nextElement();
								measureArrayList = (ArrayList)vnxeSPHT.get(key);
								ArrayList ddMeasureList = new ArrayList();
								double maxUtil1 = 0;
								double avgUtil1 = 0;
								double state1 = 0;
								double memories1 = 0;
								double currUptime = 0;
								double vlastUptimes = 0;
								double tmpvlastUptimes = -5;
								double ddServerUptime = 0;
								// Positions here: 0 state, 1 memory, 2 detail string, 3 maximum, 4
								// average, 5 cpuUptime value, 6 spTemperature value.
								state1 = (Double)measureArrayList.get(0);
								memories1 =	 (Double)measureArrayList.get(1);
								ddMeasureList.add(measureArrayList.get(2));
								maxUtil1 = (Double)measureArrayList.get(3);
								avgUtil1 = (Double)measureArrayList.get(4);
								currUptime =(Double)measureArrayList.get(5);
								ddServerUptime = (Double)measureArrayList.get(6);
								if(state1 >0)
								vnxESPDDHT.put(key,ddMeasureList);

								// an uptime lower than the stored one means the SP was restarted
								tmpvlastUptimes = readUpTimeFromFile(key);
								// Restart flag: stored 5000 with current 300 gives 1, current 5200
								// gives 0, and no stored value (-5) leaves 0. The current value is
								// kept for the next run only when it is not -5; otherwise both
								// uptime and flag report -5.
								if(currUptime != -5)
								{
									if(tmpvlastUptimes != -5)
									{

										if(currUptime<tmpvlastUptimes)
										vlastUptimes =1;
										else
										vlastUptimes = 0;
									}
									uptimeHT.put((String)new String(key),new Double(currUptime));

								}
								else
								{

									currUptime = -5;
									vlastUptimes = -5;
								}
								// Divides by 60, so 7200 becomes 120; the -5 marker is left
								// unchanged.
								if(currUptime >= 0)
								currUptime = currUptime / 60;

								state1 = removeExpAndRound(state1);
								memories1 = removeExpAndRound(memories1);
								maxUtil1 = removeExpAndRound(maxUtil1);
								avgUtil1 = removeExpAndRound(avgUtil1);
								currUptime = removeExpAndRound(currUptime);
								vlastUptimes= removeExpAndRound(vlastUptimes);
								ddServerUptime = removeExpAndRound(ddServerUptime);

								// Order of the seven reported values, matching the measure count.
								ArrayList tmpNewmeasureList = new ArrayList();
								tmpNewmeasureList.add(new Double((state1)));
								tmpNewmeasureList.add(new Double((memories1)));
								tmpNewmeasureList.add(new Double((maxUtil1)));
								tmpNewmeasureList.add(new Double((avgUtil1)));
								tmpNewmeasureList.add(new Double((currUptime)));
								tmpNewmeasureList.add(new Double((vlastUptimes)));
								tmpNewmeasureList.add(new Double((ddServerUptime)));


								// Each stored sample has three fieldSep tokens; it is rebuilt as
								// the second token, four "-" placeholders, the first token and the
								// rounded value.
								if(vnxeCPUUlilListHT.containsKey(meskey))
								{
									Hashtable tmpHT = (Hashtable)vnxeCPUUlilListHT.get(meskey);
									if(tmpHT.containsKey(key))
									{
										ArrayList tmpArrayList1 = (ArrayList)tmpHT.get(key);
										String tmpStr =null;
										StringTokenizer tmpvDesc = null;
										ArrayList  tmpalllist = new ArrayList();

										for(int i =0 ; i < tmpArrayList1.size();i++)
										{
											tmpStr =(String)tmpArrayList1.get(i);
											tmpvDesc = new StringTokenizer(tmpStr,fieldSep);
											String meskey1 = tmpvDesc.nextToken();
											String vDesc1 = tmpvDesc.nextToken();
											double tmpMem = removeExpAndRound(Double.parseDouble(tmpvDesc.nextToken().trim()));
											tmpStr = ""+tmpMem;
											tmpalllist.add(vDesc1+fieldSep+ "-"+fieldSep + "-"+fieldSep+"-"+fieldSep+"-"+fieldSep+ meskey1+fieldSep+tmpStr);
										}
										vnxeCpuUtilDDHT.put(key,tmpalllist);
									}
								}
								printOut("ddInfo "+key+" ddmeasureList "+vnxESPDDHT ,EgTest.debug);
								printOut("Info "+key+" measureList "+tmpNewmeasureList ,EgTest.debug);
								printOut("ddInfo "+key+" ddCPUTopUtilmeasureList "+vnxeCpuUtilDDHT ,EgTest.debug);
								if(!dryRun)
								{
									addNewMeasure(key ,tmpNewmeasureList);
									printOut("measure added");
								}
							}//end of while(vnxeSPHTEnum != null ) 
							printOut("uptimeHT "+uptimeHT);
							// The uptime file is rewritten with only the SPs that had a current
							// uptime, replacing its earlier contents.
							writeUpTimeToFile(uptimeHT);
							return;
						} //if((vnxeSPHT != null) && ( !vnxeSPHT.isEmpty())
						else
						{
							// Reached when no SP list exists after the extra commands; an unkeyed
							// default list is reported instead.
							measureArrayList = new ArrayList();

							for(int count2 = 0 ;(count2 < VNXE_SP_MEASURE_COUNT);count2++)
							{
								if(!dryRun)
								measureArrayList.add((Double)(-5.0));
							}
							if(!dryRun)
							addNewMeasure(measureArrayList);
							printOut("Error : Measurelist value is empty.So adding default values");
							putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
							return;
						}
					}
					else
					{
						printOut("Error  outarraylist value is null");
						putErrorMessageToLogfile("Error  outarraylist value is null");
						return;
					}
				}
				else
				{
					tmpArrayList = new ArrayList();
					printOut("Error in getting time in vnxe " + tmpArrayList);
					putErrorMessageToLogfile("Error in getting time in vnxe "+tmpArrayList);
					return;
				}
			}
			else
			{
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}




		}//end of try
		catch(Exception e)
		{
			// Any exception in the whole collection is logged here and not rethrown; measures
			// already added for earlier SPs stay added.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}
	}

	/**
     * Stores the current uptime of each SP as "SP=uptime," entries in the uptime file.
     */
	private synchronized void writeUpTimeToFile(Hashtable uptime)
	{
		try
		{
			// Builds one line such as SPA=120.0,SPB=300.0, with a trailing comma and no newline.
			StringBuffer strbuff = new StringBuffer();
			Enumeration uptimeEnume = uptime.keys();
			while( (uptimeEnume!= null) && (uptimeEnume.hasMoreElements()))
			{
				String sp = (String)uptimeEnume.nextElement();
				double spUptime = (Double)uptime.get(sp);
				strbuff.append((String)sp);
				strbuff.append("=");
				strbuff.append(""+spUptime);
				strbuff.append(",");
			}
			printOut ("strbuff "+strbuff);


			// FileOutputStream truncates the file, so each write replaces all earlier entries.
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeBytes(strbuff.toString());
			dos.flush();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dos.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			dos = null;
		}
	}
		/**
     * Reads the previously stored uptime of the given SP, -5 if it is not available.
     */
	private synchronized double readUpTimeFromFile(String key)
	{
		String lineBuff = "";
		// -5 is returned when the file is missing, malformed or has no entry for the key.
		double uptime = -5;
		try
		{

			if(file.exists())
			{
				dis = new DataInputStream(new FileInputStream(file));
				StringTokenizer strToken = null;
				String tmpSp = "";
				String tmpUptime = "";

				// The writer produces a single line, so normally only one pass runs.
				while((lineBuff = dis.readLine()) != null)
				{
					strToken = new StringTokenizer(lineBuff,",");

					// Only a line with exactly two entries is read; StringTokenizer skips the
					// empty part after the trailing comma, so SPA=120.0,SPB=300.0, yields two
					// tokens, and any other count returns -5.
					if (!(strToken.countTokens() == 2))
					{
						return uptime;
					}
					tmpSp = strToken.nextToken();
					tmpUptime = strToken.nextToken();

					// Entries are matched by their "SP=" prefix ignoring case; for key SPB the
					// example line gives 300.0.
					if(tmpSp.toUpperCase().startsWith(key.toUpperCase()+"="))
						uptime = Double.parseDouble(tmpSp.substring(tmpSp.lastIndexOf("=")+1));
					if(tmpUptime.toUpperCase().startsWith(key.toUpperCase()+"="))
						uptime = Double.parseDouble(tmpUptime.substring(tmpUptime.lastIndexOf("=")+1));
				}
			}
			else
			{
				return uptime;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dis.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			dis = null;
		}
		return uptime;
	}

	public static void main(String[] args) 
	{
		// Runs one real collection with an empty parameter table, using only the command-line
		// arguments.
		Hashtable params = new Hashtable();
		VNXeSPTest vnxeSPtest = new VNXeSPTest(args);

		vnxeSPtest.computeMeasures(params);
	}
}
