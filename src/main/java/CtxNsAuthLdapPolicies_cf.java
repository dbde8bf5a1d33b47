/*
 * Reports one row per LDAP authentication policy for the current reportingName, walking the table
 * taken from authLdapPoliciesHash after collectMetrics() runs. Each policy's list gives a rule at
 * index 0 and an expression at index 1. Blanks become "-", and the pair is added under the policy
 * name. A missing or empty table returns quietly, and any exception sets configError without
 * printing.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAuthLdapPolicies_cf extends CtxNsConfigTestBase{

	public CtxNsAuthLdapPolicies_cf(String[] args) {
		super(args); 
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params){
		try{
			collectMetrics();
			Hashtable authLdapPolicies = null ; 
			if(authLdapPoliciesHash != null && authLdapPoliciesHash.containsKey(reportingName)){	
				authLdapPolicies = (Hashtable) authLdapPoliciesHash.get(reportingName) ; 
			}
			if(authLdapPolicies == null || authLdapPolicies.size() == 0){
				return; 
			}

			Enumeration authLdapPoliciesEnum =  authLdapPolicies.keys();
			while(authLdapPoliciesEnum.hasMoreElements()){
				String policyName = (String)authLdapPoliciesEnum.nextElement();
				ArrayList arrList = (ArrayList) authLdapPolicies.get(policyName);
				// Lists with fewer than two values are skipped, so get(1) cannot throw and end the
				// loop for the remaining policies.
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
		(new CtxNsAuthLdapPolicies_cf(args)).computeMeasures(new Hashtable());
	}
}
