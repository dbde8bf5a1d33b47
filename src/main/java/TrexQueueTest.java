import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * TREX queue server: runs the python script -queueScript (default checkQueues.py, as TrexBase),
 * whose output lines are "queue|index|status|preprocess failed|transmit failed|synch failed" (queue =
 * the TREX queue server with its R/3 system, status one of ok, suspending, suspended, invalid,
 * repairing, rollingback; document counts). Per queue: indexes suspending, suspended, invalid,
 * repairing, rolling back; documents failed in preprocessing, transmission, synchronisation.
 * measHT keeps the DD lines "index|status" or "index|documents" of each measure per queue.
 */
public class TrexQueueTest extends TrexBase
{
	/**
	 * STATUS[k] pairs with DD_KEYS[k], so the first five entries of both must stay in the same
	 * order.
	 */
	static final String[] STATUS = {"suspending", "suspended", "invalid", "repairing", "rollingback"};
	static final String[] DD_KEYS = {"DD_SUSPEND_IN_PROGRESS", "DD_SUSPENDED", "DD_INVALID", "DD_REPAIRING", "DD_ROLLINGBACK",
			"DD_PREPROCESS_FAIL", "DD_TRANSMIT_FAIL", "DD_SYNCH_FAIL"};

	public Hashtable measHT = new Hashtable();
	String script;

	public TrexQueueTest(String[] args)
	{
		super(args);
		setMeasureCount(DD_KEYS.length);
		script = getValueForParam("queueScript") == null ? "checkQueues.py" : getValueForParam("queueScript");
	}

	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(params, true);
	}

	public void debugComputeMeasures(Hashtable params, boolean addMeasures)
	{
		measHT = new Hashtable();
		ArrayList out = execScript(script);
		// If the script could not run or timed out, no measures are added.
		if (out == null)
			return;
		ArrayList lines = (ArrayList) out.get(0);
		Hashtable counts = new Hashtable();
		for (int i = 0; i < lines.size(); i++)
		{
			StringTokenizer st = new StringTokenizer((String) lines.get(i), "|");
			// Lines without exactly six fields are skipped; StringTokenizer drops empty fields, so
			// "a||b" counts as two.
			if (st.countTokens() != 6)
				continue;
			String queue = st.nextToken().trim(), index = st.nextToken().trim(), status = st.nextToken().trim();
			double[] c = (double[]) counts.get(queue);
			Hashtable dd = (Hashtable) measHT.get(queue);
			// The first line of a queue creates every DD list, so a DD lookup for a known queue
			// finds a list even if it is empty.
			if (c == null)
			{
				counts.put(queue, c = new double[DD_KEYS.length]);
				measHT.put(queue, dd = new Hashtable());
				for (int k = 0; k < DD_KEYS.length; k++)
					dd.put(DD_KEYS[k], new ArrayList());
			}
			// Statuses such as ok match nothing and add no count.
			for (int k = 0; k < STATUS.length; k++)
				if (status.equalsIgnoreCase(STATUS[k]))
				{
					c[k]++;
					((ArrayList) dd.get(DD_KEYS[k])).add(index + EgTest_DD.fieldSep + status);
				}
			// The last three fields are document counts in DD_KEYS order; non-numeric counts as 0,
			// e.g. "3" adds 3 and the line "index|3".
			for (int k = STATUS.length; k < DD_KEYS.length; k++)
			{
				String docs = st.nextToken().trim();
				double n = 0;
				try
				{
					n = Double.parseDouble(docs);
				}
				catch (NumberFormatException e)
				{
				}
				c[k] += n;
				if (n > 0)
					((ArrayList) dd.get(DD_KEYS[k])).add(index + EgTest_DD.fieldSep + docs);
			}
		}
		// Queues come in no fixed order; each queue's measures are in DD_KEYS order.
		for (java.util.Enumeration e = counts.keys(); e.hasMoreElements();)
		{
			String queue = (String) e.nextElement();
			double[] c = (double[]) counts.get(queue);
			ArrayList measures = new ArrayList();
			for (int k = 0; k < c.length; k++)
				measures.add(new Double(c[k]));
			printOut("Adding measures for " + queue + " : " + measures);
			if (addMeasures)
				addNewMeasure(queue, measures);
		}
	}

	public static void main(String[] args)
	{
		new TrexQueueTest(args).debugComputeMeasures(null, false);
	}
}
