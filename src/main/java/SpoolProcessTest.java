/*
 * Reports three spool counters for each processing group, read from data that the parent class
 * loads with setData and returns by type name. getOutput splits the "type|attribute|value" lines
 * into one attribute table per group. debugComputeMeasures then reads GroupWPs, GroupJobs and
 * GroupPages from each table as doubles and adds one named measure row per group. When no group is
 * found, it adds a single unnamed row of placeholder values instead.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * SpoolProcessTest 
 * <p/>
 * Measure[0] = GroupWPs
 * Measure[1] = GroupJobs
 * Measure[2] = GroupPages
 */

public class SpoolProcessTest extends EgSapGenericTest {

	/**
	 * Value used whenever a counter is absent or unreadable.
	 */
	final public static Double NaDbl = new Double(-5.0);
	/**
	 * Shared three-entry row of NaDbl, matching the measure count, that is added when no group
	 * data exists.
	 */
	final public static ArrayList dummyMeasList = new ArrayList();
	static {
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}
	
	/**
	 * Create a new SpoolProcessTest Object.
	 *
	 * @param args String array from command line. Format is "-flag value"
	 */
	public SpoolProcessTest(String[] args) {
		super(args);
		// measureCount is passed through unchanged from the parent class.
		setMeasureCount(measureCount);
	}

	/**
	 * Override the parent method and call the debug version with the actual parameters
	 *
	 * @param dataHT
	 */
	public void computeMeasures(Hashtable params) {
		debugComputeMeasures(params, true);
	}

	/**
	 * @param dataHT
	 * @param doadd  TRUE if the measures are to be added
	 */
	public void debugComputeMeasures(Hashtable params, boolean addMeasures) {

		ArrayList measList = new ArrayList();

		// Must run before getOutput, which reads the data loaded here through getData.
		setData();

		//Sample Output
		//ProcessingGroup|GroupName|SPDW
		//ProcessingGroup|GroupWPs|5
		//ProcessingGroup|GroupJobs|8963
		//ProcessingGroup|GroupPages|0
		//ProcessingGroup|GMSG|GMSG= 0.0
		//ProcessingGroup|TRTAV|TRTAV= 12.155
		//ProcessingGroup|TWTAV|TWTAV= 12.155
		//ProcessingGroup|Err|Err=

		Hashtable groupH = getOutput("ProcessingGroup", "Spool System");
		// With no groups at all, one unnamed placeholder row is still reported, so the test keeps
		// producing output.
		if ((groupH == null) || (groupH.size() == 0)) {
			printOut("Adding dummy measure : ");
			if (addMeasures == true) {
				addNewMeasure(dummyMeasList);
			}
			return;
		}

		Enumeration enu = groupH.keys();
		int count = 0;

		while (enu.hasMoreElements()) {
			String grpName = (String) enu.nextElement();
			Hashtable paramHT = (Hashtable) groupH.get(grpName);
			
			// A group with no attributes produces no row.
			if ((paramHT == null) || (paramHT.size() == 0)) {
				count++;
				continue;
			}

			Enumeration paramNames = paramHT.keys();
			measList = new ArrayList();

			// Each missing or non-numeric value becomes -5.0 through getFromHash; the list order
			// must match GroupWPs, GroupJobs, GroupPages.
			double gRespTime = getFromHash(paramHT, "GroupWPs");
			double gCpuTime = getFromHash(paramHT, "GroupJobs");
			double gbusyTime = getFromHash(paramHT, "GroupPages");

			measList.add(new Double(gRespTime));
			measList.add(new Double(gCpuTime));
			measList.add(new Double(gbusyTime));

			printOut("Adding measure for info " +grpName +" : " +measList);

			if (addMeasures == true) {
				// The group name is the row key; when addMeasures is false the row is only
				// printed.
				addNewMeasure(grpName, measList);
			}

			count++;
		}

	}

	/**
	 * Returns -5.0 for a null table, a missing key or text Double.parseDouble rejects; "8963"
	 * gives 8963.0.
	 */
	private double getFromHash(Hashtable theHash, String key) {
		double dbl = -5.0;

		if (theHash == null)
			return dbl;

		String data = (String) theHash.get(key);

		if (data == null)
			return dbl;

		try {
			dbl = Double.parseDouble(data);
		} catch (Exception e) {
			dbl = -5.0;
		}
		return dbl;
	}

	/**
	 * Returns null only when no data exists for dataType; otherwise a possibly empty table of
	 * group key to attribute table.
	 */
	private Hashtable getOutput(String key, String dataType) {
		ArrayList aList = (ArrayList) getData(dataType);
		Hashtable mainHT = new Hashtable();
		Hashtable retHT = null;
		String grpName = null;

		if (aList == null) {
			printOut("ArrayList is null");
			return null;
		}

		for (int i = 0; i < aList.size(); i++) {
			String line = (String) aList.get(i);
			if (line == null) {
				continue;
			}

			StringTokenizer st = new StringTokenizer(line, "|");
			// StringTokenizer drops empty tokens, so a line with an empty value such as "X|Err|"
			// has two tokens and is skipped.
			if (st.countTokens() != 3) {
				continue;
			}

			String type = st.nextToken();
			// Matches any type containing key, not only an exact match.
			if ((type == null) || (type.indexOf(key) < 0)) {
				continue;
			}

			String attr = st.nextToken();
			String val = st.nextToken();
			if (attr == null)
				continue;
			if (val == null)
				val = "-5";
			
			// Once a GroupName line is seen, later lines with exactly this type go into that
			// group's table. For the sample above, every line ends up under "SPDW", with GroupWPs
			// "5", GroupJobs "8963" and so on. Lines before any GroupName, or whose type only
			// contains key, are keyed by their type text.
			if (attr.equals("GroupName"))
				grpName = val;
			String grpKey = (grpName == null || !type.equals(key)) ? type : grpName;
			retHT = (Hashtable) mainHT.get(grpKey);
			if (retHT == null) {
				retHT = new Hashtable();
			}
			retHT.put(attr, val);
			
			mainHT.put(grpKey, retHT);
		}

		return mainHT;
	}


	/**
	 * For testing
	 */
	public static void main(String[] argv) {
		
		for(int i = 0; i < argv.length; i++) {
			// The argument after "-password" is replaced by its decrypted form before the test
			// reads the arguments. "-password" as the last argument makes argv[i+1] throw.
			if(argv[i].equalsIgnoreCase("-password")) {
				String password = argv[i+1];
				password = EgCrypt.decrypt(password);
				argv[i+1] = password;
				break;	
			}
		}
		
		SpoolProcessTest vc = new SpoolProcessTest(argv);
		Hashtable dataHT = new Hashtable();
		// Runs with addMeasures false, so rows are only printed.
		vc.debugComputeMeasures(dataHT, false);

	}

}
