import com.eg.*;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the SNMP trap tests: each run counts, per condition, the traps that met it since the
 * last run (measure per descriptor = condition name) and keeps them for the DD:
 * callName[i] is the name of condition i, al_StoreOutput[i] its traps, each an ArrayList
 * [sender "ip:port", java.util.Date received, trap OID, ".oid=value, " per variable].
 * <p>
 * Parameters: -trapPort (UDP port the device sends its traps to, 162), -sourceAddress (senders
 * taken, comma separated, '*' patterns allowed; default the -host address), -oidValue (conditions
 * Name:oid=value,...: a trap meets one when its trap OID lies under oid and value is any, or when one
 * of its variables lies under oid with a value matching value, any or a '*' pattern; default that of
 * the test). Traps are received by com.eg.EgSnmpTrapReceiver from the construction of the test on.
 */
public class EgSnmpTrapTest extends GenericTest
{
	public ArrayList[] al_StoreOutput;
	public String[] callName;
	private String[] oids, values, sources;
	private int trapPort;
	private List queue;

	public EgSnmpTrapTest(String[] args, String defaultConditions)
	{
		super(args);
		// The default is port 162.
		trapPort = EgSnmpWalk.port(getValueForParam("trapPort") == null ? "162" : getValueForParam("trapPort"));
		String conditions = getValueForParam("oidValue");
		// Conditions are split on ',', so a condition's value cannot contain a comma.
		String[] list = (conditions == null || conditions.trim().length() == 0 || conditions.equalsIgnoreCase("none")
				? defaultConditions : conditions).split(",");
		callName = new String[list.length];
		oids = new String[list.length];
		values = new String[list.length];
		for (int i = 0; i < list.length; i++)
		{
			String item = list[i].trim();
			// "Down:.1.3.6=any" gives name "Down", oid "1.3.6" and value "any". Without a ':', the
			// name is "" and the whole item is the oid.
			int colon = item.indexOf(':'), equals = item.indexOf('=', colon + 1);
			callName[i] = item.substring(0, Math.max(colon, 0));
			oids[i] = oid(equals < 0 ? item.substring(colon + 1) : item.substring(colon + 1, equals));
			values[i] = equals < 0 ? "any" : item.substring(equals + 1).trim();
		}
		String senders = getValueForParam("sourceAddress");
		// Without -sourceAddress, or with "none", only the test's own host is accepted.
		sources = (senders == null || senders.equalsIgnoreCase("none") ? targetHost : senders).split(",");
		for (int i = 0; i < sources.length; i++)
		{
			sources[i] = sources[i].trim();
			try
			{
				// Plain names are resolved once, here, to compare with trap.address; '*' patterns
				// are kept as given. A name that cannot be resolved stays as typed and is logged.
				if (sources[i].indexOf('*') < 0)
					sources[i] = InetAddress.getByName(sources[i]).getHostAddress();
			}
			catch (Exception e)
			{
				logToErrorFile("Error", entity, "unknown trap source " + sources[i]);
			}
		}
		subscribe();
	}

	/**
	 * The leading '.' is dropped, so ".1.3" and "1.3" match alike.
	 */
	private static String oid(String text)
	{
		text = text.trim();
		return text.startsWith(".") ? text.substring(1) : text;
	}

	private static boolean under(String oid, String root)
	{
		// Matches a prefix only at a dot boundary: 1.3.6 is under 1.3, but 1.30 is not.
		return oid.equals(root) || oid.startsWith(root + ".");
	}

	private void subscribe()
	{
		try
		{
			queue = EgSnmpTrapReceiver.subscribe(trapPort);
		}
		catch (Exception e)
		{
			setErrorMessage("cannot receive traps on port " + trapPort + ": " + e);
		}
	}

	public void computeMeasures(Hashtable params)
	{
		// A failed subscription is retried on each run; until it succeeds, no measures are added.
		if (queue == null)
			subscribe();
		if (queue == null)
			return;
		// The queue is drained once and every trap is checked against every condition, so one trap
		// may count under several conditions.
		List traps = EgSnmpTrapReceiver.drain(queue);
		al_StoreOutput = new ArrayList[callName.length];
		for (int i = 0; i < callName.length; i++)
		{
			al_StoreOutput[i] = new ArrayList();
			for (int t = 0; t < traps.size(); t++)
				if (fromSource((EgSnmpTrapReceiver.Trap) traps.get(t)) && meets((EgSnmpTrapReceiver.Trap) traps.get(t), i))
					al_StoreOutput[i].add(record((EgSnmpTrapReceiver.Trap) traps.get(t)));
			ArrayList row = new ArrayList();
			// The count covers the traps since the last drain; 0 is still reported.
			row.add(new Double(al_StoreOutput[i].size()));
			addNewMeasure(callName[i], row);
		}
	}

	private boolean fromSource(EgSnmpTrapReceiver.Trap trap)
	{
		for (int i = 0; i < sources.length; i++)
			if (isMatch(trap.address, sources[i]))
				return true;
		return false;
	}

	private boolean meets(EgSnmpTrapReceiver.Trap trap, int i)
	{
		boolean any = values[i].equalsIgnoreCase("any");
		// With value "any", the trap's own OID is enough; otherwise only its variables are
		// compared.
		if (any && under(trap.oid, oids[i]))
			return true;
		for (int v = 0; v < trap.oids.size(); v++)
			if (under((String) trap.oids.get(v), oids[i]) && (any || isMatch((String) trap.values.get(v), values[i])))
				return true;
		return false;
	}

	private static ArrayList record(EgSnmpTrapReceiver.Trap trap)
	{
		ArrayList record = new ArrayList();
		record.add(trap.address + ":" + trap.port);
		record.add(trap.time);
		record.add("." + trap.oid);
		for (int v = 0; v < trap.oids.size(); v++)
			record.add("." + trap.oids.get(v) + "=" + trap.values.get(v) + ", ");
		return record;
	}

	public void stopTest()
	{
		// After stopTest, queue is null, so a later run subscribes again.
		if (queue != null)
			EgSnmpTrapReceiver.unsubscribe(trapPort, queue);
		queue = null;
	}
}
