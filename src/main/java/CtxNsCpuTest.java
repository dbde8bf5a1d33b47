/*
 * Reports processor usage in two passes after collectMetrics. First, each one-value list under
 * reportingName in systemCpuHash is padded with three -5 entries and reported under its own key.
 * Then the cpuUsagePct, mgmtCpuUsagePct, packetCpuUsagePct and numCpus values from systemHash are
 * reported under the name Summary. Exceptions are printed, logged and swallowed.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsCpuTest extends CtxNsTestBase{

	public CtxNsCpuTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params){
		try{

			collectMetrics();
			
			Hashtable testMeasure = null;
			
			if(systemCpuHash != null && systemCpuHash.containsKey(reportingName))
				testMeasure = (Hashtable)systemCpuHash.get(reportingName);
			
			if( (testMeasure != null) && (testMeasure.size() > 0) ){
				Enumeration enumeration = testMeasure.keys();
				while(enumeration.hasMoreElements()){
					String indexVal = (String)enumeration.nextElement();
					ArrayList tempList = (ArrayList)testMeasure.get(indexVal);
					// Only lists holding exactly one value are padded to four and reported; lists
					// of any other size are skipped. The padding adds to the list object stored in
					// systemCpuHash itself, so that same list has size four if it is seen again.
					if((tempList != null) && (tempList.size() == 1)) {
						tempList.add(new Double(-5));
						tempList.add(new Double(-5));
						tempList.add(new Double(-5));
						addNewMeasure(indexVal, tempList);
					}
				}
			}//if(testMeasure != null..		
			
			testMeasure = null;
			if(systemHash != null && systemHash.containsKey(reportingName))
				testMeasure = (Hashtable)systemHash.get(reportingName);

			if( (testMeasure == null) || (testMeasure.size() == 0) )
				return;

			// All four keys must be present with Double values. A missing key gives a
			// NullPointerException, caught below, and the Summary row is not reported.
			double cpuUsagePct = ((Double)testMeasure.get("cpuUsagePct")).doubleValue();
			double mgmtCpuUsagePct = ((Double)testMeasure.get("mgmtCpuUsagePct")).doubleValue();
			double packetCpuUsagePct = ((Double)testMeasure.get("packetCpuUsagePct")).doubleValue();
			double numCpus = ((Double)testMeasure.get("numCpus")).doubleValue();

			// Percentages above 100 are replaced by -5 rather than capped; exactly 100 is kept.
			if(cpuUsagePct > 100){
				cpuUsagePct = -5;
			}
			
			if(mgmtCpuUsagePct > 100){
				mgmtCpuUsagePct = -5;
			}
			
			if(packetCpuUsagePct > 100){
				packetCpuUsagePct = -5;
			}
			
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(getParseDoubleValue(cpuUsagePct,2)));
			tempList.add(new Double(getParseDoubleValue(mgmtCpuUsagePct,2)));
			tempList.add(new Double(getParseDoubleValue(packetCpuUsagePct,2)));
			tempList.add(new Double(numCpus));
			addNewMeasure("Summary", tempList);
		}
		catch (Exception e) {
			System.out.println("[CtxNsCpuTest] " +
			"Exception occured while calling the computeMeasures method "  + e);
			logToErrorFile("ERROR", "CtxNsCpuTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
