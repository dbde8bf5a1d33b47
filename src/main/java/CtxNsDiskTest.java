/*
 * Reports two disk rows from the systemHash entry for reportingName, after collectMetrics. The
 * disk0 values are reported under /flash and the disk1 values under /var, each as size, used,
 * usage percentage and available. The percentage goes through getParseDoubleValue with 2 and is
 * capped at 100.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsDiskTest extends CtxNsTestBase{

	public CtxNsDiskTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params){
		try{

			collectMetrics();
			
			Hashtable testMeasure = null;
			if(systemHash != null && systemHash.containsKey(reportingName))
				testMeasure = (Hashtable)systemHash.get(reportingName);

			if( (testMeasure == null) || (testMeasure.size() == 0) )
				return;

			// Each key must be present with a Double value. A missing key throws
			// NullPointerException, which is caught below.
			double disk0Size = ((Double)testMeasure.get("disk0Size")).doubleValue();
			double disk0Used = ((Double)testMeasure.get("disk0Used")).doubleValue();
			double disk0PerUsage = getParseDoubleValue(((Double)testMeasure.get("disk0PerUsage")).doubleValue(),2);
			// A usage result of 100 or more, such as 103.5, is reported as 100.
			if(disk0PerUsage >= 100)
				disk0PerUsage = 100;
			
			double disk0Avail = ((Double)testMeasure.get("disk0Avail")).doubleValue();
			
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(disk0Size));
			tempList.add(new Double(disk0Used));
			tempList.add(new Double(disk0PerUsage));
			tempList.add(new Double(disk0Avail));
			// The /flash row is added before any disk1 value is read, so a failure while reading
			// disk1 still leaves /flash reported.
			addNewMeasure("/flash", tempList);

			double disk1Size = ((Double)testMeasure.get("disk1Size")).doubleValue();
			double disk1Used = ((Double)testMeasure.get("disk1Used")).doubleValue();
			double disk1PerUsage = getParseDoubleValue(((Double)testMeasure.get("disk1PerUsage")).doubleValue(),2);
			if(disk1PerUsage >= 100)
				disk1PerUsage = 100;
			
			double disk1Avail = ((Double)testMeasure.get("disk1Avail")).doubleValue();
		
			tempList = new ArrayList();
			tempList.add(new Double(disk1Size));
			tempList.add(new Double(disk1Used));
			tempList.add(new Double(disk1PerUsage));
			tempList.add(new Double(disk1Avail));
			addNewMeasure("/var", tempList);	
	
		}
		catch (Exception e) {
			System.out.println("[CtxNsDiskTest] " +
			"Exception occured while calling the computeMeasures method "  + e);
			logToErrorFile("ERROR", "CtxNsDiskTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
