/*
 * Turns the responder-policy table for one reporting name into configuration measures. After
 * collectMetrics(), the code takes the inner Hashtable stored under reportingName in
 * responderPoliciesHash. For each key whose list has at least seven elements, it copies the first
 * seven strings into a new list in the same order and passes it to addNewMeasure under that key.
 * main runs one pass with the command-line arguments.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsAERespPolicies_cf extends CtxNsConfigTestBase {
    public CtxNsAERespPolicies_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) {
        try {
            collectMetrics();
            Hashtable resPoliciesHash = null;
            // If either the outer table or the reportingName entry is absent, resPoliciesHash
            // stays null and the run stops at the next check.
            if ((responderPoliciesHash != null) && responderPoliciesHash.containsKey(reportingName)) {
                resPoliciesHash = (Hashtable)responderPoliciesHash.get(reportingName);
            }
            if ((resPoliciesHash == null) || (resPoliciesHash.size() == 0)) {
                System.out.println("[" +entity+ "] resPoliciesHash is null or resPoliciesHash Size is zero, So return!");
                return;
			}
            Enumeration keys = resPoliciesHash.keys();
	   		// Keys come from a Hashtable enumeration, so the order in which measures are added is
	   		// not fixed.
	   		while (keys.hasMoreElements()) {
				String key    = (String)keys.nextElement();
                ArrayList vec = (ArrayList)resPoliciesHash.get(key);
				// A list shorter than seven elements is skipped as a whole rather than padded, so
				// that key produces no measure.
				if ((vec == null) || (vec.size() < 7)) {
					continue;
				}
                String policyName  = (String)vec.get(0);
                String respAction  = (String)vec.get(1);
                String policyType  = (String)vec.get(2);
                String expression  = (String)vec.get(3);
                String logAction   = (String)vec.get(4);
                String invokeLBS   = (String)vec.get(5);
                String invokeLBVS  = (String)vec.get(6);
				// Each null or empty value is replaced by "-" so that all seven positions carry
				// text; for example, an empty log action and a null invokeLBVS both appear as "-".
				policyName  = (policyName  != null && policyName.length()  > 0) ? policyName  : "-";
				respAction  = (respAction  != null && respAction.length()  > 0) ? respAction  : "-";
				policyType  = (policyType  != null && policyType.length()  > 0) ? policyType  : "-";
				expression  = (expression  != null && expression.length()  > 0) ? expression  : "-";
				logAction   = (logAction   != null && logAction.length()   > 0) ? logAction   : "-";
				invokeLBS   = (invokeLBS   != null && invokeLBS.length()   > 0) ? invokeLBS   : "-";
				invokeLBVS  = (invokeLBVS  != null && invokeLBVS.length()  > 0) ? invokeLBVS  : "-";
        	    ArrayList dataVector = new ArrayList();
		        dataVector.add(policyName);   
		        dataVector.add(respAction);   
		        dataVector.add(policyType);   
		        dataVector.add(expression);   
				dataVector.add(logAction);    
				dataVector.add(invokeLBS);    
				dataVector.add(invokeLBVS);   
                // The measure list keeps the input order, from policy name at index 0 through
                // invokeLBVS at index 6.
                addNewMeasure(key, dataVector);
			}
        }
        catch(Exception exception) {
            // Any exception, for example a cast failure on a non-String element, ends the loop
            // early and sets configError for the whole run.
            System.out.println("[" +entity+ "] Exception occur at computeMeasures() method runnning time " + exception);
            configError = true;
        }
    }


    public static void main(String[] args) {
		CtxNsAERespPolicies_cf collector = new CtxNsAERespPolicies_cf(args);
        collector.computeMeasures(new Hashtable());
    }
}
