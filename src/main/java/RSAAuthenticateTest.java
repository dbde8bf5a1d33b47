/*
 * Polls five authentication counters over SNMP on each run and reports how much each grew since
 * the previous run, plus the share of failures among all attempts. getMeasure parses one OID into
 * a double, and computeMeasures turns the five readings into six measures. The prev fields carry
 * the raw readings from one computeMeasures call to the next, so the first call after construction
 * can only report zero growth.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This will keep tab on sampling and fail count of reqests and sets the test
 * previous test values for the next test
 */
class RSAAuthenticateTest extends EgSnmpGenericTest {
	/**
	 * -5 marks that no reading exists yet. The deltas below need both readings above zero, so this
	 * start value forces zero deltas on the first run.
	 */
	double prevTotalAuth = -5;
	double prevSuccessAuth = -5;
	double prevFailedAuth = -5;
	double prevNewPinAuth = -5;
	double prevNextTokenAuth = -5;

	/**
	 * Constructor : Sets the properties for the snmp options
	 */
	public RSAAuthenticateTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
			double totalAuth = getMeasure(".1.3.6.1.4.1.2197.20.10.0");
			double successAuth = getMeasure(".1.3.6.1.4.1.2197.20.12.0");
			double failedAuth = getMeasure(".1.3.6.1.4.1.2197.20.14.0");
			double newPinAuth = getMeasure(".1.3.6.1.4.1.2197.30.1.9.0");
			double nextTokenAuth = getMeasure(".1.3.6.1.4.1.2197.30.1.10.0");

			double diffTotalAuth = 0;
			double diffSuccessAuth = 0;
			double diffFailedAuth = 0;
			double diffNewPinAuth = 0;
			double diffNextTokenAuth = 0;

			if (totalAuth > 0 && prevTotalAuth > 0)
				diffTotalAuth = totalAuth - prevTotalAuth;
			if (successAuth > 0 && prevSuccessAuth > 0)
				diffSuccessAuth = successAuth - prevSuccessAuth;
			if (failedAuth > 0 && prevFailedAuth > 0)
				diffFailedAuth = failedAuth - prevFailedAuth;
			if (newPinAuth > 0 && prevNewPinAuth > 0)
				diffNewPinAuth = newPinAuth - prevNewPinAuth;
			if (nextTokenAuth > 0 && prevNextTokenAuth > 0)
				diffNextTokenAuth = nextTokenAuth - prevNextTokenAuth;

			// Stays -5 when the current total could not be read. Otherwise, for example, 30 new
			// attempts with 3 new failures give 3 / 30 * 100 = 10, and zero new attempts give 0.
			double failedPercent = -5;
			if (totalAuth > 0)
				failedPercent = diffTotalAuth > 0 ? (diffFailedAuth / diffTotalAuth) * 100 : 0;

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(diffTotalAuth));
			measureList.add(new Double(diffSuccessAuth));
			measureList.add(new Double(diffFailedAuth));
			measureList.add(new Double(failedPercent));
			measureList.add(new Double(diffNewPinAuth));
			measureList.add(new Double(diffNextTokenAuth));
			System.out.println("[RSAAuthenticateTest] measureList: " + measureList);
			addNewMeasure(measureList);

			// Saved only after the measures were added; an exception earlier skips this, so the
			// next run compares against the older readings.
			prevTotalAuth = totalAuth;
			prevSuccessAuth = successAuth;
			prevFailedAuth = failedAuth;
			prevNewPinAuth = newPinAuth;
			prevNextTokenAuth = nextTokenAuth;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public double getMeasure(String oid) {
		boolean scriptRunStatus = runSnmpCmdForOid(oid);
		String snmpResult = "";
		double value = -5;
		// if script ran fine then set data properly
		if (scriptRunStatus) {
			// Each row is parsed in turn, so the result comes from the last row alone, and a last
			// row that fails to parse yields -5.
			for (int i = 0; i < lhs.length; i++) {
				String strVal = rhs[i];
				try {
					value = Double.parseDouble(strVal);
				} catch (Exception e) {
					value = -5;
					e.printStackTrace();
				}
			}

		}
		return value;
	}

}
