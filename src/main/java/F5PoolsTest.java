import com.eg.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * EgTest object that gets the Pools MIB OID values and reports traffic,
 * packet and connection measures for each pool.
 */
public class F5PoolsTest extends EgSnmpGenericTest {

	/**
	 * Row suffixes from this walk are the pool keys. Every other column is looked up by the same
	 * suffix.
	 */
	private static final String poolName = ".1.3.6.1.4.1.3375.1.1.7.2.1.1";
	private static final String poolBitsin = ".1.3.6.1.4.1.3375.1.1.7.2.1.5";
	private static final String poolBitsout = ".1.3.6.1.4.1.3375.1.1.7.2.1.6";
	private static final String poolPktsin = ".1.3.6.1.4.1.3375.1.1.7.2.1.9";
	private static final String poolPktsout = ".1.3.6.1.4.1.3375.1.1.7.2.1.10";
	private static final String poolCurrentConn = ".1.3.6.1.4.1.3375.1.1.7.2.1.14";
	private static final String poolTotalConn = ".1.3.6.1.4.1.3375.1.1.7.2.1.15";

	private static final int MEASURES_COUNT = 6;
	/**
	 * 2^20. For example, 2097152 divided by this gives 2.0.
	 */
	private static final double BYTE_TO_MB = 1048576.0;

	// These will contain "long" (cumulative) values from SNMP fetched earlier,
	// and
	// will be used to get differential values for IN/OUT traffic.
	private HashMap inTraffic = new HashMap();
	private HashMap outTraffic = new HashMap();
	private HashMap inPackets = new HashMap();
	private HashMap outPackets = new HashMap();
	/**
	 * These maps hold the previous cumulative values and persist across runs. Current connections
	 * are not kept here because they are reported as read, not as a rate.
	 */
	private HashMap conns = new HashMap();

	public F5PoolsTest(String args[]) {
		super(args);
		setMeasureCount(MEASURES_COUNT);
	}

	/**
	 * Driver method for executing the test. Fetches the pool-names, and then
	 * gets values for each OID for each of the pools.
	 */
	public void computeMeasures(Hashtable params) {
		HashMap pools = new HashMap();

		// Get names of all the pools for this host
		boolean flag = runSnmpCmdForOid(poolName);

		if (!flag) {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost);
			return;
		}

		if (null == lhs)
			return;

		// Every runSnmpCmdForOid call overwrites lhs and rhs, so pool names are copied into pools
		// before the other walks run.
		for (int i = 0; i < lhs.length; ++i) {
			// parse the value of the oid
			String key = lhs[i];
			if (null == key || 0 == key.trim().length())
				continue;

			String str = rhs[i];
			if (null == str || 0 == str.trim().length())
				continue;

			pools.put(key, str);
		}

		if (0 == pools.size())
			return;

		// Fetch the different attribute values for each of the pools.

		HashMap tempInTraf = getMeasures(poolBitsin, inTraffic, true); // IN
																		// traffic
																		// (MB)
		HashMap tempOutTraf = getMeasures(poolBitsout, outTraffic, true); // OUT
																			// traffic
																			// (MB)
		HashMap tempInPack = getMeasures(poolPktsin, inPackets, false); // IN
																		// packets
		HashMap tempOutPack = getMeasures(poolPktsout, outPackets, false); // OUT
																			// packets
		HashMap tempTotConn = getMeasures(poolTotalConn, conns, false); // Tot
																		// conn

