/*
 * Reports one row per audit syslog policy for the current reportingName. The matching table in
 * auditSysLogPoliciesHash is walked after collectMetrics() runs, and each key's list supplies the
 * resource at index 0 and the action name at index 1. Blanks become "-", and the pair is added as
 * a measure keyed by the policy name. A missing or empty table prints a message and returns;
 * exceptions print and set configError.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuditSLPolicy_cf extends CtxNsConfigTestBase{

	public CtxNsAuditSLPolicy_cf(String[] args) {
		super(args); 
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			Hashtable policiesHash = null ; 
			if(auditSysLogPoliciesHash != null && auditSysLogPoliciesHash.containsKey(reportingName)){	
				policiesHash = (Hashtable) auditSysLogPoliciesHash.get(reportingName) ; 
			}
			if(policiesHash == null || policiesHash.size() == 0){
				System.out.println("[" + entity + "] policiesHash is null or policiesHash Size is zero, So return!");
				return; 
			}

			Enumeration policiesHashEnum =  policiesHash.keys();
			while(policiesHashEnum.hasMoreElements()){
				String policyName = (String)policiesHashEnum.nextElement();
				ArrayList policyVals = (ArrayList)policiesHash.get(policyName);
				// Entries with fewer than two values are skipped rather than reported with
				// placeholders, so get(1) cannot throw.
				if(policyVals != null && policyVals.size() >= 2){
					String policyResource =  (String)policyVals.get(0);  
					String actionName =  (String)policyVals.get(1);  	
					if(policyResource == null || policyResource.length() <= 0){
						policyResource = "-"; 
					}
					if(actionName == null || actionName.length() <= 0){
						actionName = "-"; 
					} 

					ArrayList measures = new ArrayList(); 
					measures.add(policyResource); measures.add(actionName); 
					addNewMeasure(policyName, measures);
				}
			}
		}
		catch(Exception e){
			System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e ); 
			configError = true; 
		}
	}

	public static void main(String[] args){
		(new CtxNsAuditSLPolicy_cf(args)).computeMeasures(new Hashtable());
	}
}
