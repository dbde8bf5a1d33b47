/*
 * Reports per-call differences of eleven cumulative counters, read for one component from
 * auditLogHash, plus one derived value, as a row of twelve measures. Each computeMeasures call
 * refreshes the inherited tables with collectMetrics and subtracts the raw values saved by the
 * previous call in prevValueList. It then saves the current raw values for the next call. A
 * missing or short sample clears that history, so the following call reports -1 differences.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsAuditLogTest extends CtxNsTestBase {

	/**
	 * All eleven raw values from the last successful call, as Doubles in metrics index order. Each
	 * call replaces the list with a new one, and it is empty when there is no baseline.
	 */
	private ArrayList prevValueList ;


	/**
	 * Starts with an empty history, so the first call yields -1 for every difference and -5 for
	 * the derived value.
	 */
	public CtxNsAuditLogTest(String[] args) {

		super(args);
		prevValueList = new ArrayList();

		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		// Any Exception thrown below, such as a ClassCastException for a list element that is not
		// a Long, is caught at the end, and the call returns normally.
		try {

			// Collect the latest metrics
			collectMetrics();
	
	
			// The raw values for this component are stored under its reporting name
			ArrayList metrics = null;
			if(auditLogHash != null && auditLogHash.containsKey(reportingName)) {
				metrics  = (ArrayList)auditLogHash.get(reportingName);
			}

			// Without at least 11 entries, no row is added and the history is dropped. Entries
			// after index 10 are ignored.
			if (metrics == null || metrics.size() < 11) {
				// reinitialise for the next iteration
				prevValueList = new ArrayList();
				return;
			}


			// Each element must be a Long or null. All eleven are stored as history, so metrics
			// index n is also history index n.
			Long gvMetricAuditLogMessageCount_L = (Long)metrics.get(0);
			Long gvMetricAuditLogHighMessageCount_L = (Long)metrics.get(1);
			Long gvMetricAuditLogSevereMessageCount_L = (Long)metrics.get(2);
			Long gvMetricAuditLogSevereMessageCount1_L = (Long)metrics.get(3);
			Long gvMetricAuditLogSevereMessageCount2_L = (Long)metrics.get(4);
			Long gvMetricAuditLogSevereMessageCount3_L = (Long)metrics.get(5);
			Long gvMetricAuditLogSevereMessageCount4_L = (Long)metrics.get(6);
			Long gvMetricAuditLogSevereMessageCount5_L = (Long)metrics.get(7);
			Long gvMetricAuditLogSevereMessageCount6_L = (Long)metrics.get(8);
			Long gvMetricAuditLogSevereMessageCount7_L = (Long)metrics.get(9);
			Long gvMetricAuditLogSevereMessageCount8_L = (Long)metrics.get(10);

			// derive the double values
			double gvMetricAuditLogMessageCount = -5;
			// A null input keeps -5 here. That makes its difference -1 on this call and, once
			// saved as history, again on the next call.
			double gvMetricAuditLogHighMessageCount = -5;
			double gvMetricAuditLogSevereMessageCount = -5;
			double gvMetricAuditLogSevereMessageCount1 = -5;
			double gvMetricAuditLogSevereMessageCount2 = -5;
			double gvMetricAuditLogSevereMessageCount3 = -5;
			double gvMetricAuditLogSevereMessageCount4 = -5;
			double gvMetricAuditLogSevereMessageCount5 = -5;
			double gvMetricAuditLogSevereMessageCount6 = -5;
			double gvMetricAuditLogSevereMessageCount7 = -5;
			double gvMetricAuditLogSevereMessageCount8 = -5;


			// Previous values of -1 make every difference below -1 until a full history exists.
			double prevgvMetricAuditLogMessageCount = -1;
			double prevgvMetricAuditLogHighMessageCount = -1;
			double prevgvMetricAuditLogSevereMessageCount = -1;
			double prevgvMetricAuditLogSevereMessageCount1 = -1;
			double prevgvMetricAuditLogSevereMessageCount2 = -1;
			double prevgvMetricAuditLogSevereMessageCount3 = -1;
			double prevgvMetricAuditLogSevereMessageCount4 = -1;
			double prevgvMetricAuditLogSevereMessageCount5 = -1;
			double prevgvMetricAuditLogSevereMessageCount6 = -1;
			double prevgvMetricAuditLogSevereMessageCount7 = -1;
			double prevgvMetricAuditLogSevereMessageCount8 = -1;


			// History is read only when all 11 values are present; otherwise the -1 defaults stay.
			if (prevValueList == null || prevValueList.size() < 11) {
				// no previous sample yet; the deltas stay at -1
			}
			else {

				prevgvMetricAuditLogMessageCount = ((Double)prevValueList.get(0)).doubleValue();
				prevgvMetricAuditLogHighMessageCount = ((Double)prevValueList.get(1)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount = ((Double)prevValueList.get(2)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount1 = ((Double)prevValueList.get(3)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount2 = ((Double)prevValueList.get(4)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount3 = ((Double)prevValueList.get(5)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount4 = ((Double)prevValueList.get(6)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount5 = ((Double)prevValueList.get(7)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount6 = ((Double)prevValueList.get(8)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount7 = ((Double)prevValueList.get(9)).doubleValue();
				prevgvMetricAuditLogSevereMessageCount8 = ((Double)prevValueList.get(10)).doubleValue();

			}


			// Non-null Longs replace the -5 defaults. A negative reading counts as missing in the
			// checks below.
			if (gvMetricAuditLogMessageCount_L != null) gvMetricAuditLogMessageCount = gvMetricAuditLogMessageCount_L.doubleValue();
			if (gvMetricAuditLogHighMessageCount_L != null) gvMetricAuditLogHighMessageCount = gvMetricAuditLogHighMessageCount_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount_L != null) gvMetricAuditLogSevereMessageCount = gvMetricAuditLogSevereMessageCount_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount1_L != null) gvMetricAuditLogSevereMessageCount1 = gvMetricAuditLogSevereMessageCount1_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount2_L != null) gvMetricAuditLogSevereMessageCount2 = gvMetricAuditLogSevereMessageCount2_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount3_L != null) gvMetricAuditLogSevereMessageCount3 = gvMetricAuditLogSevereMessageCount3_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount4_L != null) gvMetricAuditLogSevereMessageCount4 = gvMetricAuditLogSevereMessageCount4_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount5_L != null) gvMetricAuditLogSevereMessageCount5 = gvMetricAuditLogSevereMessageCount5_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount6_L != null) gvMetricAuditLogSevereMessageCount6 = gvMetricAuditLogSevereMessageCount6_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount7_L != null) gvMetricAuditLogSevereMessageCount7 = gvMetricAuditLogSevereMessageCount7_L.doubleValue();
			if (gvMetricAuditLogSevereMessageCount8_L != null) gvMetricAuditLogSevereMessageCount8 = gvMetricAuditLogSevereMessageCount8_L.doubleValue();

			// If the time from the previous test or the previous value is negative, report -1;
			// in other cases, compute the difference.
			double gvMetricAuditLogMessageCount_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogMessageCount < 0 || gvMetricAuditLogMessageCount < 0)?-1:gvMetricAuditLogMessageCount - prevgvMetricAuditLogMessageCount;
			// Each difference is a plain subtraction, computed only when timeSinceLastTest and
			// both inputs are non-negative. A previous value of 40 and a current value of 55 give
			// 15, and any negative input gives -1.
			double gvMetricAuditLogHighMessageCount_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogHighMessageCount < 0 || gvMetricAuditLogHighMessageCount < 0)?-1:gvMetricAuditLogHighMessageCount - prevgvMetricAuditLogHighMessageCount;
			double gvMetricAuditLogSevereMessageCount_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount < 0 || gvMetricAuditLogSevereMessageCount < 0)?-1:gvMetricAuditLogSevereMessageCount - prevgvMetricAuditLogSevereMessageCount;
			double gvMetricAuditLogSevereMessageCount1_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount1 < 0 || gvMetricAuditLogSevereMessageCount1 < 0)?-1:gvMetricAuditLogSevereMessageCount1 - prevgvMetricAuditLogSevereMessageCount1;
			double gvMetricAuditLogSevereMessageCount2_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount2 < 0 || gvMetricAuditLogSevereMessageCount2 < 0)?-1:gvMetricAuditLogSevereMessageCount2 - prevgvMetricAuditLogSevereMessageCount2;
			double gvMetricAuditLogSevereMessageCount3_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount3 < 0 || gvMetricAuditLogSevereMessageCount3 < 0)?-1:gvMetricAuditLogSevereMessageCount3 - prevgvMetricAuditLogSevereMessageCount3;
			double gvMetricAuditLogSevereMessageCount4_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount4 < 0 || gvMetricAuditLogSevereMessageCount4 < 0)?-1:gvMetricAuditLogSevereMessageCount4 - prevgvMetricAuditLogSevereMessageCount4;
			double gvMetricAuditLogSevereMessageCount5_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount5 < 0 || gvMetricAuditLogSevereMessageCount5 < 0)?-1:gvMetricAuditLogSevereMessageCount5 - prevgvMetricAuditLogSevereMessageCount5;
			double gvMetricAuditLogSevereMessageCount6_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount6 < 0 || gvMetricAuditLogSevereMessageCount6 < 0)?-1:gvMetricAuditLogSevereMessageCount6 - prevgvMetricAuditLogSevereMessageCount6;
			double gvMetricAuditLogSevereMessageCount7_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount7 < 0 || gvMetricAuditLogSevereMessageCount7 < 0)?-1:gvMetricAuditLogSevereMessageCount7 - prevgvMetricAuditLogSevereMessageCount7;
			double gvMetricAuditLogSevereMessageCount8_rate = (timeSinceLastTest < 0 || prevgvMetricAuditLogSevereMessageCount8 < 0 || gvMetricAuditLogSevereMessageCount8 < 0)?-1:gvMetricAuditLogSevereMessageCount8 - prevgvMetricAuditLogSevereMessageCount8;

			// Difference between the high message delta and the message delta
			double gvMetricAuditLogSevereMessageCountDelta = -5;
			// Uses -5, not -1, when either difference is the -1 marker. With a high difference of
			// 12 and a message difference of 10, the result is 2. If the high difference is
			// smaller, say 7 against 10, the result is -3.
			if(gvMetricAuditLogHighMessageCount_rate >= 0 && gvMetricAuditLogMessageCount_rate >= 0) {
				gvMetricAuditLogSevereMessageCountDelta = gvMetricAuditLogHighMessageCount_rate - gvMetricAuditLogMessageCount_rate;
			}


			// Holds twelve entries: the message difference, the derived value, the high
			// difference, then nine severe differences. Because the derived value sits at index 1,
			// every later entry is one position higher than its metrics index.
			ArrayList dataSet = new ArrayList();


			dataSet.add(new Double(gvMetricAuditLogMessageCount_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCountDelta));
			dataSet.add(new Double(gvMetricAuditLogHighMessageCount_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount1_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount2_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount3_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount4_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount5_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount6_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount7_rate));
			dataSet.add(new Double(gvMetricAuditLogSevereMessageCount8_rate));


			// History holds the raw current values, not the differences, in metrics index order so
			// that the read-back at the top of the next call lines up. It is rebuilt after the row
			// because the row uses only local variables.
			prevValueList = new ArrayList();

			prevValueList.add(new Double(gvMetricAuditLogMessageCount));
			prevValueList.add(new Double(gvMetricAuditLogHighMessageCount));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount1));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount2));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount3));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount4));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount5));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount6));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount7));
			prevValueList.add(new Double(gvMetricAuditLogSevereMessageCount8));


			// This is the only place a row is added; an early return adds none.
			addNewMeasure(dataSet);


		}
		catch (Exception e) {
			// Prints the exception, logs its stack trace through the inherited logToErrorFile, and
			// prints the trace again. prevValueList keeps whatever it held when the exception was
			// raised.
			System.out.println("[CtxNsAuditLogTest] Exception occured while calling the computeMeasures method " + e) ;
			logToErrorFile("ERROR","CtxNsAuditLogTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace() ;
		}
	}

}
