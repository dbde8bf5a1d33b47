/*
 * Runs the IO-module listing command chosen by vnxeVersion and reads its output as blocks that
 * each start at a "name" line, holding id, SP, slot, health state, health details, model and
 * serial number. Values collect in local variables until the next name line, or the end of output,
 * flushes the block. The flush maps the name to [checkState of its health state] in the local
 * vnxeIOHT and, when that state is positive, to an attribute string in the vnxeIODDHT field. The
 * local map's entries are then reported through addNewMeasure unless dryRun is set; an empty map
 * leads to one keyless list of -5 values.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeIOTest extends VNXeBase {
	private static final int VNXE_IO_MEASURE_COUNT = 1;
	/**
	 * Detail cache keyed by module name; each value is a one-item list with the joined id, SP,
	 * slot, health details, model and serial number. It is filled during parsing, so dryRun runs
	 * fill it too, and only freeTest drops old keys.
	 */
	public Hashtable vnxeIODDHT = new Hashtable();

	public VNXeIOTest(String[] args) {
		super(args);

		setMeasureCount(VNXE_IO_MEASURE_COUNT);
	}

	// Clears the cached IO module details
	public void freeTest() {
		vnxeIODDHT = new Hashtable();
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

			// Per-run map from module name to its one-item state list; unlike vnxeIODDHT it also
			// holds modules whose state is not positive.
			Hashtable vnxeIOHT = new Hashtable();

			String getIOCmd = "";
			// Any other version leaves value null, so the command ends in the text "null".
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				value = (String) VNXE_1600_CMDS.get("ioModule");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				value = (String) VNXE_3200_CMDS.get("ioModule");
			}

			getIOCmd = cmdPath + " " + value;
			if (EgTest.debug)
				printOut(cmdPathDebug + " " + value);

			// Read as two lists: index 0 holds the output lines and index 1 holds lines treated as
			// errors.
			ArrayList OutputArrayList = (ArrayList) egu.getExecOutputLines(
					getIOCmd, tmp_timeout, getIOCmd, "UTF-16");
			if (OutputArrayList == null || OutputArrayList.isEmpty()
					|| OutputArrayList.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			ArrayList opuputlines = (ArrayList) OutputArrayList.get(0);
			ArrayList inputlines = (ArrayList) OutputArrayList.get(1);
			// Error lines are only logged; parsing still goes on with the output lines.
			if (inputlines != null && !inputlines.isEmpty()
					&& inputlines.size() > 0) {
				printOut("[Error] OutputArrayList error line "
						+ inputlines + " OutputArrayList lines "
						+ opuputlines, EgTest.debug);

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
				String model = null;
				String serialNumber = null;

				int count1 = opuputlines.size();
				for (int m = 0; m < count1; m++) {
					String line = (String) opuputlines.get(m);
					if (line == null || line.trim().length() == 0)
						continue;

					line = line.trim();
					String tmpline = line.toLowerCase();
					printOut("OutputLine-------> :" + line, EgTest.debug);
					printOut("OutputTmpLine-------> :" + tmpline,
							EgTest.debug);

					// Filter out any input/output error.
					if (tmpline
							.startsWith("the system was unable to connect to the storage server")) {
						printOut(line);
						putErrorMessageToLogfile(line);
						return;
					}
					if (tmpline
							.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "
								+ line);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
								+ line);
						return;
					}
					if (tmpline.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "
								+ line);
						putErrorMessageToLogfile("Error Internal error on server side : "
								+ line);
						return;
					} else if (tmpline
							.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "
								+ line);
						putErrorMessageToLogfile("Error Remote server is not available : "
								+ line);
						return;
					}

					// Filter Name Parameter; a new name stores the previous module's details
					if (tmpline.startsWith("name")) {
						key = getTokens(line, "=");
						// A new name line flushes the previous module; the first one only sets
						// name. Fields are not reset, so a module lacking a line reuses the
						// previous module's value.
						if (name != null && name.trim().length() != 0) {

							double statevalue = checkState(healthState);
							ArrayList value1 = new ArrayList();
							value1.add(new Double(statevalue));
							// A name of "-5" still gets a state entry here but is kept out of
							// vnxeIODDHT below.
							if (name != null && name.trim().length() > 0)
								vnxeIOHT.put(name, value1);
							printOut("vnxeIOHT " + vnxeIOHT);
							if (statevalue > 0) {
								String attr = id + fieldSep + sps + fieldSep + address
										+ fieldSep + healthDetails + fieldSep
										+ model + fieldSep + serialNumber;

								ArrayList result = new ArrayList();
								result.add(attr);
								if (name != null && name.trim().length() > 0
										&& !name.equalsIgnoreCase("-5"))
									vnxeIODDHT.put(name, result);
							}
							name = key;

						} else {
							name = key;
						}
					}

					// Filter Health State
					if (tmpline.indexOf("health state") > -1) {
						healthState = getTokens(line, "=");
					}

					// Accepts an optional "digits:" prefix and needs "=" right after "id" and any
					// spaces, so "2:  id = iom_0" matches while "identifier = x" does not.
					if (tmpline.matches("(\\d+:\\s*)?id\\s*=.*")) {
						id = getTokens(line, "=");
					}

					// Filter SP
					if (tmpline.startsWith("sp")) {
						sps = getTokens(line, "=");

					}

					// Filter Slot
					if (tmpline.startsWith("slot")) {
						address = getTokens(line, "=");
					}

					// Filter of Health Details
					if (tmpline.startsWith("health details")) {
						healthDetails = getTokens(line, "=");

					}
					if (tmpline.startsWith("model")) {
						model = getTokens(line, "=");
					}

					// Filter Serial Number
					if (tmpline.startsWith("serial number")) {
						serialNumber = getTokens(line, "=");

					}

				}// end of for
				// The last module has no following name line, so it is flushed here after the
				// loop.
				double statevalue = checkState(healthState);
				ArrayList value1 = new ArrayList();
				value1.add(new Double(statevalue));

				if (name != null && name.trim().length() > 0)
					vnxeIOHT.put(name, value1);
				if (statevalue > 0) {
					String attr = id + fieldSep + sps + fieldSep + address + fieldSep
							+ healthDetails + fieldSep + model + fieldSep
							+ serialNumber;

					ArrayList result = new ArrayList();
					result.add(attr);
					if (name != null && name.trim().length() > 0
							&& !name.equalsIgnoreCase("-5"))
						vnxeIODDHT.put(name, result);
				}

			}// end of if (opuputlines != null)

			// Display Information

			printOut("VNXE IO Hashtable before adding measure :" + vnxeIOHT,
					EgTest.debug);

			if (vnxeIOHT != null && vnxeIOHT.size() > 0) {
				Enumeration e = vnxeIOHT.keys();
				while (e != null && e.hasMoreElements()) {
					String key = (String) e.nextElement();
					ArrayList info = (ArrayList) vnxeIOHT.get(key);
					ArrayList measureArrayList = new ArrayList();
					// With a count of 1 only the state at index 0 is reported for each module.
					for (int i = 0; i < VNXE_IO_MEASURE_COUNT; i++)
						measureArrayList.add(info.get(i));

					printOut("info " + key + " measureArrayList "
							+ measureArrayList, EgTest.debug);
					if (!dryRun)
						addNewMeasure(key, measureArrayList);
				}// end of while
			} else {
				// With no modules parsed, a single list of VNXE_IO_MEASURE_COUNT values of -5 is
				// reported without a key.
				ArrayList measurelist = new ArrayList();

				for (int idx = 0; idx < VNXE_IO_MEASURE_COUNT; idx++)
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
		VNXeIOTest snapIO = new VNXeIOTest(args);
		snapIO.computeMeasures(h);
	}
}
