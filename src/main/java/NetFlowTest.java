import com.eg.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Traffic of the interfaces on which a Cisco device collects NetFlow data, over SNMP: the
 * interfaces of CISCO-NETFLOW-MIB cnfCINetflowEnable (1 ingress, 2 egress, 3 both; 0 none is
 * skipped) with their IF-MIB ifHCInOctets/ifHCOutOctets (use SNMP v2c). Per interface (ifDescr):
 * Total_Flow_Data, Data_in and Data_out in MB since the previous run (-5 on the first). Its DD
 * (htDD_NetFlowTest, by descriptor): interface, MB in, flow direction, MB out.
 */
public class NetFlowTest extends EgSnmpGenericTest
{
	private static final String[] DIRECTIONS = {"none", "ingress", "egress", "ingress and egress"};
	public Hashtable htDD_NetFlowTest = new Hashtable();
	private Hashtable lastIn = new Hashtable(), lastOut = new Hashtable();

	public NetFlowTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable params)
	{
		// The four walks are matched by interface index, so an interface is reported only when it
		// has an enable value and both octet counters.
		LinkedHashMap enabled = walkColumn(".1.3.6.1.4.1.9.9.387.1.1.1.1.1");
		LinkedHashMap descrs = walkColumn(".1.3.6.1.2.1.2.2.1.2");
		LinkedHashMap in = walkColumn(".1.3.6.1.2.1.31.1.1.1.6"), out = walkColumn(".1.3.6.1.2.1.31.1.1.1.10");
		Hashtable dd = new Hashtable(), nowIn = new Hashtable(), nowOut = new Hashtable();
		for (Iterator it = enabled.keySet().iterator(); it.hasNext();)
		{
			String index = (String) it.next();
			int direction;
			try
			{
				direction = Integer.parseInt((String) enabled.get(index));
			}
			catch (NumberFormatException e)
			{
				continue;
			}
			// Only directions 1 to 3 pass, which keeps the DIRECTIONS lookup in range. Direction
			// 0, an unparsable value or a missing counter skips the interface.
			if (direction < 1 || direction > 3 || in.get(index) == null || out.get(index) == null)
				continue;
			// Falls back to the bare index when ifDescr has no entry for it.
			String descr = descrs.containsKey(index) ? (String) descrs.get(index) : index;
			// Only interfaces reported this run keep a baseline, so one that reappears later
			// starts again at -5.
			nowIn.put(index, in.get(index));
			nowOut.put(index, out.get(index));
			double inMB = megabytes((String) lastIn.get(index), (String) in.get(index));
			double outMB = megabytes((String) lastOut.get(index), (String) out.get(index));
			ArrayList flow = new ArrayList();
			flow.add(descr);
			flow.add(String.valueOf(inMB));
			flow.add(DIRECTIONS[direction]);
			flow.add(String.valueOf(outMB));
			// Keyed by description, so two interfaces with the same ifDescr overwrite each other
			// here.
			dd.put(descr, flow);
			ArrayList row = new ArrayList();
			// Checking inMB alone covers both directions, because lastIn and lastOut are always
			// filled together.
			row.add(new Double(inMB < 0 ? -5 : getParseDoubleValue(inMB + outMB, 4)));
			row.add(new Double(inMB < 0 ? -5 : getParseDoubleValue(inMB, 4)));
			row.add(new Double(inMB < 0 ? -5 : getParseDoubleValue(outMB, 4)));
			addNewMeasure(descr, row);
		}
		// Baselines are swapped only after the loop, so every delta in this run uses the previous
		// run's readings.
		lastIn = nowIn;
		lastOut = nowOut;
		htDD_NetFlowTest = dd;
	}

	/** MB between two readings of a counter, -5 without a previous one; a reset counts from 0. */
	private static double megabytes(String previous, String now)
	{
		if (previous == null)
			return -5;
		double diff = Double.parseDouble(now) - Double.parseDouble(previous);
		// Example: 3,145,728 then 5,242,880 octets gives 2,097,152 / 1,048,576 = 2 MB. If the
		// counter fell below the previous reading, the new reading alone is counted.
		return (diff < 0 ? Double.parseDouble(now) : diff) / (1024.0 * 1024.0);
	}
}
