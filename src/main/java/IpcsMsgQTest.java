import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The IPC message queues of an AIX host, from `ipcs -qa`: per queue owner and in Total, Data_in_msg_queue
 * (% of the fullest queue's capacity QBYTES its CBYTES take), No_of_nonzero (queues holding messages) and
 * Total_no_bytes (CBYTES of all queues). The DD (IpcsMsgQTest_DD) lists the queues holding data (dataMsgQHash),
 * holding messages (nonZeroHash, per owner, shown for Total) and the bytes of each (totDataMsqQHash). A row is
 * [owner, messages, % used, qid, qbytes, cbytes, last send pid, last receive pid, mutex, delay, sleep time,
 * total time]; ipcs has no mutex or times: "-".
 */
public class IpcsMsgQTest extends GenericTest
{
	public Hashtable dataMsgQHash = new Hashtable();
	public Hashtable nonZeroHash = new Hashtable();
	public Hashtable totDataMsqQHash = new Hashtable();

	public IpcsMsgQTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable params)
	{
		// Cleared so the DD handlers never see queues from an earlier run.
		dataMsgQHash.clear();
		nonZeroHash.clear();
		totDataMsqQHash.clear();
		ArrayList output = EgUtilities.createInstance().getExecOutputLines("ipcs -qa");
		if (output == null || output.size() == 0 || ((ArrayList) output.get(0)).size() == 0)
		{
			setErrorMessage("ipcs -qa gave no output");
			return;
		}
		List header = null;
		Hashtable percent = new Hashtable(), nonZero = new Hashtable(), bytes = new Hashtable();
		for (Object o : (ArrayList) output.get(0))
		{
			String[] f = ((String) o).trim().split("\\s+");
			// The first line whose first field is "T" is the header. Columns are then found by
			// name, not by position.
			if (f[0].equals("T") && header == null)
				header = Arrays.asList(f);
			// Queue lines start with "q". Lines before the header, and lines too short to reach
			// LRPID, are skipped.
			if (!f[0].equals("q") || header == null || f.length < header.indexOf("LRPID") + 1)
				continue;
			String owner = f[header.indexOf("OWNER")], qid = f[header.indexOf("ID")], cbytes = f[header.indexOf("CBYTES")],
					qnum = f[header.indexOf("QNUM")], qbytes = f[header.indexOf("QBYTES")];
			// A non-numeric CBYTES or QBYTES throws out of computeMeasures.
			long used = Long.parseLong(cbytes), size = Long.parseLong(qbytes);
			// A QBYTES of 0 gives 0% instead of a division by zero. Example: 2048 of 4096 gives
			// 50.0.
			double pct = size > 0 ? used * 100.0 / size : 0;
			ArrayList row = new ArrayList(Arrays.asList(owner, qnum, round(pct, 2), qid, qbytes, cbytes, f[header.indexOf("LSPID")],
					f[header.indexOf("LRPID")], "-", "-", "-", "-"));
			// Every queue counts under its owner and again under "Total".
			for (String key : new String[] {owner, "Total"})
			{
				// The percentage is the maximum over the key's queues, not a sum.
				percent.put(key, Math.max(pct, percent.containsKey(key) ? (Double) percent.get(key) : 0));
				nonZero.put(key, (nonZero.containsKey(key) ? (Integer) nonZero.get(key) : 0) + (Long.parseLong(qnum) > 0 ? 1 : 0));
				bytes.put(key, (bytes.containsKey(key) ? (Long) bytes.get(key) : 0) + used);
				if (used > 0)
					list(dataMsgQHash, key).add(row);
				list(totDataMsqQHash, key).add(qid + EgTest_DD.fieldSep + owner + EgTest_DD.fieldSep + cbytes + EgTest_DD.fieldSep + qnum);
			}
			// Kept per owner only. No_of_nonzero_dd gathers all owners for Total.
			if (Long.parseLong(qnum) > 0)
				list(nonZeroHash, owner).add(row);
		}
		for (Enumeration e = percent.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			addNewMeasure(key, Arrays.asList(round((Double) percent.get(key), 2), nonZero.get(key).toString(), bytes.get(key).toString()));
		}
	}

	/**
	 * Returns the key's list, creating and storing an empty one first if needed.
	 */
	private static ArrayList list(Hashtable table, String key)
	{
		if (!table.containsKey(key))
			table.put(key, new ArrayList());
		return (ArrayList) table.get(key);
	}
}
