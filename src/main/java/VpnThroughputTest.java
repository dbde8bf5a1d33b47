import com.eg.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Traffic of the remote-access VPN sessions of a Cisco VPN 3000 concentrator over SNMP
 * (ALTIGA-SESSION-STATS-MIB alActiveSessionTable .1.3.6.1.4.1.3076.2.1.2.17.1.1, columns as guessed:
 * 2 user, 3 assigned IP, 4 protocol, 5 encryption, 6 start time, 8 octets sent, 9 octets received,
 * 10 group). Per user: Data_sent and Data_received in KB since the previous run (-5 for a new session).
 * Its DD: group, IP, protocol, encryption and start of the user's session (validIndexes ...).
 */
public class VpnThroughputTest extends EgSnmpGenericTest
{
	private static final String TABLE = ".1.3.6.1.4.1.3076.2.1.2.17.1.1.";
	public int numIds;
	public ArrayList validIndexes = new ArrayList();
	public Hashtable validUser = new Hashtable(), ipHash = new Hashtable(), protoHash = new Hashtable(),
			groupHash = new Hashtable(), encryptHash = new Hashtable(), startTimeHash = new Hashtable();
	private Hashtable lastSent = new Hashtable(), lastReceived = new Hashtable();

	public VpnThroughputTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable params)
	{
		// The user-name column decides which rows exist; indexes present only in other columns are
		// skipped.
		LinkedHashMap users = walkColumn(TABLE + "2");
		LinkedHashMap sent = walkColumn(TABLE + "8"), received = walkColumn(TABLE + "9");
		ipHash = new Hashtable(walkColumn(TABLE + "3"));
		protoHash = new Hashtable(walkColumn(TABLE + "4"));
		encryptHash = new Hashtable(walkColumn(TABLE + "5"));
		startTimeHash = new Hashtable(walkColumn(TABLE + "6"));
		groupHash = new Hashtable(walkColumn(TABLE + "10"));
		ArrayList indexes = new ArrayList();
		for (Iterator it = users.keySet().iterator(); it.hasNext();)
		{
			String index = (String) it.next();
			indexes.add(index);
			ArrayList row = new ArrayList();
			// A missing previous or current counter for this index gives -5, so a session seen for
			// the first time reports -5 for both measures.
			row.add(new Double(kilobytes((String) lastSent.get(index), (String) sent.get(index))));
			row.add(new Double(kilobytes((String) lastReceived.get(index), (String) received.get(index))));
			addNewMeasure((String) users.get(index), row);
		}
		// State is swapped only after every row is measured; replacing the last counters earlier
		// would make every delta zero. The DD class reads these fields.
		validUser = new Hashtable(users);
		validIndexes = indexes;
		numIds = indexes.size();
		lastSent = new Hashtable(sent);
		lastReceived = new Hashtable(received);
	}

	private double kilobytes(String previous, String now)
	{
		if (previous == null || now == null)
			return -5;
		// Non-numeric counter text throws NumberFormatException out of computeMeasures.
		double diff = Double.parseDouble(now) - Double.parseDouble(previous);
		// A drop in the counter counts the current value in full: previous 2048, now 1024 gives
		// 1024/1024 = 1.0 KB; previous 1024, now 6144 gives 5.0 KB.
		return getParseDoubleValue((diff < 0 ? Double.parseDouble(now) : diff) / 1024.0, 2);
	}
}
