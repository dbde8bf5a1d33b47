/*
 * Reports one row per RADIUS authentication policy for the current reportingName, walking the
 * table from authRadiusPoliciesHash after collectMetrics() runs. Each policy's list supplies a
 * rule at index 0 and an expression at index 1. Null or empty values are replaced by "-", and the
 * pair is added under the policy name. A missing or empty table returns without rows, and any
 * exception sets configError without printing.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthRadiusPolicy_cf extends CtxNsConfigTestBase{

	public CtxNsAuthRadiusPolicy_cf(String[] args) {
		super(args); 
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			Hashtable authRadiusPolicies = null ; 
			if(authRadiusPoliciesHash != null && authRadiusPoliciesHash.containsKey(reportingName)){	
				authRadiusPolicies = (Hashtable) authRadiusPoliciesHash.get(reportingName) ; 
			}
			if(authRadiusPolicies == null || authRadiusPolicies.size() == 0){
				return; 
			}

			Enumeration authRadiusPoliciesEnum =  authRadiusPolicies.keys();
			while(authRadiusPoliciesEnum.hasMoreElements()){
				String policyName = (String)authRadiusPoliciesEnum.nextElement();
				ArrayList arrList = (ArrayList) authRadiusPolicies.get(policyName);
				// Lists with fewer than two values are skipped, so get(1) cannot throw and abandon
				// the remaining policies.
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
		(new CtxNsAuthRadiusPolicy_cf(args)).computeMeasures(new Hashtable());
	}
}
