/*
 * Turns the AppFlow policy table for one reporting name into configuration measures. After
 * collectMetrics(), the code reads the inner Hashtable stored under reportingName in
 * appFlowPoliciesHash. For each key whose list has at least three strings, it replaces null or
 * empty values with "-" and passes a three-string list to addNewMeasure.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAppFlowPolicies_cf extends CtxNsConfigTestBase {
    public CtxNsAppFlowPolicies_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
			Hashtable appFlowPolicies = null;
            if ((appFlowPoliciesHash != null) && appFlowPoliciesHash.containsKey(reportingName)) {
                appFlowPolicies = (Hashtable)appFlowPoliciesHash.get(reportingName);
            }
            if ((appFlowPolicies == null) || (appFlowPolicies.size() == 0)) {
                return;
			}
            Enumeration keys = appFlowPolicies.keys();
	   		while (keys.hasMoreElements()) {
				String key    = (String)keys.nextElement();
                ArrayList vec = (ArrayList)appFlowPolicies.get(key);
				// Lists shorter than three elements are skipped.
				if ((vec == null) || (vec.size() < 3)) { 
					continue;
				}
				String policyName = (String)vec.get(0);
				String actionName = (String)vec.get(1);
				String rule       = (String)vec.get(2);

				policyName  = (policyName  != null && policyName.length()  > 0) ? policyName  : "-";
				actionName  = (actionName  != null && actionName.length()  > 0) ? actionName  : "-";
				rule        = (rule        != null && rule.length()        > 0) ? rule        : "-";
				ArrayList dataVector = new ArrayList();
				// The measure list puts the action name first and the policy name second, which is
				// the reverse of their order in the input list; the rule stays third.
				dataVector.add(actionName);
				dataVector.add(policyName);
				dataVector.add(rule);
                addNewMeasure(key,dataVector);
            }
        } catch(Exception exception) {
            // Failures set configError without any output.
            configError = true;
        }
    }


    public static void main(String[] args) {
		CtxNsAppFlowPolicies_cf collector = new CtxNsAppFlowPolicies_cf(args);
        collector.computeMeasures(new Hashtable());
    }
}
