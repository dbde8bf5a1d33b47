/*
 * Collects metrics and reports the memory values stored under this test's reportingName in
 * systemMemoryHash as a single measure row of exactly measureCount values.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsMemoryTest extends CtxNsTestBase {

	public CtxNsMemoryTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {
			collectMetrics();
			ArrayList memoryInfo = null;
			if(systemMemoryHash != null && systemMemoryHash.containsKey(reportingName)) {
				memoryInfo = (ArrayList)systemMemoryHash.get(reportingName);
			}
			// Fewer than eight values yields no row. If the size lies between eight and
			// measureCount, neither branch below matches, so nothing is added either.
			if(memoryInfo == null || memoryInfo.size() < 8) {
				return;
			}
			
			int len = memoryInfo.size();
			if(len == measureCount) {
				addNewMeasure(memoryInfo);
			}
			else if(len > measureCount) {
				// Extra values are cut to the first measureCount. Each value must be a Double, or
				// the cast fails and the exception is logged below.
				ArrayList memoryInfoTemp = new ArrayList();
				for(int i = 0; i < measureCount; i++) {
					memoryInfoTemp.add((Double)memoryInfo.get(i));
				}
				addNewMeasure(memoryInfoTemp);
				return;
			}
		}
		catch(Exception e)	{
			System.out.println("[CtxNsMemoryTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsMemoryTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
