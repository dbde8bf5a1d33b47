/*
 * Collects ten values per id from the command-line tool at cmdPath and fills five detail tables
 * with per-interval rows. collectMeasures first runs the version-specific "SP" command and reads
 * its id lines to build the table of ids. It then runs five metric commands over the window from
 * timeConvertion and reads each one's per-interval rows and its summary average and maximum rows.
 * Each command appends a maximum and an average to every id. The last pass turns each id's list
 * into ten measures, writes detail rows to the public tables and calls addNewMeasure unless dryRun
 * is set. freeTest must run between collections, because collectMeasures only adds to those
 * tables.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeNFSTest extends VNXeBase {
    // total no. of measures
    private static final int VNXE_NFS_MEASURE_COUNT = 10;
    
    /**
     * This and the next four tables are the detail tables that collectMeasures fills for read
     * calls, write calls, total calls, read bytes and write bytes. Each is keyed by the
     * upper-cased id and holds a list of seven-field rows joined with fieldSep. Entries are put
     * but never removed, so they last until freeTest replaces the tables.
     */
    public Hashtable vnxENFSReadIOPSDDHT = new Hashtable();
    public Hashtable vnxENFSWriteIOPSDDHT = new Hashtable();
    public Hashtable vnxENFSTotalIOPSDDHT = new Hashtable();
    public Hashtable vnxENFSReadBandwidthDDHT = new Hashtable();
    public Hashtable vnxENFSWriteBandwidthDDHT = new Hashtable();
    
    /** Constructor for VNXeNFSTest class.
    * @params args 
    */
    public VNXeNFSTest(String[] args) {
    	// The base class gets the raw arguments first. That is where the version, command path,
    	// timeout and separator fields used by collectMeasures come from.
    	super(args);
        // Ten is the number of values each addNewMeasure call sends for one id, including the
        // all-default list used when no id is found.
        setMeasureCount(VNXE_NFS_MEASURE_COUNT);
    }

    /** This routine frees all test specific objects.
     */
    public void freeTest() {
    	// Fresh empty tables drop every id from the previous collection. Without this, ids that
    	// vanish from the tool's output would keep their old detail rows.
    	vnxENFSReadIOPSDDHT = new Hashtable();
    	vnxENFSWriteIOPSDDHT = new Hashtable();
    	vnxENFSTotalIOPSDDHT = new Hashtable();
    	vnxENFSReadBandwidthDDHT = new Hashtable();
    	vnxENFSWriteBandwidthDDHT = new Hashtable();
    }
    /** This routine collects the NFS measures.
     */
    public void computeMeasures(Hashtable params) {
        // The normal path, with dryRun false, so measures are really reported.
        debugComputeMeasures(params, false);
    }

    /**
     * A dry run still runs every command, parses the output, fills the detail tables and logs.
     * Only the addNewMeasure calls are skipped. The SP address passed on is always spaIP.
     */
    public void debugComputeMeasures(Hashtable params, boolean dryRun) {
        collectMeasures(params, spaIP, dryRun);
    }


    // NFS Hashtable values
    // Key	-	NFS ID (upper case String)
    // Value - java.util.ArrayList of measures
    // ArrayList[0]     = NFS ID                          - String
    // ArrayList[1..10] = maximum and average value pairs - Double
    //                    for reads, writes, total calls, read bytes
    //                    and write bytes (in that order)

    // Process VNXE NFS Metrics.
    public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {
        // One try block covers the whole collection. Any runtime exception, such as a bad cast or
        // a missing list index, ends the run at that point, and measures already added for earlier
        // ids stay added.
        try {
            ArrayList outArrayList = null;
            String cmdString = null;
            int count = 0;
            String outputTmpLine = null;
            String outputLine = null;
            // Maps each upper-cased id to an ArrayList that starts as just the id and then grows
            // by two Doubles per metric command. The comment block above gives the layout.
            Hashtable vnxeNFSHT = new Hashtable();
            //Get SP command based on VNXE Version 
            if (vnxeVersion.equalsIgnoreCase("1600")) {
                // Only versions 1600 and 3200 pick a command from the version tables. The same
                // version test later picks the five metric commands.
                cmdString = (String) VNXE_1600_CMDS.get("SP");
            }else if (vnxeVersion.equalsIgnoreCase("3200")) {
            	cmdString = (String) VNXE_3200_CMDS.get("SP");
            	
            }
            //Execute Command
            String cmd = cmdPath + " " + cmdString;
            if(EgTest.debug) printOut(cmdPathDebug + " " + cmdString );
            // The code treats element 0 of the returned list as the output lines and element 1 as
            // the error lines. The output is requested as UTF-16.
            ArrayList outArrayListTemp = egu.getExecOutputLines(cmd, tmp_timeout, cmd, "UTF-16");

            // With fewer than two elements there are no separate output and error lists, so the
            // method returns without reporting any measures.
            if (outArrayListTemp == null || outArrayListTemp.isEmpty() || outArrayListTemp.size() < 2) {
                printOut("Error  outarraylist value is null");
                putErrorMessageToLogfile("Error  outarraylist value is null");
                return;
            }
            outArrayList = (ArrayList) outArrayListTemp.get(0);
            ArrayList errorList = (ArrayList) outArrayListTemp.get(1);
            // Error lines are only logged here. Parsing goes on with whatever output came back,
            // and if that output is empty the parse below is skipped, the id table stays empty and
            // the default -5.0 measures are sent.
            if (errorList != null && !errorList.isEmpty() && errorList.size() > 0) {
                // Have some error
                printOut("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList, EgTest.debug);
                putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList);
                printOut("Error in execute commands", EgTest.debug);
                putErrorMessageToLogfile("Error in execute commands");

            } else if (outArrayList == null || outArrayList.isEmpty() || outArrayList.size() == 0) {
                printOut("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList, EgTest.debug);
                putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList);
                printOut("Error in execute commands output null", EgTest.debug);
                putErrorMessageToLogfile("Error in execute commands output null");
                // No error lines and no output means nothing to parse, so the method returns
                // without reporting defaults.
                return;
            }
            // Ids are saved one line late. An id is stored only when the next id line or the end
            // of the output is reached, so each value of nfsId is held until its block closes.
            if (outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() > 0) {
                String nfsId = null;
                String outputTempLine = null;
                int arCount = outArrayList.size();
                for (int j = 0; j < arCount; j++) {
                    outputLine = (String) outArrayList.get(j);
                    if (outputLine == null || outputLine.trim().length() == 0) {
                        continue;
                    }
                    outputLine = outputLine.trim();
                    outputTempLine = outputLine.toLowerCase();
                    printOut("OutputLine-------> :" + outputLine, EgTest.debug);
                    printOut("OutputTmpLine-------> :" + outputTempLine, EgTest.debug);
                  //it checks weather id is there or not in the output line
                    if( outputTempLine.matches("(\\d+:\\s*)?(sp )?id\\s*=.*") ) {
                    	// The lower-cased line matched the id pattern, with an optional "N:"
                    	// prefix and an optional "sp " before "id", such as "1: ID = x" or "SP ID
                    	// = x". getTokens on "=" supplies the new id value.
                    	String tokenValue = getTokens(outputLine, "=");
                    	// the previous id is stored once the next id line is found
                    	if( nfsId != null && nfsId.trim().length() != 0 ) {
                    		// Closes the previous id's entry as a one-element list holding just
                    		// the id. A later duplicate id replaces it with an identical fresh
                    		// list.
                    		ArrayList nfsValue = new ArrayList();
                    		nfsValue.add(nfsId);
                    		// -5 is never used as an id key, so a -5 value in the output never
                    		// turns into a row of its own.
                    		if( nfsId != null && nfsId.trim().length() >= 0 && ! nfsId.equalsIgnoreCase("-5")) {
                    			vnxeNFSHT.put(nfsId.toUpperCase(),nfsValue);
                    		}
                    	}
                    	// The new id becomes the pending one, and is stored at the next id line or
                    	// after the loop.
                    	nfsId = tokenValue;
                    }
                    
                    // These four messages come from the tool when it cannot connect, the login is
                    // refused, the server fails or the remote side is down. Each is logged and the
                    // method returns before any measure is sent, unlike the empty-table path
                    // below, which sends defaults.
                    if (outputTempLine.startsWith("the system was unable to connect to the storage server")) {
                        printOut(outputLine);
                        putErrorMessageToLogfile(outputLine);
                        return;
                    }

                    if (outputTempLine.startsWith("you do not have access to perform the requested operation")) {
                        printOut("Error in Connection either user/pass incorrect : " + outputLine);
                        putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + outputLine);
                        return;
                    }

                    if (outputTempLine.startsWith("internal error on server side")) {
                        printOut("Error Internal error on server side : " + outputLine);
                        putErrorMessageToLogfile("Error Internal error on server side : " + outputLine);
                        return;
                    }

                    if (outputTempLine.startsWith("remote server is not available")) {
                        printOut("Error Remote server is not available : " + outputLine);
                        putErrorMessageToLogfile("Error Remote server is not available : " + outputLine);
                        return;
                    }
                } // for loop

                // store the last id found
                ArrayList nfsValue = new ArrayList();
                // Stores the last pending id, which no following id line closed. Here the test
                // needs a non-blank id, so a null or blank one is dropped.
                nfsValue.add(nfsId);
                if( nfsId != null && nfsId.trim().length() > 0 && ! nfsId.equalsIgnoreCase("-5")) {
                	vnxeNFSHT.put(nfsId.toUpperCase(),nfsValue);
                }
            }

            printOut("vnxeNFSHT " + vnxeNFSHT);

            // No usable id was found. One unnamed measure list of ten -5.0 values is sent instead.
            // -5.0 is the filler this code uses wherever a value is missing or cannot be parsed.
            if (vnxeNFSHT == null || vnxeNFSHT.isEmpty() || vnxeNFSHT.size() == 0) {
                ArrayList measureArrayList = new ArrayList();
                for (int i = 0; i < VNXE_NFS_MEASURE_COUNT; i++) {
                	measureArrayList.add(new Double(-5.0));
                }
                // A dry run logs the same error but sends nothing.
                if (!dryRun) {
                	// add measures
                    addNewMeasure(measureArrayList);
                }

                printOut("Error : vnxeNFSHT value is empty");
                putErrorMessageToLogfile("vnxeNFSHT value is empty");

                // Returning here keeps the metric commands from running when there is no id to
                // attach their values to.
                return;
            } else {
            	ArrayList nfsEntries = null;

                String timeString = null;
                String startTime = null;
                String lastTime = null;

                // The SP output is no longer needed. These variables are reused for each metric
                // command below.
                outArrayList = null;
                outArrayListTemp = null;
                // Maps the names READIOPS, WRITEIOPS, TOTALIOPS, READBANDWIDTH and WRITEBANDWIDTH
                // to the per-id detail tables built from each metric command's interval rows.
                Hashtable ddhtTempHT = new Hashtable();
                // The time window must come back as exactly two strings, start then end. Anything
                // else ends the run with no measures sent.
                ArrayList timeArrayList = timeConvertion();
                if (timeArrayList == null || timeArrayList.isEmpty() || timeArrayList.size() != 2) {
                    ArrayList errorArrayList = new ArrayList();
                    printOut("Error in getting time in vnxe " + errorArrayList);
                    putErrorMessageToLogfile("Error in getting time in vnxe " + errorArrayList);
                    return;
                } else {
                    startTime = (String) timeArrayList.get(0);
                    lastTime = (String) timeArrayList.get(1);

                    // With start S and end E, this builds "-from 'S' -to  'E' -interval 5
                    // -summary", which is appended to each of the five metric commands.
                    timeString = "-from " + "'" + startTime + "'" + " -to  ";
                    timeString = timeString + "'" + lastTime + "'" + " -interval 5 -summary";

                    ArrayList keyList = new ArrayList();
                    // The order of these five keys matters. Index i chooses the detail table name
                    // below, and the two values each command appends per id fill list positions
                    // 2i+1 and 2i+2, which the final pass reads as entries 1 to 10.
                    if (vnxeVersion.equalsIgnoreCase("1600")) {
                        keyList.add(VNXE_1600_CMDS.get("nfsReads"));
                        keyList.add(VNXE_1600_CMDS.get("nfsWrites"));
                        keyList.add(VNXE_1600_CMDS.get("nfsTotalCalls"));
                        keyList.add(VNXE_1600_CMDS.get("nfsReadBytes"));
                        keyList.add(VNXE_1600_CMDS.get("nfsWriteBytes"));
                    }else if (vnxeVersion.equalsIgnoreCase("3200")) {
                        keyList.add(VNXE_3200_CMDS.get("nfsReads"));
                        keyList.add(VNXE_3200_CMDS.get("nfsWrites"));
                        keyList.add(VNXE_3200_CMDS.get("nfsTotalCalls"));
                        keyList.add(VNXE_3200_CMDS.get("nfsReadBytes"));
                        keyList.add(VNXE_3200_CMDS.get("nfsWriteBytes"));
                    }
                    int klCount = keyList.size();
                    // For the two known versions there are five commands. For any other version
                    // the list is empty, the id lists keep only their id, and reading entry 1 in
                    // the final pass throws, which the outer catch logs.
                    for (int i = 0; i < klCount; i++) {
                        // for each key do
                        cmdString = cmdPath + " " + (String) keyList.get(i) + " " + timeString;
                        // execute command
                        if(EgTest.debug) printOut(cmdPathDebug + " " +(String) keyList.get(i) + " " + timeString);
                        // Each metric command gets the same timeout and UTF-16 decoding as the SP
                        // command. A result without both lists aborts the whole run.
                        outArrayListTemp = egu.getExecOutputLines(cmdString, tmp_timeout, cmdString, "UTF-16");

                        if (outArrayListTemp == null || outArrayListTemp.isEmpty() || outArrayListTemp.size() < 2) {
                            printOut("Error  outarraylist value is null");
                            putErrorMessageToLogfile("Error  outarraylist value is null");
                            return;
                        }
                        outArrayList = (ArrayList) outArrayListTemp.get(0);
                        errorList = (ArrayList) outArrayListTemp.get(1);
                        // When a command reports errors and gives no output, addDefaultMeasures is
                        // called with the id table and 2, the same number of values the success
                        // path appends per id, and the loop moves on to the next command. If there
                        // is output despite the errors, it is still parsed.
                        if (errorList != null && !errorList.isEmpty() && errorList.size() > 0) {
                            // Have some error
                            printOut("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList, EgTest.debug);
                            putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList);
                            printOut("Error in execute commands", EgTest.debug);
                            putErrorMessageToLogfile("Error in execute commands");
                            if (outArrayList == null || outArrayList.isEmpty()) {
                                addDefaultMeasures(vnxeNFSHT, 2);
                                continue;
                            }

                        } else if (outArrayList == null || outArrayList.isEmpty() || outArrayList.size() == 0) {
                            printOut("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList, EgTest.debug);
                            putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorList + " OutputArrayList lines " + outArrayList);
                            printOut("Error in execute commands output null", EgTest.debug);
                            putErrorMessageToLogfile("Error in execute commands output null");
                            // No errors and no output ends the whole run. Values already appended
                            // for earlier commands are never reported.
                            return;
                        }
                        if (outArrayList != null && !outArrayList.isEmpty() && outArrayList.size() > 0)
                        {
                        	/* HashTabke for maximum Values*/
                        	Hashtable spMaxValueHT = new Hashtable();
                        	/* HashTabke for average Values*/
                        	Hashtable spAvgValueHT = new Hashtable();

                            // if it possible to get values then do the process
                        	Hashtable tempSPHT = new Hashtable();
                            // The output has two parts. Rows before the line starting with
                            // "summary" are per-interval values. After it, an "average" heading
                            // and a "maximum" heading each introduce one row per SP.
                            boolean summaryFlag = false;
                            boolean avgFlag = false;
                            boolean maxFlag = false;
                            // The last row label that was not an SP name. Interval rows that begin
                            // with an SP name inherit it, and rows before any label get the empty
                            // string.
                            String previousName = "";

                            // parse the values
                            int arCount = outArrayList.size();
                            outputLine = null;
                            outputTmpLine = null;

                            // A single pass over the output sets the flags and fills three tables.
                            // tempSPHT gets the interval triples, and spAvgValueHT and
                            // spMaxValueHT get one value per SP from the summary.
                            for (int k = 0; k < arCount; k++) {
                                outputLine = (String) outArrayList.get(k);
                                if (outputLine == null || outputLine.trim().length() == 0) {
                                    continue;
                                }
                                outputLine = outputLine.trim();
                                outputTmpLine = outputLine.toLowerCase();
                                printOut("OutputLine-------> :" + outputLine, EgTest.debug);
                                printOut("OutputTmpLine-------> :" + outputTmpLine, EgTest.debug);

                                // The summary flag is never cleared, so every line after the first
                                // "summary" line counts as summary output.
                                if (outputTmpLine.startsWith("summary")) {
                                    summaryFlag = true;
                                }
                                
                                // lines before the summary hold the per-interval values of each SP
                                if (summaryFlag == false) {
                                    // The match is a substring test on the lower-cased line, so
                                    // any row containing "spa" or "spb" anywhere is treated as an
                                    // SP row.
                                    if (outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1) {
                                        // The first "|"-separated field names the row. For "label1
                                        // | SPA | 12.5" it is "label1" and becomes previousName.
                                        // For a following "SPB | 3.0" it is "SPB", so previousName
                                        // stays "label1".
                                        StringTokenizer st = new StringTokenizer(outputLine, "|");
                                        String tempValue = null;
                                        String currentName;
                                        if (st.countTokens() == 0) {
                                            currentName = "-";
                                        } else {
                                            currentName = st.nextToken().trim();
                                        }

                                        if (currentName.trim().length() > 0
                                                && currentName != null && (!currentName.equalsIgnoreCase("SPA")) && (!currentName.equalsIgnoreCase("SPB"))) {
                                            previousName = currentName;
                                        }

                                        if (outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1) {
                                            // getSPLineValues must return exactly two items, the
                                            // SP name and a Double. Any other result drops the row
                                            // without notice.
                                            ArrayList keyValueList = getSPLineValues(outputLine);
                                            tempValue = "-";
                                            double avgPio = 0.0d;
                                            if (keyValueList == null || keyValueList.isEmpty() || keyValueList.size() != 2) {
                                            } else {
                                                String currentSP = (String) keyValueList.get(0);
                                                double aggreagateValue = ((Double) keyValueList.get(1)).doubleValue();

                                                // tempSPHT maps each SP to a list of [label, SP,
                                                // value-string] triples, one per interval row. An
                                                // SPA value of 12.5 under label1 adds ["label1",
                                                // SPA, "12.5"].
                                                if (tempSPHT.containsKey(currentSP)) {
                                                    tempValue = aggreagateValue + "";
                                                    ArrayList tempSPAL = (ArrayList) tempSPHT.get(currentSP);
                                                    ArrayList tempAL = new ArrayList();
                                                    tempAL.add(previousName);
                                                    tempAL.add(currentSP);
                                                    tempAL.add(tempValue);
                                                    tempSPAL.add(tempAL);
                                                    tempSPHT.put(currentSP, tempSPAL);
                                                } else {
                                                    // The first row for an SP starts its list with that
                                                    // one triple. Later rows append to the same list.
                                                    tempValue = aggreagateValue + "";
                                                    ArrayList tempSPAL = new ArrayList();
                                                    tempSPAL.add(previousName);
                                                    tempSPAL.add(currentSP);
                                                    tempSPAL.add(tempValue);
                                                    ArrayList tempAL = new ArrayList();
                                                    tempAL.add(tempSPAL);
                                                    tempSPHT.put(currentSP, tempAL);
                                                }
                                            }

                                        }

                                    }

                                }

                                if (summaryFlag == true) {
                                	
                                	// The headings switch modes. "average" sends SP rows to the
                                	// average table, and "maximum" turns averages off and maxima
                                	// on. Nothing clears maxFlag, so an average heading placed
                                	// after the maximum one would feed both tables.
                                	if (outputTmpLine.startsWith("average")) {
                                		avgFlag = true;
                                    }
                                	
                                	if (outputTmpLine.startsWith("maximum")) {
                                		avgFlag = false;
                                		maxFlag = true;
                                    }
                                	
                                	if( avgFlag == true ) {
                                		if (outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1) {
                                			ArrayList keyValueList = getSPLineValues(outputLine);
                                			String tempValue = "-";
                                			double avgPio = 0.0d;
                                			if (keyValueList == null || keyValueList.isEmpty() || keyValueList.size() != 2) {
                                			} else {
                                				String currentSP = (String) keyValueList.get(0);
                                				double aggreagateValue = ((Double) keyValueList.get(1)).doubleValue();

                                				// One value per SP. A later average row for the same
                                				// SP overwrites the earlier one.
                                				spAvgValueHT.put(new String(currentSP), new Double(aggreagateValue));
                                			}
                                		}
                                	}
                                	
                                	if( maxFlag == true ) {
                                		if (outputTmpLine.indexOf("spa") > -1 || outputTmpLine.indexOf("spb") > -1) {
                                			ArrayList keyValueList = getSPLineValues(outputLine);
                                			String tempValue = "-";
                                			double avgPio = 0.0d;
                                			if (keyValueList == null || keyValueList.isEmpty() || keyValueList.size() != 2) {
                                			} else {
                                				String currentSP = (String) keyValueList.get(0);
                                				double aggreagateValue = ((Double) keyValueList.get(1)).doubleValue();

                                				// The last maximum row for an SP wins, as with the
                                				// averages.
                                				spMaxValueHT.put(new String(currentSP), new Double(aggreagateValue));
                                			}
                                		}
                                	}
                                }

                            } // for loop

                            printOut("spMaxValueHT " + spMaxValueHT);
                            printOut("spAvgValueHT " + spAvgValueHT);
                            Hashtable tmpDDHT = new Hashtable();
                            // Without interval rows this metric gets no detail table, so no id
                            // gets detail rows for it, although its summary values still apply
                            // below.
                            if (tempSPHT == null || tempSPHT.isEmpty() || tempSPHT.size() <= 0) {
                            } else {
                                // The final pass reads getDDHT's result as a map from id to a list
                                // of strings that split on fieldSep into time, SP and value.
                                tmpDDHT = getDDHT(tempSPHT);
                                // Index i follows the keyList order: 0 reads, 1 writes, 2 total
                                // calls, 3 read bytes, 4 write bytes.
                                if (i == 0) {
                                    ddhtTempHT.put(new String("READIOPS"), tmpDDHT);
                                }
                                if (i == 1) {
                                    ddhtTempHT.put(new String("WRITEIOPS"), tmpDDHT);
                                }
                                if (i == 2) {
                                    ddhtTempHT.put(new String("TOTALIOPS"), tmpDDHT);
                                }
                                if (i == 3) {
                                    ddhtTempHT.put(new String("READBANDWIDTH"), tmpDDHT);
                                }
                                if (i == 4) {
                                    ddhtTempHT.put(new String("WRITEBANDWIDTH"), tmpDDHT);
                                }
                                
                            }
                            // fill the NFS hashtable with the maximum and average values
                            if (vnxeNFSHT.isEmpty() || vnxeNFSHT == null || vnxeNFSHT.size() <= 0) {
                            	// Sends ten -5.0 values and stops if the id table is empty at this
                            	// point.
                            	ArrayList measureArrayList = new ArrayList();
                                for (int j = 0; j < VNXE_NFS_MEASURE_COUNT; j++) {
                                	measureArrayList.add(new Double(-5.0));
                                }
                                if (!dryRun) {
                                	// add measures
                                    addNewMeasure(measureArrayList);
                                }

                                printOut("Error : measureArrayList value is empty");
                                putErrorMessageToLogfile("measureArrayList value is empty");
                                return;
                            } else {
                                // Every id gets exactly two more values from this command, so all
                                // lists stay the same length and positions line up across ids.
                                Enumeration enume = vnxeNFSHT.keys();
                                while (enume != null && enume.hasMoreElements()) {
                                    // for each nfs add the maximum and average values
                                    String nfsId = (String) enume.nextElement();
                                    nfsEntries = (ArrayList) vnxeNFSHT.get(nfsId);

                                    // The maximum goes first. The lookup is exact on the Hashtable
                                    // key, so an id that does not equal an SP name from
                                    // getSPLineValues, including in letter case, gets -5.0.
                                    if (spMaxValueHT.containsKey(nfsId)) {
                                    	double tempValue = ((Double) spMaxValueHT.get(nfsId)).doubleValue();
                                    	nfsEntries.add(new Double(tempValue));
                                    }else{
                                    	nfsEntries.add(new Double(-5.0));
                                    }
                                    
                                    // The average comes second. After the five commands the list
                                    // is id, then maximum and average pairs for reads, writes,
                                    // total calls, read bytes and write bytes.
                                    if (spAvgValueHT.containsKey(nfsId)) {
                                        double tempValue = ((Double) spAvgValueHT.get(nfsId)).doubleValue();
                                        nfsEntries.add(new Double(tempValue));
                                    }else{
                                    	nfsEntries.add(new Double(-5.0));
                                    }
                                }
                            }
                        }
                    } // for i loop
                }

                // build the detailed diagnosis tables and add the measures for each nfs

                printOut("Before adding measure vnxeNFSDDListHT " + ddhtTempHT);
                printOut("Before adding measure vnxeNFSHT " + vnxeNFSHT);

                // Still no ids at this point gives one list of -5.0 defaults. In a dry run that
                // list stays empty and is not sent.
                if (vnxeNFSHT == null || vnxeNFSHT.isEmpty() || vnxeNFSHT.size() <= 0) {
                    ArrayList measureArrayList = new ArrayList();
                    for (int i = 0; i < VNXE_NFS_MEASURE_COUNT; i++) {
                        if (!dryRun) {
                            measureArrayList.add(new Double(-5.0));
                        }
                    }
                    if (!dryRun) {
                    	// add measures
                        addNewMeasure(measureArrayList);
                    }

                    printOut("Error : Measurelist value is empty.So adding default values");
                    putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
                    return;
                } else {
                    // One measure list and up to five detail tables are built per id, in the
                    // Hashtable's own order.
                    Enumeration enume = vnxeNFSHT.keys();
                    String nfsId = null;
                    while (enume != null && enume.hasMoreElements()) {
                        // for each nfs add measure
                        nfsId = (String) enume.nextElement();
                        // Each list must have at least eleven elements. A shorter one makes get
                        // throw, and the outer catch then stops the remaining ids.
                        ArrayList nfsValues = (ArrayList) vnxeNFSHT.get(nfsId);
                      	double  nfsReads = 0.0d, nfsWrites = 0.0d, nfsTotalcalls = 0.0d, nfsReadbytes = 0.0d,
                      			 nfsWriteBytes = 0.0d, nfsReadsPerSec = 0.0d, nfsWritesPerSec = 0.0d, nfsTotalPerSec = 0.0d,
                      			nfsReadBandwidth = 0.0d, nfsWriteBandwidth= 0.0d ;
                      	
                        // These variables take entries 1 to 10 in order, whatever their names
                        // suggest. nfsWrites holds the read average, nfsReadsPerSec the
                        // total-calls average, and the last four hold the read-bytes and
                        // write-bytes pairs. The measure list keeps that same order.
                        nfsReads = ((Double) nfsValues.get(1)).doubleValue();
                        nfsWrites = ((Double) nfsValues.get(2)).doubleValue();
                        nfsTotalcalls = ((Double) nfsValues.get(3)).doubleValue();
                        nfsReadbytes = ((Double) nfsValues.get(4)).doubleValue();
                        nfsWriteBytes = ((Double) nfsValues.get(5)).doubleValue();
                        nfsReadsPerSec = ((Double) nfsValues.get(6)).doubleValue() ;
                        nfsWritesPerSec = ((Double) nfsValues.get(7)).doubleValue() ;
                        nfsTotalPerSec = ((Double) nfsValues.get(8)).doubleValue();
                        nfsReadBandwidth = ((Double) nfsValues.get(9)).doubleValue() ;
                        nfsWriteBandwidth = ((Double) nfsValues.get(10)).doubleValue() ;
                        
                        //converting the byte based values (entries 7 to 10) to KB
                        if (nfsWritesPerSec != -5.0) {
                            // A -5.0 filler is left as it is, while real byte values go to KB. For
                            // example, 2048.0 becomes 2.0.
                            nfsWritesPerSec = nfsWritesPerSec / 1024.0d;
                        }

                        if (nfsTotalPerSec != -5.0) {
                            nfsTotalPerSec = nfsTotalPerSec / 1024.0d;
                        }

                        if (nfsReadBandwidth != -5.0) {
                        	nfsReadBandwidth = nfsReadBandwidth / 1024.0d;
                        }
                        
                        if(nfsWriteBandwidth != -5.0) {
                        	nfsWriteBandwidth = nfsWriteBandwidth / 1024.0d;
                        }
                        
                        // All ten values go through removeExpAndRound after the KB step, so the
                        // division happens on the unrounded value.
                        nfsReads = removeExpAndRound(nfsReads);
                        nfsWrites = removeExpAndRound(nfsWrites);
                        nfsTotalcalls = removeExpAndRound(nfsTotalcalls);
                        nfsReadbytes = removeExpAndRound(nfsReadbytes);
                        nfsWriteBytes = removeExpAndRound(nfsWriteBytes);
                        nfsReadsPerSec = removeExpAndRound(nfsReadsPerSec);
                        nfsWritesPerSec = removeExpAndRound(nfsWritesPerSec);
                        nfsTotalPerSec = removeExpAndRound(nfsTotalPerSec);
                        nfsReadBandwidth = removeExpAndRound(nfsReadBandwidth);
                        nfsWriteBandwidth = removeExpAndRound(nfsWriteBandwidth);
                        
                        // Each detail table present gives this id a list of seven-field rows.
                        // Tables or ids that are missing are skipped, and that id's earlier entry
                        // in the public table, if any, stays.
                        if (ddhtTempHT.containsKey("READIOPS")) {
                            Hashtable rIORateDDHT = (Hashtable) ddhtTempHT.get("READIOPS");

                            if (rIORateDDHT.containsKey(nfsId)) {
                                ArrayList rIORateDDHTValues = (ArrayList) rIORateDDHT.get(nfsId);
                                ArrayList nfsDDArrayList = new ArrayList();
                                int rCount = rIORateDDHTValues.size();
                                for (int i = 0; i < rCount; i++) {
                                    String nfsTempRIORateString = (String) rIORateDDHTValues.get(i);
                                    // StringTokenizer skips empty fields, so a row with a blank
                                    // field has fewer than three tokens.
                                    StringTokenizer st = new StringTokenizer(nfsTempRIORateString, fieldSep);

                                    String currentTime = "-";
                                    String spName = "-";
                                    String tempRValue = "-";
                                    double rval = 0.0d;
                                    // Any row that is not exactly three tokens keeps "-" for time,
                                    // SP and value. The "-" value then fails to parse below and
                                    // becomes -5.
                                    if (st.countTokens() != 3) {
                                    } else {
                                        currentTime = st.nextToken();
                                        spName = st.nextToken();
                                        tempRValue = st.nextToken().trim();
                                    }

                                    // A value that cannot be parsed, including the "-" default, is
                                    // recorded as -5 and the stack trace is printed. The loop goes
                                    // on with the next row.
                                    try {
                                        rval = Double.parseDouble(tempRValue);
                                    } catch (Exception ne) {
                                        rval = -5d;
                                        ne.printStackTrace();
                                    }

                                    rval = removeExpAndRound(rval);
                                    tempRValue = rval + "";

                                    // Row layout: time label, SP, then five value columns for read
                                    // calls, write calls, total calls, read KB and write KB. This
                                    // table fills only the first value column and puts "-" in the
                                    // rest.
                                    nfsDDArrayList.add(currentTime + fieldSep + spName + fieldSep + tempRValue + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");


                                }

                                // The new list replaces any earlier rows for this id in the public
                                // read table.
                                vnxENFSReadIOPSDDHT.put(nfsId, nfsDDArrayList);

                            }

                        }

                        // Same handling as above, but the parsed value goes into the second value
                        // column of the row.
                        if (ddhtTempHT.containsKey("WRITEIOPS")) {
                            Hashtable wIORateDDHT = (Hashtable) ddhtTempHT.get("WRITEIOPS");

                            if (wIORateDDHT.containsKey(nfsId)) {
                                ArrayList wIORateDDHTValues = (ArrayList) wIORateDDHT.get(nfsId);
                                ArrayList nfsDDArrayList = new ArrayList();
                                int wCount = wIORateDDHTValues.size();
                                for (int i = 0; i < wCount; i++) {
                                    String nfsTempWIORateString = (String) wIORateDDHTValues.get(i);
                                    StringTokenizer st = new StringTokenizer(nfsTempWIORateString, fieldSep);

                                    String currentTime = "-";
                                    String spName = "-";
                                    String tempWValue = "-";
                                    double rval = 0.0d;
                                    if (st.countTokens() != 3) {
                                    } else {
                                        currentTime = st.nextToken();
                                        spName = st.nextToken();
                                        tempWValue = st.nextToken().trim();
                                    }

                                    try {
                                        rval = Double.parseDouble(tempWValue);
                                    } catch (Exception ne) {
                                        rval = -5d;
                                        ne.printStackTrace();
                                    }

                                    rval = removeExpAndRound(rval);
                                    tempWValue = rval + "";

                                    // Write rows use the second value column, matching the column
                                    // order of the read rows.
                                    nfsDDArrayList.add(currentTime + fieldSep + spName + fieldSep + "-" + fieldSep + tempWValue + fieldSep + "-" + fieldSep  + "-" + fieldSep +"-");
                                }

                                vnxENFSWriteIOPSDDHT.put(nfsId, nfsDDArrayList);
                            }

                        }

                        // Rows from the total-calls command go into the third value column.
                        if (ddhtTempHT.containsKey("TOTALIOPS")) {
                            Hashtable rIORateDDHT = (Hashtable) ddhtTempHT.get("TOTALIOPS");

                            if (rIORateDDHT.containsKey(nfsId)) {
                                ArrayList rIORateDDHTValues = (ArrayList) rIORateDDHT.get(nfsId);
                                ArrayList nfsDDArrayList = new ArrayList();
                                int rCount = rIORateDDHTValues.size();
                                for (int i = 0; i < rCount; i++) {
                                    String nfsTempRIORateString = (String) rIORateDDHTValues.get(i);
                                    StringTokenizer st = new StringTokenizer(nfsTempRIORateString, fieldSep);

                                    String currentTime = "-";
                                    String spName = "-";
                                    String tempRValue = "-";
                                    double rval = 0.0d;
                                    if (st.countTokens() != 3) {
                                    } else {
                                        currentTime = st.nextToken();
                                        spName = st.nextToken();
                                        tempRValue = st.nextToken().trim();
                                    }

                                    try {
                                        rval = Double.parseDouble(tempRValue);
                                    } catch (Exception ne) {
                                        rval = -5d;
                                        ne.printStackTrace();
                                    }
                                    rval = removeExpAndRound(rval);
                                    tempRValue = rval + "";

                                    // The third value column is filled, and the other four value
                                    // columns are "-".
                                    nfsDDArrayList.add(currentTime + fieldSep + spName + fieldSep + "-" + fieldSep + "-"  + fieldSep + tempRValue + fieldSep +"-" + fieldSep + "-");
                                }

                                vnxENFSTotalIOPSDDHT.put(nfsId, nfsDDArrayList);

                            }

                        }

                        // Rows from the read-bytes command are divided by 1024 like the measures,
                        // so 3072 becomes 3.0, and go into the fourth value column.
                        if (ddhtTempHT.containsKey("READBANDWIDTH")) {
                            Hashtable rThroughputDDHT = (Hashtable) ddhtTempHT.get("READBANDWIDTH");

                            if (rThroughputDDHT.containsKey(nfsId)) {
                                ArrayList rThroughputDDHTValues = (ArrayList) rThroughputDDHT.get(nfsId);
                                ArrayList nfsDDArrayList = new ArrayList();
                                int rCount = rThroughputDDHTValues.size();
                                for (int i = 0; i < rCount; i++) {
                                    String nfsTempRThroughputString = (String) rThroughputDDHTValues.get(i);
                                    StringTokenizer st = new StringTokenizer(nfsTempRThroughputString, fieldSep);

                                    String currentTime = "-";
                                    String spName = "-";
                                    String tempRValue = "-";
                                    double rval = 0.0d;
                                    if (st.countTokens() != 3) {
                                    } else {
                                        currentTime = st.nextToken();
                                        spName = st.nextToken();
                                        tempRValue = st.nextToken().trim();
                                    }

                                    try {
                                        rval = Double.parseDouble(tempRValue);
                                    } catch (Exception ne) {
                                        rval = -5d;
                                        ne.printStackTrace();
                                    }

                                    // Unlike the measures, this division has no -5 check, so it is
                                    // applied to every parsed value.
                                    rval = rval / 1024d;
                                    rval = removeExpAndRound(rval);
                                    tempRValue = rval + "";

                                    // Only the fourth value column, read KB, is filled here.
                                    nfsDDArrayList.add(currentTime + fieldSep + spName + fieldSep + "-" + fieldSep + "-"  + fieldSep + "-" + fieldSep  + tempRValue + fieldSep + "-");

                                }

                                vnxENFSReadBandwidthDDHT.put(nfsId, nfsDDArrayList);
                            }

                        }

                        // Write-bytes rows are divided by 1024 and fill the fifth, last value
                        // column.
                        if (ddhtTempHT.containsKey("WRITEBANDWIDTH")) {
                            Hashtable wThroughputDDHT = (Hashtable) ddhtTempHT.get("WRITEBANDWIDTH");

                            if (wThroughputDDHT.containsKey(nfsId)) {
                                ArrayList wThroughputDDHTValues = (ArrayList) wThroughputDDHT.get(nfsId);
                                ArrayList spDDArrayList = new ArrayList();
                                int wHCount = wThroughputDDHTValues.size();
                                for (int i = 0; i < wHCount; i++) {
                                    String nfsTempWThroughputString = (String) wThroughputDDHTValues.get(i);
                                    StringTokenizer st = new StringTokenizer(nfsTempWThroughputString, fieldSep);

                                    String currentTime = "-";
                                    String spName = "-";
                                    String tempWValue = "-";
                                    double rval = 0.0d;
                                    if (st.countTokens() != 3) {
                                    } else {
                                        currentTime = st.nextToken();
                                        spName = st.nextToken();
                                        tempWValue = st.nextToken().trim();
                                    }

                                    try {
                                        rval = Double.parseDouble(tempWValue);
                                    } catch (Exception ne) {
                                        rval = -5d;
                                        ne.printStackTrace();
                                    }

                                    rval = rval / 1024d;
                                    rval = removeExpAndRound(rval);
                                    tempWValue = rval + "";

                                    // The write KB value goes into the seventh field, and the
                                    // other value columns are "-".
                                    spDDArrayList.add(currentTime + fieldSep + spName + fieldSep + "-" + fieldSep + "-"  + fieldSep + "-" + fieldSep + "-" + fieldSep + tempWValue);

                                }

                                vnxENFSWriteBandwidthDDHT.put(nfsId, spDDArrayList);
                            }

                        }
                        
                        // Ten values in entry order, matching the count given to setMeasureCount
                        // in the constructor.
                        ArrayList measureArrayList = new ArrayList();
                        measureArrayList.add(new Double(nfsReads));
                        measureArrayList.add(new Double(nfsWrites));
                        measureArrayList.add(new Double(nfsTotalcalls));
                        measureArrayList.add(new Double(nfsReadbytes));
                        measureArrayList.add(new Double(nfsWriteBytes));
                        measureArrayList.add(new Double(nfsReadsPerSec));
                        measureArrayList.add(new Double(nfsWritesPerSec));
                        measureArrayList.add(new Double(nfsTotalPerSec));
                        measureArrayList.add(new Double(nfsReadBandwidth));
                        measureArrayList.add(new Double(nfsWriteBandwidth));
                        
                        printOut("Info " + nfsId + "MeasureList " + measureArrayList, EgTest.debug );
                        printOut("vnxENFSReadIOPSDDHTInfo " + nfsId + "MeasureList " + vnxENFSReadIOPSDDHT, EgTest.debug );
                        printOut("vnxENFSWriteIOPSDDHTInfo " + nfsId + "MeasureList " + vnxENFSWriteIOPSDDHT, EgTest.debug );
                        printOut("vnxENFSTotalIOPSDDHTInfo " + nfsId + "MeasureList " + vnxENFSTotalIOPSDDHT, EgTest.debug );
                        printOut("vnxENFSReadBandwidthDDHTInfo " + nfsId + "MeasureList " + vnxENFSReadBandwidthDDHT, EgTest.debug );
                        printOut("vnxENFSWriteBandwidthDDHTInfo " + nfsId + "MeasureList " + vnxENFSWriteBandwidthDDHT, EgTest.debug );

                        // The measure is reported under the upper-cased id. A dry run stops here
                        // after the detail tables are already filled.
                        if (!dryRun) {
                        	// add measures
                            addNewMeasure(nfsId, measureArrayList);
                        }


                    }
                }
            }

        } catch (Exception ex) {
            // Any exception in the collection ends up here. It is logged with the same message
            // whatever the cause, and the stack trace is printed.
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            ex.printStackTrace();
        }
    }

    /**
     * Runs one collection from the command line. The arguments go to the constructor, and an empty
     * parameter table is passed to computeMeasures.
     */
    public static void main(String args[]) {
        String argv[] = args;
        Hashtable hashArgs = new Hashtable();
        VNXeNFSTest vNTS = new VNXeNFSTest(argv);
        vNTS.computeMeasures(hashArgs);

    }

}
