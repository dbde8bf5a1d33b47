/*
 * Collects health and traffic measures for the Ethernet ports of a storage system by running
 * command-line queries picked by vnxeVersion and parsing their text output. collectMeasures first
 * runs the port listing and builds ethernetPortsHT, keyed by upper-case SP plus "/" plus port id,
 * where each value list starts with a health value, the port name and a 17-column detail string.
 * It then gets a from/to window from timeConvertion and runs four traffic commands in a fixed
 * order (bytes in, bytes out, packets in, packets out), appending each command's summary maximum
 * and average to every port's list. A final pass reads those lists by position, scales the byte
 * figures down by 1024, fills the four per-interval tables and the health detail table, and
 * reports nine values per port through addNewMeasure unless dryRun is set.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Public tables are filled during collectMeasures and kept until freeTest replaces them, so their
 * entries build up across runs until it is called.
 */
public class VNXeEnetTest extends VNXeBase {

    /**
     * Maps a port key (upper-case SP, "/", port id) to a one-element list holding the port's
     * 17-column detail string, filled only for ports whose health value is above zero.
     */
    public Hashtable vnxEEtherNetDDHT = new Hashtable();
    /**
     * The four tables from here down map a port name to per-interval rows in the same 17-column
     * layout as the detail string: 12 port columns, a time column, then one column each for bytes
     * in, bytes out, packets in and packets out.
     */
    public Hashtable vnxEEtherNetAvgBandwidthInDDHT = new Hashtable();
    public Hashtable vnxEEtherNetAvgBandwidthOutDDHT = new Hashtable();
    public Hashtable vnxEEtherNetAvgPacketsInDDHT = new Hashtable();
    public Hashtable vnxEEtherNetAvgPacketsOutDDHT = new Hashtable();
    /**
     * Nine matches the values reported per port: health plus a maximum and an average for each of
     * the four traffic commands (1 + 4 × 2).
     */
    private static final int VNXE_ETHERNET_MEASURE_COUNT = 9;

    /**
     * Base-class setup runs on the command-line arguments before the measure count is set, so the
     * count set here is the last one applied.
     */
    public VNXeEnetTest(String[] args) {

        super(args);

        setMeasureCount(VNXE_ETHERNET_MEASURE_COUNT);
    }

    /**
     * Replaces all five diagnosis tables with empty ones, so entries from an earlier collection do
     * not carry over into the next.
     */
    public void freeTest() {
        vnxEEtherNetDDHT = new Hashtable();
        vnxEEtherNetAvgBandwidthInDDHT = new Hashtable();
        vnxEEtherNetAvgBandwidthOutDDHT = new Hashtable();
        vnxEEtherNetAvgPacketsInDDHT = new Hashtable();
        vnxEEtherNetAvgPacketsOutDDHT = new Hashtable();
    }

