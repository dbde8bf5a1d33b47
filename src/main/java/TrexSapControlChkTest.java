/*
 * Sends a GetAlertTree SOAP request and prints each entry of the returned alert tree as name,
 * state, description and time, without adding any measures. The response is checked in order:
 * empty, SOAP fault, then the index from the tag check. Only an index of 1 leads to parsing and
 * printing. The DD separator is read once and shared by all instances.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

// Checks the SAP control alert tree and prints its entries.

public class TrexSapControlChkTest extends SapControlBase {

	/**
	 * Tag order fixes the token order of each parsed line read in the loop below.
	 */
	private static ArrayList elemList = new ArrayList();
	private static Hashtable requestTypes = new Hashtable();
	private static String operation = "GetAlertTree"; // NOTE : This has to be set to right method from sap control 

	Hashtable measureHash = new Hashtable();

	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	static {
		//Add fields in required order
		elemList.add("Name");
		elemList.add("ActualValue");
		elemList.add("Description");
		elemList.add("Time");
	}

	public TrexSapControlChkTest(String[] args) {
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

	public void computeMeasures(Hashtable params) {

		int index = -1;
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
				errMsg = getFaultMessage(response);
				printOut("Error " + entity + " : " + errMsg);
				return;
			} else if (index == 1) {
				// if Index is 1 then list of tags having non zero values is returned in parsedList

				parsedList = parseXML(elemList, response, delimiter);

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

					printOut(" >> " + (String) parsedList.get(i));
					// Each line must split into four tokens; a shorter line throws
					// NoSuchElementException, which is caught below, and lines printed before it
					// stay printed.
					StringTokenizer st2 = new StringTokenizer(parsedList.get(i)
							.toString(), delimiter);

					name = st2.nextToken();
					sevr = st2.nextToken();
					desc = st2.nextToken();
					time = st2.nextToken();

					printOut(" >> state = " + sevr + ",name = " + name
							+ ", desc = " + desc + ", time = " + time);

				}
				// The run ends after printing; no measures are added.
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
			// Reached only for an index other than 1, 0 or -1.
			printOut("Unknown Error occured. Please debug.");
		} catch (Exception e) {
			printOut("ERROR : " + entity
					+ " Exception in computeMeasures :: " + e);
			logToErrorFile("ERROR : ", entity,
					"Exception in computeMeasures :: " + e);
			e.printStackTrace();
		}
	}

	public void freeTest() {
		measureHash = new Hashtable();
	}

	// for testing purposes
	public static void main(String[] args) {
		TrexSapControlChkTest ca = new TrexSapControlChkTest(args);
		// Runs computeMeasures once from the command line with null params.
		ca.computeMeasures(null);
	}

}
