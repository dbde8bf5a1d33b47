/*
 * Gathers Fibre Channel port measures from a VNXe array by running command-line queries and
 * parsing their text output. collectMeasures first runs the port listing and turns each block of
 * key = value lines into a health-state list and a descriptive line, both keyed by SP and port id.
 * It then runs four front-end metric commands over a time window and appends each port's maximum
 * and average to that list. Finally it scales byte figures by 1024, rounds them, reports nine
 * measures per port and fills the public detail tables. Failures either end the run with nothing
 * reported or report one row of nine -5.0 values.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Uses members it does not declare, inherited from VNXeBase: the CLI path, vnxeVersion, the
 * VNXE_1600_CMDS and VNXE_3200_CMDS command tables, fieldSep, spaIP, tmp_timeout, egu, and helpers
 * such as getTokens, checkState, getSPLineKeyValues, getDDHT, timeConvertion, removeExpAndRound
 * and addNewMeasure.
 */
public class VNXeFibreTest extends VNXeBase {
    /**
     * Maps a port's display name (upper-cased SP, a slash, then the port's name) to a one-element
     * list holding its 12-field descriptive line. An entry is added only when the port's state
     * value is above zero.
     */
    public Hashtable vnxEFibreDDHT = new Hashtable();
    /**
     * Maps display name to the detail lines built from the third metric pass (reads). Each line
     * carries the unscaled value in column 9.
     */
    public Hashtable vnxEFibreReadIOPSDDHT = new Hashtable();
    /**
     * Maps display name to the detail lines built from the fourth metric pass (writes). Each line
     * carries the unscaled value in column 10.
     */
    public Hashtable vnxEFibreWriteIOPSDDHT = new Hashtable();
    /**
     * Maps display name to the detail lines built from the first metric pass (read bytes). Each
     * line carries the value divided by 1024 in column 11.
     */
    public Hashtable vnxEFibreDataReadDDHT = new Hashtable();
    /**
     * Maps display name to the detail lines built from the second metric pass (write bytes). Each
     * line carries the value divided by 1024 in column 12.
     */
    public Hashtable vnxEFibreDatawriteDDHT = new Hashtable();

    /**
     * Nine measures per port: the state value, then maximum and average for read bytes, write
     * bytes, reads and writes, in that order. The same count sizes every all -5.0 default row.
     */
    private static final int VNXE_FIBRE_MEASURE_COUNT = 9;
    
    /**
     * Hands the arguments to the base class and registers nine measures. This matches the length
     * of every row collectMeasures reports.
     */
    public VNXeFibreTest(String args[]) {
        super(args);
        setMeasureCount(VNXE_FIBRE_MEASURE_COUNT);
    }

    /**
     * Replaces the five detail tables with new empty ones rather than clearing them, so any
     * reference still held to an old table keeps its contents.
     */
    public void freeTest(){     
        vnxEFibreDDHT = new Hashtable();
        vnxEFibreReadIOPSDDHT = new Hashtable();
        vnxEFibreWriteIOPSDDHT = new Hashtable();
        vnxEFibreDataReadDDHT = new Hashtable();
        vnxEFibreDatawriteDDHT = new Hashtable();
    }
    
    /**
     * Normal entry point: a full run that reports measures.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(params, false);
    }
    
    /**
     * With dryRun true, every command still runs and the public detail tables are still filled;
     * only the addNewMeasure calls are skipped. The run uses the inherited spaIP value.
     */
    public void debugComputeMeasures(Hashtable params, boolean dryRun) {
        collectMeasures(params, spaIP, dryRun);
    }
    
