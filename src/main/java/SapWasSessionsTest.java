import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Polls eleven session and user counters and reports, per descriptor, their change since the
 * previous poll. The first poll on an instance only records a baseline.
 */
public class SapWasSessionsTest extends SapWasGenericTest
{
	ArrayList keysList;

	private final static String FAILED_LOGON_ATTEMPTS = "\"/Services/Security/Aggregated Data/UnsuccessfulLogonAttemptsCount\"";
	private final static String TOTAL_SESSIONS = "\"/Services/Security/Aggregated Data/TotalSessionsCount\"";
	private final static String ACTIVE_SESSIONS = "\"/Services/Security/Aggregated Data/ActiveSessionsCount\"";
	private final static String INVALID_SESSIONS = "\"/Services/Security/Aggregated Data/InvalidSessionsCount\"";
	private final static String LOGGED_OFF_SESSIONS = "\"/Services/Security/Aggregated Data/LoggedOffSessionsCount\"";
	private final static String TIMED_OUT_SESSIONS = "\"/Services/Security/Aggregated Data/TimedOutSessionsCount\"";
	private final static String LOGGED_IN_USERS = "\"/Kernel/Session Manager/Logged-In Users Count\"";
	private final static String OPENED_WEB_SESSIONS = "\"/Kernel/Session Manager/Opened Web Sessions Count\"";
	private final static String ACTIVE_WEB_SESSIONS = "\"/Kernel/Session Manager/Active Web Sessions Count\"";
	private final static String SECURITY_SESSIONS = "\"/Kernel/Session Manager/Opened Security Sessions Count\"";
	private final static String EJB_SESSIONS = "\"/Kernel/Session Manager/Opened EJB Sessions Count\"";

	private Hashtable prevHash = new Hashtable ();

	private ArrayList skippedIndicesList;

	public SapWasSessionsTest (String args[])
	{
		super (args);
		// Must equal the number of keys added to keysList below (eleven).
		setMeasureCount (11);
		isDynamicInfoTest = true;

		// keysList has no initializer, so it is always null here and the list is always built. The
		// same holds for skippedIndicesList.
		if (keysList == null)
		{
			keysList = new ArrayList ();
			keysList.add (FAILED_LOGON_ATTEMPTS);
			keysList.add (TOTAL_SESSIONS);
			keysList.add (ACTIVE_SESSIONS);
			keysList.add (INVALID_SESSIONS);
			keysList.add (LOGGED_OFF_SESSIONS);
			keysList.add (TIMED_OUT_SESSIONS);

			keysList.add (LOGGED_IN_USERS);
			keysList.add (OPENED_WEB_SESSIONS);
			keysList.add (ACTIVE_WEB_SESSIONS);
			keysList.add (SECURITY_SESSIONS);
			keysList.add (EJB_SESSIONS);
		}

		if (skippedIndicesList == null)
		{
			skippedIndicesList = new ArrayList ();
			// Passed to returnDiffMeasures with each previous/current pair. Positions 6, 9 and 10
			// are the only ones of the eleven not listed.
			skippedIndicesList.add (new Integer (0));
			skippedIndicesList.add (new Integer (1));
			skippedIndicesList.add (new Integer (2));
			skippedIndicesList.add (new Integer (3));
			skippedIndicesList.add (new Integer (4));
			skippedIndicesList.add (new Integer (5));
			skippedIndicesList.add (new Integer (7));
			skippedIndicesList.add (new Integer (8));
		}	
	}