		HashMap tempCurConn = new HashMap();
		// Current connections is taken as is, with no difference from the previous run.
		flag = runSnmpCmdForOid(poolCurrentConn);
		if (flag) {
			// When this walk fails, tempCurConn stays empty and every pool reports -5 for this
			// measure.
			for (int i = 0; i < lhs.length; ++i) {
				// get the value of the pool
				double value = parseValue(i);
				tempCurConn.put(lhs[i], new Double(value));
			}
		} else {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost
					+ ", OID=" + poolCurrentConn);
		}

		Set set = pools.keySet();
		if (set == null)
			return;

		// Use the OID of the pool to fetch the values of each attribute from
		// Hashtables and enter in the pool-name vs. attribute_values vector

		Iterator iter = set.iterator();

		while (iter.hasNext()) {
			String oid = (String) iter.next();
			String name = (String) pools.get(oid);
			// Now find the values of corresponding to oid in
			// inTraffic,outTraffic,inPackets,outPackets,conn hashtables
			ArrayList valueVec = new ArrayList(MEASURES_COUNT);

			// The order of the six values must match the test's measures: in traffic, out traffic,
			// in packets, out packets, current connections, total connections. A pool missing from
			// a walk gets -5.
			Double d = getValue(tempInTraf, oid);
			valueVec.add(d);

			d = getValue(tempOutTraf, oid);
			valueVec.add(d);

			d = getValue(tempInPack, oid);
			valueVec.add(d);

			d = getValue(tempOutPack, oid);
			valueVec.add(d);

			d = getValue(tempCurConn, oid);
			valueVec.add(d);
			d = getValue(tempTotConn, oid);
			valueVec.add(d);

			addNewMeasure(name, valueVec);
		}
	}

	/**
	 * Looks up the value of given oid key in the given map, -5 if absent.
	 */
	private Double getValue(HashMap map, String oid) {

		Double d = (Double) map.get(oid);
		if (d == null)
			d = new Double(-5);
		return d;

	}

	/**
	 * Parses the value at the given line item number of the rhs table.
	 * 
	 * @param index
	 *            - Line item number of the table
	 * @return the parsed value, or -5 if it is not available
	 */
	private double parseValue(int index) {

		// Returns -5 for a non-numeric or missing value as well.
		if ((lhs == null) || (lhs.length == 0))
			return -5;

		double value = -5;
		try {
			String str = rhs[index];
			value = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return value;

	}

	/**
	 * Walks the given OID and returns the per-second rate for each entry,
	 * computed against the previous values kept in map, which is updated.
	 * 
	 * @param oid
	 * @param map
	 *            - previous cumulative values by OID
	 * @param isBits
	 *            - converts the difference to MB
	 * @return the rates by OID
	 */
	private HashMap getMeasures(String oid, HashMap map, boolean isBits) {
		HashMap result = new HashMap();
		double newValue, oldValue, diff, rate;
		boolean flag;

		flag = runSnmpCmdForOid(oid);

		if (!flag) {
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost
					+ ", OID=" + oid);
			return result;
		}

		for (int i = 0; i < lhs.length; ++i) {
			newValue = parseValue(i);

			// On the first run no previous value exists, so every rate is -5 until the next run.
			Double d = (Double) map.get(lhs[i]);
			if (d != null)
				oldValue = d.doubleValue();
			else
				oldValue = -5;

			// A -5 on either side, from a failed parse or no history, gives a -5 rate.
			if (oldValue < 0 || newValue < 0) {
				rate = -5;
			} else {
				// For example, with isBits, 2097152 more than last time over a timeSinceLastTest
				// of 60 gives 2 / 60 ≈ 0.033.
				diff = newValue - oldValue;

				// convert bytes to MB
				if (isBits)
					diff = diff / BYTE_TO_MB;

				// A counter that went down gives -5 this run. The new value is still stored, so
				// the next run computes normally.
				if (timeSinceLastTest > 0 && diff >= 0)
					rate = diff / timeSinceLastTest;
				else
					rate = -5;
			}

			// Put the rate in the hashtable for output
			Double temp = new Double(rate);
			// newValue is stored even when it is -5, and that makes the next rate -5 too.
			result.put(lhs[i], temp);

			// Also put the new value in the map for future reuse
			map.put(lhs[i], new Double(newValue));
		}

		return result;
	}
}
