/*
 * Reports one row per local authentication policy for the current reportingName, walking the table
 * from authLocalPoliciesHash after collectMetrics() runs. Each policy's list provides a rule at
 * index 0 and an expression at index 1. Null or empty values become "-", and the pair is added
 * under the policy name. A missing or empty table returns without rows, and any exception sets
 * configError silently.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthLocPolicies_cf extends CtxNsConfigTestBase{

	public CtxNsAuthLocPolicies_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			Hashtable authLocalPolicies = null ; 
			if(authLocalPoliciesHash != null && authLocalPoliciesHash.containsKey(reportingName)){	
				authLocalPolicies = (Hashtable) authLocalPoliciesHash.get(reportingName) ; 
			}
			if(authLocalPolicies == null || authLocalPolicies.size() == 0){
				return; 
			}

			Enumeration authLocalPoliciesEnum =  authLocalPolicies.keys();
			while(authLocalPoliciesEnum.hasMoreElements()){
				String policyName = (String)authLocalPoliciesEnum.nextElement();
				ArrayList arrList = (ArrayList) authLocalPolicies.get(policyName);
				// Lists with fewer than two values are skipped, so get(1) cannot throw and stop
				// the loop for later policies.
				if(arrList != null && arrList.size() >= 2){
					String rule = (String)arrList.get(0); 
					String dynamicExpression = (String)arrList.get(1);  

					if(rule == null || rule.length() <= 0){
						rule = "-"; 
					}

					if(dynamicExpression == null || dynamicExpression.length() <= 0){
						dynamicExpression = "-"; 
					}

					ArrayList measures = new ArrayList(); 
					measures.add(rule); measures.add(dynamicExpression); 
					addNewMeasure(policyName, measures);
				}
			}
		}
		catch(Exception e){
			configError = true; 
		}
	}

	public static void main(String[] args){
		(new CtxNsAuthLocPolicies_cf(args)).computeMeasures(new Hashtable());
	}
}
