/*
 * Runs the checkBIARfc.py script through execScript and reads its text output into three measures.
 * Two are the result types of the RFC configuration check and of the check that RfcServers and
 * threads are running. The third, from the RfcServer thread check, is either its result type or a
 * count of "/"-separated items in its Return Text. A header line arms one flag, and the following
 * "Result Type" and "Return Text" lines set that section's measure and diagnosis text. initData
 * resets all state at the start of each run.
 */
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TrexRfcTest extends TrexBase {

	String scriptStr = "checkBIARfc.py";

	/**
	 * Values reported when the script gives no output, and the starting values of each run: -5 for
	 * both status measures and 0 for the count.
	 */
	public static final ArrayList dummyMeasList = new ArrayList();
	/**
	 * Codes returned by getTypeDbl: Success 0, Warning 1, Error 2.
	 */
	public static final Double okDbl;
	public static final Double warnDbl;
	public static final Double errorDbl;
	static {
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(-5));
		dummyMeasList.add(new Double(0));

		okDbl = new Double(0);
		warnDbl = new Double(1);
		errorDbl = new Double(2);
	}

	/**
	 * Output lines in the shape the parser scans: a header containing a "check ..." phrase, then
	 * indented "Result Type", "Return Code" and "Return Text" lines.
	 */
	static ArrayList refMeasList = new ArrayList();
	static {
		refMeasList
				.add("=================> unknown TableField for serialization found!! SNC_ACTIVE");
		refMeasList
				.add("=================> unknown TableField for serialization found!! SNC_ACTIVE");
		refMeasList.add("--> Result: check multi threaded RfcServers:");
		refMeasList.add("      Result Type:  Success ");
		refMeasList.add("      Return Code:  0 ");
		refMeasList
				.add("      Return Text:  RFC Check: RFC server mode is multi threaded.");
		refMeasList.add("--> Result: check RFC configuration:");
		refMeasList.add("      Result Type:  Warning");
		refMeasList.add("      Return Code:  19");
		refMeasList
				.add("      Return Text:  RFC Check: More than one SAP System connected to TREX. This is not supported for BIA. Config Mode: automatic");
		refMeasList
				.add("--> Result: check configured RfcServers and Threads are running:");
		refMeasList.add("      Result Type:  Error");
		refMeasList.add("      Return Code:  17");
		refMeasList
				.add("      Return Text:  Inactive RfcServers: inactive1, inactive2");
		refMeasList.add("--> Result: check number of configured RfcServer threads:");
		refMeasList.add("      Result Type:  Warning");
		refMeasList.add("      Return Code:  0");
		refMeasList
				.add("\t   Return Text:  RFC Check: Number of RfcServer Threads/Processes. Data found: EGS:TREX_EGS numRfcServers=2 (numInstances=2 numTrexHosts=1 numAppServers=1) totalWPs=14 (totalDiaWPs=10 totalBgdWPs=4)");
	}

	// rfc status error dd
	String rfcErrorDD = null;
	// rfc server error dd
	String rfcServerErrorDD = null;
	// available destination error dd
	String availableDestErrorDD = null;

	/**
	 * Current measure values; a section missing from the output keeps the dummy value set by
	 * initData.
	 */
	Double rfcConfigStatDbl = null;
	Double rfcSrvrStatDbl = null;
	Double numAvailDestDbl = null;

	public TrexRfcTest(String[] args) {
		super(args);
		printOut("Script is " + scriptStr);
	}

	/**
	 * Must run before parsing so values and diagnosis texts from an earlier run do not carry into
	 * this one.
	 */
	public void initData() {

		rfcConfigStatDbl = (Double) dummyMeasList.get(0);
		rfcSrvrStatDbl = (Double) dummyMeasList.get(1);
		numAvailDestDbl = (Double) dummyMeasList.get(2);
		rfcErrorDD = null;
		rfcServerErrorDD = null;
		availableDestErrorDD = null;
	}

	public void debugComputeMeasures(Hashtable params, boolean addMeasures) {

		initData();
		int configFlag = 0;
		int rfcServerFlag = 0;
		int availableDestFlag = 0;

		// execute script
		ArrayList allist = new ArrayList();
		// The result's first element is the list of output lines; null means no output, and the
		// dummy values are sent instead.
		allist = execScript(scriptStr);
		if (allist == null) {
			printOut("No output received. Sending dummy measures");
			if (addMeasures) {
				addNewMeasure(dummyMeasList);
			}
			return;
		}

		ArrayList results = new ArrayList();
		results = (ArrayList) allist.get(0);

		// Only one flag is checked per line, in the order config, server, destinations; a new
		// header is recognised only when no flag is set.
		for (int i = 0; i < results.size(); i++) {
			String tmpS = (String) results.get(i);
			if (configFlag != 0) {
				// get config result
				int typeFlag = tmpS.indexOf("Result Type");
				if (typeFlag > -1) {
					rfcConfigStatDbl = getTypeDbl(tmpS);
					// A Success type ends the section at once, so its Return Text is not kept.
					// Warning, Error or an unknown type keep the flag set until the Return Text
					// line.
					if (rfcConfigStatDbl.doubleValue() == okDbl.doubleValue()) {
						configFlag = 0;
					}
				} else {
					int returnIndx = tmpS.indexOf("Return Text");
					if (returnIndx > -1) {
						// returnIndx + 12 skips "Return Text" (11 characters) and its colon, so "
						// Return Text:  Inactive RfcServers: a, b" yields "  Inactive RfcServers:
						// a, b", with the leading spaces kept.
						rfcErrorDD = tmpS.substring(returnIndx + 12);
						configFlag = 0;
					}
				}
			} else if (rfcServerFlag != 0) {
				// get server status
				int typeFlag = tmpS.indexOf("Result Type");
				if (typeFlag > -1) {
					rfcSrvrStatDbl = getTypeDbl(tmpS);
					if (rfcSrvrStatDbl.doubleValue() == okDbl.doubleValue()) {
						rfcServerFlag = 0;
					}
				} else {
					int returnIndx = tmpS.indexOf("Return Text");
					if (returnIndx > -1) {
						rfcServerErrorDD = tmpS.substring(returnIndx + 12);
						rfcServerFlag = 0;
					}
				}
			} else if (availableDestFlag != 0) {
				// get available destinations status
				int typeFlag = tmpS.indexOf("Result Type");
				if (typeFlag > -1) {
					// Here the type alone never ends the section; the following Return Text line
					// is always needed to clear the flag.
					numAvailDestDbl = getTypeDbl(tmpS);
				} else {
					int returnIndx = tmpS.indexOf("Return Text");
					if (returnIndx > -1) {
						int tmpInt = 0;
						// Only a Success type, or no Result Type line at all (the dummy 0 equals
						// okDbl), turns the measure into a count. Otherwise the type code stays as
						// the measure and the text is kept.
						if (numAvailDestDbl.doubleValue() != okDbl
								.doubleValue()) {
							// error was returned in Result Type
							availableDestErrorDD = tmpS
									.substring(returnIndx + 12);
						} else {
							// use this string to calculate count of dest.
							// dest separated by a "/"
							String tmpsubs = tmpS.substring(returnIndx + 12);

							StringTokenizer st = new StringTokenizer(tmpsubs,
									"/");

							// For example, "a/b/c" gives 3 tokens and a measure of 3.0, text with
							// no "/" gives 1, and empty text gives 0.
							tmpInt = st.countTokens();
							numAvailDestDbl = new Double(tmpInt);
						}
						availableDestFlag = 0;
					}
				}
			} else if (tmpS.indexOf("check RFC configuration") > -1) {
				configFlag = 1;
			} else if (tmpS.indexOf("check configured RfcServers and Threads are running") > -1) {
				rfcServerFlag = 1;
			} else if (tmpS.indexOf("check number of configured RfcServer threads") > -1) {
				availableDestFlag = 1;
			}
		}

		ArrayList tmpList = new ArrayList();
		// Same order as dummyMeasList, so the dummy and real reports line up.
		tmpList.add(rfcConfigStatDbl);
		tmpList.add(rfcSrvrStatDbl);
		tmpList.add(numAvailDestDbl);

		printOut("Adding data " + tmpList.toString());
		if (addMeasures) {
			addNewMeasure(tmpList);
		}
		printOut("RFC config error DD : " + rfcErrorDD);
		printOut("RFC server status error DD : " + rfcServerErrorDD);
		printOut("Available destinations error DD : " + availableDestErrorDD);

	}

	/**
	 * Maps the trimmed text after the first colon, so "      Result Type:  Warning" gives warnDbl
	 * (1.0). No colon or an unknown word gives NaDbl.
	 */
	public Double getTypeDbl(String resultText) {
		Double typeDbl = TrexBase.NaDbl;
		String typeStr = null;
		// the type follows the colon
		int typeIndx = resultText.indexOf(":");
		if (typeIndx > -1) {
			typeStr = resultText.substring(typeIndx + 1).trim();
			if (typeStr.equalsIgnoreCase("Success")) {
				typeDbl = okDbl;
			} else if (typeStr.equalsIgnoreCase("Warning")) {
				typeDbl = warnDbl;
			} else if (typeStr.equalsIgnoreCase("Error")) {
				typeDbl = errorDbl;
			}
		}
		printOut("getTypeDbl(" + typeStr + ") = " + typeDbl.toString());
		return typeDbl;
	}

	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, true);
	}

	public static void main(String[] args) {
		// Runs one pass with addMeasures false, so the values are printed but not reported.
		TrexRfcTest ca = new TrexRfcTest(args);
		ca.debugComputeMeasures(null, false);
	}

}
