/*
 * Runs the host-listing command chosen by vnxeVersion and reads its output as blocks of "label =
 * value" lines, each block starting at an id line. A block's values collect in local variables
 * until the next id line, or the end of output, flushes them into a map keyed "managementType/id".
 * Each map value is [health state from checkState, attribute string]. Every entry is then reported
 * with addNewMeasure unless dryRun is set, and entries with a positive state also get their
 * attributes cached in vnxEHostDDHT. When no block is found, one keyless list of -5 values is
 * reported instead.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeHostTest extends VNXeBase {
	/**
	 * Detail cache keyed like the measures; each value is a one-item list holding the address, OS
	 * type and health details string. collectMeasures only adds to it, so old keys stay until
	 * freeTest swaps in a new table.
	 */
	public Hashtable vnxEHostDDHT = new Hashtable();
	/**
	 * Number of values reported per host; the measure loops copy this many leading items, so with
	 * 1 only the state at index 0 is sent.
	 */
	private static final int VNXE_HOST_MEASURE_COUNT = 1;

	public VNXeHostTest(String[] args) {
		super(args);

		setMeasureCount(VNXE_HOST_MEASURE_COUNT);
	}

	// Clears the cached host details
	public void freeTest() {
		vnxEHostDDHT = new Hashtable();
	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, false);
	}

	public void debugComputeMeasures(Hashtable params, boolean dryRun) {
		collectMeasures(params, spaIP, dryRun);
	}

	public void collectMeasures(Hashtable params, String spIP,
			boolean dryRun) {

		try {
			String value = null;

			// Any other version leaves value null, so the command ends in the text "null".
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				value = (String) VNXE_1600_CMDS.get("host");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				value = (String) VNXE_3200_CMDS.get("host");
			}

			String hostCmd = cmdPath + " " + value;
			if (EgTest.debug)
				printOut(cmdPathDebug + " " + value);
			Hashtable tmpHost = new Hashtable();
			// The result is read as two lists: index 0 holds the command's output lines and index
			// 1 holds lines treated as errors.
			ArrayList OutputArrayList = (ArrayList) egu.getExecOutputLines(
					hostCmd, tmp_timeout, hostCmd, "UTF-16");
			if (OutputArrayList == null || OutputArrayList.isEmpty()
					|| OutputArrayList.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			ArrayList opuputlines = (ArrayList) OutputArrayList.get(0);
			ArrayList inputlines = (ArrayList) OutputArrayList.get(1);
			// Error lines are only logged here; parsing still goes on with whatever output lines
			// came back.
			if (inputlines != null && !inputlines.isEmpty()
					&& inputlines.size() > 0) {
				printOut("[Error] OutputArrayList error line "
						+ inputlines + " OutputArrayList lines "
						+ opuputlines);

				putErrorMessageToLogfile("[Error] OutputArrayList error line "
						+ inputlines + " OutputArrayList lines "
						+ opuputlines);

				printOut("Error in execute commands", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands");

			} else if (opuputlines == null || opuputlines.isEmpty()
					|| opuputlines.size() == 0) {
				printOut("[Error] OutputArrayList error line "
						+ inputlines + " OutputArrayList lines "
						+ opuputlines, EgTest.debug);

				putErrorMessageToLogfile("[Error] OutputArrayList error line "
						+ inputlines + " OutputArrayList lines "
						+ opuputlines);

				printOut("Error in execute commands output null", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands output null");
				return;
			}
			// To Extract different states information

			if (opuputlines != null && !opuputlines.isEmpty()
					&& opuputlines.size() > 0) {
				String key = null;
				String name = null;
				String healthState = null;
				String id = null;
				String address = null;
				String sps = null;
				String healthDetails = null;
				String managementType = null;

				int count1 = opuputlines.size();
				for (int m = 0; m < count1; m++) {
					String line = (String) opuputlines.get(m);
					if (line == null || line.trim().length() == 0)
						continue;

					line = line.trim();
					String tmpline1 = line.toLowerCase();
					printOut("OutputLine-------> :" + line, EgTest.debug);
					printOut("OutputTmpLine-------> :" + tmpline1,
							EgTest.debug);

					// Unlike the three checks below, this message is logged without stopping the
					// parse.
					if (tmpline1
							.startsWith("the system was unable to connect to the storage server")) {
						printOut(line);
						putErrorMessageToLogfile(line);
					}
					if (tmpline1
							.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "
								+ line);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
								+ line);
						return;
					}
					if (tmpline1
							.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "
								+ line);
						putErrorMessageToLogfile("Error Internal error on server side : "
								+ line);
						return;
					} else if (tmpline1
							.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "
								+ line);
						putErrorMessageToLogfile("Error Remote server is not available : "
								+ line);
						return;
					}

					// A new id line stores the previous host's details
					String label = tmpline1.indexOf("=") > -1 ? tmpline1.substring(0, tmpline1.indexOf("=")) : tmpline1;
					if (label.trim().replaceFirst("^\\d+:", "").trim().equals("id")) {
						key = getTokens(line, "=");
						// Fields are not reset between blocks, so a block that lacks a line reuses
						// the previous block's value; the first id line only sets id, since there
						// is no earlier block to flush.
						if (id != null && id.trim().length() != 0) {

							String attr = address + fieldSep + sps + fieldSep
									+ healthDetails;

							double statevalue = checkState(healthState);
							ArrayList value1 = new ArrayList();
							value1.add(new Double(statevalue));
							value1.add(attr);
							// Ids of "-5" are skipped; with no management type line seen yet, the
							// key starts with "null/".
							if (id != null && id.trim().length() > 0
									&& !id.equalsIgnoreCase("-5"))
								tmpHost.put(managementType + "/" + id, value1);

							id = key;

						} else {
							id = key;
						}
					}

					// Filter Health State
					if (tmpline1.startsWith("health state")) {
						healthState = getTokens(line, "=");
					}

					// Filter Address
					if (tmpline1.startsWith("address")) {
						address = getTokens(line, "=");
						if (address.equalsIgnoreCase("-5"))
							address = "-";
					}

					// Filter Name
					if (tmpline1.startsWith("name")) {
						String tokens = getTokens(line, "=");
						if (tokens.equalsIgnoreCase("-5"))
							name = "-";

					}
					// The OS type fills the middle slot of the attribute string, between address
					// and health details.
					if (tmpline1.startsWith("os type")) {
						sps = getTokens(line, "=");
						if (sps.equalsIgnoreCase("-5"))
							sps = "-";
					}

					// Filter of Health Details
					if (tmpline1.startsWith("health details")) {
						healthDetails = getTokens(line, "=");
						if (healthDetails.equalsIgnoreCase("-5"))
							healthDetails = "-";
					}

					if (tmpline1.startsWith("management type"))
						managementType = getTokens(line, "=");

				}// end of for
				// The last block has no following id line, so it is flushed here after the loop.
				String attr = address + fieldSep + sps + fieldSep + healthDetails;
				double statevalue = checkState(healthState);
				ArrayList value1 = new ArrayList();
				value1.add(new Double(statevalue));
				value1.add(attr);
				if (id != null && id.trim().length() > 0
						&& !id.equalsIgnoreCase("-5"))
					tmpHost.put(managementType + "/" + id, value1);

			}// end of if (opuputlines != null)

			// Display Information

			printOut("Host Hashtable before adding measure :" + tmpHost,
					EgTest.debug);

			if (tmpHost != null && !tmpHost.isEmpty() && tmpHost.size() > 0) {
				Enumeration e = tmpHost.keys();
				while (e != null && e.hasMoreElements()) {
					String key = (String) e.nextElement();
					ArrayList info = (ArrayList) tmpHost.get(key);
					ArrayList measureArrayList = new ArrayList();
					ArrayList ddmeasureArrayList = new ArrayList();
					// measureArrayList gets the state, ddmeasureArrayList the attribute string at
					// index 1.
					for (int i = 0; i < VNXE_HOST_MEASURE_COUNT; i++)
						measureArrayList.add(info.get(i));
					ddmeasureArrayList.add(info.get(1));

					printOut("Info   " + key + "measureArrayList   "
							+ measureArrayList, EgTest.debug);
					printOut("ddInfo " + key + "ddmeasureArrayList "
							+ ddmeasureArrayList, EgTest.debug);

					Double doubleValue = (Double) measureArrayList.get(0);
					// Only hosts whose state is above zero get their details cached, and this
					// happens even when dryRun skips reporting.
					if (doubleValue.doubleValue() > 0)
						vnxEHostDDHT.put(key, ddmeasureArrayList);

					if (!dryRun)
						addNewMeasure(key, measureArrayList);
				}// end of while
			} else {
				// With no hosts parsed, a single list of VNXE_HOST_MEASURE_COUNT values of -5 is
				// reported without a key.
				ArrayList measurelist = new ArrayList();

				for (int idx = 0; idx < VNXE_HOST_MEASURE_COUNT; idx++)
					measurelist.add(new Double(-5));

				if (!dryRun)
					addNewMeasure(measurelist);
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
			}

			return;

		} catch (Exception e) {
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
			return;
		}
	} // End of collectMeasures(Hashtable, String, boolean)

	public static void main(String args[]) {
		// Runs one collection with empty parameters, passing the command-line arguments to the
		// base class.
		Hashtable h = new Hashtable();
		VNXeHostTest snaphost = new VNXeHostTest(args);
		snaphost.computeMeasures(h);
	}
}
