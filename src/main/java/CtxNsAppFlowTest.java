/*
 * Reports per-run changes in eight AppFlow counters for one reporting name. After
 * collectMetrics(), computeMeasures reads the eight-Long list stored under reportingName in
 * appFlowHash. It subtracts the values saved in prevValueList on the previous call, then saves the
 * current values for the next call. Three of the deltas are converted to megabytes, and all eight
 * are passed to addNewMeasure as one row. Because deltas depend on the last stored values, calls
 * on one instance must run in sequence.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsAppFlowTest extends CtxNsTestBase {
	// Holds the previous values between runs.
	private ArrayList prevValueList = new ArrayList();    

	public CtxNsAppFlowTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

	public void computeMeasures(Hashtable params) {
		try {
			collectMetrics();
			ArrayList appFlowList = null;
			if ((appFlowHash != null) && appFlowHash.containsKey(reportingName)) {
				appFlowList = (ArrayList)appFlowHash.get(reportingName);
			}
			// When data is missing or shorter than eight elements, the baseline is cleared. The
			// next successful run then reports -1 deltas instead of a difference across the gap.
			if ((appFlowList == null) || (appFlowList.size() < 8)) {
				prevValueList = new ArrayList();
				return;
			}
                Long BytesRx      =  (Long)appFlowList.get(0);
                Long BytesTx      =  (Long)appFlowList.get(1);
                Long reqRx        =  (Long)appFlowList.get(2);
                Long replTx       =  (Long)appFlowList.get(3);
                Long flows        =  (Long)appFlowList.get(4);
                Long TotalBytesRx =  (Long)appFlowList.get(5);
                Long TotalBytesTx =  (Long)appFlowList.get(6);
                Long TotalFlows   =  (Long)appFlowList.get(7);

                // A null counter becomes -5. It is also stored as the baseline, so the following
                // run sees a negative previous value and reports -1 for that counter.
                double BytesRxDbl      = (BytesRx != null)      ? BytesRx.doubleValue()      : -5;
                double BytesTxDbl      = (BytesTx != null)      ? BytesTx.doubleValue()      : -5;
                double reqRxDbl        = (reqRx != null)        ? reqRx.doubleValue()        : -5;
                double replTxDbl       = (replTx != null)       ? replTx.doubleValue()       : -5;
                double flowsDbl        = (flows != null)        ? flows.doubleValue()        : -5;
                double TotalBytesRxDbl = (TotalBytesRx != null) ? TotalBytesRx.doubleValue() : -5;
                double TotalBytesTxDpl = (TotalBytesTx != null) ? TotalBytesTx.doubleValue() : -5;
                double TotalFlowsDbl   = (TotalFlows != null)   ? TotalFlows.doubleValue()   : -5;

                // With no stored baseline, the previous values stay at -1, which makes every delta
                // of the first run -1.
                double prevBytesRxDbl      = -1;
                double prevBytesTxDbl      = -1;
                double prevReqRxDbl        = -1;
                double prevReplTxDbl       = -1;
                double prevFlowsDbl        = -1;
                double prevTotalBytesRxDbl = -1;
                double prevTotalBytesTxDpl = -1;
                double prevTotalFlowsDbl   = -1;

				// prevValueList holds eight Doubles after any successful run, so this check fails
				// only on the first run or after a reset.
				if (prevValueList != null && prevValueList.size() >= 8) {

                     prevBytesRxDbl      = ((Double)prevValueList.get(0)).doubleValue();
                     prevBytesTxDbl      = ((Double)prevValueList.get(1)).doubleValue();
                     prevReqRxDbl        = ((Double)prevValueList.get(2)).doubleValue();
                     prevReplTxDbl       = ((Double)prevValueList.get(3)).doubleValue();
                     prevFlowsDbl        = ((Double)prevValueList.get(4)).doubleValue();
                     prevTotalBytesRxDbl = ((Double)prevValueList.get(5)).doubleValue();
                     prevTotalBytesTxDpl = ((Double)prevValueList.get(6)).doubleValue();
                     prevTotalFlowsDbl   = ((Double)prevValueList.get(7)).doubleValue();
				}

                double deltaBytesRx     = -5;
                double deltaBytesTx     = -5;
                double deltaReqRx       = -5;
                double deltaReplTx      = -5;
                double deltaFlows       = -5;
                double deltaTotalBytes  = -5;
                double deltaTotalBytesTx= -5;
                double deltaTotalFlows  = -5;

				// A delta is -1 when timeSinceLastTest or either value is negative; otherwise it
				// is current minus previous. For example, 5242880 minus 3145728 gives 2097152.
				deltaBytesRx = (timeSinceLastTest < 0 ||
					prevBytesRxDbl < 0 || BytesRxDbl < 0) ? -1 : BytesRxDbl - prevBytesRxDbl;
				deltaBytesTx = (timeSinceLastTest < 0 ||
					prevBytesTxDbl < 0 || BytesTxDbl < 0) ? -1 : BytesTxDbl - prevBytesTxDbl;
				deltaReqRx = (timeSinceLastTest < 0 ||
					prevReqRxDbl < 0 || reqRxDbl < 0) ? -1 : reqRxDbl - prevReqRxDbl;
				deltaReplTx = (timeSinceLastTest < 0 ||
					prevReplTxDbl < 0 || replTxDbl < 0) ? -1 : replTxDbl - prevReplTxDbl;
				deltaFlows = (timeSinceLastTest < 0 ||
					prevFlowsDbl < 0 || flowsDbl < 0) ? -1 : flowsDbl - prevFlowsDbl;
				deltaTotalBytes = (timeSinceLastTest < 0 ||
					prevTotalBytesRxDbl < 0 || TotalBytesRxDbl < 0) ? -1 : TotalBytesRxDbl - prevTotalBytesRxDbl;
				deltaTotalBytesTx = (timeSinceLastTest < 0 ||
					prevTotalBytesTxDpl < 0 || TotalBytesTxDpl < 0) ? -1 : TotalBytesTxDpl - prevTotalBytesTxDpl;
				deltaTotalFlows = (timeSinceLastTest < 0 ||
					prevTotalFlowsDbl < 0 || TotalFlowsDbl < 0) ? -1 : TotalFlowsDbl - prevTotalFlowsDbl;

				// the octet counters (CtxNsTestBase: sent, ignored, not sent) in megabytes
				if (deltaBytesRx > 0) {
					deltaBytesRx /= (1024*1024);  // convert to megabytes
				}
				// Only positive deltas are divided by 1048576, so 2097152 bytes becomes 2.0. A
				// drop in the counter keeps its negative byte value. Deltas at positions 1, 2, 4,
				// 6 and 7 are never scaled.
				if (deltaReplTx > 0) {
					deltaReplTx /= (1024*1024);
				}
				if (deltaTotalBytes > 0) {
					deltaTotalBytes /= (1024*1024);
				}
				// The new baseline is stored only after all deltas are computed, and it holds raw
				// values rather than megabytes.
				prevValueList = new ArrayList();
				prevValueList.add(new Double(BytesRxDbl));
				prevValueList.add(new Double(BytesTxDbl));
				prevValueList.add(new Double(reqRxDbl));
				prevValueList.add(new Double(replTxDbl));
				prevValueList.add(new Double(flowsDbl));
				prevValueList.add(new Double(TotalBytesRxDbl));
				prevValueList.add(new Double(TotalBytesTxDpl));
				prevValueList.add(new Double(TotalFlowsDbl));
				// The row order follows the input list indexes 0 to 7.
				ArrayList dataValues = new ArrayList();
				dataValues.add(new Double(deltaBytesRx));
				dataValues.add(new Double(deltaBytesTx));
				dataValues.add(new Double(deltaReqRx));
				dataValues.add(new Double(deltaReplTx));
				dataValues.add(new Double(deltaFlows));
				dataValues.add(new Double(deltaTotalBytes));
				dataValues.add(new Double(deltaTotalBytesTx));
				dataValues.add(new Double(deltaTotalFlows));
				addNewMeasure(dataValues);
		} catch(Exception exception) {
			System.out.println("[CtxNsAppFlowTest] Exception occured while calling the computeMeasures method " + exception);
			logToErrorFile("ERROR", "CtxNsAppFlowTest", EgInstallInfo.getStackTraceAsString(exception));
			exception.printStackTrace();
		}
	}
}
