/*
 * Polls a device over SNMP for eight per-instance measures and reports them through addNewMeasure.
 * computeMeasures runs one SNMP query per OID, and getValues turns each reply into a table keyed
 * by instance. The packet and byte counters are turned into rates against the previous run's
 * tables, which are kept in prevPkts and prevBytes across calls. Any value that is missing or
 * can't be parsed is reported as -5.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

// This class is responsible for returning the 
// following Measures.
// - CPU load of the firewall
// - Memory load of the firewall.
// - Network interface activity of the firewall
// - Packets/Sec for the firewall
// - Kbytes per second
// - sessions
// - Detected Attacks
// - Detected Viruses

public class FnHaStatusTest extends EgSnmpGenericTest {
	// OIDs queried for each measure.
	private static String cpuoid 		= ".1.3.6.1.4.1.12356.1.100.6.3";
	private static String memoid 		= ".1.3.6.1.4.1.12356.1.100.6.4";
	private static String netoid 		= ".1.3.6.1.4.1.12356.1.100.6.5";
	private static String sesoid 		= ".1.3.6.1.4.1.12356.1.100.6.6";
	private static String attackoid 	= ".1.3.6.1.4.1.12356.1.100.6.9";
	private static String virusoid 		= ".1.3.6.1.4.1.12356.1.100.6.10";
	private static String pktsoid 		= ".1.3.6.1.4.1.12356.1.100.6.7";
	private static String bytesoid 		= ".1.3.6.1.4.1.12356.1.100.6.8";

	/**
	 * Eight values, matching the eight entries computeMeasures adds for each instance; passed to
	 * setMeasureCount.
	 */
	private static int numMeasures 		= 8;

	// Stores previous data for getting rates
	private Hashtable prevBytes 		= new Hashtable();
	/**
	 * Both tables hold the raw counters from the previous run, keyed by instance, and are replaced
	 * by the latest tables at the end of each computeMeasures; a rate needs a prior entry for the
	 * same instance.
	 */
	private Hashtable prevPkts 			= new Hashtable();
	
	public FnHaStatusTest(String [] args) {
		super(args);
		setMeasureCount(numMeasures);
		isDynamicInfoTest = true;
	}

	// Stores data for a particular oid
	private Hashtable getValues () {
		// Pairs each lhs[i] with rhs[i] parsed as a double; a value that doesn't parse is stored
		// as -5, the marker used throughout for unavailable. Returns null when either array is
		// null.
		if (lhs != null && rhs != null) {
			Hashtable h = new Hashtable();
			double val;
			for (int i=0; i<lhs.length; i++) {
				val = -5;
				try {
					val = Double.parseDouble(rhs[i]);
				} catch(Exception e) {
				}
				h.put(lhs[i], new Double(val));
			}
			return h;
		} else {
			return null;
		}
	}

	public void computeMeasures(Hashtable params) {
		Hashtable h1 = null, h2 = null, h3 = null, 
					h4 = null, h5 = null, h6 = null,
					h7 = null, h8 = null;

		// Get the CPU usage.
		if (runSnmpCmdForOid(cpuoid)){
			h1 = getValues();
			// CPU is the one required measure, because its instances drive the loop below; a
			// failed or empty result ends the run with no measures and leaves the previous
			// counters untouched.
			if (h1 == null || h1.size() == 0) {
				return;
			}
			
		} else {
			return;
		}
			
		// Get the memory usage.
		if (runSnmpCmdForOid(memoid)){
			h2 = getValues();
		} 

		// Get sessions
		if (runSnmpCmdForOid(sesoid)){
			h7 = getValues();
		} 

		// Get network statistics
		if (runSnmpCmdForOid(netoid)){
			h3 = getValues();
		} 

		// Get detected attacks
		if (runSnmpCmdForOid(attackoid)){
			h5 = getValues();
		} 

		// Get detected viruses
		if (runSnmpCmdForOid(virusoid)){
			h6 = getValues();
		} 

		// Get num packets
		if (runSnmpCmdForOid(pktsoid)){
			h4 = getValues();
		} 

		// Get num bytes
		if (runSnmpCmdForOid(bytesoid)){
			h8 = getValues();
		} 

		// For this instance, any other table that is null or lacks the instance yields -5 for that
		// measure.
		Enumeration e1 = h1.keys();
		while(e1.hasMoreElements()) {
			String inst = (String)e1.nextElement();
			Double v1 = (Double)h1.get(inst);
			Double v2 = null;
			if (h2 != null) v2 = (Double)h2.get(inst);
			if (v2 == null) v2 = new Double(-5);
			Double v7 = null;
			if (h7 != null) v7 = (Double)h7.get(inst);
			if (v7 == null) v7 = new Double(-5);
			Double v3 = null;
			if (h3 != null) v3 = (Double)h3.get(inst);
			if (v3 == null) v3 = new Double(-5);
			Double v5 = null;
			if (h5 != null) v5 = (Double)h5.get(inst);
			if (v5 == null) v5 = new Double(-5);
			Double v6 = null;
			if (h6 != null) v6 = (Double)h6.get(inst);
			if (v6 == null) v6 = new Double(-5);
			Double v4 = null;
			if (h4 != null) {
				v4 = (Double)h4.get(inst);
			}
			Double v44 = null;
			if (v4 == null) {
				v44 = new Double(-5);
			} else {
				// Packets/sec = (current - previous) / timeSinceLastTest, e.g. 5000 then 8000 over
				// 60 gives 50. A first sighting, an interval that isn't positive, or a drop in the
				// counter gives -5.
				if (prevPkts != null && timeSinceLastTest > 0) {
					Double pv = (Double)prevPkts.get(inst);
					if (pv == null) {
						v44 = new Double(-5);
					} else {
						double q = pv.doubleValue();
						double f = v4.doubleValue();
						double p = (f-q);
						if (p < 0) {	
							p = -5;
						} else {
							p /= timeSinceLastTest;
						}
						v44 = new Double(p);
					}
				} else {
					v44 = new Double(-5);
				}
			}
			Double v8 = null;
			if (h8 != null) {
				v8 = (Double)h8.get(inst);
			}
			Double v9 = null;
			if (v8 == null) {
				v9 = new Double(-5);
			} else {

				if (prevBytes != null && timeSinceLastTest > 0) {
					Double pv = (Double)prevBytes.get(inst);
					if (pv == null) {
						v9 = new Double(-5);
					} else {
						double q = pv.doubleValue();
						double f = v8.doubleValue();
						double p = (f-q);
						if (p < 0) {	
							p = -5;
						} else {
							// Bytes become kilobytes before the division by the interval: a rise
							// of 102400 over 10 gives 100 / 10 = 10.
							p /= 1024;
							p /= timeSinceLastTest;
						}
						v9 = new Double(p);
					}
				} else {
					v9 = new Double(-5);
				}
			}
			
			// The order must match the measure order: CPU, memory, network, packet rate, kbyte
			// rate, sessions, attacks, viruses.
			ArrayList m = new ArrayList();
			m.add(v1);
			m.add(v2);
			m.add(v3);
			m.add(v44);
			m.add(v9);
			m.add(v7);
			m.add(v5);
			m.add(v6);
			addNewMeasure(inst, m);
		}

		// If a query failed in this run, the stored table is null, so the next run reports -5 for
		// that rate on every instance.
		prevBytes = h8;
		prevPkts = h4;
	}
}
