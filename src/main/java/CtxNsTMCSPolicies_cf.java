/*
 * Turns the content switching policy entries stored under this test's reporting name into
 * five-column report rows. The constructor passes the arguments to the base class and turns on the
 * config info flag, and main then runs computeMeasures once. computeMeasures calls collectMetrics,
 * picks the nested table for the reporting name out of csPoliciesHash, and sends each usable entry
 * to addNewMeasure under its own key, with null or empty text replaced by "-".
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *
 * Reports the content switching policies of the reporting name.
 */
public class CtxNsTMCSPolicies_cf
        extends CtxNsConfigTestBase {
	
	/**
	 * Constructor
	 * @param args 
	 */
    public CtxNsTMCSPolicies_cf(String[] args) {

        // setMeasureCount is handed the inherited measureCount field, so its value is whatever the
        // base class holds once super(args) has returned.
        super(args);

        // set measure count.
        setMeasureCount(measureCount);

        // config info test.
        setConfigInfoTestFlag(true);
    }

    /**
     * Computes measures.
     * 
     * @param currVarTupleTable 
     * varTupleTable
     */
    public void computeMeasures(Hashtable params) {

        // Any exception in this block ends the whole pass, not only the current entry, for example
        // a ClassCastException when a field is not a String. Rows already passed to addNewMeasure
        // stay, and configError is set.
        try {

            // collect metrics
            this.collectMetrics();
            
            String serviceName = null;
            
            // reporting name
            serviceName = this.reportingName;
            
            Hashtable csLbvsPolicyHash = null;
            
            // csPoliciesHash is null?
            if(csPoliciesHash!=null) {
            	
            	if (csPoliciesHash.containsKey(serviceName)){
            		
            		// get policy hash
            	    csLbvsPolicyHash = (Hashtable) csPoliciesHash.get(serviceName);
            	}
            }
            
            // csPolicyHash is null or Size is zero ?
            if((csLbvsPolicyHash==null) || (csLbvsPolicyHash.size()==0)) {
            	
            	System.out.println("[" + entity + "] csPolicyHash is null or csPolicyHash Size is zero, So return!");
            	// A missing key or an empty table ends the pass here without setting configError,
            	// unlike the exception path.
            	return;
            }
            
            
            // Hashtable enumerates keys in no defined order, so rows reach addNewMeasure in an
            // arbitrary order.
            Enumeration eNu = csLbvsPolicyHash.keys();
            
            // has more elements?
            while(eNu.hasMoreElements()) {
            	
            	// get key 
            	String key = (String)eNu.nextElement();
            	
            	ArrayList measure = (ArrayList) csLbvsPolicyHash.get(key);
            	
            	// measures ignore, empty or null ?
            	if ((measure==null) || (measure.size() < 5)) {
            	    // Entries with fewer than five fields are skipped quietly, because get(4)
            	    // would throw on them. Fields past index four are ignored.
            	    continue;
            	}
            	
            	// get policy fields
            	String policyName = (String) measure.get(0);
            	String policyRule = (String) measure.get(1);
            	String policyAction = (String) measure.get(2);
            	String policyLabel = (String) measure.get(3);
            	String invokeLabel = (String) measure.get(4);
            	
            	// Each field follows the same rule: null or "" becomes "-". For example, an empty
            	// rule is reported as "-", so every row carries five non-empty strings.
            	if((policyName==null) || (policyName.length() <= 0)) {
    					
            		policyName = "-";
            	}
            	
            	if((policyRule==null) || (policyRule.length() <= 0)) {
    					
            		policyRule = "-";
            	}
            	
            	if((policyAction==null) || (policyAction.length() <= 0)) {
    					
            		policyAction = "-";
            	}
            	
            	if((policyLabel==null) || (policyLabel.length() <= 0)) {
    					
            		policyLabel = "-";
            	}
            	
            	if((invokeLabel==null) || (invokeLabel.length() <= 0)) {
    					
            		invokeLabel = "-";
            	}
            	
            	// define new measure
        	    ArrayList myMeasure = new ArrayList();

        	    myMeasure.add(policyName);
        	    myMeasure.add(policyRule);
        	    myMeasure.add(policyAction);
        	    myMeasure.add(policyLabel);
        	    myMeasure.add(invokeLabel);
        	    
        	    // add new measure
        	    addNewMeasure(key, myMeasure);
            }

        } catch (Exception e) {

            System.out.println("[" + entity + 
            		"] Exception occur at computeMeasures() method runnning time " + e);
            
            // config error
            configError = true;
        }

        return;
    }

    /**
     * Main Method
     * 
     * @param args
     */
    public static void main(String[] args) {

        Hashtable params = new Hashtable();
        new CtxNsTMCSPolicies_cf(args).computeMeasures(params);

        return;
    }
}
