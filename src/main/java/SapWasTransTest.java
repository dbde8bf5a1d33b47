/*
 * Polls transaction counters for each descriptor and turns them into per-poll differences and
 * rates. On each poll it stores and fetches current values for keysList and compares them with the
 * previous poll's values held in prevHash. It then appends four rates based on procMin and adds
 * the result as a measure. The first poll only records a baseline.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasTransTest extends SapWasGenericTest {

	private static final String ACTIVE_TRANSACTIONS = "ActiveTransactionsCount";
	private static final String COMMIT_TRANSACTIONS = "\"/Services/Transaction/CommittedTransactionsCount\"";
	private static final String ROLLBACK_TRANSACTIONS = "\"/Services/Transaction/RolledBackTransactionsCount\"";
	private static final String SUSPEND_TRANSACTIONS = "\"/Services/Transaction/SuspendedTransactionsCount\"";
	private static final String TIMED_OUT_TRANSACTIONS = "\"/Services/Transaction/TimedOutTransactionsCount\"";
	private static final String SUCCESS_PCT = "\"/Services/Transaction/TransactionsSuccessRate\"";
	

	/**
	 * Previous poll's lists, keyed by descriptor. While this is empty there is no baseline, so a
	 * poll only records one.
	 */
	private Hashtable prevHash = new Hashtable();;
	int numOfProcessor;
	boolean isFirstTime = true;
	double procMin;

	
	/**
	 * Positions passed to returnDiffMeasures as skipped. In keysList order they are the active,
	 * suspended and success-rate entries.
	 */
	private static ArrayList skippedIndicesList = new ArrayList();
	static {
		
		skippedIndicesList.add(new Integer(0));		
		skippedIndicesList.add(new Integer(3));
		skippedIndicesList.add(new Integer(5));
		
	}

	private static final ArrayList keysList;
	static {
		keysList = new ArrayList();
		keysList.add(ACTIVE_TRANSACTIONS);
		keysList.add(COMMIT_TRANSACTIONS);
		keysList.add(ROLLBACK_TRANSACTIONS);
		keysList.add(SUSPEND_TRANSACTIONS);
		keysList.add(TIMED_OUT_TRANSACTIONS);	
		keysList.add(SUCCESS_PCT);
	}
	
	public SapWasTransTest(String args[]) {
		super(args);
		
		setMeasureCount(measureCount);

		isDynamicInfoTest = true;
		
		numOfProcessor = findNumProcessors(false, targetHost);

		// Processor-minutes in one measure period, used as the divisor for rates. For example, a
		// period of 300000 with 2 processors gives 300000*2/60000 = 10.
		procMin = (measurePeriod * numOfProcessor / 60000L);

		printOut("measurePeriod = " + this.measurePeriod);
		printOut("procMin = " + this.procMin);

	}

	
	/**
	 * Computes new measures
	 */
	
	public void computeMeasures(Hashtable params) {
		// Always stores measures; params is not used.
		debugComputeMeasures(true);		
		
	}

	
	/*
	 * Computes the per-descriptor differences and rates; stores them only
	 * when store is true.
	 */
	public void debugComputeMeasures(boolean addMeasures) {

		Hashtable currHash = new Hashtable();

		try {
			storeMeasures();

			currHash = (Hashtable) getMeasures(keysList, 2);

			procHash(currHash);

			// A poll with nothing to subtract sets the baseline and adds no measures.
			if ((prevHash == null) || (prevHash.size() == 0)) {
				
				prevHash = currHash;

				printOut("Set prevHash for first time. Returning.");

				return;
			}

			Hashtable diffHash = null;
			Enumeration en = currHash.keys();
			ArrayList diffList = null;
			String key;
			double val = 0.0, rate;

			int iter;

			while (en.hasMoreElements()) {
				key = (String) en.nextElement();

				ArrayList prevList = (ArrayList) prevHash.get(key);
				ArrayList currList = (ArrayList) currHash.get(key);

				// A descriptor seen for the first time gets no measure until the next poll.
				if (prevList == null) {
					printOut("Storing first measure for descriptor " + key
							+ " measures : " + currList);
				} else {

					diffList = returnDiffMeasures(prevList, currList,
							skippedIndicesList);

					printOut("measures :" + diffList);

					Double val_d;
					// Entries 1 to 4 each get a rate appended after the existing entries. A
					// difference of 50 with procMin 10 appends 5.0, while a negative difference is
					// appended unchanged.
					iter = 1;
					while (iter < 5) {
						printOut("iter :" + iter);
						val_d = (Double) diffList.get(iter);
						val = val_d.doubleValue();

						rate = val < 0 ? val : val / procMin;
						printOut("val >>> " + val + "  " + " rate  :" + rate);

						diffList.add(new Double(rate));
						iter++;
					}

					if (addMeasures)
						addNewMeasure(key, diffList);

					printOut("Added measure for descriptor " + key
							+ " measures : " + diffList);
				}

			}

			// This runs only after the loop finishes, so on an exception the old baseline is kept
			// for the next poll.
			prevHash = currHash;

			return;

		} catch (Exception e) {

			logToErrorFile("ERROR", entity,
					"Error in computeMeasures() : " + e.toString());
			printOut("Error in computeMeasures() : " + e.toString());
			e.printStackTrace();

		}

	}

	public static void main(String args[]) {
		SapWasTransTest sapWasTest = new SapWasTransTest(args);
		sapWasTest.password = EgCrypt.decrypt(sapWasTest.password);

		
		int i = 0;

		String sl = "false";
		// debug is read from the parameters and only printed.
		sl = sapWasTest.getValueForParam("debug");
		boolean debug = (new Boolean(sl)).booleanValue();
		sapWasTest.printOut("debug value is " + debug);

		// Three polls three seconds apart, with storing off; the first only sets the baseline.
		int on = 3;
		while (i < on) {
			
			sapWasTest.forceRepoll();
			sapWasTest.debugComputeMeasures(false);

			sapWasTest.printOut("Keys : " + keysList);

			i++;
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
		}



	}

}
