/*
 * Runs a uemcli command for the VNXe model's SSD listing, parses its record-style output and
 * reports one health measure per SSD name. computeMeasures goes through debugComputeMeasures to
 * collectMeasures, which picks the command by vnxeVersion, reads the output and error lists,
 * groups key=value lines into per-SSD records and scores each record's health state with
 * checkState. Records scoring above zero also leave a detail string in vnxeSSDDDHT, which keeps
 * its entries across calls until freeTest replaces it. A dry run still parses and fills
 * vnxeSSDDDHT but adds no measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeSSDTest extends VNXeBase {

	/**
	 * Number of values in each measure list; it also sets how many -5.0 values the default list
	 * gets when no SSD is parsed.
	 */
	private static final int VNXE_SSD_MEASURE_COUNT = 1;

	/**
	 * Maps an SSD name to a one-element list holding id, sp, slot, health details, model and
	 * serial number joined by fieldSep; filled only for SSDs whose checkState score is above zero.
	 */
	public Hashtable vnxeSSDDDHT = new Hashtable();

	// VNXe SSD Test
	public VNXeSSDTest(String[] args) {
		// init super class
		super(args);

		setMeasureCount(VNXE_SSD_MEASURE_COUNT);
	}

	/**
	 * Free any data collected by the previous pass and reinitialize for next pass
	 */
	public void freeTest() {
		// Replacing the table drops entries from earlier passes; without it an SSD that later
		// recovers would keep its old detail entry, since collectMeasures only ever puts.
		vnxeSSDDDHT = new Hashtable();
	}

	/**
	 * Compute the SSD measures
	 */
	public void computeMeasures(Hashtable params) {

		// Passes dryRun false so measures are actually added.
		debugComputeMeasures(params, false);

	}

	public void debugComputeMeasures(Hashtable params, boolean dryRun) {

		collectMeasures(params, spaIP, dryRun);

	}

	/**
	 * All records are gathered into rtnValues (name to a one-element score list) before any
	 * measure is added, so an error that returns partway through the output reports nothing for
	 * this pass. Any exception is caught at the end and only logged.
	 */
	public void collectMeasures(Hashtable params, String spIP, boolean dryRun) {

		try {
			String _uemcli_cmd = null;

			String cmdString = "";

			String vnx_command = null;

			// Only versions 1600 and 3200 have a command table; the SSD entry of the matching
			// table is appended to cmdPath.
			if (vnxeVersion.equalsIgnoreCase("1600")) {
				vnx_command = (String) VNXE_1600_CMDS.get("SSD");
			} else if (vnxeVersion.equalsIgnoreCase("3200")) {
				vnx_command = (String) VNXE_3200_CMDS.get("SSD");
			}
			_uemcli_cmd = cmdPath + " " + vnx_command;

			if (EgTest.debug) {
				// The debug echo shows cmdPathDebug in place of cmdPath.
				printOut(cmdPathDebug + " " + vnx_command);
			}

			cmdString = _uemcli_cmd;

			// <String,ArrayList>
			Hashtable rtnValues = new Hashtable();

			// Execute uemcli command
			ArrayList outarraylist = egu.getExecOutputLines(cmdString,
					tmp_timeout, cmdString, "UTF-16");

			// The result must hold two lists, index 0 read as output lines and index 1 as error
			// lines; fewer than two entries ends the pass with no measure at all, not even the
			// -5.0 defaults.
			if (outarraylist == null || outarraylist.isEmpty()
					|| outarraylist.size() < 2) {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			ArrayList OutputArrayList = (ArrayList) outarraylist.get(0);
			ArrayList OutputErrArrayList = (ArrayList) outarraylist.get(1);

			// Error lines are logged but do not stop the pass, so the output lines are still
			// parsed; only an empty output list returns here.
			if (OutputErrArrayList != null && !OutputErrArrayList.isEmpty()
					&& OutputErrArrayList.size() > 0) {
				printOut("[Error] OutputArrayList error line "
						+ OutputErrArrayList
						+ " OutputArrayList lines "
						+ OutputArrayList, EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "
						+ OutputErrArrayList + " OutputArrayList lines "
						+ OutputArrayList);
				printOut("Error in execute commands", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands");
			} else if (OutputArrayList == null || OutputArrayList.isEmpty()
					|| OutputArrayList.size() == 0) {
				printOut("[Error] OutputArrayList error line "
						+ OutputErrArrayList
						+ " OutputArrayList lines "
						+ OutputArrayList, EgTest.debug);
				putErrorMessageToLogfile("[Error] OutputArrayList error line "
						+ OutputErrArrayList + " OutputArrayList lines "
						+ OutputArrayList);
				printOut("Error in execute commands output null", EgTest.debug);
				putErrorMessageToLogfile("Error in execute commands output null");
				return;
			}

			if (OutputArrayList != null && !OutputArrayList.isEmpty()
					&& OutputArrayList.size() > 0) {

				String tmpstring = null;
				String Health_State = null;
				String Health_Details = null;
				String Name = null;
				String id = null;
				String sp = null;
				String slot = null;
				String model = null;
				String serial_number = null;
				// -5.0 is the score held until checkState first replaces it.
				double Health_State_Name = -5.0;

				int ListSize = OutputArrayList.size();

				String lineString = null;

				// Each nonblank line is trimmed and tested in lowercase, so "Name" or "Serial
				// Number" match whatever their case; one line may pass several of the tests below.
				for (int i = 0; i < ListSize; i++) {
					lineString = null;
					lineString = (String) OutputArrayList.get(i);
					if (lineString == null || lineString.trim().length() == 0) {
						continue;
					}

					tmpstring = lineString.trim();

					String tmpstring_lower_case = null;

					tmpstring_lower_case = tmpstring.toLowerCase();

					printOut("OutputLine-------> :" + tmpstring, EgTest.debug);

					printOut("OutputTmpLine-------> :"
							+ tmpstring_lower_case, EgTest.debug);

					// These four server messages end the pass at once, so records already in
					// rtnValues are dropped and no measure, not even a default, is added.
					if (tmpstring_lower_case
							.startsWith("the system was unable to connect to the storage server")) {

						printOut(tmpstring);
						putErrorMessageToLogfile(tmpstring);
						return;

					} else if (tmpstring_lower_case
							.startsWith("you do not have access to perform the requested operation")) {

						printOut("Error in Connection either user/pass incorrect : "
								+ tmpstring);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
								+ tmpstring);
						return;

					} else if (tmpstring_lower_case
							.startsWith("internal error on server side")) {

						printOut("Error Internal error on server side : "
								+ tmpstring);
						putErrorMessageToLogfile("Error Internal error on server side : "
								+ tmpstring);
						return;

					} else if (tmpstring_lower_case
							.startsWith("remote server is not available")) {

						printOut("Error Remote server is not available : "
								+ tmpstring);
						putErrorMessageToLogfile("Error Remote server is not available : "
								+ tmpstring);
						return;
					}

					// A new name line closes the record of the previous SSD
					if (tmpstring_lower_case.startsWith("name")) {
						// The first name only starts a record; each later name first scores and
						// stores the record built so far, then becomes the current name. The name
						// test runs before the field tests, so the stored record holds the values
						// gathered before this line.
						String nameValue = getTokens(tmpstring, "=");

						if (Name == null
								|| (Name.trim()).length() == 0) {

							Name = nameValue;
						} else {

							// A score above zero is what adds the detail entry below.
							Health_State_Name = checkState(Health_State);

							ArrayList measureArrayList = new ArrayList();
							measureArrayList.add(new Double(
									Health_State_Name));

							if (Name != null && Name.trim().length() > 0) {
								rtnValues.put(Name, measureArrayList);
							}

							// If health state is not OK then collect
							// info to add in hashtable

							if (Health_State_Name > 0) {

								String Info = "";
								Info = 	id + fieldSep + sp 
										+ fieldSep + slot 
										+ fieldSep + Health_Details 
										+ fieldSep + model 
										+ fieldSep + serial_number;

								ArrayList InfoArrayList = new ArrayList();
								InfoArrayList.add(Info);

								if (Name != null
										&& Name.trim().length() > 0
										&& !Name.equalsIgnoreCase("-5")) {
									vnxeSSDDDHT.put(Name, InfoArrayList);
								}
							}

							Name = nameValue;
						}
					}
					// State
					if (tmpstring_lower_case.indexOf("health state") > -1) {
						String value = getTokens(tmpstring, "=");
						// A value of "-5" is shown as "-" in the detail string; the same swap
						// applies to each field below.
						if (value.equalsIgnoreCase("-5")) {
							value = "-";
						}

						Health_State = value;

					}

					// Accepts an optional numeric prefix, so both "id = x" and "1: ID = x"
					// (lowercased to "1: id = x") set id.
					if (tmpstring_lower_case.matches("(\\d+:\\s*)?id\\s*=.*")) {
						String value = getTokens(tmpstring, "=");
						if (value.equalsIgnoreCase("-5")) {
							value = "-";
						}

						id = value;

					}

					if (tmpstring_lower_case.startsWith("sp")) {
						String value = getTokens(tmpstring, "=");
						if (value.equalsIgnoreCase("-5")) {
							value = "-";
						}

						sp = value;

					}

					if (tmpstring_lower_case.startsWith("slot")) {
						String value = getTokens(tmpstring, "=");
						if (value.equalsIgnoreCase("-5")) {
							value = "-";
						}

						slot = value;

					}

					if (tmpstring_lower_case.startsWith("health details")) {
						String value = getTokens(tmpstring, "=");
						if (value.equalsIgnoreCase("-5")) {
							value = "-";
						}

						Health_Details = value;

					}

					if (tmpstring_lower_case.startsWith("model")) {
						String value = getTokens(tmpstring, "=");
						if (value.equalsIgnoreCase("-5")) {
							value = "-";
						}

						model = value;

					}

					if (tmpstring_lower_case
							.startsWith("serial number")) {
						String value = getTokens(tmpstring, "=");
						if (value.equalsIgnoreCase("-5")) {
							value = "-";
						}

						serial_number = value;

					}

				}

				// The last record has no following name line, so it is closed here after the loop.
				Health_State_Name = checkState(Health_State);

				ArrayList measureArrayList = new ArrayList();
				measureArrayList.add(new Double(Health_State_Name));

				if (Name != null && Name.trim().length() > 0
						&& !Name.equalsIgnoreCase("-5")) {

					rtnValues.put(Name, measureArrayList);
				}

				// If health state is not OK then collect info to
				// add in hashtable

				if (Health_State_Name > 0) {

					String Info = "";

					Info = id + fieldSep + sp + fieldSep + slot  + fieldSep
							+ Health_Details + fieldSep + model + fieldSep + serial_number;

					ArrayList InfoArrayList = new ArrayList();
					InfoArrayList.add(Info);

					if (Name != null && Name.trim().length() > 0) {
						vnxeSSDDDHT.put(Name, InfoArrayList);
					}
				}

			}

			// Measure

			printOut("VNXE SSD hashtable before adding measure "
					+ rtnValues, EgTest.debug);

			// With no named SSD, one unnamed list of VNXE_SSD_MEASURE_COUNT -5.0 values, here a
			// single value, is added so the test still reports a result.
			if (rtnValues == null || rtnValues.isEmpty()
					|| rtnValues.size() <= 0) {

				ArrayList _arrayList = new ArrayList();
				for (int i = 0; i < VNXE_SSD_MEASURE_COUNT; i++) {

					_arrayList.add(new Double(-5.0));
				}
				if (!dryRun) {
					addNewMeasure(_arrayList);
				}
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
				return;
			}

			Enumeration _enum = rtnValues.keys();

			// Add one measure per SSD

			String _key = "";

			// Each SSD name becomes its own measure row with its one-element score list; Hashtable
			// key order is unspecified, so rows come out in no fixed order.
			while (_enum != null && _enum.hasMoreElements()) {

				_key = (String) _enum.nextElement();
				ArrayList _arrayList = (ArrayList) rtnValues.get(_key);

				printOut("info " + _key + " "
						+ "measureArrayList " + _arrayList, EgTest.debug);

				if (!dryRun) {
					addNewMeasure(_key, _arrayList);
				}

			}

		} catch (Exception e) {
			// Failures anywhere above, such as a cast of a non-String line, end here after
			// logging; measures already added stay added.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}

	}

	/**
	 * Standalone entry: the base class takes its settings from args, and computeMeasures runs once
	 * with empty params, which collectMeasures does not read.
	 */
	public static void main(String args[]) {

		VNXeSSDTest VNXeSSDTestObj = new VNXeSSDTest(args);

		Hashtable params = new Hashtable();
		VNXeSSDTestObj.computeMeasures(params);
	}
}