    /**
     * Steps must run in this order because the metric passes only attach values to SP/id keys
     * found in the port listing. The final loop reads each port's values by position, so a pass
     * that appends fewer than two values per port shifts every later position.
     */
    public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {

        try {
            String cmd = null;
            // Key is the upper-cased SP, a slash and the port id; for example, SP "spa" and id
            // "fc0" give "SPA/fc0". The value starts as [state] and grows by two Doubles per
            // metric pass, up to nine.
            Hashtable fiberNddHT = null;          
            fiberNddHT = new Hashtable();            
            // Same keys as fiberNddHT, with value [display name, descriptive line]. Both tables
            // get entries at the same two places under the same condition, so the final loop can
            // look up every fiberNddHT key here.
            Hashtable ddfiberHT = new Hashtable();           
          
            // Only versions 1600 and 3200 have command tables here. The same check picks the
            // metric commands further down.
            if (vnxeVersion.equalsIgnoreCase("1600")) {
                cmd = (String) VNXE_1600_CMDS.get("fc");
            } else if (vnxeVersion.equalsIgnoreCase("3200")) {
                cmd = (String) VNXE_3200_CMDS.get("fc");
            }
            String execCommand = cmdPath + " " + cmd;

            if (EgTest.debug) {
                printOut(cmdPathDebug + " " + cmd);
            }
            // Runs the command with a timeout and UTF-16 decoding. The result is read as two line
            // lists, output first and error text second, so fewer than two entries ends the run
            // with nothing reported.
            ArrayList exArray = egu.getExecOutputLines(execCommand,
                    tmp_timeout, execCommand, "UTF-16");

            if (exArray == null || exArray.isEmpty() || exArray.size() < 2) {
                printOut("Error  outarraylist value is null");
                putErrorMessageToLogfile("Error  outarraylist value is null");
                return;
            }
            ArrayList ou = (ArrayList) exArray.get(0);
            ArrayList er = (ArrayList) exArray.get(1);
            // Error text on its own does not stop the run: it is logged and any output lines are
            // still parsed. If the output is also empty, no port is found and the empty-table
            // check below reports a default row.
            if (er != null && !er.isEmpty() && er.size() > 0) {
                printOut("[Error] OutputArrayList error line " + er
                        + " OutputArrayList lines " + ou, debug);
                putErrorMessageToLogfile("[Error] OutputArrayList error line "
                        + er + " OutputArrayList lines " + ou);
                printOut("Error in execute commands", debug);
                putErrorMessageToLogfile("Error in execute commands");

            } else if (ou == null || ou.isEmpty() || ou.size() == 0) {
                printOut("[Error] OutputArrayList error line " + er
                        + " OutputArrayList lines " + ou, debug);
                putErrorMessageToLogfile("[Error] OutputArrayList error line "
                        + er + " OutputArrayList lines " + ou);
                printOut("Error in execute commands output null", debug);
                putErrorMessageToLogfile("Error in execute commands output null");
                return;
            }
            if (ou != null && !ou.isEmpty() && ou.size() > 0) {
                String outputLines = null;
                // for storing state value for fiber
                String state = null;
                // for storing fiber id value of a fiber
                String fiberId = null;
                // for storing name value of a fiber
                String name1 = null;
                // These port fields are not reset when a new id appears, so a block that lacks a
                // field reuses the value from the block before it.
                String spid = null;
                String wwn = null;
                String hdetail = null;
                String ctype = null;
                String speed = null;
                String aspeed = null;
                String rspeed = null;
                // Numeric state from checkState. It becomes position 0 of each port's list and
                // decides whether the port gets a descriptive entry.
                double stateVal = 0;
                int len = ou.size();
                String tmpLine = null;
                String val = null;
                // Blank lines are skipped. Prefix tests use the trimmed, lower-cased copy, while
                // stored values come from the trimmed original line, so their case is kept.
                for (int n = 0; n < len; n++) {
                    outputLines = (String) ou.get(n);
                    if (outputLines != null
                            && outputLines.trim().length() != 0) {
                        outputLines = outputLines.trim();
                        tmpLine = outputLines.toLowerCase();
                        printOut("OutputLine-------> :" + outputLines, debug);
                        printOut("OutputTmpLine-------> :" + tmpLine, debug);

                        // Any of these four CLI messages ends the run at once with no measures
                        // reported, even for ports already parsed from earlier lines.
                        if (tmpLine
                                .startsWith("the system was unable to connect to the storage server")) {
                            printOut(outputLines);
                            putErrorMessageToLogfile(outputLines);
                            return;
                        } else if (tmpLine
                                .startsWith("you do not have access to perform the requested operation")) {
                            printOut("Error in Connection either user/pass incorrect : "
                                    + outputLines);
                            putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
                                    + outputLines);
                            return;
                        } else if (tmpLine
                                .startsWith("internal error on server side")) {
                            printOut("Error Internal error on server side : "
                                    + outputLines);
                            putErrorMessageToLogfile("Error Internal error on server side : "
                                    + outputLines);
                            return;
                        } else if (tmpLine
                                .startsWith("remote server is not available")) {
                            printOut("Error Remote server is not available : "
                                    + outputLines);
                            putErrorMessageToLogfile("Error Remote server is not available : "
                                    + outputLines);
                            return;
                        }

                        // A port block starts at an id line, optionally numbered, such as "1: ID =
                        // fc0". If an id is already pending, that port's collected fields are
                        // stored under the old id before the new id is taken. Each port is
                        // therefore stored when the next one begins; the last port is stored after
                        // the loop.
                        if (tmpLine.matches("(\\d+:\\s*)?id\\s*=.*")) {
                            // The text getTokens returns for this line and "=" is taken as the
                            // field value, as on each field line below.
                            String tmpStr = getTokens(outputLines, "=");
                            val = tmpStr.trim();
                            if (fiberId != null
                                    && fiberId.trim().length() != 0) {
                                stateVal = checkState(state);
                                ArrayList stateValArrayList = new ArrayList();
                                stateValArrayList.add(new Double(stateVal));
                                if (fiberId != null
                                        && fiberId.trim().length() > 0) {
                                    fiberNddHT.put(spid.toUpperCase() + "/"
                                            + fiberId, stateValArrayList);
                                }

                                // Twelve fieldSep-separated columns: SP, health details, speed,
                                // requested speed, available speeds, connector type, WWN, then
                                // five "-" columns. The metric detail lines built later use column
                                // 8 for their key and columns 9 to 12 for read IOPS, write IOPS,
                                // data read and data write.
                                String mainLine = spid + fieldSep + hdetail
                                        + fieldSep + speed + fieldSep + rspeed
                                        + fieldSep + aspeed + fieldSep + ctype
                                        + fieldSep + wwn+fieldSep+"-"
                                        + fieldSep+"-"+fieldSep+"-"+fieldSep
                                        +"-"+fieldSep+"-";
                                ArrayList ddMeasureList = new ArrayList();
                                // The display name uses the port's name line, not its id. For
                                // example, SP "spa" and name "FC Port 0" give "SPA/FC Port 0",
                                // while the table key stays "SPA/fc0".
                                ddMeasureList.add(spid.toUpperCase() + "/"
                                        + name1);
                                ddMeasureList.add(mainLine);
                                if (fiberId != null
                                        && fiberId.trim().length() > 0) {
                                    ddfiberHT.put(spid.toUpperCase() + "/"
                                            + fiberId, ddMeasureList);
                                }

                                // The id is replaced only after the flush above, so the fields
                                // gathered so far are stored under the previous port's id.
                                fiberId = val;
                            } else {
                                fiberId = val;
                            }
                        }
                        // Field lines are matched by prefix on the lower-cased line; a later line
                        // with the same prefix overwrites the value within a block.
                        if (tmpLine.startsWith("name")) {
                            String tmpStr = getTokens(outputLines, "=");
                            name1 = tmpStr.trim();
                        }
                        if (tmpLine.startsWith("health state")) {
                            String tmpStr = getTokens(outputLines, "=");
                            state = tmpStr.trim();
                        }

                        // "speed" also starts with "sp", so it is excluded here to keep speed
                        // lines out of the SP field. A value of "-5" is shown as "-", as in the
                        // descriptive fields below.
                        if (tmpLine.startsWith("sp")
                               && !tmpLine.startsWith("speed")) {
                            String tmpStr = getTokens(outputLines, "=");
                            spid = tmpStr.trim();
                            if (spid.equalsIgnoreCase("-5")) {
                                spid = "-";
                            }
                        }
                        if (tmpLine.startsWith("wwn")) {
                            String tmpStr = getTokens(outputLines, "=");
                            wwn = tmpStr.trim();
                            if (wwn.equalsIgnoreCase("-5")) {
                                wwn = "-";
                            }
                        }
                        if (tmpLine.startsWith("health details")) {
                            String tmpStr = getTokens(outputLines, "=");
                            hdetail = tmpStr.trim();
                            if (hdetail.equalsIgnoreCase("-5")) {
                                hdetail = "-";
                            }
                        }
                        if (tmpLine.startsWith("connector type")) {
                            String tmpStr = getTokens(outputLines, "=");
                            ctype = tmpStr.trim();
                            if (ctype.equalsIgnoreCase("-5")) {
                                ctype = "-";
                            }
                        }
                        // "requested speed" and "available speeds" do not start with "speed", so
                        // each goes only to its own field.
                        if (tmpLine.startsWith("speed")) {
                            String tmpStr = getTokens(outputLines, "=");
                            speed = tmpStr.trim();
                            if (speed.equalsIgnoreCase("-5")) {
                                speed = "-";
                            }
                        }
                        if (tmpLine.startsWith("requested speed")) {
                            String tmpStr = getTokens(outputLines, "=");
                            rspeed = tmpStr.trim();
                            if (rspeed.equalsIgnoreCase("-5")) {
                                rspeed = "-";
                            }
                        }
                        if (tmpLine.startsWith("available speeds")) {
                            String tmpStr = getTokens(outputLines, "=");
                            aspeed = tmpStr.trim();
                            if (aspeed.equalsIgnoreCase("-5")) {
                                aspeed = "-";
                            }
                        }
                    }
                }
                
                // Stores the last port, since no later id line flushes it. If no id line was seen,
                // fiberId stays null, nothing is stored, and the empty-table check reports
                // defaults.
                stateVal = checkState(state);
                ArrayList stateValArrayList = new ArrayList();
                stateValArrayList.add(new Double(stateVal));
                if (fiberId != null && fiberId.trim().length() > 0) {
                    fiberNddHT.put(spid.toUpperCase() + "/" + fiberId,
                            stateValArrayList);
                }
              
                String mainLine = spid + fieldSep + hdetail+ fieldSep 
                + speed + fieldSep + rspeed + fieldSep + aspeed +fieldSep 
                + ctype + fieldSep + wwn +fieldSep+"-"
                + fieldSep+"-"+fieldSep+"-"+fieldSep +"-"+fieldSep+"-";
                ArrayList ddMeasureList = new ArrayList();
                ddMeasureList.add(spid.toUpperCase() + "/" + name1);
                ddMeasureList.add(mainLine);
                if (fiberId != null && fiberId.trim().length() > 0) {
                    ddfiberHT
                            .put(spid.toUpperCase() + "/" + fiberId,
                                    ddMeasureList);
                }
            }

            // No parsed port: report one row of nine -5.0 values (unless dryRun) and stop before
            // any metric command runs.
            if (ddfiberHT == null || ddfiberHT.isEmpty()
                    || ddfiberHT.size() == 0) {
                ArrayList measureArrayList1 = new ArrayList();
                for (int i = 0; i < VNXE_FIBRE_MEASURE_COUNT; i++) {
                    measureArrayList1.add(new Double(-5.0));
                }
                if (!dryRun)
                    addNewMeasure(measureArrayList1);
                printOut("Error : fiberNddHT value is empty");
                putErrorMessageToLogfile("fiberNddHT value is empty");
                return;
            }
         
            ArrayList dateTimeArrayList = new ArrayList();
            // temporary hastable used for making SPA SPB
            Hashtable spHT = new Hashtable();
            // timeConvertion must yield exactly two strings, start then end. Anything else ends
            // the run with nothing reported.
            ArrayList timeArr = timeConvertion();
            if (timeArr == null || timeArr.isEmpty() || timeArr.size() != 2) {
                printOut("Error in getting time in vnxe " + dateTimeArrayList);
                putErrorMessageToLogfile("Error in getting time in vnxe "
                        + dateTimeArrayList);
                return;
            }
            String startTime = (String) timeArr.get(0);
            String endTime = (String) timeArr.get(1);
            // This window suffix is appended to each of the four metric commands, so all passes
            // cover the same period.
            String interval = " -interval 5 -summary";
            cmd = "-from '" + startTime + "' -to  '" + endTime + "'"
                    + interval;

            // A second guard on the same condition as the ddfiberHT check, since both tables gain
            // entries together.
            if (fiberNddHT == null || fiberNddHT.isEmpty()
                    || fiberNddHT.size() == 0) {
                ArrayList measureArrayList1 = new ArrayList();
                for (int i = 0; i < VNXE_FIBRE_MEASURE_COUNT; i++) {
                    measureArrayList1.add(new Double(-5.0));
                }
                if (!dryRun)
                    addNewMeasure(measureArrayList1);
                printOut("Error : measureArrayList value is empty");
                putErrorMessageToLogfile("measureArrayList value is empty");
                return;
            }

            String avgCmd = null;    
            // Maps DATAREAD, DATAWRITE, READIOPS and WRITEIOPS to getDDHT's per-key table for that
            // pass. A pass that collects no pre-summary rows adds no entry, and its detail table
            // is then skipped for every port.
            Hashtable ddHT = new Hashtable();
            // Key to the average value from the summary's average rows. Recreated for each pass,
            // as is maxHT for the maximum rows.
            Hashtable avgHT = new Hashtable();
            Hashtable maxHT = new Hashtable();
            // The order here matters: pass k appends the maximum at position 2k+1 and the average
            // at 2k+2. Read bytes land at 1 and 2, write bytes at 3 and 4, reads at 5 and 6,
            // writes at 7 and 8, and k also picks the ddHT name.
            ArrayList listCmd = new ArrayList();
            
            if (vnxeVersion.equalsIgnoreCase("1600")) {
                listCmd.add(VNXE_1600_CMDS.get("fcFEReadBytes"));
                listCmd.add(VNXE_1600_CMDS.get("fcFEWriteBytes"));
                listCmd.add(VNXE_1600_CMDS.get("fcFEReads"));
                listCmd.add(VNXE_1600_CMDS.get("fcFEWrites"));
            } else if(vnxeVersion.equalsIgnoreCase("3200")){
                listCmd.add(VNXE_3200_CMDS.get("fcFEReadBytes"));
                listCmd.add(VNXE_3200_CMDS.get("fcFEWriteBytes"));
                listCmd.add(VNXE_3200_CMDS.get("fcFEReads"));
                listCmd.add(VNXE_3200_CMDS.get("fcFEWrites"));
            }

            for (int k = 0; k < listCmd.size(); k++) {
                avgCmd = cmdPath + " " + (String) listCmd.get(k) + " " + cmd;
                if (EgTest.debug) {
                    printOut(cmdPathDebug + " " + (String) listCmd.get(k) + " "
                            + cmd);
                }
                // Same execution and two-list result as the port listing; too few entries ends the
                // whole run with nothing reported.
                ArrayList exArray1 = egu.getExecOutputLines(avgCmd,
                        tmp_timeout, avgCmd, "UTF-16");

                if (exArray1 == null || exArray1.isEmpty()
                        || exArray1.size() < 2) {
                    printOut("Error  outarraylist value is null");
                    putErrorMessageToLogfile("Error  outarraylist value is null");
                    return;
                }
                ArrayList ou1 = (ArrayList) exArray1.get(0);
                ArrayList er1 = (ArrayList) exArray1.get(1);
                // Error text is logged. Only when the output is also empty does this pass give up:
                // it calls addDefaultMeasures with 2, the number of values a normal pass appends
                // per port, and moves to the next command.
                if (er1 != null && !er1.isEmpty() && er1.size() > 0) {
                    printOut("[Error] OutputArrayList error line " + er1
                            + " OutputArrayList lines " + ou1, debug);
                    putErrorMessageToLogfile("[Error] OutputArrayList error line "
                            + er1 + " OutputArrayList lines " + ou1);
                    printOut("Error in execute commands", debug);
                    putErrorMessageToLogfile("Error in execute commands");
                    if (ou1 == null || ou1.isEmpty()) {
                        addDefaultMeasures(fiberNddHT, 2);
                        continue;
                    }

                } else if (ou1 == null || ou1.isEmpty() || ou1.size() == 0) {
                    printOut("[Error] OutputArrayList error line " + er1
                            + " OutputArrayList lines " + ou1, debug);
                    putErrorMessageToLogfile("[Error] OutputArrayList error line "
                            + er1 + " OutputArrayList lines " + ou1);
                    printOut("Error in execute commands output null", debug);
                    putErrorMessageToLogfile("Error in execute commands output null");
                    return;
                }
                if (ou1 != null && !ou1.isEmpty() && ou1.size() > 0) {
                    String outputLines2 = null;
                    String tmpLine2 = null;
                    // set once the summary section of the output is reached
                    boolean summaryFlag = false;
                    // Track which summary block is current. A line starting "average" opens the
                    // average block, and a line starting "maximum" switches to the maximum block
                    // for the rest of the output.
                    boolean avgFlag = false;
                    boolean maxFlag = false;
                    avgHT = new Hashtable();
                    maxHT = new Hashtable();
                    // Holds the first column of the current row. spType keeps the last such value
                    // that was neither SPA nor SPB, carries over to later rows, and is stored with
                    // each raw row.
                    String SpAa = null;
                    // Rows are recognised by containing "spa" or "spb".
                    String cmdType = "spa";
                    String spType = "";
                    String bCmdType = "spb";
                    String lineSep = "|";
                    // Raw pre-summary rows for this pass: key to a list of [spType, second value,
                    // number as text].
                    spHT = new Hashtable();
                    int len = ou1.size();

                    for (int i = 0; i < len; i++) {
                        outputLines2 = (String) ou1.get(i);
                        if (outputLines2 == null
                                || outputLines2.trim().length() == 0) {
                            continue;
                        }
                        outputLines2 = outputLines2.trim();
                        tmpLine2 = outputLines2.toLowerCase();
                        printOut("OutputLine-------> :" + outputLines2, debug);
                        printOut("OutputTmpLine-------> :" + tmpLine2, debug);

                        if (tmpLine2.startsWith("summary")) {
                            summaryFlag = true;
                        }

                        // Before the summary, a line is used only if its original text contains
                        // lowercase "spa" or "spb". The check below then repeats the test on the
                        // lower-cased line.
                        if (summaryFlag == false) {
                            if (outputLines2.indexOf(cmdType) <= -1
                                    && outputLines2.indexOf(bCmdType) <= -1) {
                                continue;
                            }
                            // The first |-separated token is the row's leading column; if the line
                            // has no tokens, it is set to "-".
                            StringTokenizer equalsTokenizer = new StringTokenizer(
                                    outputLines2, lineSep);
                            if (equalsTokenizer.countTokens() == 0) {
                                SpAa = "-";
                            } else {
                                SpAa = equalsTokenizer.nextToken().trim();
                            }
                            if (SpAa.trim().length() > 0 && SpAa != null
                                    && !SpAa.equalsIgnoreCase("SPA")
                                    && !SpAa.equalsIgnoreCase("SPB")) {
                                spType = SpAa;
                            }
                            if (tmpLine2.indexOf(cmdType) > -1
                                    || tmpLine2.indexOf(bCmdType) > -1) {

                                // getSPLineKeyValues is expected to give a key, a second string
                                // and a Double. Any other shape skips the row.
                                ArrayList spLineValArrayList = getSPLineKeyValues(outputLines2);

                                if (spLineValArrayList != null
                                        && !spLineValArrayList.isEmpty()
                                        && spLineValArrayList.size() == 3) {
                                    String val12 = (String) spLineValArrayList.get(0);
                                    String val13 = (String) spLineValArrayList.get(1);
                                    double val14 = ((Double) spLineValArrayList.get(2)).doubleValue();
                                    // Rows with the same key accumulate. For example, two rows
                                    // keyed "SPA/fc0" give one list of two [spType, value,
                                    // number-as-text] entries.
                                    if (spHT.containsKey(val12)) {
                                        String tmp1 = val14 + "";
                                        ArrayList tmpval = (ArrayList) spHT.get(val12);
                                        ArrayList tmp2 = new ArrayList();
                                        tmp2.add(spType);
                                        tmp2.add(val13);
                                        tmp2.add(tmp1);
                                        tmpval.add(tmp2);
                                        spHT.put(val12, tmpval);
                                    } else {
                                        String tmp1 = val14 + "";
                                        ArrayList tmp2 = new ArrayList();
                                        tmp2.add(spType);
                                        tmp2.add(val13);
                                        tmp2.add(tmp1);
                                        ArrayList tmp3 = new ArrayList();
                                        tmp3.add(tmp2);
                                        spHT.put(val12, tmp3);

                                    }
                                }
                            }
                        }

                        // Within the summary, only rows in the average block go to avgHT. The
                        // maximum rows are handled below.
                        if (summaryFlag == true) {
                            if (tmpLine2.startsWith("average")) {
                                avgFlag = true;
                            }
                            if (tmpLine2.startsWith("maximum")) {
                                avgFlag = false;
                                maxFlag = true;
                            }
                            if (avgFlag == true
                                    && ((tmpLine2.indexOf(cmdType) > -1)
                                    || (tmpLine2.indexOf(bCmdType) > -1))) {

                                ArrayList spLineValArrayList = getSPLineKeyValues(outputLines2);

                                if (spLineValArrayList != null
                                        && !spLineValArrayList.isEmpty()
                                        && spLineValArrayList.size() == 3) {
                                    String val12 = (String) spLineValArrayList.get(0);
                                    double val14 = ((Double) spLineValArrayList.get(2)).doubleValue();
                                    // A later average row with the same key overwrites an earlier
                                    // one.
                                    avgHT.put(new String(val12),new Double(val14));
                                }
                            }
                        }

                        // maxFlag is never cleared once set, so every later matching line counts,
                        // and a later row with the same key overwrites the earlier one.
                        if (maxFlag == true
                                && ((tmpLine2.indexOf(cmdType) > -1)
                                || (tmpLine2.indexOf(bCmdType) > -1))) {

                            ArrayList spLineValArrayList = getSPLineKeyValues(outputLines2);

                            if (spLineValArrayList != null
                                    && !spLineValArrayList.isEmpty()
                                    && spLineValArrayList.size() == 3) {
                                String val12 = (String) spLineValArrayList.get(0);
                                double val14 = ((Double) spLineValArrayList.get(2)).doubleValue();
                                maxHT.put(new String(val12),new Double(val14));
                            }
                        }
                    }
                    
                   printOut("spMaxValueHT "+maxHT);
                   printOut("spAvgValueHT "+avgHT);
                   Hashtable ddDataHT=null;

                    if (spHT != null && spHT.size() > 0) {
                        // getDDHT turns the raw rows into a per-key table. The final loop expects
                        // each entry to be a fieldSep-separated string of key, SP name and value.
                        ddDataHT = getDDHT(spHT);

                        if (k == 0) {
                            ddHT.put("DATAREAD", ddDataHT);
                        }

                        if (k == 1) {
                            ddHT.put("DATAWRITE", ddDataHT);
                        }

                        if (k == 2) {
                            ddHT.put("READIOPS", ddDataHT);
                        }
                        if (k == 3) {
                            ddHT.put("WRITEIOPS", ddDataHT);
                        }

                    }

                    // Re-checks the port table on every pass; with no ports, one default row is
                    // reported and the run stops.
                    if (fiberNddHT == null || fiberNddHT.isEmpty()
                            || fiberNddHT.size() <= 0) {
                        ArrayList measureArrayList1 = new ArrayList();
                        for (int i = 0; i < VNXE_FIBRE_MEASURE_COUNT; i++) {
                            measureArrayList1.add(new Double(-5.0));
                        }
                        if (!dryRun)
                            addNewMeasure(measureArrayList1);
                        printOut("Error : measureArrayList value is empty");
                        putErrorMessageToLogfile("measureArrayList value is empty");
                        return;
                    }

                    // append this command's maximum and average value to every fiber
                    Enumeration fiberEn = fiberNddHT.keys();
                    while (fiberEn != null && fiberEn.hasMoreElements()) {
                        String fiberKey = (String) fiberEn.nextElement();
                        ArrayList valList = (ArrayList) fiberNddHT.get(fiberKey);
                        // A port with no maximum or no average row gets -5.0 in that position. For
                        // example, a maximum of 2048 with no average row appends 2048.0 and then
                        // -5.0.
                        if (maxHT.containsKey(fiberKey)) {
                            valList.add(new Double(((Double) maxHT.get(fiberKey)).doubleValue()));
                        } else {
                            valList.add(new Double(-5.0));
                        }
                        if (avgHT.containsKey(fiberKey)) {
                            valList.add(new Double(((Double) avgHT.get(fiberKey)).doubleValue()));
                        } else {
                            valList.add(new Double(-5.0));
                        }
                    }
                }
            }
      
            printOut("VNXE fibre hashtable before adding measure : "+fiberNddHT,debug);
            printOut("VNXE ddfibre hashtable of fibreName and ddLine before adding measure ::"+ddfiberHT,debug);
            
            // Each port's list must hold nine values by now; they are read by position.
            if (fiberNddHT != null && !fiberNddHT.isEmpty()
                    && fiberNddHT.size() > 0) { 
                Enumeration fiberKeyEn = fiberNddHT.keys();
                String key1 = null;
                while (fiberKeyEn != null && fiberKeyEn.hasMoreElements()) {
                    key1 = (String) fiberKeyEn.nextElement();
                    ArrayList stVal = (ArrayList) fiberNddHT.get(key1);
                    
                    double stateVal1 = ((Double)stVal.get(0)).doubleValue();
                    double readKBsMax = ((Double)stVal.get(1)).doubleValue();
                    double readKBsAvg = ((Double)stVal.get(2)).doubleValue();
                    double writeKBsMax = ((Double)stVal.get(3)).doubleValue();
                    double writeKBsAvg = ((Double)stVal.get(4)).doubleValue();
                    double readIOPsMax = ((Double)stVal.get(5)).doubleValue();
                    double readIOPsAvg = ((Double)stVal.get(6)).doubleValue();
                    double writeIOPsMax = ((Double)stVal.get(7)).doubleValue();
                    double writeIOPsAvg = ((Double)stVal.get(8)).doubleValue();
                    
                    // Byte figures are divided by 1024 unless they equal the -5.0 placeholder. For
                    // example, 2048 becomes 2.0, while -5.0 stays -5.0; the IOPS values are not
                    // scaled.
                    if(readKBsMax!=-5.0)
                        readKBsMax=readKBsMax / 1024;
                    if(readKBsAvg!=-5.0)
                        readKBsAvg=readKBsAvg / 1024;
                    if(writeKBsMax!=-5.0)
                        writeKBsMax=writeKBsMax / 1024;
                    if(writeKBsAvg!=-5.0)
                        writeKBsAvg= writeKBsAvg / 1024;
                    
                    // removeExpAndRound is applied to the eight metric values but not to the state
                    // value.
                    readKBsMax = removeExpAndRound(readKBsMax);
                    readKBsAvg = removeExpAndRound(readKBsAvg);
                    writeKBsMax = removeExpAndRound(writeKBsMax);
                    writeKBsAvg = removeExpAndRound(writeKBsAvg);
                    readIOPsAvg = removeExpAndRound(readIOPsAvg);
                    writeIOPsAvg = removeExpAndRound(writeIOPsAvg);
                    readIOPsMax = removeExpAndRound(readIOPsMax);
                    writeIOPsMax = removeExpAndRound(writeIOPsMax);
                    
                    // Always found, since ddfiberHT got an entry for every fiberNddHT key. Its
                    // first element is the display name used for reporting and as the key of every
                    // detail table.
                    ArrayList ddval = (ArrayList) ddfiberHT.get(key1);
                    ArrayList ddinfo = new ArrayList();
                    String fiberName = (String) ddval.get(0);
                    ddinfo.add(ddval.get(1));
                    // Only ports with a state value above zero get a descriptive entry; the
                    // measures below are reported either way.
                    if(stateVal1 > 0) {
                        vnxEFibreDDHT.put(fiberName, ddinfo);
                    }
                    // Each raw entry splits into key, SP name and value. An entry without exactly
                    // three tokens keeps the "-" defaults, fails to parse, and takes -5.0.
                    if(ddHT!=null && ddHT.containsKey("DATAREAD")){
                        Hashtable tHT=(Hashtable)ddHT.get("DATAREAD");
                        if(tHT.containsKey(key1)){
                            ArrayList aList=(ArrayList)tHT.get(key1);
                            ArrayList ddinfoList = new ArrayList();
                            for(int idx=0;idx<aList.size();idx++){
                                String vt=(String)aList.get(idx);
                                StringTokenizer sr=new StringTokenizer(vt,fieldSep);
                                String key="-";
                                String spName="-";
                                String val12="-";
                                double val11;
                                if(sr.countTokens()==3){
                                    key=sr.nextToken();
                                    spName=sr.nextToken();
                                    val12=sr.nextToken();
                                    val12=val12.trim();
                                }
                                try{
                                    val11 = Double.parseDouble(val12);
                                }catch(Exception e){
                                    val11 = -5.0;
                                    e.printStackTrace();
                                }
                                // The data-read value is scaled like the byte measures above and
                                // rounded. For example, 4096 becomes 4.0.
                                val11=val11/1024;
                                val11=removeExpAndRound(val11);
                                val12=val11+"";
                               
                        
                                // The value goes in column 11, the data-read column of the
                                // 12-column layout shared with the descriptive line; column 8
                                // carries the entry's key.
                                String ddLine=spName +fieldSep+"-"+fieldSep+"-"+fieldSep
                                +"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep
                                +key+fieldSep+"-"+fieldSep+"-"+fieldSep
                                +val12+fieldSep+"-";
                                
                                ddinfoList.add(ddLine);
                               
                            }
                            
                            
                            vnxEFibreDataReadDDHT.put(fiberName, ddinfoList);
                            
                        }
                    }
                    
                    // Built the same way as the data-read block, including the scaling by 1024,
                    // but the value goes in column 12.
                    if(ddHT!=null && ddHT.containsKey("DATAWRITE")){
                        Hashtable tHT=(Hashtable)ddHT.get("DATAWRITE");
                        if(tHT.containsKey(key1)){
                            ArrayList aList=(ArrayList)tHT.get(key1);
                            ArrayList ddinfoList = new ArrayList();
                            for(int idx=0;idx<aList.size();idx++){
                                String vt=(String)aList.get(idx);
                                StringTokenizer sr=new StringTokenizer(vt,fieldSep);
                                String key="-";
                                String spName="-";
                                String val12="-";
                                double val11;
                                if(sr.countTokens()==3){
                                    key=sr.nextToken();
                                    spName=sr.nextToken();
                                    val12=sr.nextToken();
                                    val12=val12.trim();
                                }
                                try{
                                    val11 = Double.parseDouble(val12);
                                }catch(Exception e){
                                    val11 = -5.0;
                                    e.printStackTrace();
                                }
                                val11=val11/1024;
                                val11=removeExpAndRound(val11);
                                val12=val11+"";
                               
                        
                                String ddLine=spName +fieldSep+"-"+fieldSep+"-"+fieldSep
                                +"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep
                                +key+fieldSep+"-"+fieldSep+"-"+fieldSep
                                +"-"+fieldSep+val12;
                                
                                ddinfoList.add(ddLine);
                               
                            }
                            
                            
                            vnxEFibreDatawriteDDHT.put(fiberName, ddinfoList);
                            
                        }
                    }
                    
                    
                    
                    // Read-IOPS entries are parsed the same way but not scaled; the value goes in
                    // column 9.
                    if(ddHT!=null && ddHT.containsKey("READIOPS")){
                        Hashtable tHT=(Hashtable)ddHT.get("READIOPS");
                        if(tHT.containsKey(key1)){
                            ArrayList aList=(ArrayList)tHT.get(key1);
                            ArrayList ddinfoList = new ArrayList();
                            for(int idx=0;idx<aList.size();idx++){
                                String vt=(String)aList.get(idx);
                                StringTokenizer sr=new StringTokenizer(vt,fieldSep);
                                String key="-";
                                String spName="-";
                                String val12="-";
                                double val11;
                                if(sr.countTokens()==3){
                                    key=sr.nextToken();
                                    spName=sr.nextToken();
                                    val12=sr.nextToken();
                                    val12=val12.trim();
                                }
                                try{
                                    val11 = Double.parseDouble(val12);
                                }catch(Exception e){
                                    val11 = -5.0;
                                    e.printStackTrace();
                                }
                                val12=val11+"";
                               
                        
                                String ddLine=spName +fieldSep+"-"+fieldSep+"-"+fieldSep
                                +"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep
                                +key+fieldSep+val12+fieldSep+"-"+fieldSep+"-"+fieldSep+"-";
                                              
                                ddinfoList.add(ddLine);
                               
                            }                                                 
                            vnxEFibreReadIOPSDDHT.put(fiberName, ddinfoList);
                            
                        }
                    }

                    // Write-IOPS entries are parsed the same way but not scaled; the value goes in
                    // column 10.
                    if(ddHT!=null && ddHT.containsKey("WRITEIOPS")){
                        Hashtable tHT=(Hashtable)ddHT.get("WRITEIOPS");
                        if(tHT.containsKey(key1)){
                            ArrayList aList=(ArrayList)tHT.get(key1);
                            ArrayList ddinfoList = new ArrayList();
                            for(int idx=0;idx<aList.size();idx++){
                                String vt=(String)aList.get(idx);
                                StringTokenizer sr=new StringTokenizer(vt,fieldSep);
                                String key="-";
                                String spName="-";
                                String val12="-";
                                double val11;
                                if(sr.countTokens()==3){
                                    key=sr.nextToken();
                                    spName=sr.nextToken();
                                    val12=sr.nextToken();
                                    val12=val12.trim();
                                }
                                try{
                                    val11 = Double.parseDouble(val12);
                                }catch(Exception e){
                                    val11 = -5.0;
                                    e.printStackTrace();
                                }
                                val12=val11+"";
                               
                        
                                String ddLine=spName +fieldSep+"-"+fieldSep+"-"+fieldSep
                                +"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep
                                +key+fieldSep+"-"+fieldSep+val12+
                                fieldSep+"-"+fieldSep+"-";
                                              
                                ddinfoList.add(ddLine);
                               
                            }                                                 
                            vnxEFibreWriteIOPSDDHT.put(fiberName, ddinfoList);
                            
                        }
                    }


                    // The order must match the nine measures set in the constructor: state, then
                    // maximum and average for each pass in listCmd order.
                    ArrayList measureArrayList2 = new ArrayList();
                    measureArrayList2.add(new Double(stateVal1));
                    measureArrayList2.add(new Double(readKBsMax));
                    measureArrayList2.add(new Double(readKBsAvg));
                    measureArrayList2.add(new Double(writeKBsMax));
                    measureArrayList2.add(new Double(writeKBsAvg));
                    measureArrayList2.add(new Double(readIOPsMax));
                    measureArrayList2.add(new Double(readIOPsAvg));
                    measureArrayList2.add(new Double(writeIOPsMax));
                    measureArrayList2.add(new Double(writeIOPsAvg));
                    printOut("info   " + fiberName + " measureArrayList   "
                            + measureArrayList2, debug);
                    printOut("ddinfo " + fiberName + " ddmeasureArrayList "
                            + ddinfo, debug);
                    
                    printOut("DATAREAD DDinfo   " + fiberName + " measureArrayList   "
                            + vnxEFibreDataReadDDHT, debug);
                    printOut("DATAWRITE ddinfo " + fiberName + " ddmeasureArrayList "
                            + vnxEFibreDatawriteDDHT, debug);
                    printOut("READIOPS DDinfo   " + fiberName + " measureArrayList   "
                            + vnxEFibreReadIOPSDDHT, debug);
                    printOut("WRITEIOPS ddinfo " + fiberName + " ddmeasureArrayList "
                            + vnxEFibreWriteIOPSDDHT, debug);
                    
                    // Reported under the display name, not the SP/id key. A port missing a metric
                    // reports -5.0 in that position.
                    if (!dryRun)
                        addNewMeasure(fiberName, measureArrayList2);
                }
                return;

            } else {
                // Reports one default row of nine -5.0 values when no port values remain to
                // report.
                ArrayList measureArrayList = new ArrayList();
                for (int i = 0; i < VNXE_FIBRE_MEASURE_COUNT; i++) {
                    measureArrayList.add(new Double(-5.0));
                }
                if (!dryRun)
                    addNewMeasure(measureArrayList);
                printOut("Error : measureArrayList value is empty.So adding default values");
                putErrorMessageToLogfile("Error : measureArrayList value is empty.So adding default values");
            }
        } catch (Exception e) {
            // Any exception ends the run with a log entry. Ports already reported before it stay
            // reported.
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            e.printStackTrace();
            return;
        }

    }

    /**
     * Standalone run with the command-line arguments and an empty parameter table. It goes through
     * computeMeasures, so measures are reported.
     */
    public static void main(String args[]) {
        VNXeFibreTest fibreTest = new VNXeFibreTest(args);
        Hashtable params = new Hashtable();
        fibreTest.computeMeasures(params);
    }
}
