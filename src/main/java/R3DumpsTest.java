/*
 * Counts each run the Short dump messages in the Entire System status, and how many were absent
 * from the previous run's list, as two measures. prevDumps carries the list between runs, so on
 * the first run every dump is new; al_dumps keeps the new ones for the DD.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * ABAP short dumps in the CCMS status monitor ("Short dump" messages of "Entire System"):
 * Total_dumps, New_dumps (not seen in the previous run); R3DumpsTest_DD lists them.
 */
public class R3DumpsTest extends EgSapGenericTest
{
	public Hashtable ht_StatusValues = null;
	public ArrayList al_dumps = new ArrayList();
	ArrayList prevDumps = new ArrayList();

	public R3DumpsTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable params)
	{
		setData();
		al_dumps = new ArrayList();
		ht_StatusValues = getStatus();
		ArrayList measures = new ArrayList();
		if (ht_StatusValues == null)
		{
			// Without status both measures are NaDbl and prevDumps is kept, so the next run
			// compares with the last list read.
			measures.add(NaDbl);
			measures.add(NaDbl);
			addNewMeasure(measures);
			return;
		}
		ArrayList all = (ArrayList) ht_StatusValues.get("Entire System"), dumps = new ArrayList();
		for (int i = 0; all != null && i < all.size(); i++)
		{
			String msg = (String) all.get(i);
			// Repeated messages count once.
			if (msg.indexOf("Short dump") >= 0 && !dumps.contains(msg))
			{
				dumps.add(msg);
				if (!prevDumps.contains(msg))
					al_dumps.add(msg);
			}
		}
		prevDumps = dumps;
		measures.add(new Double(dumps.size()));
		measures.add(new Double(al_dumps.size()));
		printOut("Adding measures " + measures);
		addNewMeasure(measures);
	}

	public static void main(String[] args)
	{
		for (int i = 0; i < args.length; i++)
			if (args[i].equalsIgnoreCase("-password"))
			{
				// Decrypts the value after -password before the constructor reads the parameters.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		new R3DumpsTest(args).computeMeasures(new Hashtable());
	}
}
