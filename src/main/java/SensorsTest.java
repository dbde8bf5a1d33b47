/*
 * Classifies a device's ping probes per owner over SNMP and compares each run with the previous
 * one. computeMeasures decodes each row index into owner and test name, derives a state from the
 * status, sent and response columns, marks remembered sensors no longer reported as absent, and
 * then emits one nine-value row per owner. lastStates and lastValues carry that baseline between
 * calls.
 */
import com.eg.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Response-time sensors (ping probes) that a device runs, over SNMP (DISMAN-PING-MIB
 * pingResultsTable, index owner.testName). Per owner: Total_sensor_count; sensors now normal
 * (enabled, answered), unknown (not enabled or no probe sent yet), faulty (probes sent, none
 * answered) and absent (reported by the previous run, gone now); and of each state the sensors new
 * in it since the previous run. Its DDs (by descriptor, sensor -> [max RTT, average RTT] in ms):
 * sensorDD, curr*SensorDD and new*SensorDD.
 */
public class SensorsTest extends EgSnmpGenericTest
{
	private static final String[] STATES = {"normal", "unknown", "faulty", "absent"};
	public Hashtable sensorDD, currnormalSensorDD, currunknownsensorDD, currfaultysensorDD, currabsentsensorDD,
			newnormalSensorDD, newunknownsensorDD, newfaultysensorDD, newabsentsensorDD;
	/** owner -> (sensor -> state) of the previous run, and sensor -> RTTs. */
	private Hashtable lastStates = new Hashtable(), lastValues = new Hashtable();

	public SensorsTest(String[] args)
	{
		super(args);
	}

	/** {owner, test name} of a pingResultsTable index (two length-prefixed strings). */
	private static String[] names(String index)
	{
		// Each name is a length arc followed by that many character-code arcs; the test name
		// starts where the owner ends. A short or non-numeric index throws, and the caller skips
		// that row.
		String[] arcs = index.split("\\.");
		String[] names = new String[2];
		int at = 0;
		for (int n = 0; n < 2; n++)
		{
			int length = Integer.parseInt(arcs[at++]);
			StringBuffer name = new StringBuffer();
			for (int i = 0; i < length; i++)
				name.append((char) Integer.parseInt(arcs[at++]));
			names[n] = name.toString();
		}
		return names;
	}

	public void computeMeasures(Hashtable params)
	{
		LinkedHashMap status = walkColumn(".1.3.6.1.2.1.80.1.3.1.1"), max = walkColumn(".1.3.6.1.2.1.80.1.3.1.5");
		LinkedHashMap average = walkColumn(".1.3.6.1.2.1.80.1.3.1.6"), responses = walkColumn(".1.3.6.1.2.1.80.1.3.1.7");
		LinkedHashMap sent = walkColumn(".1.3.6.1.2.1.80.1.3.1.8");
		Hashtable states = new Hashtable(), values = new Hashtable();
		for (Iterator it = status.keySet().iterator(); it.hasNext();)
		{
			String index = (String) it.next();
			String[] name;
			try
			{
				name = names(index);
			}
			catch (RuntimeException e)
			{
				continue;
			}
			if (!states.containsKey(name[0]))
				states.put(name[0], new Hashtable());
			// A status other than "1", or a sent count of "0", means unknown; otherwise zero
			// responses mean faulty. A missing sent or responses entry does not equal "0", so such
			// a row counts as normal.
			String state = !"1".equals(status.get(index)) || "0".equals(sent.get(index)) ? "unknown"
					: "0".equals(responses.get(index)) ? "faulty" : "normal";
			((Hashtable) states.get(name[0])).put(name[1], state);
			ArrayList rtt = new ArrayList();
			rtt.add(max.containsKey(index) ? max.get(index) : "-");
			rtt.add(average.containsKey(index) ? average.get(index) : "-");
			// Joining owner and sensor with a newline gives one flat key over all owners.
			values.put(name[0] + "\n" + name[1], rtt);
		}
		for (Iterator it = lastStates.keySet().iterator(); it.hasNext();)
		{
			String owner = (String) it.next();
			Hashtable before = (Hashtable) lastStates.get(owner);
			for (Iterator s = before.keySet().iterator(); s.hasNext();)
			{
				String sensor = (String) s.next();
				if (!states.containsKey(owner))
					states.put(owner, new Hashtable());
				// A sensor in the previous baseline that is not walked now becomes absent with its
				// last RTTs, and an owner that vanished entirely still gets a row.
				if (!((Hashtable) states.get(owner)).containsKey(sensor))
				{
					((Hashtable) states.get(owner)).put(sensor, "absent");
					values.put(owner + "\n" + sensor, lastValues.get(owner + "\n" + sensor));
				}
			}
		}
		Hashtable all = new Hashtable();
		Hashtable[] current = new Hashtable[4], fresh = new Hashtable[4];
		for (int i = 0; i < 4; i++)
		{
			current[i] = new Hashtable();
			fresh[i] = new Hashtable();
		}
		for (Iterator it = states.keySet().iterator(); it.hasNext();)
		{
			String owner = (String) it.next();
			Hashtable now = (Hashtable) states.get(owner), before = (Hashtable) lastStates.get(owner);
			all.put(owner, new Hashtable());
			for (int i = 0; i < 4; i++)
			{
				current[i].put(owner, new Hashtable());
				fresh[i].put(owner, new Hashtable());
			}
			for (Iterator s = now.keySet().iterator(); s.hasNext();)
			{
				String sensor = (String) s.next(), state = (String) now.get(sensor);
				Object rtt = values.get(owner + "\n" + sensor);
				int i = java.util.Arrays.asList(STATES).indexOf(state);
				// Absent (index 3) is left out of the total and of sensorDD.
				if (i < 3)
					((Hashtable) all.get(owner)).put(sensor, rtt);
				((Hashtable) current[i].get(owner)).put(sensor, rtt);
				// On the first run, or for a new owner, every sensor counts as new. An absent
				// sensor held another state in the baseline, so it always counts as new absent
				// too.
				if (before == null || !state.equals(before.get(sensor)))
					((Hashtable) fresh[i].get(owner)).put(sensor, rtt);
			}
			ArrayList row = new ArrayList();
			// The row holds the total, then the current normal, unknown, faulty and absent counts,
			// then the same four for new. For example, one normal, one faulty and one vanished
			// sensor give a total of 2 and current counts 1, 0, 1, 1.
			row.add(new Double(((Hashtable) all.get(owner)).size()));
			for (int i = 0; i < 4; i++)
				row.add(new Double(((Hashtable) current[i].get(owner)).size()));
			for (int i = 0; i < 4; i++)
				row.add(new Double(((Hashtable) fresh[i].get(owner)).size()));
			addNewMeasure(owner, row);
		}
		sensorDD = all;
		currnormalSensorDD = current[0];
		currunknownsensorDD = current[1];
		currfaultysensorDD = current[2];
		currabsentsensorDD = current[3];
		newnormalSensorDD = fresh[0];
		newunknownsensorDD = fresh[1];
		newfaultysensorDD = fresh[2];
		newabsentsensorDD = fresh[3];
		for (Iterator it = states.values().iterator(); it.hasNext();)
		{
			Hashtable now = (Hashtable) it.next();
			// Absent entries leave the next baseline, so a vanished sensor is reported absent for
			// one run only, and an owner left with no sensors is dropped.
			now.values().removeIf("absent"::equals);
			if (now.isEmpty())
				it.remove();
		}
		lastStates = states;
		lastValues = values;
	}
}
