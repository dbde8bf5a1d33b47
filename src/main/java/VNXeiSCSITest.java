/*
 * Collects per-port iSCSI measures from a storage system by running its command-line tool and
 * parsing the text it prints. A first command lists the ports and gives each port a health value,
 * stored under a key built from its SP and ID. Four statistics commands then run over a time
 * window and add a maximum and an average per port for reads, writes, bytes read and bytes
 * written, in that order, so each port ends with nine values. The per-interval rows also fill four
 * detail tables held in public fields, which freeTest resets. Values that can't be obtained become
 * -5.0, and a dry run only prints and reports nothing.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is used to collect the VNXe ISCSI Measures
 */
public class VNXeiSCSITest extends VNXeBase {

	/**
	 * Number of values reported per port: one health value plus a maximum and an average from each
	 * of the four statistics commands (1 + 4 × 2 = 9). The all-failed fallback rows use the same
	 * count.
	 */
	private static final int VNXE_ISCSI_MEASURE_COUNT = 9;

	/**
	 * Detail rows for read operations, keyed by the same SP/port key as the measures. Each row
	 * puts its value in the third of six fieldSep-separated columns.
	 */
	public Hashtable vnxEISCSIReadIOPSDDHT = new Hashtable();

	/**
	 * Detail rows for write operations, with the value in the fourth of six columns.
	 */
	public Hashtable vnxEISCSIWriteIOPSDDHT = new Hashtable();

	/**
	 * Detail rows for bytes read, divided by 1024 and rounded, with the value in the fifth of six
	 * columns.
	 */
	public Hashtable vnxEISCSIDataReadDDHT = new Hashtable();

	/**
	 * Detail rows for bytes written, divided by 1024 and rounded, with the value in the sixth of
	 * six columns.
	 */
	public Hashtable vnxEISCSIDatawriteDDHT = new Hashtable();

	/**
	 * Creates the test from the given command-line arguments
	 * 
	 * @param args
	 */
	public VNXeiSCSITest(String[] args) {

		// The base class takes the arguments. The measure count set next must match the nine
		// values each port list holds when it is reported.
		super(args);

		// setting measure count
		setMeasureCount(VNXE_ISCSI_MEASURE_COUNT);
	}

	/**
	 * Replaces the four detail tables, since collectMeasures only puts entries into them and never
	 * removes any.
	 */
	public void freeTest() {

		vnxEISCSIReadIOPSDDHT = new Hashtable();

		vnxEISCSIWriteIOPSDDHT = new Hashtable();

		vnxEISCSIDataReadDDHT = new Hashtable();

		vnxEISCSIDatawriteDDHT = new Hashtable();
	}

	/**
	 * Normal entry point: a real run that reports its measures.
	 */
	public void computeMeasures(Hashtable params) {

		debugComputeMeasures(params, false);
	}

	/**
	 * Collects the measures from SP A; when debug is set, no measures are
	 * reported.
	 * 
	 * @param privateProps
	 * @param debug
	 */
	public void debugComputeMeasures(Hashtable params, boolean dryRun) {

		// Passes the parameters on with the SP A address held by the base class.
		collectMeasures(params, spaIP, dryRun);
	}

