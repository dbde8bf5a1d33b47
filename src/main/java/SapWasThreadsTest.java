/*
 * Reads seven thread-pool metrics for each of two pools, the STP and ATP key groups, and records
 * each descriptor's values as they are, with no previous-value state. storeMeasures runs first,
 * then getMeasures and procHash, once for each group. STP descriptors are added with a "\System"
 * suffix and ATP descriptors with "\Application". This keeps a descriptor reported by both pools
 * as two distinct measures.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SapWasThreadsTest extends SapWasGenericTest
{
	double defValue = -5;

	private final static String STP_ACTIVE_THREADS = "STP/ActiveThreadsCount";
	private final static String STP_CURRENT_THREAD_POOL_SIZE = "STP/CurrentThreadPoolSize";
	private final static String STP_THREAD_POOL_USAGE = "STP/ThreadPoolPercentageUsage";
	private final static String STP_WAITING_TASKS = "STP/WaitingTasksCount";
	private final static String STP_WAITING_TASKS_QUEUE_SIZE = "STP/WaitingTasksQueueSize";
	private final static String STP_WAITING_TASKS_QUEUE_OVERFLOW = "STP/WaitingTasksQueueOverflow";
	private final static String STP_MAX_THREAD_POOL_SIZE = "STP/MaxThreadPoolSize";

	private final static String ATP_ACTIVE_THREADS = "ATP/ActiveThreadsCount";
	private final static String ATP_CURRENT_THREAD_POOL_SIZE = "ATP/CurrentThreadPoolSize";
	private final static String ATP_THREAD_POOL_USAGE = "ATP/ThreadPoolPercentageUsage";
	private final static String ATP_WAITING_TASKS = "ATP/WaitingTasksCount";
	private final static String ATP_WAITING_TASKS_QUEUE_SIZE = "ATP/WaitingTasksQueueSize";
	private final static String ATP_WAITING_TASKS_QUEUE_OVERFLOW = "ATP/WaitingTasksQueueOverflow";
	private final static String ATP_MAX_THREAD_POOL_SIZE = "ATP/MaxThreadPoolSize";

	/**
	 * The STP list is created here and the ATP list in the constructor; both are filled in the
	 * same metric order.
	 */
	ArrayList STPKeysList = new ArrayList ();
	ArrayList ATPKeysList;

	public SapWasThreadsTest (String args[])
	{
		super (args);

		STPKeysList.add (STP_ACTIVE_THREADS);
		STPKeysList.add (STP_CURRENT_THREAD_POOL_SIZE);
		STPKeysList.add (STP_THREAD_POOL_USAGE);
		STPKeysList.add (STP_WAITING_TASKS);
		STPKeysList.add (STP_WAITING_TASKS_QUEUE_SIZE);
		STPKeysList.add (STP_WAITING_TASKS_QUEUE_OVERFLOW);
		STPKeysList.add (STP_MAX_THREAD_POOL_SIZE);

		ATPKeysList = new ArrayList ();
		ATPKeysList.add (ATP_ACTIVE_THREADS);
		ATPKeysList.add (ATP_CURRENT_THREAD_POOL_SIZE);
		ATPKeysList.add (ATP_THREAD_POOL_USAGE);
		ATPKeysList.add (ATP_WAITING_TASKS);
		ATPKeysList.add (ATP_WAITING_TASKS_QUEUE_SIZE);
		ATPKeysList.add (ATP_WAITING_TASKS_QUEUE_OVERFLOW);
		ATPKeysList.add (ATP_MAX_THREAD_POOL_SIZE);

		// Seven matches the number of keys in each pool list, one value per key.
		setMeasureCount (7);

		isDynamicInfoTest = true;
	}

	public void computeMeasures (Hashtable params)
	{
		debugComputeMeasures (params, true);
	}

	public void debugComputeMeasures (Hashtable params, boolean addMeasures)
	{
		String origTIFIID = null;
		ArrayList arl = null;

		try
		{
			// storeMeasures must run before getMeasures, since both groups are read afterwards in
			// the same call.
			storeMeasures ();
			// process STP measures
			Hashtable currentHash = getMeasures (STPKeysList, 0);

			// process the measures. 
			// 1. compute diff and 
			// 2. set the indices for valid measures.
			procHash (currentHash);

			// Hashtable enumeration order is not defined, so descriptors are added in no fixed
			// order.
			Enumeration keys = currentHash.keys ();

			String tpdescr = "";
			double installedThreads = 0;

			while (keys.hasMoreElements ())
			{
				arl = new ArrayList ();				

				origTIFIID = (String) keys.nextElement ();
				arl = (ArrayList)currentHash.get (origTIFIID);
				
				// Printing happens whether or not the measure is added, so a dry run shows the
				// same output.
				if (addMeasures)
					addNewMeasure (origTIFIID+"\\System", arl);
				printOut ("Added new measure for descriptor " + origTIFIID + "\\System " + " measures : " + arl);
			}

			// process ATP measures
			currentHash = getMeasures (ATPKeysList, 0);

			// process the measures. 
			// 1. compute diff and 
			// 2. set the indices for valid measures.
			procHash (currentHash);

			keys = currentHash.keys ();

			tpdescr = "";
			installedThreads = 0;

			while (keys.hasMoreElements ())
			{
				arl = new ArrayList ();				

				origTIFIID = (String) keys.nextElement ();
				arl = (ArrayList)currentHash.get (origTIFIID);
				
				if (addMeasures)
					addNewMeasure (origTIFIID+"\\Application", arl);
				printOut ("Added new measure for descriptor " + origTIFIID + "\\Application " + " measures : " + arl);
			}

		}
		catch (Exception e)
		{
			logToErrorFile ("ERROR", entity, "Error in computeMeasures() : " + e.toString ());
			e.printStackTrace ();
		}
	}

	public static void main (String[] args)
	{
		SapWasThreadsTest t = new SapWasThreadsTest (args);
		t.decryptPassword ();
		Hashtable ENTITY = new Hashtable ();

		// Passing false runs one full poll for both pools but only prints the values.
		t.debugComputeMeasures (ENTITY, false);
	}		
}
