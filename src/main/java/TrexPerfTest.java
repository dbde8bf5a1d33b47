/*
 * Fetches the SAP control alert tree over SOAP with the GetAlertTree operation and turns the
 * entries between a line starting with "Performance" and the next line starting with "Alerts" into
 * numeric measures. debugComputeMeasures drives each run. It seeds a table with NaDbl for every
 * known measure, overwrites the ones found in the tree, and scales the memory and disk values from
 * MB to GB. It then hands the values to addNewMeasure in the fixed order of measNamesList. The DD
 * separator is read once and shared by all instances.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TrexPerfTest extends SapControlBase {

	/**
	 * Tags passed to the response check and the XML parser; their order sets the token order of
	 * each parsed line, which the loop reads as name, severity, description and time.
	 */
	private static final ArrayList elemList = new ArrayList();
	private static Hashtable requestTypes = new Hashtable();
	private static String operation = "GetAlertTree";

	Hashtable measureHash = new Hashtable();

	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * Set while scanning once the "Performance" entry is passed; reset at the start of each run so
	 * a previous run's state cannot skip the header.
	 */
	boolean isPerfSection = false;

	/**
	 * Fixed order of the 16 values passed to addNewMeasure; a name read from the tree that is not
	 * listed here is kept in measTbl but never reported.
	 */
	private static final ArrayList measNamesList = new ArrayList();

	static {
		// initialize element and measure name lists
		elemList.add("Name");
		elemList.add("ActualValue");
		elemList.add("Description");
		elemList.add("Time");

		measNamesList.add("SEARCH COUNT");
		measNamesList.add("INDEXING COUNT");
		measNamesList.add("MERGE COUNT");
		measNamesList.add("UNLOAD COUNT");
		measNamesList.add("SEARCH TIME");
		measNamesList.add("INDEXING TIME");
		measNamesList.add("MERGE TIME");
		measNamesList.add("INDEXSERVER PINGTIME");
		measNamesList.add("INDEXSERVER THREADS");
		measNamesList.add("INDEXSERVER HANDLES");
		measNamesList.add("INDEXSERVER MEMORY");
		measNamesList.add("QUEUESERVER MEMORY");
		measNamesList.add("RFCSERVER MEMORY");
		measNamesList.add("MEMORY USED");
		measNamesList.add("DISK USED");
		measNamesList.add("CPU");

	}

	public TrexPerfTest(String[] args) {
		super(args);
		// set the shared DD separator once
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo eti = new EgTesterInfo("agent");
					fieldSep = eti.getDDSeparator1();
				}
			}
		}
	}

	/**
	 * Every measure starts at NaDbl, so a measure absent from the alert tree is still reported, as
	 * not available; the 16 keys are the same names as measNamesList.
	 */
	private Hashtable getInitMeas() {
		Hashtable meas1Tbl = new Hashtable();
		meas1Tbl.put("CPU", SapControlBase.NaDbl);
		meas1Tbl.put("MEMORY USED", SapControlBase.NaDbl);
		meas1Tbl.put("INDEXSERVER MEMORY", SapControlBase.NaDbl);
		meas1Tbl.put("QUEUESERVER MEMORY", SapControlBase.NaDbl);
		meas1Tbl.put("RFCSERVER MEMORY", SapControlBase.NaDbl);
		meas1Tbl.put("DISK USED", SapControlBase.NaDbl);
		meas1Tbl.put("SEARCH COUNT", SapControlBase.NaDbl);
		meas1Tbl.put("INDEXING COUNT", SapControlBase.NaDbl);
		meas1Tbl.put("MERGE COUNT", SapControlBase.NaDbl);

		meas1Tbl.put("UNLOAD COUNT", SapControlBase.NaDbl);
		meas1Tbl.put("SEARCH TIME", SapControlBase.NaDbl);
		meas1Tbl.put("INDEXING TIME", SapControlBase.NaDbl);
		meas1Tbl.put("MERGE TIME", SapControlBase.NaDbl);
		meas1Tbl.put("INDEXSERVER PINGTIME", SapControlBase.NaDbl);
		meas1Tbl.put("INDEXSERVER THREADS", SapControlBase.NaDbl);
		meas1Tbl.put("INDEXSERVER HANDLES", SapControlBase.NaDbl);

		return meas1Tbl;
	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, true);
	}

	/**
	 * With addMeasures false the tree is parsed and printed but addNewMeasure is not called.
	 */
	public void debugComputeMeasures(Hashtable params, boolean addMeasures) {
		Hashtable measTbl = getInitMeas();
		Double doubleVal;
		String valStr = null;
		int index = -1;
		isPerfSection = false;

		ArrayList parsedList = new ArrayList();

		measureHash = new Hashtable();

		try {
			String soapRequest = getSoapRequest(operation);
			String response = invokeOperation(soapRequest, operation, wsdlUrl,
					null, null);

			// Check if valid response was returned.
			index = checkForExactSoapResponse(elemList, response, "<tree/>");
			if ((response == null) || (response.trim().length() == 0)) {
				printOut("Error " + entity
						+ " : cannot get soap response from invokeOperation()");
				return;
			} else if (response.indexOf("faultcode") >= 0 || response.indexOf("faultstring") >= 0) {
				// A SOAP fault is printed with its extracted message and ends the run without
				// adding measures.
				errMsg = getFaultMessage(response);
				printOut("Error " + entity + " : " + errMsg);
				return;
			} else if (index == 1) {

				// Iterate over list of field names to get the field values
				parsedList = parseXML(elemList, response, delimiter);

				// An empty parse ends the run with no measures, unlike a tree without a
				// performance section, which still reports all 16 values as NaDbl.
				if (parsedList.size() == 0) {
					printOut("Error " + entity + " : in parsedList "
							+ parsedList);
					return;
				}

				String name = null;
				String desc = null;
				String sevr = null;
				String time = null;
				for (int i = 0; i < parsedList.size(); i++) {

					String tmpStr = (String) parsedList.get(i);
					// Lines before the "Performance" entry are skipped, and so is the header line
					// itself, because of the continue.
					if (!isPerfSection) {
						if (tmpStr.startsWith("Performance")) {
							isPerfSection = true;
						}
						continue;
					}
					// Entries after "Alerts" never overwrite performance values.
					if (tmpStr.startsWith("Alerts")) {
						//done with performance section
						break;
					}

					// A line with fewer than four tokens throws NoSuchElementException, which the
					// outer catch logs, and no measures are added for this run.
					StringTokenizer st2 = new StringTokenizer(parsedList.get(i)
							.toString(), delimiter);

					// Upper-casing makes the name match the seeded keys, so "Cpu" becomes "CPU".
					name = st2.nextToken().toUpperCase();
					sevr = st2.nextToken();
					desc = st2.nextToken();
					time = st2.nextToken();
					// Only the first space-separated word of the description is parsed: "512 MB"
					// gives "512", which becomes 512.0.
					StringTokenizer st3 = new StringTokenizer(desc, " ");
					valStr = st3.nextToken();
					doubleVal = getDblVal(valStr, name);

					printOut(" >> PERF MEASURES : state = " + sevr + ",name = "
							+ name + ", desc = " + desc + ", time = " + time
							+ ", double value = " + doubleVal.toString());

					// put in measure table
					measTbl.put(name, doubleVal);

				}

				// convert MB measures to GB
				convMBtoGB(measTbl, "MEMORY USED");
				convMBtoGB(measTbl, "INDEXSERVER MEMORY");
				convMBtoGB(measTbl, "QUEUESERVER MEMORY");
				convMBtoGB(measTbl, "RFCSERVER MEMORY");
				convMBtoGB(measTbl, "DISK USED");

				ArrayList tmpList = new ArrayList();
				// Values are gathered in measNamesList order, which is the order addNewMeasure
				// receives.
				for (int mi = 0; mi < measNamesList.size(); mi++) {
					tmpList.add((Double) measTbl.get((String) measNamesList
							.get(mi)));
				}
				if (addMeasures) {
					addNewMeasure(tmpList);
				}

				printOut("meas Tbl is ");
				printOut(measTbl.toString());
				return;

			} else if (index == 0) {
				printOut("No output for: " + entity);
				return;
			} else if (index == -1) {
				printOut("Error : Specified tags are not available in SoapResponse : "
						+ entity
						+ " : "
						+ "Elements List = "
						+ elemList
						+ "and SoapResponse = " + response);
				return;
			}
			// Reached only for an index other than 1, 0 or -1, since every other branch returns.
			printOut("Unknown Error occured. Please debug.");
		} catch (Exception e) {
			// Any exception, including tokenizer or cast failures, ends the run with no measures
			// added.
			printOut("ERROR : " + entity
					+ " Exception in computeMeasures :: " + e);
			logToErrorFile("ERROR : ", entity,
					"Exception in computeMeasures :: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Divides the value by 1024 in place. A missing key is set to NaDbl, and an existing NaDbl is
	 * returned unscaled so the marker value survives.
	 */
	public void convMBtoGB(Hashtable meas1Tbl, String measName) {
		// convert MB measures to GB
		Double tmpD = (Double) meas1Tbl.get(measName);
		if (tmpD == null) {
			meas1Tbl.put(measName, SapControlBase.NaDbl);
			return;
		}
		if (tmpD.doubleValue() == SapControlBase.NaDbl.doubleValue()) {
			return;
		}
		double val = tmpD / 1024.0;
		meas1Tbl.put(measName, new Double(val));
	}

	/**
	 * Negative numbers and unparseable strings both become NaDbl, and only the parse failure is
	 * logged. For example, "3.5" gives 3.5, "-1" gives NaDbl, and "abc" gives NaDbl plus a log
	 * entry.
	 */
	public Double getDblVal(String numStr, String measStr) {
		Double tmpD = null;
		try {
			tmpD = new Double(numStr);
			if (tmpD < 0) {
				tmpD = SapControlBase.NaDbl;
			}
		} catch (Exception e) {
			printOut("Exception parsing value for " + measStr + " " + numStr
					+ " : " + e.toString());
			logToErrorFile("ERROR", entity + " : " + reportingName,
					"Exception parsing value for " + measStr + " " + numStr
							+ " : " + e.toString());
			tmpD = SapControlBase.NaDbl;
		}
		return tmpD;
	}

	public void freeTest() {
		measureHash = new Hashtable();
	}

	// Testing purposes
	public static void main(String[] args) {
		// Runs one pass with addMeasures false, so results are printed but not reported.
		TrexPerfTest ca = new TrexPerfTest(args);
		ca.debugComputeMeasures(null, false);
	}
}
