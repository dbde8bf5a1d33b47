/*
 * Reports, for each entity in the auth policy label table of the current reportingName, the change
 * in its value since the previous call. Current values from authPolicyLabelHash are compared with
 * those kept in prevValueHash. The difference is added as a single-value measure under the entity
 * name, and the current values then replace prevValueHash for the next call. Exceptions are
 * printed and logged with their stack trace rather than setting an error flag.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthPLTest extends CtxNsTestBase{
	/**
	 * Holds each entity's value from the previous call; it is replaced wholesale, so entities
	 * missing from the latest table are forgotten.
	 */
	private Hashtable prevValueHash = new Hashtable();
	public CtxNsAuthPLTest(String[] args) {
		super(args); 
		setMeasureCount(measureCount); 
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics(); 
			Hashtable authPolicyLabel = null ; 
			if(authPolicyLabelHash != null && authPolicyLabelHash.containsKey(reportingName)){	
				authPolicyLabel = (Hashtable) authPolicyLabelHash.get(reportingName) ; 
			}

			if(authPolicyLabel != null && authPolicyLabel.size() != 0){

				Hashtable procSumValueHash =new Hashtable();
				Enumeration en = authPolicyLabel.keys();
				while(en.hasMoreElements()){
					String entityName = (String)en.nextElement();
					Long labelValue = (Long) authPolicyLabel.get(entityName);
					double currentLabelValue = (labelValue != null)? labelValue.doubleValue() : -5;
					// -1 marks that no previous value exists, which makes the first reading of
					// each entity report -1.
					double previousLabelValue = -1; 

					if(prevValueHash != null && prevValueHash.containsKey(entityName)){ 
						Double prevPolicyLabelDouble = (Double) prevValueHash.get(entityName);
						if(prevPolicyLabelDouble != null){
							previousLabelValue = prevPolicyLabelDouble.doubleValue();
						}
					}

					double currentCumDeltaLabelValue = -5; 
					/* For negative value */
					if(timeSinceLastTest < 0 || previousLabelValue < 0 || currentLabelValue < 0){
						currentCumDeltaLabelValue = -1; 
					}
					else{
						double currentDeltaLabelValue = currentLabelValue - previousLabelValue;
						currentCumDeltaLabelValue = currentDeltaLabelValue;
					}
					// The current value is stored even when it was null (-5), so the next call
					// sees a negative previous value and reports -1 again.
					procSumValueHash.put(entityName, new Double(currentLabelValue));
					
					/* Measures */
					ArrayList arrayList = new ArrayList();
					arrayList.add(new Double(currentCumDeltaLabelValue));
					addNewMeasure(entityName,arrayList);

				}
				prevValueHash = procSumValueHash;	
			}
			else{
				// An empty or missing table clears the history, so the next non-empty run reports
				// -1 for every entity.
				prevValueHash = new Hashtable(); 
			}
		}
		catch(Exception e){
			System.out.println("[CtxNsAuthPLTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR","CtxNsAuthPLTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
