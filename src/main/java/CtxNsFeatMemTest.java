/*
 * Forwards each feature's value list from the table stored under reportingName in
 * systemFeatureMemoryHash to addNewMeasure unchanged, keyed by feature name. Lists that are null
 * or have fewer than three elements are skipped. A missing or empty table reports nothing.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsFeatMemTest extends CtxNsTestBase
{	
	public CtxNsFeatMemTest(String [] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics();
			
			// Retrieve feature hash variable from object cache
			Hashtable featureHashLocal = null;		
			if (systemFeatureMemoryHash != null && systemFeatureMemoryHash.containsKey(reportingName))
				featureHashLocal = (Hashtable) systemFeatureMemoryHash.get(reportingName);
			
			
			if ((featureHashLocal == null) || (featureHashLocal.size() == 0))
				return;
			
							
			Enumeration featureEnum = featureHashLocal.keys();
			
			while (featureEnum.hasMoreElements())
			{
				String curFeatureName = (String) featureEnum.nextElement();
				ArrayList featureValuesListLocal = (ArrayList) featureHashLocal.get(curFeatureName);
				
				if(( featureValuesListLocal != null )&&( featureValuesListLocal.size() >= 3))
					{						
						addNewMeasure(curFeatureName, featureValuesListLocal);
					}
			}				
		}
		catch(Exception e)
		{
			// Errors are logged to standard output and the error file and then swallowed; entries
			// added before the failure remain.
			System.out.println("[CtxNsFeatMemTest] Exception occured while calling the computeMeasures method "+ e);
			logToErrorFile("ERROR" , "CtxNsFeatMemTest" , EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
