import com.eg.*;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Connection delinks of a Citrix NetScaler from its audit log (the syslog file the appliance logs
 * to, -logFile), lines such as
 * <pre>... TCP CONN_DELINK 1234 0 :  Source 10.0.0.1:3011 - Vserver 10.0.0.2:80 - NatIP 10.0.0.3:5006 - Destination 10.0.0.4:80 - Delink Time 05/07/2024:10:00:00 GMT - Total_bytes_send 400 - Total_bytes_recv 1200</pre>
 * Each run reads the lines added since the previous one (the first run starts at the end of the
 * file; a shorter file starts again from its beginning) and counts the events CONN_DELINK,
 * OTHERCONN_DELINK, CONN_TERMINATE, NAT_CONN_DELINK and NAT_OTHERCONN_DELINK; its DD lists their
 * lines (the ten with most bytes).
 */
public class NSDelinkTest extends GenericTest
{
	private static final String[] EVENTS = {"CONN_DELINK", "OTHERCONN_DELINK", "CONN_TERMINATE", "NAT_CONN_DELINK", "NAT_OTHERCONN_DELINK"};
	public ArrayList dd_connDelinks = new ArrayList(), dd_otherConnDelinks = new ArrayList(), dd_connTerminate = new ArrayList(),
			dd_NATconnDelinks = new ArrayList(), dd_NATotherConnDelinks = new ArrayList();
	private String logFile;
	private long offset = -1;

	public NSDelinkTest(String[] args)
	{
		super(args);
		logFile = getValueForParam("logFile");
	}

	public void computeMeasures(Hashtable params)
	{
		ArrayList[] lists = new ArrayList[EVENTS.length];
		for (int i = 0; i < lists.length; i++)
			lists[i] = new ArrayList();
		try
		{
			RandomAccessFile in = new RandomAccessFile(logFile, "r");
			// The first run starts at the end, so old lines are not counted. A file now shorter
			// than the offset (offset 5000, length 1200) is read again from 0.
			if (offset < 0 || offset > in.length())
				offset = offset < 0 ? in.length() : 0;
			in.seek(offset);
			String line;
			while ((line = in.readLine()) != null)
			{
				int at = line.indexOf(" TCP ");
				// Exact token after " TCP ", so OTHERCONN_DELINK never counts as CONN_DELINK.
				String event = at < 0 ? "" : line.substring(at + 5).trim().split("\\s+")[0];
				int i = java.util.Arrays.asList(EVENTS).indexOf(event);
				if (i >= 0)
					lists[i].add(line);
			}
			offset = in.getFilePointer();
			in.close();
		}
		catch (Exception e)
		{
			// On failure the offset and the dd lists keep their previous values, and no row is
			// added.
			setErrorMessage("cannot read the NetScaler log " + logFile + ": " + e);
			return;
		}
		dd_connDelinks = lists[0];
		dd_otherConnDelinks = lists[1];
		dd_connTerminate = lists[2];
		dd_NATconnDelinks = lists[3];
		dd_NATotherConnDelinks = lists[4];
		ArrayList row = new ArrayList();
		// Five counts, in EVENTS order.
		for (int i = 0; i < lists.length; i++)
			row.add(new Double(lists[i].size()));
		addNewMeasure(row);
	}
}