	/**
	 * This method used to collect the VNXe ISCSI Measures
	 * 
	 * @param privateProps
	 * @param address
	 * @param debug
	 *            when set, the measures are only printed and not reported
	 */
	public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {

		try {

			ArrayList outPutArrayList = null;
			ArrayList measureArrayList = null;
			String vnxeISCSI = null;
			String info = null;
			Hashtable vnxEiSCSIHT = new Hashtable();

			// The command text comes from a per-model table, and the model string is compared
			// ignoring case.
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				vnxeISCSI = (String) VNXE_1600_CMDS.get("iscsi");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {

				vnxeISCSI = (String) VNXE_3200_CMDS.get("iscsi");
			}

			String commandXnavi = "";

			commandXnavi = cmdPath + " " + vnxeISCSI;
			if (EgTest.debug) {
				printOut(cmdPathDebug + " " + vnxeISCSI);
			}

			// The result holds two lists: index 0 has the standard output lines and index 1 has
			// the error lines, read as UTF-16. Fewer than two entries leaves nothing to parse, so
			// the run stops.
			outPutArrayList = egu.getExecOutputLines(commandXnavi, (tmp_timeout), commandXnavi, "UTF-16");

			if (outPutArrayList == null || outPutArrayList.isEmpty() || outPutArrayList.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}
			ArrayList outputLines = (ArrayList) outPutArrayList.get(0);
			ArrayList errorLines = (ArrayList) outPutArrayList.get(1);
			// Error lines are logged but do not stop the run, so any output lines are still parsed
			// below. Only empty output with no error lines ends the run here.
			if (errorLines != null && !errorLines.isEmpty() && errorLines.size() > 0) {
				printOut("[Error] OutputArrayList error line " + errorLines + " OutputArrayList lines "
						+ outputLines, EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorLines + " OutputArrayList lines "
						+ outputLines);
				printOut("Error in execute commands", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands");
			} else if (outputLines == null || outputLines.isEmpty() || outputLines.size() == 0) {
				printOut("[Error] OutputArrayList error line " + errorLines + " OutputArrayList lines "
						+ outputLines, EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorLines + " OutputArrayList lines "
						+ outputLines);
				printOut("Error in execute commands output null", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands output null");

				return;
			}

			if (outputLines != null && !outputLines.isEmpty() && outputLines.size() > 0) {

				String outline = null;
				String tmpLine = null;
				String portID = null;
				String state = null;
				String sp = null;
				int noOfOutputLines = outputLines.size();

				for (int i = 0; i < noOfOutputLines; i++) {

					outline = (String) outputLines.get(i);

					// Blank lines are skipped. Matching uses the lowercased copy, while values are
					// cut from the trimmed original so their case is kept.
					if (outline == null || outline.trim().length() == 0) {

						continue;
					}
					outline = outline.trim();
					tmpLine = outline.toLowerCase();

					printOut("OutputLine-------> :" + outline, EgTest.debug);
					printOut("OutputTmpLine-------> :" + tmpLine, EgTest.debug);

					// Each of these four messages means the tool could not reach or use the
					// storage system, so the run stops before any measure is reported.
					if (tmpLine.startsWith("the system was unable to connect to the storage server")) {
						printOut(outline);
						putErrorMessageToLogfile(outline);

						return;
					} else if (tmpLine.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : " + outline);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + outline);
						return;

					} else if (tmpLine.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : " + outline);
						putErrorMessageToLogfile("Error Internal error on server side : " + outline);
						return;

					} else if (tmpLine.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : " + outline);
						putErrorMessageToLogfile("Error Remote server is not available : " + outline);
						return;

					} else {

						// An ID line may start with a record number, as in "2: ID = eth3_SPA", and
						// it opens a new port record. A record's health state and SP lines come
						// after its ID line, so when the next ID arrives, state and sp still hold
						// the previous port's values, and that port is stored before portID moves
						// on.
						if (tmpLine.matches("(\\d+:\\s*)?id\\s*=.*")) {

							String name = getTokens(outline, "=");
							name = name.trim();

							// a new id starts the next port, so store the previous one
							if (portID != null && portID.trim().length() != 0) {

								// checkState turns the health text into the first value of the
								// port's list.
								double val = checkState(state);

								measureArrayList = new ArrayList();
								measureArrayList.add(new Double(val));

								// Key example: sp "spa" and ID "eth3_SPA" give "SPA/eth3_SPA". The
								// summary and detail tables below are looked up with this same
								// key.
								if (portID != null && portID.trim().length() > 0)
									vnxEiSCSIHT.put(sp.toUpperCase() + "/" + portID, measureArrayList);
								portID = name;

							} else {

								portID = name;
							}

						}

						if (tmpLine.startsWith("health state")) {
							// The health text is kept as it stands until the port is stored, when
							// checkState converts it.
							state = getTokens(outline, "=");
							state = state.trim();

						}

						// Any line starting with "sp" sets the SP of the current record, and it
						// stays set until another such line appears.
						if (tmpLine.startsWith("sp")) {
							sp = getTokens(outline, "=");
							sp = sp.trim();
							printOut("SP " + sp);
						}
					}

				}

				// The last record has no following ID line, so it is stored after the loop.
				double val = checkState(state);

				measureArrayList = new ArrayList();
				measureArrayList.add(new Double(val));

				if (portID != null && portID.trim().length() > 0)
					vnxEiSCSIHT.put(sp.toUpperCase() + "/" + portID, measureArrayList);

			}

			if ((vnxEiSCSIHT == null) && vnxEiSCSIHT.size() == 0) {
				measureArrayList = new ArrayList();
				for (int i = 0; i < VNXE_ISCSI_MEASURE_COUNT; i++) {
					measureArrayList.add(new Double(-5.0));

				}
				if (!dryRun)
					addNewMeasure(measureArrayList);
				printOut("Error : vnxEiSCSIHT value is empty");
				putErrorMessageToLogfile("vnxEiSCSIHT value is empty");
				return;

			}

			ArrayList timeList = new ArrayList();
			String startTime = null;
			String endTime = null;
			// timeConvertion must return exactly a start time and an end time. Otherwise the
			// statistics have no window and the run stops without reporting.
			timeList = timeConvertion();

			if (timeList != null && !timeList.isEmpty() && timeList.size() == 2) {

				startTime = (String) timeList.get(0);
				endTime = (String) timeList.get(1);
			} else {
				timeList = new ArrayList();
				printOut("Error in getting time in vnxe " + timeList);
				putErrorMessageToLogfile("Error in getting time in vnxe " + timeList);
				return;

			}

			// Example: start "S" and end "E" give -from 'S' -to  'E' -interval 5 -summary, which
			// is appended to each of the four statistics commands.
			info = "-from '" + startTime + "' " + "-to  '" + endTime + "'" + " -interval 5 -summary";

			Hashtable vnxeISCSIDDListHT = new Hashtable();

			// The order of these four commands matters. Index j later picks the detail table name
			// and decides which pair of positions the appended maximum and average take in each
			// port list.
			ArrayList cmdListArray = new ArrayList();

			if (vnxeVersion.equalsIgnoreCase("1600")) {
				cmdListArray.add(VNXE_1600_CMDS.get("iscsiFEReads"));
				cmdListArray.add(VNXE_1600_CMDS.get("iscsiFEWrites"));
				cmdListArray.add(VNXE_1600_CMDS.get("iscsiFEReadBytes"));
				cmdListArray.add(VNXE_1600_CMDS.get("iscsiFEWriteBytes"));
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {

				cmdListArray.add(VNXE_3200_CMDS.get("iscsiFEReads"));
				cmdListArray.add(VNXE_3200_CMDS.get("iscsiFEWrites"));
				cmdListArray.add(VNXE_3200_CMDS.get("iscsiFEReadBytes"));
				cmdListArray.add(VNXE_3200_CMDS.get("iscsiFEWriteBytes"));
			}

			for (int j = 0; j < cmdListArray.size(); j++) {

				if (EgTest.debug) {
					printOut(cmdPathDebug + " " + cmdListArray.get(j) + " " + info);

				}

				String vnxiSCSICommand = cmdPath + " " + (String) cmdListArray.get(j) + " " + info;

				outPutArrayList = egu.getExecOutputLines(vnxiSCSICommand, (tmp_timeout), vnxiSCSICommand, "UTF-16");

				if (outPutArrayList == null || outPutArrayList.size() < 2) {
					printOut("Error  outarraylist value is null");
					putErrorMessageToLogfile("Error  outarraylist value is null");
					return;
				}

				outputLines = (ArrayList) outPutArrayList.get(0);
				errorLines = (ArrayList) outPutArrayList.get(1);

				if (errorLines != null && !errorLines.isEmpty() && errorLines.size() > 0) {
					printOut("[Error] OutputArrayList error line " + errorLines + " OutputArrayList lines "
							+ outputLines, EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorLines
							+ " OutputArrayList lines " + outputLines);
					printOut("Error in execute commands", EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands");
					// With error lines and no output, addDefaultMeasures is given the count 2, the
					// same number of values a parsed command appends per port, and the next
					// command runs.
					if (outputLines == null || outputLines.isEmpty()) {
						addDefaultMeasures(vnxEiSCSIHT, 2);
						continue;
					}
				} else if (outputLines == null || outputLines.isEmpty() || outputLines.size() == 0) {
					printOut("[Error] OutputArrayList error line " + errorLines + " OutputArrayList lines "
							+ outputLines, EgTest.debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorLines
							+ " OutputArrayList lines " + outputLines);
					printOut("Error in execute commands output null", EgTest.debug);
					putErrorMessageToLogfile("Error in execute commands output null");

					return;
				}

				if (outputLines != null && !outputLines.isEmpty() && outputLines.size() > 0) {

					String outline = null;
					String tmpLine = null;
					// avgValueHT and spMaxValueHT map the first field of a summary row to its
					// value. spInfoListHT groups the per-interval rows by that same first field.
					Hashtable avgValueHT = new Hashtable();
					Hashtable spMaxValueHT = new Hashtable();
					boolean summaryfound = false;
					boolean averegefound = false;
					boolean maxfound = false;

					String currentSP = "";

					Hashtable spInfoListHT = new Hashtable();
					ArrayList listArray = null;
					ArrayList tmpArrayList = null;
					int noOfOutputLines = outputLines.size();

					for (int n1 = 0; n1 < noOfOutputLines; n1++) {
						outline = (String) outputLines.get(n1);
						if (outline == null || outline.trim().length() == 0) {

							continue;
						}

						outline = outline.trim();

						tmpLine = outline.toLowerCase();

						printOut("OutputLine-------> :" + outline, EgTest.debug);
						printOut("OutputTmpLine-------> :" + tmpLine, EgTest.debug);

						// Everything before the summary line is per-interval data. The average and
						// maximum sections come after it.
						if (tmpLine.startsWith("summary")) {
							summaryfound = true;
						}

						if (!summaryfound) {

							if (tmpLine.indexOf("spa") > -1 || tmpLine.indexOf("spb") > -1) {

								// The first pipe-separated cell is either SPA/SPB or another
								// label. A label other than SPA or SPB is remembered in currentSP
								// and carried onto the rows that follow it.
								StringTokenizer st = new StringTokenizer(outline, "|");

								String tmpSP = null;
								String tmpStr = null;

								if (st.countTokens() == 0) {
									tmpSP = "-";

								} else
									tmpSP = st.nextToken().trim();

								if (tmpSP.trim().length() > 0 && tmpSP != null && !tmpSP.equalsIgnoreCase("SPA")
										&& !tmpSP.equalsIgnoreCase("SPB")) {
									currentSP = tmpSP;

								}

								if (tmpLine.indexOf("spa") > -1 || tmpLine.indexOf("spb") > -1) {
									tmpArrayList = new ArrayList();
									String spNo = "-";
									String path = "-";

									// getSPLineKeyValues must yield exactly three items (first
									// field, path and numeric value). Rows that don't are skipped.
									tmpArrayList = getSPLineKeyValues(outline);

									if (tmpArrayList == null || tmpArrayList.isEmpty() || tmpArrayList.size() != 3) {

										continue;
									}

									spNo = (String) tmpArrayList.get(0);

									path = (String) tmpArrayList.get(1);

									double iopsValue = ((Double) tmpArrayList.get(2)).doubleValue();

									// Each spNo maps to a list of rows, and each row is a
									// three-item list of label, path and value text. The first row
									// for a key creates the outer list.
									if (spInfoListHT.containsKey(spNo)) {

										tmpStr = iopsValue + "";
										listArray = (ArrayList) spInfoListHT.get(spNo);
										tmpArrayList = new ArrayList();

										tmpArrayList.add(currentSP);

										tmpArrayList.add(path);
										tmpArrayList.add(tmpStr);
										listArray.add(tmpArrayList);

										spInfoListHT.put(spNo, listArray);

									} else {
										tmpStr = iopsValue + "";
										listArray = new ArrayList();

										listArray.add(currentSP);

										listArray.add(path);
										listArray.add(tmpStr);

										ArrayList tmpListArray = new ArrayList();

										tmpListArray.add(listArray);

										spInfoListHT.put(spNo, tmpListArray);

									}// end of else

								}// end of if for sp

							}
						}

						if (summaryfound) {

							// Rows after an average line go to the averages. A maximum line then
							// turns averages off and maxima on for the rest of this output.
							if (tmpLine.startsWith("average")) {
								averegefound = true;
							}

							if (tmpLine.startsWith("maximum")) {
								averegefound = false;
								maxfound = true;
							}

							if (averegefound && (tmpLine.indexOf("spa") > -1 || tmpLine.indexOf("spb") > -1)) {

								tmpArrayList = new ArrayList();
								String spNo = "-";
								String path = "-";

								tmpArrayList = getSPLineKeyValues(outline);

								if (tmpArrayList == null || tmpArrayList.isEmpty() || tmpArrayList.size() != 3) {

									continue;

								}

								spNo = (String) tmpArrayList.get(0);

								path = (String) tmpArrayList.get(1);

								double iopsValue = ((Double) tmpArrayList.get(2)).doubleValue();

								String spNoumber = new String(spNo);

								avgValueHT.put(spNoumber, new Double(iopsValue));

							}

							if (maxfound && (tmpLine.indexOf("spa") > -1 || tmpLine.indexOf("spb") > -1)) {
								tmpArrayList = new ArrayList();
								String spNo = "-";
								String path = "-";

								tmpArrayList = getSPLineKeyValues(outline);

								if (tmpArrayList == null || tmpArrayList.isEmpty() || tmpArrayList.size() != 3) {
									continue;

								}

								spNo = (String) tmpArrayList.get(0);

								path = (String) tmpArrayList.get(1);

								double iopsValue = ((Double) tmpArrayList.get(2)).doubleValue();

								String spNoumber = new String(spNo);

								spMaxValueHT.put(spNoumber, new Double(iopsValue));

							}

						}// end of if
					}
					printOut("spMaxValueHT " + spMaxValueHT);
					printOut("spAvgValueHT " + avgValueHT);

					if (spInfoListHT != null && !spInfoListHT.isEmpty() && spInfoListHT.size() > 0) {

						// getDDHT turns the grouped interval rows into the detail table for this
						// command. The table is filed under the name that matches index j: 0
						// reads, 1 writes, 2 bytes read, 3 bytes written.
						Hashtable storageHT = getDDHT(spInfoListHT);

						if (j == 0)
							vnxeISCSIDDListHT.put("READIOPS", storageHT);
						if (j == 1)
							vnxeISCSIDDListHT.put("WRITEIOPS", storageHT);
						if (j == 2)
							vnxeISCSIDDListHT.put("DATAREAD", storageHT);
						if (j == 3)
							vnxeISCSIDDListHT.put("DATAWRITE", storageHT);
					}

					// With no ports from the listing there is nothing to attach statistics to.
					// Nine -5.0 values are reported, unless this is a dry run, and the run ends.
					if (vnxEiSCSIHT == null || vnxEiSCSIHT.isEmpty() || vnxEiSCSIHT.size() <= 0) {
						measureArrayList = new ArrayList();
						for (int i = 0; i < VNXE_ISCSI_MEASURE_COUNT; i++) {
							measureArrayList.add(new Double(-5.0));

						}

						if (!dryRun)
							addNewMeasure(measureArrayList);

						printOut("Error : measureArrayList value is empty");
						putErrorMessageToLogfile("measureArrayList value is empty");

						return;

					}

					// append the maximum and then the average value of this command to each port
					for (Enumeration portEnum = vnxEiSCSIHT.keys(); portEnum != null && portEnum.hasMoreElements();) {

						// A port missing from either summary section gets -5.0 for that value.
						// This way every port gains exactly two values per parsed command and
						// positions stay aligned across ports.
						String infoKey = (String) portEnum.nextElement();

						ArrayList currentList = (ArrayList) vnxEiSCSIHT.get(infoKey);

						if (spMaxValueHT.containsKey(infoKey)) {
							double d = ((Double) spMaxValueHT.get(infoKey)).doubleValue();
							currentList.add(new Double(d));

						} else {
							currentList.add(new Double(-5.0));
						}

						if (avgValueHT.containsKey(infoKey)) {
							double d = ((Double) avgValueHT.get(infoKey)).doubleValue();
							currentList.add(new Double(d));

						} else {
							currentList.add(new Double(-5.0));
						}

					}

				}

			}// end of outer for

			printOut("Before adding measure vnxEiSCSIHT " + vnxEiSCSIHT, EgTest.debug);
			printOut("Before adding measure vnxeISCSIDDListHT " + vnxeISCSIDDListHT, EgTest.debug);

			// Same fallback as above for a run that found no ports at all.
			if ((vnxEiSCSIHT.isEmpty()) || vnxEiSCSIHT.size() <= 0) {
				measureArrayList = new ArrayList();

				for (int i = 0; i < VNXE_ISCSI_MEASURE_COUNT; i++) {
					measureArrayList.add(new Double(-5.0));

				}

				if (!dryRun)
					addNewMeasure(measureArrayList);

				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;

			} else {

				for (Enumeration portEnum = vnxEiSCSIHT.keys(); portEnum != null && portEnum.hasMoreElements();) {

					String key1 = (String) portEnum.nextElement();
					ArrayList verboseList1 = (ArrayList) vnxEiSCSIHT.get(key1);

					// health state, then maximum and average of reads, writes, read bytes and write bytes

					double health = 0.0;

					double maxReads = 0.0;

					double avgReads = 0.0;

					double maxWrites = 0.0;

					double avgWrites = 0.0;

					double maxReadsKB = 0.0;

					double avgReadsKB = 0.0;

					double maxWritesKB = 0.0;

					double avgWritesKB = 0.0;

					// The list must hold nine entries here. A shorter one throws, the outer catch
					// logs it, and ports reported earlier in this loop stay reported.
					health = ((Double) verboseList1.get(0)).doubleValue();

					maxReads = ((Double) verboseList1.get(1)).doubleValue();

					avgReads = ((Double) verboseList1.get(2)).doubleValue();

					maxWrites = ((Double) verboseList1.get(3)).doubleValue();

					avgWrites = ((Double) verboseList1.get(4)).doubleValue();

					maxReadsKB = ((Double) verboseList1.get(5)).doubleValue();

					avgReadsKB = ((Double) verboseList1.get(6)).doubleValue();

					maxWritesKB = ((Double) verboseList1.get(7)).doubleValue();

					avgWritesKB = ((Double) verboseList1.get(8)).doubleValue();

					// Byte values are divided by 1024, so 2048 becomes 2.0. The -5.0 filler is
					// left unchanged so it still marks a missing value.
					if (maxReadsKB != -5.0) {
						maxReadsKB = maxReadsKB / 1024.0;

					}

					if (avgReadsKB != -5.0) {
						avgReadsKB = avgReadsKB / 1024.0;

					}

					if (maxWritesKB != -5.0) {
						maxWritesKB = maxWritesKB / 1024.0;

					}

					if (avgWritesKB != -5.0) {
						avgWritesKB = avgWritesKB / 1024.0;

					}

					// Rounding comes after the byte conversion, so the KB values are rounded
					// rather than the raw bytes.
					maxReads = removeExpAndRound(maxReads);

					maxWrites = removeExpAndRound(maxWrites);

					avgReads = removeExpAndRound(avgReads);

					avgWrites = removeExpAndRound(avgWrites);

					maxReadsKB = removeExpAndRound(maxReadsKB);

					avgReadsKB = removeExpAndRound(avgReadsKB);

					maxWritesKB = removeExpAndRound(maxWritesKB);

					avgWritesKB = removeExpAndRound(avgWritesKB);

					// DATAREAD

					String writedata;

					// Each detail entry is expected to split by fieldSep into three tokens. Any
					// other count leaves "-" in the ID columns, and the value text "-" fails to
					// parse and becomes -5.0.
					if (vnxeISCSIDDListHT.containsKey("DATAREAD")) {
						Hashtable idsArrayHT = (Hashtable) vnxeISCSIDDListHT.get("DATAREAD");
						if (idsArrayHT.containsKey(key1)) {
							ArrayList cmdsArray = (ArrayList) idsArrayHT.get(key1);
							ArrayList dataList = new ArrayList();
							for (int i = 0; i < cmdsArray.size(); i++) {
								String currentString = (String) cmdsArray.get(i);
								StringTokenizer st = new StringTokenizer(currentString, fieldSep);
								String firstIDVal = "-";
								String secondIDVal = "-";
								String valueStr = "-";
								double value = 0.0;
								if (st.countTokens() == 3) {
									firstIDVal = st.nextToken();
									secondIDVal = st.nextToken();
									valueStr = st.nextToken().trim();
								}

								try {
									value = Double.parseDouble(valueStr);

								} catch (Exception e) {
									value = -5.0;
									e.printStackTrace();
								}

								// Bytes are shown in units of 1024, so 3072 becomes 3.0 before
								// rounding.
								value = value / 1024;
								value = removeExpAndRound(value);

								writedata = value + "";
								// Six-column row: the two IDs, then four value columns in the
								// order reads, writes, bytes read, bytes written. Only the
								// bytes-read column is filled. For example, IDs A and B with 3072
								// bytes give A, B, -, -, 3.0, - joined by fieldSep.
								dataList.add(firstIDVal + fieldSep + secondIDVal + fieldSep + "-" + fieldSep + "-"
										+ fieldSep + writedata + fieldSep + "-");

							}
							// put replaces any earlier rows stored for this port.
							vnxEISCSIDataReadDDHT.put(key1, dataList);

						}
					}

					// DATAWRITE

					if (vnxeISCSIDDListHT.containsKey("DATAWRITE")) {
						// Same parsing and 1024 division as bytes read, but the value goes in the
						// sixth column.
						Hashtable idsArrayHT = (Hashtable) vnxeISCSIDDListHT.get("DATAWRITE");
						if (idsArrayHT.containsKey(key1)) {
							ArrayList cmdsArray = (ArrayList) idsArrayHT.get(key1);
							ArrayList dataList = new ArrayList();
							for (int i = 0; i < cmdsArray.size(); i++) {
								String currentString = (String) cmdsArray.get(i);
								StringTokenizer st = new StringTokenizer(currentString, fieldSep);
								String firstIDVal = "-";
								String secondIDVal = "-";
								String valueStr = "-";
								double value = 0.0;
								if (st.countTokens() == 3) {
									firstIDVal = st.nextToken();
									secondIDVal = st.nextToken();
									valueStr = st.nextToken().trim();
								}

								try {
									value = Double.parseDouble(valueStr);

								} catch (Exception e) {
									value = -5.0;
									e.printStackTrace();
								}

								value = value / 1024;
								value = removeExpAndRound(value);
								writedata = value + "";
								dataList.add(firstIDVal + fieldSep + secondIDVal + fieldSep + "-" + fieldSep + "-"
										+ fieldSep + "-" + fieldSep + writedata);

							}
							vnxEISCSIDatawriteDDHT.put(key1, dataList);

						}
					}

					// start of READIOPS

					if (vnxeISCSIDDListHT.containsKey("READIOPS")) {
						// Read counts are not divided or rounded, and the value goes in the third
						// column.
						Hashtable idsArrayHT = (Hashtable) vnxeISCSIDDListHT.get("READIOPS");
						if (idsArrayHT.containsKey(key1)) {
							ArrayList cmdsArray = (ArrayList) idsArrayHT.get(key1);
							ArrayList dataList = new ArrayList();
							for (int i = 0; i < cmdsArray.size(); i++) {
								String currentString = (String) cmdsArray.get(i);
								StringTokenizer st = new StringTokenizer(currentString, fieldSep);
								String firstIDVal = "-";
								String secondIDVal = "-";
								String valueStr = "-";
								double value = 0.0;
								if (st.countTokens() == 3) {
									firstIDVal = st.nextToken();
									secondIDVal = st.nextToken();
									valueStr = st.nextToken().trim();
								}

								try {
									value = Double.parseDouble(valueStr);

								} catch (Exception e) {
									value = -5.0;
									e.printStackTrace();
								}

								writedata = value + "";
								dataList.add(firstIDVal + fieldSep + secondIDVal + fieldSep + writedata + fieldSep + "-"
										+ fieldSep + "-" + fieldSep + "-");

							}
							vnxEISCSIReadIOPSDDHT.put(key1, dataList);

						}
					}

					// WRITEIOPS
					if (vnxeISCSIDDListHT.containsKey("WRITEIOPS")) {
						// Write counts are also not divided or rounded, and the value goes in the
						// fourth column.
						Hashtable idsArrayHT = (Hashtable) vnxeISCSIDDListHT.get("WRITEIOPS");
						if (idsArrayHT.containsKey(key1)) {
							ArrayList cmdsArray = (ArrayList) idsArrayHT.get(key1);
							ArrayList dataList = new ArrayList();
							for (int i = 0; i < cmdsArray.size(); i++) {
								String currentString = (String) cmdsArray.get(i);
								StringTokenizer st = new StringTokenizer(currentString, fieldSep);
								String firstIDVal = "-";
								String secondIDVal = "-";
								String valueStr = "-";
								double value = 0.0;
								if (st.countTokens() == 3) {
									firstIDVal = st.nextToken();
									secondIDVal = st.nextToken();
									valueStr = st.nextToken().trim();
								}

								try {
									value = Double.parseDouble(valueStr);

								} catch (Exception e) {
									value = -5.0;
									e.printStackTrace();
								}

								writedata = value + "";
								dataList.add(firstIDVal + fieldSep + secondIDVal + fieldSep + "-" + fieldSep + writedata
										+ fieldSep + "-" + fieldSep + "-");

							}
							vnxEISCSIWriteIOPSDDHT.put(key1, dataList);

						}

					}

					// Measures are added in the same order they were read from the port list,
					// which matches the nine-value count set in the constructor.
					ArrayList measurements = new ArrayList();

					measurements.add(new Double(health));

					measurements.add(new Double(maxReads));

					measurements.add(new Double(avgReads));

					measurements.add(new Double(maxWrites));

					measurements.add(new Double(avgWrites));

					measurements.add(new Double(maxReadsKB));

					measurements.add(new Double(avgReadsKB));

					measurements.add(new Double(maxWritesKB));

					measurements.add(new Double(avgWritesKB));

					printOut("info " + key1 + " measureArrayList " + measurements, EgTest.debug);
					printOut("DATAREADinfo " + key1 + " measureArrayList " + vnxEISCSIDataReadDDHT, EgTest.debug);
					printOut("DATAWRITEinfo " + key1 + " measureArrayList " + vnxEISCSIDatawriteDDHT, EgTest.debug);
					printOut("READIOPSinfo " + key1 + " measureArrayList " + vnxEISCSIReadIOPSDDHT, EgTest.debug);
					printOut("WRITEIOPSinfo " + key1 + " measureArrayList " + vnxEISCSIWriteIOPSDDHT, EgTest.debug);

					// Each port is reported under its SP/port key. A dry run only prints the
					// values above.
					if (!dryRun) {
						addNewMeasure(key1, measurements);
					}

				}

			} // end of else

		}

		catch (Exception e) {
			// Any exception from parsing or from a short port list ends up here and is logged.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();

		}
	}

	// end of collectMeasures

	public static void main(String[] args) {

		// Runs one real collection with an empty parameter table, while the arguments go to the
		// base class setup.
		VNXeiSCSITest m = new VNXeiSCSITest(args);

		Hashtable params = new Hashtable();

		m.computeMeasures(params);

	}// end of main

}// end of class
