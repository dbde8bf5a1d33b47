/*
 * Counts a device's hardware sensors by kind over SNMP and keeps a detail list per kind.
 * computeMeasures walks five columns keyed by the same row index, files each sensor as a name,
 * unit, value triple under its kind, then emits one count row per kind and publishes the lists as
 * sensorDD.
 */
import com.eg.*;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Hardware sensors of a device by kind, over SNMP (ENTITY-SENSOR-MIB entPhySensorTable, names
 * from ENTITY-MIB entPhysicalName): per kind (celsius, voltsDC, rpm ...) Sensor_count, the number of
 * sensors. Its DD (sensorDD, by descriptor): each sensor's name, unit (entPhySensorUnitsDisplay) and
 * value (entPhySensorValue with entPhySensorPrecision decimals).
 */
public class SensorTest extends EgSnmpGenericTest
{
	private static final String[] TYPES = {"", "other", "unknown", "voltsAC", "voltsDC", "amperes", "watts", "hertz",
			"celsius", "percentRH", "rpm", "cmm", "truthvalue"};
	public Hashtable sensorDD = new Hashtable();

	public SensorTest(String[] args)
	{
		super(args);
	}

	public void computeMeasures(Hashtable params)
	{
		LinkedHashMap types = walkColumn(".1.3.6.1.2.1.99.1.1.1.1"), precisions = walkColumn(".1.3.6.1.2.1.99.1.1.1.3");
		LinkedHashMap values = walkColumn(".1.3.6.1.2.1.99.1.1.1.4"), units = walkColumn(".1.3.6.1.2.1.99.1.1.1.6");
		LinkedHashMap names = walkColumn(".1.3.6.1.2.1.47.1.1.1.1.7");
		LinkedHashMap groups = new LinkedHashMap();
		for (Iterator it = types.keySet().iterator(); it.hasNext();)
		{
			String index = (String) it.next();
			int type = Integer.parseInt((String) types.get(index));
			// Type codes 1 to 12 map through TYPES (8 gives "celsius"); a code of 0, a negative
			// code or one past the table becomes its own text, such as "13".
			String group = type > 0 && type < TYPES.length ? TYPES[type] : String.valueOf(type);
			if (!groups.containsKey(group))
				groups.put(group, new ArrayList());
			ArrayList list = (ArrayList) groups.get(group);
			// When a column has no entry for this index, the name falls back to the row index and
			// the unit falls back to the kind name.
			list.add(names.containsKey(index) ? names.get(index) : index);
			list.add(units.containsKey(index) ? units.get(index) : group);
			String value = (String) values.get(index);
			int precision = precisions.containsKey(index) ? Integer.parseInt((String) precisions.get(index)) : 0;
			// The raw integer is shifted by the precision, so 2345 with precision 2 gives "23.45";
			// a missing value is shown as "-".
			list.add(value == null ? "-" : new java.math.BigDecimal(value).movePointLeft(precision).toPlainString());
		}
		Hashtable dd = new Hashtable();
		for (Iterator it = groups.keySet().iterator(); it.hasNext();)
		{
			String group = (String) it.next();
			dd.put(group, groups.get(group));
			ArrayList row = new ArrayList();
			// Each sensor adds three entries, so size / 3 is the sensor count: two celsius sensors
			// make a list of six and give 2.0.
			row.add(new Double(((ArrayList) groups.get(group)).size() / 3));
			addNewMeasure(group, row);
		}
		sensorDD = dd;
	}
}
