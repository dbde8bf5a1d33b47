/*
 * Reads eight single SNMP values per poll and reports one unnamed set of eight measures: six raw
 * values and two deltas of the last two values against the previous poll. The prevDataTxRate and
 * prevDataRecRate fields carry those last two values from one call of computeMeasures to the next.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * System info of EMC Data Domain Appliance.
 * 
 */
class DDomainSystemTest extends EgSnmpGenericTest {
	/**
	 * Holds the previous poll's raw value and starts at -5, so the first poll reports no delta.
	 */
	double prevDataTxRate = -5.0;
	double prevDataRecRate = -5.0;

	public DDomainSystemTest(String[] args) {
		super(args);
		setMeasureCount(8);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) { // Over riding the
													// computeMeasures of
													// EgSnmpGenericTest
		try {
			String f1 = ".1.3.6.1.4.1.19746.1.5.1.1.1.2";
			String f2 = ".1.3.6.1.4.1.19746.1.5.1.1.1.10";
			String f3 = ".1.3.6.1.4.1.19746.1.5.1.1.1.11";
			String f4 = ".1.3.6.1.4.1.19746.1.5.1.1.1.12";
			String f5 = ".1.3.6.1.4.1.19746.1.5.1.1.1.13";
			String f6 = ".1.3.6.1.4.1.19746.1.5.1.1.1.14";
			String f7 = ".1.3.6.1.4.1.19746.1.5.1.1.1.15";
			String f8 = ".1.3.6.1.4.1.19746.1.5.1.1.1.16";

			double f1Value = getMeasure(f1);
			double f2Value = getMeasure(f2);
			double f3Value = getMeasure(f3);
			double f4Value = getMeasure(f4);
			double f5Value = getMeasure(f5);
			double f6Value = getMeasure(f6);
			double f7Value = getMeasure(f7);
			double f8Value = getMeasure(f8);
			
			double dataTxRate = -5.0;
			double dataRecRate = -5.0;

			// rates are the difference from the previous poll
			if( prevDataTxRate >= 0)
				dataTxRate = f7Value - prevDataTxRate;
			if( prevDataRecRate >= 0)
				dataRecRate = f8Value - prevDataRecRate;
			// Negative deltas become -5. With a previous 1000 and a current 1600 the delta is 600,
			// but a current -5 from a failed fetch gives -1005, which is reported as -5.
			if(dataTxRate <0) dataTxRate = -5.0;
			if(dataRecRate <0) dataRecRate = -5.0;

			ArrayList value = new ArrayList();
			value.add(new Double(f1Value));
			value.add(new Double(f2Value));
			value.add(new Double(f3Value));
			value.add(new Double(f4Value));
			value.add(new Double(f5Value));
			value.add(new Double(f6Value));
			value.add(new Double(dataTxRate));
			value.add(new Double(dataRecRate));

			System.out.println("[DDomainSystemTest]  value===>" + value);

			addNewMeasure(value);
			// Stored only after addNewMeasure; a failed fetch stores -5, so the next poll also
			// reports -5 for that delta.
			prevDataTxRate=f7Value;
			prevDataRecRate=f8Value;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last fetched row's parsed value, or -5 when the call fails, no rows come back or
	 * the last row does not parse.
	 */
	public double getMeasure(String oids) {
		boolean success = runSnmpCmdForOid(oids);
		String val = "";
		double b = -5.0;
		if (success) {
			for (int i = 0; i < lhs.length; i++) {
				val = rhs[i];
				try {
					b = Double.parseDouble(val);
				} catch (Exception e) {
					b = -5.0;
					e.printStackTrace();
				}
			}

			return b;
		}
		return b;
	}

}