	public void computeMeasures (Hashtable params)
	{
		Hashtable currentHash = new Hashtable ();
		ArrayList diffArl = null;

		try
		{
			storeMeasures ();
			currentHash = getMeasures (keysList, 2);

			// process the measures. 
			// 1. compute diff and 
			// 2. set the indices for valid measures.
			procHash (currentHash);

			// Nothing is added on the first poll. The current values become the baseline.
			if (prevHash == null || prevHash.size () == 0)
			{
				// if it is first time, store the measures and return.
				// second time onwards, compute diff and set measures.
				prevHash = currentHash;
				printOut ("Set prevHash for first time. Returning.");
				return;
			}

			ArrayList arl = null;

			Enumeration keys = currentHash.keys ();

			while (keys.hasMoreElements ())
			{
				diffArl = new ArrayList ();				

				// get previous measure & current measure.
				// create diff and add the measure.
				// in case if previous measure is null (new descr added),
				// do not calculate diff and skip it.
				String origTIFIID = (String) keys.nextElement ();
				
				ArrayList prevArl = (ArrayList)prevHash.get (origTIFIID);
				ArrayList currArl = (ArrayList)currentHash.get (origTIFIID);

				// A descriptor missing from the previous poll adds no measure now. It enters
				// prevHash at the end of this pass and is diffed on the next poll.
				if (prevArl == null)
				{
					// do not calculate diff.
					printOut ("Got new measure for descriptor " + origTIFIID + " measures : " + currArl);
					continue;
				}

				// compute diff for whatever is valid measure.
				// skipped indices are used for skipping setting diff.
				diffArl = returnDiffMeasures (prevArl, currArl, skippedIndicesList);
				
				addNewMeasure (origTIFIID, diffArl);

				printOut ("Added new measure for descriptor " + origTIFIID + " measures : " + diffArl);
			}

			// Reached only when every descriptor was handled. After an exception prevHash keeps
			// the older values, so the next diff spans more than one poll interval.
			prevHash = currentHash;
		}
		catch (Exception e)
		{
			logToErrorFile ("ERROR", entity, "Error in computeMeasures() : " + e.toString ());
			e.printStackTrace ();
		}
	}

	/**
	 * Same diff logic as computeMeasures, but it only prints. It still replaces prevHash, so
	 * calling both on one instance moves the baseline.
	 */
	public void displayMeasures ()
	{
		Hashtable currentHash = new Hashtable ();
		ArrayList diffArl = null;

		try
		{
			storeMeasures ();
			currentHash = getMeasures (keysList, 2);

			// process the measures. 
			// 1. compute diff and 
			// 2. set the indices for valid measures.
			procHash (currentHash);

			// if it is first time, store the measures and return.
			// second time onwards, compute diff and print measures.
			if (prevHash == null || prevHash.size () == 0)
			{
				prevHash = currentHash;
				printOut ("Set prevHash for first time. Returning.");
				return;
			}

			ArrayList arl = null;

			Enumeration keys = currentHash.keys ();

			while (keys.hasMoreElements ())
			{
				diffArl = new ArrayList ();				

				// get previous measure & current measure and create diff.
				// in case if previous measure is null (new descr added),
				// do not calculate diff and skip it.
				String origTIFIID = (String) keys.nextElement ();
				
				ArrayList prevArl = (ArrayList)prevHash.get (origTIFIID);
				ArrayList currArl = (ArrayList)currentHash.get (origTIFIID);

				if (prevArl == null)
				{
					// do not calculate diff.
					printOut ("Got new measure for descriptor " + origTIFIID + " measures : " + currArl);
					continue;
				}

				// compute diff for whatever is valid measure.
				// skipped indices are used for skipping setting diff.
				diffArl = returnDiffMeasures (prevArl, currArl, skippedIndicesList);

				printOut ("Added new measure for descriptor " + origTIFIID + " measures : " + diffArl);
			}

			prevHash = currentHash;
		}
		catch (Exception e)
		{
			logToErrorFile ("ERROR", entity, "Error in computeMeasures() : " + e.toString ());
			e.printStackTrace ();
		}
	}

	public static void main (String[] args)
	{
		SapWasSessionsTest t = new SapWasSessionsTest (args);
		t.decryptPassword ();
		Hashtable params = new Hashtable ();
		int COUNTER_START_INDEX = 0;
		String debug = "false";
		
		// Boolean.valueOf is true only for "true" in any case. A missing or other value selects
		// the else branch.
		boolean bDebug = (Boolean.valueOf (t.getValueForParam ("debug"))).booleanValue ();

		t.printOut ("debug value is " + bDebug);

		// On a new instance the single computeMeasures call in the else branch only sets the
		// baseline, so nothing is added.
		if (bDebug)
		{
			// The first call only stores the measures without
			// computing diff. Later calls compute and print the diff.

			t.displayMeasures ();

			t.forceRepoll ();

			t.displayMeasures ();

			t.forceRepoll ();

			t.displayMeasures ();

			t.printOut ("Keys : " + t.keysList);
		}
		else
			t.computeMeasures (params);
	}		
}
