/*
 * Collects CIFS performance figures for each storage processor of a storage system whose version
 * is "1600" or "3200", by running command-line queries and turning their text output into measure
 * rows. collectMeasures first runs a listing command to learn the SP ids. It then runs five metric
 * commands over a time window and parses each output into per-entry detail rows and per-SP summary
 * maximum and average values. On the normal path each SP gets one row of ten numbers, with -5
 * filling any value that could not be obtained. The five public tables hold the detail rows keyed
 * by SP name, and they keep them after a run until freeTest replaces them.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeCIFSTest extends VNXeBase
{
	/**
	 * Ten values per SP row: a maximum and an average for each of the five metric commands. The
	 * default rows built on the failure paths use the same count.
	 */
	private static final int VNXE_CIFS_MEASURE_COUNT = 10;

	/**
	 * Detail rows for the read-calls command, keyed by SP name. Each value is a list of
	 * fieldSep-joined strings of seven fields, with the figure in the third field and "-" in the
	 * other metric fields.
	 */
	public Hashtable vnxECIFSReadIOPSDDHT = new Hashtable();
	/**
	 * Detail rows for the write-calls command, with the figure in the fourth of the seven fields.
	 */
	public Hashtable vnxECIFSWriteIOPSDDHT = new Hashtable();
	/**
	 * Detail rows for the total-calls command, with the figure in the fifth of the seven fields.
	 */
	public Hashtable vnxECIFSTotalIOPSDDHT = new Hashtable();
	/**
	 * Detail rows for the read-bytes command, divided by 1024, with the figure in the sixth of the
	 * seven fields.
	 */
	public Hashtable vnxECIFSReadBandwidthDDHT = new Hashtable();
	/**
	 * Detail rows for the write-bytes command, divided by 1024, with the figure in the seventh of
	 * the seven fields.
	 */
	public Hashtable vnxECIFSWriteBandwidthDDHT = new Hashtable();

	public VNXeCIFSTest(String[] args)
	{
		super(args);
		// Passes the ten-value row width to the base class; every measure list built below holds
		// this many values.
		setMeasureCount(VNXE_CIFS_MEASURE_COUNT);
	}

	/**
	 * Replaces each detail table with a new empty one. collectMeasures only overwrites entries per
	 * SP and never removes them, so without this, rows from an earlier collection would stay
	 * alongside the next one.
	 */
	public void freeTest()
	{
		vnxECIFSReadIOPSDDHT = new Hashtable();
		vnxECIFSWriteIOPSDDHT = new Hashtable();
		vnxECIFSTotalIOPSDDHT = new Hashtable();
		vnxECIFSReadBandwidthDDHT = new Hashtable();
		vnxECIFSWriteBandwidthDDHT = new Hashtable();
	}

	/**
	 * Normal entry point: collects and records measures for the processor address held in spaIP.
	 */
	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(params, false);
	}

	/**
	 * With dryRun true, every addNewMeasure call is skipped. The commands still run, logs are
	 * still written and the detail tables are still filled.
	 */
	public void debugComputeMeasures(Hashtable params, boolean dryRun)
	{
		collectMeasures(params, spaIP, dryRun);
	}

	/**
	 * Runs the SP listing command, then the five metric commands, and records one ten-value row
	 * per SP id found. Every failure is logged and ends the call. Some failures record a single
	 * unnamed row of ten -5 values, others record nothing, and any exception is caught at the end.
	 */
	public void collectMeasures(Hashtable params, String spIP, boolean dryRun)
	{
		try
		{
			String cmd = null;
			Hashtable vnxeCIFSHT = new Hashtable();

			if(vnxeVersion.equalsIgnoreCase("1600"))
			{
				cmd = (String)VNXE_1600_CMDS.get("SP");
			}
			else if(vnxeVersion.equalsIgnoreCase("3200"))
			{
				cmd = (String)VNXE_3200_CMDS.get("SP");
			}

			String allParam = cmdPath + " " + cmd;
			if(EgTest.debug)
			{
				printOut(cmdPathDebug + " " + cmd);
			}

			// The result is read as a list whose index 0 holds the output lines and index 1 the
			// error lines. The output is decoded as UTF-16.
			ArrayList outArrayList = egu.getExecOutputLines(allParam, tmp_timeout, allParam, "UTF-16");
			if(outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() >= 2)
			{
				ArrayList outputArrayList = (ArrayList) outArrayList.get(0);
				ArrayList errArrayList = (ArrayList) outArrayList.get(1);
				// Error lines alone do not stop the run: they are logged and parsing proceeds on
				// whatever output came back. If the output is also empty, control falls through to
				// the default row of ten -5 values near the end.
				if(errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0)
				{
					printOut("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList, EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList);
					printOut("Error in execute commands", EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands");
				}
				else if(outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() == 0)
				{
					printOut("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList, EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList);
					printOut("Error in execute commands output null", EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}

				if(outputArrayList != null && !outputArrayList.isEmpty() && outputArrayList.size() > 0)
				{
					String cifsIdToken = null;
					String errorLine = null;
					String lowerErrorLine;

					// Each id line closes the previous id. An SP is stored only when the next id
					// line or the end of the output is reached, which is why the last id is added
					// after the loop.
					for(int i=0; i<outputArrayList.size(); i++)
					{
						errorLine = (String)outputArrayList.get(i);
						if(errorLine == null || errorLine.trim().length() == 0){ continue; }
						errorLine = errorLine.trim();
						lowerErrorLine = errorLine.toLowerCase();
						printOut("OutputLine-------> :" + errorLine, EgTest.debug);
						printOut("OutputTmpLine-------> :" + lowerErrorLine, EgTest.debug);
						// The pattern is tested on the lowercase copy, so lines such as "1:   ID =
						// SPA", "SP ID = spb" or "id=SPA" all match. The original-case line is
						// then handed to getTokens with "=" to take the id.
						if(lowerErrorLine.matches("(\\d+:\\s*)?(sp )?id\\s*=.*"))
						{
							String cifsVal = getTokens(errorLine, "=");
							if(cifsIdToken != null && cifsIdToken.trim().length() != 0)
							{
								// store the previous id before moving on to the next one
								ArrayList tmpArrayList = new ArrayList();
								// Each SP list starts with its id at index 0. The five metric
								// commands later append ten values after it, at indexes 1 to 10.
								tmpArrayList.add(cifsIdToken);
								if(cifsIdToken != null && cifsIdToken.trim().length() >= 0 && !cifsIdToken.equalsIgnoreCase("-5")){
									// Keys are upper-cased, so SP keys parsed from the metric
									// output must match in upper case for their values to be
									// found. An id equal to "-5" is never stored.
									vnxeCIFSHT.put(cifsIdToken.toUpperCase(), tmpArrayList); }

								cifsIdToken = cifsVal;
							}
							else
							{
								cifsIdToken = cifsVal;
							}
						}

						// Each of these messages means the listing failed. Returning here records
						// no measures at all, not even a default row.
						if(lowerErrorLine.startsWith("the system was unable to connect to the storage server")){
							printOut(errorLine);
							putErrorMessageToLogfile(errorLine);
							return;
						}else if(lowerErrorLine.startsWith("you do not have access to perform the requested operation")){
							printOut("Error in Connection either user/pass incorrect : " + errorLine);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + errorLine);
							return;
						}else if(lowerErrorLine.startsWith("internal error on server side")){
							printOut("Error Internal error on server side : " + errorLine);
							putErrorMessageToLogfile("Error Internal error on server side : " + errorLine);
							return;
						}else if(lowerErrorLine.startsWith("remote server is not available")){
							printOut("Error Remote server is not available : " + errorLine);
							putErrorMessageToLogfile("Error Remote server is not available : " + errorLine);
							return;
						}
					}

					ArrayList tmpArrayList = new ArrayList();
					tmpArrayList.add(cifsIdToken);
					// Stores the last id seen, which no following id line could close; a blank id
					// is not stored.
					if(cifsIdToken != null && cifsIdToken.trim().length() > 0 && !cifsIdToken.equalsIgnoreCase("-5")){
						vnxeCIFSHT.put(cifsIdToken.toUpperCase(), tmpArrayList); }
				}

				if(vnxeCIFSHT != null && !vnxeCIFSHT.isEmpty() && vnxeCIFSHT.size() != 0)
				{
					// timeConvertion must return exactly a from time and a to time. Anything else
					// leads to the log-and-return path after this block.
					ArrayList timeValues = timeConvertion();
					if(timeValues != null && !timeValues.isEmpty() && timeValues.size() == 2)
					{
						String fromTime = (String)timeValues.get(0);
						String toTime = (String)timeValues.get(1);
						// The parser below expects a section starting with "summary" that holds
						// "average" and "maximum" blocks. Without them, each SP gets -5 for that
						// command's maximum and average.
						String timeParam = "-from '" + fromTime + "' -to  '" + toTime + "' -interval 5 -summary";
						Hashtable ddListHT = new Hashtable();

						// order matters: the index selects the READIOPS..WRITEBANDWIDTH slot below
						ArrayList cmdArrayList = new ArrayList();
						if(vnxeVersion.equalsIgnoreCase("1600"))
						{
							cmdArrayList.add(VNXE_1600_CMDS.get("cifsReads"));
							cmdArrayList.add(VNXE_1600_CMDS.get("cifsWrites"));
							cmdArrayList.add(VNXE_1600_CMDS.get("cifsTotalCalls"));
							cmdArrayList.add(VNXE_1600_CMDS.get("cifsReadBytes"));
							cmdArrayList.add(VNXE_1600_CMDS.get("cifsWriteBytes"));
						}
						else if(vnxeVersion.equalsIgnoreCase("3200"))
						{
							cmdArrayList.add(VNXE_3200_CMDS.get("cifsReads"));
							cmdArrayList.add(VNXE_3200_CMDS.get("cifsWrites"));
							cmdArrayList.add(VNXE_3200_CMDS.get("cifsTotalCalls"));
							cmdArrayList.add(VNXE_3200_CMDS.get("cifsReadBytes"));
							cmdArrayList.add(VNXE_3200_CMDS.get("cifsWriteBytes"));
						}

						// Each pass runs one metric command. The index i selects both the detail
						// slot and where the command's two values land in each SP list: pass i
						// appends at indexes 2i+1 and 2i+2, so the total-calls pass (i=2) fills
						// indexes 5 and 6.
						for(int i = 0; i < cmdArrayList.size(); i++)
						{
							allParam = cmdPath + " " + (String)cmdArrayList.get(i) + " " + timeParam;

							if(EgTest.debug) {
								printOut(cmdPathDebug + " " + cmdArrayList.get(i) + " " + timeParam); }

							outArrayList = egu.getExecOutputLines(allParam, tmp_timeout, allParam, "UTF-16");
							// A missing result for any one command abandons the whole collection,
							// including commands already parsed, and records nothing.
							if(outArrayList == null || outArrayList.isEmpty() || outArrayList.size() < 2)
							{
								printOut("Error  outarraylist value is null");
								putErrorMessageToLogfile("Error  outarraylist value is null");
								return;
							}
							outputArrayList = (ArrayList) outArrayList.get(0);
							errArrayList = (ArrayList) outArrayList.get(1);
							if(errArrayList != null && !errArrayList.isEmpty() && errArrayList.size() > 0)
							{
								printOut("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList, EgTest.debug);
								putErrorMessageToLogfile("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList);
								printOut("Error in execute commands", EgTest.debug);
								putErrorMessageToLogfile("Error in execute commands");
								// A command is skipped only when its errors come with no output.
								// addDefaultMeasures is given 2, which matches the two values the
								// normal path appends per SP for each command.
								if(outputArrayList == null || outputArrayList.isEmpty())
								{
									addDefaultMeasures(vnxeCIFSHT, 2);
									continue;
								}
							}
							else if(outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() == 0)
							{
								printOut("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList, EgTest.debug);
								putErrorMessageToLogfile("[Error] OutputArrayList error line " + errArrayList + " OutputArrayList lines " + outputArrayList);
								printOut("Error in execute commands output null", EgTest.debug);
								putErrorMessageToLogfile("Error in execute commands output null");
								return;
							}

							if(outputArrayList != null && !outputArrayList.isEmpty() && outputArrayList.size() > 0)
							{
								// For each command, metricHT gathers the detail rows per SP key,
								// and the two value tables hold the summary average and maximum
								// per SP key.
								Hashtable spMaxValueHT = new Hashtable();
								Hashtable spAvgValueHT = new Hashtable();
								Hashtable metricHT = new Hashtable();
								boolean isSummary = false;
								boolean isAvg = false;
								boolean isMax = false;
								// tokenVal carries the most recent entry name forward, so rows
								// that start with SPA or SPB are filed under the name given on an
								// earlier row.
								String tokenVal = "";
								String tmpLine;

								for(int outIndex = 0, outSize = outputArrayList.size(); outIndex < outSize; outIndex++)
								{
									tmpLine = (String) outputArrayList.get(outIndex);
									if(tmpLine == null || tmpLine.trim().length() == 0)
									{
										continue;
									}
									tmpLine = tmpLine.trim();
									String tmpTmpLine = tmpLine.toLowerCase();
									printOut("OutputLine-------> :" + tmpLine, EgTest.debug);
									printOut("OutputTmpLine-------> :" + tmpTmpLine, EgTest.debug);

									// Once a line starting with "summary" appears, every later
									// line is read as summary data. Detail rows are taken only
									// before that line.
									if(tmpTmpLine.startsWith("summary"))
									{
										isSummary = true;
									}
									if(!isSummary)
									{
										// This is a substring test on the lowercase line. Before
										// the summary, any line without "spa" or "spb" is skipped.
										if(tmpTmpLine.indexOf("spa") <= -1 && tmpTmpLine.indexOf("spb") <= -1)
										{
											continue;
										}

										// a leading name other than SPA/SPB names the entry for the following rows
										StringTokenizer st = new StringTokenizer(tmpLine, "|");
										String tokenName;
										// For a row such as "share1 | SPA | 12.5", the first token
										// "share1" becomes tokenVal, while a row whose first token
										// is "SPA" keeps the earlier name. A line made only of "|"
										// gives no tokens, so its name becomes "-" and replaces
										// tokenVal.
										if(st.countTokens() == 0){ tokenName = "-"; }
										else{ tokenName = st.nextToken().trim(); }
										if(tokenName.trim().length() > 0 && tokenName != null && !tokenName.equalsIgnoreCase("SPA") && !tokenName.equalsIgnoreCase("SPB")){ tokenVal = tokenName; }

										if(tmpTmpLine.indexOf("spa") > -1 || tmpTmpLine.indexOf("spb") > -1)
										{
											// getSPLineValues must return exactly an SP key and a
											// Double value; a row it cannot turn into that pair is
											// dropped.
											ArrayList tmpArrayList = getSPLineValues(tmpLine);
											String spKey = "-";
											double spValue = 0.0;
											if(tmpArrayList != null && !tmpArrayList.isEmpty() && tmpArrayList.size() == 2)
											{
												spKey = (String)tmpArrayList.get(0);
												spValue = ((Double)tmpArrayList.get(1)).doubleValue();

												// metricHT maps each SP key to a list of triples of
												// entry name, SP key and value text, one per detail
												// row. The first row creates the list and later rows
												// append to it.
												if(metricHT.containsKey(spKey))
												{
													String ttt = "" + spValue;
													ArrayList finalArrayList = (ArrayList) metricHT.get(spKey);
													ArrayList finalArrayListtmp = new ArrayList();
													finalArrayListtmp.add(tokenVal);
													finalArrayListtmp.add(spKey);
													finalArrayListtmp.add(ttt);
													finalArrayList.add(finalArrayListtmp);
													metricHT.put(spKey, finalArrayList);
												}
												else
												{
													String ttt = "" + spValue;
													ArrayList finalArrayList = new ArrayList();
													finalArrayList.add(tokenVal);
													finalArrayList.add(spKey);
													finalArrayList.add(ttt);

													ArrayList tmptmpArraylist = new ArrayList();
													tmptmpArraylist.add(finalArrayList);
													metricHT.put(spKey, tmptmpArraylist);
												}
											}
										}
									}

									if(isSummary)
									{
										// Average rows are read until a "maximum" line appears,
										// and from then on rows are read as maximums. A repeated
										// SP key overwrites the earlier value.
										if(tmpTmpLine.startsWith("average"))
										{
											isAvg = true;
										}
										if(tmpTmpLine.startsWith("maximum"))
										{
											isAvg = false;
											isMax = true;
										}
										if(isAvg && (tmpTmpLine.indexOf("spa") > -1 || tmpTmpLine.indexOf("spb") > -1))
										{
											ArrayList tmpArrayList = getSPLineValues(tmpLine);
											String spKey = "-";
											double spValue = 0.0;
											if(tmpArrayList != null && !tmpArrayList.isEmpty() && tmpArrayList.size() == 2)
											{
												spKey = (String)tmpArrayList.get(0);
												spValue = ((Double)tmpArrayList.get(1)).doubleValue();
												spAvgValueHT.put(new String(spKey), new Double(spValue));
											}
										}
									}
									// isMax is only set inside the summary section, so this test
									// never reads detail rows even though it sits outside the
									// isSummary block.
									if(isMax && (tmpTmpLine.indexOf("spa") > -1 || tmpTmpLine.indexOf("spb") > -1))
									{
										ArrayList tmpArrayList = getSPLineValues(tmpLine);
										String spKey = "-";
										double spValue = 0.0;
										if(tmpArrayList != null && !tmpArrayList.isEmpty() && tmpArrayList.size() == 2)
										{
											spKey = (String)tmpArrayList.get(0);
											spValue = ((Double)tmpArrayList.get(1)).doubleValue();
											spMaxValueHT.put(new String(spKey), new Double(spValue));
										}
									}
								}

								printOut("spMaxValueHT " + spMaxValueHT);
								printOut("spAvgValueHT " + spAvgValueHT);

								if(metricHT != null && !metricHT.isEmpty() && metricHT.size() > 0)
								{
									// getDDHT reshapes the triples into per-SP lists, which are
									// read back below as strings of three fieldSep-separated
									// tokens. A command with no detail rows leaves its slot
									// absent, so its detail table is not updated.
									Hashtable metricDDHT = getDDHT(metricHT);
									if(i == 0){ddListHT.put(new String("READIOPS"), metricDDHT);}
									if(i == 1){ddListHT.put(new String("WRITEIOPS"), metricDDHT);}
									if(i == 2){ddListHT.put(new String("TOTALIOPS"), metricDDHT);}
									if(i == 3){ddListHT.put(new String("READBANDWIDTH"), metricDDHT);}
									if(i == 4){ddListHT.put(new String("WRITEBANDWIDTH"), metricDDHT);}
								}

								// With no SP ids, one unnamed row of ten -5 values is recorded and
								// the run ends.
								if(vnxeCIFSHT == null || vnxeCIFSHT.isEmpty() || vnxeCIFSHT.size() <= 0)
								{
									ArrayList measureArrayList = new ArrayList();
									for(int k = 0; k < VNXE_CIFS_MEASURE_COUNT; k++)
									{
										measureArrayList.add(new Double(-5));
									}
									if(!dryRun)addNewMeasure(measureArrayList);
									printOut("Error : measureArrayList value is empty");
									putErrorMessageToLogfile("measureArrayList value is empty");
									return;
								}

								// each command appends a maximum and an average value per SP
								Enumeration enu = vnxeCIFSHT.keys();
								while(enu != null && enu.hasMoreElements())
								{
									String spKey = (String)enu.nextElement();
									ArrayList spArrayList = (ArrayList)vnxeCIFSHT.get(spKey);
									// Lookups use the upper-cased ids from the listing. An SP
									// missing from a section gets -5, so each list still grows by
									// exactly two per command.
									if(spMaxValueHT.containsKey(spKey))
									{
										double rVal = ((Double)spMaxValueHT.get(spKey)).doubleValue();
										spArrayList.add(new Double(rVal));
									}
									else
									{
										spArrayList.add(new Double(-5));
									}
									if(spAvgValueHT.containsKey(spKey))
									{
										double rVal = ((Double)spAvgValueHT.get(spKey)).doubleValue();
										spArrayList.add(new Double(rVal));
									}
									else
									{
										spArrayList.add(new Double(-5));
									}
								}
							}
						}

						printOut("Before adding measure vnxeCIFSDDListHT " + ddListHT);
						printOut("Before adding measure vnxeCIFSHT " + vnxeCIFSHT);
						if(vnxeCIFSHT != null && !vnxeCIFSHT.isEmpty() && vnxeCIFSHT.size() > 0)
						{
							Enumeration enu = vnxeCIFSHT.keys();
							while(enu != null && enu.hasMoreElements())
							{
								String spName = (String)enu.nextElement();
								ArrayList spArrayList = (ArrayList)vnxeCIFSHT.get(spName);
								// These fixed positions follow the command order, each as maximum
								// then average: 1-2 read calls, 3-4 write calls, 5-6 total calls,
								// 7-8 read bytes, 9-10 write bytes. A list shorter than eleven
								// entries throws here, and the outer catch ends the run.
								double maxR = ((Double)spArrayList.get(1)).doubleValue();
								double avgR = ((Double)spArrayList.get(2)).doubleValue();
								double maxW = ((Double)spArrayList.get(3)).doubleValue();
								double avgW = ((Double)spArrayList.get(4)).doubleValue();
								double maxt = ((Double)spArrayList.get(5)).doubleValue();
								double avgt = ((Double)spArrayList.get(6)).doubleValue();
								double maxd = ((Double)spArrayList.get(7)).doubleValue();
								double avgd = ((Double)spArrayList.get(8)).doubleValue();
								double maxm = ((Double)spArrayList.get(9)).doubleValue();
								double avgm = ((Double)spArrayList.get(10)).doubleValue();

								// bandwidth values are converted to KB
								if(maxd != -5)
								{
									maxd = maxd/1024;
								}
								if(avgd != -5)
								{
									avgd = avgd/1024;
								}
								if(maxm != -5)
								{
									maxm = maxm/1024;
								}
								if(avgm != -5)
								{
									avgm = avgm/1024;
								}

								// All ten values, -5 markers included, go through
								// removeExpAndRound before being recorded.
								maxR = removeExpAndRound(maxR);
								avgR = removeExpAndRound(avgR);
								maxW = removeExpAndRound(maxW);
								avgW = removeExpAndRound(avgW);
								maxt = removeExpAndRound(maxt);
								avgt = removeExpAndRound(avgt);
								maxd = removeExpAndRound(maxd);
								avgd = removeExpAndRound(avgd);
								maxm = removeExpAndRound(maxm);
								avgm = removeExpAndRound(avgm);

								if(ddListHT.containsKey("READIOPS"))
								{
									Hashtable tmpspHT = (Hashtable)ddListHT.get("READIOPS");
									if(tmpspHT.containsKey(spName))
									{
										ArrayList finalArrayList = (ArrayList) tmpspHT.get(spName);
										ArrayList listArrayList = new ArrayList();
										for(int j=0; j<finalArrayList.size(); j++)
										{
											String localFinalfinalArrayList = (String)finalArrayList.get(j);
											StringTokenizer states = new StringTokenizer(localFinalfinalArrayList, fieldSep);
											String tmpName = "-";
											String tmpSp = "-";
											String tmpValue = "-";
											// Each detail string is split into name, SP and value.
											// If it does not give exactly three tokens, all three
											// stay "-", the parse fails and the value becomes -5.
											if(states.countTokens() == 3) { tmpName = states.nextToken(); tmpSp = states.nextToken(); tmpValue = states.nextToken().trim(); }
											double ioValue;
											try { ioValue = Double.parseDouble(tmpValue); }catch(Exception ex) { ioValue = -5; ex.printStackTrace(); }
											ioValue = removeExpAndRound(ioValue);
											String ioVale = "" + ioValue;

											// Builds a seven-field row: name, SP, then five metric
											// columns. Only the third field, read calls, carries
											// this value; the other metrics fill fields four to
											// seven in the blocks below.
											String tmpStr = new StringBuffer().append(tmpName).append(fieldSep).append(tmpSp).append(fieldSep).append(ioVale).append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append("-").toString();
											listArrayList.add(tmpStr);
										}
										// Replaces any earlier list for this SP, so each SP keeps
										// only the latest rows. SPs absent from this run keep
										// their old rows until freeTest.
										vnxECIFSReadIOPSDDHT.put(spName, listArrayList);
									}
								}

								if(ddListHT.containsKey("WRITEIOPS"))
								{
									Hashtable tmpspHT = (Hashtable)ddListHT.get("WRITEIOPS");
									if(tmpspHT.containsKey(spName))
									{
										ArrayList finalArrayList = (ArrayList) tmpspHT.get(spName);
										ArrayList listArray = new ArrayList();
										for(int j=0; j<finalArrayList.size(); j++)
										{
											String localFinalfinalArrayList = (String)finalArrayList.get(j);
											StringTokenizer states = new StringTokenizer(localFinalfinalArrayList, fieldSep);
											String tmpName = "-";
											String tmpSp = "-";
											String tmpValue = "-";
											if(states.countTokens() == 3) { tmpName = states.nextToken(); tmpSp = states.nextToken(); tmpValue = states.nextToken().trim(); }
											double ioValue1;
											try { ioValue1 = Double.parseDouble(tmpValue); }catch(Exception ex) { ioValue1 = -5; ex.printStackTrace(); }
											ioValue1 = removeExpAndRound(ioValue1);
											String ioWriteValue = "" + ioValue1;
											// Write calls go in the fourth field, with "-" in
											// every other metric field.
											String tmpStr = new StringBuffer().append(tmpName).append(fieldSep).append(tmpSp).append(fieldSep).append("-").append(fieldSep).append(ioWriteValue).append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append("-").toString();
											listArray.add(tmpStr);
										}
										vnxECIFSWriteIOPSDDHT.put(spName, listArray);
									}
								}

								if(ddListHT.containsKey("TOTALIOPS"))
								{
									Hashtable tmpspHT = (Hashtable)ddListHT.get("TOTALIOPS");
									if(tmpspHT.containsKey(spName))
									{
										ArrayList finalArrayList = (ArrayList) tmpspHT.get(spName);
										ArrayList listArr = new ArrayList();
										for(int j=0; j<finalArrayList.size(); j++)
										{
											String localFinalfinalArrayList = (String)finalArrayList.get(j);
											StringTokenizer states = new StringTokenizer(localFinalfinalArrayList, fieldSep);
											String tmpName = "-";
											String tmpSp = "-";
											String tmpValue = "-";
											if(states.countTokens() == 3) { tmpName = states.nextToken(); tmpSp = states.nextToken(); tmpValue = states.nextToken().trim(); }
											double ioValue1;
											try { ioValue1 = Double.parseDouble(tmpValue); }catch(Exception ex) { ioValue1 = -5; ex.printStackTrace(); }
											ioValue1 = removeExpAndRound(ioValue1);
											String ioValue12 = "" + ioValue1;
											// Total calls go in the fifth field.
											String tmpStr = new StringBuffer().append(tmpName).append(fieldSep).append(tmpSp).append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append(ioValue12).append(fieldSep).append("-").append(fieldSep).append("-").toString();
											listArr.add(tmpStr);
										}
										vnxECIFSTotalIOPSDDHT.put(spName, listArr);
									}
								}

								if(ddListHT.containsKey("READBANDWIDTH"))
								{
									Hashtable tmpspHT = (Hashtable)ddListHT.get("READBANDWIDTH");
									if(tmpspHT.containsKey(spName))
									{
										ArrayList finalArrayList = (ArrayList) tmpspHT.get(spName);
										ArrayList listArray = new ArrayList();
										for(int j=0; j<finalArrayList.size(); j++)
										{
											String localFinalfinalArrayList = (String)finalArrayList.get(j);
											StringTokenizer states = new StringTokenizer(localFinalfinalArrayList, fieldSep);
											String tmpName = "-";
											String tmpSp = "-";
											String tmpValue = "-";
											if(states.countTokens() == 3) { tmpName = states.nextToken(); tmpSp = states.nextToken(); tmpValue = states.nextToken().trim(); }
											double ioValue;
											try { ioValue = Double.parseDouble(tmpValue); }catch(Exception ex) { ioValue = -5; ex.printStackTrace(); }
											// As with the summary byte values, the figure is
											// divided by 1024 before rounding. It lands in the
											// sixth field.
											ioValue = removeExpAndRound(ioValue/1024);
											String finalValue = "" + ioValue;
											String tmpStr = new StringBuffer().append(tmpName).append(fieldSep).append(tmpSp).append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append(finalValue).append(fieldSep).append("-").toString();
											listArray.add(tmpStr);
										}
										vnxECIFSReadBandwidthDDHT.put(spName, listArray);
									}
								}

								if(ddListHT.containsKey("WRITEBANDWIDTH"))
								{
									Hashtable tmpspHT = (Hashtable)ddListHT.get("WRITEBANDWIDTH");
									if(tmpspHT.containsKey(spName))
									{
										ArrayList finalArrayList = (ArrayList) tmpspHT.get(spName);
										ArrayList listArray = new ArrayList();
										for(int j=0; j<finalArrayList.size(); j++)
										{
											String localFinalfinalArrayList = (String)finalArrayList.get(j);
											StringTokenizer states = new StringTokenizer(localFinalfinalArrayList, fieldSep);
											String tmpName = "-";
											String tmpSp = "-";
											String tmpValue = "-";
											if(states.countTokens() == 3) { tmpName = states.nextToken(); tmpSp = states.nextToken(); tmpValue = states.nextToken().trim(); }
											double ioValue;
											try { ioValue = Double.parseDouble(tmpValue); }catch(Exception ex) { ioValue = -5; ex.printStackTrace(); }
											ioValue = removeExpAndRound(ioValue/1024);
											String finalValue = "" + ioValue;
											// Write bytes, also divided by 1024, go in the seventh
											// and last field.
											String tmpStr = new StringBuffer().append(tmpName).append(fieldSep).append(tmpSp).append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append(finalValue).toString();
											listArray.add(tmpStr);
										}
										vnxECIFSWriteBandwidthDDHT.put(spName, listArray);
									}
								}

								// The row order must match the ten-value layout: maximum then
								// average for read, write and total calls, then for read and write
								// bytes.
								ArrayList measureList = new ArrayList();
								measureList.add(new Double(maxR));
								measureList.add(new Double(avgR));
								measureList.add(new Double(maxW));
								measureList.add(new Double(avgW));
								measureList.add(new Double(maxt));
								measureList.add(new Double(avgt));
								measureList.add(new Double(maxd));
								measureList.add(new Double(avgd));
								measureList.add(new Double(maxm));
								measureList.add(new Double(avgm));

								printOut("Info " + spName + "MeasureList " + measureList, EgTest.debug);
								printOut("vnxECIFSReadIOPSDDHTInfo " + spName + "MeasureList " + vnxECIFSReadIOPSDDHT, EgTest.debug);
								printOut("vnxECIFSWriteIOPSDDHTInfo " + spName + "MeasureList " + vnxECIFSWriteIOPSDDHT, EgTest.debug);
								printOut("vnxECIFSTotalIOPSDDHTInfo " + spName + "MeasureList " + vnxECIFSTotalIOPSDDHT, EgTest.debug);
								printOut("vnxECIFSReadBandwidthDDHTInfo " + spName + "MeasureList " + vnxECIFSReadBandwidthDDHT, EgTest.debug);
								printOut("vnxECIFSWriteBandwidthDDHTInfo " + spName + "vnxECIFSWriteBandwidthDDHTMeasureList " + vnxECIFSWriteBandwidthDDHT, EgTest.debug);

								// Records one row per SP, labelled by its upper-cased id.
								if(!dryRun)addNewMeasure(spName, measureList);
							}
							// Returning here ends the run once every SP has had its row built.
							return;
						}

						// Reached only when the SP table is empty at this point. It records one
						// unnamed row of ten -5 values.
						ArrayList measureArrayList = new ArrayList();
						for(int m = 0; m < VNXE_CIFS_MEASURE_COUNT; m++)
						{
							if(!dryRun)measureArrayList.add(new Double(-5));
						}
						if(!dryRun)addNewMeasure(measureArrayList);
						printOut("Error : Measurelist value is empty.So adding default values");
						putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
						return;
					}

					// Without a valid time window, no metric command runs and no row is recorded.
					timeValues = new ArrayList();
					printOut("Error in getting time in vnxe " + timeValues);
					putErrorMessageToLogfile("Error in getting time in vnxe " + timeValues);
					return;
				}

				// Reached when no SP id was found, or when the output was empty alongside error
				// lines. One unnamed row of ten -5 values is recorded.
				ArrayList emptyArrayList = new ArrayList();
				for(int i=0; i<VNXE_CIFS_MEASURE_COUNT; i++)
				{
					emptyArrayList.add(new Double(-5));
				}
				if(!dryRun)addNewMeasure(emptyArrayList);
				printOut("Error : vnxeCIFSHT value is empty");
				putErrorMessageToLogfile("vnxeCIFSHT value is empty");
				return;
			}

			// The listing command gave no usable result, so nothing is recorded.
			printOut("Error  outarraylist value is null");
			putErrorMessageToLogfile("Error  outarraylist value is null");
			return;
		}
		catch(Exception ex)
		{
			// Any exception, such as a failed cast or index while reading the lists, ends the run
			// after logging. Rows already added for earlier SPs stay recorded.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * Runs one collection from the command line with an empty params table.
	 */
	public static void main(String[] args)
	{
		new VNXeCIFSTest(args).computeMeasures(new Hashtable());
	}
}