    /**
     * Normal entry point: collects for the SPA address and reports the values, because dryRun is
     * false.
     */
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(params, false);
    }

    /**
     * With dryRun true, the same parsing and table filling run, but addNewMeasure is never called.
     */
    public void debugComputeMeasures(Hashtable params, boolean dryRun) {
        collectMeasures(params, spaIP, dryRun);
    }

    /**
     * Makes one port-listing call and four traffic calls in sequence. Any of them can end the run
     * early after logging, and any exception inside is caught at the bottom and logged as a
     * measure error.
     */
    public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {
        try {
            String inputStr = null, strcmd = null;

            // Only versions 1600 and 3200 select a command; any other value leaves strcmd null, so
            // the listing runs with the text "null" as its argument and no traffic commands are
            // queued.
            if (vnxeVersion.equalsIgnoreCase("1600")) {
                strcmd = (String) VNXE_1600_CMDS.get("ethernet");
            } else if (vnxeVersion.equalsIgnoreCase("3200")) {
                strcmd = (String) VNXE_3200_CMDS.get("ethernet");
            }

            // The real command uses cmdPath, while the debug print uses cmdPathDebug, so the
            // logged text can differ from what is executed.
            inputStr = cmdPath + " " + strcmd;
            if (EgTest.debug) {
                printOut(cmdPathDebug + " " + strcmd);
            }
            Hashtable ethernetPortsHT = new Hashtable();
            // The same string is passed as both the command and the third argument; output is
            // decoded as UTF-16. The result is read as two lists: output lines first, error lines
            // second.
            ArrayList<ArrayList> outputArrayList = egu.getExecOutputLines(inputStr, tmp_timeout, inputStr, "UTF-16");
            // Fewer than two lists means the output and error parts can't both be read, so the run
            // stops without reporting any values.
            if (outputArrayList == null || outputArrayList.isEmpty() || outputArrayList.size() < 2) {
                printOut("Error  outarraylist value is null");
                putErrorMessageToLogfile("Error  outarraylist value is null");
                return;
            }
            // Index 0 is handled as standard output and index 1 as error text in both this call
            // and the traffic calls below.
            ArrayList readarrayList = outputArrayList.get(0);
            ArrayList errorarrayList = outputArrayList.get(1);
            // Error lines are only logged here; parsing still goes on with whatever output lines
            // came back. Only when there are no error lines and also no output does the run stop.
            if ((errorarrayList != null) && !errorarrayList.isEmpty() && (errorarrayList.size() > 0)) {
                printOut("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList, EgTest.debug);
                putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList);
                printOut("Error in execute commands", EgTest.debug);
                putErrorMessageToLogfile("Error in execute commands");
            } else if (readarrayList == null || readarrayList.isEmpty() || (readarrayList.size() == 0)) {
                printOut("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList, EgTest.debug);
                putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList);
                printOut("Error in execute commands output null", EgTest.debug);
                putErrorMessageToLogfile("Error in execute commands output null");
                return;
            }
            // Parses key = value lines into one record per port. Each recognised field line
            // overwrites its variable, and the record is stored when the next id line arrives or
            // when the lines run out.
            if ((readarrayList != null) && !readarrayList.isEmpty() && (readarrayList.size() > 0)) {
                ArrayList currmeasureArrayList = null;
                String id = null, name = null, healthState = null, sp = null, protocols = null;
                String healthDetails = null, aggregatedPortId = null, connectorType = null;
                String macAddress = null, mtuSize = null, requestedMtuSize = null;
                String availableMtuSizes = null, speed = null, requestedSpeed = null;
                String availableSpeeds = null;

                String linemain = "";

                int isize = readarrayList.size();
                String line = null;
                String tmpline = null;
                String tokens = null;

                // Blank lines are skipped. Matching is done on a lower-cased copy, while values
                // are cut from the original line so their case is kept.
                for (int i = 0; i < isize; i++) {
                    line = (String) readarrayList.get(i);
                    if (line == null || line.trim().length() == 0) {
                        continue;
                    }
                    line = line.trim();
                    tmpline = line.toLowerCase();
                    printOut("OutputLine-------> :" + line, EgTest.debug);
                    printOut("OutputTmpLine-------> :" + tmpline, EgTest.debug);

                    // Each of these four known failure messages stops the run without reporting
                    // default values, unlike the empty-port case further down.
                    if (tmpline.startsWith("the system was unable to connect to the storage server")) {
                        printOut(line);
                        putErrorMessageToLogfile(line);
                        return;
                    }
                    if (tmpline.startsWith("you do not have access to perform the requested operation")) {
                        printOut("Error in Connection either user/pass incorrect : " + line);
                        putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + line);
                        return;
                    }
                    if (tmpline.startsWith("internal error on server side")) {
                        printOut("Error Internal error on server side : " + line);
                        putErrorMessageToLogfile("Error Internal error on server side : " + line);
                        return;
                    }
                    if (tmpline.startsWith("remote server is not available")) {
                        printOut("Error Remote server is not available : " + line);
                        putErrorMessageToLogfile("Error Remote server is not available : " + line);
                        return;
                    }

                    // a new ID line closes the previous port's record
                    if ((tmpline.matches("(\\d+:\\s*)?id\\s*=.*")) && (tmpline.indexOf("aggregated port id") < 0)) {
                        // The id test accepts both "id = x" and a numbered form such as "3: id =
                        // x", with optional spaces around the "=".
                        tokens = getTokens(line, "=");
                        // The first id only opens a record; nothing is stored until a second id
                        // line shows that the first port's fields are complete.
                        if (id == null || id.trim().length() == 0) {
                            id = tokens;
                        } else {
                            // Turns the text health state into a number with checkState; later on,
                            // only ports whose number is above zero go into vnxEEtherNetDDHT.
                            double healthDD = 0;
                            healthDD = checkState(healthState);
                            // Twelve port columns are followed by five "-" placeholders that stand
                            // for the time column and the four traffic columns filled by the
                            // interval rows.
                            linemain = sp + fieldSep + protocols + fieldSep + healthDetails + fieldSep + mtuSize + fieldSep + requestedMtuSize + fieldSep + availableMtuSizes + fieldSep + speed + fieldSep + requestedSpeed + fieldSep + availableSpeeds + fieldSep + aggregatedPortId + fieldSep + connectorType + fieldSep + macAddress + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";
                            currmeasureArrayList = new ArrayList();
                            // List positions are fixed from here on: 0 health, 1 name, 2 detail
                            // string. The traffic commands append from position 3, and the final
                            // loop reads by these positions.
                            currmeasureArrayList.add(new Double(healthDD));
                            currmeasureArrayList.add(name);
                            currmeasureArrayList.add(linemain);

                            // A missing id or "-5" means the record is not stored. The key joins
                            // the upper-cased SP and the id, so "spa" with id "eth2" becomes
                            // "SPA/eth2".
                            if (id != null && id.trim().length() > 0 && !id.equalsIgnoreCase("-5")) {
                                ethernetPortsHT.put(sp.toUpperCase() + "/" + id, currmeasureArrayList);
                            }
                            id = tokens;
                        }
                    }
                    // Every field below marks a "-5" value as missing by storing "-" instead;
                    // health state is passed to checkState unchanged.
                    if (tmpline.startsWith("health state")) {
                        healthState = getTokens(line, "=");
                    }

                    // "speed" also starts with "sp", so it is excluded here; otherwise a speed
                    // line would overwrite the SP value.
                    if (tmpline.startsWith("sp") && !tmpline.startsWith("speed")) {
                        sp = getTokens(line, "=");

                        if (sp.equalsIgnoreCase("-5")) {
                            sp = "-";
                        }
                    }
                    if (tmpline.startsWith("name")) {
                        name = getTokens(line, "=");
                        if (name.equalsIgnoreCase("-5")) {
                            name = "-";
                        }
                    }
                    if (tmpline.startsWith("protocols")) {
                        protocols = getTokens(line, "=");
                        if (protocols.equalsIgnoreCase("-5")) {
                            protocols = "-";
                        }
                    }
                    if (tmpline.startsWith("health details")) {
                        healthDetails = getTokens(line, "=");
                        if (healthDetails.equalsIgnoreCase("-5")) {
                            healthDetails = "-";
                        }
                    }
                    if (tmpline.startsWith("aggregated port id")) {
                        aggregatedPortId = getTokens(line, "=");
                        if (aggregatedPortId.equalsIgnoreCase("-5")) {
                            aggregatedPortId = "-";
                        }
                    }
                    if (tmpline.startsWith("connector type")) {
                        connectorType = getTokens(line, "=");
                        if (connectorType.equalsIgnoreCase("-5")) {
                            connectorType = "-";
                        }
                    }
                    if (tmpline.startsWith("mtu size")) {
                        mtuSize = getTokens(line, "=");
                        if (mtuSize.equalsIgnoreCase("-5")) {
                            mtuSize = "-";
                        }
                    }
                    if (tmpline.startsWith("mac address")) {
                        macAddress = getTokens(line, "=");
                        if (macAddress.equalsIgnoreCase("-5")) {
                            macAddress = "-";
                        }
                    }
                    if (tmpline.startsWith("requested mtu size")) {
                        requestedMtuSize = getTokens(line, "=");
                        if (requestedMtuSize.equalsIgnoreCase("-5")) {
                            requestedMtuSize = "-";
                        }
                    }
                    if (tmpline.startsWith("available mtu sizes")) {
                        availableMtuSizes = getTokens(line, "=");
                        if (availableMtuSizes.equalsIgnoreCase("-5")) {
                            availableMtuSizes = "-";
                        }
                    }
                    // "speed" lines set only speed; "requested speed" does not start with "speed",
                    // so the two prefixes never catch the same line.
                    if (tmpline.startsWith("speed")) {
                        speed = getTokens(line, "=");
                        if (speed.equalsIgnoreCase("-5")) {
                            speed = "-";
                        }
                    }
                    if (tmpline.startsWith("requested speed")) {
                        requestedSpeed = getTokens(line, "=");
                        if (requestedSpeed.equalsIgnoreCase("-5")) {
                            requestedSpeed = "-";
                        }
                    }
                    if (tmpline.startsWith("available speeds")) {
                        availableSpeeds = getTokens(line, "=");
                        if (availableSpeeds.equalsIgnoreCase("-5")) {
                            availableSpeeds = "-";
                        }
                    }
                }
                // After the loop, the last port still open is closed in the same way, because no
                // further id line arrives to trigger the store.
                double healthDD = 0;
                healthDD = checkState(healthState);

                linemain = sp + fieldSep + protocols + fieldSep + healthDetails + fieldSep + mtuSize + fieldSep + requestedMtuSize + fieldSep + availableMtuSizes + fieldSep + speed + fieldSep + requestedSpeed + fieldSep + availableSpeeds + fieldSep + aggregatedPortId + fieldSep + connectorType + fieldSep + macAddress + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-";

                currmeasureArrayList = new ArrayList();
                currmeasureArrayList.add(new Double(healthDD));
                currmeasureArrayList.add(name);
                currmeasureArrayList.add(linemain);

                // Same key rule as inside the loop. A listing with just one port is stored only
                // here.
                if (id != null && id.trim().length() > 0 && !id.equalsIgnoreCase("-5")) {
                    ethernetPortsHT.put(sp.toUpperCase() + "/" + id, currmeasureArrayList);
                }
            }

            // When no port was parsed, a single row of nine -5 values is reported without a port
            // name, and the traffic commands are skipped.
            if (ethernetPortsHT == null || ethernetPortsHT.isEmpty() || (ethernetPortsHT.size() == 0)) {
                ArrayList tmpmeasureArrayList = new ArrayList();
                int maxmcount = VNXE_ETHERNET_MEASURE_COUNT;
                for (int i = 0; i < maxmcount; i++) {
                    tmpmeasureArrayList.add(new Double(-5));
                }
                if (!dryRun) {
                    addNewMeasure(tmpmeasureArrayList);
                }
                printOut("Error : vnxeEthernetHT value is empty " + ethernetPortsHT);
                putErrorMessageToLogfile("vnxeEthernetHT value is empty " + ethernetPortsHT);
                return;

            }

            String line = null;
            String tmpline = null;

            // timeConvertion must return exactly two strings, the from and to times of the query
            // window; any other result stops the run with nothing reported.
            ArrayList timearrayList = timeConvertion();
            Hashtable spMaxValueHT = null, spAvgValueHT = null, spValueHT = null;
            String fromdate, todate;

            if (timearrayList == null || timearrayList.isEmpty() || (timearrayList.size() != 2)) {
                timearrayList = new ArrayList();
                printOut("Error in getting time in vnxe " + timearrayList);
                putErrorMessageToLogfile("Error in getting time in vnxe " + timearrayList);
                return;
            }

            fromdate = (String) timearrayList.get(0);
            todate = (String) timearrayList.get(1);

            // Adds the window, a 5-unit sampling interval and a summary section to every traffic
            // command, so each output has per-interval rows followed by averages and maxima.
            String optString = "-from '" + fromdate + "' -to  '" + todate + "' -interval 5 -summary";

            String tmpkeyString = null;
            double tmpDouble = 0;
            int isize = 0;

            Hashtable spHT = new Hashtable();
            ArrayList measureArrayList = null;
            String tokens1 = null;

            ArrayList ars = new ArrayList();

            ArrayList values1 = null;
            // Commands are added in a fixed order: bytes in, bytes out, packets in, packets out.
            // Loop index k relies on this order both for the spHT keys and for the order of the
            // pairs appended to each port.
            if (vnxeVersion.equalsIgnoreCase("1600")) {
                ars.add(VNXE_1600_CMDS.get("ethernetByteIn"));
                ars.add(VNXE_1600_CMDS.get("ethernetByteOut"));
                ars.add(VNXE_1600_CMDS.get("ethernetPacketIn"));
                ars.add(VNXE_1600_CMDS.get("ethernetPacketOut"));

            } else if (vnxeVersion.equalsIgnoreCase("3200")) {
                ars.add(VNXE_3200_CMDS.get("ethernetByteIn"));
                ars.add(VNXE_3200_CMDS.get("ethernetByteOut"));
                ars.add(VNXE_3200_CMDS.get("ethernetPacketIn"));
                ars.add(VNXE_3200_CMDS.get("ethernetPacketOut"));
            }

            // Each pass runs one traffic command, parses its output into per-interval rows and
            // summary values, and appends that command's maximum and average to every port.
            for (int k = 0; k < ars.size(); k++) {
                strcmd = cmdPath + " " + ars.get(k) + " " + optString;
                if (EgTest.debug) {
                    printOut(cmdPathDebug + " " + ars.get(k) + " " + optString);
                }

                // Same two-list contract as the listing call; a short result stops the whole run,
                // even if earlier commands already appended values.
                ArrayList<ArrayList> outarrayList = egu.getExecOutputLines(strcmd, tmp_timeout, strcmd, "UTF-16");
                if (outarrayList == null || outarrayList.isEmpty() || outarrayList.size() < 2) {
                    printOut("Error  outarraylist value is null");
                    putErrorMessageToLogfile("Error  outarraylist value is null");
                    return;
                }
                readarrayList = outarrayList.get(0);
                errorarrayList = outarrayList.get(1);
                // Errors that still come with output are logged and the output is parsed anyway.
                if ((errorarrayList != null) && !errorarrayList.isEmpty() && (errorarrayList.size() > 0)) {
                    printOut("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList, EgTest.debug);
                    putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList);
                    printOut("Error in execute commands", EgTest.debug);
                    putErrorMessageToLogfile("Error in execute commands");
                    // With errors and no output, addDefaultMeasures gets the port table and 2, the
                    // same count of entries each command otherwise appends per port, then the next
                    // command is tried.
                    if (readarrayList == null || readarrayList.isEmpty()) {
                        addDefaultMeasures(ethernetPortsHT, 2);
                        continue;
                    }
                } else if (readarrayList == null || readarrayList.isEmpty() || (readarrayList.size() == 0)) {
                    printOut("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList, EgTest.debug);
                    putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorarrayList + " OutputArrayList lines " + readarrayList);
                    printOut("Error in execute commands output null", EgTest.debug);
                    putErrorMessageToLogfile("Error in execute commands output null");
                    return;

                }
                // The tables are recreated for each command, so maxima, averages and interval rows
                // from one command never mix with another's.
                if ((readarrayList != null) && !readarrayList.isEmpty() && (readarrayList.size() > 0)) {
                    ArrayList tmparrayList = null;
                    boolean summary = false, average = false, maximum = false;

                    spMaxValueHT = new Hashtable();
                    spAvgValueHT = new Hashtable();
                    String name1 = "";
                    spValueHT = new Hashtable();

                    isize = readarrayList.size();
                    // Three modes follow each other in the output: per-interval rows until a
                    // "summary" line, then an "average" block, then a "maximum" block. The flags
                    // only ever switch forward.
                    for (int i = 0; i < isize; i++) {
                        line = (String) readarrayList.get(i);
                        if (line == null || line.trim().length() == 0) {
                            continue;
                        }
                        line = line.trim();
                        tmpline = line.toLowerCase();
                        printOut("OutputLine-------> :" + line, EgTest.debug);
                        printOut("OutputTmpLine-------> :" + tmpline, EgTest.debug);

                        // Once set, summary stays true for the rest of this command's output.
                        if (tmpline.startsWith("summary")) {
                            summary = true;
                        }

                        // before the summary section: per-interval values, grouped by port
                        if (!summary) {
                            // Only rows that mention spa or spb carry values; other rows before
                            // the summary are ignored.
                            if ((tmpline.indexOf("spa") > -1) || (tmpline.indexOf("spb") > -1)) {
                                // The first "|" field names the row. A field other than "SPA" or
                                // "SPB" becomes name1, while a row whose first field is just the
                                // SP label reuses the last name1 seen.
                                StringTokenizer str = new StringTokenizer(line, "|");
                                String name;
                                if (str.countTokens() == 0) {
                                    name = "-";
                                } else {
                                    name = str.nextToken().trim();
                                }
                                // A row with no "|" field gets "-", which is not an SP label and
                                // so also replaces name1.
                                if (name.trim().length() > 0 && (name != null && !name.equalsIgnoreCase("SPA") && !name.equalsIgnoreCase("SPB"))) {
                                    name1 = name;
                                }
                                if ((tmpline.indexOf("spa") > -1) || (tmpline.indexOf("spb") > -1)) {
                                    // getSPLineKeyValues must return exactly three entries (key,
                                    // text token, Double); any other result skips the row.
                                    tmparrayList = getSPLineKeyValues(line);
                                    if (tmparrayList != null && !tmparrayList.isEmpty() && (tmparrayList.size() == 3)) {
                                        tmpkeyString = (String) tmparrayList.get(0);
                                        tokens1 = (String) tmparrayList.get(1);
                                        tmpDouble = ((Double) tmparrayList.get(2)).doubleValue();
                                        // Rows are grouped by key in arrival order. Each holds
                                        // name1, the text token and the value as a string, and the
                                        // whole group is later passed to getDDHT.
                                        if (!spValueHT.containsKey(tmpkeyString)) {
                                            values1 = new ArrayList();
                                            String valString = tmpDouble + "";
                                            String namekey = name1;
                                            values1.add(namekey);
                                            values1.add(tokens1);
                                            values1.add(valString);
                                            measureArrayList = new ArrayList();
                                            measureArrayList.add(values1);
                                            spValueHT.put(tmpkeyString, measureArrayList);
                                        } else {
                                            values1 = new ArrayList();
                                            String valString = tmpDouble + "";
                                            String namekey = name1;
                                            values1.add(namekey);
                                            values1.add(tokens1);
                                            values1.add(valString);
                                            measureArrayList = (ArrayList) spValueHT.get(tmpkeyString);
                                            measureArrayList.add(values1);
                                            spValueHT.put(tmpkeyString, measureArrayList);
                                        }
                                    }
                                }
                            }
                        }
                        if (summary) {
                            // Average rows are saved while the average flag is set; a later
                            // "maximum" line clears it, so maximum rows never overwrite averages.
                            if (tmpline.startsWith("average")) {
                                average = true;
                            }
                            // The maximum check is outside the summary block, but maximum is only
                            // set after a summary line, so it still applies only to summary rows.
                            if (tmpline.startsWith("maximum")) {
                                average = false;
                                maximum = true;
                            }
                            // A later row with the same key replaces the earlier one, so the last
                            // matching average row wins.
                            if (average && ((tmpline.indexOf("spa") > -1) || (tmpline.indexOf("spb") > -1))) {

                                tmparrayList = getSPLineKeyValues(line);
                                if ((tmparrayList != null) && !tmparrayList.isEmpty() && (tmparrayList.size() == 3)) {
                                    tmpkeyString = (String) tmparrayList.get(0);
                                    tokens1 = (String) tmparrayList.get(1);
                                    tmpDouble = ((Double) tmparrayList.get(2)).doubleValue();
                                    spAvgValueHT.put(new String(tmpkeyString), new Double(tmpDouble));
                                }

                            }
                        }

                        // As with averages, the last maximum row for a key wins.
                        if (maximum && ((tmpline.indexOf("spa") > -1) || (tmpline.indexOf("spb") > -1))) {
                            tmparrayList = getSPLineKeyValues(line);
                            if ((tmparrayList != null) && !tmparrayList.isEmpty() && (tmparrayList.size() == 3)) {
                                tmpkeyString = (String) tmparrayList.get(0);
                                tokens1 = (String) tmparrayList.get(1);
                                tmpDouble = ((Double) tmparrayList.get(2)).doubleValue();
                                spMaxValueHT.put(new String(tmpkeyString), new Double(tmpDouble));
                            }
                        }
                    }
                    printOut("spMaxValueHT " + spMaxValueHT);
                    printOut("spAvgValueHT " + spAvgValueHT);

                    // getDDHT turns the grouped rows into a per-port table, stored under the
                    // metric name picked by k. If a command yields no interval rows, its metric
                    // has no entry and ports get no interval data for it.
                    if (spValueHT != null && !spValueHT.isEmpty() && (spValueHT.size() > 0)) {
                        Hashtable tmpSPHT = getDDHT(spValueHT);

                        // k values 0 to 3 follow the command order in ars; any command beyond the
                        // fourth would be parsed but not stored here.
                        if (k == 0) {
                            spHT.put("BYTESIN", tmpSPHT);
                        }
                        if (k == 1) {
                            spHT.put("BYTESOUT", tmpSPHT);
                        }

                        if (k == 2) {
                            spHT.put("PACKETSIN", tmpSPHT);
                        }

                        if (k == 3) {
                            spHT.put("PACKETSOUT", tmpSPHT);
                        }
                    }

                    // Same fallback as after the listing: one row of nine -5 values, then stop.
                    if ((ethernetPortsHT == null) || ethernetPortsHT.isEmpty() || (ethernetPortsHT.size() <= 0)) {
                        ArrayList currarrayList = new ArrayList();
                        int maxmcount = VNXE_ETHERNET_MEASURE_COUNT;
                        for (int i = 0; i < maxmcount; i++) {
                            currarrayList.add(new Double(-5));
                        }
                        if (!dryRun) {
                            addNewMeasure(currarrayList);
                        }
                        printOut("Error : measureArrayList value is empty");
                        putErrorMessageToLogfile("measureArrayList value is empty");
                        return;
                    }

                    // each command appends its maximum and average value to every port
                    for (Enumeration e = ethernetPortsHT.keys(); e != null && e.hasMoreElements();) {
                        // Maximum is appended before average, and a port missing from a summary
                        // gets -5, so every command that reaches here adds exactly two entries to
                        // every port.
                        String querykey = (String) e.nextElement();
                        measureArrayList = (ArrayList) ethernetPortsHT.get(querykey);
                        printOut("Key " + querykey);
                        // Summary keys must match the port keys built from the listing (upper-case
                        // SP, "/", id), or the port gets -5 for this command.
                        if (spMaxValueHT.containsKey(querykey)) {
                            tmpDouble = ((Double) spMaxValueHT.get(querykey)).doubleValue();
                            measureArrayList.add(new Double(tmpDouble));
                        } else {
                            measureArrayList.add(new Double(-5));
                        }
                        if (spAvgValueHT.containsKey(querykey)) {
                            tmpDouble = ((Double) spAvgValueHT.get(querykey)).doubleValue();
                            measureArrayList.add(new Double(tmpDouble));
                        } else {
                            measureArrayList.add(new Double(-5));
                        }
                    }

                }
            }

            printOut("Ethernet Hashtable before adding measure :" + ethernetPortsHT, EgTest.debug);
            // The port table is checked once more before the values are read; an empty table again
            // leads to a single default row.
            if ((ethernetPortsHT == null) || ethernetPortsHT.isEmpty() || (ethernetPortsHT.size() <= 0)) {
                ArrayList newmeasureArrayList = new ArrayList();
                int maxmcount = VNXE_ETHERNET_MEASURE_COUNT;
                for (int i = 0; i < maxmcount; i++) {
                    newmeasureArrayList.add(new Double(-5));
                }
                if (!dryRun) {
                    addNewMeasure(newmeasureArrayList);
                }
                printOut("Error : Measurelist value is empty.So adding default values");
                putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
                return;
            }

            double healthStateDD = 0, avgBandwidthIn = 0, avgBandwidthOut = 0, avgPacketsIn = 0, avgPacketsOut = 0;
            double bandWidthIn = 0, bandWidthOut = 0, packetsIn = 0, packetsOut = 0;
            ArrayList currmeasureArrayList = null, ddmeasureArrayList = null;
            ArrayList tmparrayList = null;
            String info = null, realinfo = null;

            // Turns each port's list into the nine reported values and the per-interval tables.
            for (Enumeration e = ethernetPortsHT.keys(); e != null && e.hasMoreElements();) {
                String querykey = (String) e.nextElement();
                currmeasureArrayList = (ArrayList) ethernetPortsHT.get(querykey);

                ddmeasureArrayList = new ArrayList();

                printOut("currmeasureArrayList " + currmeasureArrayList);
                // The detail table receives only the 17-column detail string, not the numbers.
                ddmeasureArrayList.add(currmeasureArrayList.get(2));

                realinfo = null;

                // Positions 3 to 10 need all four traffic commands to have appended their pairs; a
                // shorter list throws here, and the outer catch logs the error with no further
                // ports reported.
                healthStateDD = ((Double) currmeasureArrayList.get(0)).doubleValue();
                info = (String) currmeasureArrayList.get(1);
                // After the list's health and name, pairs follow in command order, maximum then
                // average: 3–4 bytes in, 5–6 bytes out, 7–8 packets in, 9–10 packets out.
                bandWidthIn = (Double) currmeasureArrayList.get(3);
                avgBandwidthIn = (Double) currmeasureArrayList.get(4);
                bandWidthOut = (Double) currmeasureArrayList.get(5);
                avgBandwidthOut = (Double) currmeasureArrayList.get(6);
                packetsIn = (Double) currmeasureArrayList.get(7);
                avgPacketsIn = (Double) currmeasureArrayList.get(8);
                packetsOut = (Double) currmeasureArrayList.get(9);
                avgPacketsOut = (Double) currmeasureArrayList.get(10);

                printOut("healthState " + healthStateDD, EgTest.debug);
                printOut("ethernetName " + info, EgTest.debug);
                printOut("bandWidthIn " + bandWidthIn, EgTest.debug);
                printOut("avgBandWidthIn " + avgBandwidthIn, EgTest.debug);
                printOut("bandWidthOut " + bandWidthOut, EgTest.debug);
                printOut("avgBandWidthOut " + avgBandwidthOut, EgTest.debug);
                printOut("packetsIn " + packetsIn, EgTest.debug);
                printOut("avgPacketsIn " + avgPacketsIn, EgTest.debug);
                printOut("packetsOut " + packetsOut, EgTest.debug);
                printOut("avgPacketsOut " + avgPacketsOut, EgTest.debug);

                // Byte figures are divided by 1024, while the -5 missing marker is kept as it is;
                // for example, 5120 becomes 5.0. Packet counts are left unscaled.
                if (bandWidthIn != -5) {
                    bandWidthIn = bandWidthIn / 1024;
                }
                if (bandWidthOut != -5) {
                    bandWidthOut = bandWidthOut / 1024;
                }
                if (avgBandwidthIn != -5) {
                    avgBandwidthIn = avgBandwidthIn / 1024;
                }
                if (avgBandwidthOut != -5) {
                    avgBandwidthOut = avgBandwidthOut / 1024;
                }
                printOut("ethernet " + info);

                // The key always comes from ethernetPortsHT itself, so realinfo ends up as the
                // port name from the listing.
                if (ethernetPortsHT.containsKey(querykey)) {
                    realinfo = info;
                }

                printOut("realinfo " + realinfo);

                // Each metric table adds rows only for ports that had interval data; the four
                // blocks differ only in source key, target table, scaling and the column the value
                // lands in.
                if (spHT.containsKey("BYTESIN")) {
                    Hashtable tmpSPValueHT = (Hashtable) spHT.get("BYTESIN");
                    if (tmpSPValueHT.containsKey(querykey)) {
                        measureArrayList = (ArrayList) tmpSPValueHT.get(querykey);
                        tmparrayList = new ArrayList();
                        for (int i = 0; i < measureArrayList.size(); i++) {
                            line = (String) measureArrayList.get(i);
                            // Each grouped entry must split on fieldSep into exactly three parts
                            // (time, SP, value); otherwise all three stay "-" and the parse below
                            // falls back to -5.
                            StringTokenizer st1 = new StringTokenizer(line, fieldSep);
                            String timeDD = "-", spDD = "-", val = "-";
                            if (st1.countTokens() == 3) {
                                timeDD = st1.nextToken();
                                spDD = st1.nextToken();
                                val = st1.nextToken().trim();
                            }
                            // An unparsable value becomes -5 and the stack trace is printed, and
                            // the row is still kept.
                            try {
                                tmpDouble = Double.parseDouble(val);
                            } catch (Exception et) {
                                tmpDouble = -5;
                                et.printStackTrace();
                            }
                            // Per-interval byte values are scaled by 1024 and rounded by
                            // removeExpAndRound, the same way as the summary byte values above.
                            tmpDouble = tmpDouble / (1024);
                            tmpDouble = removeExpAndRound(tmpDouble);
                            val = tmpDouble + "";
                            // Puts the SP in column 1, "-" in columns 2–12, the time in 13 and
                            // bytes in in column 14, leaving 15–17 empty, to match the detail
                            // string layout.
                            line = spDD + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + timeDD + fieldSep
                                    + val + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-";
                            tmparrayList.add(line);
                        }

                        // Keyed by port name, so two ports with the same name leave only the later
                        // port's rows.
                        vnxEEtherNetAvgBandwidthInDDHT.put(realinfo, tmparrayList);
                    }

                }

                // Bytes out goes through the same steps, with the value placed in column 15.
                if (spHT.containsKey("BYTESOUT")) {
                    Hashtable tmpSPValueHT = (Hashtable) spHT.get("BYTESOUT");

                    if (tmpSPValueHT.containsKey(querykey)) {
                        measureArrayList = (ArrayList) tmpSPValueHT.get(querykey);
                        tmparrayList = new ArrayList();
                        for (int i = 0; i < measureArrayList.size(); i++) {
                            line = (String) measureArrayList.get(i);
                            StringTokenizer st1 = new StringTokenizer(line, fieldSep);
                            String timeDD = "-", spDD = "-", val = "-";
                            if (st1.countTokens() == 3) {
                                timeDD = st1.nextToken();
                                spDD = st1.nextToken();
                                val = st1.nextToken().trim();
                            }

                            try {
                                tmpDouble = Double.parseDouble(val);
                            } catch (Exception et) {
                                tmpDouble = -5;
                                et.printStackTrace();
                            }
                            tmpDouble = tmpDouble / (1024);
                            tmpDouble = removeExpAndRound(tmpDouble);
                            val = tmpDouble + "";
                            // Column 14 is "-" and the value sits in column 15 (bytes out).
                            line = spDD + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + timeDD + fieldSep
                                    + "-" + fieldSep + val + fieldSep + "-" + fieldSep
                                    + "-";
                            tmparrayList.add(line);
                        }

                        vnxEEtherNetAvgBandwidthOutDDHT.put(realinfo, tmparrayList);
                    }
                }
                // Packets in is parsed like the byte rows but not divided or rounded, and its
                // value goes in column 16.
                if (spHT.containsKey("PACKETSIN")) {
                    Hashtable tmpSPValueHT = (Hashtable) spHT.get("PACKETSIN");

                    if (tmpSPValueHT.containsKey(querykey)) {
                        measureArrayList = (ArrayList) tmpSPValueHT.get(querykey);
                        tmparrayList = new ArrayList();
                        for (int i = 0; i < measureArrayList.size(); i++) {
                            line = (String) measureArrayList.get(i);
                            StringTokenizer st1 = new StringTokenizer(line, fieldSep);
                            String timeDD = "-", spDD = "-", val = "-";
                            if (st1.countTokens() == 3) {
                                timeDD = st1.nextToken();
                                spDD = st1.nextToken();
                                val = st1.nextToken().trim();
                            }
                            try {
                                tmpDouble = Double.parseDouble(val);
                            } catch (Exception et) {
                                tmpDouble = -5;
                                et.printStackTrace();
                            }
                            // Packet values are converted back to text unscaled, so a parsed 42
                            // becomes "42.0".
                            val = tmpDouble + "";
                            // The value sits in column 16, with "-" in columns 14, 15 and 17.
                            line = spDD + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + timeDD + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + val + fieldSep
                                    + "-";
                            tmparrayList.add(line);
                        }

                        vnxEEtherNetAvgPacketsInDDHT.put(realinfo, tmparrayList);
                    }

                }
                // Packets out follows the packets-in steps, with the value placed in column 17.
                if (spHT.containsKey("PACKETSOUT")) {
                    Hashtable tmpSPValueHT = (Hashtable) spHT.get("PACKETSOUT");

                    if (tmpSPValueHT.containsKey(querykey)) {
                        measureArrayList = (ArrayList) tmpSPValueHT.get(querykey);
                        tmparrayList = new ArrayList();
                        for (int i = 0; i < measureArrayList.size(); i++) {
                            line = (String) measureArrayList.get(i);
                            StringTokenizer st1 = new StringTokenizer(line, fieldSep);
                            String timeDD = "-", spDD = "-", val = "-";
                            if (st1.countTokens() == 3) {
                                timeDD = st1.nextToken();
                                spDD = st1.nextToken();
                                val = st1.nextToken().trim();
                            }
                            try {
                                tmpDouble = Double.parseDouble(val);
                            } catch (Exception et) {
                                tmpDouble = -5;
                                et.printStackTrace();
                            }
                            val = tmpDouble + "";
                            // The value is the last column, 17, after three "-" placeholders for
                            // the other traffic columns.
                            line = spDD + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + timeDD + fieldSep
                                    + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep
                                    + val;
                            tmparrayList.add(line);
                        }

                        vnxEEtherNetAvgPacketsOutDDHT.put(realinfo, tmparrayList);
                    }
                }
                // The order here must match the nine measures set in the constructor: health, then
                // maximum and average for bytes in, bytes out, packets in and packets out.
                ArrayList measurementValuesArrayList = new ArrayList();

                measurementValuesArrayList.add(new Double(healthStateDD));
                measurementValuesArrayList.add(new Double(bandWidthIn));
                measurementValuesArrayList.add(new Double(avgBandwidthIn));
                measurementValuesArrayList.add(new Double(bandWidthOut));
                measurementValuesArrayList.add(new Double(avgBandwidthOut));
                measurementValuesArrayList.add(new Double(packetsIn));
                measurementValuesArrayList.add(new Double(avgPacketsIn));
                measurementValuesArrayList.add(new Double(packetsOut));
                measurementValuesArrayList.add(new Double(avgPacketsOut));

                printOut("Info   " + realinfo + "measureArrayList   " + measurementValuesArrayList, EgTest.debug);
                printOut("ddInfo " + realinfo + "ddmeasureArrayList " + ddmeasureArrayList, EgTest.debug);
                // Only a health value above zero puts the port into the detail table, keyed by
                // port key rather than by name.
                if (healthStateDD > 0) {
                    vnxEEtherNetDDHT.put(querykey, ddmeasureArrayList);

                }

                // Each port is reported under its name, so one call is made for every port in the
                // table.
                if (!dryRun) {
                    addNewMeasure(realinfo, measurementValuesArrayList);
                }

            }

        } catch (Exception e) {

            // Any exception in collectMeasures ends up here; values already reported for earlier
            // ports are not undone.
            printOut("Error in adding measure");
            putErrorMessageToLogfile("Error in adding measure");
            e.printStackTrace();
        }

    }

    /**
     * Command-line entry: builds the test from the arguments and runs one collection.
     */
    public static void main(String[] args) {

        // An empty parameter table is passed; collectMeasures receives it and never reads from it.
        VNXeEnetTest ec = new VNXeEnetTest(args);
        ec.computeMeasures(new Hashtable());

    }
}
